/*
 * Checks the reports sent over the socket after login: one cmd 202 role report with event type
 * entersvr on entering, one more cmd 202 for a game report, and one cmd 203 for an ad report. Each
 * frame's body is a JSON string whose data field is itself a JSON string, so both are parsed in
 * turn. The cached copies of the reports must be gone once the server has acknowledged them.
 */
package app.socket;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SocketReportsTest extends SocketHarness {

    @Test
    public void loginGameAndAdReportsAreSignedAndClearedOnAck() {
        loggedIn();
        waitFor("role report", () -> frames(202) == 1);
        assertEquals("entersvr", JSONObject.parseObject(JSONObject.parseObject(last(202).getString("body")).getString("data")).getString("eventtype"));
        GameReportData g = new GameReportData();
        g.reportType = "levelup";
        g.level = 7;
        g.time = 1700000000L;
        g.serverId = "s1";
        g.roleId = "r1";
        AwSDK.getInstance().gameReport(g);
        AdReportData ad = new AdReportData();
        AwSDK.getInstance().adReport(ad);
        // The game report adds a second cmd 202 frame and the ad report adds the first cmd 203
        // frame.
        waitFor("game and ad reports", () -> frames(202) == 2 && frames(203) == 1);
        JSONObject body = JSONObject.parseObject(last(202).getString("body"));
        JSONObject data = JSONObject.parseObject(body.getString("data"));
        String openid = data.getString("openid");
        assertEquals("s1/r1", data.getString("serverid") + "/" + data.getString("roleid"));
        assertEquals(openid, body.getString("openid"));
        // The sign is the MD5 of APP_ID, channelid, level, openid, time and the secret run
        // together with no separators; here level is 7 and time is 1700000000.
        assertEquals(SdkServer.md5(Constants.APP_ID + data.getString("channelid") + 7 + openid + 1700000000L + "YOUR_APP_SECRET"), data.getString("sign"));
        // The ad report carries the same token that MMKV holds for the logged-in user.
        assertEquals(MMKVUtils.getToken(), JSONObject.parseObject(JSONObject.parseObject(last(203).getString("body")).getString("data")).getString("token"));
        waitFor("cache cleared by the acks", () -> MMKVUtils.getSocketDataList().isEmpty());
    }
}
