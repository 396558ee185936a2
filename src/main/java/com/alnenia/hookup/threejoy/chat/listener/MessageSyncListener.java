/*
 * Stores server IQ replies locally, choosing the action by the IQ's class. Chat history and recent
 * messages are marked read and inserted into the JoyDatabase message DAO, and contact lists go
 * into the same DAO. Online statuses are handed to UserDataManager, followed by a SelectedContact
 * event. Only the two message IQs check for a result type.
 */
package com.alnenia.hookup.threejoy.chat.listener;

import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.iq.ChatHistoryIq;
import com.alnenia.hookup.threejoy.iq.ContactListIq;
import com.alnenia.hookup.threejoy.iq.OnlineStatusIq;
import com.alnenia.hookup.threejoy.iq.RecentMessagesIq;
import com.alnenia.hookup.threejoy.event.SelectedContact;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class MessageSyncListener implements StanzaListener {

    @Override
    public void processStanza(Stanza stanza) {
        if (stanza instanceof ChatHistoryIq) {
            ChatHistoryIq iq = (ChatHistoryIq) stanza;
            // Error and other IQ types are ignored, and nothing is written.
            if (iq.getType() == IQ.Type.result) {
                List<Message> messages = iq.getMessages();
                if (AppUtils.isEmpty(messages)) {
                    return;
                }
                for (Message message : messages) {
                    // History from the server is stored already read, so it does not count as
                    // unread.
                    message.isRead = 1;
                }
                // Only a single-message reply is checked against the latest stored message with
                // the same sender, receiver and text. Batches of two or more are inserted without
                // this check.
                if (messages.size() == 1) {
                    Message newMessage = messages.get(0);
                    // 5秒内不再插入一条一样的消息
                    Message lastMessage = JoyDatabase.getInstance().getMessageDao()
                            .getMessage(newMessage.sender, newMessage.receiver, newMessage.message);
                    if (lastMessage == null || !DateUtil.isCloseInTime(lastMessage.time, newMessage.time, 5000)) {
                        JoyDatabase.getInstance().getMessageDao().insertMessage(newMessage);
                    }
                } else {
                    JoyDatabase.getInstance().getMessageDao().insertMessages(messages);
                }
            }

        } else if (stanza instanceof RecentMessagesIq) {
            RecentMessagesIq iq = (RecentMessagesIq) stanza;
            if (iq.getType() == IQ.Type.result) {
                List<Message> list = iq.getMessages();
                if (AppUtils.isEmpty(list)) {
                    return;
                }
                for (Message message : list) {
                    message.isRead = 1;
                }
                JoyDatabase.getInstance().getMessageDao().insertMessages(list);
            }
        } else if (stanza instanceof ContactListIq) {
            ContactListIq iq = (ContactListIq) stanza;
            // No IQ type check is made here; an empty or missing contact list writes nothing.
            if (!AppUtils.isEmpty(iq.getContacts())) {
                JoyDatabase.getInstance().getMessageDao().insertContacts(iq.getContacts());
            }
        } else if (stanza instanceof OnlineStatusIq) {
            OnlineStatusIq iq = (OnlineStatusIq) stanza;
            // Statuses are stored before the event is posted, so subscribers reading
            // UserDataManager see the new values.
            UserDataManager.getInstance().setOnlineStatuses(iq.getStatuses());
            EventBus.getDefault().post(new SelectedContact());
        }
    }

}
