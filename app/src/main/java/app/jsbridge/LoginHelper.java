/*
 * Builds signed request parameters and sends the login, registration and WeChat phone-binding
 * requests, then applies a successful result to SDK-wide state. loginWithAccount and register
 * first try to take a share code from the clipboard, then pass their fields to buildParams and
 * send the map through ApiClient with RxSchedulers. Every success path ends in handleLoginResult,
 * which saves the session via LoginManager, reloads the float-ball web view, reports channel
 * events and shows the float ball. The static shareCode and isBindVisitor fields are read by every
 * buildParams call that carries a login type.
 */
package app.jsbridge;

import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ShareCodeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.activity.PhoneOneKeyLoginActivity;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;

import app.sdk.api.ApiClient;
import app.sdk.api.SdkSetup;
import callback.ResponseCallback;
import channel.ChannelConfig;
import app.dialog.BindPhoneDialog;
import net.ApiException;
import net.RxSchedulers;
import page.ActivityStack;

public class LoginHelper {

    /**
     * Filled by readShareCodeFromClipboard, which stops reading the clipboard once this is
     * non-empty, so a later share code on the clipboard doesn't replace it; nothing in this class
     * clears it.
     */
    public static String shareCode = "";
    public static boolean isBindVisitor = false;

    /**
     * Caller fields go into the map only when non-empty, so an empty account, phone, code or
     * sessionId leaves its key out; the app, device, network, channel and time fields are always
     * added.
     */
    public static HashMap<String, String> buildParams(String account, String phone, String code, String sessionId, String loginWay) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!Kits.Empty.check(account)) {
            hashMap.put("account", account);
        }
        if (!Kits.Empty.check(phone)) {
            hashMap.put("phone", phone);
        }
        // The code argument changes meaning with loginWay: without a login type it is sent as wx,
        // with one as password. wxLoginBindPhone passes the WeChat token here with an empty type,
        // so it goes out as wx.
        if (!Kits.Empty.check(code)) {
            if (TextUtils.isEmpty(loginWay)) {
                hashMap.put("wx", code);
            } else {
                hashMap.put("password", code);
            }
        }
        // The share code, wrapped as JSON by ShareCodeData, and the visitor-binding flag are
        // attached only to requests that have a login type.
        if (!Kits.Empty.check(loginWay)) {
            hashMap.put("login_type", loginWay);
            if (!Kits.Empty.check(shareCode)) {
                hashMap.put("ext", FastJsonUtils.toJson(new ShareCodeData(shareCode)));
            }
            if (isBindVisitor) {
                hashMap.put("bind_visitor", "1");
            }
        }
        // sessionId is sent as session_id for LOGIN_WEIXIN and LOGIN_ONEKEY and as captcha for
        // every other type, including the empty type from wxLoginBindPhone, so that call's
        // verification code travels as captcha.
        if (!Kits.Empty.check(sessionId)) {
            if (loginWay.equals("LOGIN_WEIXIN")
                    || loginWay.equals("LOGIN_ONEKEY")) {
                hashMap.put("session_id", sessionId);
            } else {
                hashMap.put("captcha", sessionId);
            }
        }
        hashMap.put("sdk_version", SdkSetup.SDK_VERSION);
        hashMap.put("app_version", Kits.Package.getVersionName());
        hashMap.put("app_id", Constants.APP_ID);
        hashMap.put("imei", Constants.IMEI);
        hashMap.put("imei2", Constants.IMEI2);
        hashMap.put("oaid", Constants.OAID);
        hashMap.put("ipv4", Constants.IPV4);
        hashMap.put("ipv6", Constants.IPV6);
        hashMap.put("android_id", DeviceUtil.getAndroidId());
        hashMap.put("mac", DeviceUtil.getMac());
        hashMap.put("isp", DeviceUtil.getProvidersName());
        hashMap.put("machine_name", Build.MODEL);
        hashMap.put("network", DeviceUtil.getNetworkType());
        hashMap.put("os", "android");
        hashMap.put("package_name", DeviceUtil.getPackageName());
        // Millisecond timestamp; it is part of the signed string, so two otherwise equal calls
        // produce different signs.
        hashMap.put("time", String.valueOf(System.currentTimeMillis()));

        String channelId = ChannelConfig.channelId;
        // A missing channel id is sent as "0" rather than left out.
        if (Kits.Empty.check(channelId)) {
            channelId = "0";
        }
        hashMap.put("channel_id", channelId);

        hashMap.put("is_simulator", "" + EmulatorDetectUtil.a(AwSDK.mActivity));

        // The map is sorted by key and joined by HttpUtil.getParamStr, APP_KEY is appended, and
        // the MD5 of that string becomes sign; sign isn't part of its own input, and any field put
        // after this line would not be covered by it.
        String signStr = HttpUtil.getParamStr(Kits.sortMapByKey(hashMap));
        hashMap.put("sign", MD5Util.md5Encode(signStr + Constants.APP_KEY));
        return hashMap;
    }

    /**
     * 微信登陆、手机号密码登陆
     *
     * @param account          用户名
     * @param password         密码
     * @param sessionId        验证码
     * @param loginType
     */
    public static void loginWithAccount(String account, String password, String phone, String sessionId, final String loginType) {
        // The progress dialog is shown at once, while the clipboard read and the request are
        // posted to the main looper.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Must run before buildParams so that a share code found now is sent as ext in
                // this same request.
                readShareCodeFromClipboard(); //从剪切板获取分享码
                HashMap<String, String> map = LoginHelper.buildParams(account, phone, password, sessionId, loginType);
                ApiClient.get()
                        .getLoginResult(map)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(RxSchedulers.handleResult())
                        .subscribe(new ResponseCallback<LoginResultBean>() {
                            @Override
                            public void onSuccess(LoginResultBean loginResultBean) {
                                super.onSuccess(loginResultBean);
                                if (loginResultBean == null) {
                                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                    return;
                                }
                                //一键登录界面退出
                                if (loginType.equals("LOGIN_ONEKEY")) {
                                    // Only one-key logins close the one-key page on success;
                                    // handleLoginResult then saves the session and always shows
                                    // the login or register toast.
                                    PhoneOneKeyLoginActivity.quitLoginPage();
                                }
                                handleLoginResult(loginResultBean.data, true);
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                //微信登录绑定手机号
                                if (e.getCode() == 406 && loginType.equals("LOGIN_WEIXIN")) {
                                    // Code 406 on a WeChat login isn't reported as an error: the
                                    // bind-phone dialog opens with the exception's data, and the
                                    // default failure handling is skipped.
                                    new BindPhoneDialog().showBindPhone(true, e.getData());
                                    return;
                                }
                                //一键登录错误
                                if (loginType.equals("LOGIN_ONEKEY")) {
                                    // For a one-key login the page's loading state is hidden
                                    // before the default failure handling runs.
                                    PhoneOneKeyLoginActivity.hideLoginLoading();
                                }
                                super.onFailure(e);
                            }
                        });
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param phone    手机
     * @param password 验证码
     */
    public static void wxLoginBindPhone(String phone, final String password,
                                        final String wechatToken, final ResponseCallback<LoginResultBean> callback) {
        // A too-fast repeat tap returns before any request is made, so the callback isn't called
        // either.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        // With an empty account and login type, buildParams sends the WeChat token as wx and the
        // verification code as captcha, with no share code and no bind_visitor.
        HashMap<String, String> map = buildParams("", phone, wechatToken, password, "");
        ApiClient.get()
                .WXLoginBindPhone(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean loginResultBean) {
                        super.onSuccess(loginResultBean);
                        if (loginResultBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }
                        // The caller's callback runs before handleLoginResult, so it sees the
                        // result before the session is saved and before the float ball shows.
                        if (callback != null) {
                            callback.onSuccess(loginResultBean);
                        }
                        //绑定手机号成功
                        handleLoginResult(loginResultBean.data, true);
                    }
                });
    }

    /**
     * 游客登录、自定义登录
     *
     * @param account   用户名
     * @param code      验证码
     * @param loginType
     */
    public static void register(String account, String password, String phone, String code,
                                final String loginType, final boolean showLogin) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                readShareCodeFromClipboard(); //从剪切板获取分享码
                HashMap<String, String> map = LoginHelper.buildParams(account, phone, password, code, loginType);
                ApiClient.get()
                        .getRegisterResult(map)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(RxSchedulers.handleResult())
                        .subscribe(new ResponseCallback<LoginResultBean>() {
                            @Override
                            public void onSuccess(LoginResultBean loginResultBean) {
                                super.onSuccess(loginResultBean);
                                if (loginResultBean == null) {
                                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                    return;
                                }
                                handleLoginResult(loginResultBean.data, true);
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                // With showLogin true, a failed registration goes back to
                                // LoginManager.showLoginDialog, which does nothing until splash is
                                // done or when the built-in UI is off.
                                if (showLogin) {
                                    LoginManager.showLoginDialog(AwSDK.mActivity);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reads the clipboard only while shareCode is empty; text starting with "awsdk_share:" loses
     * that prefix and the rest is kept, so "awsdk_share:AB12" gives "AB12". replace removes every
     * occurrence of the prefix, not only the leading one.
     */
    public static void readShareCodeFromClipboard() {
        //获取剪切板内容，连接分享码
        if (Kits.Empty.check(shareCode)) {
            String clipboardContent = Kits.App.getClipboardContent(AwSDK.mActivity);
            if (!Kits.Empty.check(clipboardContent)
                    && clipboardContent.startsWith("awsdk_share:")) {
                clipboardContent = clipboardContent.replace("awsdk_share:", "");
                shareCode = clipboardContent;
            }
        }
    }

    /**
     * saveLoginState runs first, so isLoggedIn, the stored user and ApiClient.userId are already
     * set when the web view reloads and the login event is reported.
     */
    public static void handleLoginResult(LoginResultBean.DataBean userInfo, boolean showToast) {
        //登录成功后一些逻辑
        LoginManager.saveLoginState(userInfo);
        //刷新页面
        FloatBallHelper.get().webViewReLoad();
        //登录成功埋点
        ChannelConfig.reportLogin(userInfo.type);

        // new_user == 1 marks a registration: the toast reads register plus success, and a
        // register event is reported after the login event; any other value counts as a plain
        // login.
        boolean login = userInfo.new_user != 1;
        //提示登录/注册成功
        if (showToast) {
            ToastUtil.toast(ResourceUtil.getString(login ? "aw_login" : "aw_reg") + ResourceUtil.getString("aw_success"));
        }
        if (!login) {
            ChannelConfig.reportRegister(userInfo.type);
        }
        ActivityStack.onLogin();
        //显示悬浮球
        FloatBallHelper.get().showFloatBall();
        AuthInfoStore.refresh();
    }

}
