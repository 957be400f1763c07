package app.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** AwSDK.shareDY: nothing without the Douyin app; once it is installed, both pictures go to it. */
@RunWith(RobolectricTestRunner.class)
public class DouyinShareTest extends JobHarness {
    @Test
    public void picturesGoToTheDouyinApp() throws Exception {
        startToLogin(false);
        ArrayList<String> images = new ArrayList<>();
        for (String name : new String[]{"shot1.png", "shot2.png"}) {
            File f = new File(activity.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Three bytes are enough, because only the paths are checked.
                out.write(new byte[]{1, 2, 3});
            }
            images.add(f.getPath());
        }
        AwSDK.getInstance().shareDY(images, 15);
        idle(100);
        // null means no share intent was started while the app is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        controller.pause().stop().restart().start().resume(); // back to the game after installing
        AwSDK.getInstance().shareDY(images, 15);
        idle(100);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.ss.android.ugc.aweme", share.getPackage());
        assertEquals("image/*", share.getType());
        // The URIs must keep the order of the images list.
        assertEquals(Arrays.asList(Uri.parse("content://com.aw.homestay.fileprovider/files/shot1.png"),
                Uri.parse("content://com.aw.homestay.fileprovider/files/shot2.png")), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
