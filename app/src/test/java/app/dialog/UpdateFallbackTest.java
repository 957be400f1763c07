/*
 * A wrong app key makes the version check fail and brings up the retry dialog. With the key
 * restored and version code 2, tv_regain must show the update. Because update_type is 0, tv_update
 * must start a VIEW intent for the APK URL, and that intent needs a registered browser activity to
 * resolve.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.aw.minsu.JobHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.api.SdkApi;

/** A failed version check offers a retry; in browser mode (config update_type 0) the update opens its URL. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFallbackTest extends JobHarness {
    @Test
    public void failedCheckRetriesThenOpensBrowser() {
        server.config.put("update_type", 0);
        startLoggedIn(false);
        String key = server.appKey;
        // The stub server rejects the version check while the key is wrong.
        server.appKey = "not_the_app_key";
        SdkApi.checkVersion();
        waitFor("retry dialog", () -> dialog() != null && dialog().findViewById(activity.getResources().getIdentifier("tv_regain", "id", activity.getPackageName())) != null);
        server.appKey = key;
        // Version code 2 is what the retried check is expected to offer as an update.
        server.latestVersionCode = 2;
        click(dialog(), "tv_regain");
        android.app.Dialog update = shown("发现新版本");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "com.android.browser";
        browserApp.activityInfo.name = "Browser";
        // Without a matching activity the VIEW intent would not resolve, so a browser is
        // registered for exactly this URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "files/game.apk")), browserApp);
        click(update, "tv_update");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "files/game.apk", browser.getDataString());
    }
}
