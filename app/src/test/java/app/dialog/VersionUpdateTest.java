/*
 * Drives the optional update from the dialog text through to the install intent. apk() gives the
 * expected download path, and acceptApk registers package info for it so that the downloaded
 * archive reads as the app's own package. Install permission starts out denied, so the test
 * expects the unknown-sources settings screen first. It then grants the permission through that
 * screen's activity result.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import com.aw.minsu.JobHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Login -> game_version -> optional update dialog -> APK download -> unknown-sources grant -> install via FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends JobHarness {
    static File apk(Activity a) {
        // The expected download file: awsdk/download under the app's external files dir, named
        // after version 1.1.0.
        return new File(a.getExternalFilesDir(null) + "/awsdk/download", "game_1.1.0.apk");
    }

    static void acceptApk(Activity a) {
        PackageInfo info = new PackageInfo();
        // The archive at the download path is reported as carrying this package name.
        info.packageName = "com.aw.homestay";
        shadowOf(a.getPackageManager()).setPackageArchiveInfo(apk(a).getPath(), info);
    }

    @Test
    public void optionalUpdateDownloadsAndInstalls() {
        // Mounted storage lets getExternalFilesDir provide the download directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startLoggedIn(true);
        Dialog d = shown("发现新版本：v1.1.0");
        assertTrue(texts(d.getWindow().getDecorView()).contains("1.修复已知问题"));
        acceptApk(activity);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        click(d, "tv_update");
        // All 256 * 1024 = 262144 bytes must be written, and the dialog must still be showing
        // while the grant screen opens.
        waitFor("download", () -> apk(activity).length() == 256 * 1024 && VersionUpdateDialog.updateDialogShowing
                && shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent grant = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(grant, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Only the scheme and authority are compared; the regex drops the file path that follows
        // them.
        assertEquals("content://com.aw.homestay.fileprovider", install.getData().toString().replaceFirst("(//[^/]+)/.*", "$1"));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
