/*
 * Wraps the app's server calls: it builds the request maps, signs them, sends them through the
 * ApiClient services and acts on the replies. Startup work runs on background timers: the
 * scrolling-message fetch every 600 seconds, and the local event upload every 3000 ms. After login
 * the dialogs chain into each other. checkVersion leads to NoticeDialog.onReadyToShow when there
 * is no update, fetchNotice falls back to fetchRanking, and fetchRanking falls back to
 * BindPhoneDialog.checkAndPrompt. Most signed requests sort their map by key, turn it into a
 * string with HttpUtil.getParamStr, append Constants.APP_KEY and MD5 the result into a "sign"
 * entry. State is shared through static fields here and on the dialog classes.
 */
package app.sdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import net.ApiException;
import net.RxSchedulers;

import response.BaseResponse;
import callback.ResponseCallback;

import channel.ChannelConfig;

import app.broadcast.BroadcastManager;

import share.ShareHelper;
import wxpay.CoinRechargeBus;
import pay.AliPayHandler;
import page.ActivityStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.CouponDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.NoticeDialog;
import app.dialog.PayDialog;
import app.dialog.RealNameDialog;
import app.dialog.RechargeDialog;
import app.dialog.PayResultPoller;
import app.dialog.RankingManager;
import app.dialog.VersionCheckFallback;
import app.dialog.VersionUpdateDialog;

import app.jsbridge.LoginManager;
import app.jsbridge.NetworkMonitor;

/**
 * Every member is static, so all callers share the flags and the timers scheduled by init and
 * startEventReporting.
 */
public class SdkApi {

    public static void init() {
        // Guards against scheduling a second roll-message timer and a second network monitor when
        // init is called more than once.
        if (initialized) return;
        initialized = true;
        startRollMsgPolling();
        NetworkMonitor.startNoNetworkMonitor();
    }


    /**
     * Set by init the first time it runs and never cleared in this class, so later init calls do
     * nothing.
     */
    public static boolean initialized;

    public static void startRollMsgPolling() {

        // When RollMsgView.enabled is false nothing is scheduled, and roll messages then arrive
        // only through direct fetchRollMsg calls.
        if (!RollMsgView.enabled) return;

        final long interval = 600;

        // The first fetch runs at once (delay 0). Each later fetch starts 600 seconds after the
        // previous task returns, not on a fixed clock.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> SdkApi.fetchRollMsg(false), 0, interval, TimeUnit.SECONDS);

    }


    /**
     * Cleared after the first upload that gets a "200" reply, so the success log appears once per
     * process.
     */
    public static boolean firstUploadPending = true;
    /**
     * Set while one batch is being posted on the network executor, so overlapping timer ticks skip
     * instead of sending the same events twice.
     */
    private static final AtomicBoolean uploading = new AtomicBoolean();

    /**
     * Returns true when ApiClient.baseUrl is empty or the config has no dc block; dc supplies the
     * alias and the encrypted key used to sign uploads.
     */
    public static boolean shouldSkipReport(SdkConfigBean.DataBean data) {
        if (Kits.Empty.check(ApiClient.baseUrl)) return true;
        else return data == null || data.dc == null;
    }


    /**
     * 开启事件定时上报
     */
    public static void startEventReporting(SdkConfigBean.DataBean config) {
        // The check is repeated here so no timer is scheduled at all for a config that can never
        // upload.
        if (shouldSkipReport(config)) {
            return;
        }

        final long interval = 3000;

        // The scheduler thread runs the tick every 3 seconds, but the tick only reads storage and
        // hands the posting to networkIO, so a slow request does not hold up the scheduler.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> SdkApi.uploadLocalEvents(config), 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * 批量上报本地存储的事件
     */
    public static void uploadLocalEvents(SdkConfigBean.DataBean config) {
        if (shouldSkipReport(config)) {
            return;
        }

        // Takes a snapshot of the stored events before the lock is taken; that same list is later
        // passed to clearEventData.
        List<EventData> localEventList = MMKVUtils.getLocalEventList();
        if (Kits.Empty.check(localEventList)) return;

        // One upload at a time: a tick during a slow upload does not post the same events again
        if (!uploading.compareAndSet(false, true)) return;
        // Once the flag is won, every path, including the early returns below, goes through the
        // finally that releases it.
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                // Entries can be stored with empty events; a batch is posted only if at least one
                // entry has events.
                boolean hasEventData = false;
                for (EventData eventData : localEventList) {
                    if (!Kits.Empty.check(eventData.events)) {
                        hasEventData = true;
                        break;
                    }
                }
                if (!hasEventData) return;

                String json = FastJsonUtils.toJson(localEventList);

                if (Kits.Empty.check(json)) {
                    LogTool.e("json is null!");
                    return;
                }

                LogTool.v("aw_event", "开始上报数据：" + json);

                // The prefix is alias, then Unix seconds, each followed by "_": alias "a" at
                // second 1000 gives "a_1000_".
                String alias4Sign = config.dc.alias + "_" + System.currentTimeMillis() / 1000 + "_";
                // The MD5 covers the prefix, the JSON body, "_" and the dc key after it is
                // decrypted with Constants.APP_KEY. A change to the body or the time therefore
                // changes the signature.
                String sign = MD5Util.md5Encode(alias4Sign + json + "_" + XXTeaUtil.decryptBase64StringToString(config.dc.key, Constants.APP_KEY));
                String domain = alias4Sign + sign;
                // The prefix plus the signature is Base64-encoded and passed to sendPost as the
                // second argument, next to the JSON body.
                String encode = Base64Util.encode(domain);
                String code = HttpUtil.sendPost(ApiClient.baseUrl + "/api/v1/event", encode, json);

                LogTool.v("aw_event", "上报请求返回码code:" + code);

                // Only a "200" reply clears the stored events; any other code keeps them, and the
                // next 3-second tick sends them again.
                if (code.equals("200")) {
                    if (firstUploadPending) {
                        LogTool.w("数据中心上报成功");
                        firstUploadPending = false;
                    }
                    // Removes exactly the events that were posted, as captured in the snapshot.
                    MMKVUtils.clearEventData(localEventList);
                }
            } finally {
                uploading.set(false);
            }
        });
    }


    /**
     * Sends the stored token together with device identifiers and app and SDK versions; the
     * caller's callback receives the login result.
     */
    public static void refreshToken(String token, ResponseCallback<LoginResultBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("machine_name", Build.MODEL);
        map.put("os", "android");
        map.put("imei", Constants.IMEI);
        map.put("imei2", Constants.IMEI2);
        map.put("oaid", Constants.OAID);
        map.put("android_id", DeviceUtil.getAndroidId());
        map.put("mac", DeviceUtil.getMac());
        map.put("app_id", Constants.APP_ID);
        map.put("sdk_version", SdkSetup.SDK_VERSION);
        map.put("app_version", Kits.Package.getVersionName());
        // Whatever boolean EmulatorDetectUtil.a returns for the current activity is sent as the
        // text "true" or "false".
        boolean simulator = EmulatorDetectUtil.a(AwSDK.mActivity);
        map.put("is_simulator", "" + simulator);
        ApiClient.api().refreshToken(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * Without a stored token nothing is sent and the current roll-message state is left as it is.
     * When self is true the request carries self=1.
     */
    public static void fetchRollMsg(boolean self) {
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        if (self) {
            map.put("self", "1");
        }
        ApiClient.api().getRollMsg(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<RollMsgBean>() {

                    // Shared by the empty-reply path and the error path, so a failed fetch never
                    // leaves an old list on screen.
                    public void clearRollMsg() {
                        RollMsgView.redEnvelopeList = null;
                        BroadcastManager.getInstance().hide();
                    }

                    @Override
                    public void onSuccess(RollMsgBean resp) {
                        RollMsgBean.DataBean data = resp.data;
                        if (data == null) {
                            clearRollMsg();
                        } else {
                            RollMsgView.redEnvelopeList = data.list;
                            if (self) {
                                // Only a self-requested fetch overrides a user's earlier close;
                                // timer fetches respect it.
                                RollMsgView.closedByUser = false;
                            }
                            // The list is replaced as a whole, so the display restarts from the
                            // first entry.
                            RollMsgView.index = 0;
                            BroadcastManager.getInstance().show(false);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        clearRollMsg();
                    }
                });
    }


    /**
     * Runs at most once while RankingManager.suppressed stays true. The flag is set before the
     * token check, so a call made while logged out also uses up that single run.
     */
    public static void fetchRanking() {
        if (RankingManager.suppressed) {
            return;
        }
        RankingManager.suppressed = true;
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("os", "android");
        map.put("sdk_version", SdkSetup.SDK_VERSION);
        ApiClient.api().getRanking(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<RankingBean>() {
                    @Override
                    public void onSuccess(RankingBean resp) {
                        super.onSuccess(resp);
                        // No ranking data moves the chain on to the bind-phone prompt.
                        if (resp == null || Kits.Empty.check(resp.data)) {
                            BindPhoneDialog.checkAndPrompt();
                        } else {
                            // Stores the list on RankingManager and shows the entry at index 0.
                            RankingManager.rankingList = resp.data;
                            RankingManager.showAt(0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors go through the two-argument onError with false and then continue
                        // the chain exactly as an empty reply does.
                        onError(e, false);
                        BindPhoneDialog.checkAndPrompt();
                    }
                });

    }

    /**
     * Sends only the stored token; the caller's callback receives the parsed user info.
     */
    public static void queryUserInfo(ResponseCallback<QueryUserInfoBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        ApiClient.api().queryUserInfo(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    public static void fetchNotice() {

        // NoticeDialog.isInGame is set before the login check, so even a call that finds no user
        // stops every later call until something else clears the flag.
        if (NoticeDialog.isInGame) return;

        NoticeDialog.isInGame = true;

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // A missing stored user shows a toast and forces a logout instead of sending the request.
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginManager.forceLogout();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("token", userInfo.token);
        ApiClient.api().getNotice(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<NoticeBean>() {
                    @Override
                    public void onSuccess(NoticeBean resp) {
                        super.onSuccess(resp);
                        // No notices moves the chain on to fetchRanking, so the ranking step still
                        // runs when the notice step has nothing to show.
                        if (resp == null || Kits.Empty.check(resp.data)) {
                            fetchRanking();
                        } else {
                            // The index is reset to 0 and notice 0 is shown; NoticeDialog is
                            // expected to step through the list from there.
                            NoticeDialog.notices = resp.data;
                            NoticeDialog.noticeIndex = 0;
                            NoticeDialog.showNotice(0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed notice request also continues to the ranking step, so one
                        // failed request does not stop the startup dialog chain.
                        onError(e, false);
                        fetchRanking();
                    }
                });
    }

//                                                               ----------支付--------

    public static void querySdkIndent(String sdk_order_num, ResponseCallback<IndentStatusBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("order_no", sdk_order_num);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature covers app_id, order_no and the millisecond time. "sign" is added only
        // after hashing, so it never signs itself.
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ApiClient.payApi().querySdkIndent(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * Same signing as querySdkIndent, but it looks the order up by the game's out_trade_no instead
     * of the SDK order number.
     */
    public static void queryGameIndent(String outTradeNo, ResponseCallback<IndentStatusBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("out_trade_no", outTradeNo);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ApiClient.payApi().queryGameIndent(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * With no stored user it forces a logout and never reaches the update check or the notice
     * chain.
     */
    public static void checkVersion() {
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user == null) {
            LoginManager.forceLogout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", ChannelConfig.channelId);
        map.put("version_code", "" + Kits.Package.getVersionCode());
        map.put("sdk_ver", "304");
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        // user_id is put in after the signature is computed, so it travels with the request but is
        // not part of the signed string.
        map.put("user_id", user.account);
        ApiClient.versionApi().checkVersion(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<CheckVersionBean>() {

                    @Override
                    public void onSuccess(CheckVersionBean checkVersionBean) {
                        super.onSuccess(checkVersionBean);
                        boolean update = false;
                        if (checkVersionBean != null) {
                            CheckVersionBean.DataBean data = checkVersionBean.data;
                            if (data != null && !Kits.Empty.check(data.update_url)) {
                                int updateType = data.update_type;
                                // Only update_type 1 or 2 with a non-empty update_url opens the
                                // update dialog. Any other type, an empty URL or null data goes on
                                // to the notices.
                                switch (updateType) {
                                    case 1:
                                    case 2:
                                        update = true;
                                        VersionUpdateDialog.launchUpdate(data);
                                        break;
                                }
                            }
                        }
                        if (!update) {
                            NoticeDialog.onReadyToShow();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // For error code 401 no fallback dialog is shown; every other error shows
                        // VersionCheckFallback.
                        if (e.getCode() != 401) {
                            new VersionCheckFallback().show();
                        }
                    }
                });
    }


    /**
     * The progress dialog is shown just before the request. The signature covers phone, app_id,
     * time and tpl.
     */
    public static void sendRegisterVerifyCode(Activity mActivity, String phone, String tpl, ResponseCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("tpl", tpl);
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ProgressDialogUtil.getInstance().show(mActivity);
        ApiClient.api().sendVerifyCodePhoneRegister(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * Binds the phone with the captcha under the given token, not the stored one; the caller's
     * callback handles the result.
     */
    public static void bindPhone(Activity activity, String phone, String code, String token, ResponseCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("captcha", code);
        map.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api()
                .bindPhone(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * Sends the session id with the stored token and package name. Errors get only the base
     * ResponseCallback handling.
     */
    public static void bindWeChat(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("session_id", sessionId);
        map.put("package_name", DeviceUtil.getPackageName());
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiClient.api()
                .bindWX(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<BindWXBean>() {
                    @Override
                    public void onSuccess(BindWXBean bindWXBean) {
                        super.onSuccess(bindWXBean);
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        FloatBallHelper.get().webViewReLoad();
                        // The listener is optional and gets the weixin_info from the reply; the
                        // float-ball web view is reloaded first in either case.
                        if (AwSDK.bindWeChatListener != null) {
                            AwSDK.bindWeChatListener.bindSuccess(bindWXBean.data.weixin_info);
                        }
                    }
                });
    }

//                                                             -----微信分享-------

    /**
     * 去服务端获取微信appId后执行对应操作
     */
    public static void share(Activity activity, String type) {
        // All three share entry points go through doWeChatShare; unused arguments are passed as
        // null, "" or 0.
        doWeChatShare(activity, type, null, "", "", "", 0);
    }

    public static void shareImage(Activity activity, String type, Bitmap bitmap, int wxType) {
        doWeChatShare(activity, type, bitmap, "", "", "", wxType);
    }

    public static void shareContent(Activity activity, String type, String title, String desc, String url, int wxType) {
        doWeChatShare(activity, type, null, title, desc, url, wxType);
    }


    /**
     * The WeChat app id is fetched from the server before each action, so the share helper always
     * uses the id the server currently returns.
     */
    public static void doWeChatShare(Activity activity, String type, Bitmap bitmap
            , String title, String content, String url, int wxType) {
        Map<String, String> map = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        map.put("app_id", Constants.APP_ID);
        map.put("time", time);
        map.put("channel_id", ChannelConfig.channelId);
        map.put("package_name", DeviceUtil.getPackageName());
        // The signature covers app_id, time, channel_id and package_name.
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api()
                .getWXAppId(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<WXConfigBean>() {
                    @Override
                    public void onSuccess(WXConfigBean wxConfigBean) {
                        super.onSuccess(wxConfigBean);
                        WXConfigBean.DataBean data = wxConfigBean.data;
                        if (data != null && !TextUtils.isEmpty(data.weixin_appid)) {
                            // Stored in the global Constants.WX_APP_ID before ShareHelper.init
                            // runs.
                            Constants.WX_APP_ID = data.weixin_appid;
                            LogTool.e("AppId：" + Constants.WX_APP_ID);
                            ShareHelper.init(activity);
                            // A type that matches no case still sets the app id and initializes
                            // ShareHelper, but does nothing more.
                            switch (type) {
                                case "share_text":
                                    ShareHelper.shareText();
                                    break;
                                case "share_url":
                                    ShareHelper.shareUrl(title, content, url, wxType);
                                    break;
                                case "start_mini_program":
                                    ShareHelper.startMiniProgram(title, content, wxType);
                                    break;
                                case "login":
                                    ShareHelper.login();
                                    break;
                                case "authorize":
                                    ShareHelper.authorize();
                                    break;
                                case "share_picture":
                                    ShareHelper.sharePicture(bitmap, wxType);
                                    break;
                            }
                        } else {
                            // With no app id, "share_text" falls back to launching the WeChat app
                            // through its package and launcher activity; every other type only
                            // shows a toast.
                            if (type.equals("share_text")) {
                                Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
                            } else {
                                ToastUtil.toast(ResourceUtil.getString("aw_get_wx_appid_empty"));
                            }
                        }
                    }
                });
    }

//                                                             -----支付-------

    /**
     * 服务端支付
     */
    public static void pay(String payType, PayData payData) {

        // Uses the SDK's current activity for the progress dialog, not one passed in by the
        // caller.
        Activity activity = AwSDK.mActivity;
        ProgressDialogUtil.getInstance().show(activity);
        Map<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // A payType other than the three listed adds no channel entry but is still signed and
        // sent.
        switch (payType) {
            case "PAY_PC":
                map.put("channel", "" + Constants.PC_PAY_CHANNEL_NO);
                break;
            case "PAY_ALIPAY":
                map.put("channel", "" + Constants.ALI_PAY_CHANNEL_NO);
                break;
            case "PAY_WEIXIN":
                map.put("channel", "" + Constants.WX_PAY_CHANNEL_NO);
                break;
        }
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("amount", payData.amount);
        map.put("original_amount", payData.original_amount);
        map.put("amount_unit", payData.amount_unit);
        map.put("ext", payData.ext);
        map.put("item_id", payData.goodsId);
        map.put("item_name", payData.goodsName);
        map.put("notify_url", payData.notify_url);
        map.put("out_trade_no", payData.orderNum);
        map.put("site_uid", payData.site_uid);
        map.put("channel_id", ChannelConfig.channelId);

        map.put("package_name", DeviceUtil.getPackageName());
        // The coupon is sent as JSON only when it exists and has a non-empty cdkey, so an
        // unselected coupon adds nothing to the signature.
        if (!Kits.Empty.check(payData.getCoupon()) && !Kits.Empty.check(payData.getCoupon().cdkey)) {
            map.put("coupon", FastJsonUtils.toJson(payData.getCoupon()));
        }
        // Every order field, and the coupon when present, is in the signature; "sign" is added
        // afterwards.
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ApiClient.payApi().getPayResult(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<PayResultBean>() {
                    @Override
                    public void onSuccess(PayResultBean payResultBean) {
                        super.onSuccess(payResultBean);
                        PayResultBean.DataBean data = payResultBean.data;
                        // A reply with no data counts as a failure. A coin order resets
                        // PayDialog.pendingBalance, a non-PC order reports the failure, and a PC
                        // order only shows the toast.
                        if (data == null) {
                            String error = ResourceUtil.getString("aw_pay_interface_data_empty");
                            ToastUtil.toast(error);
                            if (payData.isCoin()) {
                                PayDialog.pendingBalance = 0;
                            } else if (!payType.equals("PAY_PC")) {
                                AwSDKNotifier.payFailListener(payData.orderNum, "", payType, error);
                            }
                        } else {
                            // The PC branch completes the order here. The Alipay and WeChat
                            // branches save the order and then hand it to their own handlers.
                            switch (payType) {
                                case "PAY_PC":
                                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                                    // saveIndent sets the type to "PAY_PC", and the following
                                    // setPayType stores the same value again before the channel
                                    // callback.
                                    saveIndent(data, payType, payData);
                                    payData.setPayType(payType);
                                    ChannelConfig.onPaySuccess(payData);
                                    AwSDKNotifier.payFinishListener();
                                    AwSDKNotifier.paySuccessListener(payData.orderNum, data.ORDER_NO, "PAY_PC");
                                    break;
                                case "PAY_ALIPAY":
                                    // The stored channel is "alipay" or "wechat", not the payType
                                    // string; only "PAY_PC" skips the result poller.
                                    saveIndent(data, "alipay", payData);
                                    AliPayHandler.startPay(data, payData);
                                    break;
                                case "PAY_WEIXIN":
                                    saveIndent(data, "wechat", payData);
                                    CoinRechargeBus.pay(data, payData);
                                    break;
                            }
                        }
                    }

                    // Coin orders are never stored or polled. Other orders are given the server's
                    // ORDER_NO as their SDK order number before being saved.
                    public void saveIndent(PayResultBean.DataBean dataBean, String channel, PayData payData) {
                        if (payData.isCoin()) return;
                        payData.setPayType(channel);
                        payData.setSdkOrderNum(dataBean.ORDER_NO);
                        MMKVUtils.savePayIndent(payData);
                        if (!channel.equals("PAY_PC")) {
                            // The poller starts 3000 ms later on the main looper, which gives the
                            // external payment flow time to open first.
                            MainLooper.getInstance().postDelayed(() -> new PayResultPoller().show(payData), 3000);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A coin order resets the balance, shows the message and returns here, so
                        // it never reaches the 407 and 409 handling. A PC non-coin order skips the
                        // fail notice but continues.
                        if ((payType.equals("PAY_PC") || payData.isCoin())) {
                            if (payData.isCoin()) {
                                PayDialog.pendingBalance = 0;
                                ToastUtil.toast(e.getMessage());
                                return;
                            }
                        } else {
                            // Only Alipay and WeChat orders that are not coin orders report
                            // failure to the game listener.
                            AwSDKNotifier.payFailListener(payData.orderNum, "", payType, e.getMessage());
                        }
                        // Code 407 finishes the current page and reopens the real-name dialog with
                        // the payment data, so the payment can run again afterwards; code 409
                        // reloads the recharge options and shows them.
                        if (e.getCode() == 407) {
                            ActivityStack.finish(payData.isCoin());
                            RealNameDialog.showOnMainThread(true, new PayHandData(payType, payData));
                        } else if (e.getCode() == 409) {
                            fetchRechargeGears(true);
                        }
                    }
                });
    }


    /**
     * 绑定手机 获取短信
     */
    public static void sendBindPhoneVerifyCode(Activity activity, boolean wxLogin, String phone, ResponseCallback<BaseResponse> callback) {
        // Chooses between two endpoints. The WeChat-login path signs with app_id and a time in
        // seconds; the other path uses the stored token instead.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        if (wxLogin) {
            map.put("app_id", Constants.APP_ID);
            map.put("time", "" + System.currentTimeMillis() / 1000);
        } else {
            map.put("token", MMKVUtils.getToken());
        }
        // Both IP fields are sent on both paths and are included in the signature.
        map.put("ipv4", Constants.IPV4);
        map.put("ipv6", Constants.IPV6);
        String sign = HttpUtil.getParamStr(map);
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ProgressDialogUtil.getInstance().show(activity);
        if (wxLogin) {
            ApiClient.api().sendWXLoginVerifyCodeBindPhone(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(callback);
        } else {
            ApiClient.api().sendVerifyCodeBindPhone(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(callback);
        }
    }


//                                                             -----实名-------

    /**
     * 实名认证
     */
    public static void certification(Activity activity, String realName, String idCard
            , ResponseCallback<AuthNameBean> callback) {
        // Stops when LoginManager.checkLogin() returns true, before any progress dialog is shown.
        if (LoginManager.checkLogin()) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("realname", realName);
        map.put("idcard", idCard);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api().certification(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


//                                                             -----修改密码-------

    /**
     * 修改密码
     */
    public static void changePassword(Activity activity, String oldPwd, String newPwd, String newPwd2
            , ResponseCallback<LoginResultBean> callback) {

        HashMap<String, String> map = new HashMap<>();
        // All three passwords are MD5-hashed here, so plain passwords never go into the request
        // map.
        map.put("old_pwd", MD5Util.md5Encode(oldPwd));
        map.put("new_pwd", MD5Util.md5Encode(newPwd));
        map.put("re_pwd", MD5Util.md5Encode(newPwd2));
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api()
                .alterPW(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


//                                                             -----别名-------

    /**
     * 设置别名
     */
    public static void setAlias(Activity activity, String alias, ResponseCallback<BaseResponse> callback) {
        // Sends the alias with the stored token; the reply goes straight to the caller's callback.
        HashMap<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api()
                .setAlias(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    /**
     * 订单校验
     */
    public static void checkIndent(String amount, IndentCheckListener listener) {
        // A missing stored user shows a toast, forces a logout and never calls the listener.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginManager.forceLogout();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // The account name is sent as site_uid and is part of the signature, together with app_id,
        // amount and time.
        map.put("site_uid", userInfo.account);
        map.put("amount", amount);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(map));//签名
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        ApiClient.payApi().indentCheck(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        // The listener gets only onSuccess. On failure it is never called and only
                        // the dialog or error handling below runs.
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Error 407 opens the real-name dialog; any other error gets only the base
                        // handling.
                        if (e.getCode() == 407) {
                            RealNameDialog.showRealNameDialog();
                        }
                    }
                });
    }


    /**
     * 获取红白字
     */
    public static void fetchRedWhiteConfig(ResponseCallback<RedWhiteConfigBean> callback) {
        // Requires a stored user the same way checkIndent does, and sends that user's token.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginManager.forceLogout();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", userInfo.token);
        ApiClient.api().getRedWhiteConfig(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    /**
     * 退出登录
     */
    public static void logout(int reasonCode) {
        String token = MMKVUtils.getToken();
        // The server logout is sent only when a token exists. Its reply is not awaited, and errors
        // go through onError with false.
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            ApiClient.api().logout(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            super.onSuccess(baseResponse);
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e, false);
                        }
                    });
        }
        // The local logout runs immediately in every case, even without a token or before the
        // server replies.
        LoginManager.logout(reasonCode);
    }

    /**
     * 查找密码 获取短信
     */
    public static void sendFindPwdVerifyCode(Activity activity, boolean loggedIn, String phone, String tpl, ResponseCallback<BaseResponse> callback) {
        // The stored token is always sent. When loggedIn is false, a phone that fails
        // Kits.checkPhone ends the call silently, with no request and no progress dialog.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("tpl", tpl);
        if (!loggedIn) {
            if (!Kits.checkPhone(phone)) {
                return;
            }
            map.put("phone", phone);
        }
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(map);
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api().sendVerifyCodeFindPwd(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    /**
     * 找回密码
     */
    public static void forgetPassword(Activity activity, boolean loggedIn, String phone, String password, String code, ResponseCallback<LoginResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        // Like sendFindPwdVerifyCode, the phone is checked and sent only when not logged in. The
        // new password is MD5-hashed before it goes into the map.
        map.put("token", MMKVUtils.getToken());
        map.put("new_pwd", MD5Util.md5Encode(password));
        if (!loggedIn) {
            if (!Kits.checkPhone(phone)) {
                return;
            }
            map.put("phone", phone);
        }
        map.put("captcha", code);
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(map);
        String data = sign + Constants.APP_KEY;
        String signature = MD5Util.md5Encode(data);
        map.put("sign", signature);
        ProgressDialogUtil.getInstance().show(activity);
        ApiClient.api().forgetPwd(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    /**
     * 获取余额
     */
    public static void fetchPcBalance(PayData payData, PayDialog dialog) {
        // The PayDialog gets the balance, and a second argument that is true when need_coin is
        // greater than the balance, for example need 100 with balance 60. A null data block leaves
        // the dialog unchanged.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        map.put("amount", payData.amount);
        ApiClient.api().getPcBalance(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<BalanceBean>() {
                    @Override
                    public void onSuccess(BalanceBean balanceBean) {
                        super.onSuccess(balanceBean);
                        BalanceBean.DataBean data = balanceBean.data;
                        if (data != null) {
                            dialog.setBalance(data.platform_balance, data.need_coin > data.platform_balance);
                        }
                    }
                });
    }

    /**
     * 获取代金券
     */
    public static void fetchCoupons(String originAmount, CouponDialog.CouponSelectListener listener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        // The listener receives the whole response when the list is non-empty, or null with a
        // placeholder label when it is empty. If data is null the listener is never called.
        map.put("status", "0");
        map.put("original_amount", originAmount);
        ApiClient.api().getPcCoupon(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<CouponBean>() {
                    @Override
                    public void onSuccess(CouponBean resp) {
                        super.onSuccess(resp);
                        if (resp != null && resp.data != null) {
                            if (resp.data.size() > 0) {
                                listener.onSelected(null, resp,"");
                            } else {
                                listener.onSelected(null,null, "暂无可用代金券 >");
                            }
                        }
                    }
                });
    }

    /**
     * 获取充值档位
     * 支付返回409时也会调用此方法
     */
    public static void fetchRechargeGears(boolean showRechargeDialog) {

        // Stores the recharge amounts and notify URL on RechargeDialog, and sets directPay only
        // from coupon.is_coupon == 1.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MMKVUtils.getToken());
        ApiClient.api().getPcRechargeGears(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<PcRechargeGearsBean>() {
                    @Override
                    public void onSuccess(PcRechargeGearsBean pcRechargeGearsBean) {
                        super.onSuccess(pcRechargeGearsBean);
                        PcRechargeGearsBean.DataBean data = pcRechargeGearsBean.data;
                        LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));
                        // Null data skips everything, including the dialog. Null platform or
                        // coupon blocks leave the earlier RechargeDialog values in place.
                        if (data != null) {
                            PcRechargeGearsBean.DataBean.PlatformBean platform = data.platform;
                            if (platform != null) {
                                RechargeDialog.payAmounts = platform.charge_item;
                                RechargeDialog.notifyUrl = platform.notify_url;
                            }

                            PcRechargeGearsBean.DataBean.Coupon coupon = data.coupon;
                            if (coupon != null) {
                                RechargeDialog.directPay = coupon.is_coupon == 1;
                            }

                            // pay's 409 path passes true, so the refreshed options are shown at
                            // once. With false only the static values are refreshed.
                            if (showRechargeDialog) {
                                RechargeDialog.showRecharge();
                            }
                        }
                    }
                });
    }
}
