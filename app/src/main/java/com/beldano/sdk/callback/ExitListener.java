/*
 * Two no-argument callbacks that tell success apart from cancellation.
 */
package com.beldano.sdk.callback;

public interface ExitListener {

    void onSuccess();

    void onCancel();
}
