/*
 * Checks that a socket report the server never acknowledges stays in the MMKV socket cache under
 * its msgId. After the activity is destroyed and the socket started again, the same frame is sent
 * once more, and it is dropped from the cache when that copy is acknowledged.
 */
package app.socket;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketResendTest extends SocketHarness {

    @Test
    public void unacknowledgedReportStaysCachedAndIsResentOnTheNextStart() {
        loggedIn();
        // The login reports must be acknowledged and cleared first, so the cache holds only the ad
        // report checked below.
        waitFor("login reports acknowledged", () -> frames(202) == 1 && MMKVUtils.getSocketDataList().isEmpty());
        server.ackReports = false;
        AwSDK.getInstance().adReport(new AdReportData());
        waitFor("ad report", () -> frames(203) == 1);
        JSONObject first = last(203);
        // The cached entry is the frame just sent, identified by its msgId.
        assertEquals(first.getIntValue("msgId"), MMKVUtils.getSocketDataList().get(0).getMsgId());

        // Destroying the activity and clearing controller keeps the harness's teardown from
        // destroying it a second time.
        controller.pause().stop().destroy();
        controller = null;
        server.ackReports = true;
        SocketMessageHandler.start();
        waitFor("resent", () -> frames(203) == 2);
        // The resent frame equals the first one in full, msgId included, so no new message was
        // built.
        assertEquals(first, last(203));
        waitFor("cache cleared", () -> MMKVUtils.getSocketDataList().isEmpty());
    }
}
