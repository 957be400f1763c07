/*
 * Reward videos for an adult account once the gate is open. A full view reports show, reward and
 * click as command 203 and sends rewardVideoAdResult ending in 1. An unfinished view sends the
 * result ending in 0, shows a toast and adds no second reward report. The RewardVideoAD stub
 * fields ecpm and reward set what each play returns.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest extends LoggedInHarness {
    @Test
    public void rewardVideoReportsAndRewardsOnceTheGateIsOpen() {
        server.addUser("adult01", "123456").idcard = ADULT_ID;
        // 1250 on the stub comes back in the show report as ecpm 12.5, a division by 100.
        RewardVideoAD.ecpm = 1250;
        loginAs("adult01", "123456");
        assertNotNull(SdkContext.getInstance().getContext());
        waitFor("the gate", () -> activity.canEnterGame());
        assertEquals("adult01", activity.getAccount());
        assertEquals("adult01", GDTAction.userId);
        assertEquals("1100000001", GDTAction.actionId);
        assertTrue(GDTAction.actions.contains("START_APP null"));

        activity.playTapVideo("7", "42");
        // The result is ad id, place and 1 for rewarded, joined by underscores: "7", "42" give
        // 7_42_1.
        waitFor("the reward", () -> sent("rewardVideoAdResult", "7_42_1"));
        AdManager.getInstance().onADClick();
        activity.sendGameReport("level_up", "");
        // Waits for three 203 reports (show, reward, click) and for a cmd 202 socket message whose
        // body carries level_up, sent now that the gate is open.
        waitFor("the reports", () -> reports(203).size() == 3 && server.socketMessages.stream().anyMatch(f -> f.getIntValue("cmd") == 202 && f.getString("body").contains("level_up")));
        List<JSONObject> ads = reports(203);
        for (JSONObject r : ads) {
            assertEquals("7", r.getString("ad_id"));
            assertEquals("42", r.getString("ad_place"));
        }
        assertEquals("show", ads.get(0).getString("action_type"));
        assertEquals(12.5, JSONObject.parseObject(ads.get(0).getString("ad_data")).getDoubleValue("ecpm"), 0);
        // The second report is the reward one, with status 1.
        assertEquals(1, ads.get(1).getIntValue("status"));
        assertEquals("click", ads.get(2).getString("action_type"));
        // The game gets the reward result exactly once.
        assertEquals(1, count("rewardVideoAdResult", "7_42_1"));

        // From here the stub ends the video without a reward.
        RewardVideoAD.reward = false;
        activity.playTapVideo("7", "44");
        waitFor("no reward", () -> sent("rewardVideoAdResult", "7_44_0"));
        assertEquals("观看广告未完成！", toast());
        // Still only the status-1 report from the first video.
        assertEquals(1, reports(203).stream().filter(r -> r.getIntValue("status") == 1).count());
    }
}
