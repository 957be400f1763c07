/*
 * Checks that user game data and a config value saved through AwSDK come back through the get
 * callbacks, and that a prop exchange answers with JSON naming the prop. Each answer is added to
 * one list, and the asserts rely on the answers arriving in request order.
 */
package app.socket;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketGameDataTest extends SocketHarness {

    @Test
    public void gameDataIsSavedAndReadBackThroughTheGameCallbacks() {
        loggedIn();
        List<String> got = new ArrayList<>();
        AwSDK sdk = AwSDK.getInstance();
        // Both saves are sent before the reads, so the reads must return the values just stored.
        sdk.saveUserGameData("{\"gold\":99}");
        sdk.saveGameConfigData("music", "off");
        sdk.getUserGameData(got::add);
        sdk.getGameConfigData("music", got::add);
        sdk.exchangeGameProp("sword", got::add);
        waitFor("three answers", () -> got.size() == 3);
        assertEquals("{\"gold\":99}", got.get(0));
        assertEquals("off", got.get(1));
        // The exchange reply is a JSON object whose prop_id echoes the requested prop.
        assertEquals("sword", JSONObject.parseObject(got.get(2)).getString("prop_id"));
    }
}
