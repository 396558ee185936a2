/*
 * Collects the last registration step, a free-text about-me, and submits the whole sign-up. The
 * Register draft comes from a view model shared with the hosting activity; its emissions prefill
 * the text box. Pressing done builds a multipart form from the draft plus an optional resized
 * avatar and posts it to the sign-up endpoint. A reply with a uid and token stores credentials,
 * token and a cached Profile, starts messaging and device-token registration, and opens the home
 * screen in a fresh task. Errors either show a mapped message or send the user to sign-in with the
 * entered email and password.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.model.Register;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.notification.DeviceTokenManager;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.StorageUtils;
import com.alnenia.hookup.threejoy.util.UriPathHelper;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.SignInActivity;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.viewmodel.RegisterViewModel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterAboutFragment extends Fragment {
    @BindView(R.id.fragment_sign_next)
    TextView doneButton;
    @BindView(R.id.fragment_sign_about_me)
    EditText aboutMeInput;
    @BindView(R.id.fragment_sign_about_counter)
    TextView counterView;
    /**
     * Returned by ButterKnife in onCreateView and released in onDestroyView; the bound view fields
     * are only valid between the two calls.
     */
    private Unbinder binding;
    private RegisterViewModel viewModel;
    /**
     * Copied from the draft when the form is submitted; signIn and logoutIfAccountChanged read
     * them later from the network callback, so they must be set before the post.
     */
    private String email, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_reg_about, container, false);
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every registration fragment hosted there shares one
        // RegisterViewModel and one draft; this runs after onCreateView, so getViewLifecycleOwner
        // is available to observeViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(RegisterViewModel.class);
        observeViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @OnTextChanged(R.id.fragment_sign_about_me)
    void onAboutMeChange(CharSequence charSequence) {
        updateDoneButton();
        counterView.setText(getString(R.string.word_counter_200, aboutMeInput.getText().toString().length()));
    }

    @OnClick(R.id.fragment_sign_back)
    void onBackArrowClick(View view) {
        // Saving into the draft before leaving lets onRegisterLoaded restore the text when the
        // user returns to this step.
        viewModel.updateValue("aboutMe", aboutMeInput.getText().toString());
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.fragment_sign_next)
    void onDoneButtonClick(View view) {
        // Only a zero-length box is refused here; the button's gray look does not block the click,
        // so this is the real check.
        if (aboutMeInput.getText().length() == 0) {
            DialogUtils.showAlert(getActivity(), R.string.about_me_empty);
            return;
        }

        submitRegistration();
    }

    /**
     * Clears the stored auth data only when a non-empty email is stored under the auth_token
     * preferences and it differs from the one just registered. It is called before
     * onSignUpSuccess, so the clear happens before the new credentials and token are written.
     */
    private void logoutIfAccountChanged() {
        String email = SharedPrefUtils.getStringPref("auth_token", "email");
        if (!AppUtils.isEmpty(email) && !email.equals(this.email)) {
            ThreeJoyApp.getAuthManager().clearPrefs();
        }
    }

    private void signIn() {
        // Stores the MD5 hex of the password, the same value sent as pwd at sign-up.
        ThreeJoyApp.getAuthManager().saveCredentials(email, Md5Utils.md5Hex(password));
    }

    private void saveProfile(String uid, String headImage) {
        // Builds the locally cached profile from the draft plus the server's uid and head image;
        // it expects a non-null draft, and aboutMe is the untrimmed text, unlike the trimmed value
        // sent to the server.
        Register register = viewModel.getRegisterLiveData().getValue();
        Profile profile = new Profile();
        profile.setId(uid);
        profile.setGender(register.getGender());
        profile.setBirthday(register.getBirthday());
        profile.setHeight(register.getHeight());
        profile.setMyOrientation(register.getMyOrientation());
        profile.setNickname(register.getNickname());
        profile.setCountry(register.getCountry());
        profile.setDistrict(register.getDistrict());
        profile.setCity(register.getCity());
        profile.setPartnerNickname(register.getPartnerNick());
        profile.setPartnerGender(register.getPartnerGender());
        profile.setPartnerBirthday(register.getPartnerBirthday());
        profile.setPartnerHeight(register.getPartnerHeight());
        profile.setPartnerOrientation(register.getPartnerOrientation());
        profile.setHeadImage(headImage);
        profile.setAboutMe(aboutMeInput.getText().toString());
        profile.setInterestedIn(register.getInterestedIn());

        UserDataManager.getInstance().setProfile(profile);
    }

    private void submitRegistration() {
        // Does nothing when the draft has not been set. The draft is final so the error callback
        // can reuse its email and password.
        final Register register = viewModel.getRegisterLiveData().getValue();

        if (register != null) {
            this.email = register.getEmail();
            password = register.getPassword();

            // Integer values go out as decimal strings; country is read unconditionally while
            // district and city are optional and omitted when null.
            HashMap<String, String> fields = new HashMap<>();
            fields.put("email", email);
            fields.put("pwd", Md5Utils.md5Hex(password));
            fields.put("orientation", Integer.valueOf(register.getGender()).toString());
            fields.put("nickname", register.getNickname());
            fields.put("birthday", register.getBirthday());
            fields.put("height", Integer.valueOf(register.getHeight()).toString());
            fields.put("my_orientation", Integer.valueOf(register.getMyOrientation()).toString());
            fields.put("interested_in", register.getInterestedIn());
            fields.put("country", Integer.valueOf(register.getCountry().getId()).toString());
            if (register.getDistrict() != null) {
                fields.put("district", Integer.valueOf(register.getDistrict().getId()).toString());
            }
            if (register.getCity() != null) {
                fields.put("city", Integer.valueOf(register.getCity().getId()).toString());
            }
            fields.put("about_me", aboutMeInput.getText().toString().trim());

            // Partner fields are only sent for couple genders, and p_gender only when gender is 3;
            // so gender 3 adds five p_ fields and any other couple gender adds four.
            if (ProfileUtils.isCoupleGender(register.getGender())) {
                fields.put("p_nickname", register.getPartnerNick());
                fields.put("p_birthday", register.getPartnerBirthday());
                fields.put("p_height", Integer.valueOf(register.getPartnerHeight()).toString());
                fields.put("p_orientation", Integer.valueOf(register.getPartnerOrientation()).toString());
                if (register.getGender() == 3) {
                    fields.put("p_gender", Integer.valueOf(register.getPartnerGender()).toString());
                }
            }

            // Names the multipart part that carries the avatar, matching the photo_file key used
            // in formFiles below.
            fields.put("photo", "photo_file");

            // v_d is sent as 1 only when VerificationChecker reports an active VPN; otherwise the
            // key is absent.
            if (VerificationChecker.isVpnActive(getActivity())) {
                fields.put("v_d", "1");
            }

            // The avatar is optional. The picked image is resized into crop_image.jpg in app
            // storage; any failure is logged and the sign-up goes on without a photo part.
            HashMap<String, File> formFiles = new HashMap<>();
            Uri avatarImageUri = register.getAvatarImageFile();
            if (avatarImageUri != null) {
                try {
                    File selectedImgFile = new File(UriPathHelper.getPath(getActivity(), avatarImageUri));
                    File outFile = StorageUtils.getFilesFile("crop_image.jpg", getActivity());
                    BitmapUtils.resizeImageTo(selectedImgFile, outFile);
                    formFiles.put("photo_file", outFile);
                } catch (Exception e) {
                    Log.e("SignUp", "Avatar image file crash", e);
                }
            }

            NetworkApi.getInstance().postMultipart(getActivity(), "user/sign_up", fields, formFiles, new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Missing keys read as empty strings. A reply lacking uid or token counts as a
                    // failed registration even though onSuccess was called, while an empty headimg
                    // is still accepted.
                    String uid = response.optString("uid", "");
                    String token = response.optString("token", "");
                    String image = response.optString("headimg", "");
                    if (!AppUtils.isEmpty(uid) && !AppUtils.isEmpty(token)) {
                        logoutIfAccountChanged();
                        onSignUpSuccess(uid, token, image);
                    } else {
                        DialogUtils.showAlert(getActivity(), R.string.registration_failed);
                    }
                }

                @Override
                public void onError(JSONObject response) {
                    // A positive error_code picks a message through NetworkErrorMapper and keeps
                    // the user here. A missing or zero code closes the activity and opens sign-in
                    // with the email and plain password from the draft.
                    int errorCode = response.optInt("error_code", 0);
                    if (errorCode > 0) {
                        DialogUtils.showAlert(getActivity(), NetworkErrorMapper.getErrorMessageRes(errorCode));
                    } else {
                        getActivity().finish();
                        goToSignIn(register.getEmail(), register.getPassword());
                    }
                }
            }, true);
        }
    }

    private void onRegisterLoaded(Register register) {
        // The draft may be null before anything was stored; the text box then keeps its current
        // content.
        if (register != null) {
            aboutMeInput.setText(register.getAboutMe());
            updateDoneButton();
        }
    }

    private void updateDoneButton() {
        // Gray when the box is empty, gradient otherwise; this only changes the look.
        doneButton.setBackgroundResource(
                AppUtils.isEmpty(aboutMeInput.getText().toString()) ?
                        R.drawable.bg_gray_c25 :
                        R.drawable.bg_grad_c25);
    }

    private void observeViewModel() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again when it is rebuilt.
        viewModel.getRegisterLiveData().observe(getViewLifecycleOwner(), register -> onRegisterLoaded(register));
    }

    private void onSignUpSuccess(String uid, String token, String image) {
        // Credentials, token and cached profile are all stored, and messaging and device-token
        // registration started, before goToHome leaves the screen.
        signIn();
        SessionStore.saveToken(token);
        saveProfile(uid, image);

        ThreeJoyApp.getAuthManager().startMessageService();

        DeviceTokenManager.registerDeviceToken();

        goToHome();
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards the existing task, so back from home cannot
     * return to registration.
     */
    private void goToHome() {
        ((BaseActivity) getActivity()).openActivityWithFlags(getActivity(), HomeActivity.class, 7, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Opens sign-in prefilled with the email and the raw, unhashed password under the keys email
     * and pwd.
     */
    private void goToSignIn(String email, String password) {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("pwd", password);
        ((BaseActivity) getActivity()).launchIntent(intent);
    }
}
