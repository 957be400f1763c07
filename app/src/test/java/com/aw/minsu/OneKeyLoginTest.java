/*
 * Picks the phone-number login with one-key configured. The account created for it must carry the
 * server's SIM number and be cached locally with the phone login type.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends LoginFlow {
    /** The phone button with one-key configured: the sign-in stand-in's token logs in the SIM's number. */
    @Test
    public void oneKeyLogin() {
        choose(toChooser(), "手机号登录");
        waitForGameAccount(null);
        String account = MMKVUtils.getUserInfoList().get(0).account;
        assertEquals(server.simPhone, server.account(account).phone);
        assertEquals("LOGIN_PHONE", MMKVUtils.getUserInfoList().get(0).type);
    }
}
