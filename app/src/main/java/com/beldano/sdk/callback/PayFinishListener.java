/*
 * One no-argument callback signalling that the work has finished.
 */
package com.beldano.sdk.callback;

public interface PayFinishListener {

    void onFinish();
}
