/*
 * Reply that lists coupons. The amounts and expiry are kept as strings, and isSelect marks the
 * picked coupon.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class CouponBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String cdkey;
        public String full;
        public String reduce;
        public String expire;
        public String type;
        /**
         * It is an int marker that defaults to 0 for every coupon in the reply.
         */
        public int isSelect;
    }
}
