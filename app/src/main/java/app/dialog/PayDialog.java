/*
 * Shows a payment-method dialog for one order, lets the user pick one of the channels in
 * Constants.PAY_TYPE_LIST plus an optional coupon, then hands the order to SdkApi.pay or to
 * PayConfirmDialog. showPayDialog builds the dialog, starts the balance query, looks up the views,
 * restores the last choice from the static payType and wires the recharge and coupon callbacks.
 * The select and checked handlers keep payType, the check boxes, the highlighted backgrounds and
 * the coupon row in step. setBalance and updateBalanceText set insufficientBalance, which
 * onPayClick reads for "PAY_PC", while startPay applies the couponKey and couponReduce that the
 * coupon listener stores.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import pay.AliPayHandler;
import app.sdk.api.SdkApi;
import wxpay.CoinRechargeBus;
import app.widget.CustomDialog;

public class PayDialog {

    /**
     * Coupon list handed to CouponDialog; while it is null, onCouponClick only shows a toast.
     */
    public CouponBean coupon;

    /**
     * Dialog from the latest showPayDialog call; it is closed before a new one replaces it, and
     * again on close or pay.
     */
    public CustomDialog dialog;

    public RelativeLayout wxLayout;
    public RelativeLayout awCoinLayout;
    public RelativeLayout alipayLayout;
    public CheckBox wxCheckBox;
    public CheckBox alipayCheckBox;
    public CheckBox awCoinCheckBox;
    public TextView cannotUseCashText;
    public RelativeLayout cashCouponLayout;
    public TextView coinBalanceText;
    public TextView cashCouponNumText;

    /**
     * Static, so a recharge reported through another instance or path still reaches this one;
     * updateBalanceText adds it to balance once and then resets it to 0.
     */
    public static double pendingBalance;
    public double balance;

    /**
     * Static, so the chosen channel outlives this instance and restoreSelection can preselect it
     * the next time the dialog opens; it holds "PAY_WEIXIN", "PAY_ALIPAY" or "PAY_PC".
     */
    public static String payType;

    public CouponDialog couponDialog;
    public CouponDialog.CouponSelectListener couponListener;

    /**
     * Empty string means no coupon; startPay attaches a coupon to the order only when this is
     * non-empty.
     */
    public String couponKey; // 代金券key
    public double couponReduce; // 优惠金额

    /**
     * Read only on the "PAY_PC" branch of onPayClick.
     */
    public boolean insufficientBalance; // 是否余额不足

    /**
     * Builds, shows and wires the dialog for one order; it uses AwSDK.mActivity, so that activity
     * must be set before this is called.
     */
    public void showPayDialog(final PayData data) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_window_show";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", data.goodsName);
        properties.put("goods", data.goodsId);
        properties.put("amount", data.getAmountDouble());
        MMKVUtils.saveEventData(eventsBean);

        // Shared across every channel; only entries equal to the three known strings affect which
        // rows are shown below.
        Activity context = AwSDK.mActivity;
        List<String> payTypeList = Constants.PAY_TYPE_LIST;
        dismissDialog();

        Window window = context.getWindow();
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width field to 80% of the display width in pixels, which the next line reads
        // back and converts with px2dip for setWidth; in landscape a fixed 380 replaces it.
        params.width = (int) (display.getWidth() * 0.8);
        int dialogMaxWidth = DensityUtil.px2dip(window.getAttributes().width);

        if (Constants.IS_LANDSCAPE) {
            dialogMaxWidth = 380;
        }
        dialog = new CustomDialog.Builder(context, "aw_dialog_pay", PayDialog.class.getName())
                .setWidth(dialogMaxWidth)
                .addClickListener(ResourceUtil.getId(context, "iv_close"), view -> onCloseClick(data, view))
                .addClickListener(ResourceUtil.getId(context, "rl_cash_coupon"), view -> onCouponClick(context, view))
                .addClickListener(ResourceUtil.getId(context, "rl_alipay"), view -> selectAlipay(context, view))
                .addClickListener(ResourceUtil.getId(context, "rl_wx"), view -> selectWx(context, view))
                .addClickListener(ResourceUtil.getId(context, "rl_awcoin"), view -> selectAwCoin(context, view))
                .addClickListener(ResourceUtil.getId(context, "bt_gopay"), view -> onPayClick(data, view))
                .addCheckedListener(ResourceUtil.getId(context, "rb_alipay"), (buttonView, isChecked) -> onAlipayChecked(context, buttonView, isChecked))
                .addCheckedListener(ResourceUtil.getId(context, "rb_wx"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Does the same updates as selectWx, so a change to the check box state
                        // and a tap on the row end in the same state; isChecked is not consulted.
                        wxCheckBox.setSelected(true);
                        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
                        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
                        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
                        payType = "PAY_WEIXIN";
                        alipayCheckBox.setSelected(false);
                        awCoinCheckBox.setSelected(false);
                        cannotUseCashText.setVisibility(View.GONE);
                        cashCouponLayout.setVisibility(View.VISIBLE);
                    }
                })
                .addCheckedListener(ResourceUtil.getId(context, "rb_awcoin"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Mirrors selectAwCoin: the coupon row is hidden and the "cannot use" text
                        // shown, since coupons are not offered for "PAY_PC".
                        wxCheckBox.setSelected(false);
                        alipayCheckBox.setSelected(false);
                        awCoinCheckBox.setSelected(true);
                        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
                        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
                        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
                        cannotUseCashText.setVisibility(View.VISIBLE);
                        cashCouponLayout.setVisibility(View.GONE);
                        payType = "PAY_PC";
                        cannotUseCashText.setVisibility(View.VISIBLE);
                        cashCouponLayout.setVisibility(View.GONE);
                    }
                })
                .build();

        dialog.show();

        // Starts the balance query before the views below are looked up; setBalance therefore
        // checks coinBalanceText for null.
        handOverToChannel(data); // 交付渠道处理

        // 禁用返回键
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);


        // These lookups run after show(), and the select, checked and restore methods all
        // dereference these fields, so restoreSelection must come after them.
        wxLayout = dialog.findViewById(ResourceUtil.getId(context, "rl_wx"));
        alipayLayout = dialog.findViewById(ResourceUtil.getId(context, "rl_alipay"));
        awCoinLayout = dialog.findViewById(ResourceUtil.getId(context, "rl_awcoin"));
        // A row is made visible only when its type is in the list; a row whose type is absent
        // keeps the visibility its layout gives it.
        for (String payTypeStr : payTypeList) {
            if (payTypeStr.equals("PAY_ALIPAY")) {
                alipayLayout.setVisibility(View.VISIBLE);
            } else if (payTypeStr.equals("PAY_WEIXIN")) {
                wxLayout.setVisibility(View.VISIBLE);
            }

            if (payTypeStr.equals("PAY_PC")) {
                awCoinLayout.setVisibility(View.VISIBLE);
            }
        }
        alipayCheckBox = dialog.findViewById(ResourceUtil.getId(context, "rb_alipay"));
        wxCheckBox = dialog.findViewById(ResourceUtil.getId(context, "rb_wx"));
        awCoinCheckBox = dialog.findViewById(ResourceUtil.getId(context, "rb_awcoin"));
        cannotUseCashText = dialog.findViewById(ResourceUtil.getId(context, "can_not_use_cash"));
        cashCouponLayout = dialog.findViewById(ResourceUtil.getId(context, "rl_cash_coupon"));
        coinBalanceText = dialog.findViewById(ResourceUtil.getId(context, "aw_coin_balance"));
        cashCouponNumText = dialog.findViewById(ResourceUtil.getId(context, "cash_coupon_num"));
        RelativeLayout payTipLayout = dialog.findViewById(ResourceUtil.getId(context, "pay_tip"));

        // Runs after the views are found; it calls setChecked, so preselection goes through the
        // check boxes rather than the select methods.
        restoreSelection(); // 回显支付方式

        // The same refresh is registered for both recharge paths, so a finished coin top-up
        // updates the shown balance and insufficientBalance for this order.
        CoinRechargeBus.setRechargeListener(new RechargeCoinListener() {
            @Override
            public void onSuccess() {
                updateBalanceText(data);
            }
        });

        AliPayHandler.setRechargeCoinListener(new RechargeCoinListener() {
            @Override
            public void onSuccess() {
                updateBalanceText(data);
            }
        });

        // Called with one of three shapes: a picked coupon, a list with nothing picked, or neither
        // with an optional tip. Only the third clears couponKey and couponReduce.
        couponListener = new CouponDialog.CouponSelectListener() {
            @Override
            public void onSelected(CouponBean.DataBean selectedBean, CouponBean couponBean, String tip) {
                if (selectedBean != null) {
                    // 直接选中代金券
                    String reduce = String.format("-￥%s >", selectedBean.reduce);
                    cashCouponNumText.setText(reduce);
                    cashCouponNumText.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context,"aw_text_000000")));
                    couponKey = selectedBean.cdkey;
                    couponReduce = Double.parseDouble(selectedBean.reduce);
                    // Marks the bean as selected inside the list kept in coupon, so the coupon
                    // dialog can show it as picked when reopened.
                    selectedBean.isSelect = 1;
                    if (couponBean != null) {
                        coupon = couponBean;
                    }
                    LogTool.d("代金券key：" + selectedBean.cdkey);
                } else if (couponBean != null) {
                    // 显示可用代金券数量
                    String couponTip = String.format("%s张可用 >", couponBean.data.size());
                    cashCouponNumText.setText(couponTip);
                    cashCouponNumText.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context,"aw_theme_color")));
                    coupon = couponBean;
                } else {
                    // A null or empty tip leaves the current text, but the coupon is still
                    // cleared.
                    if (!Kits.Empty.check(tip)) { // 代金券提示语
                        cashCouponNumText.setText(tip);
                        cashCouponNumText.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context,"aw_text_000000")));
                    }
                    couponKey = "";
                    couponReduce = 0;
                }
            }
        };

        // Coupons are requested and the tip row shown only when this flag is true; when it is
        // false nothing here requests coupons, so coupon stays null unless set elsewhere.
        if (RechargeDialog.directPay) {
            // 请求代金券
            SdkApi.fetchCoupons(data.amount, couponListener);
            payTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the row for "PAY_WEIXIN", unhighlights the other two and shows the coupon row
     * again if "PAY_PC" had hidden it.
     */
    private void selectWx(Activity context, View view) {
        wxCheckBox.setSelected(true);
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        payType = "PAY_WEIXIN";
        alipayCheckBox.setSelected(false);
        awCoinCheckBox.setSelected(false);
        cannotUseCashText.setVisibility(View.GONE);
        cashCouponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Selecting "PAY_PC" hides the coupon row and shows the "cannot use" text; couponKey is not
     * cleared, but this channel goes to PayConfirmDialog and never reaches startPay.
     */
    private void selectAwCoin(Activity context, View view) {
        wxCheckBox.setSelected(false);
        alipayCheckBox.setSelected(false);
        awCoinCheckBox.setSelected(true);
        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        cannotUseCashText.setVisibility(View.VISIBLE);
        cashCouponLayout.setVisibility(View.GONE);
        payType = "PAY_PC";
        cannotUseCashText.setVisibility(View.VISIBLE);
        cashCouponLayout.setVisibility(View.GONE);
    }

    /**
     * Same updates as onAlipayChecked, kept in step so a row tap and a check change give one
     * state.
     */
    private void selectAlipay(Activity context, View view) {
        alipayCheckBox.setSelected(true);
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        payType = "PAY_ALIPAY";
        wxCheckBox.setSelected(false);
        awCoinCheckBox.setSelected(false);
        cannotUseCashText.setVisibility(View.GONE);
        cashCouponLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 交付到指定渠道处理
     */
    public final void handOverToChannel(PayData payData) {
        // 查询PC币余额
        SdkApi.fetchPcBalance(payData, this);
    }

    /**
     * 回显支付方式
     */
    public final void restoreSelection() {
        // Any other non-empty value matches no case, so nothing is preselected and payType keeps
        // that value.
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_WEIXIN":
                    wxCheckBox.setChecked(true);
                    break;
                case "PAY_ALIPAY":
                    alipayCheckBox.setChecked(true);
                    break;
                case "PAY_PC":
                    awCoinCheckBox.setChecked(true);
                    // Only this case sets the coupon row by hand; the other cases leave the row as
                    // the layout or the check listeners set it.
                    cannotUseCashText.setVisibility(View.VISIBLE);
                    cashCouponLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            // 默认微信支付
            wxCheckBox.setChecked(true);
            // Stored so that a later pay click with no user choice still takes the "PAY_WEIXIN"
            // path.
            payType = "PAY_WEIXIN";
        }
    }

    /**
     * 更新余额
     *
     * @param payData 支付数据
     */
    public final void updateBalanceText(PayData payData) {
        // 叠加待入账余额
        balance += pendingBalance;
        // Example: balance 50 plus pendingBalance 20 gives 70.0, and stripTrailingZeros with
        // toPlainString shows "（余额70）" rather than "70.0".
        String coinBalanceStr = String.format("（余额%s）", BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());
        coinBalanceText.setText(coinBalanceStr);
        pendingBalance = 0;
        // Compares in coins at 10 per yuan: an amount of 8.00 needs 80, so a balance of 70 is
        // insufficient.
        insufficientBalance = balance < payData.getAmountDouble() * 10; // 1 元 = 10 i币
    }

    /**
     * 关闭充值弹窗
     *
     */
    private void onCloseClick(PayData data, View view) {
        // Logs the close event, reports the cancel with the order number when a pay listener is
        // set, then closes the dialog.
        MMKVUtils.saveEventData("app_pay_window_close");
        if (AwSDK.mPayListener != null) {
            AwSDK.mPayListener.onCancel(data.orderNum);
        }
        dismissDialog();
    }

    public final void dismissDialog() {
        // Null before the first showPayDialog call, so this is a no-op then.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 提交支付
     *
     */
    private void onPayClick(PayData data, View view) {
        // Null or empty payType shows a prompt; restoreSelection normally fills it, so this is
        // reached only if it is cleared.
        if (Kits.Empty.check(payType)) {
            ToastUtil.toast("请选择充值方式");
            return;
        }

        switch (payType) {
            case "PAY_WEIXIN":
                // The install check is passed in, and startPay returns silently when the app is
                // absent, so no message is shown here for that case.
                startPay(data, Kits.Package.isWXInstalled(), "PAY_WEIXIN");
                break;
            case "PAY_ALIPAY":
                startPay(data, Kits.Package.isAliPayInstalled(), "PAY_ALIPAY");
                break;
            case "PAY_PC":
                // Relies on insufficientBalance set by setBalance or updateBalanceText; before
                // either runs it is false, so the confirm dialog opens.
                if (!this.insufficientBalance) {
                    new PayConfirmDialog().showPayDialog(data);
                } else {
                    ToastUtil.toast("平台币余额不足，请先充值");
                    // Passes true to fetchRechargeGears so the user can buy coins first; the
                    // recharge callbacks then refresh the balance in this dialog.
                    SdkApi.fetchRechargeGears(true);
                }
                break;
            default:
                ToastUtil.toast("请选择支付方式");
                break;
        }
    }

    /**
     * 显示代金券弹窗
     *
     */
    private void onCouponClick(Activity context, View view) {
        // Coupon is filled only by the coupon listener, so this toast shows until the coupon fetch
        // returns a list.
        if (coupon == null) {
            ToastUtil.toast("您当前没有可用代金劵哦");
            return;
        }

        // The coupon dialog is created once per PayDialog and reused, and it keeps the same
        // listener. The coupons are passed in after show().
        if (couponDialog == null) {
            couponDialog = new CouponDialog();
            couponDialog.setListener(couponListener);
        }
        couponDialog.show(context);
        couponDialog.setCoupons(coupon);
    }

    /**
     * 支付宝选中
     *
     */
    private void onAlipayChecked(Activity context, CompoundButton buttonView, boolean isChecked) {
        alipayCheckBox.setSelected(true);
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        awCoinLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_pay_dialog_item_button2"));
        payType = "PAY_ALIPAY";
        wxCheckBox.setSelected(false);
        awCoinCheckBox.setSelected(false);
        cannotUseCashText.setVisibility(View.GONE);
        cashCouponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 发起支付请求
     * @param avaliablePay 支付应用是否已安装
     * @param payChannel 支付方式
     */
    public void startPay(PayData data, boolean avaliablePay, String payChannel) {
        // A missing app ends the call with no message and the dialog stays open.
        if (!avaliablePay) {
            return;
        }

        // 防止连续点击支付
        if (ClickUtils.isFastClick()) return;

        // Closes the dialog before the order is sent, so the user cannot change the choice during
        // the request.
        dismissDialog();

        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", data.goodsName);
        properties.put("goods", data.goodsId);
        properties.put("amount", data.getAmountDouble());
        // Any channel other than "PAY_WEIXIN" is logged with the second label.
        String payTypeName = payChannel.equals("PAY_WEIXIN") ? "微信" : "支付宝";
        properties.put("pay_type", payTypeName);
        MMKVUtils.saveEventData(eventsBean);

        // The coupon key is attached even when couponReduce is 0, so the discount logic below runs
        // only for positive reductions.
        if (!Kits.Empty.check(couponKey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = couponKey;
            data.setCoupon(coupon);

            if (couponReduce > 0) {
                // 记录原始支付金额
                data.original_amount = data.amount;
                double price = RechargeDialog.subtract(data.getAmountDouble(), couponReduce);
                // Example: amount "30" with a 40 reduction gives a negative difference, clamped to
                // 0 and sent as "0.0"; with a 5 reduction it becomes the difference from subtract
                // as text, such as "25.0".
                if (price < 0) {
                    price = 0;
                }
                data.amount = String.valueOf(price);
            }
        }

        SdkApi.pay(payChannel, data);
    }

    /**
     * Entry point for the balance query started in handOverToChannel; it stores both values and
     * updates the text only if the views have been looked up.
     */
    public void setBalance(int balance, boolean insufficientBalance) {
        this.insufficientBalance = insufficientBalance;

        // Example: 120 gives BigDecimal "120", whose stripTrailingZeros is 1.2E+2, and
        // toPlainString turns it back to "（余额120）".
        String balanceText = String.format("（余额%s）", BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());
        this.balance = balance;
        if (coinBalanceText != null) {
            coinBalanceText.setVisibility(View.VISIBLE);
            coinBalanceText.setText(balanceText);
        }
    }
}
