/*
 * Reads the callback id from a reply's header. When the header is exactly 14 bytes, the four bytes
 * at offsets 6 to 9 are converted by SocketUtils.byteArrayToInt and returned as a decimal string;
 * any other header gives an empty string.
 */
package app.socket;

import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

import app.socketcore.SocketMessageParser;

public class HeaderLengthParser extends SocketMessageParser {

    /**
     * 拿到头部数据，找到 msgId 部分
     *
     * @param readData response data
     * @return callback id
     */
    @Override
    public String extractCallbackId(SocketReadData readData) {
        byte[] head = readData.getHeaderData();
        byte[] dest = new byte[4];
        if (null != head && head.length == 14) {
            System.arraycopy(head, 6, dest, 0, 4);
            return SocketUtils.byteArrayToInt(dest) + "";
        } else {
            return "";
        }

    }
}
