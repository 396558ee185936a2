/*
 * Holds a single Message in a public field set by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.Message;

public class MessageHolder {
    public Message message;

    public MessageHolder(Message message) {
        this.message = message;
    }
}
