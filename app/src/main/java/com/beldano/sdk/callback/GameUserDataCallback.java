/*
 * Single callback through which a result string is delivered.
 */
package com.beldano.sdk.callback;

public interface GameUserDataCallback {

    void onSuccessResult(String result);

}
