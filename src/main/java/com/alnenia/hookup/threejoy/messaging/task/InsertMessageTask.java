/*
 * Inserts a single chat message into the local database on a background thread; only the first
 * argument is stored, and at least one is required.
 */
package com.alnenia.hookup.threejoy.messaging.task;

import android.os.AsyncTask;

import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Message;

public class InsertMessageTask extends AsyncTask<Message, Void, Void> {

    @Override
    protected Void doInBackground(Message... messages) {
        JoyDatabase.getInstance().getMessageDao().insertMessage(messages[0]);
        return null;
    }
}
