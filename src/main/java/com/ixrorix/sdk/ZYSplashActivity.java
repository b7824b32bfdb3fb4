/*
 * Checks the SDK configuration, applies the configured screen orientation, optionally shows a
 * splash image, then launches the game's main activity and closes itself. Every failed check is
 * added to one message, shown as a toast, and the activity then finishes without launching
 * anything. When a drawable named zy_splash exists it stays on screen for 1.5 seconds; otherwise
 * the main activity starts at once.
 */
package com.ixrorix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrorix.sdk.core.SDKProperties;
import com.ixrorix.sdk.libx.UiThreadX;

import java.util.HashMap;

/**
 * 闪屏页。检查配置后按配置设置屏幕方向，显示drawable资源zy_splash（若存在），然后启动mainActivityClass。
 * <p>
 * 显示结束后调用{@link #setOnSplashListener(OnSplashListener)}设置的监听。
 */
public class ZYSplashActivity extends Activity {
    /**
     * Invoked in splashFinish after the launch attempt, whether or not that launch succeeded.
     */
    private OnSplashListener onSplashListener;
    private String mainActivityClass;
    private String gameScreenOrientation;

    protected void setOnSplashListener(OnSplashListener onSplashListener) {
        this.onSplashListener = onSplashListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String error = "";
        // Maps the accepted gameScreenOrientation strings to ActivityInfo constants; any other
        // value fails the check, including null when the config could not be read.
        HashMap<String, Integer> orientationMap = new HashMap<>();
        orientationMap.put("portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationMap.put("landscape", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationMap.put("reversePortrait", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        orientationMap.put("reverseLandscape", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        orientationMap.put("sensorPortrait", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        orientationMap.put("sensorLandscape", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        if (!(getApplication() instanceof ZYApplication)) {
            error += "应用的Application对象没有继承" + ZYApplication.class.getSimpleName() + "，\n";
        } else {
            SDKProperties properties = SDKProperties.get();
            mainActivityClass = properties.getMainActivityClass();
            gameScreenOrientation = properties.getGameScreenOrientation();

            try {
                // Throws for a missing class and also for null, so an unset mainActivityClass is
                // reported through the same message.
                Class.forName(mainActivityClass);
            } catch (Exception e) {
                error += "mainActivityClass=" + mainActivityClass + "不存在，\n";
            }

            if (!orientationMap.containsKey(gameScreenOrientation)) {
                error += "不支持的屏幕方向，gameScreenOrientation=" + gameScreenOrientation + "，\n";
            }
        }

        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error + "请查阅文档检查相关配置。", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // This line is only reached after containsKey has confirmed the key, so get returns a
        // value and unboxing it cannot fail.
        setRequestedOrientation(orientationMap.get(gameScreenOrientation));

        // Looks the image up by name at runtime; the result is 0 when the host app ships no
        // zy_splash drawable.
        int resId = getResources().getIdentifier("zy_splash", "drawable", getPackageName());
        if (resId > 0) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resId);
            setContentView(imageView);

            UiThreadX.runDelay(new Runnable() {
                @Override
                public void run() {
                    splashFinish();
                }
            }, 1500L);
        } else {
            splashFinish();
        }

    }

    private void splashFinish() {
        try {
            Intent intent = new Intent();
            // Starts the class by name inside this app's own package; a launch failure is only
            // printed, and the splash still finishes.
            intent.setClassName(getPackageName(), mainActivityClass);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (onSplashListener != null) {
            onSplashListener.onFinish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        //禁止按返回键。
    }

    @Override
    public void finish() {
        super.finish();
    }

    public interface OnSplashListener {
        void onFinish();
    }
}
