/*
 * Pays a 9.9 order with a 3.3 coupon by Alipay and leaves it unpaid. Then pays a 6 order by WeChat
 * and leaves that unpaid too. Both must report failure to the game, and both server orders must
 * keep status 0.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.aw.minsu.PayHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import checkout.ResponseDecoder;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest extends PayHarness {
    @Test
    public void checkoutWithCouponAlipayUnpaidThenWeChatUnpaid() {
        loginAs("payer1", true);
        server.addCoupon("payer1", "C33", 5, 3.3);
        AwSDK.getInstance().pay(order("g1", "9.9"));
        Dialog d = waitShowing("1张可用 >");
        click(d, "rl_cash_coupon");
        clickText(waitShowing("满5-3.3代金券"), "3.3");
        waitShowing("-￥3.3 >");
        click(d, "rl_alipay");
        idle(600);
        click(d, "bt_gopay");
        waitFor("alipay result", () -> !results.isEmpty());
        assertEquals("fail g1 PAY_ALIPAY", results.get(0));
        SdkServer.Order o = server.findOrder("g1");
        // The charge is 9.9 - 3.3 = 6.6, and the original 9.9 is kept next to it.
        assertEquals(6.6, o.amount, 0);
        assertEquals(9.9, o.originalAmount, 0);
        assertEquals(0, o.status);
        // The order string given to the Alipay decoder must carry the server order number.
        assertTrue(ResponseDecoder.lastOrderInfo.contains(o.orderNo));

        // Lets the clock run on before the next pay() call.
        idle(1100);
        AwSDK.getInstance().pay(order("g2", "6"));
        d = waitShowing("微信支付");
        click(d, "rl_wx");
        idle(600);
        click(d, "bt_gopay");
        // After the WeChat answer, the result is expected as a failure tagged PAY_WEIXIN, as
        // CoinRechargeBus reports for orders that are neither H5 nor coin.
        weChatAnswers();
        waitFor("wechat result", () -> results.size() == 2);
        assertEquals("fail g2 PAY_WEIXIN", results.get(1));
        assertEquals(0, server.findOrder("g2").status);
    }
}
