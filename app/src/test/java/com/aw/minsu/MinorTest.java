/*
 * A new account certifies as a minor at a fixed server time without play time. The SDK must then
 * block entry with the play-time hint and send no InitGame. The hint's switch-account button must
 * log out and return to the login dialog that offers other login ways.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class MinorTest extends LoggedInHarness {
    @Test
    public void minorWithoutPlayTimeIsStoppedByTheHint() {
        long monday = ZonedDateTime.parse("2026-12-14T10:00:00+08:00").toInstant().toEpochMilli();
        server.clock = () -> monday;
        server.addUser("kid01", "123456");
        loginAs("kid01", "123456");
        Dialog d = waitForDialogWith("实名认证");
        type(d, "et_name", "李小明");
        type(d, "et_idcard", MINOR_ID);
        tap(d, "tv_certification");
        Dialog hint = waitForDialogWith("未成年人仅可在周五、周六、周日和法定节假日的20时至21时进行游戏");
        assertFalse(activity.canEnterGame());
        assertFalse(sent("InitGame", ""));
        tap(hint, "tv_switch_account");
        waitFor("logout", () -> activity.getAccount().isEmpty());
        waitForDialogWith("其他登录方式");
    }
}
