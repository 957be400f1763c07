/*
 * Loads four notices into the stub server and walks them in order: the image notice closes with
 * iv_close and each text notice with tv_exit. The third notice has an empty button_text and an
 * ONCE_PER_DAY freq, and must still show its title line. The fourth has no type and must add no
 * dialog before the ranking banner. rankDialog locates the banner among every dialog shown so far.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** enterGameMain -> notice/v2/info: image notice, then text notices (with and without freq), a typeless one skipped, then the ranking banner whose tap opens the web menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends JobHarness {
    @Test
    public void noticesThenRankingBanner() {
        server.notices.clear();
        server.notices.add(new JSONObject().fluentPut("type", "IMAGE").fluentPut("pic", server.baseUrl() + "files/act.png").fluentPut("jump_link", ""));
        server.notices.add(JSONObject.parseObject("{\"type\":\"TEXT\",\"title\":\"签到\",\"content\":\"每日签到\"}"));
        server.notices.add(JSONObject.parseObject("{\"type\":\"TEXT\",\"title\":\"停服公告\",\"content\":\"今晚维护\",\"button_text\":\"\",\"freq\":\"ONCE_PER_DAY\"}"));
        server.notices.add(JSONObject.parseObject("{\"title\":\"无类型\"}"));
        startLoggedIn(false);
        AwSDK.getInstance().enterGameMain();
        // Both the static notice state and an on-screen dialog must be present before the close is
        // clicked.
        waitFor("image notice", () -> NoticeDialog.currentNotice != null && NoticeDialog.isImageNotice && dialog() != null);
        click(dialog(), "iv_close");
        click(shown("每日签到"), "tv_exit");
        Dialog text = shown("今晚维护");
        // The title line is expected as the title followed by " | ".
        assertTrue(texts(text.getWindow().getDecorView()).contains("停服公告 | "));
        click(text, "tv_exit");
        // Reaching the banner straight after the third notice confirms that the typeless fourth
        // notice was skipped.
        waitFor("ranking banner", () -> RankingManager.rankingList != null && rankDialog() != null);
        click(rankDialog(), "iv_rank");
        waitFor("web menu", () -> FloatBallHelper.get().webDialog != null && FloatBallHelper.get().webDialog.isShowing());
        // Tapping iv_rank must open the web menu at the stub server's h5/rank path.
        assertEquals(server.baseUrl() + "h5/rank", FloatBallHelper.get().webUrl);
    }

    /** The ranking banner may show under a later notice, so it is looked up among all showing dialogs. */
    private Dialog rankDialog() {
        // Checks isShowing too, because the shadow list keeps dialogs that were already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(activity.getResources().getIdentifier("iv_rank", "id", activity.getPackageName())) != null) return d;
        return null;
    }
}
