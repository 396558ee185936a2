/*
 * Fills an OnlineStatusIq from an online-status result. Each <user> start creates a
 * ContactOnlineStatus, and its child end tags set fields from the last text read. </user> then
 * passes the entry to addStatus, which drops equal entries. The loop returns when </online-status>
 * closes at the starting depth.
 */
package com.alnenia.hookup.threejoy.iqparse;

import com.alnenia.hookup.threejoy.model.ContactOnlineStatus;
import com.alnenia.hookup.threejoy.iq.OnlineStatusIq;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * Parses the <user> entries (id, online, time) of an online-status result.
 */

public class OnlineStatusProvider extends IqProvider<OnlineStatusIq> {
    @Override
    public OnlineStatusIq parse(XmlPullParser parser, int initialDepth, IqData responseFor, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        OnlineStatusIq iq;
        ContactOnlineStatus status = null;
        iq = new OnlineStatusIq(parser.getName(), parser.getNamespace());
        XmlPullParser.Event eventType;
        String text = "";
        do {
            eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "user":
                            status = new ContactOnlineStatus();
                    }
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "user":
                            iq.addStatus(status);
                            break;
                        case "id":
                            // Child tags must sit inside a <user>; before one, status is null.
                            status.setUserId(text);
                            break;
                        case "online":
                            // Only the number 1 means online, so "0" or "2" give offline. Empty or
                            // non-numeric text throws, and so does a non-numeric time below.
                            status.setOnline(Integer.parseInt(text) == 1);
                            break;
                        case "time":
                            status.setLastOfflineTime(Long.parseLong(text));
                            break;
                        case "online-status":
                            // An online-status end tag deeper than the root is passed over.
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
