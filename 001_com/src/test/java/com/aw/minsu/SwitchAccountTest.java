package com.aw.minsu;

import static org.junit.Assert.assertNull;

import com.beldano.sdk.AwSDK;

import app.dialog.FastLoginDialog;
import app.dialog.SwitchAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends LoginFlow {
    /** Switch account: confirm logs out on the server and shows the saved-account login. */
    @Test
    public void switchAccountLogsOut() {
        adult(server.addUser("switch01", "pw123456"));
        accountLogin(toChooser(), "switch01", "pw123456");
        AwSDK.getInstance().showSwitchAccountDialog();
        tap(waitForShown(SwitchAccountDialog.class), "tv_confirm");
        waitForShown(FastLoginDialog.class);
        assertNull(activity.dataBean);
        waitFor("server logout", () -> serverTokens().isEmpty());
    }
}
