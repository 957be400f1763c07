/*
 * Logs in an adult account, then calls changeLogin on a JsBridge over the activity and confirms
 * the switch dialog. The session must then be gone locally and on the server. From the fast-login
 * dialog it opens the full login for a second account that was not made adult, and that login must
 * bring up the real-name dialog.
 */
package com.aw.minsu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.RealNameDialog;
import app.dialog.SwitchAccountDialog;
import app.jsbridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends LoginFlow {
    /** 切换账号 from the menu page: confirm logs out on the server and shows the saved-account login, with no expired-login toast; the next account gets its real-name form. */
    @Test
    public void switchAccountLogsOut() {
        adult(server.addUser("switch01", "pw123456"));
        server.addUser("switch02", "pw123456");
        accountLogin(toChooser(), "switch01", "pw123456");
        new JsBridge(activity).changeLogin();
        tap(waitForShown(SwitchAccountDialog.class), "tv_confirm");
        Dialog fast = waitForShown(FastLoginDialog.class);
        // dataBean is already null when the fast-login dialog shows, before the server logout is
        // checked.
        assertNull(activity.dataBean);
        // The server's token map empties once the logout request reaches it.
        waitFor("server logout", () -> serverTokens().isEmpty());
        tap(fast, "tv_other_login");
        // tv_other_login leads to the full LoginDialog, where the second account logs in.
        accountLogin(waitForShown(LoginDialog.class), "switch02", "pw123456");
        waitForShown(RealNameDialog.class);
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
    }
}
