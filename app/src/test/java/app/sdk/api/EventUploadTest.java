/*
 * Checks that events recorded while dialogs are shown reach the server's /api/v1/event list only
 * when the signature secret matches. While the server uses another secret, nothing is accepted and
 * the events stay in local MMKV storage. Once the secrets agree, the stored events are uploaded,
 * removed from local storage, and not sent a second time.
 */
package app.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.JobHarness;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events the dialogs record are uploaded to /api/v1/event with the signed header; a refused signature keeps them for later. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest extends JobHarness {
    /**
     * Serialises the locally kept event list to JSON so tests can look for an event name with
     * contains.
     */
    static String local() {
        return FastJsonUtils.toJson(MMKVUtils.getLocalEventList());
    }

    boolean uploaded(String event) {
        // The name is matched inside quotes so it cannot match part of a longer event name.
        return server.events.stream().anyMatch(e -> e.toString().contains("\"" + event + "\""));
    }

    @Test
    public void eventsUploadedOnlyWithValidSignature() throws Exception {
        // A secret different from the app's makes the server refuse every upload in the first
        // phase.
        server.dcSecret = "another_secret";
        startLoggedIn(true);
        shown("发现新版本");
        // Gives the uploader time for several refused attempts before checking that none got
        // through.
        Thread.sleep(4000);
        assertEquals(0, server.events.size());
        assertTrue(local().contains("app_update_show"));
        server.dcSecret = "awdcsecret";
        server.eventDelayMs = 4000; // longer than the 3 s between uploads
        waitFor("upload", () -> uploaded("app_update_show") && uploaded("app_agreement_privacy_click_agree"));
        JSONObject update = server.events.stream().filter(e -> e.toString().contains("app_update_show")).findFirst().get();
        // Each accepted event carries the logged-in user as unique_id.
        assertEquals(USER, update.getString("unique_id"));
        waitFor("local copy dropped", () -> !local().contains("app_update_show"));
        Thread.sleep(4000);
        // After another 4 s, exactly one copy must exist; a copy still held locally would have
        // been sent again.
        assertEquals(1, server.events.stream().filter(e -> e.toString().contains("\"app_update_show\"")).count());
    }
}
