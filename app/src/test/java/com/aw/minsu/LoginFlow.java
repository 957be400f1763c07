/*
 * Holds the steps for tests that go through the SDK's own login dialogs from a fresh start:
 * reaching the chooser, picking a login type, account login, and waits on dialogs, toasts and game
 * messages. Taps idle the looper first to wait out a 500 ms click debounce. A login counts as done
 * only when the game receives setAccount.
 */
package com.aw.minsu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.SdkServer;

/** Steps shared by the login tests: the first run up to the chooser, typing, tapping, toasts. */
public abstract class LoginFlow extends AppHarness {

    /** First run: privacy consent agreed, splash over, the login chooser showing. */
    protected Dialog toChooser() {
        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        return waitForDialogWith("欢迎登录");
    }

    /** An adult with a real name, so that no real-name dialog follows the login. */
    protected SdkServer.Account adult(SdkServer.Account a) {
        a.realname = "张三";
        a.idcard = "11010519491231002X";
        return a;
    }

    /** The stand-in server's logged-in tokens (token -> account). */
    @SuppressWarnings("unchecked")
    protected java.util.Map<String, Object> serverTokens() {
        try {
            // tokens is a private SdkServer field read by reflection; if the field cannot be read,
            // the lookup fails the test with an AssertionError.
            java.lang.reflect.Field f = SdkServer.class.getDeclaredField("tokens");
            f.setAccessible(true);
            return (java.util.Map<String, Object>) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the SDK dialog of this class shows (found by its tag, whatever shows above it). */
    protected Dialog waitForShown(Class<?> owner) {
        Dialog[] d = {null};
        // Looks the dialog up in ActivityStack.DIALOGS by the class's full name, so a dialog
        // covered by another still counts. It must be showing, not just registered.
        waitFor(owner.getSimpleName(), () -> (d[0] = page.ActivityStack.DIALOGS.get(owner.getName())) != null && d[0].isShowing());
        return d[0];
    }

    /** Logs in through the chooser's account dialog. */
    protected void accountLogin(Dialog chooser, String account, String pwd) {
        choose(chooser, "账号登录");
        Dialog login = waitForDialogWith("注册账号");
        type(login, "et_account", account);
        type(login, "et_pw", pwd);
        tap(login, "tv_login");
        waitForGameAccount(account);
    }

    /** Ticks the agreement and picks a login type by its label (switching to the second list if needed). */
    protected void choose(Dialog chooser, String label) {
        // Taps only when the box is unticked, so an already ticked box is left alone.
        if (!view(chooser, "iv_select").isSelected()) tap(chooser, "iv_select");
        // A label missing from the first list is reached through the more-types switch.
        if (!texts(chooser.getWindow().getDecorView()).contains(label)) tap(chooser, "tv_more_login_type");
        RecyclerView list = (RecyclerView) view(chooser, "recyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                View row = list.getChildAt(i);
                // Idles past the debounce, so the row click is not ignored.
                idle(600);
                (row.hasOnClickListeners() ? row : ((android.view.ViewGroup) row).getChildAt(0)).performClick();
                idle(0);
                return;
            }
        }
        // Also reached when the label is on neither list.
        throw new AssertionError("no login type " + label);
    }

    /** Taps after the 500 ms debounce has passed. */
    protected void tap(Dialog d, String id) {
        idle(600);
        click(d, id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with exactly this text has been shown. */
    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    protected boolean floatBallShown() {
        com.beldano.sdk.floatball.FloatBallHelper f = com.beldano.sdk.floatball.FloatBallHelper.get();
        // Each link is checked for null, so the ball counts as shown only once it exists and its
        // icon is visible.
        return f.floatBall != null && f.floatBall.iconView != null && f.floatBall.iconView.getVisibility() == View.VISIBLE;
    }

    /** The game was told the account (MainActivity.onLoginSuccess). */
    protected void waitForGameAccount(String account) {
        // A null account accepts any setAccount, for logins whose account name the test cannot
        // know beforehand.
        waitFor("setAccount " + account, () -> UnityPlayer.messages.stream()
                .anyMatch(m -> m[1].equals("setAccount") && (account == null || m[2].equals(account))));
    }
}
