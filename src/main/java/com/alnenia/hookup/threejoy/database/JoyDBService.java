/*
 * Queues writes to conversations and messages on one background executor, so each call returns at
 * once and the writes run one at a time in the order they were submitted. Each task fetches the
 * message DAO from JoyDatabase only when it runs, and no method reports back whether its write
 * succeeded.
 */
package com.alnenia.hookup.threejoy.database;

import com.alnenia.hookup.threejoy.database.dao.IMDao;
import com.alnenia.hookup.threejoy.database.entity.Contact;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Conversation and message writes that callers fire and forget. They run in order on one
 * background thread, so the main thread never touches the database.
 */
public class JoyDBService {
    private static final JoyDBService instance = new JoyDBService();

    /**
     * A single thread keeps writes in submission order, so an update queued after a save never
     * runs before it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static JoyDBService getInstance() {
        return instance;
    }

    private static IMDao dao() {
        return JoyDatabase.getInstance().getMessageDao();
    }

    public void saveContact(Contact contact) {
        executor.execute(() -> dao().insertContact(contact));
    }

    public void updateContact(Contact contact) {
        executor.execute(() -> dao().updateContact(contact));
    }

    public void updateContactLastMessage(Contact contact) {
        // The fields are read now, on the caller's thread, so the queued update uses these values
        // even if the contact changes before the task runs.
        long uid = contact.uid;
        int type = contact.lastMessageType;
        long time = contact.lastMessageTime;
        String body = contact.lastMessageBody;
        String sender = contact.lastMessageSender;
        executor.execute(() -> dao().updateContactLastMessage(uid, type, time, body, sender));
    }

    public void unlockContact(long uid) {
        executor.execute(() -> dao().unlockContact(uid));
    }

    public void unlockAllContacts() {
        executor.execute(() -> dao().unlockAllContacts());
    }

    public void deleteContact(long uid) {
        executor.execute(() -> dao().deleteContact(uid));
    }

    public void clearAllContacts() {
        executor.execute(() -> dao().clearAllContacts());
    }

    public void resetMessageSendStatus(String stanzaId) {
        executor.execute(() -> dao().resetMessageSendStatus(stanzaId));
    }

    /**
     * Replaces a sent message's local id with the server's.
     */
    public void updateMessageId(String stanzaId, Long id) {
        // The id is unboxed to a long inside the task, so a null id throws on the background
        // thread rather than in this call.
        executor.execute(() -> dao().updateMessageId(stanzaId, id));
    }
}
