/*
 * Extends the Smack connection configuration with its own compression flag and a connect timeout.
 * Both are fixed at build time through a nested self-typed builder obtained from newBuilder.
 */
package com.alnenia.hookup.threejoy.net;

import org.jivesoftware.smack.ConnectionConfiguration;

public class ConnectionConfig extends ConnectionConfiguration {

    /**
     * Mutable and read when each builder is created, so changing it affects only builders made
     * afterwards.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 30_000;

    private final boolean compressionEnabled;
    private final int connectTimeout;

    private ConnectionConfig(ConnectionConfigBuilder builder) {
        super(builder);
        this.compressionEnabled = builder.compressionEnabled;
        this.connectTimeout = builder.connectTimeout;
    }

    public static ConnectionConfigBuilder newBuilder() {
        return new ConnectionConfigBuilder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public static final class ConnectionConfigBuilder extends Builder<ConnectionConfigBuilder, ConnectionConfig> {

        private boolean compressionEnabled = false;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

        private ConnectionConfigBuilder() {
        }

        @Override
        public ConnectionConfig build() {
            return new ConnectionConfig(this);
        }

        @Override
        protected ConnectionConfigBuilder getThis() {
            return this;
        }

        @Override
        public ConnectionConfigBuilder setCompressionEnabled(boolean compressionEnabled) {
            this.compressionEnabled = compressionEnabled;
            return getThis();
        }
    }
}
