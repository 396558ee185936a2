/*
 * Room entity for the friend table that also travels between Android components as a Parcelable.
 * Each row is keyed by uid and holds profile fields plus a summary of the last message and the
 * unread count. writeToParcel and CREATOR must handle fields in the same order, because a Parcel
 * is read back strictly in sequence. equals and hashCode share one set of eight fields, so copies
 * differing only in status, matchTime, message body, sender or type still compare equal.
 */
package com.alnenia.hookup.threejoy.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "friend")
public class Contact implements Parcelable {
    @PrimaryKey
    public long uid;

    @ColumnInfo(name = "headimg")
    public String avatar = "";
    public String nickname = "";
    public int gender;
    @ColumnInfo(name = "match_time")
    public String matchTime = "";
    @ColumnInfo(name = "vip_status")
    public int vipStatus = 0;
    @ColumnInfo(name = "verify_status")
    public int verifyStatus = 1;


    /**
     * Java initializers only affect objects built in code; these defaultValue strings are SQL
     * column defaults for inserts that omit the column. For example, lastMessageBody starts as
     * null in a new object but empty in such a row.
     */
    @ColumnInfo(defaultValue = "0", name = "status")
    public int status;

    @ColumnInfo(defaultValue = "0", name = "last_message_time")
    public long lastMessageTime;

    @ColumnInfo(defaultValue = "1", name = "last_message_type")
    public int lastMessageType;

    @ColumnInfo(defaultValue = "", name = "last_message_body")
    public String lastMessageBody;

    @ColumnInfo(defaultValue = "", name = "last_message_sender")
    public String lastMessageSender;

    @ColumnInfo(defaultValue = "0", name = "unread_count")
    public int unreadCount;

    @ColumnInfo(defaultValue = "1", name = "type")
    public int type;

    /**
     * Sets five fields. matchTime keeps "", vipStatus keeps 0 and verifyStatus keeps 1, while the
     * last-message fields stay zero or null.
     */
    public Contact(long uid, String nickname, String avatar, int gender, int status) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.status = status;
    }

    public Contact() {

    }

    /**
     * nickname and avatar are dereferenced, so either must be non-null here; both start as empty
     * strings, but a parcel can restore null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return uid == other.uid
                && nickname.equals(other.nickname)
                && avatar.equals(other.avatar)
                && gender == other.gender
                && vipStatus == other.vipStatus
                && verifyStatus == other.verifyStatus
                && lastMessageTime == other.lastMessageTime
                && unreadCount == other.unreadCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, nickname, avatar, gender, vipStatus, verifyStatus,
                lastMessageTime, unreadCount);
    }

    /**
     * Ignored by Room so it is not treated as a column. It reads fields in exactly the order
     * writeToParcel writes them, so a new field must go at the same position in both.
     */
    @Ignore
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            Contact c = new Contact();
            c.uid = source.readLong();
            c.avatar = source.readString();
            c.nickname = source.readString();
            c.gender = source.readInt();
            c.matchTime = source.readString();
            c.vipStatus = source.readInt();
            c.verifyStatus = source.readInt();
            c.status = source.readInt();
            c.lastMessageTime = source.readLong();
            c.lastMessageType = source.readInt();
            c.lastMessageBody = source.readString();
            c.lastMessageSender = source.readString();
            c.unreadCount = source.readInt();
            return c;
        }

        @Override
        public Contact[] newArray(int i) {
            return new Contact[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen fields; type is not among them, so a copy rebuilt by CREATOR starts with
     * type 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(matchTime);
        dest.writeInt(vipStatus);
        dest.writeInt(verifyStatus);
        dest.writeInt(status);
        dest.writeLong(lastMessageTime);
        dest.writeInt(lastMessageType);
        dest.writeString(lastMessageBody);
        dest.writeString(lastMessageSender);
        dest.writeInt(unreadCount);
    }
}
