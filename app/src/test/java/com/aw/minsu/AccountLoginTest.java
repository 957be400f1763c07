/*
 * Walks the account-and-password login from the chooser: the empty-field and password-length
 * checks, a wrong password, then a good login. After the good login, the game receives the
 * account, a welcome toast shows, both dialogs close, the account is saved, AdManager holds the
 * activity, the float ball shows and the real-name dialog follows. A second test checks the size
 * limit and ordering of the saved-account list on its own.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends LoginFlow {
    /** Account + password: input checks, a wrong password, then login and what follows it. */
    @Test
    public void accountLoginReachesTheGame() {
        server.addUser("player01", "abc12345");
        Dialog chooser = toChooser();
        choose(chooser, "账号登录");
        Dialog login = waitForDialogWith("注册账号");
        // With no account typed, the check fails before any request is sent.
        tap(login, "tv_login");
        assertEquals("请输入账号", toast());
        type(login, "et_account", "player01");
        // "abc" is shorter than the 6 to 18 characters the password check allows.
        type(login, "et_pw", "abc");
        tap(login, "tv_login");
        assertEquals("请输入6-18位密码", toast());
        type(login, "et_pw", "wrong123");
        tap(login, "tv_login");
        // This refusal comes from the server, so it is awaited rather than read at once.
        waitForToast("账号或密码错误");

        type(login, "et_pw", "abc12345");
        tap(login, "tv_login");
        waitForGameAccount("player01");
        assertTrue(ShadowToast.showedToast("欢迎用户:player01"));
        assertFalse(login.isShowing());
        assertFalse(chooser.isShowing());
        assertEquals("player01", MMKVUtils.getUserInfoList().get(0).account);
        assertSame(activity, AdManager.getInstance().mMainActivity);
        waitFor("float ball", () -> floatBallShown());
        // AuthInfoStore.refresh: the account has no real name yet
        waitForShown(app.dialog.RealNameDialog.class);
    }

    /** The saved accounts keep the five latest; a login again moves an account to the front. */
    @Test
    public void savedAccountsKeepTheLatestFive() {
        // Seven saves with u3 twice: newest first the list is u6, u5, u4, u3, u2 once u1 falls out
        // as the sixth, then saving u3 again moves it to the front, giving u3, u6, u5, u4, u2.
        for (String name : new String[]{"u1", "u2", "u3", "u4", "u5", "u6", "u3"}) {
            LoginResultBean.DataBean d = new LoginResultBean.DataBean();
            d.account = name;
            MMKVUtils.saveUserInfo(d);
        }
        List<String> names = new ArrayList<>();
        for (LoginResultBean.DataBean d : MMKVUtils.getUserInfoList()) names.add(d.account);
        assertEquals(Arrays.asList("u3", "u6", "u5", "u4", "u2"), names);
    }
}
