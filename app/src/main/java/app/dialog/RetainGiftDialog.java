/*
 * Shows a gift-code dialog with two choices: receiving the gift just closes it, while switching
 * account records an event and then logs out. showOnMainThread builds a fresh instance on each
 * call, so the dialog field belongs to that one instance only.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.jsbridge.LoginManager;
import app.widget.CustomDialog;

public class RetainGiftDialog {

    /**
     * Read once when the instance is built, so a later change to AwSDK.mActivity does not reach
     * this dialog.
     */
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public static void showOnMainThread() {
        MainLooper.getInstance().post(() -> new RetainGiftDialog().show());
    }

    /**
     * Must run on the main thread; showOnMainThread posts it there.
     */
    public final void show() {
        // On a fresh instance dialog is still null, so this only matters when show runs twice on
        // the same instance.
        dismissDialog();
        dialog = new CustomDialog.Builder(activity, "aw_dialog_retain_gift", RetainGiftDialog.class.getName())
                .setSize(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_receive_gift"), this::onReceiveGift)
                .addClickListener(ResourceUtil.getId(activity, "tv_switch_account"), this::onSwitchAccount)
                .build();
        dialog.show();

        TextView tvGiftCode = dialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        // Shows the configured gift code text and its image from GIFT_IMG_URL.
        tvGiftCode.setText(Constants.GIFT_CODE);

        ImageView ivGiftCode = dialog.findViewById(ResourceUtil.getId(activity, "iv_gift_code"));
        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(ivGiftCode);
    }

    private void onReceiveGift(View v) {
        dismissDialog();
    }

    /**
     * Logs the switch event before dismissing, then logs out with reason code 3.
     */
    private void onSwitchAccount(View v) {
        MMKVUtils.saveEventData("app_realname_switch");
        dismissDialog();
        LoginManager.logout(3);
    }

    public final void dismissDialog() {
        // Before show has run, dialog is null and this does nothing.
        if (dialog != null) dialog.dismiss();
    }
}
