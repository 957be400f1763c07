/*
 * Sets the last update-dialog time to one hour ago, so after login the welcome notice shows and no
 * update does. Then sets it to two days ago, so checkVersion shows the update and stores the
 * current time as the new reminder time.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.api.SdkApi;

/** notice_mode = 1 day: within a day of the last showing the update is skipped and the notices follow; after it, it shows again. */
@RunWith(RobolectricTestRunner.class)
public class RemindIntervalTest extends JobHarness {
    @Test
    public void updateRemindedOncePerInterval() {
        startToLogin(true);
        long now = System.currentTimeMillis() / 1000;
        MMKVUtils.resetShowVersionDialogTime(now - 3600);
        login();
        AwSDK.getInstance().enterGameMain();
        shown("欢迎来到游戏");
        assertFalse(VersionUpdateDialog.updateDialogShowing);
        MMKVUtils.resetShowVersionDialogTime(now - 2 * 86400);
        SdkApi.checkVersion();
        shown("发现新版本：v1.1.0");
        // Times are in seconds; the 600 s tolerance covers the test's own run time.
        assertEquals(now, MMKVUtils.getLastShowVersionDialogTime(), 600.0);
    }
}
