/*
 * Searches stored contacts by keyword on a background thread and broadcasts the resulting list on
 * the main thread.
 */
package com.alnenia.hookup.threejoy.messaging.task;

import android.os.AsyncTask;

import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.ContactListHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SearchContactsTask extends AsyncTask<String, Void, List<Contact>> {

    @Override
    protected List<Contact> doInBackground(String... params) {

        return JoyDatabase.getInstance().getMessageDao().getContactsByKeyword(params[0]);
    }

    @Override
    protected void onPostExecute(List<Contact> contacts) {
        super.onPostExecute(contacts);
        // The list is delivered only as a ContactListHolder event on the default EventBus, so
        // callers must subscribe rather than read the task result.
        EventBus.getDefault().post(new ContactListHolder(contacts));
    }
}
