/*
 * Logs in by phone and password. An adult account tied to a phone number is added, and bt_pd_login
 * switches the phone dialog from code to password mode. The login must end on that account.
 */
package com.aw.minsu;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhonePasswordLoginTest extends LoginFlow {
    @Test
    public void phonePasswordLogin() {
        // The phone is set on the account returned by adult, and the login later finds the account
        // by this number.
        adult(server.addUser("phoneguy", "pw123456")).phone = "13900001111";
        server.config.put("login_type1", JSONArray.parseArray("[\"LOGIN_PHONE\"]"));
        choose(toChooser(), "手机号登录");
        Dialog phone = waitForDialogWith("密码登录");
        tap(phone, "bt_pd_login");
        type(phone, "et_phone", "13900001111");
        type(phone, "et_pw", "pw123456");
        tap(phone, "tv_login");
        waitForGameAccount("phoneguy");
    }
}
