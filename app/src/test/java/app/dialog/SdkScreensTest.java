/*
 * Walks through the remaining SDK screens in one session. Before login it checks the docking
 * banner and opens the contact screen from the login dialog. During login it checks the loading
 * dialog. From the update dialog it copies device info, then it checks the exit dialog and the
 * full-screen image activity. Each step closes its screen before the next one starts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.ui.activity.FullScreenActivity;
import com.beldano.sdk.ui.view.progress.TranslucentLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Docking banner, contact service, loading dialog, device info (copied), exit dialog, full-screen image screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends JobHarness {
    /**
     * Looks up a view id by name in the app resources; Android returns 0 when no such id exists.
     */
    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void otherSdkScreens() {
        startToLogin(true);
        View docking = null;
        // The banner is the parentLayout child that holds an iv_close view; if several do, the
        // last one wins.
        for (int i = 0; i < AwSDK.parentLayout.getChildCount(); i++)
            if (AwSDK.parentLayout.getChildAt(i).findViewById(id("iv_close")) != null) docking = AwSDK.parentLayout.getChildAt(i);
        assertNotNull(docking);
        assertEquals(View.VISIBLE, docking.getVisibility());
        docking.findViewById(id("iv_close")).performClick();
        // Closing must detach the banner from its parent, not merely hide it.
        assertTrue(docking.getParent() == null);

        click(dialog(), "tv_service");
        Dialog contact = shown("800000001");
        click(contact, "iv_back");

        login();
        // The loading dialog must have been shown during login and must already be dismissed by
        // the next line.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TranslucentLoadingDialog));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TranslucentLoadingDialog && d.isShowing()));

        Dialog update = shown("发现新版本");
        // iv_hint_msg opens device info that contains awjob01, and tv_copy must put that text on
        // the clipboard.
        click(update, "iv_hint_msg");
        click(shown("awjob01"), "tv_copy");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("awjob01"));
        click(update, "tv_cancel");

        // Held in an array so the anonymous listener can set the flag.
        boolean[] cancelled = {false};
        AwSDK.getInstance().exit(activity, new ExitListener() {
            public void onSuccess() {
            }

            public void onCancel() {
                cancelled[0] = true;
            }
        });
        // The exit dialog is recognised by its tv_confirm button, and tapping tv_cancel must reach
        // onCancel.
        waitFor("exit dialog", () -> dialog() != null && dialog().findViewById(id("tv_confirm")) != null);
        click(dialog(), "tv_cancel");
        assertTrue(cancelled[0]);

        // Starts the activity directly, with a stub server image URL under NORMAL_TAG_KEY.
        Intent intent = new Intent(activity, FullScreenActivity.class).putExtra(FullScreenActivity.NORMAL_TAG_KEY, server.baseUrl() + "files/full.png");
        ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        assertNotNull(full.get().findViewById(id("iv_splash")));
        // The activity must finish on its own once its skip countdown has run out.
        waitFor("skip countdown ends", () -> full.get().isFinishing());
    }
}
