/*
 * Collects the messages parsed from a chat-history result, plus its "with" attribute. Messages are
 * appended in arrival order, and the list is only created when the first one arrives.
 */
package com.alnenia.hookup.threejoy.iq;

import com.alnenia.hookup.threejoy.database.entity.Message;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ChatHistoryIq extends IQ {
    /**
     * This stays null until the first non-null message is added, so getMessages returns null, not
     * an empty list, for a history with no messages.
     */
    private List<Message> messages;
    private String withUser;

    public ChatHistoryIq(String element, String namespace) {
        super(element, namespace);
    }

    public void addMessage(Message message) {
        if (message == null) return;
        if (messages == null) messages = new ArrayList<>();
        messages.add(message);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setWithUser(String withUser) {
        this.withUser = withUser;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Returning null makes Smack write no child element when this IQ is serialized.
        return null;
    }
}
