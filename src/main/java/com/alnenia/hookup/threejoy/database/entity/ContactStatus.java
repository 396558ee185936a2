/*
 * Room query result that maps the uid, status and unread_count columns by name into three fields.
 */
package com.alnenia.hookup.threejoy.database.entity;

import androidx.room.ColumnInfo;

public class ContactStatus {
    @ColumnInfo(name = "uid")
    public long uid;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "unread_count")
    public int unreadCount;
}
