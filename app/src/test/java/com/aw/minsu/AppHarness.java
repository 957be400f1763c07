/*
 * Base for the app tests: before each test it starts SdkServer on free ports, writes the server's
 * URL into the app's AW_BASE_URL meta-data, grants all permissions and clears UnityPlayer
 * messages. After each test it destroys the activity if one is still live and stops the server.
 * launch builds MainActivity through its lifecycle, and waitFor pumps the main looper while the
 * app's background threads talk to the server. The dialog, view, type and click helpers find views
 * by resource name in the dialog showing on top.
 */
package com.aw.minsu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Starts the stand-in server on free ports, points the app at it and launches MainActivity as Android would. */
public abstract class AppHarness {
    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 for both ports lets each pick a free port, so test classes do not collide.
        server = new SdkServer(0, 0);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The base URL is read from the package's meta-data, so it must be set here before launch
        // creates the activity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AW_BASE_URL", server.baseUrl());
        // UnityPlayer.messages is static, so it is cleared to keep one test's game messages out of
        // the next.
        UnityPlayer.messages.clear();
        shadowOf(app).grantPermissions(com.beldano.sdk.util.PermissionsUtil.PERMISSIONS_ALL);
        // Setting the app.log system property sends the app's log output to stdout.
        if (System.getProperty("app.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void stopServer() {
        // controller is null when nothing was launched or when a test has already destroyed the
        // activity itself.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    protected MainActivity launch() {
        // setup runs create, start and resume, as Android would on launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, while the network threads work. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Each wait may take up to 15 s of real time before it fails with the waited-for name.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round advances the main looper's clock by 100 ms to run due delayed tasks, then
            // sleeps 20 ms of real time so network threads can progress and post results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle runs whatever the condition's own work posted, so the caller sees a
        // settled main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog dialog() {
        // Only the most recent dialog counts; if it has been dismissed this returns null even when
        // an older dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits until a showing dialog holds the given text, and returns it. */
    protected Dialog waitForDialogWith(String text) {
        waitFor("a dialog showing " + text, () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text));
        return dialog();
    }

    /**
     * Gathers the text of every visible TextView under v, each followed by " | ", for contains
     * checks.
     */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all of its children, so text in
        // hidden parts never matches.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected View view(Dialog d, String idName) {
        // The id is looked up by name in the dialog's own package, so tests do not depend on
        // generated R constants.
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    protected void type(Dialog d, String idName, String text) {
        ((TextView) view(d, idName)).setText(text);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    protected void click(Dialog d, String idName) {
        View v = view(d, idName);
        if (v == null) throw new AssertionError("no view " + idName);
        // A missing view fails here with its name; after the click the main looper is idled so the
        // click's handlers have run before the test continues.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
