/*
 * Holds a fixed server ip and port, plus a changeable link to another SocketAddress used as
 * backup, so addresses can be chained.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class SocketAddress implements Serializable {

    /**
     * 服务器的 ip地址
     */
    private final String ip;

    /**
     * 服务器端口号
     */
    private final int port;

    /**
     * Null until setBackupAddress is called; a backup may itself have a backup.
     */
    private SocketAddress backupAddress;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }


    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setBackupAddress(SocketAddress backupAddress) {
        this.backupAddress = backupAddress;
    }
}
