// Stand-in for the socket library (can't be had): a connection to the socket server.
package app.socketclient;

import app.socketcallback.SocketCallback;
import app.socketlistener.SocketListenerHub;
import socket.BaseSocketMessage;

public interface SocketClient {
    void start();

    /**
     * needReconnect true drops the current socket and connects again; false stops the client for
     * good.
     */
    void close(boolean needReconnect);

    void send(byte[] data);

    SocketSender getHeartbeatSender();

    void subscribe(SocketListenerHub.SocketReadListener listener);

    /**
     * Nothing is sent until setCallback is called on the returned Request.
     */
    Request request(BaseSocketMessage message);

    /** A request waiting for its callback; setCallback registers it and sends the frame. */
    interface Request {
        void setCallback(SocketCallback callback);
    }
}
