/*
 * Single callback that hands the implementer a result string.
 */
package com.beldano.sdk.callback;

public interface GameConfigDataCallback {

   void onSuccessResult(String result);

}
