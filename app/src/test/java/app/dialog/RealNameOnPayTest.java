/*
 * A user logged in without real-name data pays by Alipay. The test expects a failure report, the
 * order held in RealNameDialog.pendingPay, and the real-name dialog. Submitting a name and an ID
 * must replay the same order and give a second failure for n1.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;

import com.aw.minsu.PayHarness;
import com.beldano.sdk.AwSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameOnPayTest extends PayHarness {
    @Test
    public void payAnswered407WaitsForRealNameThenResumes() {
        loginAs("anon1", false);
        AwSDK.getInstance().pay(order("n1", "6"));
        Dialog d = waitShowing("支付宝支付");
        click(d, "rl_alipay");
        idle(600);
        click(d, "bt_gopay");
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("fail n1 PAY_ALIPAY", results.get(0));
        waitFor("pay held for real name", () -> RealNameDialog.pendingPay != null);
        // The held payment must be the one the game just requested.
        assertEquals("n1", RealNameDialog.pendingPay.payData.orderNum);
        Dialog r = waitShowing("实名认证");
        ((EditText) view(r, "et_name")).setText("张三");
        ((EditText) view(r, "et_idcard")).setText("110101199001011237");
        idle(600);
        click(r, "tv_certification");
        waitFor("resumed pay", () -> results.size() == 2);
        assertEquals("fail n1 PAY_ALIPAY", results.get(1));
        // The replayed payment must have created the order on the server.
        assertNotNull(server.findOrder("n1"));
    }
}
