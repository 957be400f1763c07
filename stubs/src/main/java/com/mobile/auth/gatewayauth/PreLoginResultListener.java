// Stand-in for Aliyun's one-key phone login SDK: pre-fetch results.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}
