/*
 * Collects the contacts parsed from a contact-list result in arrival order. No child XML is built
 * for it.
 */
package com.alnenia.hookup.threejoy.iq;

import com.alnenia.hookup.threejoy.database.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ContactListIq extends IQ {
    /**
     * This starts as an empty list and has no setter, so getContacts returns an empty list rather
     * than null when no friend was parsed.
     */
    private List<Contact> contacts = new ArrayList<>();

    public ContactListIq(String element, String namespace) {
        super(element, namespace);
    }

    public void addContact(Contact contact) {
        if (contact == null) return;
        if (contacts == null) contacts = new ArrayList<>();
        contacts.add(contact);
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
