/*
 * Holds a pay type together with its PayData as one serializable object, so the request can be
 * kept and passed on as a unit.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** A pay request held while real-name auth runs. */
public class PayHandData implements Serializable {
    public String payType;
    public PayData payData;

    public PayHandData(String payType, PayData payData) {
        this.payType = payType;
        this.payData = payData;
    }
}
