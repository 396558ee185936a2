/*
 * Runs a contact search inside ContactFragment. An editor action with a non-empty keyword shows a
 * loading view and executes a SearchContactsTask. Each ContactListHolder posted on the default
 * EventBus then hides the loading view and replaces the result list. onCreateView binds views,
 * registers for events and builds the list, and onDestroyView reverses the binding and
 * registration. searchResults is read live by the adapter and rewritten by the event handler, so
 * each rewrite is followed by notifyDataSetChanged.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.ContactListHolder;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.messaging.task.SearchContactsTask;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactSearchFragment extends Fragment {

    @BindView(R.id.contact_search_input)
    EditText searchInput;
    @BindView(R.id.contact_search_result)
    RecyclerView resultListView;
    @BindView(R.id.contact_search_loading)
    View loadingView;

    private Unbinder unbinder;
    /**
     * Starts empty, so no rows appear until the first result event arrives.
     */
    private List<Contact> searchResults = new ArrayList<>();
    private SearchResultAdapter resultAdapter;

    /**
     * Looks up the row's two child views once at creation, so binding a recycled row skips
     * findViewById.
     */
    private static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickView;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.contact_search_item_avatar);
            nickView = itemView.findViewById(R.id.contact_search_item_nick);
        }
    }

    private void setupResultList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        resultListView.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultAdapter();
        resultListView.setAdapter(resultAdapter);
    }

    /**
     * An empty keyword, as AppUtils.isEmpty judges it, shows a toast and starts nothing. The
     * loading view therefore appears only when a task is executed, and it stays visible until
     * onContactSearched runs.
     */
    private void performSearch(String key) {
        if (AppUtils.isEmpty(key)) {
            ToastUtils.showShortToastRes(R.string.keyword_empty);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            SearchContactsTask searchContactsTask = new SearchContactsTask();
            searchContactsTask.execute(key);
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

        /**
         * getActivity() is cast to BaseActivity, so the host activity must be one.
         */
        private void onResultClick(Contact contact, View view) {
            ScreenUtils.hideKeyboard(getActivity());
            MessageUtils.openIMActivity((BaseActivity) getActivity(), contact);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
            Contact contact = searchResults.get(position);
            holder.nickView.setText(contact.nickname);
            // The uid becomes a decimal string in the URL; for example, uid 42 gives "42". The
            // default avatar shows until the image loads.
            Glide.with(getActivity())
                    .load(MediaHelper.getMediaUrl(contact.avatar, MediaHelper.AVATAR, Long.valueOf(contact.uid).toString()))
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.avatarView);
            // The listener is set again on every bind because rows are recycled. The lambda
            // captures this position's contact, so a reused row never opens an earlier one.
            holder.itemView.setOnClickListener(p -> onResultClick(contact, p));
        }

        @NonNull
        @Override
        public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchResultViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.v_search_contact_item, null));
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }
    }

    /**
     * Delivered on the main thread because it touches views. Clearing first makes a new result
     * replace the old list instead of appending to it. An empty holder.contacts leaves the list
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSearched(ContactListHolder holder) {
        loadingView.setVisibility(View.GONE);
        searchResults.clear();
        if (!AppUtils.isEmpty(holder.contacts)) {
            searchResults.addAll(holder.contacts);
        }
        resultAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.contact_search_cancel_btn)
    void onCancel(View view) {
        ScreenUtils.hideKeyboard(getActivity());
        ((ContactFragment) getParentFragment()).hideSearchFrame();
    }

    @OnEditorAction(R.id.contact_search_input)
    boolean onSearchInput(TextView v, int actionId, KeyEvent event) {
        // Because && binds tighter than ||, a search runs on IME_NULL or IME_ACTION_SEARCH when
        // there is either no key event or an Enter release. A hardware Enter arriving as
        // ACTION_DOWN then ACTION_UP searches once, on the release. Every action is reported as
        // handled.
        if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) &&
                (event == null ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                                event.getAction() == KeyEvent.ACTION_UP)) {
            performSearch(searchInput.getText().toString());
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fr_contact_search, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // EventBus rejects a second registration of the same subscriber with an exception, and
        // this check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupResultList();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering happen together, so no later event reaches the cleared
        // loadingView.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
