/*
 * Lets the user edit six contact handles and save them through the activity-scoped
 * ProfileViewModel. Each profile emission fills the inputs from the profile's contacts. Done
 * builds a fresh ContactInfo from the trimmed input text and checks it with ValidationUtils; if it
 * is valid, the fragment passes it to updateContacts and pops back. A validation error shows an
 * alert and keeps the screen open with the typed text.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.ContactInfo;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.ValidationUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.viewmodel.ProfileViewModel;

public class ProfileContactModifyFragment extends Fragment {
    @BindView(R.id.profile_contact_facebook_ed)
    EditText facebookInput;
    @BindView(R.id.profile_contact_snapchat_ed)
    EditText snapchatInput;
    @BindView(R.id.profile_contact_instagram_ed)
    EditText instagramInput;
    @BindView(R.id.profile_contact_kik_ed)
    EditText kikInput;
    @BindView(R.id.profile_contact_wechat_ed)
    EditText wechatInput;
    @BindView(R.id.profile_contact_whatsapp_ed)
    EditText whatsappInput;

    private ProfileViewModel profileViewModel;
    private Unbinder unbinder;
    /**
     * Replaced by bindContacts with the profile's contacts, which may be null, and by saveContacts
     * with a new object before each save.
     */
    private ContactInfo contactInfo = new ContactInfo();

    @OnClick(R.id.profile_contact_edit_back)
    void onBack(View view) {
        NavController navController = Navigation.findNavController(view);
        // Leaves without saving anything.
        navController.popBackStack();
    }

    @OnClick(R.id.profile_contact_edit_done)
    void onDone(View view) {
        saveContacts();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        profileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        // Called after onCreateView, so the inputs are bound before the first emission fills them.
        observeProfile();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_contact_data_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the six input fields and removes the done and back listeners.
        unbinder.unbind();
    }

    private void bindContacts(Profile profile) {
        contactInfo = profile.getContacts();
        // A profile without contacts leaves the inputs with whatever text they already hold.
        if (contactInfo != null) {
            facebookInput.setText(contactInfo.getFacebook());
            snapchatInput.setText(contactInfo.getSnapchat());
            instagramInput.setText(contactInfo.getInstragram());
            kikInput.setText(contactInfo.getKik());
            wechatInput.setText(contactInfo.getWechat());
            whatsappInput.setText(contactInfo.getWhatsapp());
        }
    }

    private void saveContacts() {
        // A new object: the profile copy shares its contacts with the stored profile, which the
        // save compares against.
        contactInfo = new ContactInfo();
        // Trimmed, so an entry of only spaces is saved as an empty string.
        contactInfo.setFacebook(facebookInput.getText().toString().trim());
        contactInfo.setSnapchat(snapchatInput.getText().toString().trim());
        contactInfo.setInstragram(instagramInput.getText().toString().trim());
        contactInfo.setKik(kikInput.getText().toString().trim());
        contactInfo.setWechat(wechatInput.getText().toString().trim());
        contactInfo.setWhatsapp(whatsappInput.getText().toString().trim());

        // Zero means valid; any other value is a string resource id that the alert shows.
        int errorResId = ValidationUtils.getValidationErrorRes(contactInfo);
        if (errorResId != 0) {
            // Returns without saving or navigating, so the user can correct the input.
            DialogUtils.showAlert(getActivity(), errorResId);
            return;
        }
        profileViewModel.updateContacts(contactInfo);
        // Any view inside the navigation host can find its controller; an input stands in here
        // since no clicked view is passed to this method.
        NavController navController = Navigation.findNavController(facebookInput);
        navController.popBackStack();
    }

    private void observeProfile() {
        // The fragment itself is the lifecycle owner of this observer.
        profileViewModel.getProfileLiveData().observe(this, this::bindContacts);
    }
}
