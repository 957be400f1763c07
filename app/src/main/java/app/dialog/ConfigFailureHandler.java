/*
 * Shows a modal retry prompt when the SDK configuration could not be loaded, and closes it once a
 * retried request succeeds. showOnMainThread posts the work to the main looper, show builds the
 * dialog over the SDK's current activity, and the retry button calls fetchConfig, whose success
 * callback dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.jsbridge.ConfigManager;
import app.widget.CustomDialog;
import callback.ResponseCallback;

public class ConfigFailureHandler {

    public CustomDialog dialog;

    public static void showOnMainThread() {
        // Each call makes a fresh instance, so the dismissDialog at the start of show only clears
        // a dialog that this same instance built earlier.
        MainLooper.getInstance().post(() -> new ConfigFailureHandler().show());
    }

    public final void show() {
        dismissDialog();

        Activity activity = AwSDK.mActivity;
        dialog = new CustomDialog.Builder(activity, "aw_dialog_regain_sdk_config", ConfigFailureHandler.class.getName())
                .setSize(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegain)
                .build();
        dialog.show();
        // Returning true consumes the back key, so back cannot close the prompt.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    private void onRegain(View v) {
        fetchConfig();
    }

    public final void fetchConfig() {
        ConfigManager.requestSdkConfig(true, new ResponseCallback<SdkConfigBean>() {
            @Override
            public void onSuccess(SdkConfigBean bean) {
                ConfigFailureHandler.this.dismissDialog();
            }
        });
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
