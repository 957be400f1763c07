/*
 * Holds the one process-wide client connection: a lazily created singleton keeps the config, the
 * app context and the connection built by the shared factory. setConfig must come before connect,
 * since connect reads the config at once. connect creates the connection only once and then starts
 * it. disconnect closes it, releases the factory entry for the address and clears the field, so
 * the next connect builds a new one. send and startHeartbeat return silently while there is no
 * connection.
 */
package app.socket;

import android.content.Context;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.util.LogTool;

import app.socketclient.SocketConnection;
import app.socketclient.SocketSender;
import app.socketcore.SocketConfig;
import app.socketfactory.SocketClientFactory;
import app.socketlistener.SocketListenerHub;

public class SocketManager {
    public static final SocketClientFactory connectionFactory = SocketClientFactory.getInstance();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static SocketManager instance = null;
    public Context appContext;

    public SocketConfig config;
    public SocketConnection connection;

    public static SocketManager getInstance() {
        if (null == instance) {
            synchronized (SocketManager.class) {
                if (null == instance) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Default endpoint. SocketMessageHandler.start can overwrite host and port from the downloaded
     * config before SocketInitializer.startSocket reads them.
     */
    public static String host = "socket-server.example";
    public static int port = 8041;

    /**
     * 配置SocketManager
     *
     * @param config socket参数配置
     */
    public SocketManager setConfig(SocketConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 获取连接客户端
     */
    public SocketConnection getConnection() {
        if (null == connection) {
            LogTool.e("aw_socket", "未创建socket连接");
        }
        return connection;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * 连接
     */
    public void connect(Context context) {
        appContext = context;
        // config must be set before this call, because it is dereferenced here; a missing address
        // is only logged, and the code goes on.
        SocketAddress address = config.getAddress();
        if (address == null) {
            LogTool.e("aw_socket", "请在初始化的时候设置SocketAddress");
        }
        SocketAddress backupAddress = config.getBackupAddress();
        if (backupAddress != null && address != null) {
            address.setBackupAddress(backupAddress);
        }

        // An existing connection is reused and only restarted, so a new config or address takes
        // effect only after disconnect has cleared the field.
        if (connection == null) {
            connection = connectionFactory.create(address, config == null ? SocketConfig.defaultConfig() : config);
        }
        connection.start();
    }

    /**
     * 关闭Socket连接
     */
    public void disconnect() {
        if (getConnection() == null) return;
        connection.close(false);
        if (connectionFactory != null) {
            connectionFactory.release(config.getAddress());
        }
        // With the field cleared, getConnection reports no connection, and the next connect
        // creates a fresh one through the factory.
        connection = null;
    }

    /**
     * 发送数据
     *
     * @param data 需要发送的数据
     */
    public synchronized void send(final byte[] data) {
        // Read once: disconnect on another thread may clear the field meanwhile
        SocketConnection connection = getConnection();
        if (connection == null) return;
        connection.send(data);
    }

    public void startHeartbeat(final byte[] data, SocketListenerHub.SocketSendListener listener) {
        SocketConnection connection = getConnection();
        if (connection == null) return;
        // With no heartbeat sender on the connection, the heartbeat is skipped without any log.
        SocketSender sender = connection.getHeartbeatSender();
        if (null == sender) {
            return;
        }
        sender.start(data, listener);
    }
}
