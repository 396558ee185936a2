/*
 * Holds one Contact; with no constructor, the field starts null until assigned.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.Contact;

public class SelectedContact {
    public Contact contact;
}
