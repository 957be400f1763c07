/*
 * Checks setting an account alias from the JS bridge after an account login. An alias shorter than
 * 4 characters is refused with a toast, and a valid one is stored on the server and as
 * show_account in the saved account list. After the server's tokens are cleared, the next alias
 * request logs the user out: the fast-login dialog shows, activity.dataBean is null and the saved
 * token is the empty string.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.beldano.sdk.util.MMKVUtils;

import app.jsbridge.JsBridge;

import app.dialog.AccountAliasDialog;
import app.dialog.FastLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountAliasTest extends LoginFlow {
    /** The alias is set on the server and shown; once the token goes bad (401) the user is logged out. */
    @Test
    public void aliasThenBadTokenLogsOut() {
        adult(server.addUser("aliased1", "pw123456"));
        accountLogin(toChooser(), "aliased1", "pw123456");
        new JsBridge(activity).setAccountAlias();
        Dialog d = waitForShown(AccountAliasDialog.class);
        type(d, "et_account_alias", "abc");
        tap(d, "tv_alter");
        // "abc" has 3 characters, one fewer than the minimum, so no request is sent and only the
        // toast appears.
        assertEquals("别名长度不能少于4位", toast());
        // Four Chinese characters pass, so the length is counted in characters, not bytes.
        type(d, "et_account_alias", "大侠一号");
        tap(d, "tv_alter");
        waitForToast("账号别名设置成功");
        assertEquals("大侠一号", server.account("aliased1").alias);
        // The saved account list shows the alias in place of the account name.
        assertEquals("大侠一号", MMKVUtils.getUserInfoList().get(0).show_account);

        // With the server's tokens cleared, the stored token is no longer known, so the next
        // request gets the 401 that logs the user out.
        serverTokens().clear();
        new JsBridge(activity).setAccountAlias();
        d = waitForShown(AccountAliasDialog.class);
        type(d, "et_account_alias", "大侠二号");
        tap(d, "tv_alter");
        waitForShown(FastLoginDialog.class);
        assertNull(activity.dataBean);
        assertEquals("", MMKVUtils.getUserInfoList().get(0).token);
    }
}
