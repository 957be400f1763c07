/*
 * WeChat login with the WeChat package installed but no app behind it. The SDK starts
 * WXEntryActivity, and the test builds that activity from the captured intent to play WeChat's
 * return. The stub server treats the WeChat user as new, so the bind dialog asks for a phone. A
 * code issued by the server completes the bind and login, leaving an account with wx set and a
 * saved login of type LOGIN_WEIXIN.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.aw.homestay.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends LoginFlow {
    /** WeChat sign-in: a new WeChat user (406) binds a phone in the first-bind dialog, which logs in. */
    @Test
    public void weChatLoginBindsPhone() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package record is enough for the package manager to report WeChat as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        choose(toChooser(), "微信登录");
        // peek leaves the intent queued, so getNextStartedActivity below still gets it.
        waitFor("WeChat called", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // setup() runs the entry activity through create to resume with the intent WeChat would
        // receive.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();

        Dialog bind = waitForDialogWith("绑定手机号");
        type(bind, "et_phone", "13922223333");
        tap(bind, "tv_send");
        waitFor("captcha", () -> server.captcha("13922223333") != null);
        type(bind, "et_verify", server.captcha("13922223333"));
        tap(bind, "tv_bind");
        waitForGameAccount(null);
        assertNotNull(server.accounts.values().iterator().next().wx);
        assertEquals("LOGIN_WEIXIN", com.beldano.sdk.util.MMKVUtils.getUserInfoList().get(0).type);
    }
}
