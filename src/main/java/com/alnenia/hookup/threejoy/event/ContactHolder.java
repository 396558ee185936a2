/*
 * Wraps a single Contact reference, stored as given, in a public mutable field.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.Contact;

public class ContactHolder {
    public Contact contact;

    public ContactHolder(Contact contact) {
        this.contact = contact;
    }
}
