/*
 * Wraps one share code string, set once at construction, in a Serializable object.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class ShareCodeData implements Serializable {
    public String awsdk_share;

    public ShareCodeData(String awsdk_share) {
        this.awsdk_share = awsdk_share;
    }
}
