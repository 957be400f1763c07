/*
 * Shows a confirm-to-quit dialog and routes its two buttons to a caller-supplied ExitListener.
 * showExitDialog dismisses any earlier dialog before it builds a new one into the dialog field,
 * blocks the back key, and shows or hides a logo. Cancel and confirm both close the dialog through
 * dismissDialog before they notify the listener, and confirm then ends the process.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import app.widget.CustomDialog;

public class ExitDialog {
    public CustomDialog dialog;

    /**
     * 退出游戏弹框
     */
    public void showExitDialog(Activity activity, ExitListener exitListener) {
        // Repeated taps in quick succession are dropped, so a burst of taps builds only one
        // dialog.
        if (ClickUtils.isFastClick()) return;
        // The old instance is closed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to dismiss it.
        dismissDialog();
        dialog = new CustomDialog.Builder(activity, "aw_dialog_exit_game", ExitDialog.class.getName())
                .setWidth(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_cancel"), view -> onCancelClick(exitListener, view))
                .addClickListener(ResourceUtil.getId(activity, "tv_confirm"), view -> onConfirmClick(exitListener, view))
                .build();
        dialog.show();
        // Returning true for KEYCODE_BACK consumes the key, so back cannot close the dialog and
        // the user has to pick one of the two buttons.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // If no logo resource name is configured, the image view is hidden instead of being left
        // blank.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onCancelClick(ExitListener exitListener, View v) {
        dismissDialog();
        exitListener.onCancel();
    }

    private void onConfirmClick(ExitListener exitListener, View v) {
        dismissDialog();
        // The listener runs before System.exit(0), so it gets a chance to react, but any work it
        // starts asynchronously may be cut off when the process ends.
        exitListener.onSuccess();
        System.exit(0);
    }

    /**
     * Does nothing if no dialog has been built yet.
     */
    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
