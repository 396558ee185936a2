package com.alnenia.hookup.threejoy.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.ContactStatus;
import com.alnenia.hookup.threejoy.database.entity.Message;

import java.util.List;

/**
 * Conversations ("friend") and chat messages. Rows from the server replace stored ones with the
 * same key; a conversation's unread count is kept on this device.
 */
@Dao
public interface IMDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContact(Contact contact);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceContacts(List<Contact> contacts);

    @Query("SELECT unread_count FROM friend WHERE uid = :uid")
    Integer getUnreadCount(long uid);

    /**
     * The server's contact list carries no unread count: a conversation stored again keeps its
     * own, a new one starts from what it has.
     */
    @Transaction
    default void insertContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            Integer unread = getUnreadCount(contact.uid);
            if (unread != null) {
                contact.unreadCount = unread;
            }
        }
        replaceContacts(contacts);
    }

    @Update
    void updateContact(Contact contact);

    /**
     * Newest conversation first.
     */
    @Query("SELECT * FROM friend ORDER BY last_message_time DESC, match_time DESC")
    DataSource.Factory<Integer, Contact> getContacts();

    @Query("SELECT * FROM friend WHERE nickname LIKE '%' || :keyword || '%' ORDER BY last_message_time DESC")
    List<Contact> getContactsByKeyword(String keyword);

    @Query("SELECT uid, status, unread_count FROM friend")
    LiveData<List<ContactStatus>> getContactStatus();

    @Query("UPDATE friend SET last_message_type = :type, last_message_time = :time, last_message_body = :body, "
            + "last_message_sender = :sender WHERE uid = :uid")
    void updateContactLastMessage(long uid, int type, long time, String body, String sender);

    @Query("UPDATE friend SET unread_count = unread_count + 1 WHERE uid = :uid")
    void addUnreadCount(long uid);

    @Query("UPDATE friend SET unread_count = 0 WHERE uid = :uid")
    void clearUnreadCount(long uid);

    /**
     * status 1 lets the user read the contact's messages without VIP.
     */
    @Query("UPDATE friend SET status = 1 WHERE uid = :uid")
    void unlockContact(long uid);

    @Query("UPDATE friend SET status = 1")
    void unlockAllContacts();

    @Query("DELETE FROM friend WHERE uid = :uid")
    void deleteContact(long uid);

    @Query("DELETE FROM friend")
    void clearAllContacts();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(List<Message> messages);

    /**
     * The latest stored message with this sender, receiver and text.
     */
    @Query("SELECT * FROM message WHERE sender = :sender AND receiver = :receiver AND message = :message "
            + "ORDER BY time DESC LIMIT 1")
    Message getMessage(String sender, String receiver, String message);

    /**
     * Both directions of one conversation, newest first.
     */
    @Query("SELECT * FROM message WHERE (sender = :myId AND receiver = :contactId) "
            + "OR (sender = :contactId AND receiver = :myId) ORDER BY time DESC, id DESC")
    DataSource.Factory<Integer, Message> getChatHistory(String myId, String contactId);

    @Query("UPDATE message SET is_read = 1 WHERE sender = :contactId AND is_read = 0")
    void markAllMessagesRead(String contactId);

    /**
     * is_read -1 marks an own message that failed to send; 1 is sent.
     */
    @Query("UPDATE message SET is_read = -1 WHERE stanza_id = :stanzaId")
    void markMessageSentFailed(String stanzaId);

    @Query("UPDATE message SET is_read = 1 WHERE stanza_id = :stanzaId")
    void resetMessageSendStatus(String stanzaId);

    /**
     * Gives a sent message the server's id; a copy already stored under that id (from history)
     * gives way.
     */
    @Query("UPDATE OR REPLACE message SET id = :id WHERE stanza_id = :stanzaId")
    void updateMessageId(String stanzaId, long id);
}
