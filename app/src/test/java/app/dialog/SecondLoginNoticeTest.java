/*
 * On the first login, notices load only after the update dialog is cancelled. After a logout and a
 * reset of the reminder time, the second login's update must hold notices back again. isInGame
 * stays false until that update is cancelled too.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a logout, the next login's notices wait for its update dialog again. */
@RunWith(RobolectricTestRunner.class)
public class SecondLoginNoticeTest extends JobHarness {
    @Test
    public void secondLoginNoticesWaitForTheUpdate() {
        startLoggedIn(true);
        AwSDK.getInstance().enterGameMain();
        click(shown("发现新版本：v1.1.0"), "tv_cancel");
        waitFor("notices after the update", () -> NoticeDialog.notices != null);
        AwSDK.getInstance().logout();
        MMKVUtils.resetShowVersionDialogTime(0); // a day later: the update is offered again
        login();
        Dialog update = shown("发现新版本：v1.1.0");
        AwSDK.getInstance().enterGameMain();
        // Calling enterGameMain while the update is open must not mark the game as entered.
        assertFalse(NoticeDialog.isInGame);
        click(update, "tv_cancel");
        waitFor("notices after the second update", () -> NoticeDialog.notices != null);
    }
}
