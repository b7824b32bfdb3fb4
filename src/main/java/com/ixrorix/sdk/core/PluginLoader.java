/*
 * Chooses and loads plugin APKs for the given names. Each bundled asset is mirrored into a cache
 * directory and compared by versionCode with any copy in the update directory, and the winner is
 * handed to PluginManager. Work queued through extra runs on one background thread, with the
 * result posted to the main thread, while syncExtra runs on the caller's thread. Because syncExtra
 * is synchronized, the two never overlap. Version bookkeeping goes back through Configuration.
 */
package com.ixrorix.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.libx.ApkParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PluginLoader {
    private static final PluginLoader INSTANCE = new PluginLoader();
    private Handler mHandler;
    /**
     * With a single thread, queued extra calls run one after another in the order they were
     * submitted.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    private PluginLoader() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    /**
     * syncExtra runs on the worker thread, and the caller's result is posted to the main thread.
     * This only queues the work, so it never waits for a load that holds the lock.
     */
    public void extra(final Context context, final String[] sdks, final ExtraResult result) {
        final ExtraResult extraResult = new ExtraResult() {
            @Override
            public void onResult() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult();
                    }
                });
            }
        };

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncExtra(context, sdks, extraResult);
            }
        });
    }

    public synchronized void syncExtra(Context context, String[] sdks, ExtraResult result) {
        // 更新策略：
        // 先比较assets中的插件和缓存插件，大小不一致则把assets中的插件复制到缓存
        // 再比较缓存版本和更新版本，更新版本存在且不低于缓存版本时取更新版本
        // 否则删除更新版本，取缓存版本

        final File cachePluginDir = Configuration.getCachePluginDir(context);
        final File updatePluginDir = Configuration.getUpdatePluginDir(context);
        final String assetsDir = Configuration.getAssetsDir();
        ArrayList<String> files = new ArrayList<>();
        ArrayList<Configuration.PluginInfo> pluginInfos = Configuration.getPluginInfoFromLocal(context);

        for (String sdk : sdks) {
            // A name with no matching asset throws here and is skipped entirely, so it is neither
            // cached nor loaded.
            try (InputStream is = context.getAssets().open(assetsDir + "/" + sdk)) {
                File cacheFile = new File(cachePluginDir, sdk);
                if (!cacheFile.exists()) {
                    copyToTarget(is, cacheFile);
                } else {
                    try (InputStream cacheStream = new FileInputStream(cacheFile)) {
                        // Sizes come from available() without reading the streams; any difference
                        // recopies the asset over the cache file.
                        if (cacheStream.available() != is.available()) {
                            copyToTarget(is, cacheFile);
                        }
                    }
                }

                File updateFile = new File(updatePluginDir, sdk);
                ApkParser cacheApk = ApkParser.parsePackage(context, cacheFile);
                ApkParser updateApk = ApkParser.parsePackage(context, updateFile);

                // Example: cache v3 with update v5 loads the update, and equal versions also load
                // the update. Cache v5 with update v3 deletes the update and loads the cache. An
                // update that parses while the cache does not also wins.
                if (updateApk != null && (cacheApk == null || cacheApk.getVersionCode() <= updateApk.getVersionCode())) {
                    files.add(updateFile.getAbsolutePath());
                } else {
                    // 废弃老版本
                    if (updateFile.exists()) updateFile.delete();
                    files.add(cacheFile.getAbsolutePath());
                    // Records the version actually used, so the saved plugin list matches the
                    // cached file.
                    Configuration.updatePluginVersion(pluginInfos, sdk, cacheApk.getVersionCode());
                }
            } catch (Exception e) {
                // 单个插件处理失败时跳过
                e.printStackTrace();
            }

            // Saves after every name, so versions recorded so far persist even if a later plugin
            // fails.
            Configuration.savePluginInfoToLocal(context, pluginInfos);
        }

        // Loading starts only after all names are resolved; one failed load is printed and the
        // remaining files still load.
        for (String file : files) {
            try {
                PluginManager.getInstance(context).loadPlugin(new File(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called exactly once in every case, including when no plugin loaded.
        result.onResult();
    }

    private void copyToTarget(InputStream is, File target) throws Exception {
        // Removes any old file and creates the parent folders, then streams the input in 4 KB
        // chunks until end of stream.
        if (target.exists()) target.delete();
        if (!target.getParentFile().exists()) target.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        }
    }

    public interface ExtraResult {
        void onResult();
    }
}
