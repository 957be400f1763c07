/*
 * Counts down from 3 once per second on the main thread, writing to tvSkip, then dismisses mDialog
 * when the count reaches 0; both statics must be set before send is called.
 */
package com.beldano.sdk.util;

import android.widget.TextView;

import app.widget.CustomDialog;

/** Skip countdown of the splash dialog: 3 s on tvSkip, then the dialog is dismissed. */
public class SplashTimingUtil {

    public static CustomDialog mDialog;
    public static TextView tvSkip;

    public static void send() {
        tick(3);
    }

    private static void tick(final int left) {
        // Clearing either static stops the chain at its next step, with no further text updates or
        // dismissal.
        if (tvSkip == null || mDialog == null) return;
        if (left <= 0) {
            if (mDialog.isShowing()) mDialog.dismiss();
            return;
        }
        tvSkip.setText("跳过 " + left + "s");
        // Each step schedules the next one a second later, so the dialog is dismissed about 3
        // seconds after send, without 0s ever being shown.
        MainLooper.runOnUiThread(() -> tick(left - 1), 1000);
    }
}
