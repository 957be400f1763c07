/*
 * Server reply listing coin recharge gears as strings, along with a notify address and a coupon
 * switch, all nested under data.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/** Coin recharge gears and coupon switch. */
public class PcRechargeGearsBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public PlatformBean platform;
        public Coupon coupon;

        public static class PlatformBean implements Serializable {
            public List<String> charge_item;
            public String notify_url;
        }

        public static class Coupon implements Serializable {
            /**
             * Kept as an int exactly as the server sends it; this class gives the value no
             * meaning.
             */
            public int is_coupon;
        }
    }
}
