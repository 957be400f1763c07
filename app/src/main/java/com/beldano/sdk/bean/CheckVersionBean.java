/*
 * Version check reply. data holds the update link, the version and its text, how strongly to
 * update and how often to remind.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Version check: update_type 1 optional, 2 forced; notice_mode in days. */
public class CheckVersionBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Null when the reply has no link; callers check before opening it.
         */
        public String update_url;
        public String version_name;
        public String update_info;
        public int update_type;
        public int notice_mode;
    }
}
