// Stand-in for the Alipay pay SDK's pay task (decode = pay an order string, blocking).
// It answers unpaid (6001, cancelled); only a test's call to setAnswer changes that.
package checkout;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ResponseDecoder {
    public static volatile String lastOrderInfo;
    private static volatile String status = "6001";
    private static volatile String memo = "用户中途取消";

    /** Tests only: the resultStatus and memo the next payments answer with. */
    public static void setAnswer(String resultStatus, String message) {
        status = resultStatus;
        memo = message;
    }

    public ResponseDecoder(Activity activity) {
    }

    public Map<String, String> decode(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Log.i("AlipayStandIn", "pay " + orderInfo + " -> " + status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
