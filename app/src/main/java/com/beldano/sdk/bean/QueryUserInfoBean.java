/*
 * Server reply with the user's bind and real-name state under data: int flags, sex, age, birth
 * date, remaining play time and a message, each kept as sent.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** The user's bind and real-name state. */
public class QueryUserInfoBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_bind_mobile;
        public int is_cert;
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
    }
}
