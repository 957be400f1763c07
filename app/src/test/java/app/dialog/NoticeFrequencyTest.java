/*
 * Serves one EVERY_TIME text notice and no ranking, so that notice is the only dialog in play.
 * Closing it and calling showNotice(0) must show it again. Ticking iv_select before closing must
 * make the next showNotice(0) show nothing new.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An EVERY_TIME text notice comes back each time until "not today" is ticked; then it is skipped for the day. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFrequencyTest extends JobHarness {
    @Test
    public void everyTimeNoticeUntilNotToday() {
        server.notices.clear();
        server.notices.add(JSONObject.parseObject("{\"type\":\"TEXT\",\"title\":\"活动\",\"content\":\"双倍经验\",\"freq\":\"EVERY_TIME\"}"));
        // Emptied so that no ranking banner adds a dialog and upsets the count comparison.
        server.ranking.clear();
        startLoggedIn(false);
        AwSDK.getInstance().enterGameMain();
        click(shown("双倍经验"), "tv_exit");
        NoticeDialog.showNotice(0);
        Dialog again = shown("双倍经验");
        click(again, "iv_select");
        click(again, "tv_exit");
        int shownBefore = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        NoticeDialog.showNotice(0);
        // Gives any pending work a chance to show a dialog before the counts are compared.
        waitFor("idle", () -> true);
        assertEquals(shownBefore, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
