/*
 * Sends an IQ whose child content comes from a builder the caller prepared. Smack's xml argument
 * is ignored, and the stored builder is returned as is.
 */
package com.alnenia.hookup.threejoy.iq;

import org.jivesoftware.smack.packet.IQ;

public class IqWithBuilder extends IQ {
    IQChildElementXmlStringBuilder childBuilder;

    public IqWithBuilder(String element, String namespace, IQChildElementXmlStringBuilder childBuilder) {
        this(element, namespace);
        this.childBuilder = childBuilder;
    }

    /**
     * This leaves childBuilder null, so no child element is written unless the field is set
     * afterwards.
     */
    protected IqWithBuilder(String element, String namespace) {
        super(element, namespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return childBuilder;
    }
}
