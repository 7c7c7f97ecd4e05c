/*
 * Wraps android.util.Log so that one flag gates verbose, debug, info and warn output; both error
 * calls ignore it.
 */
package com.ixraren.protocols.utils;

import android.util.Log;

/**
 * The player library's log; logOn (set through DataConfig.setLogOn) switches all but errors off.
 */
public class LogUtils {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on every other thread.
     */
    public static volatile boolean logOn = true;

    public static void v(String tag, String msg) {
        if (logOn) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logOn) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logOn) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logOn) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
