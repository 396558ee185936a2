/*
 * Builds a paged LiveData list of contacts from the local database and triggers syncing at its
 * edges. Reaching the end posts an event carrying the last contact's message time, and an empty
 * result asks the message service to sync contacts from the current time. The list is built once
 * in the constructor and never replaced.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.dao.IMDao;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.IdHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ContactListViewModel extends ViewModel {
    public final LiveData<PagedList<Contact>> contacts;

    public ContactListViewModel() {
        IMDao imDao = JoyDatabase.getInstance().getMessageDao();

        // Pages of 15 with a prefetch distance of 45, up to 1500 items held, and no placeholders.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(15).setPrefetchDistance(45).setMaxSize(1500).setEnablePlaceholders(false).build();

        contacts = new LivePagedListBuilder<>(imDao.getContacts(), config).setBoundaryCallback(new PagedList.BoundaryCallback<Contact>() {
            @Override
            public void onItemAtEndLoaded(@NonNull Contact itemAtEnd) {
                super.onItemAtEndLoaded(itemAtEnd);

                // The final loaded contact's lastMessageTime is wrapped in IdHolder and posted on
                // the default EventBus for subscribers to act on.
                EventBus.getDefault().post(new IdHolder(itemAtEnd.lastMessageTime));
            }

            @Override
            public void onItemAtFrontLoaded(@NonNull Contact itemAtFront) {
                super.onItemAtFrontLoaded(itemAtFront);
            }

            @Override
            public void onZeroItemsLoaded() {
                super.onZeroItemsLoaded();

                Log.i("ContactViewModel", "Send Contact IQ for zero result");
                Map<String, String> params = new HashMap<>();
                // The time point is the current epoch time in milliseconds, written as a decimal
                // string.
                params.put("timepoint", Long.valueOf(System.currentTimeMillis()).toString());
                ThreeJoyApp.getMessageService().syncContacts(params);
            }
        }).build();
    }
}
