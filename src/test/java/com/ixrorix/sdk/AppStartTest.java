/*
 * Tests app start and the splash screen against the example game's config under Robolectric. Tests
 * call ZYApplication.attachBaseContext with chosen contexts or process lists, or build
 * ZYSplashActivity and inspect its orientation, content view, toasts and next started intent. Some
 * tests change fields of the shared SDKProperties singleton by reflection before building the
 * splash.
 */
package com.ixrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrorix.core.PluginManager;
import com.ixrorix.example.GameActivity;
import com.ixrorix.sdk.core.SDKProperties;
import com.ixrorix.sdk.libx.ApkParser;
import com.ixrorix.sdk.libx.Reflect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** App start (ZYApplication) and the splash (ZYSplashActivity) with the example game's config. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void appStartReadsConfig() {
        SDKProperties properties = SDKProperties.get();
        assertEquals("1001", properties.getGameId());
        assertEquals("7f3a9c2e5b814d60", properties.getGameKey());
        assertEquals(GameActivity.class.getName(), properties.getMainActivityClass());
        assertEquals("landscape", properties.getGameScreenOrientation());
    }

    @Test
    public void configWithAMissingKeyToastsWithoutCrash() {
        // Serves assets from a test APK in place of the app's, so attachBaseContext reads that
        // APK's config, which the test name says lacks a key.
        final AssetManager assets = ApkParser.newAssetManager();
        ApkParser.addAssetPath(assets, new File("target/test-apks/event-v1.apk").getAbsolutePath());
        Context badConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        new ZYApplication().attachBaseContext(badConfig);
        // The parse failure ends in this toast, not an exception, and the test would fail if
        // attachBaseContext threw.
        assertEquals("assets目录下zy_config.properties文件解析异常，请检查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void childProcessLoadsPluginsAtStart() {
        // Maps the current pid to the package name plus ":remote", so start sees a process other
        // than the main one.
        ActivityManager.RunningAppProcessInfo child = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(child));
        new ZYApplication().attachBaseContext(app);
        // Plugins must be loaded at start even outside the main process, which is checked through
        // the event plugin's package.
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.zy.event"));
    }

    @Test
    public void splashWithBadConfigToastsOnceAndFinishes() {
        // The orientation value differs only in case from the valid "landscape" read in
        // appStartReadsConfig, so case matters.
        Reflect.setFieldValue(SDKProperties.get(), "mainActivityClass", "com.example.Missing");
        Reflect.setFieldValue(SDKProperties.get(), "gameScreenOrientation", "Landscape");
        ZYSplashActivity splash = Robolectric.buildActivity(ZYSplashActivity.class).setup().get();
        // Exactly one toast names both bad settings, so the splash reports every problem at once
        // instead of stopping at the first.
        assertEquals(1, ShadowToast.shownToastCount());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("mainActivityClass=com.example.Missing") && toast.contains("gameScreenOrientation=Landscape"));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashShowsImageThenStartsGameAndIgnoresBack() {
        ZYSplashActivity splash = Robolectric.buildActivity(ZYSplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        // peekNextStartedActivity leaves any intent queued, so the later getNextStartedActivity
        // still sees the game start.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Advancing the main looper 1.5 seconds runs the delayed start, so the splash delay must
        // not exceed that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
