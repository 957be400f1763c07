/*
 * Writes a throwable, with its message and stack trace, to the Android error log.
 */
package util;

import android.util.Log;

public final class ErrorLogger {

    public static void log(Throwable t) {
        Log.e("ErrorLogger", String.valueOf(t), t);
    }
}
