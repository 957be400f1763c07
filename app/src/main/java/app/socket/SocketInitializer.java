/*
 * Sets up the client connection and its heartbeat for SocketManager. startSocket builds a config
 * from SocketManager's static host and port, the header-length parser, the length protocol and a
 * 10 s timeout, and then connects. startHeartbeat must run after that, because SocketManager skips
 * the heartbeat while no connection exists.
 */
package app.socket;

import android.content.Context;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.util.LogTool;

import java.nio.ByteBuffer;

import app.socketcore.SocketConfig;

/**
 * socket客户端连接实例封装，
 */
public class SocketInitializer {


    /**
     * 通过socket方式连接服务器
     */
    public static void startSocket(Context context) {
        LogTool.d("aw_socket", SocketManager.host + ":" + SocketManager.port);
        SocketConfig config = new SocketConfig.SocketConfigBuilder()
                .address(new SocketAddress(SocketManager.host, SocketManager.port))
                .parser(new HeaderLengthParser())
                .protocol(new SocketMessageLengthProtocol())
                .timeout(10 * 1000L)
                .build();
        SocketManager.getInstance()
                .setConfig(config)
                .connect(context);
    }


    /**
     * 开启心跳
     */
    public static void startHeartbeat() {
        // A reply counts as a heartbeat answer when the first two header bytes, read as a short in
        // ByteBuffer's default big-endian order, equal 100.
        SocketManager.getInstance().startHeartbeat(new SocketMessageEnums.HeartBeatMsg().pack(),
                readData -> ByteBuffer.wrap(readData.getHeaderData()).getShort() == 100);
    }
}
