/*
 * Calls MainActivity's game-facing methods directly, before any login: account and gate queries,
 * jumps to external apps, toasts, and the download-then-install path with both a good file and a
 * missing one. Robolectric's activity checking is on for the jumps, so an intent that nothing
 * resolves cannot be started. It is off for the install part.
 */
package com.aw.minsu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends LoggedInHarness {
    @Test
    public void theGamesOwnCallsOnMainActivity() {
        launch();
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("", activity.getAccount());
        assertFalse(activity.canEnterGame());
        // Nothing is registered for either target intent yet, so both jumps return false.
        assertFalse(activity.joinQQGroup("abc"));
        assertFalse(activity.goTikTok("123"));
        assertEquals("请安装抖音", toast());
        // Registers an app that resolves the profile link, so the second goTikTok finds a handler
        // and starts it.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.ss.android.ugc.aweme.lite";
        ri.activityInfo.name = "Profile";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse("snssdk2329://user/profile/123")), ri);
        assertTrue(activity.goTikTok("123"));
        assertEquals("snssdk2329://user/profile/123", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.showToast("你好");
        assertEquals("你好", toast());

        shadowOf(activity.getApplication()).checkActivities(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.downloadAndInstall(server.baseUrl() + "files/game.apk");
        waitFor("the install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://com.aw.homestay.fileprovider/"));
        // The progress report ends with both numbers at 262144, the served file's size, which is
        // also apkFile's length.
        assertTrue(sent("UpdateDownload", "262144,262144"));
        assertEquals(262144, activity.apkFile.length());
        assertTrue(activity.apkFile.getPath().startsWith(activity.getExternalFilesDir(null).getPath())); // the app's own folder

        // A missing file must send DownloadFail to the game, show a toast and start no installer.
        activity.downloadAndInstall(server.baseUrl() + "files/missing.txt");
        waitFor("the failure", () -> sent("DownloadFail", ""));
        assertEquals("下载出错", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
