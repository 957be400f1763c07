/*
 * Checks the socket start after the agreement: a connection, heartbeats, and exactly one
 * activation (cmd 208) and one first-start (cmd 209) report. After the activity is destroyed the
 * client disconnects; SocketMessageHandler.start then reconnects and heartbeats resume, but
 * neither report is sent again.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketStartTest extends SocketHarness {

    @Test
    public void startConnectsBeatsReportsActivationOnceAndReconnectsAfterDestroy() {
        agree();
        waitFor("socket connected", () -> server.connectedClients() == 1);
        waitFor("heartbeat", () -> frames(100) > 0);
        waitFor("activation and first start", () -> frames(208) == 1 && frames(209) == 1);
        JSONObject active = JSONObject.parseObject(last(208).getString("body"));
        // The activation frame is sent with msgId 10088.
        assertEquals(last(208).getIntValue("msgId"), 10088);
        // The screen size is sent as two numbers joined by '*'.
        assertTrue(active.getString("screen").matches("\\d+\\*\\d+"));
        assertEquals("sys.startup.first", JSONObject.parseObject(last(209).getString("body")).getString("event_name"));
        // Both report flags must have reached the asserted values before teardown, or the restart
        // below could send the reports again.
        waitFor("acks stored", () -> MMKVUtils.isNeedActiveReport() && !MMKVUtils.isNeedFirstStartReport());

        controller.pause().stop().destroy();
        controller = null;
        waitFor("disconnected", () -> server.connectedClients() == 0);
        SocketMessageHandler.start();
        waitFor("connected again", () -> server.connectedClients() == 1);
        waitFor("heartbeat again", () -> frames(100) > 1);
        // The counts must stay at 1 after the restart.
        assertEquals(1, frames(208));
        assertEquals(1, frames(209));
    }
}
