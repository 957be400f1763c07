/*
 * Shows a confirmation dialog for paying with platform coins. It first logs a show event, then
 * displays the amount in yuan and the equivalent i-coin count. When the user confirms, onPayClick
 * passes the same PayData to startPay. startPay logs a start event and calls SdkApi.pay with
 * "PAY_PC". Back is consumed, so only the close icon or the pay button ends the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;

//支付弹窗
public class PayConfirmDialog {
    public CustomDialog dialog;

    public void showPayDialog(PayData data) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_pay_window_show";
        event.properties.put("goods_name", data.goodsName);
        event.properties.put("goods", data.goodsId);
        // The event is saved before the dialog is built, so it is logged even if the activity is
        // gone.
        event.properties.put("amount", data.getAmountDouble());
        MMKVUtils.saveEventData(event);
        // The activity is read at show time, after the event has been saved.
        Activity activity = AwSDK.mActivity;
        dismissDialog();
        // 340 wide in landscape, 320 in portrait.
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        dialog = new CustomDialog.Builder(activity, "aw_dialog_coin_pay", PayConfirmDialog.class.getName())
                .setWidth(width)
                .addClickListener(ResourceUtil.getId(activity, "iv_close"), view -> onCloseClick(view))
                .addClickListener(ResourceUtil.getId(activity, "bt_gopay"), view -> onPayClick(data, view))
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        TextView tv_cash_num = dialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button bt_gopay = dialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        // The raw amount string is shown unformatted after the ￥ sign.
        tv_cash_num.setText("￥" + data.amount);
        // The button shows the amount times 10 in i-coins. For example, "6.5" gives 65 and "6"
        // gives 60, since trailing zeros are stripped. Double.parseDouble throws on a non-numeric
        // amount.
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(data.amount)).multiply(BigDecimal.TEN);
        // toPlainString avoids exponent form. For "100", 1000 stripped becomes 1E+3, and
        // toPlainString prints "1000".
        String plainString = bigDecimal.stripTrailingZeros().toPlainString();
        bt_gopay.setText(String.format("确认支付（%si币）", plainString));
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    private void onPayClick(PayData data, View v) {
        // The platform-coin pay type, which matches the pay_type label logged in startPay.
        String paytype = "PAY_PC";
        boolean subsidyAmount = true;
        startPay(data, subsidyAmount, paytype);
    }

    public void startPay(PayData data, boolean subsidyAmount, String paytype) {
        // onPayClick always passes true, so this return only guards other callers.
        if (!subsidyAmount) return;
        // Repeated taps are dropped before the dialog closes, so only one payment starts.
        if (ClickUtils.isFastClick()) return;
        // The dialog closes before the event is logged and pay is called.
        dismissDialog();
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_pay_start";
        event.properties.put("goods_name", data.goodsName);
        event.properties.put("goods", data.goodsId);
        event.properties.put("amount", data.getAmountDouble());
        event.properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(event);
        // Runs after the start event is saved.
        SdkApi.pay(paytype, data);
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
