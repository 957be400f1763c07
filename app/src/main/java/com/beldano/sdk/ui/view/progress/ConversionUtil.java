/*
 * Parses ints leniently: any parse failure is logged and replaced by a caller-supplied default
 * instead of being thrown.
 */
package com.beldano.sdk.ui.view.progress;

import com.beldano.sdk.util.LogTool;

public class ConversionUtil {

    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            LogTool.e(e);
        }
        return defValue;
    }

    /**
     * Null gives 0; anything else is parsed from its toString(), so a Double 12.5 ("12.5") or the
     * string "abc" also gives 0.
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        return toInt(value.toString(), 0);
    }

}
