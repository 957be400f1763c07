/*
 * Round-trips Letter objects through LetterCodec as plain, gzip-compressed and encrypted packets.
 * A packet's data is a run of fields, each a five-digit decimal length followed by that many
 * bytes. Encryption adds a field holding the wrapped session key and puts the body under AES with
 * the session key and the fixed IV.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crypto.GzipCodec;

@RunWith(RobolectricTestRunner.class)
public class LetterCodecTest {
    /**
     * 16 characters, the AES block size in bytes, used as the IV for every encode and decode here.
     */
    private static final String IV = "0123456789abcdef";

    @Test
    public void plainLetterRoundTrip() {
        LetterCodec codec = new LetterCodec(false);
        Packet packet = codec.encode(new Letter("env", "{\"a\":1}"), false, IV);
        assertEquals("00003env00007{\"a\":1}", new String(packet.getData()));
        Locale.setDefault(Locale.forLanguageTag("ar-EG")); // a locale with its own digits
        // Encoding again under that locale must give the same bytes, so the length fields always
        // use ASCII digits.
        assertEquals(new String(packet.getData()), new String(codec.encode(new Letter("env", "{\"a\":1}"), false, IV).getData()));
        Letter letter = codec.decode(packet, IV);
        assertEquals("env", letter.getEnvelope());
        assertEquals(1, letter.getBodyJson().optInt("a"));
    }

    @Test
    public void gzipRoundTrip() {
        LetterCodec codec = new LetterCodec(false);
        String body = new String(new char[500]).replace('\0', 'x');
        Packet packet = codec.encode(new Letter("env", body), true, IV);
        // 500 repeated characters compress to under 100 bytes, and the packet is flagged as
        // compressed.
        assertTrue(packet.isCompressed() && packet.getData().length < 100);
        assertEquals(body, codec.decode(packet, IV).getBody());
    }

    @Test
    public void encryptedPacketCarriesWrappedKeyAndBodyUnderSessionKey() throws Exception {
        LetterCodec codec = new LetterCodec(true);
        assertEquals(24, codec.sessionKey.length());
        byte[] data = codec.encode(new Letter("env", "secret"), true, IV).getData();
        // env, the session key wrapped by the 1024-bit RSA key (128 bytes), the AES body
        assertEquals("00003env00128", new String(data, 0, 13));
        // The body starts after the 13 header bytes, the 128-byte wrapped key and the body's own
        // five-digit length: offset 146.
        byte[] body = Arrays.copyOfRange(data, 13 + 128 + 5, data.length);
        assertEquals("secret", new String(GzipCodec.decompress(LetterCodec.decryptBody(codec.sessionKey, body, IV))));
        // the reply: env and a body under the same session key
        Packet reply = new Packet(true, LetterCodec.pack("env".getBytes(),
                LetterCodec.encryptBody(codec.sessionKey, GzipCodec.compress("ok".getBytes()), IV)));
        assertEquals("ok", codec.decode(reply, IV).getBody());
    }

    @Test
    public void packetWithBadLengthDecodesToNull() {
        // Two bytes cannot hold a five-digit length, so decoding returns null instead of throwing.
        assertNull(new LetterCodec(false).decode(new Packet(false, "xx".getBytes()), IV));
    }
}
