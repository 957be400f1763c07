/*
 * Puts a 60-second countdown on one TextView, ticking each second. The view is disabled meanwhile,
 * and onFinish enables it and restores the text it had when send was called. Calling send again
 * cancels the running timer first.
 */
package com.beldano.sdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Resend countdown on the "send code" view: 60 s disabled, then the original text again. */
public class SendVerifyCodeUtil {

    private final TextView view;
    private CountDownTimer timer;

    public SendVerifyCodeUtil(TextView view) {
        this.view = view;
    }

    public void send() {
        if (timer != null) timer.cancel();
        // Read before the view is disabled and its text replaced, so onFinish can put it back.
        final CharSequence text = view.getText();
        view.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // Adding 999 rounds up to whole seconds. For example, 59980 ms left shows "60s",
                // and 1500 ms shows "2s".
                view.setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setText(text);
            }
        }.start();
    }
}
