/*
 * Runs a phone-number one-key login through PhoneNumberAuthHelper and falls back to
 * PhoneLoginDialog when that login cannot be used. initAuthHelper sets up the helper once, and
 * only when a server login-type list contains "LOGIN_ONEKEY". It registers a listener that reacts
 * to result codes: one code pre-fetches the login page through accelerateLogin, a success code
 * hands the token to LoginHelper.loginWithAccount, and failures clear oneKeyEnabled.
 * startLoginToken depends on that setup; it applies configureAuthPage and requests the token, or
 * shows the dialog if there is no helper or one-key is disabled. All of this state lives in static
 * fields shared across instances.
 */
package com.beldano.sdk.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import app.dialog.PhoneLoginDialog;

import app.jsbridge.LoginHelper;

public class PhoneOneKeyLoginActivity extends BaseActivity {

    /**
     * Null until initAuthHelper creates it. quitLoginPage, hideLoginLoading and startLoginToken
     * check for null, and configureAuthPage is only reached after startLoginToken's check.
     */
    public static PhoneNumberAuthHelper authHelper;
    /**
     * Cleared by any token or pre-fetch failure and set again on a successful token. While it is
     * false, startLoginToken shows PhoneLoginDialog instead of the auth page.
     */
    public static boolean oneKeyEnabled = true;
    /**
     * Volatile, so a flag written on one thread is seen by an initAuthHelper call made from
     * another thread.
     */
    public static volatile boolean authStarted;

    public static void scheduleAccelerate(int timeoutMs) {
        accelerateLogin(timeoutMs);
    }

    /**
     * Returns the value just assigned, because a Java assignment expression yields the assigned
     * value.
     */
    public static boolean setOneKeyEnabled(boolean enabled) {
        return oneKeyEnabled = enabled;
    }

    public static void hideLoginLoading() {
        PhoneNumberAuthHelper helper = PhoneOneKeyLoginActivity.authHelper;
        if (helper != null) {
            helper.hideLoginLoading();
        }
    }

    public static void initAuthHelper() {
        if (authStarted) {
            return;
        }
        // If both lists are empty there is no login-type configuration, so nothing is set up and
        // authStarted stays false, which lets a later call try again.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            return;
        }
        boolean supportOneKey = false;
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {
            supportOneKey = true;
        }
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY")) {
            supportOneKey = true;
        }
        if (!supportOneKey) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;
        }
        // Set before getInstance, so the guard above blocks every later call even if the setup
        // below throws.
        authStarted = true;
        PhoneOneKeyLoginActivity.authHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 600024 starts a pre-fetch of the login page at once, through
                    // scheduleAccelerate with a timeout of 5 * 1000 ms.
                    if ("600024".equals(tokenRet.getCode())) {
                        LogTool.e("\u672c\u673a\u7ec8\u7aef\u2f79\u7edc\u73af\u5883\u2f40\u6301\u2f00\u952e\u767b\u5f55" + s);
                        scheduleAccelerate(5 * 1000);
                    }

                    if ("600001".equals(tokenRet.getCode())) {
                        LogTool.e("唤起授权页成功：" + s);
                    }

                    // One-key is re-enabled first, so it stays enabled even when the fast-click
                    // check below drops this token without logging in.
                    if ("600000".equals(tokenRet.getCode())) {
                        LogTool.e("获取token成功：" + tokenRet.getCode());
                        PhoneOneKeyLoginActivity.setOneKeyEnabled(true);
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }

                        PhoneOneKeyLoginActivity.hideLoginLoading();
                        // Only the token and the type string are supplied; the first three
                        // arguments are null.
                        LoginHelper.loginWithAccount(null, null, null, tokenRet.getToken(), "LOGIN_ONEKEY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogTool.e("获取token失败：" + s);
                // Disabled before parsing, so even a failure payload that cannot be parsed makes
                // the next startLoginToken fall back to PhoneLoginDialog.
                PhoneOneKeyLoginActivity.setOneKeyEnabled(false);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // This code closes the auth page and switches straight to the phone login
                    // dialog. The other handled code only shows the helper's message and hides the
                    // loading state.
                    if ("600002".equals(tokenRet.getCode())) {
                        PhoneOneKeyLoginActivity.quitLoginPage();
                        new PhoneLoginDialog().show(AwSDK.mActivity);
                    }
                    if ("600011".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        PhoneOneKeyLoginActivity.hideLoginLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);

        // The results of this check come back through the listener above, so any accelerateLogin
        // pre-fetch only happens after this call.
        authHelper.checkEnvAvailable(2);
    }

    public static void quitLoginPage() {
        if (authHelper != null) {
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
        }
    }

    /**
     * Builds the text link that configureAuthPage adds to the auth page. It is wrap-content wide,
     * 50 dp high and centred horizontally, with marginTop converted from dp (154 dp from that
     * caller).
     */
    public View createSwitchMobileView(int marginTop) {
        TextView tvOtherWay = new TextView(AwSDK.mActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50));
        layoutParams.setMargins(0, DensityUtil.dp2px(marginTop), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        tvOtherWay.setText(R.string.aw_switch_mobile);
        tvOtherWay.setTextColor(Color.parseColor("#ff7A0f"));
        tvOtherWay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvOtherWay.setLayoutParams(layoutParams);

        return tvOtherWay;
    }

    /**
     * configureAuthPage runs before each getLoginToken, so the page follows the current
     * orientation flag and gets a fresh set of custom views.
     */
    public void startLoginToken(int loginTimeoutMs) {
        if (authHelper != null && oneKeyEnabled) {
            configureAuthPage();
            authHelper.getLoginToken(AwSDK.mActivity, loginTimeoutMs);
        } else {
            new PhoneLoginDialog().show(AwSDK.mActivity);
        }
    }

    /**
     * A pre-fetch failure disables one-key, so later startLoginToken calls fall back to
     * PhoneLoginDialog; a success only logs the vendor.
     */
    public static void accelerateLogin(int timeoutMs) {
        authHelper.accelerateLoginPage(timeoutMs, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                LogTool.e("预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String error) {
                LogTool.e("预取号失败：, " + error);
                PhoneOneKeyLoginActivity.setOneKeyEnabled(false);
            }
        });
    }

    public final void configureAuthPage() {
        // Clearing earlier registrations first means each call replaces the custom layout and
        // views of a previous call instead of adding to them.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        int screenOrientation = Constants.IS_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        WindowManager wm = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽高
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.aw_custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The back button in the custom action bar quits the auth page.
                        findViewById(R.id.iv_back).setOnClickListener((v) -> PhoneOneKeyLoginActivity.quitLoginPage());
                    }

                })
                .build());

        // Registers the createSwitchMobileView link under "aw_switch_mobile". Tapping it closes
        // the auth page and opens PhoneLoginDialog, the same path taken on a 600002 failure.
        authHelper.addAuthRegistViewConfig("aw_switch_mobile", new AuthRegisterViewConfig.Builder()
                .setView(createSwitchMobileView(154))
                .setRootViewId(0)
                .setCustomInterface((context) -> {
                    PhoneOneKeyLoginActivity.quitLoginPage();
                    new PhoneLoginDialog().show(AwSDK.mActivity);
                })
                .build());

        // The agreement and privacy links come from string resources and Constants URLs. The
        // offsets for the privacy text, number field, login button and slogan all sit inside a 320
        // by 280 dialog, so moving one means checking it against the others.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavColor(Color.parseColor("#ff7A0f"))
                .setLogoHidden(false)
                .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#ff7A0f"))
                .setPrivacyOffsetY(182)
                .setWebNavColor(Color.parseColor("#ff7A0f"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setNumFieldOffsetY(14)
                .setNumberSizeDp(20)
                .setLogBtnWidth(280)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnHeight(42)
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setLogBtnOffsetY(84)
                .setSloganOffsetY(42)
                .setSloganTextSizeDp(12)
                .setAuthPageActIn("aw_in_activity", "aw_out_activity")
                .setAuthPageActOut("aw_in_activity", "aw_out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(320)
                .setDialogHeight(280)
                .setScreenOrientation(screenOrientation)
                .create());
    }
}
