/*
 * Shows a network-failure hint over AwSDK.mActivity and keeps it up until the network is back. The
 * static showNetworkHint and dismissNetworkHint both go through one shared instance, and the
 * dialog is held in a static field, so showing it again while it is visible does nothing. The back
 * key is consumed, so the hint closes through its retry button, which checks connectivity first,
 * or through dismissNetworkHint.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.widget.CustomDialog;

public class NetworkHintDialog {
    /**
     * AwSDK.mActivity, taken again each time the hint shows, so a recreated activity is picked up.
     */
    public Activity activity = AwSDK.mActivity;
    /**
     * Static and volatile, so every caller sees the one dialog that is currently held.
     */
    public static volatile CustomDialog dialog;
    public static final NetworkHintDialog instance = new NetworkHintDialog();

    public static void dismissNetworkHint() {
        instance.dismiss();
    }

    public static void showNetworkHint() {
        instance.showDialog();
    }

    public final void showDialog() {
        activity = AwSDK.mActivity;
        // A visible hint is reused rather than stacked.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new CustomDialog.Builder(activity, "aw_dialog_network_hint", NetworkHintDialog.class.getName())
                .setWidth(320)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
                .build();

        dialog.show();

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView logoView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onRegainClick(View v) {
        // Repeated quick taps are ignored. While the device is offline, a tap only shows a toast
        // and the hint stays.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }

        dismiss();
    }
}
