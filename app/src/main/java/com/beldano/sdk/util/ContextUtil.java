/*
 * Single check used before touching UI that needs a live Activity.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /** True for null, or for an Activity that is finishing or destroyed. */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Any non-Activity context, such as the Application, is treated as alive.
        return false;
    }
}
