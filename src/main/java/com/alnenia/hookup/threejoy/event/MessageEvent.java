/*
 * Wraps one Message reference as given, without copying it, in a public field.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.Message;

public class MessageEvent {
    public Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
