package com.alnenia.hookup.threejoy.event;

/**
 * The server's id for a sent message, keyed by the message's stanza id. It does not extend
 * BaseEvent.
 */
public class HideEvent {
    public String stanzaId;
    public long id;

    public HideEvent(String stanzaId, long id) {
        this.stanzaId = stanzaId;
        this.id = id;
    }
}
