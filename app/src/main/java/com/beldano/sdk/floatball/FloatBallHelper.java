/*
 * Runs the floating ball and its menu web page through one shared instance. init builds the ball
 * on AwSDK.mActivity inside AwSDK.parentLayout. Clicking the ball calls showWebDialog with
 * FLOAT_URL, which hides the ball and shows a dialog holding a WebView; dismissing that dialog
 * shows the ball again when the user is logged in. The static flags gate visibility, and the
 * static URLs are read at call time. finishFloatBall must run when the activity is destroyed, so
 * that the next init and showWebDialog build fresh views on the new activity.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import app.floatview.FloatBallConfig;
import app.jsbridge.LoginManager;
import app.jsbridge.WebViewSetup;

/**
 * 浮标：在游戏界面上建浮标，点击打开浮标菜单网页（带 JsBridge 的 WebView 弹窗）。
 */
public class FloatBallHelper {

    public static List<SdkConfigBean.DataBean.LinkBean> MENU_URL_LIST;
    public static String FLOAT_URL, NAME_AUTH_FLOAT_URL, RANKING_URL;
    /**
     * showFloatBall shows nothing unless isShowFloat is true and both isClose and isGameClose are
     * false; isFullScreen only affects the dialog width.
     */
    public static boolean isFullScreen, isShowFloat, isClose, isGameClose;
    /** 网页已加载过当前地址；登出时置 false 以便重新加载 */
    public static boolean isLastLoadFloatUrl;

    /**
     * Created eagerly, so get() always returns the same object, and the instance fields below are
     * shared by every caller.
     */
    private static final FloatBallHelper INSTANCE = new FloatBallHelper();

    public FloatBallConfig floatBall;
    /** 当前浮标的图标视图；重建浮标前移除 */
    public View icon;
    public Dialog webDialog;
    public WebView webView;
    public Activity webActivity;
    public String webUrl;

    public static FloatBallHelper get() {
        return INSTANCE;
    }

    /** 菜单地址：按 key 查 h5_menu */
    public static String getUrl(String type) {
        // Linear scan that returns the first link whose key equals type. It returns null when the
        // list is unset, when type is null, or when no key matches.
        if (MENU_URL_LIST != null && type != null) {
            for (SdkConfigBean.DataBean.LinkBean link : MENU_URL_LIST) {
                if (type.equals(link.key)) return link.url;
            }
        }
        return null;
    }

    /** 在当前 activity 上建浮标（先隐藏，已登录则显示） */
    public void init() {
        Activity activity = AwSDK.mActivity;
        // At most one ball exists at a time; a second init is a no-op until finishFloatBall clears
        // floatBall. No ball is built without a live activity and a parent layout.
        if (floatBall != null || ContextUtil.isDestroy(activity) || AwSDK.parentLayout == null) return;
        // Drops any icon view still attached from an earlier ball, so the new one does not stack
        // on top of it.
        removeIcon();
        floatBall = new FloatBallConfig.FloatBallBuilder(activity, AwSDK.parentLayout)
                .setClickListener(v -> showWebDialog(FLOAT_URL))
                .build();
        icon = floatBall.iconView;
        // The ball always starts hidden and appears only through showFloatBall, which enforces the
        // login check and the flags.
        floatBall.setVisibility(View.GONE);
        if (LoginManager.isLoggedIn) showFloatBall();
    }

    /** 网页 JsBridge 会在非主线程调用，转到主线程 */
    public static boolean offMain(Runnable r) {
        // Returns false on the main thread so the caller carries on. Otherwise it posts r and
        // returns true, and the caller must return at once; r then runs the same method again on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        MainLooper.getInstance().post(r);
        return true;
    }

    public void showFloatBall() {
        if (offMain(this::showFloatBall)) return;
        // The flags are checked on the main thread, after any hop, so they are read when the ball
        // is actually shown.
        if (!isShowFloat || isClose || isGameClose) return;
        // Builds the ball lazily. init can still fail, for example with a destroyed activity, so
        // floatBall is checked again below.
        if (floatBall == null) init();
        if (floatBall != null) floatBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        if (offMain(this::hideFloatBall)) return;
        if (floatBall != null) floatBall.setVisibility(View.GONE);
    }

    /** 登出：隐藏浮标并关闭网页 */
    public void closeAllFloat() {
        hideFloatBall();
        // Only dismisses the dialog; the dialog and WebView are kept for reuse until
        // finishFloatBall.
        if (webDialog != null && webDialog.isShowing()) webDialog.dismiss();
    }

    /** activity 销毁：移除浮标和网页 */
    public void finishFloatBall() {
        closeAllFloat();
        removeIcon();
        // Clearing these references lets init and showWebDialog build fresh views for the next
        // activity instead of reusing ones tied to the destroyed window.
        floatBall = null;
        webDialog = null;
        webView = null;
        webActivity = null;
    }

    public void removeIcon() {
        // Detaches the icon from whatever parent it has, then forgets it, so a later call does
        // nothing.
        if (icon != null && icon.getParent() instanceof ViewGroup) ((ViewGroup) icon.getParent()).removeView(icon);
        icon = null;
    }

    public void showWebDialog(String url) {
        Activity activity = AwSDK.mActivity;
        if (Kits.Empty.check(url) || ContextUtil.isDestroy(activity)) return;
        // The dialog and WebView are built once per activity and then reused. They are rebuilt
        // when there is none yet, or when the current activity differs from the one they were made
        // for, since a dialog belongs to its activity's window.
        if (webDialog == null || webActivity != activity) {
            webActivity = activity;
            webView = new WebView(activity);
            WebViewSetup.setup(activity, webView);
            webDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "aw_DialogAppTheme"));
            webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            webDialog.setContentView(webView);
            // Dismissing the page brings the ball back, but only for a logged-in user.
            webDialog.setOnDismissListener(d -> {
                if (LoginManager.isLoggedIn) showFloatBall();
            });
            Window window = webDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.START);
                // The page covers the full width when full screen or in portrait. In landscape
                // otherwise it is a 375 dp panel at the start edge, for example 1031 px at density
                // 2.75.
                window.setLayout(isFullScreen || !Constants.IS_LANDSCAPE ? ViewGroup.LayoutParams.MATCH_PARENT
                        : DensityUtil.dip2px(375), ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // A new WebView has loaded nothing yet, so forgetting the old URL forces the load
            // below.
            webUrl = null;
        }
        // The page reloads only when the URL changes or isLastLoadFloatUrl was cleared, for
        // example on logout. Reopening the same URL keeps the page and its state.
        if (!isLastLoadFloatUrl || !url.equals(webUrl)) {
            webUrl = url;
            webView.loadUrl(url);
            isLastLoadFloatUrl = true;
        }
        // The ball is hidden while the page is shown; the dismiss listener shows it again.
        hideFloatBall();
        webDialog.show();
    }

    public void webViewReLoad() {
        if (webView != null) webView.reload();
    }

    /** 网页内充值平台币成功后刷新余额 */
    public void webViewCoinReLoad() {
        webViewReLoad();
    }
}
