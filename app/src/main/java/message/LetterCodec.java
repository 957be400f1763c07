/*
 * Converts a Letter to a Packet and back using length-prefixed framing, where each field is
 * preceded by its byte count as five ASCII decimal digits. encode may gzip the body first. It then
 * packs either the envelope and body, or, when encrypted, the envelope, the session key encrypted
 * with the configured public key, and the AES-encrypted body. decode reads the first two
 * length-prefixed fields, AES-decrypts the second when encrypted, and gunzips it when the packet
 * is flagged compressed. The session key lives on the instance, so decryption depends on the same
 * key and IV used when encoding.
 */
package message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

import app.config.PaymentConfig;
import crypto.AesCipher;
import crypto.GzipCodec;
import crypto.ShaHasher;
import util.ErrorLogger;
import util.RandomStrings;

public final class LetterCodec {
    /**
     * Chooses between the two-field and three-field layouts in encode, and decides whether decode
     * runs AES decryption.
     */
    public boolean encrypted;
    /**
     * A fresh random 24-character key is made per instance. It is both the AES key for the body
     * and the value sent encrypted with the public key.
     */
    public String sessionKey;

    public LetterCodec(boolean encrypted) {
        this.encrypted = encrypted;
        this.sessionKey = RandomStrings.generate(24);
    }

    public static byte[] encryptSessionKey(String sessionKey, String publicKey) {
        return ShaHasher.encrypt(sessionKey, publicKey);
    }

    public static byte[] encryptBody(String sessionKey, byte[] body, String secretIv) {
        return AesCipher.encrypt(sessionKey, body, secretIv);
    }

    public static byte[] decryptBody(String sessionKey, byte[] body, String secretIv) {
        return AesCipher.decrypt(sessionKey, body, secretIv);
    }

    public Packet encode(Letter origin, boolean compressed, String secretIv) {
        if (origin == null)
            return null;
        byte[] env = origin.getEnvelope().getBytes();
        byte[] body = origin.getBody().getBytes();

        // If compression throws, the flag is cleared so the Packet does not claim a gzipped body
        // when the raw bytes are sent. Compression runs before encryption, and decode undoes them
        // in reverse order.
        if (compressed) {
            try {
                body = GzipCodec.compress(body);
            } catch (Exception e) {
                compressed = false;
            }
        }

        byte[] packed;
        if (encrypted) {
            byte[] secret = encryptBody(sessionKey, body, secretIv);
            byte[] ssk = encryptSessionKey(sessionKey, PaymentConfig.publicKey);
            // The resulting layout is len(env) env len(ssk) ssk len(secret) secret. For example,
            // envelope "abc" begins with "00003abc".
            packed = pack(env, ssk, secret);
        } else {
            packed = pack(env, body);
        }
        return new Packet(compressed, packed);
    }

    public Letter decode(Packet packet, String secretIv) {
        ByteArrayInputStream is = null;
        String env = null;
        String body = null;
        try {
            is = new ByteArrayInputStream(packet.getData());

            // Length headers are exactly five bytes because formatLength always pads to five
            // digits for values up to 99999.
            byte[] hlbuff = new byte[5];
            is.read(hlbuff); // read env_size
            byte[] envbuff = new byte[parseLength(new String(hlbuff))];
            is.read(envbuff); // read env
            env = new String(envbuff);

            byte[] blbuff = new byte[5];
            is.read(blbuff); // read body_size

            int bodySize = parseLength(new String(blbuff));
            // A zero-length second field leaves body null, so the Letter carries a null body
            // rather than an empty string.
            if (bodySize > 0) {
                byte[] bodybuff = new byte[bodySize];
                is.read(bodybuff); // read body
                if (encrypted)
                    bodybuff = decryptBody(sessionKey, bodybuff, secretIv);

                if (packet.isCompressed())
                    bodybuff = GzipCodec.decompress(bodybuff);
                body = new String(bodybuff);
            }
        } catch (Exception e) {
            // Any failure, such as non-digit length bytes, a decryption error or a gzip error, is
            // logged and turns into a null result.
            ErrorLogger.log(e);
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        if (env == null && body == null)
            return null;
        return new Letter(env, body);
    }

    /**
     * Each array is written as its five-digit length followed by its bytes, in argument order. A
     * null or empty argument list returns null, and an I/O error is logged and also yields null.
     */
    public static byte[] pack(byte[]... datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (byte[] data : datas) {
                dos.write(formatLength(data.length).getBytes());
                dos.write(data);
            }
            dos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Zero-pads to five digits using US digits regardless of device locale; for example, 42
     * becomes "00042". Lengths above 99999 produce more than five characters, which the five-byte
     * reads in decode will not line up with.
     */
    public static String formatLength(int length) {
        return String.format(Locale.US, "%05d", length);
    }

    /**
     * Throws NumberFormatException on non-digit text. decode catches it and returns null.
     */
    public static int parseLength(String lengthString) {
        return Integer.parseInt(lengthString);
    }
}
