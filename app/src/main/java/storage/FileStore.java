/*
 * Reads and writes whole UTF-8 text files, one per store name, inside a hidden folder at the root
 * of external storage. Both directions swallow errors, and read answers null when it fails.
 */
package storage;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Text files under external storage's ".SystemConfig" folder, one per store name.
 */
public final class FileStore {

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
    }

    public static String read(String name) {
        File f = file(name);
        // Null when storage is not mounted, or when the path is missing or is a directory.
        if (!ExternalStorage.isAvailable() || !f.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // The whole file goes into one buffer sized from its length.
            byte[] data = new byte[(int) f.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(String name, String text) {
        File f = file(name);
        try {
            // Creates the folder on the first write. Availability is not checked, so writing to an
            // unmounted volume ends silently in the catch.
            f.getParentFile().mkdirs();
            // FileOutputStream truncates, so each write replaces the whole file.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(text.getBytes("UTF-8"));
            }
        } catch (Exception ignored) {
        }
    }
}
