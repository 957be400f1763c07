/*
 * With no coins, paying 30 by coin must show a toast and open the recharge dialog. The test checks
 * that a coupon picked after the amount was cleared does not count. It then recharges 60 coins
 * with a 1 yuan coupon by Alipay, for 5 yuan. A 60-coin balance is worth 6 yuan, so the 30 order
 * must still be refused.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.aw.minsu.PayHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import checkout.ResponseDecoder;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest extends PayHarness {
    @Test
    public void tooFewCoinsOpenRechargeAndTheTopUpCountsInCoins() {
        loginAs("coin2", true);
        server.addCoupon("coin2", "R1", 6, 1);
        AwSDK.getInstance().pay(order("c2", "30"));
        Dialog d = waitShowing("（余额0）");
        click(d, "rl_awcoin");
        click(d, "bt_gopay");
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        Dialog r = waitShowing("6480");
        type(r, "et_money", "60");
        // A typed 60 coins costs 6 yuan, which makes the coupon with a minimum of 6 usable.
        waitShowing("1张可用 >");
        type(r, "et_money", "");
        click(r, "et_verify");
        clickText(waitShowing("满6-1代金券"), "1"); // a coupon picked after the typed amount was cleared
        clickText(r, "60");
        waitShowing("1张可用 >");
        click(r, "et_verify");
        clickText(waitShowing("满6-1代金券"), "1");
        // 60 coins cost 6 yuan, and 6 - 1 yuan of coupon leaves 5 to pay.
        waitShowing("确认充值￥5");
        click(r, "rl_alipay");
        // A preset success answer makes the Alipay step complete the recharge.
        ResponseDecoder.setAnswer("9000", "ok");
        idle(600);
        click(r, "tv_register");
        waitShowing("（余额60）");
        SdkServer.Order o = server.orders.values().iterator().next();
        assertEquals(5, o.amount, 0);
        assertEquals(6, o.originalAmount, 0);
        // 60 coins are 6 yuan: still too few for 30 yuan
        int toasts = ShadowToast.shownToastCount();
        click(d, "bt_gopay");
        // Exactly one new toast, so the refusal comes from the balance check alone.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
    }
}
