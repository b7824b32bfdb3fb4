/*
 * Acts as the single entry point of the SDK. It owns one instance each of the user, pay,
 * lifecycle, api and event implementations, plus the shared state they read: the Application, the
 * host callback, the logged-in user and the initialized flag. init checks the configuration, loads
 * plugins asynchronously through PluginLoader, then initializes the fusion object or reports
 * success itself. initChildThread is the synchronous path used outside the main process.
 */
package com.ixrorix.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorix.sdk.ZYApplication;
import com.ixrorix.sdk.api.ZYApi;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.impl.ZYApiImpl;
import com.ixrorix.sdk.impl.ZYEventImpl;
import com.ixrorix.sdk.impl.ZYLifecycleImpl;
import com.ixrorix.sdk.impl.ZYPayImpl;
import com.ixrorix.sdk.impl.ZYUserImpl;
import com.ixrorix.sdk.libx.Logger;
import com.ixrorix.sdk.model.UserInfo;

import java.util.ArrayList;

/**
 * 类似门面模式
 */

public class SDKCore {
    /**
     * Created eagerly at class load, so get never returns null.
     */
    public static final SDKCore core = new SDKCore();
    private final ZYUser user = new ZYUserImpl();
    private final ZYPay pay = new ZYPayImpl();
    private final ZYLifecycle lifecycle = new ZYLifecycleImpl();
    private final ZYApi api = new ZYApiImpl();
    private final ZYEventImpl event = new ZYEventImpl();
    /**
     * Set true inside this class only in the no-fusion branch of init; with a fusion object it
     * stays false until setInitialized is called.
     */
    private boolean isInitialized = false;
    private Application application;
    private ZYCallback callback;
    private UserInfo userInfo;

    private SDKCore() {
    }

    public static SDKCore get() {
        return core;
    }

    /**
     * 初始化。检查配置，异步加载插件，完成后初始化融合SDK或直接回调初始化成功。
     *
     * @param activity 任意Activity，用于获取Application。
     * @param callback 宿主回调。
     */
    public void init(final Activity activity, final ZYCallback callback) {
        // Once the flag is set, later calls return without touching the callback.
        if (isInitialized) {
            return;
        }

        // Error lines accumulate so that one toast lists every failed precondition; the callback
        // is not invoked in that case.
        String error = "";
        //  前置条件：Application继承ZYApplication，gameId和gameKey必须存在！如果以下条件不满足则直接取消SDK初始化。
        if (!(activity.getApplication() instanceof ZYApplication)) {
            error += activity.getApplication().getClass().getSimpleName() + "对象没有继承" + ZYApplication.class.getSimpleName() + "。\n";
        } else {
            SDKProperties properties = SDKProperties.get();
            if (TextUtils.isEmpty(properties.getGameId())) {
                error += "gameId没有配置。\n";
            }
            if (TextUtils.isEmpty(properties.getGameKey())) {
                error += "gameKey没有配置。\n";
            }
        }

        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(activity, error + "请查阅文档检查相关配置。", Toast.LENGTH_LONG).show();
            return;
        }

        // Stored only after the checks pass, so getApplication and getCallback stay null after a
        // rejected call.
        this.application = activity.getApplication();
        this.callback = callback;

        // Plugin names come from the saved list, or from versions.json when nothing is saved,
        // keeping list order.
        ArrayList<Configuration.PluginInfo> infoList = Configuration.getPluginInfoFromLocal(activity);
        ArrayList<String> sdks = new ArrayList<>();

        for (Configuration.PluginInfo info : infoList) {
            sdks.add(info.name);
        }

        PluginLoader.getInstance().extra(activity, sdks.toArray(new String[0]), new PluginLoader.ExtraResult() {
            @Override
            public void onResult() {
                // Runs on the main thread after loading. Event setup comes first, then fusion
                // init, which takes over reporting through its wrapped callback when a fusion
                // object exists.
                event.setUp();

                if (!FusionHelper.get().init(activity, callback)) {
                    setInitialized(true);
                    // Without a fusion object the SDK reports code 273 with success true directly.
                    callback.onResult(273, true, "");
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns only after loading finishes; it sets no callback or
     * initialized flag and only logs the result.
     */
    public void initChildThread(final Context context) {
        ArrayList<Configuration.PluginInfo> infoList = Configuration.getPluginInfoFromLocal(context);
        ArrayList<String> sdks = new ArrayList<>();

        for (Configuration.PluginInfo info : infoList) {
            sdks.add(info.name);
        }

        PluginLoader.getInstance().syncExtra(context, sdks.toArray(new String[0]), new PluginLoader.ExtraResult() {
            @Override
            public void onResult() {
                Logger.info(SDKCore.class.getName(), "子线程初始化成功");
            }
        });
    }

    public ZYUser getUser() {
        return user;
    }

    public ZYPay getPay() {
        return pay;
    }

    public ZYApi getApi() {
        return api;
    }

    public ZYEventImpl getEvent() {
        return event;
    }

    public ZYLifecycle getLifecycle() {
        return lifecycle;
    }

    public ZYCallback getCallback() {
        return callback;
    }

    public void setInitialized(boolean initialized) {
        isInitialized = initialized;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public Application getApplication() {
        return application;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * True once setUserInfo has stored a non-null value.
     */
    public boolean isLogin() {
        return userInfo != null;
    }
}
