/*
 * Pairs a MessageConnection status with an integer count, both public fields that stay mutable
 * after construction.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.chat.MessageConnection.ConnectionStatus;

public class KindCount {
    public ConnectionStatus kind;
    public int count;

    public KindCount(ConnectionStatus kind, int count) {
        this.kind = kind;
        this.count = count;
    }
}
