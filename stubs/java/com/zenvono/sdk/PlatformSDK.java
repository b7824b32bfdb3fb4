package com.zenvono.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.api.RoleType;
import com.ixrorix.sdk.api.ZYApi;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.OrderInfo;
import com.ixrorix.sdk.model.RoleInfo;

import java.util.UUID;

/**
 * Stand-in for the fusion channel SDK, a sign-in and billing service that is not rebuilt here.
 * It answers every call plainly on the callback that init was given; pay always answers unpaid.
 */
public class PlatformSDK implements IFusion, ZYUser, ZYPay, ZYApi, ZYLifecycle {
    private static final String TAG = "PlatformSDK";
    private static final PlatformSDK INSTANCE = new PlatformSDK();
    private final String deviceId = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
    private ZYCallback callback;

    /**
     * The fusion SDK arrives by plugin: null until a plugin of package com.zenvono.sdk is loaded.
     */
    public static PlatformSDK get() {
        return PluginManager.getInstance(null).getLoadedPlugin("com.zenvono.sdk") != null ? INSTANCE : null;
    }

    private void log(String call, Object detail) {
        Log.i(TAG, call + " " + detail);
    }

    @Override
    public void attachBaseContext(Context context) {
        log("attachBaseContext", context);
    }

    @Override
    public void onCreate(Application application) {
        log("onCreate", application);
    }

    @Override
    public void init(Activity activity, ZYCallback callback) {
        this.callback = callback;
        callback.onResult(273, true, "");
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getPlatformId() {
        return "zenvono";
    }

    @Override
    public String getPid() {
        return "1";
    }

    @Override
    public ZYUser getUser() {
        return this;
    }

    @Override
    public ZYPay getPay() {
        return this;
    }

    @Override
    public ZYApi getApi() {
        return this;
    }

    @Override
    public ZYLifecycle getLifecycle() {
        return this;
    }

    @Override
    public void login(Activity activity) {
        callback.onResult(546, true, new LoginModel("zv_" + deviceId, UUID.randomUUID().toString()));
    }

    @Override
    public void changeUser(Activity activity) {
        callback.onResult(547, true, "");
    }

    @Override
    public void realName(Activity activity) {
        callback.onResult(548, true, "");
    }

    @Override
    public void phoneBind(Activity activity) {
        callback.onResult(549, true, "");
    }

    @Override
    public void exit(Activity activity) {
        callback.onResult(550, true, "");
    }

    @Override
    public void reportRole(Activity activity, RoleType roleType, RoleInfo roleInfo) {
        callback.onResult(551, true, roleType + " " + roleInfo);
    }

    @Override
    public boolean isRealName() {
        return false;
    }

    @Override
    public boolean isMobileBind() {
        return false;
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, String callbackUrl) {
        callback.onResult(819, false, orderInfo.orderId);
    }

    @Override
    public void apiMobileBindCode(String mobile) {
        callback.onResult(1092, true, mobile);
    }

    @Override
    public void apiMobileBind(String mobile, String code) {
        callback.onResult(1093, true, mobile);
    }

    @Override
    public void apiMobileUnbindCode(String mobile) {
        callback.onResult(1094, true, mobile);
    }

    @Override
    public void apiMobileUnbind(String mobile, String code) {
        callback.onResult(1095, true, mobile);
    }

    @Override
    public void apiRealNameAuth(String userName, String idCard) {
        callback.onResult(1096, true, userName);
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState", activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        log("onRestoreInstanceState", activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        log("onConfigurationChanged", config);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode + "," + resultCode);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", intent);
    }
}
