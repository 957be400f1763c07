/*
 * Switching account from the real-name dialog must first offer the gift dialog. Receiving the gift
 * closes only that dialog and keeps the account logged in. Switching again from the gift dialog's
 * own button logs out, sends the app_realname_switch event and closes the real-name dialog.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetainGiftTest extends LoggedInHarness {
    @Test
    public void switchingAccountFromRealNameOffersTheGiftFirst() {
        server.addUser("tester01", "123456");
        loginAs("tester01", "123456");
        Dialog realName = waitForDialogWith("完成实名认证即可领取新手红包");
        tap(realName, "tv_switch_account");
        Dialog gift = waitForDialogWith("AWGIFT2026");
        // The gift picture arrives after the dialog shows, so the tap waits until the ImageView
        // has a drawable.
        waitFor("the gift picture", () -> ((ImageView) view(gift, "iv_gift_code")).getDrawable() != null);
        tap(gift, "tv_receive_gift");
        assertFalse(gift.isShowing());
        assertTrue(realName.isShowing());
        // Receiving the gift does not end the session.
        assertEquals("tester01", activity.getAccount());
        tap(realName, "tv_switch_account");
        // Second round: this time the gift dialog's switch button is used, and it does the logout.
        tap(waitForDialogWith("AWGIFT2026"), "tv_switch_account");
        waitFor("logout", () -> activity.getAccount().isEmpty());
        waitFor("the switch event", () -> server.events.toString().contains("app_realname_switch"));
        assertFalse(realName.isShowing());
    }
}
