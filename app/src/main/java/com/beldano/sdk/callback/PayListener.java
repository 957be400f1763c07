package com.beldano.sdk.callback;

/**
 * Order numbers and the pay type are passed as strings.
 */
public interface PayListener {
    void onSuccess(String cpOrderNumber, String sdkOrderNumber, String payType);

    void onFail(String cpOrderNumber, String sdkOrderNumber, String payType, String errorMsg);

    void onCancel(String order_no);
}
