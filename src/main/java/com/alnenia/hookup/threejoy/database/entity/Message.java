/*
 * Room entity for the message table, with one index on sender and receiver and another that also
 * includes the message text. type takes the TYPE_TEXT, TYPE_PHOTO or TYPE_VOICE constants and
 * starts as text.
 */
package com.alnenia.hookup.threejoy.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;

@Entity(
        tableName = "message",
        indices = {
                @Index({"sender", "receiver"}),
                @Index({"sender", "receiver", "message"})
        }
)
public class Message {
    @Ignore
    public static final int TYPE_TEXT = 1;
    @Ignore
    public static final int TYPE_PHOTO = 2;
    @Ignore
    public static final int TYPE_VOICE = 3;

    @PrimaryKey
    public long id;

    public String sender;
    public String receiver;
    public String message;
    public String time;
    public int type = 1;        // 1: text 2: photo 3: voice

    @ColumnInfo(name = "is_read")
    public int isRead;

    @ColumnInfo(name = "image_width")
    public int imageWidth;

    @ColumnInfo(name = "image_height")
    public int imageHeight;

    @ColumnInfo(name = "voice_length")
    public int voiceLength;

    @ColumnInfo(name = "stanza_id")
    public String stanzaId;

    // When both ids are positive, id alone decides. Otherwise, for example a message with id 0
    // compared against a stored one with id 12, equality needs matching sender, receiver and
    // message text, plus times that DateUtil.isCloseInTime accepts with 15000.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Message)) {
            return false;
        }

        Message m = (Message) o;
        if (id > 0 && m.id > 0)
            return id == m.id;

        return AppUtils.isEqualSafe(sender, m.sender)
                && AppUtils.isEqualSafe(receiver, m.receiver)
                && AppUtils.isEqualSafe(message, m.message)
                && DateUtil.isCloseInTime(time, m.time,15000);
    }
}
