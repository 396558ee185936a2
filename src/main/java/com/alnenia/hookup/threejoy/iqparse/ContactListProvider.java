/*
 * Builds a ContactListIq from a contact-list result. Each <friend> start creates a Contact. The
 * end tags of its children copy the last text read into its fields, and </friend> adds it. The
 * loop keeps reading until </contact> closes at the depth where parsing began. Field tags that
 * appear outside a <friend> find contact null.
 */
package com.alnenia.hookup.threejoy.iqparse;

import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.iq.ContactListIq;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class ContactListProvider extends IqProvider<ContactListIq> {
    @Override
    public ContactListIq parse(XmlPullParser parser, int initialDepth, IqData responseFor, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        ContactListIq iq;
        Contact contact = null;
        iq = new ContactListIq(parser.getName(), parser.getNamespace());

        XmlPullParser.Event eventType;
        String text = "";
        do {
            eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "friend":
                            contact = new Contact();
                    }
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "friend":
                            iq.addContact(contact);
                            break;
                        case "uid":
                            // uid must be numeric; empty text throws NumberFormatException.
                            contact.uid = Long.parseLong(text);
                            break;
                        case "nickname":
                            contact.nickname = text;
                            break;
                        case "headimg":
                            contact.avatar = text;
                            break;
                        case "status":
                            // When the current profile is VIP, every contact's status is forced to
                            // 1 and the received value is ignored. Otherwise the text is parsed,
                            // with empty meaning 0.
                            if (!UserDataManager.getInstance().getProfile().isVip())
                                contact.status = AppUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                            else
                                contact.status = 1;
                            break;
                        case "vip":
                            // parseBoolean gives 1 only for "true" in any letter case; "1", "yes"
                            // or empty text give 0.
                            contact.vipStatus = Boolean.parseBoolean(text) ? 1 : 0;
                            break;
                        case "msg_type":
                        case "type":
                            // An empty type defaults to 1 and an empty time below to 0, so empty
                            // last-message tags don't throw.
                            contact.lastMessageType = AppUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
                            break;
                        case "sender":
                            contact.lastMessageSender = text;
                            break;
                        case "body":
                            contact.lastMessageBody = text;
                            break;
                        case "time":
                            contact.lastMessageTime = AppUtils.isEmpty(text) ? 0 : Long.parseLong(text);
                            break;
                        case "date":
                            // The date is stored as the raw string, without parsing.
                            contact.matchTime = text;
                            break;
                        case "contact":
                            // A contact end tag below the root depth does not end parsing.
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
