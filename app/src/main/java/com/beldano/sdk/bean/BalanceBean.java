/*
 * Reply with the platform coin balance and the coins needed; both default to 0 when missing.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Platform coin balance. */
public class BalanceBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int platform_balance;
        public int need_coin;
    }
}
