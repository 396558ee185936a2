/*
 * Drives the basic-info step of registration: nickname, birthday, height and orientation, plus a
 * second set for a partner when the gender is a couple gender. Values picked in dialogs are kept
 * in local fields and pushed to the activity-shared RegisterViewModel at once, while the typed
 * nicknames only reach it when next passes validation. Each emission of the draft decides which
 * partner and gender views show and restores the picked values and their labels. Next validates in
 * a fixed order, writes the whole draft with updateValues and navigates to the interest step; the
 * button colour only hints at readiness.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.Register;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.viewmodel.RegisterViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration basic info fragment
 */
public class RegisterBasicInfoFragment extends Fragment implements EditTextLayout.TextChangeListener {
    @BindView(R.id.fragment_sign_nickname)
    EditTextLayout nickInput;
    @BindView(R.id.fragment_sign_birthday)
    EditTextLayout birthdayView;
    @BindView(R.id.fragment_sign_height)
    EditTextLayout heightView;
    @BindView(R.id.fragment_sign_orientation)
    EditTextLayout myOrientationView;
    @BindView(R.id.fragment_sign_partner_nickname)
    EditTextLayout partnerNickInput;
    @BindView(R.id.fragment_sign_partner_gender)
    EditTextLayout partnerGenderView;
    @BindView(R.id.fragment_sign_partner_birthday)
    EditTextLayout partnerBirthdayView;
    @BindView(R.id.fragment_sign_partner_height)
    EditTextLayout partnerHeightView;
    @BindView(R.id.fragment_sign_partner_orientation)
    EditTextLayout partnerOrientationView;
    @BindView(R.id.fragment_sign_partner_basic_info)
    View partnerInfoView;
    @BindView(R.id.fragment_sign_my_gender)
    EditTextLayout myGenderView;
    @BindView(R.id.fragment_sign_next)
    View nextButton;

    /**
     * Local mirrors of the draft, filled by onRegisterLoaded and the pickers; orientation and
     * partner gender are 1-based with 0 meaning unset, and heights below 120 count as unset.
     */
    private String birthday;
    private int height;
    private int myGender;
    private int myOrientation;
    private String partnerBirthday;
    private int partnerHeight;
    private int partnerGender;
    private int partnerOrientation;
    private Unbinder unbinder;
    private RegisterViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_reg_basic_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both nickname fields report typing through onTextChange, which only refreshes the next
        // button's look.
        nickInput.setTextChangeListener(this);
        partnerNickInput.setTextChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this step shares one draft with the other registration
        // fragments.
        viewModel = ViewModelProviders.of(getActivity()).get(RegisterViewModel.class);
        observeRegister();
    }

    @Override
    public void onTextChange(String text) {
        updateNextButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.fragment_sign_back)
    void onBackArrowClick(View view) {
        // Leaving does not call saveDraft: picked values are already in the view model, but typed
        // nicknames are not.
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.fragment_sign_birthday)
    void onBirthdayClick() {
        birthdayView.requestFocus();
        String initialBirthday = birthday;
        // Without a stored birthday the picker opens on a fixed default date; the field stays
        // unset until a date is chosen.
        if (AppUtils.isEmpty(initialBirthday)) {
            initialBirthday = "1983-01-01";
        }
        DialogFactory.createDatePicker(getActivity(), initialBirthday, value -> setBirthday(value));
    }

    @OnClick(R.id.fragment_sign_height)
    void onHeightClick() {
        heightView.requestFocus();
        // The selected value goes to setHeight unchanged, unlike orientation and gender pickers,
        // which add 1 to the index.
        DialogFactory.createIndexedSingleSelect(getActivity(), height, which -> setHeight(which));
    }

    @OnClick(R.id.fragment_sign_my_gender)
    void onGenderClick(View view) {
        myGenderView.requestFocus();
        // Whatever is picked here is turned into the partner's gender by setGenderFromPicker; no
        // separate value is kept for the user's own choice.
        DialogFactory.createSingleSelect(getActivity(), getResources().getStringArray(R.array.gender_simple), partnerGender == 0 ? 0 : 3 - partnerGender, which -> setGenderFromPicker(which));
    }

    @OnClick(R.id.fragment_sign_orientation)
    void onOrientationClick(View view) {
        myOrientationView.requestFocus();
        DialogFactory.createSingleSelect(getActivity(), getResources().getStringArray(R.array.orientation_options), myOrientation, which -> setMyOrientation(which));
    }

    @OnClick(R.id.fragment_sign_partner_gender)
    void onPartnerGenderClick() {
        partnerGenderView.requestFocus();
        DialogFactory.createSingleSelect(getActivity(), getResources().getStringArray(R.array.gender_simple), partnerGender, which -> setPartnerGender(which));
    }

    @OnClick(R.id.fragment_sign_partner_birthday)
    void onPartnerBirthdayClick() {
        partnerBirthdayView.requestFocus();
        String initialPartnerBirthday = partnerBirthday;
        if (AppUtils.isEmpty(initialPartnerBirthday)) {
            initialPartnerBirthday = "1983-01-01";
        }
        DialogFactory.createDatePicker(getActivity(), initialPartnerBirthday, value -> setPartnerBirthday(value));
    }

    @OnClick(R.id.fragment_sign_partner_height)
    void onPartnerHeightClick() {
        partnerHeightView.requestFocus();
        DialogFactory.createIndexedSingleSelect(getActivity(), partnerHeight, which -> setPartnerHeight(which));
    }

    @OnClick(R.id.fragment_sign_partner_orientation)
    void onPartnerOrientationClick(View view) {
        partnerOrientationView.requestFocus();
        DialogFactory.createSingleSelect(getActivity(), getResources().getStringArray(R.array.orientation_options), partnerOrientation, which -> setPartnerOrientation(which));
    }

    private void observeRegister() {
        viewModel.getRegisterLiveData().observe(getViewLifecycleOwner(), register -> onRegisterLoaded(register));
    }

    @OnClick(R.id.fragment_sign_next)
    void onNextButtonClick(View view) {
        // Drafts and navigates only when validation passes; a failure leaves the error text on the
        // first bad field.
        if (validateInputs()) {
            saveDraft();
            Navigation.findNavController(view).navigate(R.id.action_signUpBasicInfoFragment_to_signUpInterestFragment);
        }
    }

    private boolean validateInputs() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time. A nickname must be non-empty, contain no space and use only letters, underscore,
        // ampersand or hyphen: "Ann Lee" fails on the space, "Ann2" on the pattern.
        if (AppUtils.isEmpty(nickInput.getText())) {
            nickInput.setErrorText(R.string.nick_empty);
            return false;
        } else if (nickInput.containsSpace()) {
            nickInput.setErrorText(R.string.nick_include_blank);
            return false;
        } else if (!nickInput.getText().matches("[A-Za-z_&\\-]*")) {
            nickInput.setErrorText(R.string.nick_format_wrong);
            return false;
        } else if (AppUtils.isEmpty(birthday)) {
            birthdayView.setErrorText(R.string.birthday_empty);
            return false;
        } else if (height < 120) {
            heightView.setErrorText(R.string.height_empty);
            return false;
        } else if (myOrientation == 0) {
            myOrientationView.setErrorText(R.string.orientation_empty);
            return false;
        } else if (ProfileUtils.isCoupleGender(myGender)) {
            if (AppUtils.isEmpty(partnerNickInput.getText())) {
                partnerNickInput.setErrorText(R.string.nick_empty);
                return false;
            } else if (partnerNickInput.containsSpace()) {
                partnerNickInput.setErrorText(R.string.nick_include_blank);
                return false;
            } else if (!partnerNickInput.getText().matches("[A-Za-z_&\\-]*")) {
                partnerNickInput.setErrorText(R.string.nick_format_wrong);
                return false;
            } else if (AppUtils.isEmpty(partnerBirthday)) {
                partnerBirthdayView.setErrorText(R.string.birthday_empty);
                return false;
            } else if (partnerHeight < 120) {
                partnerHeightView.setErrorText(R.string.height_empty);
                return false;
            } else if (partnerOrientation == 0) {
                partnerOrientationView.setErrorText(R.string.orientation_empty);
                return false;
            } else if (myGender == 3 && partnerGender == 0) {
                partnerGenderView.setErrorText(R.string.gender_empty);
                return false;
            }
        }
        return true;
    }

    private void setBirthday(String value) {
        birthday = value;
        viewModel.updateValue("birthday", value);
    }

    private void setHeight(int value) {
        height = value;
        viewModel.updateValue("height", value);
    }

    private void setMyOrientation(int which) {
        // The picker index is 0-based and stored plus one, keeping 0 for unset: index 2 is stored
        // as 3.
        myOrientation = which + 1;
        viewModel.updateValue("myOrientation", myOrientation);
    }

    private void setPartnerBirthday(String value) {
        partnerBirthday = value;
        viewModel.updateValue("partnerBirthday", value);
    }

    private void setPartnerGender(int which) {
        partnerGender = which + 1;
        viewModel.updateValue("partnerGender", partnerGender);
    }

    private void setPartnerHeight(int value) {
        partnerHeight = value;
        viewModel.updateValue("partnerHeight", value);
    }

    private void setPartnerOrientation(int which) {
        partnerOrientation = which + 1;
        viewModel.updateValue("partnerOrientation", partnerOrientation);
    }

    // The "my gender" picker stores the opposite choice as the partner's gender
    private void setGenderFromPicker(int which) {
        partnerGender = which == 0 ? 2 : 1;
        viewModel.updateValue("partnerGender", partnerGender);
    }

    /**
     * Runs on each emission of the shared draft. The partner block shows for couple genders, and
     * both gender pickers only when the gender is 3; nickname texts are not restored here.
     */
    private void onRegisterLoaded(Register register) {
        if (register != null) {
            myGender = register.getGender();
            partnerInfoView.setVisibility(ProfileUtils.isCoupleGender(myGender) ? View.VISIBLE : View.GONE);
            myGenderView.setVisibility(myGender == 3 ? View.VISIBLE : View.GONE);
            partnerGenderView.setVisibility(myGender == 3 ? View.VISIBLE : View.GONE);

            birthday = register.getBirthday();
            height = register.getHeight();
            myOrientation = register.getMyOrientation();
            partnerBirthday = register.getPartnerBirthday();
            partnerHeight = register.getPartnerHeight();
            partnerGender = register.getPartnerGender();
            partnerOrientation = register.getPartnerOrientation();
            updateGenderLabels(partnerGender);
            updateOrientationLabels();

            displayDate(birthdayView, birthday);
            displayDate(partnerBirthdayView, partnerBirthday);
            displayHeight(heightView, height);
            displayHeight(partnerHeightView, partnerHeight);
            updateNextButton();
        }
    }

    private void displayDate(EditTextLayout input, String date) {
        if (!AppUtils.isEmpty(date)) {
            input.setText(DateUtil.formatDisplayDate(date));
        }
    }

    /**
     * Derives the user's label from the partner's gender: 0 gives 0, 1 gives 2, and any other
     * value gives 1, so partner 2 shows the user as 1.
     */
    private void updateGenderLabels(int partnerGender) {
        int myGender = 1;
        if (partnerGender == 0) {
            myGender = 0;
        } else if (partnerGender == 1) {
            myGender = 2;
        }

        myGenderView.setText(ProfileUtils.getOrientationText("orientation", myGender));
        partnerGenderView.setText(ProfileUtils.getOrientationText("orientation", partnerGender));
    }

    private void displayHeight(EditTextLayout inputView, int height) {
        // A height of 0 or less leaves the field's text as it is; positive heights are shown as
        // feet and inches.
        if (height > 0) {
            inputView.setText(AppUtils.formatFeetAndInches(height));
        }
    }

    private void updateNextButton() {
        // Mirrors only part of validateInputs: orientation and nickname format are not checked, so
        // a gradient button can still fail validation on click.
        boolean ready = !AppUtils.isEmpty(nickInput.getText()) &&
                !AppUtils.isEmpty(birthday) &&
                height >= 120 &&
                (!ProfileUtils.isCoupleGender(myGender) || (
                        !AppUtils.isEmpty(partnerNickInput.getText()) &&
                                !AppUtils.isEmpty(partnerBirthday) &&
                                partnerHeight >= 120)) &&
                (myGender != 3 || partnerGender > 0);
        nextButton.setBackgroundResource(ready ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
    }

    private void updateOrientationLabels() {
        myOrientationView.setText(ProfileUtils.getOrientationText("my_orientation", myOrientation));
        partnerOrientationView.setText(ProfileUtils.getOrientationText("my_orientation", partnerOrientation));
    }

    private void saveDraft() {
        // Writes every mirrored value in one updateValues call, partner fields included even when
        // they are unused, and is the only place the typed nicknames reach the draft.
        Map<String, Object> data = new HashMap<>();
        data.put("nickname", nickInput.getText());
        data.put("birthday", birthday);
        data.put("height", height);
        data.put("myOrientation", myOrientation);

        data.put("partnerNick", partnerNickInput.getText());
        data.put("partnerGender", partnerGender);
        data.put("partnerHeight", partnerHeight);
        data.put("partnerBirthday", partnerBirthday);
        data.put("partnerOrientation", partnerOrientation);

        viewModel.updateValues(data);
    }
}
