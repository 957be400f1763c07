/*
 * Asks the user to confirm an account switch and, on confirm, calls SdkApi.logout(1) before
 * closing. The dialog shows the configured logo. Tapping that logo five times within three seconds
 * toggles LogTool.isDebug. tapCount and lastTapTime carry the count between taps on the same
 * instance.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;

public class SwitchAccountDialog {
    public int tapCount = 0;
    /**
     * Time of the first tap in the current round, or 0 when no round is open.
     */
    public long lastTapTime = 0;

    public final Activity activity;

    public CustomDialog dialog;

    public SwitchAccountDialog() {
        // Takes the activity when the object is created; showSwitchAccount creates the object
        // inside its main-looper task.
        this.activity = AwSDK.mActivity;
    }

    public final void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 切换账号对话框
     */
    public static void showSwitchAccount() {
        MainLooper.getInstance().post(() -> {
            SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog();
            switchAccountDialog.showDialog();
        });
    }

    /**
     * 显示对话框，并按配置显示自己的logo
     */
    public final void showDialog() {
        dismissDialog();
        //加载布局
        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_switch_account", SwitchAccountDialog.class.getName())
                .widthDp(320)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_confirm"), this::onConfirmClick)
                .addViewOnClick(ResourceUtil.getId(activity, "switch_iv_logo"), this::onLogoTap)
                .build();
        dialog.show();

        //显示logo
        ImageView imageView = dialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        // An empty LOGO_RES hides the logo, which also removes the hidden five-tap target.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            imageView.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            imageView.setImageDrawable(drawable);
        }
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onConfirmClick(View view) {
        SdkApi.logout(1);
        dismissDialog();
    }

    private void onLogoTap(View view) {
        long currentTime = System.currentTimeMillis();

        // 距本轮第一次点击不超过3秒则累加，否则从1开始重新计数
        if (lastTapTime != 0 && currentTime - lastTapTime <= 3000) {
            tapCount++;
        } else {
            lastTapTime = currentTime;
            tapCount = 1;
        }

        // 达到5次点击
        if (tapCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");

            // 重置计数
            tapCount = 0;
            lastTapTime = 0;
        }
    }
}
