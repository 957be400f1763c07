/*
 * Gives tests a logged-in start that skips the login dialogs. A certified adult is added to the
 * server, the app is launched and consent is given. Once the login dialog shows, LoginHelper logs
 * the account in directly. Whether an update is offered depends only on the server's latest
 * version code, set before launch.
 */
package com.aw.minsu;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import app.jsbridge.LoginHelper;
import app.jsbridge.LoginManager;
import com.beldano.sdk.util.MD5Util;

/** AppHarness plus a logged-in start: consent, login dialog, then an account login through LoginHelper. */
public abstract class JobHarness extends AppHarness {
    protected static final String USER = "awjob01", PWD = "123456";

    /** Starts the app and logs in a certified adult; no update is offered unless the test asks. */
    protected void startLoggedIn(boolean offerUpdate) {
        startToLogin(offerUpdate);
        login();
    }

    protected void startToLogin(boolean offerUpdate) {
        prepare(offerUpdate);
        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        waitForDialogWith("欢迎登录");
    }

    protected void login() {
        // The password is passed as its MD5 hash. The login finishes later, so the flag is polled.
        LoginHelper.loginWithAccount(USER, MD5Util.md5Encode(PWD), null, null, "LOGIN_USER");
        waitFor("login", () -> LoginManager.isLoggedIn);
    }

    /** Waits for any showing dialog (not only the latest) that holds the text. */
    protected Dialog shown(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    private void prepare(boolean offerUpdate) {
        stubserver.SdkServer.Account a = server.addUser(USER, PWD);
        a.realname = "张三";
        a.idcard = "110101199001011237";
        server.latestVersionCode = offerUpdate ? 2 : 0;
    }
}
