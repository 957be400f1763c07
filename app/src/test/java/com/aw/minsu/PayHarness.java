/*
 * Base for pay tests. loginAs creates an account on the stub server and installs the pay apps. It
 * then launches the app and drives the consent and login dialogs until MMKVUtils holds user info.
 * Last, it registers a PayListener that turns every pay outcome into a string in results. order
 * reads the logged-in account, so it only works after loginAs; weChatAnswers and the showing
 * helpers let a test play the pay app's return and find the dialog that is up.
 */
package com.aw.minsu;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import stubserver.SdkServer;

/** Starts the app, logs in a registered account through the login dialogs, and records the game's pay results. */
public abstract class PayHarness extends AppHarness {
    /**
     * One entry per PayListener callback, in the order they arrive, in the exact forms "ok
     * <orderId> <qbAmount>", "fail <msg> <orderNo>" and "cancel <orderId>". Nothing here clears
     * it, so it collects every pay call of one test.
     */
    protected final List<String> results = new ArrayList<>();

    protected SdkServer.Account loginAs(String name, boolean certified) {
        SdkServer.Account a = server.addUser(name, "abc12345");
        // Only a certified account gets a name and ID number on the server before login.
        if (certified) { a.realname = "张三"; a.idcard = "110101199001011237"; }
        // Set before launch() so the started app sees LOGIN_USER as the only login type.
        server.config.put("login_type1", JSONArray.parseArray("[\"LOGIN_USER\"]"));
        // Installed before launch so the package manager already lists both pay apps when the app
        // starts.
        installPayApps();
        launch();
        // Consent first; then iv_select is ticked in the login dialog before its account-login
        // text is pressed.
        click(waitForDialogWith("用户协议与隐私政策"), "tv_agree");
        click(waitForDialogWith("账号登录"), "iv_select");
        clickText(dialog(), "账号登录");
        // The account form is a later dialog, so typing waits until a dialog with et_account is up
        // rather than using the chooser.
        waitFor("account login", () -> dialog() != null && view(dialog(), "et_account") != null);
        Dialog d = dialog();
        ((EditText) view(d, "et_account")).setText(name);
        ((EditText) view(d, "et_pw")).setText("abc12345");
        click(d, "tv_login");
        // Login counts as done once user info is saved; order() reads site_uid from it.
        waitFor("login", () -> MMKVUtils.getUserInfo() != null);
        idle(1100); // past the SDK's tap debounce
        // The listener is set on the AwSDK singleton after login and replaces any listener set
        // before.
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override public void onSuccess(String orderId, String goodsAmount, String qbAmount) { results.add("ok " + orderId + " " + qbAmount); }
            @Override public void onFail(String msg, String code, String orderNo, String qb) { results.add("fail " + msg + " " + orderNo); }
            @Override public void onCancel(String orderId) { results.add("cancel " + orderId); }
        });
        return a;
    }

    /** The newest showing dialog holding the text (a closed progress dialog may be the latest one). */
    protected Dialog showing(String text) {
        // Walks from the newest shown dialog back, skipping closed ones, so an older or dismissed
        // dialog with the same text loses to the newest open one.
        List<Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && texts(all.get(i).getWindow().getDecorView()).contains(text)) return all.get(i);
        // null when no open dialog holds the text.
        return null;
    }

    protected Dialog waitShowing(String text) {
        // The dialog is looked up twice; if it closes between the wait and the second lookup, null
        // is returned.
        waitFor("a dialog showing " + text, () -> showing(text) != null);
        return showing(text);
    }

    /** WeChat (its package) and Alipay (an app for the alipays: scheme) on the device. */
    protected void installPayApps() {
        // WeChat only needs a package entry, while Alipay is found by resolving an ACTION_VIEW
        // intent for the alipays URI.
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(pm).installPackage(wx);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "Launcher";
        // After this, a query for an intent equal to this one resolves to the Alipay activity
        // entry.
        org.robolectric.Shadows.shadowOf(pm).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("alipays://platformapi/startApp")), ri);
    }

    /** Plays WeChat answering the pay request: builds the WXPayEntryActivity it started. */
    protected void weChatAnswers() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it pulled.
        android.content.Intent[] next = new android.content.Intent[1];
        // Each check pops the next started activity, so intents started before the pay entry
        // activity are consumed and dropped.
        waitFor("WeChat started", () -> (next[0] = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().endsWith("WXPayEntryActivity"));
        // setup() runs the activity through create to resume with the captured intent.
        org.robolectric.Robolectric.buildActivity(com.aw.homestay.wxapi.WXPayEntryActivity.class, next[0]).setup();
    }

    /**
     * getUserInfo() is null before login, and reading its account would then throw
     * NullPointerException. yuan goes straight into amount with CNY as the unit, so order("A1",
     * "6") asks for 6.
     */
    protected PayData order(String no, String yuan) {
        PayData p = new PayData();
        p.orderNum = no; p.amount = yuan; p.goodsName = "钻石"; p.goodsId = "g1"; p.amount_unit = "CNY";
        p.site_uid = MMKVUtils.getUserInfo().account; p.notify_url = "http://game/notify"; p.ext = "x";
        return p;
    }

    protected void clickText(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        waitFor("tap", () -> true);
    }

    /**
     * Depth-first pre-order search, so with duplicate labels the first in tree order wins.
     */
    private static View find(View v, String text) {
        // contentEquals compares characters, so a styled (Spanned) label still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
