/*
 * Checks under Robolectric that when the server's update type is 2, the new-version dialog hides
 * its cancel view and stays showing after a back key press.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.aw.minsu.JobHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forced update (update_type 2) offers no cancel and ignores the back key. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest extends JobHarness {
    @Test
    public void forcedUpdateCannotBeDismissed() {
        server.updateType = 2;
        startLoggedIn(true);
        Dialog d = shown("发现新版本：v1.1.0");
        View cancel = d.findViewById(activity.getResources().getIdentifier("tv_cancel", "id", activity.getPackageName()));
        assertEquals(View.GONE, cancel.getVisibility());
        // A full down-and-up pair is sent because a Dialog treats back as pressed only on the up
        // event of a tracked down.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        assertFalse(NoticeDialog.isReady);
    }
}
