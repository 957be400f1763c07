/*
 * True only when external storage is mounted for reading and writing; read-only media counts as
 * unavailable.
 */
package storage;

import android.os.Environment;

public final class ExternalStorage {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
