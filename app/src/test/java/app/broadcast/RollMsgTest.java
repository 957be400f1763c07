/*
 * Drives the roll-message bar against the stub server. It waits for a visible message starting
 * with aw***0, checks the web menu URL after a tap, and then closes the bar while a push notice is
 * queued. A later poll and show(true) must leave the bar hidden and mark both the user close and
 * the queued push as closed.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.api.SdkApi;

/** Broadcast/info polling after login rolls the messages; a tap opens the web menu; close stops polling and pushes alike. */
@RunWith(RobolectricTestRunner.class)
public class RollMsgTest extends JobHarness {
    @Test
    public void rollMessagesUntilClosed() {
        startLoggedIn(false);
        BroadcastManager bm = BroadcastManager.getInstance();
        // Being visible is not enough here: the switcher's current text must also be the expected
        // message.
        waitFor("roll message", () -> bm.view != null && bm.view.rootView.getVisibility() == View.VISIBLE
                && ((TextView) bm.view.textSwitcher.getCurrentView()).getText().toString().startsWith("aw***0"));
        bm.view.rootView.performClick();
        waitFor("web menu", () -> FloatBallHelper.get().webDialog != null && FloatBallHelper.get().webDialog.isShowing());
        assertEquals(server.baseUrl() + "h5/menu", FloatBallHelper.get().webUrl);
        FloatBallHelper.get().webDialog.dismiss();
        PushNoticeData push = new PushNoticeData();
        push.content = "全服公告";
        // Queued before the close so the test can check that closing marks pending pushes as well.
        RollMsgView.pushNotices.add(push);
        bm.view.rootView.findViewById(activity.getResources().getIdentifier("iv_close", "id", activity.getPackageName())).performClick();
        assertEquals(View.GONE, bm.view.rootView.getVisibility());
        // The poll counts as answered once redEnvelopeList is a different object from this one.
        Object before = RollMsgView.redEnvelopeList;
        SdkApi.fetchRollMsg(false);
        // show(true) after the close is requested on purpose: the bar must still stay GONE.
        bm.show(true);
        waitFor("poll answered", () -> RollMsgView.redEnvelopeList != before);
        assertEquals(View.GONE, bm.view.rootView.getVisibility());
        assertTrue(RollMsgView.closedByUser && push.is_close == 1);
    }
}
