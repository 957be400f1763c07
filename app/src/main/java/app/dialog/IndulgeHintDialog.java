/*
 * Shows a modal hint whose text is kept in the static hintMessage, so a later show() call with an
 * empty message reuses the last text. showDialog returns early in two cases. If
 * VersionUpdateDialog is showing, it only sets pendingShow. If AwSDK has a custom listener, it
 * hands control to that listener. Otherwise it builds a dialog that ignores the back key and
 * tracks visibility in the static isShowing flag. Its two buttons either log the user out or end
 * the process.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.CustomDialog;
import app.jsbridge.LoginManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class IndulgeHintDialog {

    public static volatile boolean isShowing;
    public static volatile boolean pendingShow;
    public static volatile String hintMessage;
    public final Activity mActivity;
    public CustomDialog dialog;

    {
        mActivity = AwSDK.mActivity;
    }

    public static void show(String message) {
        // An empty or missing message keeps the previous hintMessage instead of clearing it.
        if (!Kits.Empty.check(message)) IndulgeHintDialog.hintMessage = message;
        MainLooper.getInstance().post(() -> new IndulgeHintDialog().showDialog());
    }

    public final void showDialog() {
        if (VersionUpdateDialog.updateDialogShowing) {
            // Only records the deferred request; nothing in this class reads or clears
            // pendingShow.
            pendingShow = true;
            return;
        }

        dismiss();

        //自定义SDK
        if (AwSDK.showIndulgeHintListener != null) {
            AwSDK.showIndulgeHintListener.showIndulgeHint();
            return;
        }
        isShowing = true;

        if (ContextUtil.isDestroy(mActivity)) return;
        dialog = new CustomDialog.Builder(mActivity,
                "aw_dialog_indulge_hint",
                IndulgeHintDialog.class.getName()
        ).setWidth(320)
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_switch_account"), v -> onSwitchAccountClick(v))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_confirm"), v -> onConfirmClick(v))
                .build();
        dialog.show();
        // Returning true consumes the back key so it cannot close the dialog; other keys pass
        // through as unhandled.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Resets the static flag on every dismissal, including the dismiss() calls made by the
        // button handlers.
        dialog.setOnDismissListener(dialog -> isShowing = false);

        ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        // Hides the logo when no resource name is configured; otherwise the drawable is looked up
        // by that name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(mActivity,
                    ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES)));
        }

        TextView tvMsg = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_msg"));
        tvMsg.setText(hintMessage);
    }

    private void onSwitchAccountClick(View v) {
        dismiss();
        // Dismisses first, then calls logout with code 3.
        LoginManager.logout(3);
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onConfirmClick(View v) {
        dismiss();
        // Ends the whole process right after closing the dialog.
        System.exit(0);
    }
}
