// Stand-in for the WeChat OpenSDK. It plays the WeChat app: each request is answered through the
// app's <package>.wxapi entry activities, as WeChat does. Sign-in gives a code, shares are accepted,
// pay answers unpaid (cancelled) unless a test calls setPayAnswer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    public static volatile BaseReq lastRequest;
    private static volatile int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** Tests only: the errCode WeChat pay answers with (default ERR_USER_CANCEL). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    static class Api implements IWXAPI {
        final Context context;
        String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        public void unregisterApp() {
        }

        public boolean isWXAppInstalled() {
            return true;
        }

        public int getWXAppSupportAPI() {
            return 0x28000000;
        }

        public void detach() {
        }

        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            Log.i("WeChatStandIn", "sendReq type " + req.getType() + " appId " + appId);
            Intent intent = new Intent();
            intent.putExtra("wx_type", req.getType());
            intent.putExtra("wx_tx", req.transaction);
            String entry = ".wxapi.WXEntryActivity";
            int err = BaseResp.ErrCode.ERR_OK;
            if (req instanceof SendAuth.Req) {
                intent.putExtra("wx_code", "wxcode_" + UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra("wx_state", ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                err = payAnswer;
                intent.putExtra("wx_prepay", ((PayReq) req).prepayId);
                intent.putExtra("wx_ext", ((PayReq) req).extData);
            }
            intent.putExtra("wx_err", err);
            final String activity = context.getPackageName() + entry;
            intent.setClassName(context.getPackageName(), activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    Log.e("WeChatStandIn", "no entry activity " + activity, e);
                }
            });
            return true;
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra("wx_type", 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra("wx_prepay");
                    pay.extData = intent.getStringExtra("wx_ext");
                    resp = pay;
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    resp = new WXLaunchMiniProgram.Resp();
                    break;
                default:
                    resp = new SendMessageToWX.Resp();
                    break;
            }
            resp.errCode = intent.getIntExtra("wx_err", BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra("wx_tx");
            handler.onResp(resp);
            return true;
        }
    }
}
