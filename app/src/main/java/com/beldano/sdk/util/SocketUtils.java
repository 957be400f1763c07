/*
 * Builds and reads socket frames with ByteBuffer, whose default order is big-endian.
 * parseMsgProtocol reads the 14-byte prefix, clamps the body to the bytes actually present, and
 * decodes it with encodeBody, using header bytes 2 and 3 as keys. Because XOR is its own inverse,
 * the same encodeBody call with the same keys also encodes bodies for sending.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.bean.SocketMessageProtocol;

import java.nio.ByteBuffer;

/**
 * Socket frame helpers. Frame: cmd(2) header(4) msgId(4) bodyLength(4) body, big-endian. The body is
 * XORed byte by byte, alternately with header bytes 2 and 3 (key1 at even, key2 at odd indexes).
 */
public class SocketUtils {

    public static byte[] intToByteArray(int value) {
        // Big-endian; for example, 0x01020304 gives {1, 2, 3, 4}.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int byteArrayToInt(byte[] bytes) {
        // Reads the first 4 bytes as big-endian; fewer than 4 bytes throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] concatBytes(byte[] a, byte[] b) {
        // A null input is treated as empty, so the result is never null.
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Encodes or decodes (the same operation) a body. */
    public static byte[] encodeBody(byte[] body, byte key1, byte key2) {
        if (body == null) return null;
        byte[] r = new byte[body.length];
        // Example: body {0x10, 0x20} with key1 0x01 and key2 0x02 gives {0x11, 0x22}; applying it
        // again gives back {0x10, 0x20}.
        for (int i = 0; i < body.length; i++) r[i] = (byte) (body[i] ^ (i % 2 == 0 ? key1 : key2));
        return r;
    }

    /** A whole received frame to a protocol object with its body decoded; null if shorter than the prefix. */
    public static SocketMessageProtocol parseMsgProtocol(byte[] frame) {
        // 14 = cmd 2 + header 4 + msgId 4 + bodyLength 4 bytes.
        if (frame == null || frame.length < 14) return null;
        ByteBuffer bb = ByteBuffer.wrap(frame);
        SocketMessageProtocol p = new SocketMessageProtocol();
        p.cmd = bb.getShort();
        p.header = bb.getInt();
        p.msgId = bb.getInt();
        p.bodyLength = bb.getInt();
        // The length is clamped to between 0 and the bytes left. For example, bodyLength 100 with
        // 30 bytes left reads 30, and a negative length reads none. Bytes after bodyLength are
        // ignored.
        byte[] body = new byte[Math.max(0, Math.min(p.bodyLength, bb.remaining()))];
        bb.get(body);
        // In big-endian order key[2] and key[3] are the low 16 bits of header; for example,
        // 0x00001234 gives key1 0x12 and key2 0x34.
        byte[] key = intToByteArray(p.header);
        p.body = encodeBody(body, key[2], key[3]);
        return p;
    }
}
