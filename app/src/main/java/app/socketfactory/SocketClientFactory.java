// Stand-in for the socket library (can't be had): one connection per server address.
package app.socketfactory;

import com.beldano.sdk.bean.SocketAddress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.socketclient.SocketConnection;
import app.socketcore.SocketConfig;

public class SocketClientFactory {
    private static final SocketClientFactory INSTANCE = new SocketClientFactory();
    /**
     * Keyed by "ip:port", so two address objects with the same ip and port share one connection.
     */
    private final Map<String, SocketConnection> connections = new ConcurrentHashMap<>();

    public static SocketClientFactory getInstance() {
        return INSTANCE;
    }

    public SocketConnection create(SocketAddress address, SocketConfig config) {
        // computeIfAbsent returns an existing connection untouched, so a config passed for an
        // address already present is ignored.
        return connections.computeIfAbsent(address.getIp() + ":" + address.getPort(), k -> new SocketConnection(address, config));
    }

    public void release(SocketAddress address) {
        if (address == null) {
            return;
        }
        SocketConnection connection = connections.remove(address.getIp() + ":" + address.getPort());
        if (connection != null) {
            // The removed connection stops for good; a later create for that address builds a
            // fresh one.
            connection.close(false);
        }
    }
}
