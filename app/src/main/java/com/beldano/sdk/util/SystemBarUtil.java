/*
 * Sets the decor view's system UI flags for an activity, and skips any activity that ContextUtil
 * reports as destroyed. The first variant hides the status and navigation bars and lays content
 * out beneath them. The second hides only the navigation bar.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.view.View;

/** Immersive full screen for the game activity. */
public class SystemBarUtil {

    public static void hideAllBottomUIMenu(Activity activity) {
        if (ContextUtil.isDestroy(activity)) return;
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides them again
        // without clearing these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideBottomUIMenu(Activity activity) {
        if (ContextUtil.isDestroy(activity)) return;
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
