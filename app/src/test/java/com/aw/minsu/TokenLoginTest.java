/*
 * Seeds the same token on the stub server, for an adult account, and in MMKVUtils' saved user
 * list. After consent, the app logs in by token with no login form. The AlreadyLoginDialog names
 * the account, then closes by itself while the float ball appears.
 */
package com.aw.minsu;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.dialog.AlreadyLoginDialog;

@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest extends LoginFlow {
    /** A start with a saved token logs in by token and shows the "already logged in" hint, then the float ball. */
    @Test
    public void savedTokenLogsInOnStart() {
        // The server maps tok_saved to the adult account it just created.
        serverTokens().put("tok_saved", adult(server.addUser("keeper01", "pw123456")));
        LoginResultBean.DataBean saved = new LoginResultBean.DataBean();
        // account and show_account are both keeper01, and type LOGIN_USER marks it as an account
        // login.
        saved.account = saved.show_account = "keeper01";
        saved.token = "tok_saved";
        saved.type = "LOGIN_USER";
        ArrayList<LoginResultBean.DataBean> list = new ArrayList<>();
        list.add(saved);
        // Written before launch so the saved login is already there when the app starts.
        MMKVUtils.refreshUserInfoList(list);

        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        Dialog hint = waitForShown(AlreadyLoginDialog.class);
        assertTrue(texts(hint.getWindow().getDecorView()).contains("keeper01"));
        waitForGameAccount("keeper01");
        waitFor("hint closed, float ball", () -> !hint.isShowing() && floatBallShown());
    }
}
