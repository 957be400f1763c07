/*
 * Starts an Alipay payment off the main thread and handles its outcome on the handler's thread.
 * startPay stores the order result and payment data in static fields, runs ResponseDecoder.decode
 * on the network executor, and posts the returned map as message 1. The handler reads those same
 * static fields, saves an analytics event, and then branches for H5, platform-coin and ordinary
 * purchases. Because the state is static, calling startPay again before a result arrives
 * overwrites the data that the earlier result will be reported against.
 */
package pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

import app.dialog.PayDialog;
import channel.ChannelConfig;

import checkout.ResponseDecoder;

/**
 * 处理支付宝回调
 */
public class AliPayHandler {

    /**
     * Volatile so the values written in startPay are seen by both the executor thread and the
     * handler's thread.
     */
    public static volatile PayResultBean.DataBean payResult;
    public static volatile PayData payData;

    /**
     * Notified only on a successful coin recharge that did not come from H5.
     */
    public static volatile RechargeCoinListener rechargeCoinListener;

    /**
     * Constructed without a Looper argument, so it binds to the Looper of the thread that first
     * initializes this class, and that thread must have one.
     */
    public static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The map built by ResponseDecoder.decode in startPay.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    AlipayResult payResult = new AlipayResult(resultMap);
                    String resultStatus = payResult.getResultStatus();
                    EventData.EventsBean eventsBean = new EventData.EventsBean();
                    Map<String, Object> properties = eventsBean.properties;
                    properties.put("goods_name", getPayData().goodsName);
                    properties.put("goods", getPayData().goodsId);
                    properties.put("amount", getPayData().getAmountDouble());
                    properties.put("pay_type", "支付宝");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        eventsBean.event = "app_pay_ok";
                        //保存埋点数据
                        MMKVUtils.saveEventData(eventsBean);
                        getPayData().setPayType("alipay");
                        ChannelConfig.onPaySuccess(getPayData());
                        // H5 payments reload the floating web view and return early, skipping the
                        // coin and order notifications.
                        if (getPayData().isH5()) {
                            //网页充值
                            FloatBallHelper.get().webViewCoinReLoad();
                            return true;
                        }
                        if (getPayData().isCoin()) {
                            // Pending balance is the amount times ten; for example, an amount of
                            // 6.0 gives 60.0.
                            PayDialog.pendingBalance = BigDecimalUtil.mul(getPayData().getAmountDouble(), 10.0);
                            if (getRechargeCoinListener() != null) {
                                getRechargeCoinListener().onSuccess();
                            }
                        } else {
                            // Reports the SDK order number from the pay data together with
                            // ORDER_NO from the stored server result.
                            AwSDKNotifier.paySuccessListener(getPayData().orderNum, getPayResult().ORDER_NO, "PAY_ALIPAY");
                        }
                    } else {
                        eventsBean.event = "app_pay_failed";
                        // The failure event carries the whole parsed result, serialized to JSON,
                        // as its error message.
                        properties.put("err_msg", FastJsonUtils.toJson(payResult));
                        //保存埋点数据
                        MMKVUtils.saveEventData(eventsBean);
                        // For H5 payments a failure only records the event.
                        if (getPayData().isH5()) {
                            return true;
                        }
                        if (getPayData().isCoin()) {
                            ToastUtil.toast("充值平台币失败");
                            // Clears any balance a previous success set, so a failed recharge
                            // credits nothing.
                            PayDialog.pendingBalance = 0;
                        } else {
                            AwSDKNotifier.payFailListener(getPayData().orderNum, getPayResult().ORDER_NO, "PAY_ALIPAY", payResult.getMessage());
                        }
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

    });

    public static PayData getPayData() {
        return payData;
    }

    public static RechargeCoinListener getRechargeCoinListener() {
        return rechargeCoinListener;
    }

    public static void setRechargeCoinListener(RechargeCoinListener rechargeCoinListener) {
        AliPayHandler.rechargeCoinListener = rechargeCoinListener;
    }

    public static PayResultBean.DataBean getPayResult() {
        return payResult;
    }

    /**
     * 启动支付宝支付
     *
     * @param payResult   支付参数
     * @param payData     支付数据
     */
    public static void startPay(PayResultBean.DataBean payResult, PayData payData) {
        AliPayHandler.payResult = payResult;
        AliPayHandler.payData = payData;
        // The lambda captures the method parameters, not the static fields, so a later startPay
        // cannot change what this run decodes.
        Runnable payRunnable = () -> {
            //构造 ResponseDecoder 对象
            ResponseDecoder alipay = new ResponseDecoder(AwSDK.mActivity);
            //调用支付接口，获取支付结果
            LogTool.d("拉支付宝response：" + payResult.response);
            // A blocking call, which is why it runs on the network executor instead of the
            // caller's thread.
            Map<String, String> result = alipay.decode(payResult.response, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // Hands the result to the handler, so all result processing happens on the handler's
            // Looper thread.
            handler.sendMessage(msg);
        };

        AppExecutors.getInstance().networkIO().execute(payRunnable);
    }

}
