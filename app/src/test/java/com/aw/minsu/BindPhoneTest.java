/*
 * A quick-play visitor logs in, dismisses the real-name dialog and is then prompted to bind a
 * phone. The test types the number, requests a code, reads that code back from the server and
 * binds. The server account and the locally cached user list must both show the binding, and the
 * dialog must close.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.util.MMKVUtils;

import app.dialog.BindPhoneDialog;
import app.dialog.RealNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends LoginFlow {
    /** A visitor gets the once-a-day bind prompt; binding sets the phone on the server and in the cache. */
    @Test
    public void visitorBindsPhoneOnThePrompt() {
        choose(toChooser(), "快速游戏");
        waitForGameAccount(null);
        String account = MMKVUtils.getUserInfoList().get(0).account;
        // the new visitor is asked for a real name first
        waitForShown(RealNameDialog.class).dismiss();
        BindPhoneDialog.checkAndPrompt();
        Dialog d = waitForShown(BindPhoneDialog.class);
        assertTrue(texts(d.getWindow().getDecorView()).contains("绑定手机号，保障账号安全"));
        type(d, "et_phone", "13944445555");
        tap(d, "tv_send");
        // The code exists only once the send request has reached the server, so the test polls
        // instead of reading it at once.
        waitFor("captcha", () -> server.captcha("13944445555") != null);
        type(d, "et_verify", server.captcha("13944445555"));
        tap(d, "tv_bind");
        waitForToast("绑定成功");
        assertEquals("13944445555", server.account(account).phone);
        assertEquals(1, MMKVUtils.getUserInfoList().get(0).is_bind_mobile);
        assertFalse(d.isShowing());
    }
}
