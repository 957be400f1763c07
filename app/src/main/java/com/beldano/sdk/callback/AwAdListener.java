/*
 * Callback set for ad events covering init, load, video playback and reward; failures carry a code
 * string.
 */
package com.beldano.sdk.callback;

public interface AwAdListener {

    void initSuccess();

    void initFailed(String code);

    void loadSuccess();

    void loadFailed(String code);

    void onVideoError(String code);

    void onVideoStart();

    void onVideoClosed();

    void onRewardVerify();
}
