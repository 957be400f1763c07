/*
 * After an unpaid WeChat attempt, the test answers yes to the did-you-pay dialog. It then expects
 * a failure toast from the order query, a call to the pay-finish listener, and an uploaded
 * app_pay_user_ok event with pay type 微信. Pausing and resuming the activity must query the saved
 * order once more.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.PayHarness;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayResultPollerTest extends PayHarness {
    @Test
    public void asksDidYouPayThenRechecksTheSavedOrderOnResume() {
        loginAs("poll1", true);
        AwSDK.getInstance().setPayFinishListener(() -> results.add("finish"));
        AwSDK.getInstance().pay(order("p1", "6"));
        Dialog d = waitShowing("微信支付");
        click(d, "rl_wx");
        idle(600);
        click(d, "bt_gopay");
        weChatAnswers();
        Dialog q = waitShowing("是否已完成支付？");
        click(q, "tv_confirm");
        waitFor("query answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.contains("finish"));
        waitFor("event upload", () -> payTypeOf("app_pay_user_ok") != null);
        assertEquals("微信", payTypeOf("app_pay_user_ok"));

        // The saved order has not been queried again yet; the resume below must raise the count to
        // 1.
        assertEquals(0, MMKVUtils.getPayIndent().getQueryNum());
        controller.pause().resume();
        waitFor("recheck", () -> MMKVUtils.getPayIndent().getQueryNum() == 1);
    }

    /**
     * Scans every uploaded batch for the first event with this name and returns its pay_type, or
     * null if no such event has arrived yet.
     */
    private String payTypeOf(String event) {
        for (JSONObject d : server.events) for (Object e : d.getJSONArray("events"))
            if (event.equals(((JSONObject) e).getString("event"))) return ((JSONObject) e).getJSONObject("properties").getString("pay_type");
        return null;
    }
}
