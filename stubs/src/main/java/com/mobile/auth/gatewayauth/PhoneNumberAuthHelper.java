// Stand-in for Aliyun's one-key phone login SDK (can't be had). The environment check passes
// (600024), the pre-fetch succeeds, and getLoginToken answers 600001 (page shown) then 600000 with a
// token, as when the user taps login; results come on the main thread. No auth page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

/**
 * Keeps one shared instance; each getInstance replaces its listener, and answer captures the
 * current listener before posting, so results already queued still reach the old one. Every answer
 * goes to onTokenSuccess; onTokenFailed is never called.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    public String sdkInfo;
    public AuthUIConfig uiConfig;
    public AuthRegisterXmlConfig xmlConfig;
    public AuthRegisterViewConfig viewConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    private void answer(String code, String msg, String token) {
        final TokenResultListener l = listener;
        final String json = TokenRet.toJson(code, msg, token);
        Log.i("OneKeyStandIn", json);
        main.post(() -> {
            if (l != null) {
                l.onTokenSuccess(json);
            }
        });
    }

    public void checkEnvAvailable(int type) {
        answer("600024", "终端支持认证", null);
    }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener l) {
        main.post(() -> l.onTokenSuccess("CMCC"));
    }

    public void getLoginToken(Context context, int timeoutMs) {
        answer("600001", "唤起授权页成功", null);
        answer("600000", "获取token成功", "onekey_" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        viewConfig = null;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }
}
