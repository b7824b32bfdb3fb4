/*
 * Declares what a channel SDK offers in fusion mode: application start hooks, init with a host
 * callback, id getters, and the same user, pay, API and lifecycle interfaces the SDK exposes.
 */
package com.ixrorix.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 融合SDK接口。渠道SDK（com.zenvono.sdk.PlatformSDK）实现它，由FusionHelper通过反射获取。
 */
public interface IFusion {
    void attachBaseContext(Context context);

    void onCreate(Application application);

    void init(Activity activity, ZYCallback callback);

    String getDeviceId();

    String getPlatformId();

    String getPid();

    ZYUser getUser();

    ZYPay getPay();

    ZYApi getApi();

    ZYLifecycle getLifecycle();
}
