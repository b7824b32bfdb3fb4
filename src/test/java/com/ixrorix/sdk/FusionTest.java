/*
 * Runs init, login, pay and lifecycle calls with the fusion plugin in the saved plugin list, so
 * SDK calls go to the channel SDK. Before each test the stub server is started and the plugin list
 * is saved ahead of initSdk. Results are read from the base class's recording callback by code.
 */
package com.ixrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorix.sdk.core.Configuration;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** Fusion mode: the fusion plugin in the saved plugin list makes the channel SDK do init, login and pay. */
public class FusionTest extends SdkTestBase {

    @Before
    public void server() throws Exception {
        startServer();
    }

    @Before
    public void saveFusionPlugin() {
        // Two entries, event.apk and fusion.apk, and the fusion entry is what puts SDKCore in
        // fusion mode.
        Configuration.savePluginInfoToLocal(app, new ArrayList<>(Arrays.asList(
                new Configuration.PluginInfo("event.apk", 2, true, ""),
                new Configuration.PluginInfo("fusion.apk", 1, true, ""))));
    }

    private Activity initAndLogin() {
        Activity activity = initSdk();
        SDKCore.get().getUser().login(activity);
        // Login answers asynchronously, so the test polls until any result with code 546 is
        // recorded, whether it succeeded or not.
        waitFor(() -> callback.last(546) != null);
        return activity;
    }

    @Test
    public void initAndLoginGoThroughChannelAndServer() {
        Activity activity = initAndLogin();
        assertTrue(FusionHelper.get().isFusion());
        assertTrue(SDKCore.get().isInitialized());
        assertEquals(true, callback.last(546)[1]);
        LoginModel model = (LoginModel) callback.last(546)[2];
        assertEquals(SDKCore.get().getUserInfo().openid, model.getOpenId());
        assertTrue(model.getOpenId().startsWith("c"));

        // Switching user answers at once with code 547 and clears the login state.
        SDKCore.get().getUser().changeUser(activity);
        assertEquals(true, callback.last(547)[1]);
        assertFalse(SDKCore.get().isLogin());
    }

    @Test
    public void payAfterLoginAnswersUnpaid() {
        Activity activity = initAndLogin();
        OrderInfo order = new OrderInfo();
        order.orderId = "f-1";
        order.fee = 100;
        // An empty callback URL is accepted, and the result's third value is the game's own order
        // id.
        SDKCore.get().getPay().pay(activity, order, "");
        waitFor(() -> callback.last(819) != null);
        // Fusion pay reports unpaid, with success false, as an ordinary result rather than an
        // error.
        assertEquals(false, callback.last(819)[1]);
        assertEquals("f-1", callback.last(819)[2]);
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        Activity activity = initSdk();
        SDKCore.get().getLifecycle().onResume(activity);
        SDKCore.get().getLifecycle().onPause(activity);
        // Channel calls are checked through its log tag, so changing that tag or the logged method
        // names breaks this test.
        String log = ShadowLog.getLogsForTag("PlatformSDK").toString();
        assertTrue(log, log.contains("onResume") && log.contains("onPause"));
    }
}
