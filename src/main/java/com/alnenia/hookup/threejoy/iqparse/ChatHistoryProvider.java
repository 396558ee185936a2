/*
 * Turns a chat-history result into a ChatHistoryIq with a pull-parser loop. Each <message> start
 * creates a Message. The end tags of its children copy the last text read into its fields, and
 * </message> appends it. The receiver is worked out from the sender and the root's "with"
 * attribute. The loop returns when </history> closes at the depth where parsing began.
 */
package com.alnenia.hookup.threejoy.iqparse;

import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.GmtUtils;
import com.alnenia.hookup.threejoy.iq.ChatHistoryIq;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class ChatHistoryProvider extends IqProvider<ChatHistoryIq> {
    @Override
    public ChatHistoryIq parse(XmlPullParser parser, int initialDepth, IqData responseFor, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        ChatHistoryIq iq;
        Message message = null;
        iq = new ChatHistoryIq(parser.getName(), parser.getNamespace());
        // This is read while the parser still sits on the root start tag, before the first next()
        // moves it away.
        String withUser = parser.getAttributeValue(null, "with");
        iq.setWithUser(withUser);
        XmlPullParser.Event eventType;
        // text carries the latest text event to the following end tag. Since it is only
        // overwritten, never cleared, an empty element reads whatever was assigned last.
        String text = "";
        do {
            eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "message":
                            message = new Message();
                    }
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "message":
                            iq.addMessage(message);
                            break;
                        case "id":
                            // Field tags write into the current message, so they must appear
                            // inside a <message>; before one, message is null. An empty or
                            // non-numeric id throws NumberFormatException.
                            message.id = Long.parseLong(text);
                            break;
                        case "msg_type":
                        case "type":
                            // An empty type defaults to 1, and empty voice, width and height
                            // values default to 0. Any other non-numeric text throws.
                            message.type = AppUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
                            break;
                        case "sender":
                            message.sender = text;
                            // When isSelf accepts the sender, the receiver is the chat partner;
                            // for example, with="42" gives receiver "42". Otherwise the receiver
                            // is the current profile's id.
                            message.receiver = UserActions.isSelf(text) ? withUser : UserDataManager.getInstance().getProfile().getId();
                            break;
                        case "body":
                            message.message = text;
                            break;
                        case "time":
                            message.time = GmtUtils.formatGmtTime(text);
                            break;
                        case "voice":
                            message.voiceLength = AppUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "width":
                            message.imageWidth = AppUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "height":
                            message.imageHeight = AppUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "history":
                            // A history end tag deeper than the root is passed over, and reading
                            // goes on.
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
