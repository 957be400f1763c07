/*
 * Drives the real-name dialog after an account login. Empty, partial and malformed input each give
 * their own toast, store nothing on the server and send no InitGame, and each field's hint icon is
 * checked on its own. Only valid input stores the ID, sends InitGame to open the game gate and
 * closes the dialog. Ad and game reports made while the gate was closed must never reach the
 * server.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends LoggedInHarness {
    /**
     * Resource id of a drawable by name in the app package (0 if there is none), compared below
     * with the drawable each hint ImageView was built from.
     */
    private int icon(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void adultRealNameOpensTheGateAfterTheInputChecks() {
        com.beldano.sdk.AwSDK.mApplication = org.robolectric.RuntimeEnvironment.getApplication();
        new app.dialog.RealNameDialog().showAuthDialog(null, false, "", true); // no activity yet: shows nothing, later shows still come
        server.addUser("tester01", "123456");
        loginAs("tester01", "123456");
        Dialog d = waitForDialogWith("完成实名认证即可领取新手红包");
        assertFalse(activity.canEnterGame());
        // Both reports are made while the gate is closed; the last asserts check that neither was
        // sent, even after the gate opens.
        activity.sendAdClickReport("7", "42");
        activity.sendGameReport("level_up", "");
        tap(d, "tv_certification");
        assertEquals("请输入姓名和身份证号，认证后即可领取奖励", toast());
        type(d, "et_name", "张三");
        tap(d, "tv_certification");
        assertEquals("请输入身份证号", toast());
        // A 14-digit number is refused as a malformed ID.
        type(d, "et_idcard", "11010119900307");
        tap(d, "tv_certification");
        assertEquals("请输入正确的身份证号", toast());
        // A Latin name with a valid ID: the name hint shows the error icon and the ID hint the
        // pass icon before any tap, so each field is judged by itself.
        type(d, "et_name", "zhang");
        type(d, "et_idcard", ADULT_ID);
        assertEquals(icon("aw_icon_error"), shadowOf(((ImageView) view(d, "iv_name_hint")).getDrawable()).getCreatedFromResId());
        assertEquals(icon("aw_icon_pass"), shadowOf(((ImageView) view(d, "iv_idcard_hint")).getDrawable()).getCreatedFromResId());
        tap(d, "tv_certification");
        assertEquals("请输入正确的姓名", toast());
        // A refused submit stores no ID and sends no InitGame.
        assertNull(server.account("tester01").idcard);
        assertFalse(sent("InitGame", ""));

        type(d, "et_name", "张三");
        tap(d, "tv_certification");
        // InitGame with an empty argument is what the gate waits for.
        waitFor("the gate", () -> sent("InitGame", ""));
        assertTrue(activity.canEnterGame());
        assertEquals(ADULT_ID, server.account("tester01").idcard);
        assertEquals("实名认证成功", toast());
        assertFalse(d.isShowing());
        // reports(203) stays empty, so the ad click made before the gate was not sent once it
        // opened.
        assertTrue(reports(203).isEmpty());
        assertFalse(server.socketMessages.toString().contains("level_up"));
    }
}
