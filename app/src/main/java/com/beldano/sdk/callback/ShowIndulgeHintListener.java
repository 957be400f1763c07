/*
 * Single no-argument callback, passing the implementer no data.
 */
package com.beldano.sdk.callback;

public interface ShowIndulgeHintListener {
    
    void showIndulgeHint();
    
}
