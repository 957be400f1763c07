/*
 * Holds the global login flags and the moves between logged out and logged in: startup auto login,
 * choosing a login dialog, token refresh, logout and saving a successful session. autoLoginIfReady
 * waits on SplashDialog's flags, then either registers a visitor or calls autoLogin, which tries a
 * stored token first and otherwise a visitor registration, a login dialog or WeChat login.
 * saveLoginState sets isLoggedIn and starts post-login work; logout clears it together with static
 * fields of several dialogs, wipes MMKV and reopens the login dialog.
 */
package app.jsbridge;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.api.ApiClient;
import app.sdk.api.SdkApi;
import callback.ResponseCallback;
import channel.ChannelConfig;
import app.dialog.AlreadyLoginDialog;
import app.dialog.FastLoginDialog;
import app.dialog.IndulgeHintDialog;
import app.dialog.LoginDialog;
import app.dialog.NoticeDialog;
import app.dialog.RankingManager;
import app.dialog.RealNameDialog;
import app.dialog.SplashDialog;
import app.dialog.VersionUpdateDialog;
import net.ApiException;
import page.ActivityStack;
import app.socket.SocketMessageHandler;
import share.ShareHelper;

public class LoginManager {

    /** 是否已登录 */
    public static volatile boolean isLoggedIn = false;

    /** 是否启用内置登录界面 */
    public static volatile boolean isLoginUiEnabled = false;

    /**
     * Seconds since the epoch at the last saveLoginState call, taken from milliseconds divided by
     * 1000; it stays 0 until the first login.
     */
    public static volatile long lastLoginTime = 0;

    /** 是否以游客身份登录 */
    public static volatile boolean isVisitor = false;

    /**
     * 尝试自动登陆
     */
    public static void autoLogin() {
        MainLooper.getInstance().post(() -> {
            //有token就登陆
            String token = MMKVUtils.getLocalToken();
            // A stored token always wins: token login is tried whatever isLoginUiEnabled says.
            if (!Kits.Empty.check(token)) {
                loginWithToken(AwSDK.mActivity, token);
                return;
            }
            //没有token，如果客户没有启用内置登录流程（显示登录弹窗），直接走用户自定义登录
            if (isLoginUiEnabled) {
                // The visitor shortcut needs isVisitor to be true and
                // Constants.OAID_IS_RANDOM_CREATE to be false; the last argument, true, makes a
                // failed registration reopen the login dialog.
                if (isVisitor && !Constants.OAID_IS_RANDOM_CREATE) {
                    //游客登录直接走
                    LoginHelper.register(null, null, null, null, "LOGIN_VISITOR", true);
                    return;
                }
                showLoginDialog(AwSDK.mActivity);
            } else {
                ShareHelper.startWeChatLogin();
            }
        });
    }

    /**
     * 显示登录弹窗：有历史账号显示快捷登录，否则显示登录界面
     * @param activity
     */
    public static void showLoginDialog(Activity activity) {
        // The progress dialog is closed even when a guard below then returns.
        ProgressDialogUtil.getInstance().close();
        if (!SplashDialog.splashDone) {
            LogTool.e("SDK_IS_READY false!");
            return;
        }
        if (!isLoginUiEnabled) {
            return; //客户自定义登录流程直接返回
        }
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(MMKVUtils.getUserInfoList())) {
                new FastLoginDialog().showLoginDialog(activity);
            } else {
                new LoginDialog().showLoginDialog(activity);
            }
        });
    }

    /**
     * @return 未登录时提示并登出，返回true
     */
    public static boolean checkLogin() {
        // A missing token or a cleared isLoggedIn both count as logged out; true is returned only
        // after the toast and forceLogout, so callers just stop.
        if (Kits.Empty.check(MMKVUtils.getToken()) || !isLoggedIn) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            forceLogout();
            return true;
        }
        return false;
    }

    /**
     * 开屏完成后自动登陆
     */
    public static void autoLoginIfReady() {
        //开屏未完成，开屏被取消
        if (!SplashDialog.splashDone || !SplashDialog.splashStarted || SplashDialog.splashCancelled) {
            return;
        }
        // Stores isLoginUiEnabled into splashCancelled, so with the built-in UI on, any later call
        // returns at the guard above.
        SplashDialog.splashCancelled = LoginManager.isLoginUiEnabled;

        if (isLoggedIn) {
            // An existing session is closed with logout type 1 before the new login starts.
            logout(1);
        }

        if (SplashDialog.splashPaused) {
            //游客登录
            LoginHelper.register(null, null, null, null, "LOGIN_VISITOR", true);
        } else {
            autoLogin(); //有token自动登录，否则弹登录弹窗
        }
    }

    /**
     * token登录
     *
     * @param activity
     * @param token
     */
    public static void loginWithToken(Activity activity, String token) {
        ProgressDialogUtil.getInstance().show(activity);
        SdkApi.refreshToken(token, new ResponseCallback<LoginResultBean>() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                super.onSuccess(loginResultBean);
                saveLoginState(loginResultBean.data);
                ChannelConfig.reportLogin("LOGIN_TOKEN");
                // With the built-in UI off, the float ball and auth info are handled here; with it
                // on, AlreadyLoginDialog is shown instead.
                if (!isLoginUiEnabled) {
                    //客户手动登录流程
                    FloatBallHelper.get().showFloatBall();
                    AuthInfoStore.refresh();
                } else {
                    //显示已登录弹窗流程
                    new AlreadyLoginDialog().showDialog(activity);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // When Constants.IS_TD is set, a failed refresh only closes the progress dialog
                // and notifies the refresh-token-fail listener, with no logout; otherwise default
                // handling runs and every code except 401 forces a logout.
                if (Constants.IS_TD) {
                    ProgressDialogUtil.getInstance().close();
                    AwSDKNotifier.notifyRefreshTokenFailListener();
                    return;
                }
                super.onFailure(e);
                if (e.getCode() != 401) {
                    forceLogout();
                }
            }
        });
    }

    /**
     * 登出逻辑
     *
     */
    public static void logout(int type) {
        // Before splash completes, logout does nothing at all, so isLoggedIn and stored data stay
        // as they were.
        if (!SplashDialog.splashDone) {
            return; //开屏未完成，跳过
        }

        // Resets static state held by dialogs and helpers so the next account starts from
        // defaults.
        VersionUpdateDialog.checkingVersion = false;
        NoticeDialog.isInGame = false;
        RankingManager.suppressed = false;
        NoticeDialog.notices = null;
        RankingManager.rankingList = null;
        RealNameDialog.pendingShow = false;
        IndulgeHintDialog.pendingShow = false;
        NoticeDialog.isReady = false;
        FloatBallHelper.isLastLoadFloatUrl = false;
        Constants.REPORT_GAME_ID = "";
        isLoggedIn = false;

        //mmkv
        MMKVUtils.logOut();
        // AuthInfoStore is refreshed after MMKV is cleared; listeners then get a null user with
        // the type, which is 1 from autoLoginIfReady and 2 from forceLogout.
        AuthInfoStore.refresh();
        //回调
        AwSDKNotifier.notifyUserInfo(null, type);

        MainLooper.getInstance().post(() -> {
            ActivityStack.closeAll();
            FloatBallHelper.get().closeAllFloat();

            Activity activity = AwSDK.mActivity;
            // If the host activity is destroyed, pages and floats are still closed but no login
            // dialog is shown.
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            showLoginDialog(activity);
        });
    }

    public static void forceLogout() {
        //强制登出
        logout(2);
    }

    /**
     * 登录成功
     *
     * @param data
     */
    public static void saveLoginState(LoginResultBean.DataBean data) {
        lastLoginTime = System.currentTimeMillis()/1000;
        //用户信息
        MMKVUtils.saveUserInfo(data, 1);
        ApiClient.userId = data.account;
        //登录状态
        isLoggedIn = true;
        //悬浮球
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;
        // With the session saved, SDK init, the version check, the server-entry report and the
        // recharge-gear fetch start in this order.
        SdkApi.init();
        VersionUpdateDialog.startCheckVersion();
        SocketMessageHandler.reportEnterServer();
        SdkApi.fetchRechargeGears(false);
    }
}
