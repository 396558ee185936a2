/*
 * Swipe-matching screen. Once location permission is held, it shows a pulsing search overlay,
 * posts the last known location and the saved match filter to "match/play", and turns the returned
 * people into a card stack. peopleList and cardAdapter are shared by loadMatches and the card
 * listener: a full load replaces both, and swipes near the end append new people without
 * duplicates. Likes count toward a play limit that can open the VIP page or an album prompt, and
 * an empty stack starts a new search. infoLayout hosts the searching, no-data and no-location
 * overlays, with at most one search animation running.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.GlobalDef;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.NameHolder;
import com.alnenia.hookup.threejoy.event.UrlHolder;
import com.alnenia.hookup.threejoy.location.LocationService;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.FilterSettingActivity;
import com.alnenia.hookup.threejoy.view.widget.card.CardAdapter;
import com.alnenia.hookup.threejoy.view.widget.card.CardEventListener;
import com.alnenia.hookup.threejoy.view.widget.card.CardLayout;
import com.alnenia.hookup.threejoy.view.widget.card.PlayCard;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SquareFragment extends Fragment {

    private Unbinder unbinder;
    private CardAdapter cardAdapter;
    private CardEventListener cardEventListener;
    /**
     * Holds the people in card order. onCardSwiped looks up people here by card index, so this
     * list must grow in step with cardAdapter.
     */
    private ArrayList<People> peopleList = new ArrayList<>();
    /**
     * The running pulse animation, or null. Each overlay change and onDestroyView cancels it.
     */
    private AnimatorSet searchAnimator;

    @BindView(R.id.square_info_frame)
    RelativeLayout infoLayout;

    @BindView(R.id.square_card_view)
    CardLayout cardQueueView;

    @BindView(R.id.square_action_frame)
    View matchActionFrame;

    private void hideInfoFrame() {
        cancelSearchAnimator();
        infoLayout.setVisibility(View.GONE);
        infoLayout.removeAllViews();
    }

    private void cancelSearchAnimator() {
        if (searchAnimator != null) {
            searchAnimator.cancel();
            searchAnimator = null;
        }
    }

    /**
     * The retry button opens the match filter rather than reloading. A new search starts when
     * onFilterSelected receives the filter result.
     */
    private void showNoDataView() {
        cancelSearchAnimator();
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.v_square_no_data, null);
        infoLayout.addView(contentView);

        View retryView = contentView.findViewById(R.id.square_no_data_retry_button);
        retryView.setOnClickListener((view) -> openFilter(view));

    }

    /**
     * Uses the same overlay pattern, but its retry button opens the system location settings.
     */
    private void showNoLocationView() {
        cancelSearchAnimator();
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.v_square_no_loc, null);
        infoLayout.addView(contentView);

        View retryView = contentView.findViewById(R.id.square_no_data_retry_button);
        retryView.setOnClickListener(view -> openLocationSettings(view));
    }

    private void showSearchingView() {
        cancelSearchAnimator();
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.v_square_searching, null);
        infoLayout.addView(contentView);

        ImageView imageView = contentView.findViewById(R.id.square_search_image);
        Profile profile = UserDataManager.getInstance().getProfile();
        Glide.with(this)
                .load(MediaHelper.getMediaUrl(profile.getWrappedHeadImage(), MediaHelper.AVATAR, profile.getId()))
                .circleCrop().into(imageView);

        View animView = contentView.findViewById(R.id.square_searching_anim_frame);

        // All three animators share a 2000 ms infinite RESTART cycle. The frame grows to 3x while
        // fading to transparent, then snaps back, and this repeats until it is cancelled.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 3.0f);
        scaleX.setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 3.0f);
        scaleY.setDuration(2000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(animView, "alpha", 0.0f);
        alpha.setDuration(2000);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.RESTART);


        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.start();
        searchAnimator = set;
    }

    private void checkPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            showSearch();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.square_no_data_location_tip),
                    GlobalDef.REQ_PERM_LOCATION, perms);
        }
    }

    /**
     * When add is false, a full load replaces the whole stack; when add is true, new people are
     * appended to the current one. Both modes ask for 30 people.
     */
    private void loadMatches(boolean add) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserDataManager.getInstance().getProfile().getId());
        params.put("num", "30");
        Location location = LocationService.getInstance().getLastLocation();

        // With no last known location, nothing is sent and the no-location overlay is shown, in
        // either mode.
        if (location != null) {
            params.put("lx", Double.valueOf(location.getLongitude()).toString());
            params.put("ly", Double.valueOf(location.getLatitude()).toString());
            Filter filter = UserDataManager.getInstance().getFilter("match_Filter");
            Filter.fillRequestParams(filter, params);
            // type is "2" when the filter wrote a country or city parameter, and "1" otherwise;
            // for example, a filter that adds only other keys sends type 1.
            params.put("type", params.containsKey("country") || params.containsKey("city") ? "2" : "1");

            NetworkApi.getInstance().postForm(getActivity(), "match/play", params,
                    new NetworkApi.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            JSONArray matchArray = object.optJSONArray("match");
                            // unbind nulls infoLayout, so a response that arrives after the view
                            // is destroyed is dropped here.
                            if (infoLayout == null) {
                                return;
                            }

                            // An empty or missing match array shows the no-data overlay even for
                            // an append request.
                            if (AppUtils.isEmpty(matchArray)) {
                                showNoDataView();
                            } else {
                                int limit = object.optInt("limit", 0);
                                if (limit == 1 && !UserDataManager.getInstance().getProfile().isVip()) { // match play limit reached
                                    UserActions.resetMatchPlayLimit();
                                }

                                ArrayList<People> result = new ArrayList<>();

                                for (int i = 0; i < matchArray.length(); i++) {
                                    JSONObject personJson = matchArray.optJSONObject(i);
                                    People people = People.fromJSON(personJson);
                                    // Append mode skips anyone peopleList already contains, as
                                    // decided by People.equals. Each new person goes into both the
                                    // list and the live adapter, which keeps their indexes
                                    // aligned.
                                    if (add) {
                                        if (!peopleList.contains(people)) {
                                            peopleList.add(people);
                                            cardAdapter.add(people);
                                        }
                                    } else {
                                        result.add(people);
                                    }
                                }

                                // isAdded skips showing cards if the fragment was detached while
                                // the request was in flight.
                                if (!add && isAdded()) {
                                    hideInfoFrame();
                                    showCards(result);
                                }
                            }
                        }

                        @Override
                        public void onError(JSONObject error) {
                            Log.e("quick_match_search", error.toString());
                            // Only a failed full load clears the stack and shows the no-data
                            // overlay; a failed append keeps the cards on screen. matchActionFrame
                            // is null once the view is unbound.
                            if (!add && matchActionFrame != null) {
                                clearCards();
                                showNoDataView();
                            }
                        }
                    }, false);
        } else {
            showNoLocationView();
        }
    }

    /**
     * Creates a fresh adapter and takes result as the new peopleList, so card indexes and list
     * indexes both start at 0.
     */
    private void showCards(ArrayList<People> result) {
        cardAdapter = new CardAdapter(getActivity(), R.id.square_card_view);
        peopleList = result;

        for (People people : peopleList) {
            cardAdapter.add(people);
        }

        cardQueueView.setAdapter(cardAdapter);
        cardQueueView.setCardEventListener(cardEventListener);

        // The hints run after 1000 ms and 1200 ms. Their runnables check cardQueueView because the
        // view may be unbound by then.
        cardQueueView.postDelayed(() -> startCardHint(), 1000);
        cardQueueView.postDelayed(() -> startSwipeHint(), 1200);

    }

    private void startCardHint() {
        if (cardQueueView == null) {
            return;
        }
        cardQueueView.animateCardsIn();

    }

    private void startSwipeHint() {
        if (cardQueueView == null) {
            return;
        }
        cardQueueView.updateNameWidths();
    }

    private void passCard(){
        if (cardQueueView == null) {
            return;
        }
        swipeCard(false);
    }

    @OnClick(R.id.square_like)
    void onLikeButtonClick(View view) {
        swipeCard(true);
    }


    @OnClick(R.id.square_pass)
    void onPassButtonClick(View view) {
        swipeCard(false);
    }


    @AfterPermissionGranted(GlobalDef.REQ_PERM_LOCATION)
    private void showSearch() {
        showSearchingView();
        loadMatches(false);
    }

    /**
     * The chosen filter is not read here. A search restarts when onFilterSelected receives a
     * UrlHolder carrying "match_Filter".
     */
    private void openFilter(View view) {
        Intent intent = new Intent(getActivity(), FilterSettingActivity.class);
        intent.putExtra("type", "match_Filter");
        ((BaseActivity) getActivity()).launchIntentForResult(intent, 2);
    }

    private void openLocationSettings(View view) {
        UserActions.openLocationSettings(getActivity());
    }

    /**
     * Only likes are gated: once the play limit is reached, the VIP purchase page opens instead of
     * a swipe. A pass always swipes.
     */
    private void swipeCard(boolean like) {
        if (like && UserActions.isPlayLimitReached()) {
            UserActions.openVipPurchasePage((BaseActivity) getActivity(), 4);
        } else {
            cardQueueView.swipeTopCard(like);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSelected(UrlHolder event) {
        if ("match_Filter".equals(event.url)) {
            showSearch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlock(NameHolder event) {
        // If the person just blocked is on the top card, that card is passed 1000 ms later;
        // passCard checks again whether the view still exists.
        PlayCard card = cardQueueView.getTopCard();
        if (card != null && card.getContent() != null && AppUtils.isEqualSafe(event.name, card.getContent().getId())) {
            cardQueueView.postDelayed(() -> passCard(), 1000);
        }
    }

    /**
     * Receives card-stack events. It is created in onCreateView and attached to each new stack in
     * showCards.
     */
    private class CardListener implements CardEventListener {

        private void onSendMessageClick(People people, PopupWindow w, View v) {
            if (v.getId() == R.id.match_success_send_message) {
                // Long.parseLong needs a numeric person id and throws NumberFormatException
                // otherwise.
                Contact one = new Contact(Long.parseLong(people.getId()), people.getNickname(), people.getHeadImage(), people.getGender(), people.isVip() ? 1 : 0);
                MessageUtils.openIMActivity((BaseActivity) getActivity(), one);
            }
        }

        private void showMatchDialog(People people) {
            DialogUtils.showMatchDialog(getActivity(), people,
                    (w, v) -> onSendMessageClick(people, w, v));

        }

        @Override
        public void onCardSwiped(int index, boolean selected) {
            People people = peopleList.get(index);

            UserActions.matchAction(getActivity(), people, selected,
                    () -> showMatchDialog(people));

            if (selected) {
                UserActions.incrementMatchPlayCount();
                checkAlbumPrompt();
            }

            // Prefetches once 8 or fewer cards remain after this one. With 30 people, swiping
            // index 22 or any later card requests more, and each of those swipes sends another
            // request.
            if (index >= peopleList.size() - 4 - 4) {
                loadMatches(true);
            }
        }

        /**
         * Clearing the list and calling showSearch rebuilds the stack from a fresh full load.
         */
        @Override
        public void onNoMoreCards() {
            if (peopleList != null) {
                peopleList.clear();
            }
            showSearch();

        }

        /**
         * The cards are raised above the action buttons while being dragged, and the button frame
         * is raised again on release.
         */
        @Override
        public void onTouchDown() {
            cardQueueView.bringToFront();
        }

        @Override
        public void onTouchUp() {
            matchActionFrame.bringToFront();
        }

    }

    private void clearCards() {
        peopleList.clear();
        if (cardAdapter != null) {
            cardAdapter.clear();
        }
        if (cardQueueView != null && cardQueueView.getChildCount() > 0) {
            cardQueueView.removeAllViews();
        }
    }

    /**
     * The prompt fires only on exactly the 10th counted like, and only when the album has fewer
     * than 3 images.
     */
    private void checkAlbumPrompt() {
        if (UserActions.getMatchPlayCount() == 10
                && UserDataManager.getInstance().getProfile().getUserAlbumImageList().size() < 3) {
            DialogUtils.showAlbumCompleteDialog(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_square, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The listener has to exist before checkPermission runs, because that call can start a
        // load that ends in showCards.
        cardEventListener = new CardListener();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        checkPermission();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator is cancelled before unbinding because it animates a view inside infoLayout.
        cancelSearchAnimator();
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
