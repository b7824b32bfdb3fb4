package com.ixrorix.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin framework, outside code that can't be had here. A plugin APK is read for
 * its package name and kept as loaded; the stand-in plugins' classes stand on the class path, as
 * in a combined class loader, so a loaded plugin's class loader is this one.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;
    private final Context context;
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    /**
     * The first call makes the instance with its context; later calls return it as it is.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public void init() {
        Log.i(TAG, "init");
    }

    public LoadedPlugin loadPlugin(File apk) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (info == null) {
            throw new Exception("not a plugin APK: " + apk);
        }
        LoadedPlugin plugin = new LoadedPlugin();
        plugins.put(info.packageName, plugin);
        Log.i(TAG, "loaded " + info.packageName + " from " + apk);
        return plugin;
    }

    /**
     * Null when no plugin of that package is loaded.
     */
    public LoadedPlugin getLoadedPlugin(String packageName) {
        return plugins.get(packageName);
    }

    public static class LoadedPlugin {
        public ClassLoader getClassLoader() {
            return PluginManager.class.getClassLoader();
        }
    }
}
