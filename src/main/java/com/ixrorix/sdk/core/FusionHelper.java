/*
 * Holds the optional fusion implementation, an object obtained through Reflect.objectFromClassName
 * and cast to IFusion, or null when none is returned.
 */
package com.ixrorix.sdk.core;

import android.app.Activity;

import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.libx.Reflect;

/**
 * 融合SDK辅助类。通过反射获取com.zenvono.sdk.PlatformSDK实例，存在时由其完成初始化。
 */
public class FusionHelper {
    private static final FusionHelper sHelper = new FusionHelper();
    private IFusion iFusion;
    private ZYCallback callback;

    private FusionHelper() {
        // Running the lookup at construction lets ZYApplication query getFusion during
        // attachBaseContext.
        setUp();
    }

    public static FusionHelper get() {
        return sHelper;
    }

    public void setUp() {
        iFusion = (IFusion) Reflect.objectFromClassName("com.zenvono.sdk.PlatformSDK", "get");
    }

    public boolean init(Activity activity, ZYCallback callback) {
        // Repeats the lookup so the result reflects the classes available at init time. The stored
        // callback is the wrapper, so getCallback returns null until this succeeds.
        setUp();
        if (iFusion != null) {
            iFusion.init(activity, this.callback = new ZYCallbackWrapper(callback));
            return true;
        }

        return false;
    }

    public boolean isFusion() {
        return iFusion != null;
    }

    public ZYCallback getCallback() {
        return callback;
    }

    public IFusion getFusion() {
        return iFusion;
    }
}
