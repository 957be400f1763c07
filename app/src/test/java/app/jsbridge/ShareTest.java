/*
 * Drives the share calls of AwSDK after a login whose share code comes from the clipboard, and
 * checks each share reaches WeChat. A plain-text share opens an activity in the com.tencent.mm
 * package and copies the text to the clipboard. Link and picture shares are read back from
 * WXAPIFactory.lastRequest. The WeChat package is installed after startToLogin and before login,
 * so the SDK sees it when the shares run.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.aw.minsu.JobHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share code from the clipboard at login; text, link and picture shares reach WeChat after Appid/v1/index. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends JobHarness {
    @Test
    public void sharesReachWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        startToLogin(false);
        shadowOf(activity.getPackageManager()).installPackage(wx);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share code sits after the awsdk_share: prefix; login reads the clipboard, and the
        // assert below shows only "INV123" is kept.
        cm.setPrimaryClip(ClipData.newPlainText("", "awsdk_share:INV123"));
        login();
        assertEquals("INV123", LoginHelper.shareCode);

        AwSDK.getInstance().shareText(activity, "一起来玩", "邀请");
        // The WeChat activity start is awaited, not read at once, because shareText may start it
        // after main-looper work.
        waitFor("WeChat opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", open.getComponent().getPackageName());
        assertEquals("一起来玩", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The WeChat app id the SDK uses must equal the one the test server hands out, so it is
        // taken from the server rather than built in.
        assertEquals(server.weixinAppId, Constants.WX_APP_ID);

        AwSDK.getInstance().weChatShareUrl(activity, "标题", "描述", server.baseUrl() + "h5/invite", 1);
        // weChatShareUrl has already produced its request when it returns, so the last request can
        // be read with no wait.
        SendMessageToWX.Req url = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(server.baseUrl() + "h5/invite", ((WXWebpageObject) url.message.mediaObject).webpageUrl);
        assertEquals(1, url.scene);

        AwSDK.getInstance().weChatSharePicture(activity, null, server.baseUrl() + "files/share.png", 0);
        // The picture share finishes later, so the test waits until a new request replaces the
        // link request kept in url.
        waitFor("picture share", () -> WXAPIFactory.lastRequest != url);
        assertTrue(((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.mediaObject instanceof WXImageObject);
    }
}
