/*
 * Checks the login chooser in portrait: which login types each of its two lists shows, that a
 * choice without the agreement tick is refused, and that back returns to the first list. It also
 * checks that the service and agreement links open their dialogs.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginChooserTest extends LoginFlow {
    /** Portrait chooser: config lists, agreement tick required, second list, service and agreement dialogs. */
    @Test
    public void chooserListsTypesAndNeedsTheTick() {
        Dialog chooser = toChooser();
        String shown = texts(chooser.getWindow().getDecorView());
        assertTrue(shown, shown.contains("手机号登录") && shown.contains("微信登录") && !shown.contains("账号登录"));
        // one-key stays configured for the phone button
        assertTrue(Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY"));

        tap(chooser, "tv_more_login_type");
        shown = texts(chooser.getWindow().getDecorView());
        assertTrue(shown, shown.contains("账号登录") && shown.contains("快速游戏"));
        // Lets the debounce after the list switch run out, so the row click below is not ignored.
        idle(600);
        chooseUnticked(chooser);
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());
        tap(chooser, "iv_back");
        assertTrue(texts(chooser.getWindow().getDecorView()).contains("手机号登录"));

        tap(chooser, "tv_service");
        // The service dialog must show the configured contact number.
        assertTrue(texts(waitForDialogWith("联系客服").getWindow().getDecorView()).contains("800000001"));
        dialog().dismiss();
        tap(chooser, "tv_privacy");
        waitForDialogWith("我知道了");
    }

    private void chooseUnticked(Dialog chooser) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view(chooser, "recyclerView");
        // Clicks the first row directly instead of calling choose, which would tick the agreement
        // first.
        list.getChildAt(0).performClick();
        idle(0);
    }
}
