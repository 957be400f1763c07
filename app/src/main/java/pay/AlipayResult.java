/*
 * Reads the three result fields from Alipay's result map; a null map leaves all three null.
 * getMessage returns the memo field.
 */
package pay;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus / result / memo。
 */
public class AlipayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> map) {
        if (map == null) return;
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return memo;
    }
}
