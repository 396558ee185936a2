/*
 * Collects the recent-message entries parsed from a result, in arrival order. No child XML is
 * built for it.
 */
package com.alnenia.hookup.threejoy.iq;

import com.alnenia.hookup.threejoy.database.entity.Message;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class RecentMessagesIq extends IQ {
    /**
     * This stays null until a non-null message is added, so getMessages returns null when the
     * result held no entries.
     */
    private List<Message> messages;

    public RecentMessagesIq(String element, String namespace) {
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

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
