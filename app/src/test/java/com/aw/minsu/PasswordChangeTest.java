/*
 * Opens the change-password dialog through the page bridge. It is refused while the confirmation
 * differs, then succeeds, and the server must then store the MD5 of the new password.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import app.jsbridge.JsBridge;
import stubserver.SdkServer;

import app.dialog.PasswordChangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest extends LoginFlow {
    /** The H5 page asks for a password change: mismatched confirmation refused, then changed on the server. */
    @Test
    public void changePasswordFromThePage() {
        adult(server.addUser("changer1", "pw123456"));
        accountLogin(toChooser(), "changer1", "pw123456");
        new JsBridge(activity).changePassword();
        Dialog d = waitForShown(PasswordChangeDialog.class);
        type(d, "et_old_pw", "pw123456");
        type(d, "et_new_pw", "newpw789");
        type(d, "et_again_pw", "newpw780");
        tap(d, "tv_alter");
        assertEquals("两次输入的密码不一致", toast());
        // Only the confirmation is retyped; the old and new fields keep their text from the first
        // attempt.
        type(d, "et_again_pw", "newpw789");
        tap(d, "tv_alter");
        waitForToast("密码修改成功");
        assertEquals(SdkServer.md5("newpw789"), server.account("changer1").pwd);
    }
}
