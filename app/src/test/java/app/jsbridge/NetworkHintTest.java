/*
 * Checks that a logged-in session left offline longer than NetworkMonitor.noNetworkTimeLimit
 * brings up a dialog holding a tv_regain view, that tapping it while still offline only shows a
 * toast, and that restoring the saved network info closes that same dialog.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aw.minsu.JobHarness;

import app.dialog.NetworkHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Logged in and offline past the configured time: the no-network hint; retry offline toasts; back online it closes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHintTest extends JobHarness {
    @Test
    public void offlineHintUntilOnline() {
        assertNull(NetworkHintDialog.instance.activity); // the hint was made before the activity
        startLoggedIn(false);
        // Lowered after login so the offline period needed before the hint appears is short enough
        // for the 15 s waitFor limit.
        NetworkMonitor.noNetworkTimeLimit = 2;
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The connected info is kept so it can be restored later; that restore is the only thing
        // that closes the hint.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The hint is recognised by its tv_regain view, not by text, because dialog() only returns
        // the latest dialog and it must be this one.
        waitFor("hint", () -> dialog() != null && dialog().findViewById(activity.getResources().getIdentifier("tv_regain", "id", activity.getPackageName())) != null);
        Dialog hint = dialog();
        // Retrying while the active network is still disconnected must not close the hint; it only
        // toasts that the connection failed.
        click(hint, "tv_regain");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        waitFor("hint closed", () -> !hint.isShowing());
    }
}
