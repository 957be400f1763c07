/*
 * Server reply carrying the real-name reward switch as an int and its message text under data.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Real-name reward switch. */
public class RedWhiteConfigBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int name_auth_repacket;
        public String name_auth_repacket_msg;
    }
}
