/*
 * Serializable ad event payload. Its token is private with accessors, while the other fields are
 * public.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** An ad event reported over the socket. */
public class AdReportData implements Serializable {
    public String ad_id;
    public String ad_type;
    public String ad_platform;
    public String ad_place;
    public String action_type;
    public String ad_data;
    /**
     * Both status and ad_time are plain ints that default to 0 when left unset.
     */
    public int status;
    public int ad_time;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
