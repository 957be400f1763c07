/*
 * Resets a password with a phone code. The account has a bound phone, and the page bridge opens
 * the change-password dialog, whose forgot link leads to the reset dialog. The server's code and a
 * matching new password are then entered. Success is judged on the server, whose stored password
 * must become the MD5 of the new one.
 */
package com.aw.minsu;

import android.app.Dialog;

import app.jsbridge.JsBridge;
import stubserver.SdkServer;

import app.dialog.ForgetPasswordDialog;
import app.dialog.PasswordChangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends LoginFlow {
    /** From the change-password dialog: a code to the bound phone resets the password. */
    @Test
    public void resetPasswordWithTheBoundPhone() {
        adult(server.addUser("forgot01", "pw123456")).phone = "13933334444";
        accountLogin(toChooser(), "forgot01", "pw123456");
        new JsBridge(activity).changePassword();
        tap(waitForShown(PasswordChangeDialog.class), "tv_forget_pw");
        Dialog d = waitForShown(ForgetPasswordDialog.class);
        tap(d, "tv_send");
        waitFor("captcha", () -> server.captcha("13933334444") != null);
        type(d, "et_verify", server.captcha("13933334444"));
        type(d, "et_new_pw", "reset789");
        type(d, "et_again_pw", "reset789");
        tap(d, "tv_alter");
        waitFor("password reset", () -> SdkServer.md5("reset789").equals(server.account("forgot01").pwd));
    }
}
