// Stand-in for the socket library (can't be had): listener types.
package app.socketlistener;

import com.beldano.sdk.bean.SocketReadData;

public class SocketListenerHub {

    /** Tells whether a received frame is the server's heartbeat answer. */
    public interface SocketSendListener {
        /**
         * Checked before callback matching; a true result only resets the heartbeat loss count.
         */
        boolean isServerHeartbeat(SocketReadData readData);
    }

    /** Receives frames that answer no request (server pushes). */
    public interface SocketReadListener {
        /**
         * Called on the main thread, once per subscriber and frame.
         */
        void onRead(SocketReadData readData);
    }
}
