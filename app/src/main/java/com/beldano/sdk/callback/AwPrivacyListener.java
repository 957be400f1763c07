/*
 * Two no-argument callbacks, one for agreement and one for rejection.
 */
package com.beldano.sdk.callback;

public interface AwPrivacyListener {
    void onAgree();

    void onReject();
}
