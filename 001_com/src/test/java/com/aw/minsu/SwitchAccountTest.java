package com.aw.minsu;

import static org.junit.Assert.assertNull;

import com.beldano.sdk.AwSDK;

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
        tap(waitForDialogWith("确定要切换账号吗？"), "tv_confirm");
        waitForDialogWith("其他登录方式");
        assertNull(activity.dataBean);
        waitFor("server logout", () -> serverTokens().isEmpty());
    }
}
