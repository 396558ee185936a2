/*
 * Carries a list of Contact objects; the constructor keeps the given list reference rather than
 * copying it.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.Contact;

import java.util.List;

public class ContactListHolder {
    public List<Contact> contacts;

    public ContactListHolder(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
