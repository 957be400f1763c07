/*
 * Single callback receiving a result string on success.
 */
package com.beldano.sdk.callback;

public interface ExchangeGamePropCallback {

    void onSuccessResult(String result);

}
