/*
 * Shows a recharge dialog for buying platform coins: the user picks a preset amount or types one,
 * chooses Alipay or WeChat and, when directPay is on, can apply a coupon. The static fields
 * notifyUrl, payAmounts and directPay are read during show and pay, so they must be set before
 * showRecharge. Amount state lives in selectedAmount and coupon state in couponKey, couponDiscount
 * and coupons. Every amount change clears the coupon state, then either fetches coupons
 * (directPay) or updates the confirm label, where the price shown is amount / 10 minus discount.
 * Coupon fetch results and picker choices all arrive in updateCoupon, and pay() turns the final
 * state into a PayData order.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.KeyBoardUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;

import app.sdk.api.SdkApi;
import app.widget.CustomDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RechargeDialog {
    public static String notifyUrl;
    /**
     * Each entry labels one of six preset buttons by index, so the list must hold at most six
     * entries.
     */
    public static List<String> payAmounts;
    /**
     * When on, amount changes trigger fetchCoupons, and the confirm label is then updated by
     * updateCoupon rather than directly.
     */
    public static boolean directPay;// 为 true 时显示并可选择代金券 默认 false
    /**
     * Captured once when the instance is created; show() builds the dialog against it.
     */
    public final Activity activity = AwSDK.mActivity;
    public CustomDialog dialog;
    /**
     * Amount in platform coins; the money charged is this value divided by 10.
     */
    public String selectedAmount;//选中的充值金额
    public List<Button> amountButtons = new ArrayList<>();
    public String payType;
    public CheckBox alipayBox;
    public CheckBox wxBox;
    public TextView confirmButton, couponText;
    public EditText amountInput;
    public RelativeLayout couponLayout;
    /**
     * Set just before the input is cleared in code, so that the resulting empty-text callback
     * returns early instead of greying the confirm button; that callback resets it.
     */
    public boolean suppressTextWatch;
    public double couponDiscount;
    /**
     * Empty means no coupon is attached; pay() adds a coupon only when this is non-empty.
     */
    public String couponKey;
    /**
     * Last coupon list received; null makes the coupon row show a no-coupons toast instead of the
     * picker.
     */
    public CouponBean coupons;
    /**
     * Created on first use and reused for later opens.
     */
    public CouponDialog couponPicker;
    /**
     * Assigned at the end of show(); the watcher and button handlers read it when they run, after
     * show() returns.
     */
    public CouponDialog.CouponSelectListener couponListener;

    public static void showRecharge() {
        // Posts to the main looper, and each call builds a fresh instance.
        MainLooper.getInstance().post(() -> new RechargeDialog().show());
    }

    public final void show() {
        dismiss();

        Activity act = AwSDK.mActivity;
        // Records the window-open event; onCloseClick records the matching close event.
        MMKVUtils.saveEventData("app_recharge_pay_window_show");
        // Orientation picks both the layout and the width: 400 landscape, 340 portrait.
        String layName = Constants.IS_LANDSCAPE ? "aw_dialog_pc_pay_recharge" : "aw_dialog_pc_pay_recharge_vertical";
        int width = Constants.IS_LANDSCAPE ? 400 : 340;
        dialog = new CustomDialog.Builder(this.activity, layName, RechargeDialog.class.getName())
                .setWidth(width)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_register"), this::onConfirmClick)
                .setOnClickListener(ResourceUtil.getId(activity, "rl_alipay"), this::onAlipayClick)
                .setOnClickListener(ResourceUtil.getId(activity, "rl_wx"), this::onWxClick)
                .setOnCheckedChangeListener(ResourceUtil.getId(activity, "rb_alipay"), this::onAlipayChecked)
                .setOnCheckedChangeListener(ResourceUtil.getId(activity, "rb_wx"), this::onWxChecked)
                .setTextWatcher(ResourceUtil.getId(activity, "et_money"), new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A lone "0" is rejected and cleared; the clear calls this watcher again
                        // with empty text, which greys the button.
                        if (editable.toString().length() == 1 && "0".equals(editable.toString())) {
                            ToastUtil.toast("请输入正确的金额");
                            editable.clear();
                        } else {
                            // Empty text also clears selectedAmount here, which is why
                            // onAmountButtonClick sets its amount only after clearing the input.
                            selectedAmount = amountInput.getText().toString().trim();
                            // Example: typing "50" clears the coupon state, then either calls
                            // fetchCoupons("5.0") or sets the label from checkPoint("5.0").
                            if (!Kits.Empty.check(selectedAmount)) {
                                coupons = null;
                                couponDiscount = 0;
                                couponKey = "";
                                if (directPay) {
                                    SdkApi.fetchCoupons(String.valueOf(Double.parseDouble(selectedAmount) / 10), couponListener);
                                } else {
                                    confirmButton.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(subtract(Double.parseDouble(selectedAmount) / 10, couponDiscount))));
                                    confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
                                }
                            } else {
                                // The suppression flag is used up by one empty-text callback.
                                if (suppressTextWatch) {
                                    suppressTextWatch = false;
                                    return;
                                }
                                confirmButton.setText("确认充值");
                                confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
                            }
                        }
                    }
                })
                .setOnClickListener(ResourceUtil.getId(activity, "ll_recharge"), this::onAmountAreaClick)
                .setOnClickListener(ResourceUtil.getId(activity, "et_verify"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (coupons == null) {
                            ToastUtil.toast("您当前没有可用代金劵哦");
                        } else {
                            if (couponPicker == null) {
                                couponPicker = new CouponDialog();
                                couponPicker.setListener(couponListener);
                            }
                            // The picker is shown first and then given the current coupon list.
                            couponPicker.show(act);
                            couponPicker.setCoupons(coupons);
                        }
                    }
                }).build();
        dialog.show();
        Button btAmount0 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_0"));
        Button btAmount1 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_1"));
        Button btAmount2 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_2"));
        Button btAmount3 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_3"));
        Button btAmount4 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_4"));
        Button btAmount5 = dialog.findViewById(ResourceUtil.getId(this.activity, "btn_5"));
        amountInput = dialog.findViewById(ResourceUtil.getId(this.activity, "et_money"));
        alipayBox = dialog.findViewById(ResourceUtil.getId(this.activity, "rb_alipay"));
        wxBox = dialog.findViewById(ResourceUtil.getId(this.activity, "rb_wx"));
        confirmButton = dialog.findViewById(ResourceUtil.getId(this.activity, "tv_register"));//确定充值
        couponText = dialog.findViewById(ResourceUtil.getId(this.activity, "tv_send"));
        couponLayout = dialog.findViewById(ResourceUtil.getId(this.activity, "rl_coupon"));

        if (directPay) {
            couponLayout.setVisibility(View.VISIBLE);
        }
        refreshPayType();
        amountButtons.add(btAmount0);
        amountButtons.add(btAmount1);
        amountButtons.add(btAmount2);
        amountButtons.add(btAmount3);
        amountButtons.add(btAmount4);
        amountButtons.add(btAmount5);
        // Loops over payAmounts rather than the buttons, so buttons beyond the list keep their
        // layout text and get no handler.
        for (int i = 0; i < RechargeDialog.payAmounts.size(); i++) {
            Button button = amountButtons.get(i);
            button.setText("" + RechargeDialog.payAmounts.get(i));
            // Lambdas need an effectively final copy of the loop index.
            int finalI = i;
            button.setOnClickListener(v -> onAmountButtonClick(finalI, v));
        }


        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing an empty input clears the amount and deselects every preset, so confirm
                // will ask for an amount; focusing non-empty text changes nothing.
                if (hasFocus && Kits.Empty.check(amountInput.getText().toString().trim())) {
                    //输入框获得焦点且金额为空
                    selectedAmount = "";
                    view.setSelected(true);
                    for (int i = 0; i < amountButtons.size(); i++) {
                        amountButtons.get(i).setSelected(false);
                    }
                    //button置灰
                    confirmButton.setText("确认充值");
                    confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
                }
            }
        });

        couponListener = (dataBean, couponBean, tip) -> updateCoupon(act, dataBean, couponBean, tip);
    }

    private void onAmountAreaClick(View view) {
        // Tapping the amount area drops the input's focus and closes the keyboard.
        amountInput.clearFocus();
        KeyBoardUtil.closeKeyboard(amountInput);
    }

    private void onAmountButtonClick(int index, View view) {
        view.setSelected(true);
        if (!Kits.Empty.check(amountInput.getText().toString())) {
            // Set before setText(""), because the watcher runs during that call and must see the
            // flag.
            suppressTextWatch = true;
            amountInput.setText("");
        }
        amountInput.setSelected(false);
        amountInput.clearFocus();
        couponDiscount = 0;
        couponKey = "";
        // Must follow the clear above, since the watcher's empty branch resets selectedAmount to
        // "".
        selectedAmount = ((Button) view).getText().toString();
        coupons = null;
        if (directPay) {
            SdkApi.fetchCoupons(String.valueOf(Double.parseDouble(selectedAmount) / 10), couponListener);
        } else {
            confirmButton.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(subtract(Double.parseDouble(selectedAmount) / 10, couponDiscount))));
            confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
        }
        // Deselects every preset except the tapped one.
        for (int i = 0; i < amountButtons.size(); i++) {
            if (index != i) {
                amountButtons.get(i).setSelected(false);
            }
        }
    }

    private void onAlipayChecked(CompoundButton button, boolean checked) {
        // The checked value is ignored, so any checked change on this box, even unchecking,
        // selects Alipay; selection is shown with setSelected, not setChecked.
        alipayBox.setSelected(true);
        payType = "PAY_ALIPAY";
        wxBox.setSelected(false);
    }

    private void onAlipayClick(View view) {
        // Row click has the same effect as the Alipay checkbox handler.
        alipayBox.setSelected(true);
        payType = "PAY_ALIPAY";
        wxBox.setSelected(false);
    }

    private void onWxChecked(CompoundButton button, boolean checked) {
        // Same as the Alipay handler, with roles swapped for WeChat.
        wxBox.setSelected(true);
        payType = "PAY_WEIXIN";
        alipayBox.setSelected(false);
    }

    private void onWxClick(View view) {
        wxBox.setSelected(true);
        payType = "PAY_WEIXIN";
        alipayBox.setSelected(false);
    }

    private void onConfirmClick(View view) {
        // An amount is checked before a pay method, so only the first problem is reported.
        if (Kits.Empty.check(selectedAmount)) {
            ToastUtil.toast("请选择充值金额");
        } else if (Kits.Empty.check(payType)) {
            ToastUtil.toast("请选择充值方式");
        } else {
            pay(payType);
        }
    }

    private void onCloseClick(View view) {
        MMKVUtils.saveEventData("app_recharge_pay_window_close");
        dismiss();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled so a second dismiss() or a later show() does nothing to the closed dialog.
            dialog = null;
        }
    }

    /**
     * Three cases: a chosen coupon (dataBean), a list with none chosen (couponBean), or neither,
     * where text may carry a message. Example: amount "300" with reduce "5" labels the button from
     * checkPoint("25.0").
     */
    private void updateCoupon(Activity act, CouponBean.DataBean dataBean, CouponBean couponBean, String text) {
        if (dataBean != null) {
            String userText = String.format("-￥%s >", dataBean.reduce);
            couponText.setText(userText);
            couponText.setTextColor(ContextCompat.getColor(act, ResourceUtil.getColorId(act, "aw_text_000000")));
            couponKey = dataBean.cdkey;
            couponDiscount = Double.parseDouble(dataBean.reduce);
            if (!Kits.Empty.check(selectedAmount)) {
                confirmButton.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(subtract(Double.parseDouble(selectedAmount) / 10, couponDiscount))));
                confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
            }
            // Marks the chosen coupon as selected in its bean.
            dataBean.isSelect = 1;
            if (couponBean != null) {
                coupons = couponBean;
            }
            LogTool.d("代金券id：" + dataBean.id);
        } else if (couponBean != null) {
            // With no coupon chosen, only the count is shown and couponDiscount is left as it was.
            String userText = String.format("%s张可用 >", couponBean.data.size());
            coupons = couponBean;
            couponText.setText(userText);
            couponText.setTextColor(ContextCompat.getColor(act, ResourceUtil.getColorId(act, "aw_theme_color")));
            if (!Kits.Empty.check(selectedAmount)) {
                confirmButton.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(subtract(Double.parseDouble(selectedAmount) / 10, couponDiscount))));
                confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
            }
        } else {
            // With nothing usable, the discount is cleared so the label shows the full price.
            if (!Kits.Empty.check(text)) {
                couponText.setText(text);
                couponText.setTextColor(ContextCompat.getColor(act, ResourceUtil.getColorId(act, "aw_text_000000")));
            }
            couponKey = "";
            couponDiscount = 0;
            if (!Kits.Empty.check(selectedAmount)) {
                confirmButton.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(subtract(Double.parseDouble(selectedAmount) / 10, couponDiscount))));
                confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
            }
        }
    }

    /**
     * 支付宝 微信支付
     */
    public void pay(String payType) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Order number is "sdk" + a 14-digit local timestamp + a random integer from 1000 to
        // 10998.
        String currentTimeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        LoginResultBean.DataBean loginBean = MMKVUtils.getUserInfo();
        PayData data = new PayData();
        // Example: selectedAmount "100" gives amount "10.0", goodsName "平台币100.0" and goodsId
        // "pc_100.0".
        data.amount = String.valueOf(Double.parseDouble(selectedAmount) / 10);
        data.goodsName = "平台币" + Double.parseDouble(selectedAmount);
        data.goodsId = "pc_" + Double.parseDouble(selectedAmount);
        data.amount_unit = "CNY";
        data.notify_url = notifyUrl;
        data.orderNum = "sdk" + currentTimeStr + ((int) (Math.random() * 9999 + 1000));
        // Needs stored user info; its account becomes site_uid.
        data.site_uid = loginBean.account;
        data.setCoin(true);
        try {
            // Holds the pre-discount amount; the event below reports this value.
            data.setAmountDouble(Double.parseDouble(data.amount));
        } catch (Exception e) {
            //转化出错的话 不设置即可
        }
        // A coupon is attached whenever a key exists; the price changes only when the discount is
        // positive.
        if (!Kits.Empty.check(couponKey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = couponKey;
            data.setCoupon(coupon);
            if (couponDiscount > 0) {
                data.original_amount = data.amount;
                // Keeps the original price and floors the result at zero; 10.0 with a 15 discount
                // gives "0.0".
                data.amount = String.valueOf(Math.max(0, subtract(data.getAmountDouble(), couponDiscount)));
            }
        }

        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_recharge_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", data.goodsName);
        properties.put("goods", data.goodsId);
        properties.put("amount", data.getAmountDouble());
        // Any type other than "PAY_WEIXIN" is reported as Alipay.
        properties.put("pay_type", payType.equals("PAY_WEIXIN") ? "微信" : "支付宝");
        MMKVUtils.saveEventData(eventsBean);
        SdkApi.pay(payType, data);
    }


    /**
     * A fresh instance has no payType, so WeChat is the default; setChecked fires the
     * checked-change handler bound in show when the state changes.
     */
    public final void refreshPayType() {
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_WEIXIN":
                    wxBox.setChecked(true);
                    break;
                case "PAY_ALIPAY":
                    alipayBox.setChecked(true);
                    break;
            }
        } else {
            wxBox.setChecked(true);
            payType = "PAY_WEIXIN";
        }
    }

    /**
     * Subtracts through decimal strings to avoid binary rounding: subtract(0.3, 0.1) returns 0.2,
     * where plain subtraction gives 0.19999999999999998.
     */
    public static double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
