/*
 * Keeps at most one loading dialog at a time. Both show and close post their work to the UI
 * thread, so the dialog field is only touched there, and a new show replaces any dialog already
 * open.
 */
package com.beldano.sdk.util;

import android.app.Activity;

import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;

/** The one loading dialog of the SDK; show and close may be called from any thread. */
public class ProgressDialogUtil {

    public interface DismissListener {
        void dismiss();
    }

    private static final ProgressDialogUtil instance = new ProgressDialogUtil();
    private TranslucentLoadingDialog dialog;

    public static ProgressDialogUtil getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(final Activity activity, final String msg) {
        // Posted to the UI thread; the activity is checked again when the post runs, because it
        // may have died meanwhile.
        MainLooper.runOnUiThread(() -> {
            if (ContextUtil.isDestroy(activity)) return;
            // Closes the previous dialog first, so repeated show calls never stack dialogs.
            dismiss();
            dialog = new TranslucentLoadingDialog(activity);
            dialog.setText(msg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public void close() {
        MainLooper.runOnUiThread(this::dismiss);
    }

    private void dismiss() {
        if (dialog == null) return;
        // Swallows errors from dismissing a dialog whose window has already gone.
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
        }
        // Cleared even when dismiss failed, so the next show or close does not touch the old
        // dialog.
        dialog = null;
    }
}
