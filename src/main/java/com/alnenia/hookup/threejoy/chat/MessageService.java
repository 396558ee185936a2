/*
 * Runs chat network work on its own HandlerThread: each public operation posts a task to
 * backendHandler, and the tasks run one at a time in posting order, away from the caller's thread.
 * The constructor takes the shared MessageConnection, starts the thread and posts the first
 * connection build. resume restarts the thread if it has stopped and posts initXmpp, which
 * registers the custom IQ parsers and opens the connection when it exists but is not ready.
 */
package com.alnenia.hookup.threejoy.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alnenia.hookup.threejoy.iqparse.ChatHistoryProvider;
import com.alnenia.hookup.threejoy.iqparse.ContactListProvider;
import com.alnenia.hookup.threejoy.iqparse.OnlineStatusProvider;
import com.alnenia.hookup.threejoy.iqparse.RecentMessagesProvider;
import com.alnenia.hookup.threejoy.iqparse.TextElementProvider;
import com.alnenia.hookup.threejoy.net.ImConnection;

import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;

public class MessageService {

    private MessageConnection connectionManager;
    private Handler backendHandler;
    private HandlerThread backendThread;

    public MessageService() {
        initialize();
    }

    /**
     * Each call makes a new thread with a Handler bound to its looper. A task posted to
     * backendHandler runs only on that thread.
     */
    private void startBackendThread() {
        backendThread = new HandlerThread("MessageServiceBackend");
        backendThread.start();
        backendHandler = new Handler(backendThread.getLooper());
    }

    private void ensureConnection() {
        connectionManager.getConnection();
    }

    /**
     * Providers are registered before connect, so IQs that arrive after login are parsed by the
     * custom providers. Nothing happens when the connection could not be built.
     */
    private void initXmpp() {
        if (connectionManager.getConnection() != null) {
            if (!isConnectionReady()) {
                Log.i("MessageService", "Initializing XMPP...");
                registerProviders();
                connectionManager.connect();
            }
        }
    }

    private void closeConnection() {
        connectionManager.disconnect();
    }

    /**
     * ProviderManager is global to Smack. Removing before adding replaces any provider already
     * registered for the same element and namespace, so repeated resumes leave one registration
     * each.
     */
    private void registerProviders() {
        ProviderManager.removeExtensionProvider("messageid", "urn:xmpp:property");
        ProviderManager.addExtensionProvider("messageid", "urn:xmpp:property", new TextElementProvider());
        ProviderManager.removeIQProvider("lastmsg", "urn:xmpp:friendship");
        ProviderManager.addIQProvider("lastmsg", "urn:xmpp:friendship", new RecentMessagesProvider());
        ProviderManager.removeIQProvider("history", "urn:xmpp:archive");
        ProviderManager.addIQProvider("history", "urn:xmpp:archive", new ChatHistoryProvider());
        ProviderManager.removeIQProvider("contact", "urn:xmpp:friendship");
        ProviderManager.addIQProvider("contact", "urn:xmpp:friendship", new ContactListProvider());
        ProviderManager.removeIQProvider("online-status", "urn:xmpp:friendship");
        ProviderManager.addIQProvider("online-status", "urn:xmpp:friendship", new OnlineStatusProvider());
    }

    public void blockUser(XMPPConnection connection, String userId) {
        backendHandler.post(() -> MessageUtils.blockUser(connection, userId));
    }

    public void deleteContact(XMPPConnection connection, String userId, boolean notify) {
        backendHandler.post(() -> MessageUtils.deleteUser(connection, userId, notify));
    }

    public void loadHistory(XMPPConnection connection, String threadId, String earliestTimepoint) {
        backendHandler.post(() -> MessageUtils.requestHistory(connection, threadId, earliestTimepoint));
    }

    public void initialize() {
        connectionManager = MessageConnection.getInstance();
        startBackendThread();
        // The first connection build, including its DNS lookup, runs on the backend thread rather
        // than on the thread that constructs the service.
        backendHandler.post(() -> ensureConnection());
    }

    /**
     * Runs on the caller's thread. If no connection exists yet, this call tries to build one.
     */
    public boolean isConnectionReady() {
        ImConnection connection = connectionManager.getConnection();
        return connection != null && connection.isReady();
    }

    public void markAsRead(XMPPConnection connection, String unreadId, String messageId) {
        backendHandler.post(() -> MessageUtils.markMessageRead(connection, unreadId, messageId));
    }

    public void syncContacts(@NonNull Map<String, String> extraArguments) {
        backendHandler.post(() -> MessageUtils.requestContactList(extraArguments));
    }

    public void resume() {
        // A Handler whose thread has quit drops posted tasks, so a dead thread is replaced with a
        // fresh thread and handler before posting.
        if (backendThread == null || !backendThread.isAlive()) {
            startBackendThread();
        }
        Log.i("MessageService", "cur con status " + connectionManager.getStatus());
        backendHandler.post(this::initXmpp);
    }

    public void disconnect() {
        // Posted like every other task, so the close runs after any work already queued on the
        // backend thread.
        backendHandler.post(this::closeConnection);
    }

}
