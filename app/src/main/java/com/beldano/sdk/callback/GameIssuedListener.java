/*
 * Single callback passing one message string to the implementer.
 */
package com.beldano.sdk.callback;

public interface GameIssuedListener {
    void issued(String msg);
}
