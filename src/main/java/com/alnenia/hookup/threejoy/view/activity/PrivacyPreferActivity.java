/*
 * Privacy settings for the current profile: a stealth switch, a list of gender switches that block
 * those genders, and an upgrade button shown only to non-VIP users. Each change is written to the
 * in-memory profile, sent to the server through updateProfileField and stored in shared
 * preferences under "profile". Non-VIP users who try to turn a switch on are sent to the VIP
 * purchase page and the switch is put back off. A RefreshEvent on the main thread redraws the
 * gender list.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.util.StringUtils;

public class PrivacyPreferActivity extends BaseActivity {

    @BindView(R.id.privcay_setting_gender_list)
    ListView genderSettingListView;

    @BindView(R.id.privacy_setting_steal_sw)
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch stealthSwitch;

    @BindView(R.id.pricacy_setting_upgrade_button)
    View upgradeButton;

    private Unbinder binder;

    private GenderAdapter genderAdapter;

    private void setupViews() {
        // The profile keeps stealth as an int, so any value above zero counts as on.
        stealthSwitch.setChecked(UserDataManager.getInstance().getProfile().stealth > 0);
        // For non-VIP users this replaces the listener that binding set up, so stealth changes go
        // through onStealthToggled before any save.
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            stealthSwitch.setOnCheckedChangeListener(this::onStealthToggled);
        }
        genderAdapter = new GenderAdapter(this);
        genderSettingListView.setAdapter(genderAdapter);
        upgradeButton.setVisibility(UserDataManager.getInstance().getProfile().isVip() ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onStealthToggled(CompoundButton cb, boolean opened) {
        // Turning it on is refused: setChecked(false) fires this listener again with false, which
        // saves stealth as 0; the purchase page is then opened.
        if (opened) {
            stealthSwitch.setChecked(false);
            UserActions.openVipPurchasePage(this, 7);
        } else {
            onStealthChange(stealthSwitch, false);
        }
    }

    @OnClick(R.id.privacy_setting_back)
    void onClose(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_privacy_set);
        binder = ButterKnife.bind(this);
        // The check keeps a repeat onCreate call from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Writes the same 1 or 0 to the profile, the server and shared preferences, so all three
     * agree.
     */
    @OnCheckedChanged(R.id.privacy_setting_steal_sw)
    void onStealthChange(CompoundButton button, boolean isChecked) {
        UserDataManager.getInstance().getProfile().stealth = isChecked ? 1 : 0;
        UserActions.updateProfileField(this, "stealth",
                isChecked ? "1" : "0");
        SharedPrefUtils.putIntPref("profile",
                "stealth", UserDataManager.getInstance().getProfile().stealth);
    }

    @OnClick(R.id.pricacy_setting_upgrade_button)
    void onUpgrade(View v) {
        openActivityForResult(this, VipPurchaseActivity.class, 2);
    }

    /**
     * Runs on the main thread because it touches views; redrawing the list makes getView reread
     * the VIP state for each switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ClickableViewAccessibility")
    public void onVipChange(RefreshEvent evt) {
        stealthSwitch.setOnTouchListener(null);
        genderAdapter.notifyDataSetChanged();
    }

    /**
     * Row positions map to gender ids one higher: position 0 is id 1. selectedGenders holds the
     * ids currently blocked.
     */
    private static class GenderAdapter extends BaseAdapter {

        List<Integer> selectedGenders = new ArrayList<>();

        Context context;

        String[] genderOptions;
        LayoutInflater inflater;

        GenderAdapter(Context context) {
            this.context = context;
            genderOptions = context.getResources().getStringArray(R.array.gender_option);
            inflater = LayoutInflater.from(context);
            // Starts from the profile's blockGenders string, parsed into ids by
            // ProfileUtils.parseIds.
            selectedGenders = ProfileUtils.parseIds(UserDataManager.getInstance().getProfile().blockGenders);
        }

        /**
         * Clearing a switch is always allowed; setting one needs VIP. Example: blocked ids [1] and
         * a VIP turns on position 2, giving [1, 3], saved as "1,3".
         */
        private void onGenderToggled(int pos, CompoundButton button, boolean opened) {
            if (UserDataManager.getInstance().getProfile().isVip() || !opened) {
                if (!opened) {
                    selectedGenders.remove(Integer.valueOf(pos + 1));
                } else if (!selectedGenders.contains(pos + 1)) {
                    selectedGenders.add(pos + 1);
                }
            } else {
                // Unchecking fires this method again with opened false; both passes save the list.
                button.setChecked(false);
                UserActions.openVipPurchasePage((BaseActivity) context, 5);
            }

            // The joined list is saved even if it did not change, so the profile, server and
            // preferences get the same value on every toggle.
            UserDataManager.getInstance().getProfile().blockGenders = StringUtils.toStringBuilder(
                    selectedGenders, ",").toString();
            UserActions.updateProfileField(context, "privacy", UserDataManager.getInstance().getProfile().blockGenders);
            SharedPrefUtils.putStringPref("profile", "privacy",
                    UserDataManager.getInstance().getProfile().blockGenders);
        }

        @Override
        public int getCount() {
            return genderOptions.length;
        }

        @Override
        public Object getItem(int position) {
            return genderOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so each switch starts with a
            // fresh listener.
            View v = inflater.inflate(R.layout.v_gender_item,
                    null);
            TextView title = v.findViewById(R.id.privacy_gender_title);
            title.setText(genderOptions[position]);
            Switch sw = v.findViewById(R.id.privacy_gender_sw);
            // The checked state is set before the listener is attached, so filling a row does not
            // count as a toggle.
            sw.setChecked(selectedGenders.contains(position + 1));
            sw.setOnCheckedChangeListener((cb, opened) -> onGenderToggled(position, cb, opened));
            return v;
        }
    }
}
