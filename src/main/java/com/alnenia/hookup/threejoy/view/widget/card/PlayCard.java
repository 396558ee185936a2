/*
 * Renders one profile card. initViews inflates the card layout into this view and finds its
 * children, and setContent fills them from a People record. When the profile has album images, the
 * head image and the album images form one list; switchAlbumPhoto steps through it and
 * loadAlbumImage shows the current entry. A one-time intro overlay can also appear.
 * adjustImageHeight and adjustNameWidth read measured sizes, so CardLayout posts them to run after
 * layout, and setIconAlpha with the icon getters lets the container fade the like and pass markers
 * during a drag.
 */
package com.alnenia.hookup.threejoy.view.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.DotIndicator;
import com.alnenia.hookup.threejoy.view.widget.LoadingImageView;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayCard extends LinearLayout {
    private TextView nicknameView;
    private TextView distanceView;
    private LoadingImageView imageView;

    /**
     * Set by setContent. adjustNameWidth and loadAlbumImage read it, so they need setContent to
     * run first.
     */
    private People content;

    private DotIndicator albumIndicator;
    /**
     * Position in imageUrls of the image shown. It starts at 0, the head image.
     */
    private int albumIndex;
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Found only when setContent sees album images, and null otherwise.
     */
    private View introView;

    private ImageView likeIcon;
    private ImageView passIcon;

    public PlayCard(Context context) {
        super(context);
        initViews(context);
    }

    public PlayCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Passing attachToRoot as true makes the inflated children direct children of this
     * LinearLayout, so findViewById on this view finds them.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_play_card, this, true);

        ButterKnife.bind(this);

        this.nicknameView = findViewById(R.id.card_nickname);
        this.distanceView = findViewById(R.id.card_distance);
        this.imageView = findViewById(R.id.card_image);
        this.likeIcon = findViewById(R.id.card_like_icon);
        this.passIcon = findViewById(R.id.card_pass_icon);
    }

    /**
     * Checks the signed-in user's profile from UserDataManager, not the card's. A non-VIP viewer
     * goes to the purchase page, and a VIP viewer sees the VIP mark dialog.
     */
    private void onVipClick(View view) {
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            UserActions.openVipPurchase((BaseActivity)getContext());
        } else {
            DialogUtils.showMarkDialog(getContext(), R.drawable.ic_vip, R.string.vip_mark);
        }
    }

    /**
     * Also checks the signed-in user: if they still need verification they get the intro dialog,
     * otherwise the verification mark dialog.
     */
    private void onVerifyClick(View view) {
        if (UserDataManager.getInstance().getProfile().isNeedVerified()) {
            DialogUtils.showVerifyIntroDialog(getContext());
        } else {
            DialogUtils.showMarkDialog(getContext(), R.drawable.ic_verify, R.string.verification_mark);
        }
    }

    private void onIntroClick(View v) {
        introView.setVisibility(View.GONE);
    }

    /**
     * Loads the URL at albumIndex with rounded corners, skipping the memory cache, and moves the
     * dot indicator to match. Any exception, such as an empty list, is logged rather than thrown.
     */
    private void loadAlbumImage() {
        try {
            String url = imageUrls.get(albumIndex);
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true).priority(Priority.HIGH)
                    .transform(new RoundedCornersTransform(10.0F));

            String imageUrl = MediaHelper.getMediaUrl(url, MediaHelper.AVATAR,
                    this.content.getId());
            imageView.loadImageWithPlaceholder(imageUrl, R.drawable.image_gray_c15, options);
            albumIndicator.setCurrentPosition(albumIndex);
        } catch (Exception e) {
            Log.e("Card", "Show album picture error", e);
        }
    }

    /**
     * Sets the intro overlay's height to the image's unconstrained measured height so the overlay
     * covers the image. Does nothing when there is no overlay or it is hidden.
     */
    public void adjustImageHeight() {
        if (this.introView == null || this.introView.getVisibility() != VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams params = this.introView.getLayoutParams();
        imageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        Log.i("CardV", "image height: " + imageView.getMeasuredHeight());
        params.height = imageView.getMeasuredHeight();
        this.introView.setLayoutParams(params);
    }

    public People getContent() {
        return content;
    }

    public ImageView getLikeIcon() {
        return likeIcon;
    }

    public ImageView getPassIcon() {
        return passIcon;
    }

    /**
     * The nickname may use the screen width minus the distance label and a reserve of 105 dp, plus
     * 35 dp for the VIP badge and 25 dp for the verified badge. For example, on a 1080 px screen,
     * with a reserve that comes to 495 px and a 150 px distance label, the limit is 435 px, so a
     * 500 px name is clamped to 435.
     */
    public void adjustNameWidth() {
        int width = nicknameView.getMeasuredWidth();
        int maxWidth = ScreenUtils.getScreenWidth(getContext());

        int otherWidth = 105;
        if (this.content.isVip()) {
            otherWidth += 35;
        }

        if (this.content.isVerified()) {
            otherWidth += 25;
        }

        maxWidth -= AppUtils.dpToPx(otherWidth);
        maxWidth -= distanceView.getWidth();
        Log.i("Card", "name(" + this.content.getNickname() + ") width: " + width +
        " maxWidth: " + maxWidth);
        if (width > maxWidth) {
            ViewGroup.LayoutParams params = nicknameView.getLayoutParams();
            params.width = maxWidth;
            nicknameView.setLayoutParams(params);
        }
    }

    /**
     * true moves forward and false moves back, stopping at either end without wrapping. With three
     * images at index 2, true does nothing.
     */
    public void switchAlbumPhoto(boolean left) {
        if (imageUrls.size() == 0) {
            return;
        }

        if (left && albumIndex < imageUrls.size() - 1) {
            ++albumIndex;
            loadAlbumImage();
        } else if (!left && albumIndex > 0) {
            --albumIndex;
            loadAlbumImage();
        }
    }

    public void setIconAlpha(boolean like, float alpha) {
        if (like) {
            likeIcon.setAlpha(alpha);
        } else {
            passIcon.setAlpha(alpha);
        }
    }

    /**
     * When CardLayout adds the card with card-sized params, the image gets the full width and the
     * height minus 65 dp. The image is left alone until the image view exists and has params.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        if (this.imageView != null && this.imageView.getLayoutParams() != null) {
            this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
                    params.height - AppUtils.dpToPx(65.0F)));
        }
    }

    public void setContent(People content) {
        this.content = content;

        this.nicknameView.setText(ProfileUtils.formatNicknames(content));
        this.nicknameView.setTextColor(getResources().getColor(content.isVip() ?
                R.color.vip_text : R.color.black_333333));

        // The distance is shown only when it is strictly between 0 and 200; otherwise the label
        // keeps its layout text.
        if (content.getDistance() > 0 && content.getDistance() < 200) {
            this.distanceView.setText(AppUtils.formatKmAway(content.getDistance()));
        }

        TextView ageGenderView = findViewById(R.id.card_age_gender);
        String ageGender = ProfileUtils.formatFullSummary(content);

        ageGenderView.setText(ageGender);

        if (!AppUtils.isEmpty(content.getHeadImage())) {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true).priority(Priority.HIGH)
                    .transform(new RoundedCornersTransform(10.0F));
            String imageUrl = MediaHelper.getMediaUrl(content.getHeadImage(), MediaHelper.AVATAR,
                    content.getId());
            this.imageView.loadImageWithOptions(imageUrl, options);
        }

        ImageView vipIcon = findViewById(R.id.card_vip);
        vipIcon.setVisibility(content.isVip() ? VISIBLE : GONE);
        vipIcon.setOnClickListener(this::onVipClick);

        ImageView verifiedIcon = findViewById(R.id.card_verify_logo);
        verifiedIcon.setVisibility(content.isVerified() ? VISIBLE : GONE);
        verifiedIcon.setOnClickListener(this::onVerifyClick);

        boolean recentOnline = DateUtil.isWithinLastDay(content.getLastLoginTimestamp());
        View onlineIcon = findViewById(R.id.card_online_icon);
        onlineIcon.setVisibility(recentOnline ? VISIBLE : GONE);

        albumIndicator = findViewById(R.id.card_album_indicator);
        // With album images the list is the head image followed by the album, so two album images
        // give an indicator count of 3.
        if (!AppUtils.isEmpty(content.getUserAlbumImageList())) {
            imageUrls.add(content.getHeadImage());
            imageUrls.addAll(content.getUserAlbumImageList());
            albumIndicator.setCount(imageUrls.size());

            // The flag is written the first time a card with an album is bound. Only that card
            // shows the intro overlay, and later cards find the flag set and hide it.
            boolean tipShown = SharedPrefUtils.getIntPref(
                    "sp_flag", "show_quick_card_op_tip") > 0;
            this.introView = findViewById(R.id.card_intro);
            this.introView.setVisibility(tipShown ? View.GONE : View.VISIBLE);
            if (!tipShown) {
                this.introView.setOnClickListener(this::onIntroClick);

                SharedPrefUtils.putIntPref("sp_flag",
                        "show_quick_card_op_tip", 1);
            }
        }
    }
}
