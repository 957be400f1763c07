package com.beldano.sdk.callback;

/**
 * Amounts and order numbers are passed as strings.
 */
public interface PayListener {
    void onSuccess(String orderId, String goodsAmount, String qbAmount);

    void onFail(String err_msg, String error_code, String order_no, String qbAmount);

    void onCancel(String order_no);
}
