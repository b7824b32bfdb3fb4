/*
 * Queues Runnables onto the main thread's looper, either immediately or after a delay in
 * milliseconds; posting from the UI thread still runs the action later, not inline.
 */
package com.ixrorix.sdk.libx;

import android.os.Handler;
import android.os.Looper;

/**
 * 与UI线程相关的扩展类，耗时操作请新建线程或使用线程池
 * 不要在此处进行耗时操作
 */
public class UiThreadX {
  private final static Handler handler = new Handler(Looper.getMainLooper());
  
  public static void run(Runnable action) {
    handler.post(action);
  }
  
  public static void runDelay(Runnable action, long delay) {
    handler.postDelayed(action, delay);
  }
}
