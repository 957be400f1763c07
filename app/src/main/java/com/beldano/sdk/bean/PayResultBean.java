/*
 * Server reply to a unified order; on top of BaseResponse it carries the SDK order number and the
 * pay channel's order text in data.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Unified order: the SDK order number and the pay channel's order text. */
public class PayResultBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String ORDER_NO;
        public String response;
    }
}
