/*
 * Adds the UI route into a logged-in game to AppHarness, plus probes of what the app produced:
 * toasts, messages sent to the game, and socket frames the server received. loginAs handles a
 * first run, where consent comes first, and later runs where it does not. loginFromDialog starts
 * from either the full login dialog or the saved-account one. All waits run the main looper
 * through waitFor, so each helper moves the app's clock forward.
 */
package com.aw.minsu;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** AppHarness plus the way in: privacy consent, then an account login through the login dialogs. */
public abstract class LoggedInHarness extends AppHarness {
    /**
     * ID numbers for an adult and for a minor, which tests store on server accounts or type into
     * the real-name form.
     */
    public static final String ADULT_ID = "110101199003070011", MINOR_ID = "11010120150101002X";

    protected void loginAs(String account, String pwd) {
        launch();
        waitFor("privacy or login", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).matches("(?s).*(用户协议与隐私政策|欢迎登录).*"));
        // Consent shows only when it has not been given yet; agreeing leads on to the login
        // dialog.
        if (texts(dialog().getWindow().getDecorView()).contains("用户协议与隐私政策")) click(dialog(), "tv_agree");
        loginFromDialog(account, pwd);
    }

    /** From the login dialog: tick the agreement, pick the account login, type and submit. */
    protected void loginFromDialog(String account, String pwd) {
        waitFor("a login dialog", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).matches("(?s).*(欢迎登录|其他登录方式).*"));
        // The saved-account dialog has no account form, so its other-login link is used to reach
        // the full dialog.
        if (texts(dialog().getWindow().getDecorView()).contains("其他登录方式")) tap(dialog(), "tv_other_login");
        Dialog login = waitForDialogWith("欢迎登录");
        click(login, "iv_select");
        click(login, "tv_more_login_type");
        waitFor("account login type", () -> withText(login.getWindow().getDecorView(), "账号登录") != null);
        View item = withText(login.getWindow().getDecorView(), "账号登录");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // The text the loop waits for is also on the chooser, so this relies on the newest dialog
        // being the account form that the row opened.
        Dialog d = waitForDialogWith("登录");
        type(d, "et_account", account);
        type(d, "et_pw", pwd);
        tap(d, "tv_login");
    }

    /** Waits for any showing dialog (not only the latest) holding the text. */
    protected Dialog showing(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("a showing dialog with " + text, () -> {
            for (Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (x.isShowing() && texts(x.getWindow().getDecorView()).contains(text)) found[0] = x;
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks after the 500 ms debounce has passed. */
    protected void tap(Dialog d, String idName) {
        pause(600);
        click(d, idName);
    }

    /** Runs the main looper for this long (its clock). */
    protected void pause(long ms) {
        long end = android.os.SystemClock.uptimeMillis() + ms;
        // Each waitFor round advances the looper clock, so the uptime deadline is passed in the
        // end; pause(600) is what tap uses to clear the debounce.
        waitFor(ms + " ms", () -> android.os.SystemClock.uptimeMillis() > end);
    }

    protected String toast() {
        // An always-true wait still runs the looper once, so toasts posted by pending work are
        // shown before the latest is read.
        waitFor("toast", () -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    protected boolean sent(String method, String arg) {
        // In each recorded game message, index 1 is the method and index 2 the argument; both must
        // match exactly.
        return com.unity3d.player.UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method) && m[2].equals(arg));
    }

    /** The "data" objects of the socket frames with this command the server got. */
    protected java.util.List<com.alibaba.fastjson.JSONObject> reports(int cmd) {
        java.util.List<com.alibaba.fastjson.JSONObject> l = new java.util.ArrayList<>();
        for (com.alibaba.fastjson.JSONObject f : server.socketMessages)
            if (f.getIntValue("cmd") == cmd) l.add(com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(f.getString("body")).getString("data")));
        return l;
    }

    protected long count(String method, String arg) {
        return com.unity3d.player.UnityPlayer.messages.stream().filter(m -> m[1].equals(method) && m[2].equals(arg)).count();
    }

    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
