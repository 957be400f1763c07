/*
 * Offers a retry prompt when the version check could not be completed. Retrying closes it, shows a
 * progress dialog and reruns SdkApi.checkVersion; cancelling closes it and moves on to the notice
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;

public class VersionCheckFallback {


    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public void show() {
        dismissDialog();
        dialog = new CustomDialog.Builder(activity, "aw_dialog_regain_version_check", VersionCheckFallback.class.getName())
                .setSize(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegain)
                .addClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancel)
                .build();
        dialog.show();
        // Consuming the back key makes the user choose one of the two buttons.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    private void onRegain(View v) {
        dismissDialog();
        ProgressDialogUtil.getInstance().show(activity);
        SdkApi.checkVersion();
    }

    private void onCancel(View v) {
        // Cancelling still hands control on to NoticeDialog, so skipping the check does not stall
        // what follows it.
        dismissDialog();
        NoticeDialog.onReadyToShow();
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

}
