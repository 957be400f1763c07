/*
 * Delivers SDK results to the game. Every method posts a task to the main looper, and the task
 * reads the matching static listener on AwSDK only when it runs. A listener set after the notify
 * call but before the task executes still receives the event, while a listener that is still null
 * makes the event drop. Only notifyUserInfo logs a missing listener; the rest skip silently.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

public class AwSDKNotifier {

    /**
     * 通知登录回调
     */
    public static void notifyUserInfo(LoginResultBean.DataBean data, int result) {
        // A non-null data means login success. A null data turns the call into a logout that
        // carries result as its code.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener != null) {
                if (data != null) {
                    AwSDK.mLoginListener.onLoginSuccess(data);
                } else {
                    AwSDK.mLoginListener.onLogout(result);
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    /**
     * 支付回调
     */
    public static void paySuccessListener(String cpOrderNumber, String sdkOrderNumber, String payType) {
        MainLooper.getInstance().post(() -> {
            // Copied to a local so the null check and the call use the same reference, even if
            // another thread replaces AwSDK.mPayListener in between.
            PayListener mPayListener = AwSDK.mPayListener;
            if (mPayListener != null) {
                mPayListener.onSuccess(cpOrderNumber, sdkOrderNumber, payType);
            }
        });
    }

    public static void payFailListener(String cpOrderNumber, String sdkOrderNumber, String payType, String errorMsg) {
        MainLooper.getInstance().post(() -> {
            // Same local-copy pattern as the success path; errorMsg is passed through unchanged.
            PayListener mPayListener = AwSDK.mPayListener;
            if (mPayListener != null) {
                mPayListener.onFail(cpOrderNumber, sdkOrderNumber, payType, errorMsg);
            }
        });
    }


    public static void payFinishListener() {
        MainLooper.getInstance().post(() -> {
            // Called with no arguments, so the game learns only that the payment flow ended, not
            // how.
            PayFinishListener mPayFinishListener = AwSDK.mPayFinishListener;
            if (mPayFinishListener != null) {
                mPayFinishListener.onFinish();
            }
        });
    }

    /**
     * 通知获取IMEI 和 Imei2
     */
    public static void notifyIMEI() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Constants are read when the task runs, not when notifyIMEI was called, so any
                // update made in between is seen.
                String imei = Constants.IMEI;
                String imei2 = Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei, imei2);
                Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "，imei2：" + imei2);
            }
        });
    }

    /**
     * 通知获取OaId
     */
    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Same deferred read as the IMEI case: the OAID value is the one present when the
                // task runs.
                String oaId = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(oaId);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + oaId);
            }
        });
    }

    /**
     * 隐私协议用户操作回调
     */
    public static void notifyAwPrivacy(boolean isAgree) {
        // Logged before posting, so the choice is recorded even when no privacy listener is set.
        LogTool.e("" + isAgree);
        MainLooper.getInstance().post(() -> {
            // Agreement maps to onAgree and refusal to onReject; exactly one is called per
            // notification.
            if (AwSDK.awPrivacyListener != null) {
                if (isAgree) {
                    AwSDK.awPrivacyListener.onAgree();
                } else {
                    AwSDK.awPrivacyListener.onReject();
                }
            }
        });
    }

    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                // The values are logged only when a listener exists to receive them.
                LogTool.e("isAdult：" + isAdult + ",sex:" + sex + ",age:" + age + ",birthDate:" + birthDate);
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthDate);

            }
        });
    }

    public static void notifyGameUserInfo(String gameUserInfo) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                // The callback runs before the debug log, so the log line appears after the game
                // has handled the data.
                AwSDK.gameUserDataCallback.onSuccessResult(gameUserInfo);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + gameUserInfo);
            }
        });
    }

    public static void notifyGameConfigInfo(String gameConfigInfo) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                // Same shape as notifyGameUserInfo, but it uses the config callback slot.
                AwSDK.gameConfigDataCallback.onSuccessResult(gameConfigInfo);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + gameConfigInfo);
            }
        });
    }

    public static void notifyExchangeGameProp(String data) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                // The raw data string reaches the exchange callback unparsed.
                AwSDK.exchangeGamePropCallback.onSuccessResult(data);
                Log.d(LogTool.TAG_PUBLIC, "notifyExchangeGameProp：" + data);
            }
        });
    }

    public static void notifyGameIssued(String json) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameIssuedListener != null) {
                Log.d(LogTool.TAG_PUBLIC, "gameIssued：" + json);
                // The JSON is logged first, then handed to the listener unchanged.
                AwSDK.gameIssuedListener.issued(json);
            }
        });
    }

    public static void notifyRefreshTokenFailListener() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                // No detail is passed; the listener learns only that the token refresh failed.
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }

}
