/*
 * One no-argument callback, carrying no detail about the failure.
 */
package com.beldano.sdk.callback;

public interface RefreshTokenFailListener {
    
    void onFail();
    
}
