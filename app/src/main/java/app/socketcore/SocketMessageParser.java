// Stand-in for the socket library (can't be had): finds the callback id an answer frame carries.
package app.socketcore;

import com.beldano.sdk.bean.SocketReadData;

public abstract class SocketMessageParser {
    /**
     * Returns the request id carried by an answer frame, or null for frames that answer no
     * request.
     */
    public abstract String extractCallbackId(SocketReadData readData);
}
