/*
 * Wraps Smack's TCP XMPP connection, copying the domain, host, port, resource, security mode,
 * presence, compression and timeout settings from a ConnectionConfig.
 */
package com.alnenia.hookup.threejoy.net;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The app's XMPP connection: Smack's TCP connection built from a ConnectionConfig.
 */
public class ImConnection extends XMPPTCPConnection {

    public ImConnection(ConnectionConfig config) {
        // The conversion is a static method because the superclass constructor call must come
        // first and cannot use instance code.
        super(toTcpConfiguration(config));
    }

    private static XMPPTCPConnectionConfiguration toTcpConfiguration(ConnectionConfig config) {
        return XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(config.getXMPPServiceDomain())
                .setHostAddress(config.getHostAddress())
                .setPort(config.getPort())
                .setResource(config.getResource())
                .setSecurityMode(config.getSecurityMode())
                .setSendPresence(config.isSendPresence())
                .setCompressionEnabled(config.isCompressionEnabled())
                .setConnectTimeout(config.getConnectTimeout())
                .build();
    }

    /**
     * Connected and logged in, so stanzas can be sent.
     */
    public boolean isReady() {
        // A connection that is open but has not yet logged in reports false.
        return isConnected() && isAuthenticated();
    }
}
