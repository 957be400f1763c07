/*
 * One no-argument callback, called with nothing on success.
 */
package com.beldano.sdk.callback;

public interface RechargeCoinListener {
    void onSuccess();
}
