// Stand-in for the socket library (can't be had): connection settings.
package app.socketcore;

import com.beldano.sdk.bean.SocketAddress;

import protocol.ApiServiceHolder;

/**
 * Per-connection settings, with times in milliseconds. Defaults: answer timeout 10 s, a heartbeat
 * every 5 s, reconnect after 5 unanswered beats, and retry 3 s after a failed connect.
 */
public class SocketConfig {
    public SocketAddress address;
    public SocketAddress backupAddress;
    public SocketMessageParser parser;
    /**
     * Frames outgoing payloads and gives header and body lengths for reading, so it must be set
     * before connecting.
     */
    public ApiServiceHolder protocol;
    public long timeout = 10 * 1000L;
    public long heartbeatPeriod = 5 * 1000L;
    public int maxHeartbeatLoss = 5;
    public long reconnectDelay = 3 * 1000L;

    public static SocketConfig defaultConfig() {
        return new SocketConfig();
    }

    public SocketAddress getAddress() {
        return address;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public static class SocketConfigBuilder {
        /**
         * build returns this one instance, not a copy, so builder calls made after build change
         * the config already handed out.
         */
        private final SocketConfig config = new SocketConfig();

        public SocketConfigBuilder address(SocketAddress address) {
            config.address = address;
            return this;
        }

        public SocketConfigBuilder parser(SocketMessageParser parser) {
            config.parser = parser;
            return this;
        }

        public SocketConfigBuilder protocol(ApiServiceHolder protocol) {
            config.protocol = protocol;
            return this;
        }

        public SocketConfigBuilder timeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public SocketConfig build() {
            return config;
        }
    }
}
