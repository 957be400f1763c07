/*
 * With the game's own indulge-hint listener set, a minor's login calls that listener and the game
 * is not let in. Switching to an adult must then still bring up the SDK's real-name dialog, so the
 * listener takes over only the hint.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IndulgeListenerTest extends LoggedInHarness {
    @Test
    public void theGameTakesTheHintAndRealNameStillShowsAfter() {
        long monday = ZonedDateTime.parse("2026-12-14T10:00:00+08:00").toInstant().toEpochMilli();
        // Pins the server clock to one fixed instant, so the play-time rule gives the same answer
        // on every run.
        server.clock = () -> monday;
        server.addUser("kid01", "123456").idcard = MINOR_ID;
        server.addUser("adult01", "123456");
        AtomicInteger hints = new AtomicInteger();
        AwSDK.getInstance().setShowIndulgeHintListener(hints::incrementAndGet);
        loginAs("kid01", "123456");
        waitFor("the game's hint", () -> hints.get() == 1);
        assertFalse(activity.canEnterGame());
        AwSDK.getInstance().showSwitchAccountDialog();
        tap(waitForDialogWith("确定要切换账号吗？"), "tv_confirm");
        loginFromDialog("adult01", "123456");
        waitForDialogWith("完成实名认证即可领取新手红包");
    }
}
