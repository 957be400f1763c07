package com.beldano.sdk.callback;

/**
 * Passes the order total fee as an int.
 */
public interface GameIndentListener {
    void onResult(int totalFee);
}
