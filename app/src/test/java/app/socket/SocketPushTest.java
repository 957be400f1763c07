/*
 * Checks what the socket server's pushes do to a logged-in app. A notice push shows its content on
 * the banner, a push of the same notice_id with is_close 1 hides it, and a click on a later open
 * notice loads its jump_url in the float ball's page. A game-data push reaches the game's issued
 * listener, and a kick logs the user out, shows a toast and clears the token.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.broadcast.BroadcastManager;
import app.jsbridge.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class SocketPushTest extends SocketHarness {

    @Test
    public void pushesReachTheBannerTheGameAndKickOff() {
        loggedIn();
        List<String> issued = new ArrayList<>();
        AwSDK.getInstance().setGameIssuedListener(issued::add);
        server.pushNotices("[{\"notice_id\":5,\"is_close\":0,\"content\":\"停服维护公告\",\"jump_url\":\"\"}]");
        waitFor("notice on the banner", () -> texts(activity.getWindow().getDecorView()).contains("停服维护公告"));
        // The notice arrived by push, so the roll view must be in push mode.
        assertTrue(RollMsgView.pushMode);
        // The banner's root view is kept so its visibility can be checked after the closing push.
        View banner = BroadcastManager.getInstance().view.rootView;
        // Same notice_id 5 with is_close 1 closes the notice shown above.
        server.pushNotices("[{\"notice_id\":5,\"is_close\":1,\"content\":\"停服维护公告\",\"jump_url\":\"\"}]");
        waitFor("banner hidden", () -> banner.getVisibility() == View.GONE);
        // One open notice (6) and two closed ones (7, 8) with another URL; only 6 may stay shown,
        // so a click must open h5/open.
        server.pushNotices("[{\"notice_id\":6,\"is_close\":0,\"content\":\"开服活动\",\"jump_url\":\"" + server.baseUrl() + "h5/open\"},"
                + "{\"notice_id\":7,\"is_close\":1,\"content\":\"旧活动\",\"jump_url\":\"" + server.baseUrl() + "h5/old\"},"
                + "{\"notice_id\":8,\"is_close\":1,\"content\":\"旧活动\",\"jump_url\":\"" + server.baseUrl() + "h5/old\"}]");
        waitFor("banner shown again", () -> texts(activity.getWindow().getDecorView()).contains("开服活动"));
        long later = System.currentTimeMillis() + 6000; // the 4 s rotation skips a closed notice; the open one stays on screen
        waitFor("a rotation", () -> System.currentTimeMillis() > later);
        // Clicking the banner after a rotation must still open the open notice's page, not a
        // closed one's.
        banner.performClick();
        waitFor("its page", () -> (server.baseUrl() + "h5/open").equals(FloatBallHelper.get().webUrl));
        server.pushGameData("{\"mail\":1}");
        waitFor("game data pushed", () -> issued.contains("{\"mail\":1}"));
        // After the kick, LoginManager reports logged out, the toast asks the user to log in
        // again, and the stored token is the empty string.
        server.kick(null);
        waitFor("kicked off", () -> !LoginManager.isLoggedIn);
        assertTrue(ShadowToast.showedToast("您的账号已在其他设备登录，请重新登录"));
        assertEquals("", MMKVUtils.getToken());
    }
}
