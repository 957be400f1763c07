/*
 * Single callback on successful binding, passing the account string.
 */
package com.beldano.sdk.callback;

public interface BindWeChatListener {
    void bindSuccess(String account);
}
