// Stand-in for the antifake emulator detector (native, can't be had): a check of the build properties.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    public static boolean a(Context context) {
        String fp = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hw = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fp.startsWith("generic") || fp.contains("emulator") || fp.contains("vbox")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || hw.equals("goldfish") || hw.equals("ranchu") || hw.contains("vbox86")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("_sdk") || product.contains("emulator");
    }
}
