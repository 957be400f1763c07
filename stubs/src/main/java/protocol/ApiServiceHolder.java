// Stand-in for the socket library's message protocol interface (frame length reading and packing).
package protocol;

import java.nio.ByteOrder;

public interface ApiServiceHolder {
    byte[] pack(byte[] body);

    int getBodyLength(byte[] header, ByteOrder byteOrder);

    int getHeaderLength();
}
