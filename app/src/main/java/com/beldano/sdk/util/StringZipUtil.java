/*
 * Two independent string helpers with no shared state. uncompress turns Base64-wrapped gzip bytes
 * back into UTF-8 text and falls back to returning its own input on any failure. checkPoint trims
 * the zeros that end an amount's fraction.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class StringZipUtil {

    /** Base64 text of gzip data back to the UTF-8 text; the input itself when it is not such data. */
    public static String uncompress(String text) {
        if (text == null || text.isEmpty()) return text;
        // Base64 decoding, a bad gzip header and a read error all throw inside this try, so text
        // that is not compressed comes back unchanged.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** An amount for display: trailing zeros of the fraction and a bare point dropped ("9.0" -> "9", "9.50" -> "9.5"). */
    public static String checkPoint(String amount) {
        if (amount == null || !amount.contains(".")) return amount;
        // This runs only on strings that have a point, so "100" keeps its zeros, while "10.00"
        // becomes "10." and then "10".
        String s = amount.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
