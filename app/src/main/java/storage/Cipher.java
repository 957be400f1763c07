/*
 * Turns text into Base64 AES ciphertext and back through AesCipher with a fixed iv. The caller
 * passes the key, and getKey supplies the class's own.
 */
package storage;

import android.util.Base64;

import crypto.AesCipher;

/**
 * Value cipher of the config store: AES over UTF-8 text, Base64 out.
 */
public final class Cipher {
    private static final String KEY = "k7Qm2xVd9Rt4Lp8Z";
    private static final String IV = "c3Nw8fHq1Ye6Ub0J";

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String text) throws Exception {
        return Base64.encodeToString(AesCipher.encrypt(key, text.getBytes("UTF-8"), IV), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        // AesCipher returns null on failure, so a wrong key or damaged text ends in a
        // NullPointerException here instead of a null result.
        return new String(AesCipher.decrypt(key, Base64.decode(text, Base64.NO_WRAP), IV), "UTF-8");
    }
}
