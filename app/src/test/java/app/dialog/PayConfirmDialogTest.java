/*
 * With a balance of 100 coins, closing the pay dialog must report cancel for order c0. A second 6
 * yuan order paid from the balance must pass a confirm dialog priced at 60 coins, then leave 40
 * coins and a paid order.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.aw.minsu.PayHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayConfirmDialogTest extends PayHarness {
    @Test
    public void closeCancelsThenEnoughCoinsPayFromTheBalance() {
        SdkServer.Account a = loginAs("coin1", true);
        a.coins = 100;
        AwSDK.getInstance().pay(order("c0", "6"));
        click(waitShowing("（余额100）"), "iv_close");
        assertEquals("cancel c0", results.get(0));
        // Lets 1100 ms of clock pass before the second pay() call.
        idle(1100);
        AwSDK.getInstance().pay(order("c1", "6"));
        Dialog d = waitShowing("（余额100）");
        click(d, "rl_awcoin");
        click(d, "bt_gopay");
        Dialog c = waitShowing("确认支付（60i币）");
        idle(600);
        click(c, "bt_gopay");
        waitFor("pay result", () -> results.size() == 2);
        assertEquals("ok c1 PAY_PC", results.get(1));
        // At ten coins per yuan, 6 yuan is 60 coins, and 100 - 60 = 40.
        assertEquals(40, a.coins);
        assertEquals(1, server.findOrder("c1").status);
    }
}
