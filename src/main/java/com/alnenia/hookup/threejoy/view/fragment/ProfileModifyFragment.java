/*
 * Profile editing screen: it shows a working Profile received from a ProfileViewModel scoped to
 * the host activity and lets each picker or text field change that object in place. After each
 * change the affected label is refreshed, and the save button is recolored by comparing the
 * working profile with the stored one in UserDataManager. Saving posts only the changed fields
 * plus the user id to "user/profile". On success it pushes the result into both the view model and
 * UserDataManager and finishes the activity. Leaving for the contact, voice or album screens
 * destroys this view, and the typed text is written back into the view model first, so the next
 * LiveData emission restores it.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.event.LoadingEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.viewmodel.ProfileViewModel;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class ProfileModifyFragment extends Fragment {
    @BindView(R.id.profile_edit_nick_input)
    EditText nickInput;
    @BindView(R.id.profile_edit_about_me_input)
    EditText aboutMeInput;
    @BindView(R.id.profile_edit_partner_nick_input)
    EditText partnerNickInput;
    @BindView(R.id.profile_edit_birthday_text)
    TextView birthdayView;
    @BindView(R.id.profile_edit_avatar)
    ImageView avatarView;
    @BindView(R.id.profile_edit_gender_text)
    TextView genderView;
    @BindView(R.id.profile_edit_height_text)
    TextView heightView;
    @BindView(R.id.profile_edit_location_text)
    TextView locationView;
    @BindView(R.id.profile_edit_interested_text)
    TextView lookingForView;
    @BindView(R.id.profile_edit_orientation_text)
    TextView myOrientationView;
    @BindView(R.id.profile_edit_partner_birthday_text)
    TextView partnerBirthdayView;
    @BindView(R.id.profile_edit_partner_gender_text)
    TextView partnerGenderView;
    /**
     * Row holding the partner gender picker; shown only when gender equals 3.
     */
    @BindView(R.id.profile_edit_partner_gender_fr)
    View partnerGenderFrame;
    @BindView(R.id.profile_edit_partner_height_text)
    TextView partnerHeightView;
    /**
     * Whole partner section; visible only while the profile's gender is a couple gender.
     */
    @BindView(R.id.profile_edit_partner_info)
    View partnerInfoView;
    @BindView(R.id.profile_edit_partner_orientation_text)
    TextView partnerOrientationView;
    /**
     * Its text color turns to the main color while unsaved changes exist and gray otherwise.
     */
    @BindView(R.id.profile_edit_save)
    TextView saveButton;

    @BindView(R.id.profile_edit_contacts_grid)
    GridView contactIconGridView;
    @BindView(R.id.profile_edit_contacts_add)
    View addContactsButton;

    /**
     * The add-voice button and the voice edit row are shown in turn: exactly one of the two is
     * visible at any time.
     */
    @BindView(R.id.profile_edit_add_voice)
    View addVoiceButton;
    @BindView(R.id.profile_edit_voice_length)
    TextView voiceLengthView;
    @BindView(R.id.profile_edit_voice_edit)
    View voiceEditView;

    private Unbinder unbinder;
    /**
     * Working copy that the pickers edit; it stays null until the LiveData first emits, and the
     * click handlers below assume it is already set.
     */
    private Profile profile;

    private ProfileViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_profile_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity means any other fragment in the same activity that asks for
        // ProfileViewModel gets this same instance, which is how edits survive navigating between
        // screens.
        viewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        observeProfile();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before unbind, because commitEdits reads the bound EditTexts and ButterKnife
        // clears those fields on unbind.
        commitEdits();
        unbinder.unbind();
    }

    @OnClick(R.id.profile_edit_back)
    void onBackClick(View v) {
        Profile oldProfile = UserDataManager.getInstance().getProfile();

        // About-me has no text listener and is copied into the profile only on commit or submit,
        // so the live input is compared separately here, trimmed as submit would store it.
        if (!ProfileUtils.hasChangedFields(oldProfile, profile) &&
                AppUtils.isEqualSafe(oldProfile.getAboutMe(), aboutMeInput.getText().toString().trim())) {
            exitAfterSave();
        } else {
            DialogUtils.showDialogWithCallbacks(getActivity(),
                    getResources().getString(R.string.sure_to_quit_without_save),
                    R.string.save, () -> submitProfile(), R.string.leave, () -> exitAfterSave());
        }
    }

    @OnTextChanged(R.id.profile_edit_nick_input)
    void onNickChange(CharSequence s) {
        // Guarded because bindProfile's setText on the input fires this listener too, and the
        // profile may not exist yet; that rebind also stores the trimmed nickname.
        if (profile != null) {
            profile.setNickname(s.toString().trim());
        }
        updateSaveButton();
    }

    @OnTextChanged(R.id.profile_edit_partner_nick_input)
    void onPartnerNickChange(CharSequence s) {
        if (profile != null) {
            profile.setPartnerNickname(s.toString().trim());
        }
        updateSaveButton();
    }

    // birthday
    @OnClick(R.id.profile_edit_birthday)
    void onBirthdayClick(View v) {
        DialogFactory.createDatePicker(getActivity(), profile.getBirthday(), this::updateBirthday);
    }

    // partner birthday
    @OnClick(R.id.profile_edit_partner_birthday)
    void onPartnerBirthdayClick(View v) {
        DialogFactory.createDatePicker(getActivity(), profile.getPartnerBirthday(), this::updatePartnerBirthday);
    }

    // gender
    @OnClick(R.id.profile_edit_gender)
    void onGenderClick(View v) {
        // Couple and single genders use different option lists, chosen from the current value, so
        // a couple profile can only switch to another couple option.
        boolean isCouple = ProfileUtils.isCoupleGender(profile.getGender());
        DialogFactory.createSingleSelect(getActivity(),
                getResources().getStringArray(isCouple ? R.array.gender_couple : R.array.gender_option),
                profile.getGender() - (isCouple ? 2 : 0),
                position -> updateGender(isCouple, position));
    }

    // partner gender
    @OnClick(R.id.profile_edit_partner_gender)
    void onPartnerGenderClick(View v) {
        DialogFactory.createSingleSelect(getActivity(),
                getResources().getStringArray(R.array.gender_simple),
                profile.getPartnerGender(),
                this::updatePartnerGender);
    }

    // height
    @OnClick(R.id.profile_edit_height)
    void onHeightClick(View v) {
        DialogFactory.createIndexedSingleSelect(getActivity(), profile.getHeight(), this::updateHeight);
    }

    // partner height
    @OnClick(R.id.profile_edit_partner_height)
    void onPartnerHeightClick(View v) {
        DialogFactory.createIndexedSingleSelect(getActivity(), profile.getPartnerHeight(),
                this::updatePartnerHeight);
    }

    // location
    @OnClick(R.id.profile_edit_location)
    void onLocationClick(View v) {
        DialogFactory.createLocationPicker(getActivity(), profile.getCountry(), profile.getDistrict(),
                profile.getCity(), false, this::applyLocation);
    }

    // interested in
    @OnClick(R.id.profile_edit_interested_in)
    void onInterestedInClick(View v) {
        DialogFactory.createMultiSelect(getActivity(),
                getResources().getStringArray(R.array.gender_option),
                profile.getInterestedIn(), this::updateInterestedIn);
    }

    // my orientation
    @OnClick(R.id.profile_edit_orientation)
    void onMyOrientationClick(View v) {
        DialogFactory.createSingleSelect(getActivity(),
                getResources().getStringArray(R.array.orientation_options),
                profile.getMyOrientation(), this::updateMyOrientation);
    }

    // partner orientation
    @OnClick(R.id.profile_edit_partner_orientation)
    void onPartnerOrientationClick(View v) {
        DialogFactory.createSingleSelect(getActivity(),
                getResources().getStringArray(R.array.orientation_options),
                profile.getPartnerOrientation(), this::updatePartnerOrientation);
    }

    // Contact
    @OnClick(R.id.profile_edit_contacts)
    void onContactClick(View v) {
        ((ProfileModifyActivity)getActivity()).setContactInfo(profile.getContacts());
        // Navigating away destroys this view, which runs commitEdits; the contacts themselves
        // reach the next screen through the host activity, set just before this call.
        Navigation.findNavController(v).navigate(R.id.action_profileEdit_to_ContactEdit);
    }

    @OnClick(R.id.profile_edit_save)
    void onSave(View v) {
        submitProfile();
    }

    // Voice
    @OnClick({R.id.profile_edit_add_voice, R.id.profile_edit_voice_edit})
    void onVoiceClick(View v) {
        // Both the add button and the edit row lead to the same voice screen.
        Navigation.findNavController(v).navigate(R.id.action_profileEdit_to_voice);
    }

    // Avatar
    @OnClick(R.id.profile_edit_add_media)
    void onAvatarFrameClick(View v) {
        Navigation.findNavController(v).navigate(R.id.action_profileEdit_to_albumManage);
    }

    /**
     * Runs on every LiveData emission, including the one after returning from another screen. The
     * field is assigned first because the helpers below read this.profile rather than the
     * argument.
     */
    private void bindProfile(Profile profile) {
        this.profile = profile;
        loadAvatar();
        updateVoiceViews();

        showProfileBasics(profile);
        updatePartnerViews(profile);
        updateLocation();
        updateLookingFor();
        aboutMeInput.setText(this.profile.getAboutMe());
    }

    private void updateVoiceViews() {
        // A voice intro counts only if its value is non-empty and its length is positive; a length
        // of 0 shows the add button instead.
        boolean hasVoice = !AppUtils.isEmpty(profile.getVoiceIntro()) && profile.getVoiceLength() > 0;
        addVoiceButton.setVisibility(hasVoice ? View.GONE : View.VISIBLE);
        voiceEditView.setVisibility(hasVoice ? View.VISIBLE : View.GONE);

        if (hasVoice) {
            // Length is shown with a double-quote suffix, e.g. 12 becomes 12".
            voiceLengthView.setText(profile.getVoiceLength() + "\"");
        }
    }

    private void showProfileBasics(Profile profile) {
        nickInput.setText(profile.getNickname());
        // Gender labels are looked up under the "orientation" key, while orientation fields use
        // "my_orientation".
        genderView.setText(ProfileUtils.getOrientationText("orientation",
                profile.getGender()));
        birthdayView.setText(profile.getBirthday());
        // A height of 0 or less means unset and shows an empty label.
        heightView.setText(profile.getHeight() > 0 ? AppUtils.formatFeetAndInches(profile.getHeight()) : "");
        myOrientationView.setText(ProfileUtils.getOrientationText("my_orientation",
                profile.getMyOrientation()));
    }

    private void updatePartnerViews(Profile profile) {
        boolean isCouple = ProfileUtils.isCoupleGender(profile.getGender());
        partnerInfoView.setVisibility(isCouple ? View.VISIBLE : View.GONE);

        if (isCouple) {
            partnerNickInput.setText(profile.getPartnerNickname());
            // Among couple genders, the partner gender can be picked only for value 3; for 4 it
            // stays hidden.
            partnerGenderFrame.setVisibility(profile.getGender() == 3 ? View.VISIBLE : View.GONE);
            partnerGenderView.setText(ProfileUtils.getOrientationText("orientation",
                    profile.getPartnerGender()));
            partnerBirthdayView.setText(profile.getPartnerBirthday());
            partnerHeightView.setText(profile.getPartnerHeight() > 0 ?
                    AppUtils.formatFeetAndInches(profile.getPartnerHeight()) : "");
            partnerOrientationView.setText(ProfileUtils.getOrientationText("my_orientation",
                    profile.getPartnerOrientation()));
        }
    }

    private void updateLocation() {
        locationView.setText(ProfileUtils.formatCountryCity(profile.getCountry(), profile.getCity()));
    }

    private void updateLookingFor() {
        lookingForView.setText(ProfileUtils.formatOrientationList(R.array.gender_option, profile.getInterestedIn()));
    }

    private void loadAvatar() {
        // The image comes from the stored profile in UserDataManager, while the id comes from the
        // working profile; corners are rounded with radius 10.
        Glide.with(this)
                .load(MediaHelper.getMediaUrl(UserDataManager.getInstance().getProfile().getWrappedHeadImage(), MediaHelper.AVATAR, profile.getId()))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0f)))
                .placeholder(R.drawable.image_gray_c10)
                .into(avatarView);
    }

    @SuppressLint("SetTextI18n")
    private void observeProfile() {
        // Using the view lifecycle drops the observer in onDestroyView and attaches a fresh one
        // when the view is rebuilt, so bindProfile never touches unbound views.
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), profile -> bindProfile(profile));
    }

    private void updateSaveButton() {
        // Compares the stored profile with the working one; any differing tracked field turns the
        // button to the main color.
        boolean hasChanged = ProfileUtils.hasChangedFields(UserDataManager.getInstance().getProfile(), profile);
        saveButton.setTextColor(getResources().getColor(hasChanged ? R.color.main_color : R.color.gray_999999));
    }

    private void updateBirthday(String birthday) {
        profile.setBirthday(birthday);
        birthdayView.setText(birthday);
        updateSaveButton();
    }

    private void updatePartnerBirthday(String birthday) {
        profile.setPartnerBirthday(birthday);
        partnerBirthdayView.setText(birthday);
        updateSaveButton();
    }

    private void updateGender(boolean isCouple, int position) {
        // Worked mapping: a single option at position 0 stores 1 and position 1 stores 2; couple
        // options add 2 more, so position 0 stores 3 and position 1 stores 4.
        profile.setGender(position + 1 + (isCouple ? 2 : 0));
        genderView.setText(ProfileUtils.getOrientationText("orientation",
                profile.getGender()));
        updatePartnerViews(profile);
        updateSaveButton();
    }

    private void updatePartnerGender(int position) {
        // Stored partner gender is the position plus one, e.g. position 0 stores 1.
        profile.setPartnerGender(position + 1);
        partnerGenderView.setText(ProfileUtils.getOrientationText("orientation",
                profile.getPartnerGender()));
        updateSaveButton();
    }

    private void updateHeight(int height) {
        profile.setHeight(height);
        // The picker returns the height value itself, not a list index; non-positive values blank
        // the label.
        heightView.setText(height > 0 ? AppUtils.formatFeetAndInches(height) : "");
        updateSaveButton();
    }

    private void updatePartnerHeight(int height) {
        profile.setPartnerHeight(height);
        partnerHeightView.setText(height > 0 ? AppUtils.formatFeetAndInches(height) : "");
        updateSaveButton();
    }

    private void updateInterestedIn(List<?> interests) {
        // Selections are joined with commas, e.g. [1, 3] becomes "1,3"; an empty selection stores
        // an empty string.
        profile.setInterestedIn(interests.size() == 0 ? "" : StringUtils.toStringBuilder(interests, ",").toString());
        updateLookingFor();
    }

    private void updateMyOrientation(int position) {
        // Orientation values are the position plus one, so the first option stores 1.
        profile.setMyOrientation(position + 1);
        myOrientationView.setText(ProfileUtils.getOrientationText("my_orientation",
                profile.getMyOrientation()));
        updateSaveButton();
    }

    private void updatePartnerOrientation(int position) {
        profile.setPartnerOrientation(position + 1);
        partnerOrientationView.setText(ProfileUtils.getOrientationText("my_orientation",
                profile.getPartnerOrientation()));
        updateSaveButton();
    }

    /**
     * Country, state and city are replaced together from one picker result; the state is stored as
     * the district.
     */
    private void applyLocation(Country country, State state, City city) {
        profile.setCountry(country);
        profile.setDistrict(state);
        profile.setCity(city);
        updateLocation();
        updateSaveButton();
    }

    /**
     * Text is stored untrimmed here; trimming happens only in submitProfile. Nothing is written if
     * no profile has been received yet.
     */
    private void commitEdits() {
        if (profile != null) {
            profile.setNickname(nickInput.getText().toString());
            profile.setPartnerNickname(partnerNickInput.getText().toString());
            profile.setAboutMe(aboutMeInput.getText().toString());
            viewModel.setProfile(profile);
        }
    }

    /**
     * Validation runs on the raw inputs before anything is changed, so a rejected submit leaves
     * the profile as it was.
     */
    private void submitProfile() {
        if (!validateNicknames()) {
            return;
        }

        profile.setNickname(nickInput.getText().toString().trim());
        profile.setPartnerNickname(partnerNickInput.getText().toString().trim());
        profile.setAboutMe(aboutMeInput.getText().toString().trim());


        HashMap<String, String> params = new HashMap<>();
        // Only fields that differ from the stored profile go into the form; contacts are compared
        // the same way, but only when the working profile has them.
        ProfileUtils.collectChangedFields(profile, UserDataManager.getInstance().getProfile(), params);
        if (profile.getContacts() != null) {
            ProfileUtils.collectChangedFields(profile.getContacts(),
                    UserDataManager.getInstance().getProfile().getContacts(), params);
        }

        // About-me is compared and added here on its own, after the trimmed input has been copied
        // into the profile.
        if (!AppUtils.isEqualSafe(UserDataManager.getInstance().getProfile().getAboutMe(), profile.getAboutMe())) {
            params.put("about_me", profile.getAboutMe());
        }

        // The user id is sent on every request, even when no other field changed.
        params.put("uid", profile.getId());

        if (!AppUtils.isEqualSafe(profile.getCountry(), UserDataManager.getInstance().getProfile().getCountry())) {
            // Location parts are sent as their numeric ids in string form; an empty value sends an
            // empty string instead of an id.
            params.put("country", AppUtils.isEmpty(profile.getCountry()) ? "" : Integer.valueOf(
                    profile.getCountry().getId()).toString());
        }

        if (!AppUtils.isEqualSafe(profile.getDistrict(), UserDataManager.getInstance().getProfile().getDistrict())) {
            params.put("district", AppUtils.isEmpty(profile.getDistrict()) ? "" : Integer.valueOf(
                    profile.getDistrict().getId()).toString());
        }

        if (!AppUtils.isEqualSafe(profile.getCity(), UserDataManager.getInstance().getProfile().getCity())) {
            params.put("city", AppUtils.isEmpty(profile.getCity()) ? "" : Integer.valueOf(
                    profile.getCity().getId()).toString());
        }

        NetworkApi.getInstance().postForm(getActivity(), "user/profile", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The view model, the stored profile and the loading event are updated before the
                // activity closes, so other observers see the saved data.
                viewModel.setProfile(profile);
                UserDataManager.getInstance().updateProfile(profile);
                EventBus.getDefault().post(new LoadingEvent());

                ToastUtils.showShortToastRes(R.string.profile_updated);
                exitAfterSave();
            }

            @Override
            public void onError(JSONObject error) {
                // A missing error_code reads as 0 and falls back to the generic update-failed
                // message; positive codes use their mapped message.
                int errorCode = error.optInt("error_code", 0);
                int msgId = errorCode > 0 ? NetworkErrorMapper.getErrorMessageRes(errorCode) :
                        R.string.update_profile_failed;
                DialogUtils.showAlert(getActivity(), msgId);
            }
        }, true);
    }

    /**
     * The transition is applied right after finish, while the activity reference is still
     * available.
     */
    private void exitAfterSave() {
        getActivity().finish();
        TransitionUtils.applyTransition(getActivity(), 11);
    }

    /**
     * Rules: each checked nickname must be 2 to 16 characters after trimming; the partner nickname
     * is length-checked only for couple genders.
     */
    private boolean validateNicknames() {
        if (nickInput.getText().toString().trim().length() > 16 || nickInput.getText().toString().trim().length() < 2 ||
                (ProfileUtils.isCoupleGender(profile.getGender()) &&
                        (partnerNickInput.getText().toString().trim().length() > 16 ||
                                partnerNickInput.getText().toString().trim().length() < 2))) {
            DialogUtils.showAlert(getActivity(), R.string.nick_too_short_or_long);
            return false;
        }

        // Allowed characters are ASCII letters, underscore, ampersand and hyphen. For example
        // "Ann-Lee" passes and "Ann Lee" fails on the space. An empty partner nickname matches, so
        // single profiles with no partner name pass.
        Pattern pattern = Pattern.compile("[A-Za-z_&\\-]*");
        if (!pattern.matcher(nickInput.getText().toString().trim()).matches() ||
                !pattern.matcher(partnerNickInput.getText().toString().trim()).matches()) {
            DialogUtils.showAlert(getActivity(), R.string.nick_format_wrong);
            return false;
        }

        return true;
    }
}
