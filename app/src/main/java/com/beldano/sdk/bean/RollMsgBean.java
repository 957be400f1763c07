/*
 * Server reply holding the list of roll messages shown for red envelopes; each entry has an
 * account, a type string and an amount string.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/** Red-envelope roll messages. */
public class RollMsgBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String account;
            public String type; // "EXCHANGE" or other
            public String amount;
        }
    }
}
