/*
 * AES in CBC mode with PKCS5 padding. encrypt and decrypt share one run method, which builds a
 * fresh Cipher on each call. Any failure is logged through ErrorLogger and returns null, so
 * callers have to check the result.
 */
package crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.ErrorLogger;

/**
 * AES/CBC body cipher: the key's bytes are the AES key (16/24/32 chars), the iv is padded or cut to 16 bytes.
 */
public final class AesCipher {

    public static byte[] encrypt(String key, byte[] data, String iv) {
        return run(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    public static byte[] decrypt(String key, byte[] data, String iv) {
        return run(Cipher.DECRYPT_MODE, key, data, iv);
    }

    private static byte[] run(int mode, String key, byte[] data, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key is not padded: its UTF-8 length must be 16, 24 or 32 bytes, or init throws
            // and the method returns null.
            c.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv == null ? new byte[0] : iv.getBytes("UTF-8"), 16)));
            return c.doFinal(data);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
