/*
 * Starts a WeChat payment from the order response and sends its result to analytics, to the
 * channel, and to whichever caller the purchase came from. pay() stores the order in static
 * fields, builds a PayReq and hands it off; onPayResult() later reads those same fields, so it
 * does nothing unless pay() has run first. A payment that cannot be started is reported at once
 * through onPayResult with code -1. H5, platform-coin and game-goods purchases each take their own
 * success and failure path.
 */
package wxpay;

import android.app.Activity;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

import java.util.Map;

import app.dialog.PayDialog;
import channel.ChannelConfig;
import share.ShareHelper;

/**
 * 微信支付：按下单返回的参数拉起微信，结果由 AwSdkWXPayEntryActivity 交回，处理同支付宝。
 */
public class CoinRechargeBus {

    /**
     * Kept between pay() and the asynchronous result so that onPayResult can report the server
     * ORDER_NO; nothing shown here clears it.
     */
    public static volatile PayResultBean.DataBean payResult;
    public static volatile PayData payData;
    /**
     * Called only on a successful platform-coin recharge.
     */
    public static volatile RechargeCoinListener rechargeListener;
    public static Activity activity;

    public static void attach(Activity act) {
        activity = act;
    }

    public static void setRechargeListener(RechargeCoinListener listener) {
        rechargeListener = listener;
    }

    /** response 为微信支付参数 JSON：appid, partnerid, prepayid, package, noncestr, timestamp, sign */
    public static void pay(PayResultBean.DataBean result, PayData data) {
        payResult = result;
        payData = data;
        try {
            // A response that is not valid JSON throws here and ends in the failure report below.
            JSONObject o = new JSONObject(result.response);
            PayReq req = new PayReq();
            // For absent keys optString gives an empty string, so missing fields reach the request
            // as empty values instead of failing here.
            req.appId = o.optString("appid");
            req.partnerId = o.optString("partnerid");
            req.prepayId = o.optString("prepayid");
            req.packageValue = o.optString("package", "Sign=WXPay");
            req.nonceStr = o.optString("noncestr");
            req.timeStamp = o.optString("timestamp");
            req.sign = o.optString("sign");
            // 未取过微信 appid 时用下单返回的
            if (Kits.Empty.check(Constants.WX_APP_ID)) Constants.WX_APP_ID = req.appId;
            // Once the request has been handed off, the result arrives later through onPayResult;
            // a false return means it was not sent and counts as a failure.
            if (ShareHelper.send(req)) return;
        } catch (Exception e) {
            LogTool.e(e);
        }
        // Reached on refusal or on any exception, so failure listeners fire synchronously; err_msg
        // then reads "-1 wechat pay not started".
        onPayResult(-1, "wechat pay not started");
    }

    /** errCode 0 为成功 */
    public static void onPayResult(int errCode, String errStr) {
        // Read once into a local so the volatile field is not read again partway through; null
        // means no pay() has run, and the result is ignored.
        PayData data = payData;
        if (data == null) return;
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", data.goodsName);
        properties.put("goods", data.goodsId);
        properties.put("amount", data.getAmountDouble());
        properties.put("pay_type", "微信");
        // An empty order number is passed on when no order response was stored.
        String orderNo = payResult == null ? "" : payResult.ORDER_NO;
        if (errCode == 0) {
            eventsBean.event = "app_pay_ok";
            MMKVUtils.saveEventData(eventsBean);
            data.setPayType("wechat");
            ChannelConfig.onPaySuccess(data);
            if (data.isH5()) {
                FloatBallHelper.get().webViewCoinReLoad();
            } else if (data.isCoin()) {
                // Converts yuan to coins at ten per yuan; for example, a 6 yuan recharge sets 60
                // as pending.
                PayDialog.pendingBalance = BigDecimalUtil.mul(data.getAmountDouble(), 10.0);
                if (rechargeListener != null) rechargeListener.onSuccess();
            } else {
                AwSDKNotifier.paySuccessListener(data.orderNum, orderNo, "PAY_WEIXIN");
            }
        } else {
            eventsBean.event = "app_pay_failed";
            properties.put("err_msg", errCode + " " + errStr);
            MMKVUtils.saveEventData(eventsBean);
            // On failure, an H5 purchase gets only the analytics event, with no toast and no
            // listener call.
            if (data.isH5()) return;
            if (data.isCoin()) {
                ToastUtil.toast("充值平台币失败");
                // Clears any pending coin amount left over from an earlier success.
                PayDialog.pendingBalance = 0;
            } else {
                AwSDKNotifier.payFailListener(data.orderNum, orderNo, "PAY_WEIXIN", errStr);
            }
        }
    }
}
