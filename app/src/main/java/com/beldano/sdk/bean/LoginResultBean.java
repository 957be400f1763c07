/*
 * Shared shape for replies to login, registration and token refresh. The nested DataBean carries
 * the token, the account and the user's binding state.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

import response.BaseResponse;

/** Login, register and token-refresh reply; DataBean is also the stored user. */
public class LoginResultBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Null when the reply omits it; every request made after login depends on it.
         */
        public String token;
        public String account;
        public String show_account;
        public String pwd;
        public String new_user_pwd;
        public String mobile;
        public String is_cert; // "1" = verified
        public String type;
        public int new_user; // 1 = new user
        public int is_bind_mobile;
        /**
         * A long that defaults to 0 when the reply omits it.
         */
        public long new_game_user_regtime;
    }
}
