/*
 * Wraps the game's ZYCallback and intercepts a few result codes before forwarding them. Code 273
 * with success marks SDKCore initialized, and code 547 with success clears the stored UserInfo;
 * both are then passed to base. Code 546 with success is not passed on. Its openid and token are
 * exchanged through ZYApiCore.fusionLogin, and the outcome is reported as 546 through SDKCore's
 * registered callback rather than through base.
 */
package com.ixrorix.sdk.core;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.model.ApiResult;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.UserInfo;

public class ZYCallbackWrapper implements ZYCallback {
    private final ZYCallback base;

    public ZYCallbackWrapper(ZYCallback base) {
        this.base = base;
    }

    @Override
    public <T> void onResult(int code, boolean success, T apiResult) {
        // 273: init finished, 546: login, 547: logout
        if (code == 273 && success) {
            SDKCore.get().setInitialized(true);
        } else if (code == 546 && success) {
            // Assumes a successful 546 always carries a LoginModel; any other payload type throws
            // ClassCastException.
            final LoginModel loginModel = (LoginModel) apiResult;
            ZYApiCore.fusionLogin(loginModel.getOpenId(), loginModel.getToken(), new HttpX.IPlainTextResult() {
                @Override
                public void onResult(String response) {
                    ApiResult<UserInfo> apiResult = GsonX.fromJson(response, new TypeToken<ApiResult<UserInfo>>() {
                    }.getType());
                    if (apiResult != null) {
                        // Success requires both code 0 and non-null data. The UserInfo is stored
                        // before the callback runs, so later requests already carry its token.
                        if (apiResult.code == 0 && apiResult.data != null) {
                            UserInfo userInfo = apiResult.data;
                            SDKCore.get().setUserInfo(userInfo);
                            SDKCore.get().getCallback().onResult(546, true, new LoginModel(userInfo.openid, userInfo.token));
                        } else {
                            SDKCore.get().getCallback().onResult(546, false, apiResult.message);
                        }
                    } else {
                        SDKCore.get().getCallback().onResult(546, false, response);
                    }
                }

                @Override
                public void onError(int resultCode, String resultMsg) {
                    SDKCore.get().getCallback().onResult(546, false, resultCode + ":" + resultMsg);
                }
            });
            // Keeps base from receiving the fusion's own 546; the caller sees only the 546
            // produced by the server exchange.
            return;
        } else if (code == 547 && success) {
            SDKCore.get().setUserInfo(null);
        }
        base.onResult(code, success, apiResult);
    }
}
