/*
 * Builds a RecentMessagesIq from a <lastmsg> result, one Message per <last_message>. Fields are
 * copied from child end tags as the loop reads them. The receiver is derived from sender and
 * userid, which may come in either order. senderId and userId remember what the current entry has
 * already shown.
 */
package com.alnenia.hookup.threejoy.iqparse;

import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.iq.RecentMessagesIq;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * Parses the <last_message> entries (id, time, userid, message, sender) of a recent messages result.
 */
public class RecentMessagesProvider extends IqProvider<RecentMessagesIq> {
    @Override
    public RecentMessagesIq parse(XmlPullParser parser, int initialDepth, IqData responseFor, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        RecentMessagesIq iq;
        Message message = null;
        iq = new RecentMessagesIq(parser.getName(), parser.getNamespace());

        XmlPullParser.Event eventType;
        String text = "";
        String senderId = "";
        String userId = "";
        do {
            eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "last_message":
                            message = new Message();
                    }
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "id":
                            // Integer.valueOf throws on empty text or on a value beyond int range.
                            message.id = Integer.valueOf(text);
                            break;
                        case "sender":
                            message.sender = text;
                            // A sender other than the current profile means the message came to
                            // this user, so the receiver is the profile id. For example, profile
                            // "7" and sender "5" give receiver "7".
                            if (!text.equals(UserDataManager.getInstance().getProfile().getId())){
                                message.receiver = UserDataManager.getInstance().getProfile().getId();
                            } else {
                                //防止用户移除userId标签的情况下出现bug
                                //不排除userId在sender之前的情况
                                if (!AppUtils.isEmpty(userId)) {
                                    message.receiver = userId;
                                }
                            }
                            // This is remembered so that a userid arriving later can be compared
                            // with the sender.
                            senderId = text;
                            break;
                        case "time":
                            // The time is stored as received, with no formatting.
                            message.time = text;
                            break;
                        case "message":
                            message.message = text;
                            break;
                        case "last_message":
                            iq.addMessage(message);
                            // Clearing userId and senderId keeps one entry's ids from deciding the
                            // receiver of the next entry.
                            text = userId = senderId = "";
                            break;
                        case "userid":
                            // userid after sender: a differing userid is the receiver
                            if (!AppUtils.isEmpty(senderId) && !senderId.equals(text)) {
                                // Example: for profile "7", sender "7" followed by userid "9" sets
                                // receiver "9". If userid equals the sender, the receiver set
                                // earlier stays.
                                message.receiver = text;
                            }
                            // This is kept for a sender tag that comes later in the same entry.
                            userId = text;
                            break;
                        case "lastmsg":
                            if (parser.getDepth() == initialDepth)
                                return iq;
                    }
                    // the text is also taken from every end tag
                    text = parser.getText();
                    break;
                case TEXT_CHARACTERS:
                    text = parser.getText();
                    break;
            }
        } while (true);
    }
}
