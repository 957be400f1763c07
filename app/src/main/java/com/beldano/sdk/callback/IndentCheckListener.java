/*
 * One no-argument callback for success; no failure method is declared.
 */
package com.beldano.sdk.callback;

public interface IndentCheckListener {
    void onSuccess();

}
