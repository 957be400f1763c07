/*
 * Shows a web page in a sized dialog with an optional logo and a title. The title is chosen by
 * comparing the URL with the user agreement and child privacy constants. showAgreement moves to
 * the main looper and uses a new instance each time. showAgreementDialog checks the activity, the
 * application and the URL, sizes the dialog from the screen, builds it, then fills the logo, title
 * and WebView. The agree button only closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

import app.widget.CustomDialog;

public class AgreementDialog {

    /**
     * 用户协议
     */
    public static void showAgreement(Activity activity, String url) {
        // Posts to the main looper so callers on any thread can open the dialog. Each call builds
        // a new instance, so dismissDialog on one instance never closes a dialog opened by
        // another.
        MainLooper.getInstance().post(() -> {
            AgreementDialog dialog = new AgreementDialog();
            dialog.showAgreementDialog(activity, url);
        });
    }

    //全局 dialog，用于多处 dismiss
    public CustomDialog dialog;

    public final void showAgreementDialog(Activity activity, String url) {
        // Closes any earlier dialog from this instance before the checks, so a failed check still
        // leaves nothing from it open.
        dismissDialog();

        //判空处理
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        Application application = AwSDK.mApplication;
        if (ContextUtil.isDestroy(application)) {
            return;
        }
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }

        //获取屏幕宽高度
        WindowManager windowManager = (WindowManager) application.getSystemService(Activity.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        //弹窗宽度
        int dialogWidth = Constants.IS_LANDSCAPE ? point.x * 2 / 3 : DensityUtil.dp2px(320F);

        //弹窗高度
        int dialogHeight = Constants.IS_LANDSCAPE ? point.y - DensityUtil.dp2px(40F) : point.y * 2 / 3;

        //加载布局
        dialog = new CustomDialog
                .Builder(activity, "aw_dialog_agreement", AgreementDialog.class.getName())
                .width(dialogWidth)
                .height(dialogHeight)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick)
                .build();
        dialog.show();

        //加载 logo
        ImageView logoImageView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo view instead of resolving a drawable id for it.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoImageView.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,
                    Constants.LOGO_RES));
            logoImageView.setImageDrawable(drawable);
        }

        //显示名称
        TextView nameTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_name"));
        // Only an exact match with CHILDREN_URL or AGREEMENT_URL picks those two titles; any other
        // URL is labelled with the privacy policy text.
        if (url.equals(Constants.CHILDREN_URL)) {
            nameTextView.setText(ResourceUtil.getString("aw_child_privacy_agreement_text"));
        } else {
            nameTextView.setText(url.equals(Constants.AGREEMENT_URL) ?
                    ResourceUtil.getString("aw_user_agreement_text") :
                    ResourceUtil.getString("aw_privacy_tactics_text"));
        }
        //加载 url
        WebView webView = dialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // The WebView is configured before loadUrl so the settings apply to the first page load.
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);

        LogTool.e("url:" + url);
    }

    private void onAgreeClick(View view) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
