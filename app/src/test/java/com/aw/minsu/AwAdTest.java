/*
 * Follows the ad listener's callback order across the SDK's life. A load before the SDK starts
 * fails at once, a configured position loads and plays after consent, and an unconfigured position
 * fails. Every callback appends to one list that is compared as a string, so both order and count
 * matter.
 */
package com.aw.minsu;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.AwAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AwAdTest extends LoggedInHarness {
    @Test
    public void configuredPositionsLoadAndShowOverTheAdSdk() {
        // Only the "reward" position is configured; "banner" is left out, so the last showAd
        // reports no_position.
        server.config.put("channel_ad", new JSONObject().fluentPut("reward", "8000000001"));
        List<String> seen = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            public void initSuccess() { seen.add("init"); }
            public void initFailed(String code) { seen.add("initFailed " + code); }
            public void loadSuccess() { seen.add("load"); }
            public void loadFailed(String code) { seen.add("loadFailed " + code); }
            public void onVideoError(String code) { seen.add("error " + code); }
            public void onVideoStart() { seen.add("start"); }
            public void onVideoClosed() { seen.add("closed"); }
            public void onRewardVerify() { seen.add("reward"); }
        });
        launch();
        AwSDK.getInstance().loadAd(activity, "reward");
        // Before consent the SDK has not started, so the failure is already in the list when
        // loadAd returns, with no init before it.
        assertEquals("[loadFailed not_init]", seen.toString());
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        waitForDialogWith("欢迎登录");
        AwSDK.getInstance().loadAd(activity, "reward");
        waitFor("the load", () -> seen.contains("load"));
        AwSDK.getInstance().showAd(activity, "reward");
        waitFor("the close", () -> seen.contains("closed"));
        AwSDK.getInstance().showAd(activity, "banner");
        // init appears only after consent, and the banner failure comes last with no init or load
        // of its own.
        assertEquals("[loadFailed not_init, init, load, start, reward, closed, loadFailed no_position]", seen.toString());
    }
}
