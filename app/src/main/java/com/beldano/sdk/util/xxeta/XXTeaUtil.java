/*
 * Hands Base64 ciphertext and a key straight to the XXTEA library and returns the decrypted text.
 */
package com.beldano.sdk.util.xxeta;

import org.xxtea.XXTEA;

public class XXTeaUtil {

    public static String decryptBase64StringToString(String data, String key) {
        return XXTEA.decryptBase64StringToString(data, key);
    }
}
