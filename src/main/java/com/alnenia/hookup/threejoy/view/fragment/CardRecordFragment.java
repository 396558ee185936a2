/*
 * Shows a server-side list of people as swipeable cards and fetches it ten records at a time from
 * the service named in the fragment's arguments. onCreateView turns the arguments into request
 * parameters, sets up the pager and the empty-state view, then loads page 1. Each loadPage
 * response is appended to peopleList, which the inner adapter reads directly. onPageSelected
 * requests the next page when the user nears the end. When the list needs membership and the
 * viewer is not VIP, cards are blurred and taps lead to the purchase page instead of the profile.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.CountHolder;
import com.alnenia.hookup.threejoy.event.PositionHolder;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.image.BlurTransformation;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.DotIndicator;
import com.alnenia.hookup.threejoy.view.widget.LoadingImageView;
import com.alnenia.hookup.threejoy.view.widget.pager.ScalePageTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardRecordFragment extends Fragment {
    /**
     * Tip text for the overlay; it falls back to the upgrade prompt when the arguments omit
     * "mask_tip".
     */
    private String maskTip;
    /**
     * Format string for the overlay title; updateViews fills it with the total count.
     */
    private int maskTitleRes;

    @BindView(R.id.track_list_pv)
    ViewPager cardPager;

    @BindView(R.id.track_list_no_data)
    LinearLayout noDataView;

    @BindView(R.id.track_list_no_data_reason)
    TextView noDataReason;

    @BindView(R.id.track_list_no_data_icon)
    ImageView noDataIconView;

    @BindView(R.id.track_list_no_data_try_again)
    TextView retryButton;

    @BindView(R.id.track_list_mask_title)
    TextView maskTitleView;

    @BindView(R.id.track_list_mask_tip)
    TextView maskTipView;

    @BindView(R.id.track_list_mask_upgrade)
    View upgradeButton;

    @BindView(R.id.track_list_say_hi)
    View chatButton;

    /**
     * Service passed to NetworkApi.postForm on every page request.
     */
    private String serviceName;
    /**
     * Value of the "type" request parameter, used with serviceName to pick the badge to clear.
     */
    private String recordType;

    /**
     * Form sent on every request: all entries of the "params" argument bundle plus "per_page" and
     * "page", which loadPage overwrites each time.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Only a positive value clears a badge in showRecordHint.
     */
    private int badgeType;
    private int noDataReasonDesc;
    private int noDataIconRes;
    /**
     * Chooses what the empty-state button does: 0 hides it, 1 opens MyCenterActivity, 2 closes the
     * host activity, and any other value reloads.
     */
    private int noDataAction;
    private int noDataButtonTextRes;
    /**
     * Combined with a non-VIP viewer, this switches on locked mode: blurred cards, the upgrade
     * button and the purchase page.
     */
    private boolean needMembership = false;

    /**
     * Last page selected in the pager; onSayHi uses it as an index into peopleList.
     */
    private int currentPosition;
    /**
     * Number of the last page requested. It is raised before each request and lowered again when a
     * later page comes back empty or fails.
     */
    private int pageNumber;
    /**
     * Server-reported total; paging stops once peopleList holds at least this many.
     */
    private int totalCount;
    /**
     * Shared with CardPagerAdapter. It is only ever appended to, so card positions stay stable
     * across loads.
     */
    private List<People> peopleList = new ArrayList<>();

    private CardPagerAdapter cardAdapter;

    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_record_list_new, container, false);
        // The check keeps a re-created view from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Views must be bound before initPager and updateNoDataView touch them.
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            serviceName = getArguments().getString("service");
            needMembership = getArguments().getBoolean("need_membership", false);
            noDataIconRes = getArguments().getInt("no_data_icon", R.drawable.no_kiss);
            noDataReasonDesc = getArguments().getInt("no_data_tip", R.string.no_kiss_me);
            noDataButtonTextRes = getArguments().getInt("no_data_but_text", 0);
            noDataAction = getArguments().getInt("no_data_action", 0);
            maskTip = getArguments().getString("mask_tip", getString(R.string.upgrade_to_see_like_you));
            maskTitleRes = getArguments().getInt("mask_title_id", R.string.you_have_admirers);

            final Bundle bundle = getArguments().getBundle("params");
            if (bundle != null && bundle.size() > 0) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    if ("type".equals(key)) {
                        recordType = (String) bundle.get(key);
                    }
                    // Every entry, including "type", is sent to the server as a string.
                    requestParams.put(key, bundle.get(key).toString());
                }
            }

            // Without arguments badgeType stays 0, so showRecordHint never clears a badge.
            badgeType = UserActions.listTypeOf(serviceName, recordType);
        }

        // initPager has to create cardAdapter before loadPage's callback calls
        // notifyDataSetChanged on it.
        initPager();
        updateNoDataView();
        loadPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is cleared each time the list is shown again.
        showRecordHint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(RefreshEvent event) {
        boolean isVip = UserDataManager.getInstance().getProfile().isVip();
    }

    private void showRecordHint() {
        if (badgeType > 0) {
            UserActions.clearBadge(getActivity(), badgeType);
        }
    }

    private void updateNoDataView() {
        noDataIconView.setImageResource(noDataIconRes);
        noDataReason.setText(noDataReasonDesc);
        retryButton.setVisibility(noDataAction == 0 ? View.GONE : View.VISIBLE);
        // A value of 0 keeps the button text from the layout.
        if (noDataButtonTextRes != 0) {
            retryButton.setText(noDataButtonTextRes);
        }
    }

    private void loadPage() {
        // Raising the number first makes the first call ask for page 1; after pages 1 and 2 it
        // asks for page 3.
        pageNumber++;
        requestParams.put("per_page", "10");
        requestParams.put("page", Integer.valueOf(pageNumber).toString());
        NetworkApi.getInstance().postForm(getActivity(), serviceName, requestParams, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // optInt gives 0 when "count" is missing, which stops further paging.
                totalCount = result.optInt("count");
                JSONArray array = result.optJSONArray("result");
                if (!AppUtils.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Null or empty entries are skipped, so the list can be shorter than the
                        // page.
                        if (!AppUtils.isEmpty(item)) {
                            peopleList.add(People.fromJSON(item));
                        }
                    }
                }
                // The views are null after onDestroyView unbinds them, so a late response changes
                // only the data.
                if (cardPager != null) {
                    // Only the first page rebuilds the overlay title and buttons.
                    updateViews(pageNumber == 1);
                }
                // An empty page does not count as loaded
                if ((array == null || array.length() == 0) && pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onError(JSONObject result) {
                if (cardPager == null) {
                    return;
                }
                // Rolling back a failed page makes the next loadPage ask for the same page
                // again.
                if (pageNumber > 0) {
                    pageNumber--;
                }
                // false leaves the overlay as it is but still refreshes the cards and the
                // empty-state view.
                updateViews(false);
                ScreenUtils.showError(result, R.string.network_error);
            }
        }, pageNumber == 1);
    }

    private void updateViews(boolean isNewQuery) {
        // notifyDataSetChanged makes the pager ask getItemPosition about every live card.
        cardAdapter.notifyDataSetChanged();

        noDataView.setVisibility(peopleList.size() > 0 ? View.GONE : View.VISIBLE);

        if (isNewQuery) {
            String countText;
            // For example, a count of 150 shows "100+" and 42 shows "42".
            if (totalCount > 100) {
                countText = "100+";
            } else {
                countText = Integer.valueOf(totalCount).toString();
            }
            String title = getString(maskTitleRes, countText);
            // indexOf colors the first place the count text appears. If it is not found, start is
            // -1, setSpan throws, and the title shows without color.
            int start = title.indexOf(countText);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            try {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, start + countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException ie) {
                Log.e("History", "Render vip mask error", ie);
            }

            maskTitleView.setText(spannableStringBuilder);

            // Locked mode swaps the chat button for the upgrade button and uses the membership
            // tip.
            boolean showUpgrade = needMembership && !UserDataManager.getInstance().getProfile().isVip();
            chatButton.setVisibility(showUpgrade ? View.GONE : View.VISIBLE);
            upgradeButton.setVisibility(showUpgrade ? View.VISIBLE : View.GONE);
            maskTipView.setText(showUpgrade ? maskTip : getString(R.string.talk_and_get));
        }
    }

    @OnClick(R.id.track_list_no_data_try_again)
    void onNoDataRetry(View view) {
        // The binding calls this and then onRetryAction on the same click, so the noDataAction
        // branch still runs after the profile editor opens.
        if (noDataButtonTextRes == R.string.edit_profile) {
            ((BaseActivity) getActivity()).openActivity(getActivity(), ProfileModifyActivity.class);
        }
    }

    @OnClick(R.id.track_list_no_data_try_again)
    void onRetryAction(View view) {
        switch (noDataAction) {
            case 1:
                ((BaseActivity) getActivity()).openActivity(getActivity(), MyCenterActivity.class);
                break;
            case 2:
                // Closes the host, then posts CountHolder(0) and PositionHolder(1) for other
                // subscribers.
                getActivity().finish();
                EventBus.getDefault().post(new CountHolder(0));
                EventBus.getDefault().post(new PositionHolder(1));
                break;
            default:
                // The empty view is hidden before reloading. After a failure pageNumber was rolled
                // back, so the same page is requested again.
                noDataView.setVisibility(View.GONE);
                cardPager.setVisibility(View.VISIBLE);
                loadPage();
                break;
        }
    }

    private void initPager() {
        // Keeps up to three cards on each side of the current one, so more views stay attached
        // before destroyItem recycles them.
        cardPager.setOffscreenPageLimit(3);
        cardPager.setPageTransformer(false, new ScalePageTransformer(0.95f));
        cardPager.setPageMargin(AppUtils.dpToPx(15.0F));

        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Stops paging once everything is loaded; for example, 30 loaded of 30 never
                // requests more.
                if (totalCount <= peopleList.size()) {
                    return;
                }

                // Selecting the second-to-last card triggers the next page: with 10 loaded,
                // position 8 requests page 2. Lists of 5 or fewer never page from here.
                if (peopleList.size() > 5 && position == peopleList.size() - 2) {
                    loadPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cardAdapter = new CardPagerAdapter();
        cardPager.setAdapter(cardAdapter);
    }

    @OnClick(R.id.track_list_say_hi)
    void onSayHi(View view) {
        // Guards an empty list or a position that is no longer valid.
        if (currentPosition < 0 || currentPosition >= peopleList.size()) {
            return;
        }

        final People profile = peopleList.get(currentPosition);
        // Opens the chat screen for the card on screen. The id is parsed as a long and VIP status
        // is passed as 1 or 0.
        MessageUtils.openIMActivity((BaseActivity) getActivity(),
                new Contact(Long.parseLong(profile.getId()), profile.getNickname(), profile.getHeadImage(),
                        profile.getGender(), profile.isVip() ? 1 : 0));
    }

    @OnClick(R.id.track_list_mask_upgrade)
    void onUpgrade(View view) {
        UserActions.openVipPurchasePage((BaseActivity) getActivity(), 3);
    }

    @SuppressLint("ClickableViewAccessibility")
    private class CardPagerAdapter extends PagerAdapter {
        /**
         * Views returned by destroyItem, reused by instantiateItem before any new view is
         * inflated.
         */
        private LinkedList<View> recycledViews = new LinkedList<>();

        @Override
        public int getCount() {
            return peopleList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Items are CardViewHolder objects, so a page is matched through the holder's view.
            return view == ((CardViewHolder) o).view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A card is rebuilt (POSITION_NONE) when the list is empty, when its view is already
            // queued for reuse, or when its person is no longer in peopleList. Otherwise it stays
            // in place.
            if (getCount() == 0 ||
                    recycledViews.contains(((CardViewHolder) object).view) || !peopleList.contains(((CardViewHolder) object).people)) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView;
            CardViewHolder viewHolder;
            // A new card is inflated only when no view is queued. The holder is kept in the tag,
            // so a reused view gets its child references back without new lookups.
            if (recycledViews.size() == 0) {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.v_record_card, null);

                viewHolder = new CardViewHolder();
                viewHolder.view = itemView;
                viewHolder.nicknameView = itemView.findViewById(R.id.card_nickname);
                viewHolder.ageGenderView = itemView.findViewById(R.id.card_age_gender);
                viewHolder.distanceView = itemView.findViewById(R.id.card_distance);
                viewHolder.imageView = itemView.findViewById(R.id.card_image);
                viewHolder.vipIconView = itemView.findViewById(R.id.card_vip);
                viewHolder.verifyIconView = itemView.findViewById(R.id.card_verify_logo);
                viewHolder.albumIndicator = itemView.findViewById(R.id.card_album_indicator);
                viewHolder.introView = itemView.findViewById(R.id.card_intro);

                itemView.setTag(viewHolder);
            } else {
                itemView = recycledViews.removeFirst();
                viewHolder = (CardViewHolder) itemView.getTag();
            }

            People profile = peopleList.get(position);
            // Locked mode is computed each time a card is bound, so the viewer's VIP status at
            // bind time decides blurring.
            boolean showLocked = needMembership && !UserDataManager.getInstance().getProfile().isVip();

            viewHolder.nicknameView.setText(profile.getNickname());
            viewHolder.vipIconView.setVisibility(profile.isVip() ? View.VISIBLE : View.GONE);
            viewHolder.verifyIconView.setVisibility(profile.isVerified() ? View.VISIBLE : View.GONE);
            viewHolder.ageGenderView.setText(ProfileUtils.formatFullSummary(profile));
            // Locked cards get blur plus rounded corners; the others get rounded corners only.
            viewHolder.imageView.loadImageWithPlaceholder(
                    MediaHelper.getMediaUrl(profile.getHeadImage(), MediaHelper.AVATAR, profile.getId()),
                    R.drawable.image_gray_c15,
                    new RequestOptions()
                            .skipMemoryCache(true)
                            .priority(Priority.HIGH)
                            .apply(RequestOptions.bitmapTransform(
                                    showLocked ?
                                            new MultiTransformation<>(
                                                    new BlurTransformation(getContext(), 40, 4),
                                                    new RoundedCornersTransform(15.0F)
                                            ) :
                                            new RoundedCornersTransform(15.0F)
                            )));

            // The distance shows only for values strictly between 0 and 200, so 0 or 250 leaves
            // the field blank.
            viewHolder.distanceView.setText(
                    profile.getDistance() > 0 && profile.getDistance() < 200 ? AppUtils.formatKmAway(profile.getDistance()) : "");

            // getItemPosition checks this reference against peopleList.
            viewHolder.people = profile;

            // Without album images, or in locked mode, the whole card is a single tap target and
            // touches are not passed on.
            if (AppUtils.isEmpty(profile.getUserAlbumImageList()) || showLocked) {
                viewHolder.albumIndicator.setVisibility(View.GONE);
                itemView.setOnTouchListener((view, event) -> {
                    handleCardTouch(showLocked, profile, view, event);
                    return true;
                });
            } else {
                // The head image comes first, so the indicator count is one plus the album size.
                List<String> imageList = new ArrayList<>();
                imageList.add(profile.getHeadImage());
                imageList.addAll(profile.getUserAlbumImageList());

                viewHolder.albumIndicator.setVisibility(View.VISIBLE);
                viewHolder.albumIndicator.setCount(imageList.size());
                // A new listener is made on each bind, so a reused view starts again at the first
                // image.
                itemView.setOnTouchListener(new AlbumTouchListener((BaseActivity) getActivity(), itemView, viewHolder.imageView, viewHolder.albumIndicator, profile));

                // Shows the intro on the first album card only; the flag is then set, so later
                // cards hide it.
                boolean showTip = SharedPrefUtils.getIntPref("sp_flag", "show_track_card_op_tip") > 0;
                viewHolder.introView.setVisibility(showTip ? View.GONE : View.VISIBLE);
                if (!showTip) {
                    viewHolder.introView.setOnClickListener((view) -> view.setVisibility(View.GONE));
                    SharedPrefUtils.putIntPref("sp_flag", "show_track_card_op_tip", 1);
                }
            }

            // The holder, not the view, is returned as the page key used by isViewFromObject and
            // destroyItem.
            container.addView(itemView);
            return viewHolder;
        }

        /**
         * Acts only on ACTION_UP. The calling lambda returns true itself, so this result is not
         * used.
         */
        private boolean handleCardTouch(boolean showLocked, People profile, View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (showLocked) {
                    UserActions.openVipPurchasePage((BaseActivity) getActivity(), 3);
                } else {
                    UserActions.openUserInfo(getActivity(), null, profile);
                }
            }

            return true;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = ((CardViewHolder) object).view;
            container.removeView(view);
            // The detached view is queued so a later instantiateItem can reuse it.
            recycledViews.add(view);
        }
    }

    /**
     * Arguments read in onCreateView: "service", "params", "need_membership", "no_data_icon",
     * "no_data_tip", "no_data_but_text", "no_data_action", "mask_tip" and "mask_title_id".
     */
    public static CardRecordFragment newInstance(Bundle args) {
        CardRecordFragment fragment = new CardRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Child views of one card, plus the person it is showing, for reuse and for the
     * getItemPosition check.
     */
    private static class CardViewHolder {
        View view;
        TextView nicknameView;
        TextView ageGenderView;
        TextView distanceView;
        DotIndicator albumIndicator;
        LoadingImageView imageView;
        ImageView vipIconView;
        ImageView verifyIconView;
        View introView;
        People people;
    }

    /**
     * Steps through one card's head image and album images in place. albumIndex starts at 0 and
     * stays between 0 and the last URL.
     */
    private static class AlbumTouchListener implements View.OnTouchListener {
        int albumIndex;
        BaseActivity activity;
        View cardView;
        LoadingImageView cardImageView;
        DotIndicator indicator;
        People people;
        List<String> albumUrls = new ArrayList<String>();

        AlbumTouchListener(BaseActivity activity, View cardView, LoadingImageView imageView, DotIndicator indicator, People people) {
            this.activity = activity;
            this.cardView = cardView;
            this.cardImageView = imageView;
            this.indicator = indicator;
            this.people = people;
            // This order matches the indicator count set in instantiateItem.
            this.albumUrls.add(people.getHeadImage());
            this.albumUrls.addAll(people.getUserAlbumImageList());
        }

        private void showAlbumImage() {
            // An index outside the list is logged instead of crashing the touch handler.
            try {
                cardImageView.loadImageWithPlaceholder(MediaHelper.getMediaUrl(albumUrls.get(albumIndex), MediaHelper.AVATAR, people.getId()),
                        R.drawable.image_gray_c15,
                        new RequestOptions()
                                .skipMemoryCache(true)
                                .priority(Priority.HIGH)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(15.0F))));
                indicator.setCurrentPosition(albumIndex);
            } catch (IndexOutOfBoundsException e) {
                Log.e("CardPage", "Show album navigation error", e);
            }
        }

        private void switchAlbumPage(boolean forward) {
            // Stops at either end with no wrap-around: with 3 URLs, the index never goes below 0
            // or above 2.
            if (forward && albumIndex < albumUrls.size() - 1) {
                albumIndex++;
                showAlbumImage();
            } else if (!forward && albumIndex > 0) {
                albumIndex--;
                showAlbumImage();
            }
        }

        // Taps in the upper three quarters page through the album, taps below open the profile
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            // Integer division sets the limits: on a 600x800 card, an up at (450,300) goes
            // forward, (100,300) goes back, and y 700 (not below 600) opens the profile.
            final int cardWidth = cardView.getWidth();
            final int cardHeight = cardView.getHeight();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (x > cardWidth / 2 && y < cardHeight / 4 * 3) {
                    switchAlbumPage(true);
                } else if (x < cardWidth / 2 && y < cardHeight / 4 * 3) {
                    switchAlbumPage(false);
                } else {
                    UserActions.openUserInfo(activity, null, people);
                }
            }
            // Every event is consumed, so the card handles the whole gesture itself.
            return true;
        }
    }
}
