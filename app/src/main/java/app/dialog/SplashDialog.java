/*
 * Decides at startup whether to show a full-screen advertising splash from the stored SDK config,
 * and resumes auto-login once it is finished. showSplash reads the config. With no ad it marks the
 * splash done and calls LoginManager.autoLoginIfReady at once. Otherwise showAdDialog loads an
 * image chosen by the screen ratio and hands the dialog and skip label to SplashTimingUtil. Every
 * dismissal, by skip or by other code holding the dialog, triggers the same done-then-login step.
 */
package app.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.LoginManager;
import app.widget.CustomDialog;

public class SplashDialog {

    //全局 dialog，用于多处 dismiss
    public CustomDialog dialog;

    /**
     * Static flags shared across threads. splashDone is set before autoLoginIfReady in both the
     * no-ad path and the dismiss listener.
     */
    public static volatile boolean splashDone;
    public static volatile boolean splashPaused;
    public static volatile boolean splashStarted;
    public static volatile boolean splashCancelled;


    public static void showSplash() {
        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
        if (sdkConfig == null) { //避免加载失败时 出现空指针
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));

            // With no config, both the ad step and the login resume are skipped, and control goes
            // to ConfigFailureHandler.
            ConfigFailureHandler.showOnMainThread();
            return;
        }

        SdkConfigBean.DataBean.AdvBean adv = sdkConfig.adv;
        if (adv != null && adv.is_show) {
            new SplashDialog().showAdDialog(adv);
        } else {
            splashDone = true;
            LoginManager.autoLoginIfReady();
        }
    }

    public void showAdDialog(SdkConfigBean.DataBean.AdvBean adv) {
        dismissDialog();

        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }

        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_splash", SplashDialog.class.getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_skip"), this::onSkipClick)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_splash"), view -> {
                    String jump_url = adv.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, adv.package_name, jump_url);

                })
                .build();
        dialog.show();

        // 开屏关闭后继续登录流程
        dialog.setOnDismissListener(dialog -> {
            splashDone = true;
            LoginManager.autoLoginIfReady();
        });

        ImageView imageView = dialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        double v = BigDecimalUtil.div(metrics.heightPixels, metrics.widthPixels, 2);
        // Height over width, rounded to two decimals, picks the image. For example, 2340/1080 =
        // 2.17 loads img_full, while 1920/1080 = 1.78 loads img_normal.
        if (v >= 1.97) {
            Glide.with(activity).load(adv.img_full).into(imageView);
        } else {
            Glide.with(activity).load(adv.img_normal).into(imageView);
        }

        SplashTimingUtil.mDialog = dialog;
        SplashTimingUtil.tvSkip = dialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }


    private void onSkipClick(View view) {
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clears the static references handed over in showAdDialog, so SplashTimingUtil keeps
            // no views of a closed dialog.
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }
}
