/*
 * Holds the framed bytes from LetterCodec.encode together with a flag saying whether the body
 * inside was gzipped.
 */
package message;

public final class Packet {
    public final boolean compressed;
    public final byte[] data;

    public Packet(boolean compressed, byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public byte[] getData() {
        return data;
    }
}
