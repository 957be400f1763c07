/*
 * Starts with name_auth removed from the stub config so config loading fails and the retry dialog
 * shows. Once the value is put back, tv_regain loads the config and opens the consent dialog. Each
 * of the three links in the consent text opens a web dialog at the matching server page. Agreeing
 * then leads to the login dialog, a stored SDK config, the ad SDK's app id and an agree event.
 */
package com.aw.minsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.sdk.util.MMKVUtils;
import com.qq.e.comm.plugin.sdk.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends LoginFlow {
    /** Config refused at first (no name_auth): the retry dialog asks the server again, then consent, splash, login. */
    @Test
    public void configRetryThenConsentLinksAgreeAndLogin() {
        // Kept so the same value can be restored before the retry.
        Object auth = server.config.remove("name_auth");
        launch();
        Dialog retry = waitForDialogWith("获取配置失败，请检查网络后重试");
        server.config.put("name_auth", auth);
        click(retry, "tv_regain");
        Dialog consent = waitForDialogWith("用户协议与隐私政策");
        assertTrue(!retry.isShowing());

        TextView hint = (TextView) view(consent, "tv_hint");
        // Spans are read in text order, so links[0..2] must line up with pages.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        String[] pages = {"h5/children", "h5/agreement", "h5/privacy"};
        // Each page dialog is closed with tv_agree before the next link is opened.
        for (int i = 0; i < 3; i++) {
            links[i].onClick(hint);
            Dialog page = waitForDialogWith("我知道了");
            // Expected URL is server.baseUrl() plus the path, e.g. baseUrl + "h5/privacy" for the
            // third link.
            assertEquals(server.baseUrl() + pages[i], shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
            click(page, "tv_agree");
        }
        click(consent, "tv_agree");
        waitForDialogWith("欢迎登录");
        assertTrue(MMKVUtils.getSdkConfig() != null);
        assertEquals("1200000001", SdkContext.getInstance().getAppInfo().getAppId());
        waitFor("agree event", () -> server.events.stream().anyMatch(e -> e.toString().contains("app_agreement_privacy_click_agree")));
    }
}
