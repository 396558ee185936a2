/*
 * Parses an extension element into a StandardExtensionElement that keeps only its name, namespace
 * and text. Attributes and child elements are not copied.
 */
package com.alnenia.hookup.threejoy.iqparse;

import java.io.IOException;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class TextElementProvider extends ExtensionElementProvider<StandardExtensionElement> {

    @Override
    public StandardExtensionElement parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder(parser.getName(), parser.getNamespace());
        XmlPullParser.Event eventType;
        String text = "";
        do {
            eventType = parser.next();
            switch (eventType) {
                case END_ELEMENT:
                    // Every end tag, nested or not, stores the latest text, so the last text event
                    // before the closing root tag wins. For example, <e>hi</e> yields the text
                    // "hi".
                    builder.setText(text);
                    // Nested end tags sit deeper than initialDepth, so only the root's own end tag
                    // stops the loop.
                    if (parser.getDepth() == initialDepth)
                        return builder.build();
                    break;
                case TEXT_CHARACTERS:
                    text = parser.getText();
            }
        } while (true);
    }
}
