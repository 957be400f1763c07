/*
 * Seeds a half-finished update download and checks that accepting the update dialog finishes it in
 * place. The file is pre-sized to 256 KiB of zeros and download.db records 100 KiB as done, so
 * only the tail can come from the server. The package manager is told the file parses as a
 * package, so the flow goes on to start an activity, which is what the wait watches for.
 */
package com.beldano.sdk.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.bean.ProgressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** A download recorded in download.db as partly done goes on from its offset with a Range request. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest extends JobHarness {
    @Test
    public void partialDownloadResumesWithRange() throws Exception {
        // Marking external storage as mounted gives getExternalFilesDir a directory for the
        // download path below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startToLogin(true);
        File apk = new File(activity.getExternalFilesDir(null) + "/awsdk/download", "game_1.1.0.apk");
        apk.getParentFile().mkdirs();
        int done = 100 * 1024, size = 256 * 1024;
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(size);
        }
        String url = server.baseUrl() + "files/game.apk";
        ProgressBean p = new ProgressBean();
        p.setFileName(apk.getName());
        p.setUrl(url);
        p.setPath(apk.getPath());
        p.setProgress((long) done);
        p.setSize((long) size);
        new DownloadDbHelper(activity).insertOrReplace(p);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.aw.homestay";
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        login();
        Dialog d = shown("发现新版本：v1.1.0");
        click(d, "tv_update");
        waitFor("resumed download", () -> shadowOf(activity).peekNextStartedActivity() != null);
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        byte[] got = Files.readAllBytes(apk.toPath());
        assertEquals(size, got.length);
        // Bytes 0 to 102399 must still be zero, so they were not fetched again. Bytes 102400 to
        // 262143 must equal the same range of the served file, so the resumed data landed at its
        // offset.
        assertArrayEquals(new byte[done], Arrays.copyOf(got, done));
        assertArrayEquals(Arrays.copyOfRange(served, done, size), Arrays.copyOfRange(got, done, size));
    }
}
