/*
 * Edits a search Filter chosen by the "type" extra and hands it back when the user searches.
 * onCreate takes a clone() of the stored filter, binds views, builds the VIP touch blocker and
 * then sets up the controls, which write directly into that object. The "search_filter" type hides
 * distance, verified and active controls; other types show them, but for non-VIP users a touch
 * listener blocks them and opens the purchase screen. Only onSearch passes the edited filter to
 * putFilter and announces the type on EventBus; back and close just leave.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.event.UrlHolder;
import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.widget.DSeekBar;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;

public class FilterSettingActivity extends BaseActivity {
    @BindView(R.id.search_filter_bg)
    View bgView;

    @BindView(R.id.filter_gender_text)
    TextView genderView;

    @BindView(R.id.filter_age_seekbar)
    DSeekBar ageSeekBar;

    @BindView(R.id.filter_age_range)
    TextView ageRangeText;

    @BindView(R.id.filter_distance_seekbar)
    SeekBar distanceSeekBar;

    @BindView(R.id.filter_location_text)
    TextView locationView;

    @BindView(R.id.filter_distance_text)
    TextView distanceView;

    @BindView(R.id.filter_verify_sw)
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch verifySwitch;

    @BindView(R.id.filter_verify_fr)
    View verifyFrame;

    @BindView(R.id.filter_active_sw)
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch activeSwitch;

    @BindView(R.id.filter_distance_fr)
    View distanceFrame;

    @BindView(R.id.filter_active_fr)
    View activeFrame;

    /**
     * Object returned by clone() of the stored filter; every control writes into it.
     */
    private Filter filter;

    private Unbinder unbinder;

    /**
     * Key for getFilter, putFilter and the posted event; setupViews calls equals on it, so the
     * extra must be present.
     */
    private String filterType;

    /**
     * Called by the location picker; it replaces country, area and city together.
     */
    private void onLocationPicked(Country country, State area, City city) {
        filter.country = country;
        filter.area = area;
        filter.city = city;
        updateLocationText();
    }

    private void updateAgeText() {
        ageRangeText.setText(getString(R.string.age_range_t, filter.minAge, filter.maxAge));
    }

    private void updateDistance() {
        updateDistanceText();
        distanceSeekBar.setProgress(filter.distance);
    }

    private void updateDistanceText() {
        // E.g. 35 shows "35km", while 100 or more shows "100km+".
        String distanceText = filter.distance >= 100 ? "100km+" : filter.distance + "km";
        distanceView.setText(distanceText);
    }

    private void updateGenderText() {
        genderView.setText(ProfileUtils.formatOrientationList(R.array.gender_option, filter.gender));
    }

    private void updateLocationText() {
        // A location part with id 0 counts as unset
        locationView.setText((AppUtils.isEmpty(filter.country) || filter.country.id == 0)
                && (AppUtils.isEmpty(filter.area) || filter.area.id == 0)
                && (AppUtils.isEmpty(filter.city) || filter.city.id == 0) ?
                getString(R.string.current_location) :
                ProfileUtils.formatLocation(filter.country, filter.area, filter.city));
    }

    private void openVipPurchase() {
        // Request code 2.
        openActivityForResult(this, VipPurchaseActivity.class, 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupActiveSwitch() {
        activeSwitch.setChecked(filter.isActive);

        // Non-VIP users get the blocker and no change listener, so filter.isActive keeps its
        // stored value.
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            activeSwitch.setOnTouchListener(vipTouchListener);
        } else {
            activeSwitch.setOnCheckedChangeListener(this::onActiveChanged);
        }
    }

    private void setupAgeSeekBar() {
        // The thumbs start at the stored ages, and each side's listener updates its bound and the
        // label.
        ageSeekBar.setRange(filter.minAge, filter.maxAge);
        ageSeekBar.setRangeSliderListener(new DSeekBar.RangeChangeListener() {
            @Override
            public void onMinChanged(int min) {
                filter.minAge = min;
                updateAgeText();
            }

            @Override
            public void onMaxChanged(int max) {
                filter.maxAge = max;
                updateAgeText();
            }
        });
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    private void setupDistanceSeekBar() {
        // Non-VIP users see a gray thumb and the alternate track and get no change listener, so
        // filter.distance stays unchanged.
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            distanceSeekBar.setOnTouchListener(vipTouchListener);
            distanceSeekBar.setThumb(getResources().getDrawable(R.drawable.circle_gray_20));
            distanceSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_d));
        } else {
            distanceSeekBar.setThumb(getResources().getDrawable(R.drawable.circle_main_20));
            distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int val, boolean b) {
                    filter.distance = val;
                    updateDistanceText();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupVerifySwitch() {
        verifySwitch.setChecked(filter.isVerified);

        if (!UserDataManager.getInstance().getProfile().isVip()) {
            verifySwitch.setOnTouchListener(vipTouchListener);
        } else {
            verifySwitch.setOnCheckedChangeListener(this::onVerifiedChanged);
        }
    }

    private void setupViews() {
        updateGenderText();
        setupAgeSeekBar();
        updateAgeText();
        updateLocationText();

        // In this mode the distance, verified and active setup is skipped entirely.
        if (filterType.equals("search_filter")) {
            distanceFrame.setVisibility(View.GONE);
            verifyFrame.setVisibility(View.GONE);
            activeFrame.setVisibility(View.GONE);
            distanceSeekBar.setVisibility(View.GONE);
        } else {
            setupDistanceSeekBar();
            updateDistance();
            setupVerifySwitch();
            setupActiveSwitch();
        }

        // Posting delays the dimmed backdrop until the view's queued work runs after layout.
        genderView.post(this::setBgDim);
    }

    private void onActiveChanged(CompoundButton v, boolean checked) {
        filter.isActive = checked;
    }

    private void onVerifiedChanged(CompoundButton v, boolean checked) {
        filter.isVerified = checked;
    }

    private void setBgDim() {
        bgView.setBackgroundColor(Color.parseColor("#66000000"));
    }

    // Blocks VIP-only controls for non-VIP users and opens the purchase screen instead
    private View.OnTouchListener vipTouchListener;

    /**
     * Every touch is consumed, so the control never moves; only ACTION_DOWN opens the purchase
     * screen, so one gesture opens it once.
     */
    private boolean onVipTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            openVipPurchase();
        }
        return true;
    }

    private void onGenderSelected(List choices) {
        // No choices store an empty string; e.g. choices x and y store "x,y".
        filter.gender = choices.size() == 0 ?
                "" :
                StringUtils.toStringBuilder(choices, ",").toString();
        updateGenderText();
    }

    @Override public void onBackPressed() {
        // The dim is removed before finishing so it does not show during the exit transition.
        bgView.setBackgroundResource(R.drawable.translent);
        super.onBackPressed();
        TransitionUtils.applyTransition(this, 3);
    }

    @OnClick(R.id.filter_close_iv)
    void onClose(View v) {
        onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setLightStatusBar(this, true);

        setContentView(R.layout.at_filter);

        filterType = getIntent().getStringExtra("type");

        // The filter is read before views are set up, since setupViews fills every control from
        // it.
        filter = UserDataManager.getInstance().getFilter(filterType).clone();

        unbinder = ButterKnife.bind(this);

        // This must be assigned before setupViews, whose setup methods attach it to the VIP-only
        // controls.
        vipTouchListener = this::onVipTouch;

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.filter_gender_frame)
    void onGenderClick(View v) {
        // The current gender string preselects the dialog's options.
        DialogFactory.createMultiSelect(this, getResources().getStringArray(R.array.gender_option), filter.gender, this::onGenderSelected);
    }

    @OnClick(R.id.filter_location_frame)
    void onLocationClick(View v) {
        DialogFactory.createLocationPicker(this, filter.country, filter.area, filter.city, true, this::onLocationPicked);
    }

    @OnClick(2131362608)
    void onPrivacySetting(View v) {
        launchIntent(new Intent(this, PrivacyPreferActivity.class));
    }

    @OnClick(R.id.filter_search_tv)
    void onSearch(View v) {
        // The screen starts closing first; the filter is then stored under filterType and the type
        // is posted on EventBus.
        onBackPressed();
        UserDataManager.getInstance().putFilter(filterType, filter);
        EventBus.getDefault().post(new UrlHolder(filterType));
    }
}
