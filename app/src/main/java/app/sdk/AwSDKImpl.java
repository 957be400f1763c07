/*
 * SDK facade that the host game calls into. It hands each call on to helper classes for channel
 * setup, login, payment, float ball, dialogs and socket requests, and it keeps most state in
 * static fields of AwSDK and Constants. initSdk is the activity entry point: it runs
 * initApplication once per process, reads the app id and key from manifest meta-data, prepares the
 * API client, starts crash capture and asks for the SDK config 2.5 s later. Two volatile flags
 * make application setup and activity setup run only once. The game-data methods store their
 * callback in AwSDK before sending the socket request, and each call replaces the callback stored
 * before it.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.sdk.api.ApiClient;
import app.sdk.api.SdkApi;
import app.sdk.api.SdkSetup;

import app.socket.SocketMessageHandler;

import app.dialog.AgreementDialog;
import app.dialog.ConfigFailureHandler;
import app.dialog.ExitDialog;
import app.dialog.PayDialog;
import app.dialog.PayResultPoller;

import app.jsbridge.ConfigManager;
import app.jsbridge.InitHelper;
import app.jsbridge.LoginManager;
import app.jsbridge.WebViewSetup;

import app.lifecycle.ActivityHelper;
import app.lifecycle.LoginState;

import app.douyin.DouyinApiHolder;

import wxpay.CoinRechargeBus;

import page.ActivityStack;

import channel.ChannelConfig;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;

/** SDK 门面 */
public class AwSDKImpl {

    /**
     * Set on the first initApplication call; later calls still run the WebView directory step and
     * skip everything after it.
     */
    public static volatile boolean sInitialized;
    /**
     * Set by initSdk, so activity-level setup runs once per process even when several activities
     * call it.
     */
    public static volatile boolean sActivityInitialized;

    /**
     * A non-empty sCustomAppId makes initSdk use these two values instead of the manifest's
     * AW_APP_ID and AW_APP_KEY; the key is copied even when it is empty.
     */
    public static String sCustomAppId;
    public static String sCustomAppKey;

    /**
     * Registered as the activity lifecycle callbacks in initApplication and unregistered in
     * releaseActivity.
     */
    public final LoginState lifecycleTracker = new LoginState();

    public void initApplication(Application mApplication) {
        // From API 28, each non-default process needs its own WebView data directory, and the
        // suffix must be set before that process creates any WebView; that is why it runs ahead of
        // the one-shot guard.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Kits.Package.getProcessName(mApplication);
            if (!mApplication.getPackageName().equals(processName)) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName); //指定不同的数据目录
            }
        }
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        AwSDK.mApplication = mApplication;
        // Channel setup runs in the order core, storage, network, and MMKV is initialised before
        // the prefetch starts and before the tracker is registered.
        ChannelConfig.setupCore();
        ChannelConfig.setupStorage();
        ChannelConfig.setupNetwork();
        MMKV.initialize(mApplication);
        startPrefetch();
        mApplication.registerActivityLifecycleCallbacks(lifecycleTracker);
    }

    /** 后台获取广告标识和对外 IP，最多重试 10 次 */
    private void startPrefetch() {
        // Runs on the network executor, so the blocking ad-id and IP lookups stay off the caller's
        // thread.
        AppExecutors.getInstance().networkIO().execute(() -> {
            // 获取广告ID
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
            LogTool.e("adid:" + Constants.ADID);
            // An empty id, or one that starts with eight zeros, is kept as an empty string.
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) {
                Constants.ADID = "";
            }
            // 获取ip
            for (int i=0;i<10;i++) {
                //获取ipv4
                if (Kits.Empty.check(Constants.IPV4)) {
                    Constants.IPV4 = HttpUtil.getNetExtraNetIpAddress("http://4.ipw.cn");
                    if (!Kits.Empty.check(Constants.IPV4)) {
                        LogTool.d("IPV4：" + Constants.IPV4);
                    }
                }
                //获取ipv6
                if (Kits.Empty.check(Constants.IPV6)) {
                    Constants.IPV6 = HttpUtil.getNetExtraNetIpAddress("http://6.ipw.cn");
                    if (!Kits.Empty.check(Constants.IPV6)) {
                        LogTool.d("IPV6：" + Constants.IPV6);
                    }
                }
                // The loop stops as soon as both are set; an address still empty after 10 rounds
                // stays empty.
                if (!Kits.Empty.check(Constants.IPV4) && !Kits.Empty.check(Constants.IPV6)) {
                    break;
                }
            }
        });
    }

    public void logout() {
        SdkApi.logout(4);
    }

    public void resumeFloatBall() {
        // The game-closed flag is cleared before showing, the reverse of what hideFloatBall does.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    //已登录且有缓存时直接回传用户信息，否则在主线程继续处理
    public void login() {
        // If the flag is set but no user info is cached, the call falls through to the same
        // auto-login path as a user who is not logged in.
        if (LoginManager.isLoggedIn) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (userInfo != null) {
                AwSDKNotifier.notifyUserInfo(userInfo, 0);
                return;
            }
        }
        // Posted to the main looper, so login returns before auto-login runs.
        MainLooper.getInstance().post(LoginManager::autoLoginIfReady);
    }

    /**
     * Called by both initSdk and showDockingView, so every activity handed to them gets the share
     * and recharge helpers attached.
     */
    public final void initActivityModules(Activity activity) {
        DouyinApiHolder.attach(activity);
        CoinRechargeBus.attach(activity);
        // 回调时重新隐藏底部导航栏
        ActivityHelper.observe(activity, orientation -> SystemBarUtil.hideAllBottomUIMenu(activity));
    }

    public void setupActivity(Activity activity) {
        ChannelConfig.attachActivity(activity);
        ActivityStack.push();
    }

    /** 检测模拟器 */
    public boolean checkEmulator(Activity activity) {
        return EmulatorDetectUtil.a(activity);
    }

    //打开用户协议、隐私政策和儿童隐私页面
    public void openLegalPage(String type) {
        // Only a non-empty type reaches the switch, and a value matching none of the three cases
        // opens no dialog.
        if (!Kits.Empty.check(type)) {
            switch (type) {
                case "AGREEMENT":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.AGREEMENT_URL);
                    break;
                case "PRIVACY":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.PRIVACY_URL);
                    break;
                case "CHILDREN":
                    AgreementDialog.showAgreement(AwSDK.mActivity, Constants.CHILDREN_URL);
                    break;
            }
        }
    }

    //释放activity
    public void releaseActivity(Activity activity) {
        // Teardown runs in the order socket, activity stack, float ball, lifecycle tracker.
        SocketMessageHandler.disconnectSocket();
        ActivityStack.clear();
        FloatBallHelper.get().finishFloatBall();
        // A failure while unregistering is only logged, so releaseActivity never throws from this
        // step.
        try {
            Application mApplication = AwSDK.mApplication;
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(lifecycleTracker);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public void onWindowReady(Activity activity) {
        // The system bars are hidden at once, while the order query below waits.
        SystemBarUtil.hideAllBottomUIMenu(activity);
        ChannelConfig.attachActivityUi(activity);
        //请求订单接口
        MainLooper.getInstance().postDelayed(() -> {
            // userId is read when the 3500 ms delay ends, not when the task is posted, so a user
            // who logs in within 3.5 s still gets the pay status query.
            if (Kits.Empty.check(ApiClient.userId)) {
                return;
            }
            PayResultPoller.queryPayStatus();
        }, 3500);
    }

    public void showDockingView(Activity mActivity) {
        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
        // Both the permission flag and a cached SDK config are needed; without either, the method
        // logs and leaves the AwSDK activity fields untouched.
        if (!PermissionsUtil.hasPermission || sdkConfig == null) {
            LogTool.e("");
            return;
        }
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        initActivityModules(mActivity);
        // The held float ball is cleared before init, so init does not start from the previous
        // activity's instance.
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        // The docking view appears only when is_docking is 0.
        if (sdkConfig.is_docking == 0) {
            new DockingView(mActivity).show();
        }
    }

    //浮标内打开对应的网页
    public void openFloatWebPage(String type) {
        String url = FloatBallHelper.getUrl(type);
        // A type for which FloatBallHelper returns no URL opens nothing.
        if (!Kits.Empty.check(url)) {
            FloatBallHelper.get().showWebDialog(url);
        }
    }

    public void setLoginListener(LoginListener mLoginListener) {
        // Both listeners live in static AwSDK fields, so the most recent setter call wins.
        AwSDK.mLoginListener = mLoginListener;
    }

    public void setPayListener(PayListener mPayListener) {
        AwSDK.mPayListener = mPayListener;
    }

    public void initSdk(Activity mActivity) {
        if (sActivityInitialized) {
            return;
        }
        // The flag is set before the work below, so a failure partway through is not retried by a
        // later call.
        sActivityInitialized =true;
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();

        //注册渠道初始化
        initApplication(mActivity.getApplication());
        //横竖屏
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);
        //获取渠道信息
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        // A non-empty custom id replaces both the id and the key; an empty one keeps the meta-data
        // values.
        if (!TextUtils.isEmpty(sCustomAppId)) {
            Constants.APP_ID = sCustomAppId;
            Constants.APP_KEY = sCustomAppKey;
        }
        // A non-empty key is logged only as ***.
        LogTool.e("APP_ID:" + Constants.APP_ID + "，APP_KEY:" + (TextUtils.isEmpty(Constants.APP_KEY) ? "" : "***") + "，CHANNEL_ID:" + ChannelConfig.channelId + "，切换IP:"+Constants.IS_SWITCH_IP);
        // The client is prepared only after the id and key are settled, and crash capture and
        // SdkSetup follow it.
        ApiClient.prepare();
        //开启崩溃日志捕获
        CrashHandler.getInstance().init();
        SdkSetup.start();
        //activity初始化
        initActivityModules(mActivity);
        InitHelper.init(mActivity);

        // 延迟加载配置信息
        MainLooper.getInstance().postDelayed(() -> ConfigManager.requestSdkConfig(false, null), 2500);
    }

    public void pay(PayData data) {
        // An empty payment-type list stops the payment and shows the config failure handler on the
        // main thread.
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            ConfigFailureHandler.showOnMainThread();
            return;
        }
        // When checkLogin returns true, no payment dialog opens.
        if (LoginManager.checkLogin()) {
            return;
        }
        try {
            // "6.00" gives 6.0; a null or non-numeric amount throws, the exception is swallowed,
            // amountDouble stays as it was, and the dialog still opens.
            data.setAmountDouble(Double.parseDouble(data.amount));
        } catch (Exception ignored) {
        }
        new PayDialog().showPayDialog(data);
    }


    public void exit(Activity activity, ExitListener listener) {
        // Posted to the main looper, so exit can be called from any thread.
        MainLooper.getInstance().post(() -> new ExitDialog().showExitDialog(activity, listener));
    }
    

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the WebView handler first; only the unknown-app install request
        // code goes on to the APK checks.
        WebViewSetup.handleResult(requestCode, resultCode, intent);
        // 处理8.0以上及以下的安装
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apk_file_path = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apk_file_path)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }

            // An APK that fails the integrity check is not installed, and nothing is logged here.
            if (!InstallApkUtil.apkIsIntact(activity, apk_file_path)) {
                return;
            }

            File apk_file = new File(apk_file_path);
            // From API 26 the app must be allowed to install unknown apps; without that the
            // install is skipped with a log and no prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0判断是否有安装未知来源权限
                boolean installAllowed = activity.getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    InstallApkUtil.installApk(activity, apk_file);
                }else {
                    LogTool.e("没有安装未知来源应用权限");
                }
            } else {
                InstallApkUtil.installApk(activity, apk_file);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Set on every focus change, whether focus is gained or lost.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            // The stack restore and the bar hiding run only when focus is gained.
            ActivityStack.restore();
            //hide system ui
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    public void reportAd(AdReportData data) {
        // Ads are reported only while client ad reporting is switched on in config.
        if (ConfigManager.isClientAdReport) {
            SocketMessageHandler.reportAd(data);
        }
    }

    public void reportGameData(GameReportData data) {
        // Unless role reporting is on, the server and role ids are blanked before sending.
        if (!ConfigManager.isRoleReport) {
            // The caller's object is changed in place, so the blank ids stay on it after the call.
            data.serverId = "";
            data.roleId = "";
        }
        SocketMessageHandler.reportGameEvent(data);
    }

    public void saveUserGameData(String json) {
        SocketMessageHandler.saveUserInfo(json);
    }

    public void setGameUserDataCallback(GameUserDataCallback gameUserDataCallback) {
        // Stored before the request is sent, so the stored callback is already in place when the
        // request goes out.
        AwSDK.gameUserDataCallback = gameUserDataCallback;
        SocketMessageHandler.requestGameUserInfo();
    }

    public void saveGameConfig(String key, String json) {
        SocketMessageHandler.saveGameConfig(key, json);
    }

    public void loadGameConfig(String key, GameConfigDataCallback gameConfigDataCallback) {
        // Replaces any callback stored by an earlier loadGameConfig call, whatever key that call
        // used.
        AwSDK.gameConfigDataCallback = gameConfigDataCallback;
        SocketMessageHandler.getGameConfig(key);
    }

    public void exchangeGameProp(String key, ExchangeGamePropCallback exchangeGamePropCallback) {
        // As with the other game-data calls, the callback is stored first and then the request
        // goes through the socket handler.
        AwSDK.exchangeGamePropCallback = exchangeGamePropCallback;
        SocketMessageHandler.sendExchangeProp(key);
    }

    /** 标记游戏已关闭浮标并隐藏浮标 */
    public void hideFloatBall() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * 分享图片到抖音
     * @param imageList 图片文件路径
     * @param duration 时长
     */
    public void shareToDouyin(ArrayList<String> imageList, int duration) {
        // The share is dropped unless the Douyin holder is enabled.
        if (DouyinApiHolder.enabled) {
            DouyinApiHolder.shareImages(imageList, duration);
        }
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityRestarted(Activity activity) {
    }
}
