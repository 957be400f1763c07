// Stand-in for the GDT ad SDK plugin framework (not to be had here): log.
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "gdt_plugin";

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, args.length == 0 ? fmt : String.format(fmt, args));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg, Object... args) {
        d(TAG, msg, args);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logFailure(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
