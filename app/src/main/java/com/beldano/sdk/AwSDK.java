/*
 * A process-wide singleton facade the game calls into. Most methods log the call and hand the work
 * to one shared AwSDKImpl, some by posting it to the main looper first. Setter methods store
 * listeners in public static volatile fields, which AwSDKNotifier reads later to deliver results.
 * Several entry points depend on state held elsewhere: SplashDialog.splashDone for auth, WeChat
 * binding and order queries; a non-empty ApiClient.baseUrl for sharing; and ClickUtils.isFastClick
 * for payments. Activity lifecycle events reach the implementation through the onX methods.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.api.ApiClient;
import app.sdk.api.SdkApi;

import net.ApiException;

import java.util.ArrayList;

import app.dialog.NoticeDialog;
import app.dialog.RealNameDialog;
import app.dialog.SplashDialog;
import app.dialog.SwitchAccountDialog;

import app.jsbridge.AdHelper;
import app.jsbridge.AuthInfoStore;
import app.jsbridge.ShareHelper;

import app.sdk.AwSDKImpl;
import channel.ChannelConfig;

import callback.ResponseCallback;

public class AwSDK {

    /**
     * Shared static references that this class never assigns; bindWeChat reads mActivity when no
     * WeChat app id is configured.
     */
    public static Activity mActivity;
    public static Application mApplication;
    public static ViewGroup parentLayout;

    /**
     * Listener slots, each holding one listener, so a later setter call replaces the earlier one.
     * AwSDKNotifier reads them inside main-looper tasks; volatile makes a write on one thread
     * visible to those tasks.
     */
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile LoginListener mLoginListener;
    public static volatile PayListener mPayListener;
    public static volatile PayFinishListener mPayFinishListener;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile AwPrivacyListener awPrivacyListener;
    public static volatile UserAuthListener userAuthListener;
    public static volatile AwAdListener awAdListener;
    public static volatile GameUserDataCallback gameUserDataCallback;

    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback;
    public static volatile GameIssuedListener gameIssuedListener;
    public static volatile ShowAuthNameListener showAuthNameListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile ShowIndulgeHintListener showIndulgeHintListener;


    /**
     * Created when the class loads, so getInstance needs no locking and returns this same object
     * on every call.
     */
    private static final AwSDK M_AW_SDK = new AwSDK();

    /**
     * The single implementation object behind every delegating method; it is shared by all callers
     * because AwSDK itself is a singleton.
     */
    private static final AwSDKImpl awSdkImpl = new AwSDKImpl();

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    private AwSDK() {
    }

    /**
     * 隐私协议回调
     */
    public void init(Activity activity, AwPrivacyListener awPrivacyListener) {
        // Both arguments are dereferenced for the log line, so a null activity or listener throws
        // NullPointerException here, before anything is stored or posted.
        LogTool.w("aw_method" + awPrivacyListener.toString() + "  " + activity.getClass().getName());
        // Stored before the init task is posted, so the listener is already in place when
        // notifyAwPrivacy runs.
        AwSDK.awPrivacyListener = awPrivacyListener;
        // initSdk runs later on the main looper, not inside this call.
        MainLooper.getInstance().post(() -> awSdkImpl.initSdk(activity));
    }

    public void startLogin() {
        LogTool.w("aw_method");
        // startLogin and fastLogin differ only in splashPaused: false here, true in fastLogin.
        // Both mark the splash as started and make the same login call.
        SplashDialog.splashStarted = true;
        SplashDialog.splashPaused = false;
        awSdkImpl.login();
    }

    public void fastLogin() {
        LogTool.w("aw_method");
        SplashDialog.splashStarted = true;
        SplashDialog.splashPaused = true;
        awSdkImpl.login();
    }

    public void setLoginListener(LoginListener loginListener) {
        LogTool.w("aw_method");
        // Handed to the impl rather than stored in AwSDK.mLoginListener directly.
        awSdkImpl.setLoginListener(loginListener);
    }

    public void pay(PayData payData) {
        LogTool.w("aw_method");
        // When ClickUtils.isFastClick(1000) reports a repeat, the payment is dropped with only a
        // log line; no pay listener is told.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        // The payment itself starts on the main looper after this method returns.
        MainLooper.getInstance().post(() -> awSdkImpl.pay(payData));
    }

    public void setPayListener(PayListener payListener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(payListener);
    }

    public void setPayFinishListener(PayFinishListener mPayFinishListener) {
        LogTool.w("aw_method");
        // Stored directly; AwSDKNotifier.payFinishListener reads this field.
        AwSDK.mPayFinishListener = mPayFinishListener;
    }

    /**
     * 获取设备码
     */
    public void setDeviceCodeCallback(DeviceCodeCallback callback) {
        AwSDK.deviceCodeCallback = callback;
    }

    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        AwSDK.awAdListener = awAdListener;
    }

    public void initApplication(Application mApplication) {
        LogTool.w("aw_method");
        // The parameter shadows the static mApplication field and is only passed on, so
        // AwSDK.mApplication is not set here.
        awSdkImpl.initApplication(mApplication);
    }

    /**
     * activity 生命周期
     */
    public void onCreate(Activity activity) {
        LogTool.v("aw_method");
        // Lifecycle hooks map onto impl calls with different names: onStart to showDockingView,
        // onResume to onWindowReady, onDestroy to releaseActivity. They log at verbose level,
        // unlike the other entry points.
        awSdkImpl.setupActivity(activity);
    }

    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onWindowReady(activity);
    }

    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityPaused(activity);
    }

    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.releaseActivity(activity);
    }

    public void onStart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.showDockingView(activity);
    }

    public void onStop(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityStopped(activity);
    }

    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
        awSdkImpl.onNewIntent(intent);
    }

    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityRestarted(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Logged under the "aw_dialog" tag with the focus flag, not under "aw_method".
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        awSdkImpl.onActivityResult(requestCode, resultCode, data);
    }

    public void exit(Activity activity, ExitListener exitListener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, exitListener);
    }

    public void logout() {
        LogTool.w("aw_method");
        awSdkImpl.logout();
    }

    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        // Goes straight to the dialog's static method, without the impl.
        SwitchAccountDialog.showSwitchAccount();
    }

    public void exchangeGameProp(String gamePropId, ExchangeGamePropCallback callback) {
        LogTool.w("aw_method");
        awSdkImpl.exchangeGameProp(gamePropId, callback);
    }

    /**
     * 获取渠道号
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        // A fixed literal, whatever the channel configuration; getRealChannelId returns the
        // configured value.
        return "sdkaw";
    }

    /**
     * 获取渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        // Read from ChannelConfig at call time, so it reflects whatever has been assigned there by
        // then.
        return ChannelConfig.channelType;
    }

    /**
     * 获取真实的渠道号
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        return ChannelConfig.realChannelId;
    }

    /**
     * 分享文本
     */
    public void shareText(Activity activity, String text, String title) {
        LogTool.w("aw_method");
        // Sharing is refused until ApiClient.baseUrl holds a non-empty value; the call only logs
        // and returns.
        if (Kits.Empty.check(ApiClient.baseUrl)) {
            LogTool.w("Api待初始化");
            return;
        }
        // The text goes to the fixed "weixin" target.
        app.jsbridge.ShareHelper.shareToApp(activity, "weixin", text);
    }

    public void weChatShareUrl(Activity activity, String title, String desc, String shareUrl, int type) {
        LogTool.w("aw_method");
        // Same readiness check as shareText: nothing is shared before the API base URL is set.
        if (Kits.Empty.check(ApiClient.baseUrl)) {
            LogTool.w("Api待初始化！");
            return;
        }
        app.jsbridge.ShareHelper.shareUrl(activity, shareUrl, title, desc, type);
    }

    public void weChatSharePicture(Activity activity, Bitmap bitmap, String url, int type) {
        LogTool.w("aw_method");

        if (Kits.Empty.check(ApiClient.baseUrl)) {
            LogTool.w("Api待初始化！");
            return;
        }
        // Only the case with both sources missing is rejected. When both are given, the bitmap
        // wins and the url is ignored: a non-null bitmap plus any url takes the shareBitmap
        // branch.
        if (bitmap == null && Kits.Empty.check(url)) {
            LogTool.w("Bitmap 和 url都为空！");
            return;
        }
        if (bitmap != null) {
            ShareHelper.shareBitmap(activity, bitmap, type);
        } else {
            app.jsbridge.ShareHelper.shareImageUrl(activity, url, type);
        }
    }

    public void shareDY(ArrayList<String> imageList, int duration) {
        LogTool.w("aw_method");
        // The image list and duration are captured by the lambda and used when the posted task
        // runs.
        MainLooper.getInstance().post(() -> awSdkImpl.shareToDouyin(imageList, duration));
    }

    public void hintFloatBall() {
        LogTool.w("aw_method");
        // Posted to the main looper; hintFloatBall hides the ball and showFloatBall calls
        // resumeFloatBall.
        MainLooper.getInstance().post(awSdkImpl::hideFloatBall);
    }

    public void showFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::resumeFloatBall);
    }

    public void adReport(AdReportData adReportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportAd(adReportData);
    }

    public void gameReport(GameReportData gameReportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportGameData(gameReportData);
    }

    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        // Read by AwSDKNotifier.notifyGameIssued, which passes the issued JSON to this listener.
        AwSDK.gameIssuedListener = gameIssuedListener;
    }

    /**
     * 保存用户数据
     */
    public void saveUserGameData(String json) {
        LogTool.w("aw_method");
        awSdkImpl.saveUserGameData(json);
    }

    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.w("aw_method");
        // Nothing is returned; the impl receives the callback. AwSDKNotifier.notifyGameUserInfo
        // delivers data to whatever AwSDK.gameUserDataCallback holds.
        awSdkImpl.setGameUserDataCallback(callback);
    }

    /**
     * 保存游戏配置数据
     */
    public void saveGameConfigData(String key, String json) {
        LogTool.w("aw_method");
        // Saves the JSON under the given key, and getGameConfigData loads by that same key.
        awSdkImpl.saveGameConfig(key, json);
    }

    public void getGameConfigData(String key, GameConfigDataCallback callback) {
        LogTool.w("aw_method");
        // The result is delivered through the callback rather than returned.
        awSdkImpl.loadGameConfig(key, callback);
    }

    /**
     * 显示隐私协议
     */
    public void showAgreementDialog(String type) {
        LogTool.w("aw_method");
        awSdkImpl.openLegalPage(type);
    }

    /**
     * 模拟器检测
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        // Synchronous, unlike most entry points: the answer comes straight from the impl on the
        // calling thread.
        return awSdkImpl.checkEmulator(activity);
    }

    public void bindWeChat(BindWeChatListener bindWeChatListener) {
        LogTool.w("aw_method");
        // Stored before the readiness checks, so the listener is replaced even when the call
        // returns early.
        AwSDK.bindWeChatListener = bindWeChatListener;
        // Before the splash finishes, the user sees a wait toast and no binding starts.
        if (!SplashDialog.splashDone) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        // When LoginManager.checkLogin returns true, binding stops here.
        if (app.jsbridge.LoginManager.checkLogin()) return;
        // With an empty WX_APP_ID, authorisation goes through SdkApi.share with mActivity;
        // otherwise the share package's ShareHelper authorises directly.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkApi.share(mActivity, "authorize");
        } else {
            share.ShareHelper.authorize();
        }
    }

    public void showWebViewDialog(String url) {
        LogTool.w("aw_method");
        // The URL is opened in a floating web page by a task on the main looper.
        MainLooper.getInstance().post(() -> awSdkImpl.openFloatWebPage(url));
    }

    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        AwSDK.userAuthListener = userAuthListener;
    }

    public void showAuthNameDialog() {
        LogTool.w("aw_method");
        // Shows the dialog through its static method, without the impl.
        RealNameDialog.showRealNameDialog();
    }

    public void applyAuthName(Activity activity, String name, String idNumber) {
        LogTool.w("aw_method");
        // Before the splash is done the request is ignored, and no callback exists to report it.
        if (!SplashDialog.splashDone) return;
        SdkApi.certification(activity, name, idNumber, new ResponseCallback<AuthNameBean>() {
            @Override
            public void onSuccess(AuthNameBean info) {
                super.onSuccess(info);
                // With a non-null info and data body, the auth fields are cached in AuthInfoStore,
                // the float ball's web view is reloaded and a success toast is shown. A null info
                // or data does nothing.
                if (info != null) {
                    AuthNameBean.DataBean data = info.data;
                    if (data != null) {
                        AuthInfoStore.saveAuthInfo(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                        FloatBallHelper.get().webViewReLoad();
                        ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                    }
                }
            }
        });
    }


    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }

    public void setShowAuthNameListener(ShowAuthNameListener showAuthNameListener) {
        LogTool.w("aw_method");
        AwSDK.showAuthNameListener = showAuthNameListener;
    }

    public void setShowIndulgeHintListener(ShowIndulgeHintListener showIndulgeHintListener) {
        LogTool.w("aw_method");
        AwSDK.showIndulgeHintListener = showIndulgeHintListener;
    }

    public void queryGameIndent(String indentId, GameIndentListener gameIndentListener) {
        LogTool.w("aw_method");
        // Result codes: 0 when the SDK is not ready or the request fails, 1 when the order status
        // is non-zero, 2 otherwise. The listener is called directly, so a null listener throws.
        if (!SplashDialog.splashDone) {
            gameIndentListener.onResult(0);
            return;
        }
        SdkApi.queryGameIndent(indentId, new ResponseCallback<IndentStatusBean>() {
            @Override
            public void onSuccess(IndentStatusBean info) {
                super.onSuccess(info);
                if (info != null) {
                    IndentStatusBean.DataBean data = info.data;
                    // Example: status 3 gives 1. Status 0, a missing data body or a null info each
                    // fall through to 2.
                    if (data != null && data.status != 0) {
                        gameIndentListener.onResult(1);
                        return;
                    }
                }
                gameIndentListener.onResult(2);
            }

            @Override
            public void onFailure(ApiException exception) {
                // 请求失败
                gameIndentListener.onResult(0);
            }
        });
    }

    public void setReportGameId(String reportGameId) {
        LogTool.w("aw_method reportGameId：" + reportGameId);
        // A null id is ignored and the previous REPORT_GAME_ID stays; an empty string is stored as
        // given.
        if (reportGameId == null) {
            return;
        }
        Constants.REPORT_GAME_ID = reportGameId;
    }

    public void loadAd(Activity activity, String positionId) {
        LogTool.w("aw_method", positionId);
        // loadAd and showAd share AdHelper.handleAd and differ only in the flag: true for load,
        // false for show.
        AdHelper.handleAd(activity, positionId, true);
    }

    public void showAd(Activity activity, String positionId) {
        LogTool.w("aw_method", positionId);
        AdHelper.handleAd(activity, positionId, false);
    }

    public void enterGameMain() {
        LogTool.w("aw_method");
        // Tells NoticeDialog that the game has entered its main screen.
        NoticeDialog.onGameMainEntered();
    }

    public void indentCheck(String amount, IndentCheckListener indentCheckListener) {
        LogTool.w("aw_method");
        // The amount is passed as a string, and the listener goes straight to SdkApi, which
        // reports the result.
        SdkApi.checkIndent(amount, indentCheckListener);
    }
}
