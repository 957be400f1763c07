/*
 * Follows the float ball from a logged-in start through its timed docking, an edge drag, hiding
 * and showing through AwSDK, and a tap that opens the web menu dialog. It then calls the page's
 * JavaScript bridge and opens two more SDK pages. FloatBallHelper's single instance holds the
 * ball, the web dialog, the web view and the last URL, and the waits poll these.
 */
package com.beldano.sdk.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.floatview.FloatBallConfig;
import app.jsbridge.JsBridge;

/** After login the float ball shows, docks, drags, hides/shows; a tap opens the menu page whose bridge reaches the SDK. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends JobHarness {
    /**
     * Builds a raw event whose down and event times are both now, with no meta state, and
     * dispatches it straight to the view so its own touch handling runs.
     */
    void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void floatBallAndWebMenu() throws Exception {
        startLoggedIn(false);
        FloatBallHelper h = FloatBallHelper.get();
        waitFor("float ball", () -> h.floatBall != null && h.floatBall.iconView.getVisibility() == View.VISIBLE);
        FloatBallConfig ball = h.floatBall;
        waitFor("docked after 5 s", () -> ball.docked);
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball.iconView, MotionEvent.ACTION_MOVE, -400, 300);
        // Dragging far past the left edge leaves the ball half off screen: a 100 px wide ball ends
        // with leftMargin -50, and it still counts as docked.
        assertEquals(-ball.layoutParams.width / 2, ball.layoutParams.leftMargin);
        assertTrue(ball.docked);
        touch(ball.iconView, MotionEvent.ACTION_UP, -400, 300);
        AwSDK.getInstance().hintFloatBall();
        waitFor("hidden", () -> ball.iconView.getVisibility() == View.GONE);
        AwSDK.getInstance().showFloatBall();
        waitFor("shown", () -> ball.iconView.getVisibility() == View.VISIBLE);
        // The tap below is made only after the show slide has ended and the ball has docked again,
        // so it starts from a resting state.
        waitFor("slide ends", () -> !ball.pressed);
        waitFor("docked before the tap", () -> ball.docked);
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball.iconView, MotionEvent.ACTION_UP, 10, 300);
        waitFor("menu page", () -> h.webDialog != null && h.webDialog.isShowing());
        assertEquals(server.baseUrl() + "h5/menu", h.webUrl);
        waitFor("docked again 5 s after the tap", () -> ball.docked);
        JsBridge bridge = (JsBridge) shadowOf(h.webView).getJavascriptInterface("awsdk");
        // The bridge is called from its own thread, as a WebView calls a JavaScript interface off
        // the main thread. The join makes sure both calls have run before the dialog and toast are
        // checked.
        Thread js = new Thread(() -> {
            bridge.toast("来自网页");
            bridge.changePassword();
        });
        js.start();
        js.join();
        shown("修改密码");
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());
        AwSDK.getInstance().showWebViewDialog("welfare");
        waitFor("welfare page", () -> (server.baseUrl() + "h5/welfare").equals(h.webUrl));
        AwSDK.getInstance().showAgreementDialog("PRIVACY");
        shown("隐私政策");
    }
}
