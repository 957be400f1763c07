/*
 * Reads the advertising id through reflection, so this compiles and runs even when Play services
 * is absent. The call blocks, so it belongs on a background thread.
 */
package com.beldano.sdk.util;

import android.content.Context;

/** Google advertising id through Play services when present (blocking), else "". */
public class AdvertisingIdUtil {

    public static String getGoogleAdId(Context context) {
        try {
            // The static getAdvertisingIdInfo is called with a null receiver; getId is then read
            // from whatever info object comes back.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
