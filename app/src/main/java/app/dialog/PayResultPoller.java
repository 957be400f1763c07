/*
 * Confirms the outcome of a payment order saved in MMKV, either silently or by asking the user.
 * queryPayStatus polls the server for the stored order and hands a paid order to ChannelConfig,
 * while unpaid or failed queries count toward discarding it. show opens a prompt that back cannot
 * close; both of its buttons go through reportPayResult, which logs the user's answer as an event,
 * closes the prompt and queries the order once more to toast the result. Closing the prompt by any
 * path notifies the pay-finish listener.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Map;

import net.ApiException;
import channel.ChannelConfig;
import app.sdk.api.SdkApi;
import app.widget.CustomDialog;
import callback.ResponseCallback;

public class PayResultPoller {

    /**
     * Captured once when the instance is created, so a later change to AwSDK.mActivity does not
     * affect this instance.
     */
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;

    public static void queryPayStatus() {
        PayData payIndent = MMKVUtils.getPayIndent();
        // With no saved order there is nothing to poll.
        if (payIndent == null) return;
        SdkApi.querySdkIndent(payIndent.getSdkOrderNum(), new ResponseCallback<IndentStatusBean>() {
            @Override
            public void onSuccess(IndentStatusBean bean) {
                IndentStatusBean.DataBean data = bean.data;
                // Any non-zero status counts as paid; a missing data block is treated as unpaid.
                if (data != null && data.status != 0) {/* 支付成功 */
                    ChannelConfig.onPaySuccess(payIndent);
                } else {
                    updateQueryCount(payIndent);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                updateQueryCount(payIndent);
            }

            // Drops the saved order after three failed queries, otherwise counts one more attempt
            public void updateQueryCount(PayData indent) {
                if (indent == null) return;
                int num = indent.getQueryNum();
                // With a stored count of 0, three unpaid or failed queries raise it to 1, 2 and 3,
                // and the next one clears the saved order.
                if (num >= 3) {
                    MMKVUtils.savePayIndent(null);
                } else {
                    num++;
                    indent.setQueryNum(num);
                    MMKVUtils.savePayIndent(indent);
                }
            }
        });
    }

    public void show(PayData payIndent) {

        dismissDialog();
        // No prompt is shown when no login token is saved.
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        dialog = new CustomDialog.Builder(activity, "aw_dialog_query_pay_indent", PayResultPoller.class.getName())
                .setSize(320)
                .addClickListener(ResourceUtil.getId(activity, "tv_cancel"), v -> onCancel(payIndent, v))
                .addClickListener(ResourceUtil.getId(activity, "tv_confirm"), v -> onConfirm(payIndent, v))
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // Fires on every dismissal, including the one inside reportPayResult, so the pay-finish
        // listener runs as soon as the user answers, before the status query returns.
        dialog.setOnDismissListener(it -> {
            LogTool.e("AwSDK.mPayFinishListener==" + AwSDK.mPayFinishListener);
            AwSDKNotifier.payFinishListener();
        });

        ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty logo resource name hides the image instead of looking up a drawable.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onCancel(PayData payIndent, View view) {
        reportPayResult(payIndent, false);
    }

    private void onConfirm(PayData payIndent, View view) {
        reportPayResult(payIndent, true);
    }

    public void reportPayResult(PayData payIndent, boolean isPay) {
        EventData.EventsBean bean = new EventData.EventsBean();
        // The event name records which button was pressed, not whether the payment actually went
        // through.
        bean.event = isPay ? "app_pay_user_ok" : "app_pay_user_cancel";
        Map<String, Object> properties = bean.properties;
        properties.put("goods_name", payIndent.goodsName);//	商品名称
        properties.put("goods", payIndent.goodsId);//	商品ID
        properties.put("amount", payIndent.getAmountDouble());//	金额
        // Any pay type other than "wechat" is reported as the second method; getPayType must not
        // return null here.
        properties.put("pay_type", payIndent.getPayType().equals("wechat") ? "微信" : "支付宝");//	支付方式
        MMKVUtils.saveEventData(bean);

        dismissDialog();
        // The progress dialog is shown only when the user says they have paid.
        if (isPay) ProgressDialogUtil.getInstance().show(activity);
        SdkApi.querySdkIndent(payIndent.getSdkOrderNum(), new ResponseCallback<IndentStatusBean>() {
            @Override
            public void onSuccess(IndentStatusBean bean) {
                super.onSuccess(bean);
                IndentStatusBean.DataBean data = bean.data;
                // A paid order is announced whichever button was pressed; the failure toast and
                // the error handling apply only to the confirm button, so cancelling an unpaid
                // order stays quiet.
                if (data != null && data.status != 0) {/* 支付成功 */
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                } else if (isPay) {
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
                }
            }

            @Override
            public void onFailure(ApiException e) {
                if (isPay) super.onFailure(e);
            }
        });
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
