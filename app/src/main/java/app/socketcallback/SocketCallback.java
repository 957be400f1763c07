// Stand-in for the socket library (can't be had): the answer to one request, matched by its id.
package app.socketcallback;

import com.beldano.sdk.bean.SocketReadData;

public abstract class SocketCallback {
    public final String callbackId;

    /**
     * The id is the message id as a decimal string; SocketConnection files the callback under it,
     * and the parser must extract the same string from the answer.
     */
    public SocketCallback(int msgId) {
        this.callbackId = String.valueOf(msgId);
    }

    public abstract void onReceive(SocketReadData readData);

    /** No answer within the configured timeout, or the connection failed. */
    public void onError(Exception e) {
    }
}
