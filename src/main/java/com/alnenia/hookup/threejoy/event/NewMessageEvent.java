package com.alnenia.hookup.threejoy.event;

/**
 * A chat message was received and stored. forceShowAvatar asks an open chat with the sender to
 * show avatars from now on.
 */
public class NewMessageEvent {
    public long id;
    public String senderId;
    public String message;
    public String time;
    public int type;
    public int voiceLength;
    public boolean forceShowAvatar;

    public NewMessageEvent(long id, String senderId, String message, String time, int type,
                           int voiceLength, boolean forceShowAvatar) {
        this.id = id;
        this.senderId = senderId;
        this.message = message;
        this.time = time;
        this.type = type;
        this.voiceLength = voiceLength;
        this.forceShowAvatar = forceShowAvatar;
    }
}
