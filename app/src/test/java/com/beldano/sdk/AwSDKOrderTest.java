/*
 * Drives one payment through the pay dialog, then checks what queryGameIndent reports for an order
 * and that indentCheck calls back. It relies on PayHarness for the login, dialog-click and wait
 * helpers, the shared results list and the fake server.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.aw.minsu.PayHarness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwSDKOrderTest extends PayHarness {
    @Test
    public void gameOrderStatusAndPayCheck() {
        loginAs("q1", true);
        AwSDK sdk = AwSDK.getInstance();
        sdk.pay(order("o1", "6"));
        Dialog d = waitShowing("支付宝支付");
        click(d, "rl_alipay");
        idle(600);
        click(d, "bt_gopay");
        waitFor("pay result", () -> !results.isEmpty());
        sdk.queryGameIndent("o1", s -> results.add("unpaid " + s));
        sdk.queryGameIndent("none", s -> results.add("unknown " + s));
        // The pay result plus these two answers make three entries. Waiting for all three keeps
        // the unpaid answer from racing setPaid. containsAll at the end ignores the order in which
        // the callbacks arrive.
        waitFor("queries", () -> results.size() == 3);
        server.setPaid("o1");
        sdk.queryGameIndent("o1", s -> results.add("paid " + s));
        sdk.indentCheck("6", () -> results.add("can pay"));
        waitFor("check", () -> results.size() == 5);
        assertTrue(results.containsAll(Arrays.asList("unpaid 2", "unknown 0", "paid 1", "can pay")));
    }
}
