package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Test
    public void firstRunAsksPrivacyConsentThenShowsLogin() {
        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        waitForDialogWith("欢迎登录");
        assertNotNull(server.config);
        assertEquals(1, server.events.stream().filter(e -> e.toString().contains("app_agreement_privacy_click_agree")).count());
    }
}
