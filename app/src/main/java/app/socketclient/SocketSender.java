// Stand-in for the socket library (can't be had): the heartbeat. Sends the beat every period;
// after too many beats without the server's answer the connection is made again.
package app.socketclient;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.socketlistener.SocketListenerHub;

/**
 * Heartbeat for one connection, run on the shared timer. Each tick counts a beat as lost before
 * sending it, and answered, called from dispatch on the server's reply, resets the count.
 */
public class SocketSender {
    private final SocketConnection connection;
    volatile SocketListenerHub.SocketSendListener listener;
    private volatile byte[] beat;
    private volatile int lost;
    private ScheduledFuture<?> task;

    SocketSender(SocketConnection connection) {
        this.connection = connection;
    }

    public synchronized void start(byte[] heartbeat, SocketListenerHub.SocketSendListener listener) {
        this.beat = heartbeat;
        this.listener = listener;
        // Cancelling the old schedule first means a second start replaces the beat rather than
        // adding another.
        stop();
        long period = connection.config.heartbeatPeriod;
        task = SocketConnection.timer.scheduleAtFixedRate(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    private void beat() {
        // With defaults (5000 ms, 5 losses), unanswered beats go at 0, 5, 10, 15 and 20 s, raising
        // lost to 5; the tick at 25 s resets it and reconnects.
        if (lost >= connection.config.maxHeartbeatLoss) {
            lost = 0;
            connection.close(true);
            return;
        }
        lost++;
        connection.send(beat);
    }

    void answered() {
        lost = 0;
    }

    synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
