package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.AppHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SocketJobsTest extends AppHarness {

    long frames(int cmd) {
        return server.socketMessages.stream().filter(m -> m.getIntValue("cmd") == cmd).count();
    }

    JSONObject last(int cmd) {
        JSONObject r = null;
        for (JSONObject m : server.socketMessages) if (m.getIntValue("cmd") == cmd) r = m;
        return r;
    }

    void agree() {
        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
    }

    /** Visitor login through the login dialog (the only type offered). */
    void loggedIn() {
        server.config.put("login_type1", new JSONArray(Collections.singletonList("LOGIN_VISITOR")));
        server.config.put("login_type2", new JSONArray());
        agree();
        Dialog d = waitForDialogWith("欢迎登录");
        click(d, "iv_select");
        click(d, "rl_item");
        waitFor("login reported", () -> frames(201) == 1);
    }

    @Test
    public void loginGameAndAdReportsAreSignedAndClearedOnAck() {
        loggedIn();
        waitFor("role report", () -> frames(202) == 1);
        assertEquals("entersvr", JSONObject.parseObject(JSONObject.parseObject(last(202).getString("body")).getString("data")).getString("eventtype"));
        GameReportData g = new GameReportData();
        g.reportType = "levelup";
        g.level = 7;
        g.time = 1700000000L;
        AwSDK.getInstance().gameReport(g);
        AdReportData ad = new AdReportData();
        AwSDK.getInstance().adReport(ad);
        waitFor("game and ad reports", () -> frames(202) == 2 && frames(203) == 1);
        JSONObject body = JSONObject.parseObject(last(202).getString("body"));
        JSONObject data = JSONObject.parseObject(body.getString("data"));
        String openid = data.getString("openid");
        assertEquals(openid, body.getString("openid"));
        assertEquals(SdkServer.md5(Constants.APP_ID + data.getString("channelid") + 7 + openid + 1700000000L + "YOUR_APP_SECRET"), data.getString("sign"));
        assertEquals(MMKVUtils.getToken(), JSONObject.parseObject(JSONObject.parseObject(last(203).getString("body")).getString("data")).getString("token"));
        waitFor("cache cleared by the acks", () -> MMKVUtils.getSocketDataList().isEmpty());
    }

    @Test
    public void unacknowledgedReportStaysCachedAndIsResentOnTheNextStart() {
        loggedIn();
        waitFor("login reports acknowledged", () -> frames(202) == 1 && MMKVUtils.getSocketDataList().isEmpty());
        server.ackReports = false;
        AwSDK.getInstance().adReport(new AdReportData());
        waitFor("ad report", () -> frames(203) == 1);
        JSONObject first = last(203);
        assertEquals(first.getIntValue("msgId"), MMKVUtils.getSocketDataList().get(0).getMsgId());

        controller.pause().stop().destroy();
        controller = null;
        server.ackReports = true;
        SocketMessageHandler.start();
        waitFor("resent", () -> frames(203) == 2);
        assertEquals(first, last(203));
        waitFor("cache cleared", () -> MMKVUtils.getSocketDataList().isEmpty());
    }

    @Test
    public void startConnectsBeatsReportsActivationOnceAndReconnectsAfterDestroy() {
        agree();
        waitFor("socket connected", () -> server.connectedClients() == 1);
        waitFor("heartbeat", () -> frames(100) > 0);
        waitFor("activation and first start", () -> frames(208) == 1 && frames(209) == 1);
        JSONObject active = JSONObject.parseObject(last(208).getString("body"));
        assertEquals(last(208).getIntValue("msgId"), 10088);
        assertTrue(active.getString("screen").matches("\\d+\\*\\d+"));
        assertEquals("sys.startup.first", JSONObject.parseObject(last(209).getString("body")).getString("event_name"));
        waitFor("acks stored", () -> MMKVUtils.isNeedActiveReport() && !MMKVUtils.isNeedFirstStartReport());

        controller.pause().stop().destroy();
        controller = null;
        waitFor("disconnected", () -> server.connectedClients() == 0);
        SocketMessageHandler.start();
        waitFor("connected again", () -> server.connectedClients() == 1);
        waitFor("heartbeat again", () -> frames(100) > 1);
        assertEquals(1, frames(208));
        assertEquals(1, frames(209));
    }
}
