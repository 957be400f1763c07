/*
 * Response wrapper whose DataBean carries a single string, weixin_appid.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

public class WXConfigBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_appid;
    }
}
