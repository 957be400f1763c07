/*
 * Reply to an order status query; data.status holds the result.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Order status: status != 0 means paid. */
public class IndentStatusBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int status;
    }
}
