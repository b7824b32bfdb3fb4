/*
 * Covers own-account SDK paths that need no server: init gating, the login dialog, account
 * actions, exit, the phone and real-name API, event forwarding and the request format. logIn fakes
 * a login by storing a UserInfo in SDKCore directly, so tests switch login state without a dialog.
 * Most checks read the last result recorded for a code or the latest toast, so each assertion
 * depends on the call just before it.
 */
package com.ixrorix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ixrorix.core.PluginManager;
import com.ixrorix.example.GameActivity;
import com.ixrorix.sdk.api.RoleType;
import com.ixrorix.sdk.api.ZYApi;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.SDKProperties;
import com.ixrorix.sdk.core.ZYAPIEncrypt;
import com.ixrorix.sdk.libx.Reflect;
import com.ixrorix.sdk.libx.encrypt.XXTea;
import com.ixrorix.sdk.model.RoleInfo;
import com.ixrorix.sdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The own-account jobs that need no server: init, login dialog, account actions, exit, phone API, events, request format. */
public class SdkJobsTest extends SdkTestBase {

    private UserInfo logIn(boolean isReal, String mobile) {
        // The openid and token are fixed, and only isReal and mobile vary, because they drive
        // isRealName and isMobileBind.
        UserInfo user = new UserInfo();
        user.openid = "u1";
        user.token = "t1";
        user.isReal = isReal;
        user.mobile = mobile;
        SDKCore.get().setUserInfo(user);
        return user;
    }

    @Test
    public void initLoadsPluginsThenReports273SoTheGameCanLogIn() {
        // Building the game activity runs its onCreate, which starts init. The game then calls
        // login itself on code 273, so a login dialog is already showing.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> game.codes.contains(273));
        assertTrue(SDKCore.get().isInitialized());
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.zy.event"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initWithEmptyGameKeyToastsAndDoesNotStart() {
        String gameKey = SDKProperties.get().getGameKey();
        // An empty gameKey must stop init with a toast before any callback. The key is restored
        // right after, before the asserts, so a failing assert cannot leave it empty.
        Reflect.setFieldValue(SDKProperties.get(), "gameKey", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCore.get().init(activity, callback);
        Reflect.setFieldValue(SDKProperties.get(), "gameKey", gameKey);
        assertEquals("gameKey没有配置。\n请查阅文档检查相关配置。", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.results.isEmpty());
        assertFalse(SDKCore.get().isInitialized());
    }

    @Test
    public void loginOpensDialogOnlyAfterInitAndChecksFields() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCore.get().getUser().login(activity);
        assertNull(ShadowDialog.getLatestDialog());

        SDKCore.get().getUser().login(initSdk());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.et_user_name);
        // Characters are appended one at a time, and the field drops the space and the '!',
        // leaving "demo".
        for (char c : "de mo!".toCharArray()) {
            name.append(String.valueOf(c));
        }
        assertEquals("demo", name.getText().toString());
        // The name is filled but the password is empty, so the empty-field check toasts.
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

        // With a stored user, login only toasts that the user is already logged in.
        logIn(false, null);
        SDKCore.get().getUser().login(activity);
        assertEquals("已经登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountJobsNeedLoginAndAnswerLocally() {
        Activity activity = initSdk();
        ZYUser user = SDKCore.get().getUser();
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        role.roleName = "hero";
        // Without a login, none of these four calls adds a result, so the count stays at one.
        user.changeUser(activity);
        user.realName(activity);
        user.phoneBind(activity);
        user.reportRole(activity, RoleType.ENTER_GAME, role);
        assertEquals(1, callback.results.size());
        assertFalse(user.isRealName());
        assertFalse(user.isMobileBind());

        // Real-name set and a non-empty mobile make both checks true, and the later logIn(false,
        // "") shows that an empty mobile counts as unbound.
        logIn(true, "13800138000");
        assertTrue(user.isRealName());
        assertTrue(user.isMobileBind());
        user.realName(activity);
        assertEquals(true, callback.last(548)[1]);
        user.phoneBind(activity);
        // The result is compared to a literal that differs from the stored mobile, so the value
        // comes from the SDK, not from UserInfo.
        assertEquals("12300000000", callback.last(549)[2]);
        user.reportRole(activity, RoleType.ENTER_GAME, role);
        assertEquals(true, callback.last(551)[1]);
        // Role reports also toast RoleInfo.toString, so changing that format breaks this check.
        assertEquals(role.toString(), ShadowToast.getTextOfLatestToast());
        user.changeUser(activity);
        assertEquals(true, callback.last(547)[1]);
        assertFalse(SDKCore.get().isLogin());

        logIn(false, "");
        assertFalse(user.isRealName());
        assertFalse(user.isMobileBind());
    }

    @Test
    public void exitNeedsTwoPressesWithinTwoSeconds() {
        Activity activity = initSdk();
        // The first exit only toasts, and the second, per the test name within two seconds,
        // reports code 550 with success.
        SDKCore.get().getUser().exit(activity);
        assertEquals("再次退出关闭应用", ShadowToast.getTextOfLatestToast());
        assertNull(callback.last(550));
        SDKCore.get().getUser().exit(activity);
        assertEquals(true, callback.last(550)[1]);
    }

    @Test
    public void phoneAndRealNameApiCheckLoginPhoneAndCode() {
        initSdk();
        ZYApi api = SDKCore.get().getApi();
        api.apiMobileBindCode("13800138000");
        assertEquals("没有登录，不能调用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, callback.results.size());

        logIn(false, null);
        api.apiMobileBind("13800138000", "1234");
        // Binding before any code was requested fails, with a message as the result.
        assertEquals("请先获取验证码", callback.last(1093)[2]);
        // A ten-digit number fails the phone check with a toast and adds no 1092 result.
        api.apiMobileBindCode("2380013800");
        assertEquals("请传入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(callback.last(1092));
        api.apiMobileBindCode("13800138000");
        assertEquals(true, callback.last(1092)[1]);
        // A wrong code fails, and the code 1234 is accepted for both bind and unbind on this
        // no-server path.
        api.apiMobileBind("13800138000", "4321");
        assertEquals(false, callback.last(1093)[1]);
        api.apiMobileBind("13800138000", "1234");
        assertEquals("绑定成功", callback.last(1093)[2]);

        api.apiMobileUnbind("13800138000", "1234");
        assertEquals("请先获取验证码", callback.last(1095)[2]);
        api.apiMobileUnbindCode("13800138000");
        assertEquals(true, callback.last(1094)[1]);
        api.apiMobileUnbind("13800138000", "0000");
        assertEquals(false, callback.last(1095)[1]);
        api.apiMobileUnbind("13800138000", "1234");
        assertEquals("解绑成功", callback.last(1095)[2]);
        api.apiRealNameAuth("张三", "110101199001011234");
        assertEquals(true, callback.last(1096)[1]);
    }

    @Test
    public void eventCallsReachTheEventPlugin() {
        initSdk();
        // Public data set first is merged into the pushed event's properties, as the logged map
        // shows.
        SDKCore.get().getEvent().addOrUpdatePublicData("channel", "test");
        SDKCore.get().getEvent().pushEvent("level_up", "u1", new HashMap<>(Map.of("level", 2)));
        // Two userAdd calls sum per key, 5 + 7 logged as gold=12, so the event plugin keeps
        // running totals.
        SDKCore.get().getEvent().userAdd("u1", new HashMap<>(Map.of("gold", 5)));
        SDKCore.get().getEvent().userAdd("u1", new HashMap<>(Map.of("gold", 7)));
        // Unsetting gold leaves the logged map empty.
        SDKCore.get().getEvent().userUnset("u1", "gold");
        String log = ShadowLog.getLogsForTag("EventCore").toString();
        assertTrue(log, log.contains("pushEvent level_up u1 {channel=test, level=2}"));
        assertTrue(log, log.contains("userAdd u1 {gold=12}"));
        assertTrue(log, log.contains("userUnset u1 {}"));
    }

    @Test
    public void requestIsVersionGameIdAndXxteaOfJson() {
        // on and add build the JSON, and encrypt returns both the JSON text and the framed bytes.
        ZYAPIEncrypt.EncryptBean bean = ZYAPIEncrypt.on("username", "demo").add("pay_type", 0).encrypt();
        byte[] bytes = bean.encryptData;
        // The five-byte prefix, which the test name calls version and game id, comes before the
        // XXTEA body.
        assertArrayEquals(new byte[]{1, (byte) 0xE9, 0x03, 0, 0}, Arrays.copyOf(bytes, 5));
        byte[] json = XXTea.decrypt(Arrays.copyOfRange(bytes, 5, bytes.length), "7f3a9c2e5b814d60".getBytes());
        assertEquals(bean.data, new String(json));
        assertTrue(bean.data.contains("\"username\":\"demo\""));
        // With another key the length word fails XXTea's check, so decrypt returns null instead of
        // garbage.
        assertNull(XXTea.decrypt(Arrays.copyOfRange(bytes, 5, bytes.length), "wrong-key".getBytes()));
    }
}
