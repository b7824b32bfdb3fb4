/*
 * Sets up the SDK inside the app process before any activity runs. The plugin framework starts
 * first, then the assets config is parsed. In processes other than the main one, plugins are then
 * loaded synchronously, and finally the fusion object from FusionHelper, if there is one, receives
 * the same lifecycle calls.
 */
package com.ixrorix.sdk;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.SDKProperties;
import com.ixrorix.sdk.libx.AppX;

/**
 * SDK内部代理Application。
 * <p>
 * <b>注意：必须在游戏的Application中继承当前类，或者在Manifest中配置Application时直接使用当前类！</b>
 * <p>
 * 游戏中继承写法：{@code public class MainApplication extends com.ixrorix.sdk.ZYApplication}
 * <p>
 * 清单文件配置application写法：{@code <application name="com.ixrorix.sdk.ZYApplication">}
 * <p>
 * 此类中将完成插件框架和配置文件的初始化，非主进程中同步加载插件，并通知融合SDK。
 */
public class ZYApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginManager.getInstance(this).init();

        try {
            SDKProperties.get().init(this);
        } catch (Exception e) {
            Toast.makeText(this, "assets目录下zy_config.properties文件解析异常，请检查", Toast.LENGTH_LONG).show();
            // Returning here skips child-process plugin loading and the fusion attach, and the app
            // goes on running without SDK setup.
            return;
        }

        if (!AppX.isMainProcess(this)) {
            // Blocks this thread until every plugin has been tried; the main process loads them
            // asynchronously through SDKCore.init instead.
            SDKCore.get().initChildThread(this);
        }

        IFusion fusion = FusionHelper.get().getFusion();
        if (fusion != null) {
            fusion.attachBaseContext(this);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        IFusion fusion = FusionHelper.get().getFusion();
        if (fusion != null) {
            fusion.onCreate(this);
        }
    }
}
