/*
 * Reply to binding a WeChat account; the bound account's info is in data.weixin_info.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

public class BindWXBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_info;
    }
}
