/*
 * Registers from the account login dialog. A three-letter account is refused with the
 * minimum-length toast, and a longer one is created and logged in. The server stores the password
 * as SdkServer.md5 of the typed one.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LoginFlow {
    /** Register from the account login dialog: a short account is refused, then the new account logs in. */
    @Test
    public void registerLogsTheNewAccountIn() {
        choose(toChooser(), "账号登录");
        tap(waitForDialogWith("注册账号"), "tv_register");
        Dialog reg = waitForDialogWith("注册");
        // Three characters, one under the minimum of four that the toast names.
        type(reg, "et_account", "abc");
        type(reg, "et_pw", "pass1234");
        tap(reg, "tv_register");
        assertEquals("账号长度不能少于4位", toast());
        type(reg, "et_account", "newbie");
        tap(reg, "tv_register");
        waitForGameAccount("newbie");
        // The stored pwd is compared with the hash of the typed password, not the plain text.
        assertEquals(SdkServer.md5("pass1234"), server.account("newbie").pwd);
        waitForToast("注册成功");
    }
}
