/*
 * Single callback carrying two flags, isForce and isShowRecharge.
 */
package com.beldano.sdk.callback;

public interface ShowAuthNameListener {
    
    void showAuthName(boolean isForce, boolean isShowRecharge);
    
}
