/*
 * Sends the SDK's account and payment requests to the backend: password login, order creation, a
 * test payment and login with an openid and token from the fusion layer. Each public method builds
 * its fields with the ZYAPIEncrypt builder, appends the shared fields from collectBaseParams,
 * encrypts them, and posts the encrypted bytes asynchronously with the fixed headers. The caller's
 * callback is wrapped in IPlainTextResultWrapper, which logs the URL, request bean and outcome and
 * then hands the outcome to the caller through UiThreadX. The static appX is created from
 * SDKCore's application on the first request, so SDKCore must already hold an application.
 */
package com.ixrorix.sdk.core;

import com.ixrorix.sdk.BuildConfig;
import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.libx.AppX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.libx.Logger;
import com.ixrorix.sdk.libx.UiThreadX;
import com.ixrorix.sdk.libx.encrypt.EncryptX;
import com.ixrorix.sdk.model.OrderInfo;
import com.ixrorix.sdk.model.UserInfo;

import java.util.HashMap;

public class ZYApiCore {
    public static final String BASE_URL = "https://sdk-server.example/";
    /**
     * Null until the first collectBaseParams call, then reused by every later request.
     */
    private static AppX appX;

    private static String getUrl(String subUrl) {
        return BASE_URL + subUrl;
    }

    /**
     * Builds a new map on each call, so _timestamp is the time this request was built. The fusion
     * fields are added only when FusionHelper holds a fusion; otherwise only _device_id is set, to
     * "0". _token is added only when SDKCore holds a UserInfo, so requests made before a login
     * carry no token.
     */
    private static HashMap<String, Object> collectBaseParams() {
        if (appX == null) {
            appX = AppX.on(SDKCore.get().getApplication());
        }
        HashMap<String, Object> baseParams = new HashMap<>();
        baseParams.put("_timestamp", System.currentTimeMillis());
        baseParams.put("_app_version", appX.versionName());
        baseParams.put("_os", "0");
        baseParams.put("_version", BuildConfig.VERSION_NAME);
        baseParams.put("_package", SDKCore.get().getApplication().getPackageName());
        IFusion iFusion = FusionHelper.get().getFusion();
        if (iFusion != null) {
            baseParams.put("_device_id", iFusion.getDeviceId());
            baseParams.put("_company_id", iFusion.getPlatformId());
            baseParams.put("_pid", iFusion.getPid());
        } else {
            baseParams.put("_device_id", "0");
        }
        UserInfo userInfo = SDKCore.get().getUserInfo();
        if (userInfo != null) {
            baseParams.put("_token", userInfo.token);
        }
        return baseParams;
    }

    private static HashMap<String, String> collectBaseHeaders() {
        HashMap<String, String> baseHeaders = new HashMap<>();
        // The body is the encrypted byte array rather than form or JSON text, hence the
        // octet-stream type; the reply is read as JSON.
        baseHeaders.put("Content-Type", "application/octet-stream");
        baseHeaders.put("Accept", "application/json");
        return baseHeaders;
    }

    public static void login(String userName, String pwd, final HttpX.IPlainTextResult result) {
        // The password is MD5-encoded by EncryptX before it is added, and the whole field map is
        // then encrypted.
        ZYAPIEncrypt.EncryptBean enBean = ZYAPIEncrypt.on("username", userName)
                .add("password", EncryptX.md5().encode(pwd))
                .add(collectBaseParams())
                .encrypt();
        String url = getUrl("api/account/user/login");
        HttpX.post(url).bytes(enBean.encryptData).headers(collectBaseHeaders()).requestAsync(
                new IPlainTextResultWrapper(url, enBean, result));
    }

    public static void createOrder(OrderInfo orderInfo, String notifyUrl, HttpX.IPlainTextResult result) {//创建统一支付订单
        // fee is passed as null unless it is positive: fee 0 gives null, while fee 600 gives
        // "600".
        ZYAPIEncrypt.EncryptBean enBean = ZYAPIEncrypt.on("fee", orderInfo.fee > 0 ? String.valueOf(orderInfo.fee) : null)
                .add("product_id", orderInfo.productId)
                .add("subject", orderInfo.subject)
                .add("body", orderInfo.body)
                .add("notify_url", notifyUrl)
                .add("vorderid", orderInfo.orderId)
                .add("zone_id", orderInfo.zoneId)
                .add("zone_name", orderInfo.zoneName)
                .add("role_id", orderInfo.roleId)
                .add("role_name", orderInfo.roleName)
                .add("role_level", orderInfo.roleLevel)
                .add(collectBaseParams())
                .encrypt();
        String url = getUrl("api/pay/order/create");
        HttpX.post(url).bytes(enBean.encryptData).headers(collectBaseHeaders()).requestAsync(
                new IPlainTextResultWrapper(url, enBean, result));
    }

    public static void payTest(String orderSn, HttpX.IPlainTextResult result) {//发起支付请求
        // pay_type is always sent as 0 from this method.
        ZYAPIEncrypt.EncryptBean enBean = ZYAPIEncrypt.on("order_sn", orderSn)
                .add("pay_type", 0)
                .add(collectBaseParams())
                .encrypt();
        String url = getUrl("api/pay/order/test");
        HttpX.post(url).bytes(enBean.encryptData).headers(collectBaseHeaders()).requestAsync(
                new IPlainTextResultWrapper(url, enBean, result));
    }

    public static void fusionLogin(String openId, String token, final HttpX.IPlainTextResult result) {
        ZYAPIEncrypt.EncryptBean enBean = ZYAPIEncrypt.on("openid", openId)
                .add("token", token)
                .add("pid", FusionHelper.get().getFusion().getPid())
                .add(collectBaseParams())
                .encrypt();
        String url = getUrl("api/account/company/login");
        HttpX.post(url).bytes(enBean.encryptData).headers(collectBaseHeaders()).requestAsync(
                new IPlainTextResultWrapper(url, enBean, result));
    }

    /**
     * Keeps the URL and request bean so that each outcome can be logged together with the request
     * that produced it.
     */
    private static class IPlainTextResultWrapper implements HttpX.IPlainTextResult {
        private final String url;
        ZYAPIEncrypt.EncryptBean encryptBean;
        private final HttpX.IPlainTextResult base;

        public IPlainTextResultWrapper(String url, ZYAPIEncrypt.EncryptBean encryptBean, HttpX.IPlainTextResult base) {
            this.url = url;
            this.encryptBean = encryptBean;
            this.base = base;
        }

        @Override
        public void onError(final int code, final String message) {
            // Logging runs before the hand-off, on whichever thread HttpX delivers the callback;
            // only the caller's callback goes through UiThreadX.
            logResult(code, message);
            UiThreadX.run(new Runnable() {
                @Override
                public void run() {
                    base.onError(code, message);
                }
            });
        }

        @Override
        public void onResult(final String apiResult) {
            // The success path always logs code 200, because onResult receives no status code.
            logResult(200, apiResult);
            UiThreadX.run(new Runnable() {
                @Override
                public void run() {
                    base.onResult(apiResult);
                }
            });
        }

        private void logResult(int code, String apiResult) {
            // The request is logged through the bean's toString, so whatever that method prints
            // reaches the log.
            Logger.info("ZYApiCore", "url:" + url + ", request params:" + encryptBean.toString() + ",response result:" +
                    code + "," + apiResult);
        }
    }
}
