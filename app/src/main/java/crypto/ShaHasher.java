/*
 * RSA-encrypts a session key string with a public key given as Base64 X.509 text, using PKCS#1
 * v1.5 padding. Any failure while decoding the key or encrypting is logged and returns null.
 */
package crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import util.ErrorLogger;

/**
 * Wraps the session key with the server's RSA public key (Base64 X.509), so only the server can read it.
 */
public final class ShaHasher {

    public static byte[] encrypt(String sessionKey, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the input to the key size minus 11 bytes, for example 245
            // bytes with a 2048-bit key; longer input fails and returns null.
            return c.doFinal(sessionKey.getBytes("UTF-8"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
