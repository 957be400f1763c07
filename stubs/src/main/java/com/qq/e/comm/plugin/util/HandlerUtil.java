// Stand-in for the GDT ad SDK plugin framework (not to be had here): main-thread posting.
package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
