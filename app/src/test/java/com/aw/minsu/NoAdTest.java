/*
 * While the ad library keeps answering that there is no ad, the app's background loads stop after
 * a few retries. A request from the game gets a single failure answer and a toast, and once ads
 * return, a later request is rewarded.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoAdTest extends LoggedInHarness {
    private long loadErrors() {
        return ShadowLog.getLogsForTag("Minsu_AdManager").stream().filter(l -> l.msg.startsWith("onError")).count();
    }

    @Test
    public void noAdAnswersOnceAndRetriesAreLimited() {
        RewardVideoAD.loadError = new AdError(5004, "没有广告");
        server.addUser("adult01", "123456").idcard = ADULT_ID;
        loginAs("adult01", "123456");
        waitFor("the gate", () -> activity.canEnterGame());
        waitFor("a first load error", () -> loadErrors() == 1);
        pause(30000);
        // Over 30 s of looper time, the retries stop at three failures in total.
        assertEquals(3, loadErrors());

        activity.playTapVideo("7", "42");
        waitFor("the answer", () -> sent("rewardVideoAdResult", "7_42_0"));
        assertEquals("暂时没有广告，请稍后再试！", toast());
        waitFor("the toasts", () -> true);
        // Still only one failure answer, even after the pending toasts have run.
        assertEquals(1, count("rewardVideoAdResult", "7_42_0"));

        RewardVideoAD.loadError = null;
        // Waits for the app to load again now that ads are available, before the next request.
        pause(11000);
        activity.playTapVideo("7", "43");
        waitFor("the reward", () -> sent("rewardVideoAdResult", "7_43_1"));
        assertEquals(1, count("rewardVideoAdResult", "7_42_0"));
    }
}
