/*
 * Checks that a reject on the consent dialog reaches the game's AwPrivacyListener and is sent to
 * the server as an event. The listener already on AwSDK is wrapped so it still runs. The event is
 * then awaited in real time rather than by running the looper.
 */
package com.aw.minsu;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.AwPrivacyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRejectTest extends LoginFlow {
    @Test
    public void rejectTellsTheGame() {
        launch();
        Dialog consent = waitForDialogWith("用户协议与隐私政策");
        boolean[] rejected = {false};
        AwPrivacyListener game = AwSDK.awPrivacyListener;
        // Installed before the click; both callbacks are forwarded to the game's listener, and
        // only onReject is recorded.
        AwSDK.awPrivacyListener = new AwPrivacyListener() {
            public void onReject() { rejected[0] = true; game.onReject(); }
            public void onAgree() { game.onAgree(); }
        };
        click(consent, "tv_reject");
        // Lets the click's handling run on the looper before the flag is checked.
        idle(100);
        assertTrue(rejected[0]);
        // the looper stays still here: the app ends itself 2 s after a reject
        for (int i = 0; i < 200 && server.events.stream().noneMatch(e -> e.toString().contains("click_reject")); i++) sleep();
        assertTrue(server.events.stream().anyMatch(e -> e.toString().contains("app_agreement_privacy_click_reject")));
    }

    /**
     * An interrupt is rethrown unchecked so the polling loop needs no throws clause.
     */
    private static void sleep() {
        try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
