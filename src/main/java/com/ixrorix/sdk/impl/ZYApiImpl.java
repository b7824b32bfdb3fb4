/*
 * Carries out the phone binding, unbinding and real-name calls. Each call first requires a
 * logged-in user and shows a toast otherwise. When the fusion layer provides a ZYApi, that API
 * handles the whole call. Without one, a local test flow runs: a code request stores the fixed
 * code "1234", shows it in a toast and reports success. Bind and unbind then compare the given
 * code with the stored one. Results go to SDKCore's callback as codes 1092 to 1096. The stored
 * codes live on this instance and are not cleared after use, so a request with the same code
 * succeeds again.
 */
package com.ixrorix.sdk.impl;

import android.widget.Toast;

import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.api.ZYApi;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.libx.RegularCheck;

public class ZYApiImpl implements ZYApi {
    /**
     * Stays null until apiMobileBindCode runs its local path; checked by apiMobileBind.
     */
    private String mobileBindCode;
    private String mobileUnbindCode;

    /**
     * A call that fails this check shows a toast only; SDKCore's callback is not called.
     */
    private boolean checkLogin() {
        boolean isLogin = SDKCore.get().isLogin();
        if (!isLogin) {
            Toast.makeText(SDKCore.get().getApplication(), "没有登录，不能调用", Toast.LENGTH_SHORT).show();
        }
        return isLogin;
    }

    private boolean checkMobile(String mobile) {
        boolean isMobile = RegularCheck.checkPhoneNumber(mobile);
        if (!isMobile) {
            Toast.makeText(SDKCore.get().getApplication(), "请传入正确的手机号", Toast.LENGTH_SHORT).show();
        }
        return isMobile;
    }

    /**
     * Returns null when FusionHelper holds no fusion or the fusion has no API.
     */
    private ZYApi getApi() {
        IFusion iFusion = FusionHelper.get().getFusion();
        return iFusion != null ? iFusion.getApi() : null;
    }

    @Override
    public void apiMobileBindCode(String mobile) {
        if (!checkLogin()) return;
        // When a fusion API exists, the mobile check below is skipped and validation is left to
        // that API.
        if (getApi() != null) {
            getApi().apiMobileBindCode(mobile);
            return;
        }
        // An invalid number shows a toast and reports nothing through the callback.
        if (!checkMobile(mobile)) return;
        mobileBindCode = "1234";
        Toast.makeText(SDKCore.get().getApplication(), "当前处于测试环境，您需要的验证码不会以短信发送，您的验证码为" + mobileBindCode + ",请直接输入。", Toast.LENGTH_LONG).show();
        SDKCore.get().getCallback().onResult(1092, true, "获取验证码成功");
    }

    @Override
    public void apiMobileBind(String mobile, String code) {
        if (!checkLogin()) return;
        if (getApi() != null) {
            getApi().apiMobileBind(mobile, code);
            return;
        }
        // The code check comes before the mobile check, so a bind without a prior code request
        // reports 1093 failure even for an invalid number.
        if (mobileBindCode == null) {
            SDKCore.get().getCallback().onResult(1093, false, "请先获取验证码");
            return;
        }
        if (!checkMobile(mobile)) return;
        // A null code never equals the stored code and is reported as a mismatch.
        if (!mobileBindCode.equals(code)) {
            SDKCore.get().getCallback().onResult(1093, false, "验证码不正确，可以尝试重新获取验证码");
            return;
        }
        SDKCore.get().getCallback().onResult(1093, true, "绑定成功");
    }

    @Override
    public void apiMobileUnbindCode(String mobile) {
        if (!checkLogin()) return;
        if (getApi() != null) {
            getApi().apiMobileUnbindCode(mobile);
            return;
        }
        if (!checkMobile(mobile)) return;
        mobileUnbindCode = "1234";
        Toast.makeText(SDKCore.get().getApplication(), "当前处于测试环境，您需要的验证码不会以短信发送，您的验证码为" + mobileUnbindCode + ",请直接输入。", Toast.LENGTH_LONG).show();
        SDKCore.get().getCallback().onResult(1094, true, "获取验证码成功");
    }

    @Override
    public void apiMobileUnbind(String mobile, String code) {
        if (!checkLogin()) return;
        if (getApi() != null) {
            getApi().apiMobileUnbind(mobile, code);
            return;
        }
        // Same order as the bind flow: a missing code is reported as 1095 failure before the
        // number is checked.
        if (mobileUnbindCode == null) {
            SDKCore.get().getCallback().onResult(1095, false, "请先获取验证码");
            return;
        }
        if (!checkMobile(mobile)) return;
        if (!mobileUnbindCode.equals(code)) {
            SDKCore.get().getCallback().onResult(1095, false, "验证码不正确，可以尝试重新获取验证码");
            return;
        }
        SDKCore.get().getCallback().onResult(1095, true, "解绑成功");
    }

    @Override
    public void apiRealNameAuth(String userName, String idCard) {
        if (!checkLogin()) return;
        if (getApi() != null) {
            getApi().apiRealNameAuth(userName, idCard);
            return;
        }
        // The local path validates neither the name nor the ID number; it always reports 1096
        // success with an empty message.
        Toast.makeText(SDKCore.get().getApplication(), "当前处于测试环境，实名认证会直接返回成功，不做验证", Toast.LENGTH_LONG).show();
        SDKCore.get().getCallback().onResult(1096, true, "");
    }
}
