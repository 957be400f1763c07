/*
 * Does arithmetic through BigDecimal.valueOf, which uses each double's shortest decimal form, then
 * converts back to double. For example, mul(0.1, 3) gives 0.3, where plain doubles give
 * 0.30000000000000004.
 */
package com.beldano.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Exact decimal arithmetic for amounts and sizes. */
public class BigDecimalUtil {

    /**
     * Rounds half up to scale decimal places. For example, div(2, 3, 2) = 0.67 and div(10, 3, 2) =
     * 3.33. Dividing by zero throws ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Example: subDouble(1.0, 0.9) gives 0.1 the same way, rather than 0.09999999999999998.
     */
    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subDouble(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
