/*
 * Robolectric tests of ConfigStore's two stores. writeValue and readValue keep a value under a
 * preferences file and key in a form other than the plain text, yet read it back unchanged.
 * writeJsonValue and readJsonValue keep several keys in one file under .SystemConfig on external
 * storage, and give null while that storage is not mounted.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void valueIsStoredEncryptedAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConfigStore.writeValue(ctx, "cfg", "uid", "10086");
        // The raw preference must differ from the plain value, so a store that saved "10086"
        // unchanged fails here.
        assertNotEquals("10086", ctx.getSharedPreferences("cfg", 0).getString("uid", null));
        assertEquals("10086", ConfigStore.readValue(ctx, "cfg", "uid"));
        // A key that was never written reads as null, not as an empty string.
        assertNull(ConfigStore.readValue(ctx, "cfg", "other"));
    }

    @Test
    public void jsonValuesAreKeptInSystemConfigFile() {
        // Robolectric's shadow has to report storage as mounted first; the last test shows that
        // nothing is kept otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigStore.writeJsonValue("device", "a", "1");
        // A second key written to the same file must not drop the first, since both are read back
        // below.
        ConfigStore.writeJsonValue("device", "b", "2");
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".SystemConfig/device").isFile());
        assertEquals("1", ConfigStore.readJsonValue("device", "a"));
        assertEquals("2", ConfigStore.readJsonValue("device", "b"));
    }

    @Test
    public void jsonStoreNeedsExternalStorage() {
        // With the media reported removed, readJsonValue must give null even right after a write
        // of the same key.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ConfigStore.writeJsonValue("device", "a", "1");
        assertNull(ConfigStore.readJsonValue("device", "a"));
    }
}
