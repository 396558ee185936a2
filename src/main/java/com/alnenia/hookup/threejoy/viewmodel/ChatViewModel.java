/*
 * Exposes one contact's message history from the local database as paged LiveData. When the local
 * list runs out, it asks the message service to load more history over the current connection.
 * Only the one-argument constructor builds the list; the no-argument one leaves messages and the
 * DAO null.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.dao.IMDao;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.util.DateUtil;

public class ChatViewModel extends ViewModel {
    public LiveData< PagedList<Message>> messages;

    private IMDao messageDao;

    public ChatViewModel() {
    }

    public ChatViewModel(Long contactId) {
        messageDao = JoyDatabase.getInstance().getMessageDao();

        // Pages of 50 with an initial load hint of 50, at most 500 items held, and no
        // placeholders.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(50).setInitialLoadSizeHint(50).setMaxSize(500).setEnablePlaceholders(false).build();

        // The query is keyed by the signed-in profile's id and the contact id as a string, so a
        // profile must be available when this runs.
        messages = new LivePagedListBuilder<>(messageDao.getChatHistory(UserDataManager.getInstance().getProfile().getId(), contactId.toString()), config).setBoundaryCallback(new PagedList.BoundaryCallback<Message>() {
            @Override
            public void onItemAtEndLoaded(@NonNull Message itemAtEnd) {
                super.onItemAtEndLoaded(itemAtEnd);

                Message message = itemAtEnd;

                // The time of the last loaded message, converted to a GMT string, is the time
                // point passed to loadHistory.
                String timePoint = DateUtil.toGmtString(message.time);
                ThreeJoyApp.getMessageService().loadHistory(MessageConnection.getInstance().getConnection(), contactId.toString(), timePoint);
            }

            @Override
            public void onItemAtFrontLoaded(@NonNull Message itemAtFront) {
                super.onItemAtFrontLoaded(itemAtFront);
            }

            @Override
            public void onZeroItemsLoaded() {
                super.onZeroItemsLoaded();

                // With no local messages, history is requested with a null time point.
                ThreeJoyApp.getMessageService().loadHistory(MessageConnection.getInstance().getConnection(), contactId.toString(), null);
            }
        }).build();
    }
}
