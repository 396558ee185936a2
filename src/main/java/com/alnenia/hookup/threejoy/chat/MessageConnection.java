/*
 * Keeps one shared XMPP connection for the app and tracks its state. getConnection builds the
 * connection on first use and wires up the message and IQ listeners, the lifecycle listener,
 * automatic reconnection and a 10-second ping. connect and login both go through getConnection.
 * XmppConnectionListener then moves status from CONNECTED to AUTHENTICATED. Two queues carry work
 * across outages: stanzas queued before authentication are sent once it succeeds, and held
 * incoming messages are replayed through the live message listener when processDelayedMessages
 * runs. status is a public field written here and by XmppConnectionListener, and read by
 * MessageUtils.
 */
package com.alnenia.hookup.threejoy.chat;

import android.util.Log;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.listener.IncomingMessageListener;
import com.alnenia.hookup.threejoy.chat.listener.MessageSyncListener;
import com.alnenia.hookup.threejoy.net.ConnectionConfig;
import com.alnenia.hookup.threejoy.net.ImConnection;
import com.alnenia.hookup.threejoy.event.KindCount;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.stringprep.XmppStringprepException;

public class MessageConnection {

    /**
     * The instance is created when the class loads, so getInstance never returns null. The
     * listeners reach this same object through it.
     */
    private static MessageConnection instance = new MessageConnection();

    /**
     * Stays null until getConnection builds it, and is also null after a failed build. disconnect
     * keeps the object, so a later connect reopens the same connection.
     */
    private ImConnection connection = null;
    private static final StanzaListener messageListener = new IncomingMessageListener();
    private static final StanzaListener iqListener = new MessageSyncListener();
    private static final StanzaTypeFilter messageFilter = new StanzaTypeFilter(Message.class);
    private static final StanzaTypeFilter iqFilter = new StanzaTypeFilter(IQ.class);
    private static final XmppConnectionListener connectionListener = new XmppConnectionListener();
    /**
     * Written by XmppConnectionListener, the reconnection listener and disconnect.
     * MessageUtils.requestContactList reads it to choose between sending a stanza now and queueing
     * it.
     */
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    /**
     * Filled by queueStanza while status is not AUTHENTICATED. Emptied by sendDelayedStanzas,
     * which XmppConnectionListener calls after authentication.
     */
    private List<Stanza> delayedStanzas = new ArrayList<>();
    /**
     * Filled by postDelayMessage and emptied by processDelayedMessages.
     */
    private List<Message> delayedMessages = new ArrayList<>();

    public enum ConnectionStatus {
        DISCONNECTED,
        CONNECTED,
        AUTHENTICATED
    }

    /**
     * Both SmackConfiguration settings are global to Smack, not limited to this connection. The
     * host name is resolved with a blocking DNS lookup; an UnknownHostException propagates to
     * getConnection, which logs it and leaves the connection null. MessageService calls into this
     * from its backend thread.
     */
    private void createConnection() throws XmppStringprepException, UnknownHostException {
        SmackConfiguration.DEBUG = true;
        SmackConfiguration.setDefaultReplyTimeout(20000);
        // TLS is required. Presence is not sent at login because
        // XmppConnectionListener.authenticated sends an available presence itself.
        final ConnectionConfig connectionConfig = ConnectionConfig.newBuilder()
                .setHostAddress(InetAddress.getByName("im.messaging.example"))
                .setPort(5222)
                .setXmppDomain("im.messaging.example")
                .setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCompressionEnabled(false)
                .setSendPresence(false)
                .setCompressionEnabled(false)
                .build();
        connection = new ImConnection(connectionConfig);
        connection.removeConnectionListener(connectionListener);
        connection.addConnectionListener(connectionListener);
        // The filters split incoming traffic: Message stanzas go to messageListener and IQ stanzas
        // go to iqListener. Both run on Smack's asynchronous executor.
        connection.addAsyncStanzaListener(messageListener, messageFilter);
        connection.addAsyncStanzaListener(iqListener, iqFilter);

        ReconnectionManager recMgr = ReconnectionManager.getInstanceFor(connection);
        // Smack counts down the seconds before each reconnection attempt through reconnectingIn.
        // Only the attempt that starts now, at 0, is logged.
        recMgr.enableAutomaticReconnection();
        recMgr.addReconnectionListener(new ReconnectionListener() {
            @Override
            public void reconnectingIn(int i) {
                if (i == 0) {
                    Log.i("MessageConnection", "IM connection will be reconnected now");
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.i("MessageConnection", "IM connection reconnect failed.");
                // This sets the same status and posts the same event value of 1 as a connection
                // closed on error in XmppConnectionListener.
                instance.status = ConnectionStatus.DISCONNECTED;
                EventBus.getDefault().post(new KindCount(ConnectionStatus.DISCONNECTED, 1));
            }
        });

        PingManager pingManager = PingManager.getInstanceFor(connection);
        // Smack's pings wait the connection's reply timeout: 10 seconds on this connection.
        connection.setReplyTimeout(10000L);
        // Pings go out every 10 seconds. Each ping waits for the 10-second reply timeout set just
        // above, so a dead link is noticed after about 20 seconds.
        pingManager.setPingInterval(10);
        pingManager.registerPingFailedListener(() -> onPingTimeout());
    }

    public static MessageConnection getInstance() {
        return instance;
    }

    /**
     * Disconnect leaves the connection field set, so connect reconnects the same object instead
     * of building a new one. Status already reads DISCONNECTED during the reconnect.
     */
    private void onPingTimeout() {
        Log.i("MessageConnection", "Ping timeout");
        disconnect();
        connect();
    }

    public void postDelayMessage(Message message) {
        Log.i("MessageConnection", "Post delay message: " + message.getBody());
        delayedMessages.add(message);
    }

    /**
     * status is set before the close, so it reads DISCONNECTED even when disconnect throws.
     * Exceptions are logged and not rethrown. With no connection built yet, only the status
     * changes.
     */
    public void disconnect() {
        try {
            status = ConnectionStatus.DISCONNECTED;
            if (connection != null) {
                connection.disconnect();
            }
            Log.i("MessageConnection", "XMPP Connection is closed!");
        } catch (Exception e) {
            Log.e("MessageConnection", "Disconnect error", e);
        }
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    /**
     * Builds the connection lazily. If the build fails, this returns null and the next call tries
     * again, so every caller must check for null.
     */
    public ImConnection getConnection() {
        if (connection == null) {
            try {
                createConnection();
            } catch (Exception e) {
                Log.e("MessageConnection", "Create xmpp connection failed.", e);
            }
        }
        return connection;
    }

    /**
     * With no connection yet, connect creates and opens one first. Login is skipped silently when
     * the profile or the credentials are missing. The password is sent as its MD5 hex string.
     */
    public void login() {
        try {
            if (this.connection == null) {
                connect();
            }

            if (UserDataManager.getInstance().getProfile() != null && ThreeJoyApp.getAuthManager().getAuthCert() != null) {
                // Start authentication finally
                Log.i("MessageConnection", "Login IM with username: " + UserDataManager.getInstance().getProfile().getId());
                connection.login(UserDataManager.getInstance().getProfile().getId(), ThreeJoyApp.getAuthManager().getAuthCert().getPwd());
            }
        } catch (Exception e) {
            Log.e("MessageConnection", "Xmpp Login failed", e);
        }
    }

    /**
     * When getConnection returns null, the connect call throws NullPointerException, which the
     * catch below logs. On success Smack fires XmppConnectionListener.connected, which calls
     * login.
     */
    public void connect() {
        try {
            getConnection().connect();
        } catch (Exception e) {
            Log.e("MessageConnection", "Open connection failed: " + e.getMessage(), e);
        }
    }

    /**
     * There is no duplicate check, and stanzas keep the order they were queued in.
     */
    public void queueStanza(Stanza stanza) {
        delayedStanzas.add(stanza);
    }

    /**
     * Each held message goes through the same listener as live messages. One failing message does
     * not stop the rest. The list is emptied first, so a message the listener holds back again is
     * queued anew.
     */
    public void processDelayedMessages() {
        // The loop walks a copy. A message the listener posts back with postDelayMessage lands in
        // the emptied list instead of the one being iterated, which would otherwise throw
        // ConcurrentModificationException.
        List<Message> messages = new ArrayList<>(delayedMessages);
        delayedMessages.clear();
        for (Message message: messages) {
            try {
                Log.i("MessageConnection", "Process delay message: " + message.getBody());
                messageListener.processStanza(message);
            } catch (Exception e) {
                Log.e("MessageConnection", "Process delay message error", e);
            }
        }
    }

    public void sendDelayedStanzas() {
        // Send failures are only logged. The list is cleared after the loop whatever happened, so
        // a stanza that failed to send is not retried.
        for (Stanza stanza: delayedStanzas) {
            try {
                connection.sendStanza(stanza);
            } catch (Exception e) {
                Log.e("MessageConnection", "Send delay stanza error", e);
            }
        }
        delayedStanzas.clear();
    }
}
