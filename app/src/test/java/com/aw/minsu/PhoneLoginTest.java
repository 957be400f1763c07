/*
 * Tests phone-code login. Only phone and WeChat are in the login config. A wrong code is met with
 * the error toast, and the code the stub server issued logs in and creates an account holding that
 * phone.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends LoginFlow {
    /** Without one-key in the config the phone button opens the code login; a wrong code is refused. */
    @Test
    public void phoneCodeLogin() {
        server.config.put("login_type1", JSONArray.parseArray("[\"LOGIN_PHONE\",\"LOGIN_WEIXIN\"]"));
        choose(toChooser(), "手机号登录");
        Dialog phone = waitForDialogWith("验证码登录");
        type(phone, "et_phone", "13911112222");
        tap(phone, "tv_send");
        waitFor("captcha sent", () -> server.captcha("13911112222") != null);
        // Picks a code sure to differ from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(phone, "et_verify", "000000".equals(server.captcha("13911112222")) ? "111111" : "000000");
        tap(phone, "tv_login");
        waitForToast("验证码错误");
        type(phone, "et_verify", server.captcha("13911112222"));
        tap(phone, "tv_login");
        waitForGameAccount(null);
        // Reads the first stored account, taking this login's account to be the only one on the
        // server.
        assertEquals("13911112222", server.accounts.values().iterator().next().phone);
    }
}
