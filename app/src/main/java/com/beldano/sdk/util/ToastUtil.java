/*
 * Shows toasts with the application context by posting them through MainLooper to the main thread,
 * so callers on any thread can use it.
 */
package com.beldano.sdk.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

/** Toasts from any thread. */
public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void toast(final String msg, final int duration) {
        // Empty or null text, or an SDK whose application is not set yet, shows nothing instead of
        // failing.
        if (TextUtils.isEmpty(msg) || AwSDK.mApplication == null) return;
        MainLooper.runOnUiThread(() -> Toast.makeText(AwSDK.mApplication, msg, duration).show());
    }
}
