/*
 * Static wrappers around android.util.Log that drop every message unless debug mode is on. Each
 * log tag is "AF_SDK:" plus the calling class and method as "class#method". The two-argument
 * variants append ":" and the given tag.
 */
package com.ixrorix.sdk.libx;

import android.util.Log;

public class Logger {
    private final static String PREFIX = "AF_SDK";
    /**
     * Process-wide flag that is on by default, so messages are logged until setDebugMode(false) is
     * called.
     */
    private static boolean sDebugMode = true;


    public static void setDebugMode(boolean isDebug) {
        sDebugMode = isDebug;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void info(String content) {
        if (!isDebugMode()) {
            return;
        }
        Log.i(PREFIX + ":" + getClassAndMethod(), content);
    }

    public static void info(String tag, String loginfo) {
        if (!isDebugMode()) {
            return;
        }
        Log.i(PREFIX + ":" + getClassAndMethod() + ":" + tag, loginfo);
    }

    public static void error(String content) {
        if (!isDebugMode()) {
            return;
        }
        Log.e(PREFIX + ":" + getClassAndMethod(), content);
    }

    public static void error(String tag, String loginfo) {
        if (!isDebugMode()) {
            return;
        }
        Log.e(PREFIX + ":" + getClassAndMethod() + ":" + tag, loginfo);
    }

    public static void debug(String content) {
        if (!isDebugMode()) {
            return;
        }
        Log.d(PREFIX + ":" + getClassAndMethod(), content);
    }

    public static void debug(String tag, String loginfo) {
        if (!isDebugMode()) {
            return;
        }
        Log.d(PREFIX + ":" + getClassAndMethod() + ":" + tag, loginfo);
    }

    public static void warn(String content) {
        if (!isDebugMode()) {
            return;
        }
        Log.w(PREFIX + ":" + getClassAndMethod(), content);
    }

    public static void warn(String tag, String loginfo) {
        if (!isDebugMode()) {
            return;
        }
        Log.w(PREFIX + ":" + getClassAndMethod() + ":" + tag, loginfo);
    }

    /**
     * Builds "class#method" from a fresh stack trace, starting at element 2. Element 0 is this
     * method and element 1 is the public Logger method, so element 2 is its caller. Example: a
     * call to Logger.info from Foo.bar gives "com.x.Foo#bar".
     */
    private static String getClassAndMethod() {
        String result = "";
        String className = "";
        Throwable throwable = new Throwable();
        // 当前stack
        StackTraceElement[] trace = throwable.fillInStackTrace().getStackTrace();
        // 索引从2开始
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClass().equals(Logger.class)) {
                className = trace[i].getClassName();
                result = trace[i].getMethodName();
                break;
            }
        }

        // When the trace has fewer than three elements, both parts stay empty and the result is
        // just "#".
        result = className + "#" + result;
        return result;
    }
}
