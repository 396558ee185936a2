/*
 * Marks every message of one conversation as read, then zeroes its unread counter, off the main
 * thread. The single argument must be a numeric id string, since it is also parsed as a long.
 */
package com.alnenia.hookup.threejoy.messaging.task;

import android.os.AsyncTask;

import com.alnenia.hookup.threejoy.database.JoyDatabase;

public class MarkReadTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        JoyDatabase.getInstance().getMessageDao().markAllMessagesRead(params[0]);
        JoyDatabase.getInstance().getMessageDao().clearUnreadCount(Long.parseLong(params[0]));
        return null;
    }
}
