// Stand-in for the socket library (can't be had): a small TCP client. Connects (falling back to the
// backup address), reads frames of header + body as the protocol says, hands each answer to the
// callback with its id (or to subscribers), times callbacks out, reconnects after a failure.
// Callbacks and listeners run on the main thread.
package app.socketclient;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.socketcallback.SocketCallback;
import app.socketcore.SocketConfig;
import app.socketlistener.SocketListenerHub;
import socket.BaseSocketMessage;

/**
 * One TCP client per server address. A writer thread runs connects and writes in order, a reader
 * thread per socket parses frames, and a shared timer drives reconnect delays, timeouts and
 * heartbeats; results are posted to the main thread.
 */
public class SocketConnection implements SocketClient {
    private static final String TAG = "aw_socket";
    /**
     * Shared by every connection and heartbeat, so a slow task on it delays all of them.
     */
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(SocketConnection::daemon);
    private static final Handler main = new Handler(Looper.getMainLooper());

    final SocketConfig config;
    private final SocketAddress address;
    /**
     * Single thread: a connect, which can block up to 10 seconds per address, holds back every
     * write queued behind it.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(SocketConnection::daemon);
    private final SocketSender sender = new SocketSender(this);
    /**
     * Pending requests by callback id; each entry leaves either on its answer or on its timeout,
     * whichever removes it first.
     */
    private final Map<String, SocketCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, ScheduledFuture<?>> timeouts = new ConcurrentHashMap<>();
    private final List<SocketListenerHub.SocketReadListener> subscribers = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    /**
     * Starts true, so nothing connects until start; close(false) sets it again, after which send
     * and retry do nothing.
     */
    private volatile boolean stopped = true;

    public SocketConnection(SocketAddress address, SocketConfig config) {
        this.address = address;
        this.config = config;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public synchronized void start() {
        // start acts only on a stopped client, so repeated calls queue a single connect.
        if (!stopped) {
            return;
        }
        stopped = false;
        writer.execute(this::connect);
    }

    private void connect() {
        // A queued connect can find the client stopped or already connected, e.g. when a retry and
        // a close(true) both queued one.
        if (stopped || isConnected()) {
            return;
        }
        // Tries the main address, then each backup in turn; a retry after reconnectDelay is
        // scheduled only when the whole chain fails.
        for (SocketAddress a = address; a != null; a = a.getBackupAddress()) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(a.getIp(), a.getPort()), 10 * 1000);
                socket = s;
                Log.d(TAG, "connected " + a.getIp() + ":" + a.getPort());
                daemon(() -> read(s)).start();
                return;
            } catch (IOException e) {
                Log.w(TAG, "connect " + a.getIp() + ":" + a.getPort() + " failed: " + e);
            }
        }
        retry();
    }

    private void retry() {
        if (!stopped) {
            timer.schedule(() -> writer.execute(this::connect), config.reconnectDelay, TimeUnit.MILLISECONDS);
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!s.isClosed()) {
                // A frame is a header of the protocol's fixed length, then a body whose length the
                // protocol reads from the header in big-endian order; readFully waits until each
                // part is complete.
                byte[] header = new byte[config.protocol.getHeaderLength()];
                in.readFully(header);
                int length = config.protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN);
                // A negative length gives an empty body instead of an exception.
                byte[] body = new byte[Math.max(length, 0)];
                in.readFully(body);
                SocketReadData data = new SocketReadData();
                data.setHeaderData(header);
                data.setBodyData(body);
                dispatch(data);
            }
        } catch (IOException e) {
            Log.w(TAG, "read stopped: " + e);
        }
        closeSocket(s);
        // Only the reader of the current socket schedules a retry; once close has cleared socket
        // or a newer socket replaced it, the old reader just exits.
        if (socket == s) {
            socket = null;
            retry();
        }
    }

    private void dispatch(SocketReadData data) {
        SocketListenerHub.SocketSendListener beat = sender.listener;
        // Heartbeat answers only reset the loss count and never reach callbacks or subscribers.
        if (beat != null && beat.isServerHeartbeat(data)) {
            sender.answered();
            return;
        }
        String id = config.parser == null ? null : config.parser.extractCallbackId(data);
        // remove lets an answer claim its callback once; a frame whose id is unknown, such as an
        // answer arriving after its timeout, falls through to the subscribers.
        SocketCallback callback = id == null ? null : callbacks.remove(id);
        if (callback != null) {
            ScheduledFuture<?> t = timeouts.remove(id);
            if (t != null) {
                t.cancel(false);
            }
            main.post(() -> callback.onReceive(data));
            return;
        }
        for (SocketListenerHub.SocketReadListener l : subscribers) {
            main.post(() -> l.onRead(data));
        }
    }

    @Override
    public void send(byte[] data) {
        if (data == null || stopped) {
            return;
        }
        final byte[] frame = config.protocol == null ? data : config.protocol.pack(data);
        writer.execute(() -> {
            Socket s = socket;
            // Frames sent while disconnected are dropped, not queued for the next connection.
            if (s == null) {
                Log.w(TAG, "not connected, frame dropped");
                return;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "write failed: " + e);
                // Closing the socket makes its reader's blocked read fail, and that reader then
                // clears socket and schedules the reconnect.
                closeSocket(s);
            }
        });
    }

    @Override
    public SocketSender getHeartbeatSender() {
        return sender;
    }

    @Override
    public void subscribe(SocketListenerHub.SocketReadListener listener) {
        subscribers.add(listener);
    }

    @Override
    public Request request(BaseSocketMessage message) {
        return callback -> {
            String id = callback.callbackId;
            callbacks.put(id, callback);
            // The timeout removes the callback itself, so each callback gets either onReceive or
            // onError, never both.
            timeouts.put(id, timer.schedule(() -> {
                timeouts.remove(id);
                SocketCallback c = callbacks.remove(id);
                if (c != null) {
                    main.post(() -> c.onError(new TimeoutException("no answer for " + id)));
                }
            }, config.timeout, TimeUnit.MILLISECONDS));
            // Callback and timer are stored before sending, so a fast answer finds its entry; ids
            // must be unique among pending requests.
            send(message.pack());
        };
    }

    @Override
    public void close(boolean needReconnect) {
        Socket s = socket;
        // Clearing socket before closing it keeps the old reader from scheduling a retry of its
        // own.
        socket = null;
        if (!needReconnect) {
            stopped = true;
            sender.stop();
        }
        closeSocket(s);
        if (needReconnect) {
            // With reconnect, the connect is queued at once rather than after reconnectDelay.
            writer.execute(this::connect);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "socket-client");
        t.setDaemon(true);
        return t;
    }

    private static void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
