/*
 * Server reply holding a list of ranking banners, each with an image, a jump address and a public
 * isShow flag.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/** Ranking banners. */
public class RankingBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String img_normal;
        public String jump_url;
        public boolean isShow;
    }
}
