/*
 * Runs with the land qualifier, so the chooser gets its landscape layout. It then takes the
 * quick-play button and checks that a visitor account was made on the server with a yk-prefixed
 * name and type LOGIN_VISITOR.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VisitorLoginTest extends LoginFlow {
    /** Landscape chooser (row of buttons), visitor login registers this device. */
    @Test
    public void visitorLoginInLandscape() {
        Dialog chooser = toChooser();
        choose(chooser, "快速游戏");
        waitForGameAccount(null);
        // The visitor account is read from the first entry of the saved login list.
        String account = MMKVUtils.getUserInfoList().get(0).account;
        assertTrue(account.startsWith("yk"));
        assertEquals("LOGIN_VISITOR", server.account(account).type);
    }
}
