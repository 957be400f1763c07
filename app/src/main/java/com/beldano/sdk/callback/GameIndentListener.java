package com.beldano.sdk.callback;

/**
 * Passes the order query result as an int (see AwSDK.queryGameIndent).
 */
public interface GameIndentListener {
    void onResult(int result);
}
