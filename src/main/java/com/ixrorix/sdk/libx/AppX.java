package com.ixrorix.sdk.libx;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 应用信息扩展类。
 */
public class AppX {
    private final Context context;

    private AppX(Context context) {
        this.context = context;
    }

    public static AppX on(Context context) {
        return new AppX(context);
    }

    /**
     * Null when the package is not installed.
     */
    public String versionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The main process is the one named after the package. When the current process is not
     * listed, it counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
