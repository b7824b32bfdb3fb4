/*
 * Passes each activity lifecycle callback on to the fusion layer's ZYLifecycle and does nothing
 * when there is none. The target is looked up again on every call, so a fusion set after startup
 * receives all later callbacks.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.core.FusionHelper;

public class ZYLifecycleImpl implements ZYLifecycle {
    /**
     * Returns null at any missing link: no FusionHelper, no fusion, or a fusion without a
     * lifecycle.
     */
    private ZYLifecycle getZyLifecycle() {
        FusionHelper fusionHelper = FusionHelper.get();
        if (fusionHelper == null) return null;
        IFusion iFusion = fusionHelper.getFusion();
        return iFusion == null ? null : iFusion.getLifecycle();
    }

    @Override
    public void onResume(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onRestart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onDestroy(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The same Bundle is passed on, so anything the fusion writes to it is saved with the
        // activity's state.
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The request code, permission names and grant results are passed on unchanged, so the
        // fusion sees replies to the requests it made.
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onConfigurationChanged(activity, config);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on; this method filters nothing by request code.
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ZYLifecycle zyLifecycle = getZyLifecycle();
        if (zyLifecycle != null) {
            zyLifecycle.onNewIntent(activity, intent);
        }
    }
}
