/*
 * Shows the signed-in user's conversation list as a paged RecyclerView, under a header with the
 * user's avatar, activity counters, the latest notification, a connection indicator, a search pane
 * and a filter menu. Contact lists arrive as PagedList snapshots from a fragment-scoped
 * ContactListViewModel, and ContactAdapter diffs them by uid; the avatar comes from an
 * activity-scoped HeadImageViewModel. EventBus events drive live changes: new contacts, badge
 * counts, connection status, row refreshes, deletions, blocks and requests for more pages, which
 * trigger a contact sync. Views must be bound and the observer built in onCreateView before
 * onActivityCreated starts observing, and onDestroyView undoes both.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.chat.MessageConnection.ConnectionStatus;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.ClearEvent;
import com.alnenia.hookup.threejoy.event.ContactHolder;
import com.alnenia.hookup.threejoy.event.ErrorEvent;
import com.alnenia.hookup.threejoy.event.IdHolder;
import com.alnenia.hookup.threejoy.event.KindCount;
import com.alnenia.hookup.threejoy.event.NameHolder;
import com.alnenia.hookup.threejoy.event.SelectedContact;
import com.alnenia.hookup.threejoy.event.TapEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Badge;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.TimeUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.viewmodel.ContactListViewModel;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.HistoryActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.NotifyListActivity;
import com.alnenia.hookup.threejoy.view.widget.SwipeMenuLayout;
import com.alnenia.hookup.threejoy.view.widget.LoadingDrawable;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bound view fields are only valid between onCreateView and onDestroyView, because the ButterKnife
 * unbinder sets them back to null.
 */
public class ContactFragment extends Fragment {

    @BindView(R.id.contact_list_view)
    RecyclerView recyclerView;

    @BindView(R.id.contacts_toolbar_avatar)
    ImageView topAvatar;

    @BindView(R.id.contact_notification_time)
    TextView topNotificationTimeView;

    @BindView(R.id.contact_notification_message)
    TextView topNotificationMessageView;

    @BindView(R.id.contacts_links_like_indicator)
    TextView likeIndicator;

    @BindView(R.id.contacts_links_kiss_indicator)
    TextView kissIndicator;

    @BindView(R.id.contacts_links_visit_indicator)
    TextView visitIndicator;

    @BindView(R.id.contacts_links_fav_indicator)
    TextView favIndicator;

    @BindView(R.id.contact_list_search_fr)
    FrameLayout searchFrame;

    @BindView(R.id.contact_list_conn_status)
    ImageView connStatusView;

    @BindView(R.id.contact_list_filter_menu)
    View filterMenu;

    @BindView(R.id.contact_list_filter_mask)
    View filterMenuMask;

    @BindView(R.id.contact_list_filter_tip_fr)
    View filterTipFrame;

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    @BindView(R.id.contact_list_verify_setting)
    Switch verifyMessageSwitch;

    @BindView(R.id.contact_notification_indicator)
    View topNotificationIndicator;

    /**
     * Scoped to the host activity, so the profile it holds is shared with other screens of that
     * activity.
     */
    private HeadImageViewModel profileViewModel;
    /**
     * Scoped to this fragment; its contacts LiveData feeds the adapter through pagedListObserver.
     */
    private ContactListViewModel badgeViewModel;
    private ContactAdapter contactAdapter;

    private Unbinder unbinder;
    /**
     * Page number of the last page-based sync; it starts at 1, so the first load-more request asks
     * for page 2.
     */
    private int pageIndex = 1;

    /**
     * Kept in a field so the same instance can be removed in onDestroyView, because observeForever
     * is not tied to any lifecycle.
     */
    private Observer<? super PagedList<Contact>> pagedListObserver;

    @SuppressLint("SetTextI18n")
    private void setNameAndIndicatorCount(TextView nameView, int count) {
        // A count of zero or below hides the label, e.g. 0 hides it while 7 shows "7".
        nameView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        nameView.setText(Integer.valueOf(count).toString());
    }

    private void updateBadges() {
        Badge badge = UserDataManager.getInstance().getBadge();
        // The like label sums likes and matches, e.g. 2 new likes and 1 new match show "3".
        setNameAndIndicatorCount(likeIndicator, badge.getNewLikeMeCount() + badge.getNewMatchCount());
        setNameAndIndicatorCount(kissIndicator, badge.getNewRoseMeCount());
        setNameAndIndicatorCount(visitIndicator, badge.getNewViewedMeCount());
        setNameAndIndicatorCount(favIndicator, badge.getNewFavdMeCount());
    }

    private void updateConnStatus(ConnectionStatus status) {
        // The indicator is visible only while disconnected; any other status hides it.
        connStatusView.setVisibility(status == MessageConnection.ConnectionStatus.DISCONNECTED ? View.VISIBLE : View.GONE);
        if (status == MessageConnection.ConnectionStatus.DISCONNECTED) {
            // A new spinning drawable is created and started each time a disconnected status
            // arrives.
            LoadingDrawable drawable = new LoadingDrawable(getResources().getColor(R.color.gray_bfbfbf), SmartUtil.dp2px(3));
            connStatusView.setImageDrawable(drawable);
            drawable.start();
        }
    }

    private void loadTopAvatar(String avatar, String uid) {
        // Glide is bound to this fragment, so the request follows the fragment's lifecycle; the
        // default avatar shows while loading.
        Glide.with(this).load(MediaHelper.getMediaUrl(avatar, MediaHelper.AVATAR, uid))
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .into(topAvatar);
    }

    private void updateTopNotification() {
        Badge badge = UserDataManager.getInstance().getBadge();
        topNotificationTimeView.setText(badge.getLastNotificationTime());
        topNotificationMessageView.setText(badge.getLastNotificationContent());
        // The dot shows only when unread notifications exist; the time and text are set either
        // way.
        topNotificationIndicator.setVisibility(badge.getNewNotificationCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindVerifySwitch() {
        verifyMessageSwitch.setOnCheckedChangeListener(this::onVerifyOnlyChanged);
    }

    private void observeData() {
        // The profile observer follows this fragment's lifecycle, while the contacts observer
        // stays registered until onDestroyView removes it.
        profileViewModel.getProfileLiveData().observe(this, this::onProfileChanged);
        badgeViewModel.contacts.observeForever(pagedListObserver);
    }

    private void deleteContactFromDb(final Contact contact) {
        JoyDBService.getInstance().deleteContact(contact.uid);
    }

    /**
     * Deletes the local row first, then asks the server to delete the contact along with its chat
     * history.
     */
    private void removeContact(Contact contact) {
        deleteContactFromDb(contact);
        sendDeleteRequest(Long.valueOf(contact.uid).toString(), true);
    }

    private void submitContacts(PagedList<Contact> list) {
        contactAdapter.submitList(list);
    }

    private void scrollToTop() {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    private void onProfileChanged(Profile profile) {
        loadTopAvatar(profile.getWrappedHeadImage(), profile.getId());
    }

    private void sendDeleteRequest(String uid, boolean deleteHistory) {
        // Uses the connection currently held by MessageConnection; the flag tells the service
        // whether chat history is removed too.
        ThreeJoyApp.getMessageService().deleteContact(MessageConnection.getInstance().getConnection(), uid, deleteHistory);
    }

    private void confirmDelete(Contact contact) {
        // Deletion runs only from the positive button; the cancel callback is empty.
        DialogUtils.showDialogWithCallbacks(getActivity(),
                getResources().getString(R.string.sure_delete_contact, contact.nickname),
                R.string.delete, () -> removeContact(contact),
                R.string.cancel, () -> {
                });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, changes from diffs and notifyItemChanged redraw rows in place
        // without fade or move animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        contactAdapter = new ContactAdapter();
        recyclerView.setAdapter(contactAdapter);
    }

    private void addSearchFragment() {
        // The child fragment manager restores its fragments after recreation, so this check keeps
        // a second search fragment from being added to the container.
        if (getChildFragmentManager().findFragmentById(R.id.contact_list_search_fr) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.contact_list_search_fr, new ContactSearchFragment());
        fragmentTransaction.commit();
    }

    private void onVerifyOnlyChanged(CompoundButton buttonView, boolean isChecked) {
        // Verified-only messaging is a VIP feature
        if (isChecked && !UserDataManager.getInstance().getProfile().isVip()) {
            // The purchase page opens with request code 10 and the switch is flipped back off;
            // that setChecked(false) calls this listener again with isChecked false.
            UserActions.openVipPurchasePage((BaseActivity) getActivity(), 10);
            verifyMessageSwitch.setChecked(false);
        } else {
            // Turning off when the profile already says off stores nothing; when the stored value
            // is 0 this also ends the re-entry from the VIP branch.
            if (!isChecked && UserDataManager.getInstance().getProfile().verifyOnly == 0) {
                return;
            }
            // The new value goes to the in-memory profile, then to shared preferences, then to the
            // server.
            UserDataManager.getInstance().getProfile().verifyOnly = isChecked ? 1 : 0;
            SharedPrefUtils.putIntPref("profile", "set_msg_verified_only", isChecked ? 1 : 0);
            UserActions.setMessageVerifiedOnly(getActivity(), isChecked);
        }
    }

    private void initVerifySwitch() {
        // The state is restored before the listener is attached, so setting it does not count as a
        // user change and send a request.
        verifyMessageSwitch.setChecked(UserDataManager.getInstance().getProfile().verifyOnly > 0);
        bindVerifySwitch();
    }

    private void showFilterMenu() {
        filterMenu.setVisibility(View.VISIBLE);
        // Passing a null listener clears the end listener left by hideFilterMenu; otherwise that
        // listener would set the menu GONE when this show animation ends.
        filterMenu.animate().translationY(AppUtils.dpToPx(60)).setDuration(300).setListener(null).start();
        filterMenuMask.setVisibility(View.VISIBLE);
        filterMenuMask.setAlpha(0f);
        filterMenuMask.animate().alpha(1f).setDuration(300).setListener(null).start();
    }

    private void hideFilterMenu() {
        // Both views stay visible during the 300 ms slide and fade, and each is set GONE only when
        // its own animation ends.
        filterMenu.animate().translationY(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        filterMenu.setVisibility(View.GONE);
                    }
                })
                .start();
        filterMenuMask.animate().alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        filterMenuMask.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void showFilterTipOnce() {
        // A stored flag of 0 means the tip was never shown; writing 1 at once limits it to a
        // single view creation.
        if (SharedPrefUtils.getIntPref("sp_flag", "show_msg_filter_tip") == 0) {
            filterTipFrame.setVisibility(View.VISIBLE);
            SharedPrefUtils.putIntPref("sp_flag", "show_msg_filter_tip", 1);
        }
    }

    // Sends an online status request at most once a minute
    public void requestOnlineStatus() {
        // Example: if the last send was 30 s ago the difference is 30000, not above 60000, so
        // nothing is sent; at 61 s a send is scheduled. The time is saved when scheduling, not
        // when the delayed send runs.
        long lastSendTime = SharedPrefUtils.getLongPref("sp_flag", "last_send_online_req");
        if (System.currentTimeMillis() - lastSendTime > 60000) {
            // The send runs 2 seconds later on the main thread, using whatever connection exists
            // at that moment.
            recyclerView.postDelayed(() -> MessageUtils.sendOnlineStatus(MessageConnection.getInstance().getConnection()), 2000);
            SharedPrefUtils.putLongPref("sp_flag", "last_send_online_req", System.currentTimeMillis());
        }
    }

    public void hideSearchFrame() {
        // The field is null once the view is unbound, so the check covers calls that arrive while
        // no view exists.
        if (searchFrame != null) {
            searchFrame.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_contact_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber, which can happen when the
        // view is recreated while this fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Header state is filled from singletons right away; the list stays empty until the view
        // models are observed in onActivityCreated.
        updateConnStatus(MessageConnection.getInstance().status);
        initRecyclerView();
        updateTopNotification();
        updateBadges();
        addSearchFragment();
        initVerifySwitch();
        showFilterTipOnce();

        // The observer must exist before onActivityCreated calls observeData.
        pagedListObserver = this::submitContacts;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        profileViewModel = ViewModelProviders.of(getActivity()).get(HeadImageViewModel.class);
        badgeViewModel = ViewModelProviders.of(this).get(ContactListViewModel.class);
        observeData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so no event handler that touches views may
        // run after the unregister below.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes the forever observer so the view model stops pushing lists into an adapter whose
        // views are gone.
        badgeViewModel.contacts.removeObserver(pagedListObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewContact(final TapEvent event) {
        // Keep the list pinned to the top only if it is already scrolled there
        if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
            // The 200 ms delay gives the new list time to be applied before scrolling.
            recyclerView.postDelayed(this::scrollToTop, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdate(SelectedContact event) {
        // Without a specific contact or a current list, every row is redrawn; otherwise the row is
        // found with Contact.equals, and a contact not in the loaded list causes no redraw.
        if (event.contact == null || contactAdapter.getCurrentList() == null) {
            contactAdapter.notifyDataSetChanged();
        } else {
            int position = contactAdapter.getCurrentList().indexOf(event.contact);
            if (position != -1) {
                contactAdapter.notifyItemChanged(position);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(ContactHolder holder) {
        Contact contact = holder.contact;
        if (contact != null) {
            // Unlike removeContact, the server request here keeps the chat history.
            deleteContactFromDb(contact);
            sendDeleteRequest(Long.valueOf(holder.contact.uid).toString(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onProcessDelayMessage(ClearEvent event) {
        MessageConnection.getInstance().processDelayedMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreContact(IdHolder holder) {
        Map<String, String> params = new HashMap<>();
        // A positive id asks for a time-based sync from that point; otherwise the page counter is
        // advanced first, e.g. from 1 to 2, and that page is requested.
        if (holder.id > 0) {
            params.put("timepoint", Long.valueOf(holder.id).toString());
        } else {
            params.put("page", Long.valueOf(++pageIndex).toString());
        }
        ThreeJoyApp.getMessageService().syncContacts(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeChange(ErrorEvent event) {
        updateBadges();
        updateTopNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMConnectStatusChange(KindCount event) {
        // The event's kind field carries the new connection status.
        updateConnStatus(event.kind);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(NameHolder holder) {
        // holder.name is parsed as a numeric uid and compared with each loaded contact; only the
        // first match is deleted and blocked, and a uid outside the loaded pages is ignored.
        if (contactAdapter.getCurrentList() != null) {
            for (Contact contact : contactAdapter.getCurrentList()) {
                if (contact.uid == Long.parseLong(holder.name)) {
                    deleteAndBlockContact(contact);
                    break;
                }
            }
        }
    }

    private void deleteAndBlockContact(Contact contact) {
        // Same local delete as deleteContactFromDb, followed by a block request rather than a
        // delete request.
        JoyDBService.getInstance().deleteContact(contact.uid);
        ThreeJoyApp.getMessageService().blockUser(MessageConnection.getInstance().getConnection(), Long.valueOf(contact.uid).toString());
    }

    @OnClick(R.id.contacts_links_like_indicator)
    void onLikeClick(View view) {
        Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
        // Each counter opens the history screen with its own type: 1 for the like label, 2 kiss, 3
        // visit, 4 fav.
        historyIntent.putExtra("type", 1);
        ((BaseActivity) getActivity()).launchIntent(historyIntent);
    }

    @OnClick(R.id.contacts_links_kiss_indicator)
    void onKissClick(View view) {
        Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
        historyIntent.putExtra("type", 2);
        ((BaseActivity) getActivity()).launchIntent(historyIntent);
    }

    @OnClick(R.id.contacts_links_visit_indicator)
    void onVisitorClick(View view) {
        Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
        historyIntent.putExtra("type", 3);
        ((BaseActivity) getActivity()).launchIntent(historyIntent);
    }

    @OnClick(R.id.contacts_links_fav_indicator)
    void onFavClick(View view) {
        Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
        historyIntent.putExtra("type", 4);
        ((BaseActivity) getActivity()).launchIntent(historyIntent);
    }

    /**
     * Opens the user's own center screen for a result with request code 11.
     */
    @OnClick(R.id.contacts_toolbar_avatar)
    void onTopAvatarClick(View view) {
        ((BaseActivity) getActivity()).openActivityForResult(getActivity(), MyCenterActivity.class, 11);
    }

    @OnClick(R.id.contact_notification_indicator)
    void onNotificationClick(View view) {
        ((BaseActivity) getActivity()).openActivity(getActivity(), NotifyListActivity.class);
    }

    @OnClick(R.id.contact_list_filter_bt)
    void onFilterButtonClick() {
        // While hideFilterMenu animates, the menu is still VISIBLE, so a click in that time shows
        // it again.
        if (filterMenu.getVisibility() == View.GONE) {
            showFilterMenu();
        } else {
            hideFilterMenu();
        }
    }

    @OnClick(R.id.contact_list_filter_mask)
    void onFilterMaskClick() {
        hideFilterMenu();
    }

    @OnClick(R.id.contact_list_ft_bt)
    void onSearch(View view) {
        // The pane is hidden again only through hideSearchFrame.
        searchFrame.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.contact_list_filter_tip_bt)
    void onFilterTipClick() {
        filterTipFrame.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume may send an online status request, subject to the one-minute limit.
        requestOnlineStatus();
    }

    /**
     * Caches each row's subviews, found once by id, and the name view's inflated layout width,
     * which every bind restores before clamping.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        TextView indicatorView;
        View vipIcon;
        View blockButton;
        View verifyIcon;
        View deleteButton;
        View itemFrame;
        View onlineIcon;
        int nameWidth;

        ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.contact_item_name);
            messageView = itemView.findViewById(R.id.contact_item_message);
            timeView = itemView.findViewById(R.id.contact_item_time);
            avatarView = itemView.findViewById(R.id.contact_item_avatar);
            indicatorView = itemView.findViewById(R.id.contact_item_indicator);
            onlineIcon = itemView.findViewById(R.id.contact_item_online_icon);
            vipIcon = itemView.findViewById(R.id.contact_item_vip);
            verifyIcon = itemView.findViewById(R.id.contact_item_verify);
            deleteButton = itemView.findViewById(R.id.contact_item_del);
            blockButton = itemView.findViewById(R.id.contact_item_block);
            itemFrame = itemView.findViewById(R.id.contact_item_frame);
            // Read before any bind, so it holds the width from the layout file rather than a
            // clamped one.
            nameWidth = nameView.getLayoutParams().width;
        }
    }

    private class ContactAdapter extends PagedListAdapter<Contact, ContactViewHolder> {
        ContactAdapter() {
            // Rows are matched by uid and treated as unchanged when Contact.equals holds, so an
            // edited contact keeps its row and is only rebound.
            super(new DiffUtil.ItemCallback<Contact>() {
                @Override
                public boolean areItemsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                    return oldItem.uid == newItem.uid;
                }

                @Override
                public boolean areContentsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                    return oldItem.equals(newItem);
                }
            });
        }

        // Limits the name width so it does not overlap the time and VIP icon
        private void adjustNameWidth(Contact contact, ContactViewHolder holder) {
            // The name gets the screen width minus 115 dp, minus 23 dp more for VIP contacts,
            // minus the time label. Example: on a 1080 px screen where 138 dp is 414 px and the
            // time label is 150 px, the limit is 516 px, so a 600 px name is cut to 516 px; a
            // narrower name keeps its width.
            int screenWidth = ScreenUtils.getScreenWidth(getActivity());
            int plusSize = 115;
            if (contact.vipStatus > 0) {
                plusSize += 23;
            }
            screenWidth -= AppUtils.dpToPx(plusSize);
            // Measured widths are used, so this must run after layout; onBindViewHolder posts it
            // for that reason.
            screenWidth -= holder.timeView.getWidth();

            if (holder.nameView.getWidth() > screenWidth) {
                ViewGroup.LayoutParams params = holder.nameView.getLayoutParams();
                params.width = screenWidth;
                holder.nameView.setLayoutParams(params);
            }
        }

        @Override
        @NonNull
        public ContactViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            // The item layout's root must be a SwipeMenuLayout, because onBindViewHolder casts
            // itemView to it.
            @SuppressLint("InflateParams") View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.v_contact_p_item, null);
            return new ContactViewHolder(itemView);
        }

        private void openChat(Contact contact, View view) {
            MessageUtils.openIMActivity((BaseActivity) getActivity(), contact);
        }

        private void onDeleteClick(Contact contact, View view) {
            confirmDelete(contact);
        }

        private void onAvatarClick(Contact contact, View view) {
            // The contact with uid 1 opens no profile; the same uid is shown with the team name
            // string.
            if (contact.uid != 1L) {
                People people = new People(Long.valueOf(contact.uid).toString(), contact.nickname, contact.avatar, 0, contact.gender);
                UserActions.openUserInfo(getActivity(), null, people);
            }
        }

        private void onBlockClick(Contact contact, View view) {
            UserActions.blockUser(getActivity(), Long.valueOf(contact.uid).toString(), true, null);
        }

        @Override
        public void onBindViewHolder(@NonNull final ContactViewHolder holder, int position) {
            final Contact contact = getItem(position);
            // A paged list can hold null placeholders for items not loaded yet; such rows are left
            // unchanged.
            if (contact == null) {
                return;
            }

            // Support users get the bundled round logo and cannot be swiped; others load their
            // avatar, with the default image while loading and on error.
            if (!UserActions.isSupportUser(Long.valueOf(contact.uid).toString(), contact.nickname)) {
                RequestBuilder<Drawable> builder = Glide.with(getActivity())
                        .load(MediaHelper.getMediaUrl(contact.avatar, MediaHelper.AVATAR, Long.valueOf(contact.uid).toString()))
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar);
                builder.into(holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.logo_round);
            }

            ((SwipeMenuLayout) holder.itemView).setSwipeEnable((!UserActions.isSupportUser(Long.valueOf(contact.uid).toString(), contact.nickname)));
            holder.nameView.setText(contact.uid == 1L ? getString(R.string.thirder_team) : contact.nickname);
            holder.nameView.setTextColor(getResources().getColor(contact.vipStatus > 0 ? R.color.vip_text : R.color.black_333333));
            holder.vipIcon.setVisibility(contact.vipStatus > 0 ? View.VISIBLE : View.GONE);
            // Only verifyStatus 4 shows the verified icon.
            holder.verifyIcon.setVisibility(contact.verifyStatus == 4 ? View.VISIBLE : View.GONE);
            // Shows the last message time when present, otherwise the match time.
            holder.timeView.setText(!AppUtils.isEmpty(contact.lastMessageTime) ? DateUtil.formatTimestamp(contact.lastMessageTime) : TimeUtils.formatMatchTime(contact.matchTime));
            // Message previews are hidden unless the user may read them or sent the last message
            if (UserActions.hasVipAccess(contact.uid, contact.nickname) || UserActions.isSelf(contact.lastMessageSender)) {
                // Types 2 and 3 show fixed photo and voice labels; every other type shows the body
                // text.
                switch (contact.lastMessageType) {
                    case 2:
                        holder.messageView.setText(R.string.photo_msg);
                        break;
                    case 3:
                        holder.messageView.setText(getString(R.string.voice_msg));
                        break;
                    default:
                        holder.messageView.setText(contact.lastMessageBody);
                }
                holder.messageView.setTextColor(getResources().getColor(R.color.gray_999999));

            } else {
                // Without access, a nonempty body is replaced by a generic new-message label in
                // the reply color, so its content stays hidden.
                if (!AppUtils.isEmpty(contact.lastMessageBody)) {
                    holder.messageView.setText(R.string.new_message_s);
                    holder.messageView.setTextColor(getResources().getColor(R.color.reply));
                } else {
                    holder.messageView.setText("");
                }
            }

            // A recycled holder may carry a width clamped for another contact, so the original
            // width is restored and adjustNameWidth runs after the next layout pass.
            ViewGroup.LayoutParams nameParams = holder.nameView.getLayoutParams();
            nameParams.width = holder.nameWidth;
            holder.nameView.setLayoutParams(nameParams);
            holder.nameView.post(() -> adjustNameWidth(contact, holder));
            // Listeners are set on every bind so each captures the contact now shown in this row.
            holder.itemFrame.setOnClickListener(view -> openChat(contact, view));
            holder.deleteButton.setOnClickListener(view -> onDeleteClick(contact, view));
            holder.indicatorView.setVisibility(contact.unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 show "99+", e.g. 150; 5 shows "5"; 0 hides the label.
            holder.indicatorView.setText(contact.unreadCount > 99 ? "99+" : Integer.valueOf(contact.unreadCount).toString());
            // Online state is read from UserDataManager at bind time, so it changes on screen only
            // when the row is rebound.
            holder.onlineIcon.setVisibility(UserDataManager.getInstance().isUserOnline(Long.valueOf(contact.uid).toString()) ? View.VISIBLE : View.GONE);
            holder.avatarView.setOnClickListener(view -> onAvatarClick(contact, view));
            holder.blockButton.setOnClickListener(v -> onBlockClick(contact, v));
        }

        @Override
        public void submitList(@Nullable PagedList<Contact> pagedList) {
            // The count is taken before the new list is submitted, so it describes the previous
            // list.
            int size = getItemCount();
            boolean hasItems = size > 0;
            // Fixed size is turned on only when the previous list already had rows.
            recyclerView.setHasFixedSize(hasItems);

            super.submitList(pagedList);
            // On the first load, process messages that were held back
            if (!hasItems) {
                // Posted whenever the previous list was empty, not only on the first load;
                // onProcessDelayMessage receives it.
                EventBus.getDefault().post(new ClearEvent());
            }
        }
    }
}
