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

/** enterGameMain -> notice/v2/info: image notice, then text notice, then the ranking banner whose tap opens the web menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends JobHarness {
    @Test
    public void noticesThenRankingBanner() {
        server.notices.clear();
        server.notices.add(new JSONObject().fluentPut("type", "IMAGE").fluentPut("pic", server.baseUrl() + "files/act.png").fluentPut("jump_link", "").fluentPut("freq", "EVERY_TIME"));
        server.notices.add(JSONObject.parseObject("{\"type\":\"TEXT\",\"title\":\"停服公告\",\"content\":\"今晚维护\",\"button_text\":\"\",\"freq\":\"ONCE_PER_DAY\"}"));
        startLoggedIn(false);
        AwSDK.getInstance().enterGameMain();
        waitFor("image notice", () -> NoticeDialog.currentNotice != null && NoticeDialog.isImageNotice && dialog() != null);
        click(dialog(), "iv_close");
        Dialog text = shown("今晚维护");
        assertTrue(texts(text.getWindow().getDecorView()).contains("停服公告 | "));
        click(text, "tv_exit");
        waitFor("ranking banner", () -> RankingManager.rankingList != null && dialog() != null);
        click(dialog(), "iv_rank");
        waitFor("web menu", () -> FloatBallHelper.get().webDialog != null && FloatBallHelper.get().webDialog.isShowing());
        assertEquals(server.baseUrl() + "h5/rank", FloatBallHelper.get().webUrl);
    }
}
