/*
 * Fetches the SDK's remote configuration with a signed request, applies it to static switches used
 * by the login, float ball, payment, real-name, sharing and reporting code, and falls back to the
 * locally cached copy when the request fails. requestSdkConfig builds and signs the parameters,
 * then validates that name_auth and its strategy are present before handing the data to
 * updateSdkConfig, which only delegates to applySdkConfig. Both the success and the error paths
 * use the same validity check before anything is applied. The four volatile flags are written only
 * in applySdkConfig and read by other classes, for example NetworkMonitor reads isNoNetwork.
 */
package app.jsbridge;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.broadcast.BroadcastManager;
import callback.ResponseCallback;
import channel.ChannelConfig;
import app.dialog.BindPhoneDialog;
import app.dialog.ConfigFailureHandler;
import app.dialog.DialogFlags;
import app.dialog.PrivacyAgreementDialog;
import app.dialog.RealNameDialog;
import app.dialog.VersionUpdateDialog;
import app.floatview.FloatBallConfig;
import net.ApiException;
import net.RxSchedulers;
import app.sdk.api.ApiClient;
import app.sdk.api.SdkSetup;

/**
 * SDK 远程配置管理器：拉取 {@code getSdkConfig}、缓存配置，并把配置分发到各模块。
 */
public class ConfigManager {
    /**
     * Each of these four flags is true only when the matching config value is exactly 1; volatile
     * lets readers on other threads see the latest write without locking.
     */
    public static volatile boolean isRoleReport;
    public static volatile boolean isClientAdReport;
    public static volatile boolean isNoNetwork;
    public static volatile boolean isCrashLog;

    /**
     * 从后端下载 SDK 全局配置。失败时回退到本地缓存的配置，缓存也无效时交给失败处理。
     *
     * @param isHint 是否在请求过程中显示加载提示
     */
    public static void requestSdkConfig(boolean isHint, ResponseCallback<SdkConfigBean> callback) {
        final Activity activity = AwSDK.mActivity;
        // With a destroyed activity the method returns silently, so neither the callback nor any
        // failure handling runs.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        InitHelper.initSdk();
        Map<String, String> params = new HashMap<>();
        final String time = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelConfig.channelId);
        params.put("time", time);
        boolean isSimulator = EmulatorDetectUtil.a(activity);
        // String concatenation turns the boolean into "true" or "false".
        params.put("is_simulator", "" + isSimulator);
        params.put("os", "android");
        params.put("sdk_version", SdkSetup.SDK_VERSION);
        params.put("app_version", Kits.Package.getVersionName());
        params.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, isSimulator ? "是模拟器" : "不是模拟器");
        // The signature covers the entries in the order Kits.sortMapByKey gives them, followed by
        // APP_KEY; "sign" is added only afterwards, so it is not part of its own input.
        String paramStr = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        params.put("sign", MD5Util.md5Encode(paramStr + Constants.APP_KEY));
        if (isHint) {
            ProgressDialogUtil.getInstance().show(activity, ResourceUtil.getString("aw_get_game_config"));
        }
        ApiClient.getService().getSdkConfig(params).compose(RxSchedulers.io()).compose(RxSchedulers.main()).subscribe(new ResponseCallback<SdkConfigBean>() {
            @Override
            public void onSuccess(SdkConfigBean sdkConfigBean) {
                super.onSuccess(sdkConfigBean);
                SdkConfigBean.DataBean dataBean = sdkConfigBean.data;
                // A reply without name_auth or its strategy counts as a failure: the caller's
                // callback is not called and neither the statics nor the cache change.
                if (dataBean == null || Kits.Empty.check(dataBean.name_auth) || Kits.Empty.check(dataBean.name_auth.name_auth_strategy)) {
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
                    ConfigFailureHandler.showOnMainThread();
                    return;
                }
                // The callback runs before updateSdkConfig, so code inside it still sees the
                // previous configuration in the statics.
                if (callback != null) {
                    callback.onSuccess(sdkConfigBean);
                }
                if (isHint) {
                    ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
                }
                // Applying first matters: it sets IS_SHOW_FIRST_START_DIALOG from this reply's
                // is_privacy_modal, so the next check uses the fresh value; with no cached config
                // the privacy dialog gets the data and nothing is saved here, otherwise the config
                // is cached and permissions are requested.
                ConfigManager.updateSdkConfig(dataBean);
                if (Constants.IS_SHOW_FIRST_START_DIALOG && MMKVUtils.getSdkConfig() == null) {
                    PrivacyAgreementDialog.show(activity, dataBean);
                } else {
                    MMKVUtils.saveSdkConfig(dataBean);
                    PermissionsUtil.initPermission(activity, null);
                }
            }

            @Override
            public void onError(ApiException ex) {
                // Code 405 shows the server message for a long toast and ends the process after
                // 3000 ms, skipping the cache fallback.
                if (ex.getCode() == 405) {
                    ToastUtil.toast(ex.getMessage(), Toast.LENGTH_LONG);
                    MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000);
                    return;
                }
                super.onError(ex, isHint);
                SdkConfigBean.DataBean configBean = MMKVUtils.getSdkConfig();
                // The cached config passes the same name_auth check as a fresh reply; it is
                // applied but not rewritten to storage.
                if (configBean != null && !Kits.Empty.check(configBean.name_auth) && !Kits.Empty.check(configBean.name_auth.name_auth_strategy)) {
                    ConfigManager.updateSdkConfig(configBean);
                    PermissionsUtil.initPermission(activity, null);
                } else {
                    ConfigFailureHandler.showOnMainThread();
                }
            }

        });
    }

    public static void updateSdkConfig(SdkConfigBean.DataBean dataBean) {
        applySdkConfig(dataBean);
    }

    /** 把配置字段分发到各模块静态变量，并初始化悬浮球、事件上报和对接弹窗。 */
    public static void applySdkConfig(SdkConfigBean.DataBean dataBean) {
        // Runs top to bottom; several later lines read statics set earlier here, such as
        // isLoginUiEnabled for LogTool.isDebug.
        Constants.IS_SHOW_FIRST_START_DIALOG = dataBean.is_privacy_modal == 1;
        Constants.LOGIN_TYPE_LIST1 = dataBean.login_type1;
        Constants.LOGIN_TYPE_LIST2 = dataBean.login_type2;
        SdkConfigBean.DataBean.ClientOnekeyBean aliyunClientOnekey = dataBean.aliyun_client_onekey;
        if (aliyunClientOnekey != null)
            Constants.PHONE_ONE_KEY_SECRET = XXTeaUtil.decryptBase64StringToString(aliyunClientOnekey.android, Constants.APP_KEY);
        Constants.LINK_DATA_LIST = dataBean.link;
        FloatBallHelper.MENU_URL_LIST = dataBean.h5_menu;
        Constants.PAY_TYPE_LIST = dataBean.pay_type;
        SdkConfigBean.DataBean.KefuBean kefu = dataBean.kefu;
        Constants.KEFU_BEAN = kefu;
        Constants.KEFU_MENU_URL = dataBean.kefu_menu;
        // The service dialog is enabled only when kefu exists and at least one of qq, weixin or
        // phone is non-empty.
        Constants.IS_SHOW_SERVICE_DIALOG = kefu != null && (!Kits.Empty.check(kefu.qq) || !Kits.Empty.check(kefu.weixin) || !Kits.Empty.check(kefu.phone));
        VersionUpdateDialog.showService = !Kits.Empty.check(Constants.KEFU_MENU_URL) || Constants.IS_SHOW_SERVICE_DIALOG;
        Constants.PC_CHARGE_MENU = dataBean.pc_charge_menu;
        // The default logo is reset on each call; brand "aw" gives "aw_logo_aw", "qiba" gives an
        // empty name, and any other brand keeps "aw_logo_afy".
        Constants.LOGO_RES = "aw_logo_afy";
        String brand = dataBean.brand;
        if (!Kits.Empty.check(brand)) {
            if (brand.equals("aw") || brand.equals("afy"))
                Constants.LOGO_RES = "aw_logo_" + brand;
            else if (brand.equals("qiba"))
                Constants.LOGO_RES = "";
        }
        // When bind_phone, switch_data, pay_no, float_ball, icon or broadcast is absent, the
        // statics that block would set keep their earlier values.
        SdkConfigBean.DataBean.BindPhoneBean bindPhone = dataBean.bind_phone;
        if (bindPhone != null) {
            BindPhoneDialog.bindPromptEnabled = bindPhone.is_pop == 1;
            BindPhoneDialog.minDaysSinceRegister = bindPhone.reg_after_day;
        }
        SdkConfigBean.DataBean.SwitchBean switchData = dataBean.switch_data;
        if (switchData != null) {
            FloatBallConfig.autoHideEnabled = switchData.is_sleep == 1;
            FloatBallHelper.isFullScreen = switchData.is_full_screen == 1;
            LoginManager.isVisitor = switchData.is_fast_login == 1;
            LoginManager.isLoginUiEnabled = switchData.is_show_login == 1;
            LoginHelper.isBindVisitor = switchData.is_bind_visitor == 1;
            Constants.IS_TD = switchData.is_play == 1;
            Constants.IS_AGREE_POLICY = switchData.is_privacy_checked == 1;
        }
        SdkConfigBean.DataBean.PayNoBean payNo = dataBean.pay_no;
        if (payNo != null) {
            // Non-positive channel numbers fall back to fixed defaults, for example alipay 0
            // yields 265.
            Constants.ALI_PAY_CHANNEL_NO = payNo.alipay <= 0 ? 265 : payNo.alipay;
            Constants.WX_PAY_CHANNEL_NO = payNo.weixin <= 0 ? 431 : payNo.weixin;
        }
        SdkConfigBean.DataBean.FloatBallBean floatBall = dataBean.float_ball;
        if (floatBall != null) {
            FloatBallHelper.isShowFloat = floatBall.is_float == 1;
            DialogFlags.showBanner = floatBall.is_show_banner == 1;
            FloatBallConfig.topOffsetDp = floatBall.float_offset;
        }
        SdkConfigBean.DataBean.IconBean icon = dataBean.icon;
        if (icon != null) {
            // A scale of 0 or less becomes 100.
            FloatBallConfig.sizePercent = icon.scale <= 0 ? 100 : icon.scale;
            // Remote images are used only when all three URLs are non-empty; if any one is
            // missing, all three URLs are blanked so a partial set is never used.
            FloatBallConfig.useRemoteImages = !Kits.Empty.check(icon.left) && !Kits.Empty.check(icon.middle) && !Kits.Empty.check(icon.right);
            FloatBallConfig.leftHalfUrl = FloatBallConfig.useRemoteImages ? icon.left : "";
            FloatBallConfig.iconUrl = FloatBallConfig.useRemoteImages ? icon.middle : "";
            FloatBallConfig.rightHalfUrl = FloatBallConfig.useRemoteImages ? icon.right : "";
        }
        FloatBallHelper.FLOAT_URL = dataBean.menu;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = dataBean.name_auth_menu;
        SdkConfigBean.DataBean.BroadcastBean broadcast = dataBean.broadcast;
        if (broadcast != null) {
            RollMsgView.offsetDp = broadcast.height;
            RollMsgView.enabled = broadcast.is_open == 1;
            BroadcastManager.getInstance().refresh();
        }
        SdkConfigBean.DataBean.ArderBean arder = dataBean.arder;
        if (arder != null) NetworkMonitor.noNetworkTimeLimit = arder.no_network_time;
        SdkConfigBean.DataBean.AuthNameBean nameAuth = dataBean.name_auth;
        // name_auth is not null-checked here; requestSdkConfig has already checked it on both
        // paths, and any other caller must ensure it.
        Constants.IS_HOLIDAY = nameAuth.is_holiday == 1;
        Constants.NAME_AUTH_STRATEGY = nameAuth.name_auth_strategy;
        Constants.HOLIDAY_LIMIT = nameAuth.holiday_limit;
        Constants.WORKDAY_LIMIT = nameAuth.workday_limit;
        Constants.EXP_LIMIT = nameAuth.exp_limit;
        Constants.EXPIRE_GUIDE = nameAuth.expire_guide;
        RealNameDialog.messageHtml = nameAuth.msg;
        // An empty change_type becomes "SWITCH"; the gift code and image are kept only when the
        // type is "GIFT", otherwise they are cleared to "".
        Constants.CHANGE_TYPE = Kits.Empty.check(nameAuth.change_type) ? "SWITCH" : nameAuth.change_type;
        Constants.GIFT_CODE = Constants.CHANGE_TYPE.equals("GIFT") ? nameAuth.gift_code : "";
        Constants.GIFT_IMG_URL = Constants.CHANGE_TYPE.equals("GIFT") ? nameAuth.gift_img : "";
        // Any is_show_switch value other than 1, including 0 or a missing field, hides the
        // switch-account option.
        RealNameDialog.hideSwitchAccount = nameAuth.is_show_switch != 1;
        // Entries with an empty key or URL are skipped and keys other than the three cases are
        // ignored; for a repeated key the last entry wins, and an unlisted key keeps its earlier
        // URL.
        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean linkBean : Constants.LINK_DATA_LIST) {
                String key = linkBean.key;
                if (Kits.Empty.check(key))
                    continue;
                String url = linkBean.url;
                if (Kits.Empty.check(url))
                    continue;
                switch (key) {
                    case "Agreement":
                        Constants.AGREEMENT_URL = url;
                        break;
                    case "Privacy":
                        Constants.PRIVACY_URL = url;
                        break;
                    case "Children":
                        Constants.CHILDREN_URL = url;
                        break;
                }
            }
        }
        SdkConfigBean.DataBean.DomainBean domain = dataBean.domain;
        if (domain != null) {
            // Domain values are copied as they are, so a missing field overwrites the base URL
            // with null.
            ApiClient.phpBaseUrl = domain.API_BASE_URL_PHP;
            ApiClient.payUrl = domain.PAY_URL;
            ApiClient.goBaseUrl = domain.API_BASE_URL_GO;
            ApiClient.channelReportUrl = domain.CHANNEL_REPORT;
            ApiClient.eventUrl = domain.EVENT_URL;
        }
        SdkConfigBean.DataBean.ToutiaoBean toutiao = dataBean.toutiao;
        // Toutiao reporting is enabled only for a non-empty callback other than "API"; a missing
        // bean disables it.
        if (toutiao != null && !Kits.Empty.check(toutiao.callback) && !toutiao.callback.equals("API"))
            ChannelConfig.toutiaoReportEnabled = true;
        else
            ChannelConfig.toutiaoReportEnabled = false;
        SdkConfigBean.DataBean.ReportBean report = dataBean.report;
        if (report != null) {
            Constants.ACTIVATE_REPORT_PROPORTION = report.activate;
            Constants.REG_REPORT_PROPORTION = report.reg;
            Constants.PAY_REPORT_PROPORTION = report.pay;
            // A period of 0 or less is replaced with 99999999.
            Constants.SINCE_RETURN_PERIOD = report.since_return_period > 0 ? report.since_return_period : 99999999;
            if (MMKVUtils.isFirstStart()) {
                // This runs only on first start: a random value 0–99 at or above the proportion
                // skips activation reporting, so with proportion 30 the values 30–99, about 70%,
                // skip; 100 never skips and 0 always skips.
                ChannelConfig.skipActivateReport = new Random().nextInt(100) >= Constants.ACTIVATE_REPORT_PROPORTION;
            }
        }
        Constants.CONFIG_AD_IDS = dataBean.channel_ad;
        isRoleReport = dataBean.is_role_report == 1;
        isClientAdReport = dataBean.is_client_ad_report == 1;
        isNoNetwork = dataBean.is_no_network == 1;
        isCrashLog = dataBean.is_crash_log == 1;
        VersionUpdateDialog.browserMode = dataBean.update_type == 0;
        // Debug logging turns on when the login UI is disabled or is_socket_log is 1, so it
        // depends on isLoginUiEnabled having been set above.
        LogTool.isDebug = !LoginManager.isLoginUiEnabled || dataBean.is_socket_log == 1;
        // The float ball is initialised only after all its settings above are in place.
        FloatBallHelper.get().init();
        app.sdk.api.SdkApi.startEventReporting(dataBean);
        // The docking view is shown only when is_docking is 0.
        if (dataBean.is_docking == 0)
            new DockingView(AwSDK.mActivity).show();
    }
}
