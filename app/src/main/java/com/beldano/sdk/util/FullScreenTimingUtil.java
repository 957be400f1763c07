/*
 * Counts down from 3 once per second on the main thread, updating tvSkip, and finishes the
 * activity when the count reaches 0. send(activity) gives 3s, 2s, 1s and then finish, about 3
 * seconds later.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.widget.TextView;

/** Skip countdown of the full-screen image: 3 s on tvSkip, then the activity finishes. */
public class FullScreenTimingUtil {

    public static TextView tvSkip;

    public static void send(Activity activity) {
        tick(activity, 3);
    }

    private static void tick(final Activity activity, final int left) {
        // The chain stops quietly once the activity is finishing or destroyed, for example after
        // the user skips.
        if (ContextUtil.isDestroy(activity)) return;
        // Reached after three one-second steps, so the text never shows 0s.
        if (left <= 0) {
            activity.finish();
            return;
        }
        if (tvSkip != null) tvSkip.setText("跳过 " + left + "s");
        // Each step schedules the next one a second later; the countdown keeps running even while
        // tvSkip is null.
        MainLooper.runOnUiThread(() -> tick(activity, left - 1), 1000);
    }
}
