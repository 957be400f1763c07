/*
 * Reply to real-name verification. The age, adult status and remaining play time are in data.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Real-name auth reply. */
public class AuthNameBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        /**
         * It is an int that defaults to 0 if the reply omits it.
         */
        public int left_play_time;
        public String msg;
    }
}
