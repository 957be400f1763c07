/*
 * Exercises the saved-account dialog shown after logout: switching to another account, picking and
 * deleting entries in its saved list, and logging in with the one that is left. Each account login
 * adds an entry to the local user list. After two logins the list holds both, with the latest
 * login shown by default.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MMKVUtils;
import com.unity3d.player.UnityPlayer;

import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastLoginTest extends LoginFlow {
    /** Logout shows the saved accounts: other login, pick, delete, then login with the picked one. */
    @Test
    public void logoutThenQuickLoginWithSavedAccount() {
        adult(server.addUser("alpha01", "pw123456"));
        adult(server.addUser("beta0001", "pw123456"));
        accountLogin(toChooser(), "alpha01", "pw123456");
        AwSDK.getInstance().logout();
        Dialog fast = waitForShown(FastLoginDialog.class);
        assertNull(activity.dataBean);
        assertEquals("alpha01", ((TextView) view(fast, "tv_account")).getText().toString());

        tap(fast, "tv_other_login");
        accountLogin(waitForShown(LoginDialog.class), "beta0001", "pw123456");
        AwSDK.getInstance().logout();
        fast = waitForShown(FastLoginDialog.class);
        assertEquals("beta0001", ((TextView) view(fast, "tv_account")).getText().toString());

        tap(fast, "rl_tag");
        RecyclerView list = (RecyclerView) view(fast, "recyclerView");
        // rl_tag opens the dropdown; its rows appear only after the looper runs, so the count is
        // polled.
        waitFor("two saved accounts", () -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        idle(0);
        assertEquals("alpha01", ((TextView) view(fast, "tv_account")).getText().toString());
        tap(fast, "rl_tag");
        // Deletes the first row's saved entry. The cache drops to one account, while the picked
        // alpha01 stays shown.
        list.getChildAt(0).findViewById(list.getResources().getIdentifier("iv_delete", "id", activity.getPackageName())).performClick();
        idle(0);
        assertEquals(1, MMKVUtils.getUserInfoList().size());

        tap(fast, "tv_login");
        // The agreement box is unticked in this dialog, so the first login tap is refused with a
        // toast.
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());
        tap(fast, "iv_select");
        // Clears earlier game messages, so the setAccount wait below matches only this login.
        UnityPlayer.messages.clear();
        tap(fast, "tv_login");
        waitForGameAccount("alpha01");
        waitFor("the real-name check", () -> app.jsbridge.AuthInfoStore.isAdult == 1);
        // The saved login must still be accepted, so no expired-login toast may appear.
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
    }
}
