/*
 * Stores single string values encrypted with Cipher, either in a named key-value store through
 * SpStore or as fields of a JSON object kept in a named file through FileStore. Readers decrypt
 * what writers encrypted and return null when an argument is empty, nothing is stored, or any step
 * throws. Writers silently do nothing under the same conditions. The two JSON methods are
 * synchronized because each write reads the whole file, changes one key and writes the file back.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.StringUtils;

public class ConfigStore {

    public static String readValue(final Context context, final String storeName, final String key) {
        String result = null;

        try {
            if (null != context && !StringUtils.isEmpty(storeName) && !StringUtils.isEmpty(key)) {
                // A missing key reads as an empty string, so the method returns null without
                // decrypting.
                String value = SpStore.getString(context, storeName, key, "");

                if (StringUtils.isEmpty(value)) {
                    return result;
                }

                result = Cipher.decrypt(Cipher.getKey(), value);
            }
        } catch (Throwable ignored) {}

        return result;
    }

    public static synchronized String readJsonValue(final String storeName, final String key) {
        String result = null;

        try {
            if (StringUtils.isEmpty(storeName) || StringUtils.isEmpty(key)) {
                return result;
            }

            String text = FileStore.read(storeName);

            if (StringUtils.isEmpty(text)) {
                return result;
            }

            JSONObject jObject = new JSONObject(text);
            // getString throws when the key is absent, and the catch turns that into a null
            // result.
            String value = jObject.getString(key);

            if (StringUtils.isEmpty(value)) {
                return result;
            }

            result = Cipher.decrypt(Cipher.getKey(), value);
        } catch (Throwable ignored) {}

        return result;
    }

    public static void writeValue(Context context, String storeName, String key, String value) {
        try {
            if (!StringUtils.isEmpty(storeName) && !StringUtils.isEmpty(key) && null != context) {
                value = Cipher.encrypt(Cipher.getKey(), value);
                Map<String, String> map = new HashMap<>();

                map.put(key, value);
                // Uses a one-entry map, so only this key is written.
                SpStore.putAll(context, storeName, map);
            }
        } catch (Throwable ignored) {}
    }

    public static synchronized void writeJsonValue(String storeName, String key, String value) {
        try {
            if (!StringUtils.isEmpty(storeName) && !StringUtils.isEmpty(key)) {
                String text = FileStore.read(storeName);
                JSONObject jsonObject = new JSONObject();

                // An unreadable or malformed file is replaced by a fresh object holding only this
                // key, which drops whatever was there.
                if (StringUtils.isNotEmpty(text)) {
                    try {
                        jsonObject = new JSONObject(text);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }
                }

                value = Cipher.encrypt(Cipher.getKey(), value);
                jsonObject.put(key, value);
                value = jsonObject.toString();

                try {
                    System.clearProperty(storeName);
                } catch (Throwable ignored) {}

                // When external storage is unavailable nothing is written, even though the value
                // was already encrypted.
                if (ExternalStorage.isAvailable()) {
                    String path = ".SystemConfig" + File.separator + storeName;

                    try {
                        if (ExternalStorage.isAvailable()) {
                            // Any file at .SystemConfig/storeName on external storage is deleted
                            // before the new text is written; failures here are ignored and the
                            // write still runs.
                            File file = new File(Environment.getExternalStorageDirectory(), path);
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    } catch (Exception ignored) {}
                    FileStore.write(storeName, value);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
