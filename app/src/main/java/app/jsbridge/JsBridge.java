/*
 * Exposes methods that JavaScript in a WebView calls through @JavascriptInterface, and turns page
 * requests into SDK actions: sharing, coin recharge, opening a browser, another app or a WeChat
 * mini program, account dialogs, float-ball visibility, event storage and syncing user fields into
 * MMKV. Android runs these methods on a WebView background thread. Every call that opens a dialog
 * or depends on login is therefore posted to MainLooper, while sharing, toasts, recharge and
 * storage run directly on the calling thread. Login-dependent actions first call
 * LoginManager.checkLogin, and user data is shared with LoginHelper and LoginManager through
 * MMKVUtils.getUserInfo and saveUserInfo.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.sdk.api.SdkApi;
import callback.ResponseCallback;
import app.dialog.AccountAliasDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.DeviceInfoDialog;
import app.dialog.PasswordChangeDialog;
import app.dialog.SwitchAccountDialog;

public class JsBridge {

    /**
     * Host Activity for sharing, browser and app launches, mini programs and the progress dialog;
     * nothing in this class sets it except the one-argument constructor, so it stays null after
     * the no-argument one unless assigned from outside.
     */
    public Activity activity;

    public JsBridge() {

    }

    public JsBridge(Activity context) {
        activity = context;
    }

    /**
     * 分享到微信
     *
     * @param url     链接地址
     * @param title   标题
     * @param content 描述
     * @param scene   分享场景
     */
    @JavascriptInterface
    public void weChatShareUrl(String url, String title, String content, int scene) {
        LogTool.d("aw_h5js", url);
        ShareHelper.shareUrl(activity, url, title, content, scene);
    }

    /**
     * 分享到微信（图片）
     *
     * @param imgurl 图片链接地址
     * @param scene  分享场景
     */
    @JavascriptInterface
    public void weChatSharePicture(String imgurl, int scene) {
        LogTool.d("aw_h5js", imgurl);
        ShareHelper.shareImageUrl(activity, imgurl, scene);
    }

    /**
     * 充值
     *
     * @param rechargePayInfo 充值信息（json）
     */
    @JavascriptInterface
    public void awCoinRecharge(String rechargePayInfo) {
        LogTool.d("aw_h5js", rechargePayInfo);
        // Returns early when ClickUtils.isFastClick(1000) reports a repeat call, so a double tap
        // in the page doesn't send two pay requests.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        // With no stored user the whole recharge is ignored, and no message goes back to the page.
        LoginResultBean.DataBean userBean = MMKVUtils.getUserInfo();
        if (userBean != null) {
            PayData payData = null;
            // A parse exception is only logged; payData stays null and the null check below ends
            // the call.
            try {
                payData = FastJsonUtils.toObj(rechargePayInfo, PayData.class);
            } catch (Exception e) {
                LogTool.e(e);
            }
            if (payData == null) {
                LogTool.e("payData is null!");
                return;
            }
            // These three fields are always overwritten after parsing, so any values the page's
            // JSON sent for them are replaced: the unit becomes CNY, the H5 flag is set and
            // site_uid comes from the stored account.
            payData.amount_unit = "CNY";
            payData.setH5(true);
            payData.site_uid = userBean.account;
            String payMethod = payData.getPayType();
            // Only the exact string "PAY_WEIXIN" takes the WeChat route, and every other pay type
            // is sent as Alipay; in either branch, if the matching app isn't installed, SdkApi.pay
            // isn't called and nothing is reported back.
            if (payMethod.equals("PAY_WEIXIN")) {
                if (Kits.Package.isWXInstalled()) {
                    // 微信支付
                    SdkApi.pay(payMethod, payData);
                }
            } else {
                if (Kits.Package.isAliPayInstalled()) {
                    // 支付宝支付
                    SdkApi.pay(payMethod, payData);
                }
            }
        }
    }

    /**
     * 打开浏览器
     *
     * @param url 地址
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.d("aw_h5js", url);
        // Posted so the browser is started from the main thread rather than the bridge thread;
        // startApplication and startMiniProgram do the same.
        MainLooper.getInstance().post(() -> openUrl(url));
    }

    /**
     * 启动第三方应用程序
     *
     * @param packageName 应用包名
     * @param className   主Activity
     */
    @JavascriptInterface
    public void startApplication(String packageName, String className) {
        LogTool.d("aw_h5js", className);
        MainLooper.getInstance().post(() -> launchApp(packageName, className));
    }

    /**
     * 启动微信小程序
     *
     * @param username    小程序原始ID
     * @param path        路径
     * @param miniProgramType 小程序版本类型
     */
    @JavascriptInterface
    public void startMiniProgram(String username, String path, int miniProgramType) {
        LogTool.d("aw_h5js", "userName:" + username + ",path:" + path + ",type:" + miniProgramType);
        MainLooper.getInstance().post(() ->
                launchMiniProgram(username, path, miniProgramType)
        );
    }

    /**
     * 浮球网页地址回调，仅记录日志
     */
    @JavascriptInterface
    public void callBackFloatUrl(String data) {
        LogTool.d("aw_h5js", data);
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void changeLogin() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // checkLogin returns true only after it has already shown a toast and forced a logout,
            // so a true result just ends the task; the dialog appears only for a logged-in user.
            if (LoginManager.checkLogin()) {
                return; //未登录
            }
            SwitchAccountDialog.showSwitchAccount();
        });
    }

    /**
     * 修改密码
     */
    @JavascriptInterface
    public void changePassword() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginManager.checkLogin()) {
                return; //未登录
            }
            new PasswordChangeDialog().show();
        });
    }

    /**
     * Toast
     */
    @JavascriptInterface
    public void toast(String msg) {
        LogTool.d("aw_h5js", msg);
        ToastUtil.toast(msg);
    }

    /**
     * 显示悬浮球
     */
    @JavascriptInterface
    public void showFloatBall() {
        LogTool.d("aw_h5js");
        // The static isClose flag is set before the show call so it already matches the requested
        // state; closeFloatBall sets it true, and LoginManager.saveLoginState resets it to false
        // on every login.
        FloatBallHelper.isClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    /**
     * 关闭悬浮球
     */
    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.d("aw_h5js");
        FloatBallHelper.isClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * 查询滚动消息
     */
    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.d("aw_h5js");
        if (!RollMsgView.enabled) {
            return;
        }
        SdkApi.fetchRollMsg(true);
    }

    /**
     * 上报事件
     */
    @JavascriptInterface
    public void reportEvent(String eventJson) {
        LogTool.d("aw_h5js", eventJson);
        EventData.EventsBean eventsBean;
        try {
            // Events are only stored locally through MMKVUtils.saveEventData; a parse failure or a
            // null result is logged and nothing is stored.
            eventsBean = FastJsonUtils.toObj(eventJson, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
            eventsBean = null;
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * 复制设备信息弹窗
     */
    @JavascriptInterface
    public void showHintMsg() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new DeviceInfoDialog().show());
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String data) {
        LogTool.d("aw_h5js", data);
        ShareHelper.shareToApp(activity, data, "");
    }

    /**
     * 设置账号别名
     */
    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new AccountAliasDialog().showAliasDialog());
    }

    /**
     * 登录失效，强制登出
     */
    @JavascriptInterface
    public void loginFailure() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
            // The toast comes first; forceLogout then clears MMKV and static state, closes pages
            // and floats, and reopens the login dialog once splash is done.
            LoginManager.forceLogout();
        });
    }

    /**
     * 同步绑定的手机号给sdk（中间四位打码保存）
     */
    @JavascriptInterface
    public void syncBindPhone(String phone) {
        LogTool.d("aw_h5js");
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            userInfo.is_bind_mobile = 1;
            // Masks the middle four digits of any run of eleven digits, so "13812345678" is stored
            // as "138****5678"; input without such a run is stored unchanged, while is_bind_mobile
            // is set to 1 either way.
            userInfo.mobile = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            MMKVUtils.saveUserInfo(userInfo);
        }
    }

    /**
     * 同步修改的密码给sdk
     */
    @JavascriptInterface
    public void syncPassWord(String password) {
        LogTool.d("aw_h5js");
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // As in syncBindPhone, the update happens only when a user is already stored;
            // otherwise the call does nothing.
            userInfo.pwd = password;
            MMKVUtils.saveUserInfo(userInfo);
        }
    }

    /**
     * Asks the server for current user info before it offers the bind prompt: an account reported
     * as bound (is_bind_mobile == 1) only gets a toast, and any other result in onSuccess,
     * including a null response or null data, opens the bind dialog.
     */
    @JavascriptInterface
    public void bindPhone() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginManager.checkLogin()) {
                    return; //未登录
                }
                ProgressDialogUtil.getInstance().show(activity);
                SdkApi.queryUserInfo(new ResponseCallback<QueryUserInfoBean>() {
                    @Override
                    public void onSuccess(QueryUserInfoBean userInfoBean) {
                        super.onSuccess(userInfoBean);
                        if (userInfoBean != null) {
                            QueryUserInfoBean.DataBean data = userInfoBean.data;
                            if (data != null && data.is_bind_mobile == 1) {
                                ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                                return;
                            }
                        }
                        new BindPhoneDialog().showBindPromptDefault();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindWX() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(this::bindWeChat);
    }

    /**
     * Refreshes stored certification details and returns nothing to the page: only when the server
     * reports is_cert == 1 are the adult flag, sex, age, birth date, remaining play time and
     * message saved through AuthInfoStore; any other answer leaves them unchanged.
     */
    @JavascriptInterface
    public void isCertification() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginManager.checkLogin()) {
                    return; //未登录
                }
                ProgressDialogUtil.getInstance().show(activity);
                SdkApi.queryUserInfo(new ResponseCallback<QueryUserInfoBean>() {
                    @Override
                    public void onSuccess(QueryUserInfoBean userInfoBean) {
                        super.onSuccess(userInfoBean);
                        if (userInfoBean != null) {
                            QueryUserInfoBean.DataBean data = userInfoBean.data;
                            if (data != null && data.is_cert == 1) {
                                AuthInfoStore.saveAuthInfo(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When Constants.WX_APP_ID is empty, authorization goes through SdkApi.share with the
     * "authorize" action; otherwise the share package's ShareHelper authorizes directly.
     */
    private void bindWeChat() {
        if (LoginManager.checkLogin()) {
            return; //未登录
        }
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkApi.share(activity, "authorize");
        } else {
            share.ShareHelper.authorize();
        }
    }

    private void openUrl(String url) {
        Kits.App.openBrowser(activity, url);
    }

    private void launchApp(String packageName, String className) {
        Kits.App.startApplication(activity, packageName, className);
    }

    /**
     * Makes the same choice as bindWeChat: with an empty WX_APP_ID the mini program opens through
     * SdkApi.shareContent, otherwise through share.ShareHelper; a logged-out user gets only
     * checkLogin's toast and logout.
     */
    private void launchMiniProgram(String username, String path, int miniProgramType) {
        if (LoginManager.checkLogin()) {
            return; //未登录
        }
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkApi.shareContent(activity, "start_mini_program", username, path, "", miniProgramType);
        } else {
            share.ShareHelper.startMiniProgram(username, path, miniProgramType);
        }
    }

}
