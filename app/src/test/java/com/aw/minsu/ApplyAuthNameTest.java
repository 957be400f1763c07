/*
 * Checks that when the game registers its own real-name listener, the SDK hands the real-name step
 * to the game instead of blocking entry itself. The game's later applyAuthName call must then
 * certify the account on the server and open the entry gate.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.RuntimeEnvironment.getApplication;

import com.beldano.sdk.AwSDK;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplyAuthNameTest extends LoggedInHarness {
    @Test
    public void theGameAsksAndSubmitsTheRealNameItself() {
        server.addUser("tester01", "123456");
        // this channel reports no install attribution
        shadowOf(getApplication().getPackageManager()).getInternalMutablePackageInfo(getApplication().getPackageName())
                .applicationInfo.metaData.putString("AW_CHANNEL_ID", "ch_10205001");
        // Collects the recharge flag of each request; the login path must ask exactly once, with
        // recharge false.
        List<Boolean> asked = new ArrayList<>();
        AwSDK.getInstance().setShowAuthNameListener((force, recharge) -> asked.add(recharge));
        loginAs("tester01", "123456");
        assertFalse(activity.canEnterGame());
        waitFor("the game's real-name form", () -> asked.size() == 1);
        assertFalse(asked.get(0));
        AwSDK.getInstance().applyAuthName(activity, "张三", ADULT_ID);
        waitFor("the gate", () -> sent("InitGame", ""));
        assertEquals(ADULT_ID, server.account("tester01").idcard);
        assertEquals("实名认证成功", toast());
        // Certifying on this channel must leave the action-report list empty.
        assertTrue(GDTAction.actions.isEmpty());
    }
}
