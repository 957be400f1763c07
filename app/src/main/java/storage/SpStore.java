/*
 * Reads single strings from, and writes batches of strings to, a private SharedPreferences file
 * chosen by name.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SpStore {

    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putAll(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply writes to disk in the background, but getString sees the new values in memory at
        // once.
        editor.apply();
    }
}
