/*
 * Implements user actions: login, account switch, real-name check, phone binding, exit and role
 * reporting. When FusionHelper reports fusion mode, each action goes to the fusion user
 * implementation. Otherwise it runs local behaviour and reports through the SDKCore callback with
 * codes 547 to 551. Most actions return silently unless SDKCore reports a login. The exitTime
 * field carries state between exit calls.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorix.sdk.api.RoleType;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ui.LoginDialog;
import com.ixrorix.sdk.model.RoleInfo;

public class ZYUserImpl implements ZYUser {
    /**
     * Millisecond time of the last exit call that showed the confirm toast. It starts at 0, so the
     * first exit always shows the toast.
     */
    private long exitTime;

    private ZYUser getFusionUser() {
        if (FusionHelper.get().isFusion()) {
            return FusionHelper.get().getFusion().getUser();
        }
        return null;
    }


    @Override
    public void login(final Activity activity) {
        // Login is ignored until SDK initialization is complete; an already logged-in user gets a
        // short "already logged in" toast instead.
        if (!SDKCore.get().isInitialized()) {
            return;
        }
        if (SDKCore.get().isLogin()) {
            Toast.makeText(SDKCore.get().getApplication(), "已经登录", Toast.LENGTH_SHORT).show();
            return;
        }

        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.login(activity);
        } else {
            // Without fusion, the SDK's own login dialog is shown.
            LoginDialog loginDialog = LoginDialog.make(activity);
            loginDialog.show();
        }

    }

    @Override
    public void changeUser(Activity activity) {
        if (!SDKCore.get().isLogin()) {
            return;
        }
        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.changeUser(activity);
        } else {
            // Local switching clears the stored user info and then reports 547 as successful.
            SDKCore.get().setUserInfo(null);
            SDKCore.get().getCallback().onResult(547, true, "");
        }

    }

    @Override
    public void realName(Activity activity) {
        if (!SDKCore.get().isLogin()) {
            return;
        }
        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.realName(activity);
        } else {
            // Without fusion, 548 is reported as successful with no verification step.
            SDKCore.get().getCallback().onResult(548, true, "");
        }

    }

    @Override
    public void phoneBind(Activity activity) {
        if (!SDKCore.get().isLogin()) {
            return;
        }
        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.phoneBind(activity);
        } else {
            // Reports 549 as successful with a fixed phone-number string as the data.
            SDKCore.get().getCallback().onResult(549, true, "12300000000");
        }

    }

    @Override
    public void exit(Activity activity) {
        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.exit(activity);
        } else {
            // 两次退出间隔不超过2秒才真正退出
            long curTime = System.currentTimeMillis();
            // A press more than 2000 ms after the last toast shows the toast again. A press at or
            // under 2000 ms reports 550. Example: exitTime 0, press at 10000 gives a difference of
            // 10000, so the toast shows and exitTime becomes 10000. A press at 11500 gives 1500,
            // which sends 550. exitTime is not reset after 550.
            if ((curTime - exitTime) > 2000) {
                Toast.makeText(activity, "再次退出关闭应用", Toast.LENGTH_SHORT).show();
                exitTime = curTime;
            } else {
                SDKCore.get().getCallback().onResult(550, true, "");
            }

        }

    }

    @Override
    public void reportRole(Activity activity, RoleType roleType,
                           RoleInfo roleInfo) {
        if (!SDKCore.get().isLogin()) {
            return;
        }
        ZYUser fusionUser = getFusionUser();
        if (fusionUser != null) {
            fusionUser.reportRole(activity, roleType, roleInfo);
        } else {
            SDKCore.get().getCallback().onResult(551, true, "");
            // The 551 callback is sent before the toast that shows roleInfo's text.
            Toast.makeText(activity, roleInfo.toString(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean isRealName() {
        if (!SDKCore.get().isLogin()) {
            return false;
        }
        // Fusion mode answers from the fusion user; local mode reads the isReal flag of the stored
        // user info.
        if (getFusionUser() != null) {
            return getFusionUser().isRealName();
        }
        return SDKCore.get().getUserInfo().isReal;
    }

    @Override
    public boolean isMobileBind() {
        if (!SDKCore.get().isLogin()) {
            return false;
        }
        if (getFusionUser() != null) {
            return getFusionUser().isMobileBind();
        }
        // A phone counts as bound only when the stored mobile is neither null nor empty.
        return !TextUtils.isEmpty(SDKCore.get().getUserInfo().mobile);
    }
}
