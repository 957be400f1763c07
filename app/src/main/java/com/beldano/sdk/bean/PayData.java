/*
 * Holds one pay request as the game sends it, plus the state the SDK adds while the payment runs.
 * The public fields carry the game's order; the private ones (coupon, pay type, SDK order number,
 * query count, numeric amount, coin and H5 flags) are read and written through accessors.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** The game's pay request; also stored (fastjson) while its result is polled. */
public class PayData implements Serializable {
    /**
     * The amount stays text; amountDouble is a separate field and is never parsed from this one
     * here.
     */
    public String amount;
    public String original_amount;
    public String amount_unit;
    public String ext;
    public String goodsId;
    public String goodsName;
    public String notify_url;
    /**
     * This is the game's order number; the SDK's own number is kept apart in sdkOrderNum.
     */
    public String orderNum;
    public String site_uid;

    /**
     * Null means no coupon is applied to this payment.
     */
    private Coupon coupon;
    private String payType;
    private String sdkOrderNum;
    /**
     * A count stored with the order and updated through setQueryNum; it starts at 0.
     */
    private int queryNum;
    /**
     * Must be set separately, since ChannelConfig.onPaySuccess reports this value, not amount.
     */
    private double amountDouble;
    /**
     * The coin and h5 flags both default to false and are set only through their setters.
     */
    private boolean coin;
    private boolean h5;

    public static class Coupon implements Serializable {
        public String cdkey;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }
}
