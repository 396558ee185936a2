/*
 * First sign-up step. It collects email, password, location and an avatar, checks them locally,
 * then asks the server at "user/emailcheck" whether the email is accepted. On success it writes
 * the values into the activity-scoped RegisterViewModel and navigates to the gender step. That
 * view model is shared by the other register fragments through the activity, and its LiveData
 * refills email, password and avatar when this screen is shown again. The next button is tinted
 * gradient only once all four inputs are present, and the tint is recomputed after text edits,
 * location picks and avatar picks.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.model.Register;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.viewmodel.RegisterViewModel;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;
import com.alnenia.hookup.threejoy.view.image.ImageSourceListener;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * It implements ImageSourceListener so the avatar menu can call pickFromGallery() or takePhoto().
 * It implements TextChangeListener so edits to email and password recolor the next button.
 */
public class RegisterFragment extends Fragment
    implements ImageSourceListener, EditTextLayout.TextChangeListener {

  @BindView(R.id.fragment_sign_avatar)
  ImageView avatarView;
  @BindView(R.id.fragment_sign_email)
  EditTextLayout emailInput;
  @BindView(R.id.fragment_sign_password)
  EditTextLayout passwordInput;
  @BindView(R.id.fragment_sign_next)
  View nextButton;
  @BindView(R.id.fragment_sign_location)
  EditTextLayout locationView;
  private Unbinder unbinder;
  private RegisterViewModel viewModel;

  /**
   * These are set only by setLocation() from the picker callback. They are also handed back to the
   * picker as its starting selection.
   */
  private Country selectedCountry;
  private State selectedState;
  private City selectedCity;

  /**
   * The avatar is required by validateInput(). It is set by PhotoPickCallback or restored from the
   * view model in showRegister().
   */
  private Uri avatarUri;

  /**
   * One picker and one callback live as long as the fragment instance, so a result arriving later
   * still updates this fragment's fields.
   */
  private ImagePicker2 imagePicker = new ImagePicker2();
  private PhotoPickCallback photoCallback = new PhotoPickCallback();

  @OnClick(R.id.fragment_sign_back)
  void onBackArrowClick(View view) {
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  @OnClick(R.id.fragment_sign_location)
  void onLocationClick(View view) {
    // The picker opens on the current selection, and its result is passed to setLocation(), which
    // also refreshes the text and the next button.
    DialogFactory
        .createLocationPicker(getActivity(), selectedCountry, selectedState, selectedCity, false,
            (country, state, city) -> setLocation(country, state, city));
  }

  @OnClick(R.id.fragment_sign_avatar)
  void onAvatarClick() {
    showAvatarOptions();
  }

  @OnClick(R.id.fragment_sign_next)
  void onNextButtonClick(View view) {
    // The network check runs only after every local rule passes.
    if (validateInput()) {
      checkEmail(view);
    }
  }

  private void checkEmail(View view) {
    HashMap<String, String> params = new HashMap<>();
    params.put("email", emailInput.getText());

    // On success the form is saved and the flow moves on. Any error response is shown as the
    // email_exists alert.
    NetworkApi.getInstance()
        .postForm(getActivity(), "user/emailcheck", params, new NetworkApi.ResponseCallback() {
          @Override
          public void onSuccess(JSONObject response) {
            // The values are saved before navigating, so the gender step, which observes the same
            // view model, already sees them.
            saveRegistration();
            Navigation.findNavController(view).navigate(R.id.action_signUpFragment_to_signUpGenderFragment);
          }

          @Override
          public void onError(JSONObject response) {
            DialogUtils.showAlert(getActivity(), R.string.email_exists);
          }
        }, true);
  }

  private void listenForTextChanges() {
    emailInput.setTextChangeListener(this);
    passwordInput.setTextChangeListener(this);
  }

  /**
   * The checks run in order and stop at the first failure, so only one error shows at a time.
   * Example: a valid email with a five-character password fails at the length check and marks the
   * password field.
   */
  private boolean validateInput() {
    if (AppUtils.isEmpty(emailInput.getText())) {
      emailInput.setErrorText(R.string.email_empty);
      return false;
    }
    if (!AppUtils.isValidEmail(emailInput.getText())) {
      emailInput.setErrorText(R.string.email_wrong_format);
      return false;
    }
    if (AppUtils.isEmpty(passwordInput.getText())) {
      passwordInput.setErrorText(R.string.password_empty);
      return false;
    }
    // The password length is taken from AppUtils.utf8Length, and anything below 6 is rejected.
    if (AppUtils.utf8Length(passwordInput.getText()) < 6) {
      passwordInput.setErrorText(R.string.password_length_lt_min);
      return false;
    }
    // Only the country is required. The state and city may still be null.
    if (AppUtils.isEmpty(selectedCountry)) {
      locationView.setErrorText(R.string.location_empty);
      return false;
    }
    // A missing avatar has no input field to mark, so an alert dialog is shown instead.
    if (AppUtils.isEmpty(avatarUri)) {
      DialogUtils.showAlert(getActivity(), R.string.avatar_empty);
      return false;
    }
    return true;
  }

  private void setLocation(Country country, State state, City city) {
    selectedCountry = country;
    selectedState = state;
    selectedCity = city;

    updateLocationText();
    updateNextButton();
  }

  /**
   * A null register means nothing has been stored yet, so the fields keep what they have. The
   * avatar is loaded only when a Uri exists, which leaves the layout's own image in place
   * otherwise.
   */
  private void showRegister(Register register) {
    if (register != null) {
      emailInput.setText(register.getEmail());
      passwordInput.setText(register.getPassword());
      updateLocationText();

      avatarUri = register.getAvatarImageFile();
      if (avatarUri != null) {
        loadAvatar(avatarUri);
      }
    }
  }

  private void updateLocationText() {
    locationView.setText(ProfileUtils.formatCountryCity(selectedCountry, selectedCity));
  }

  /**
   * This is only a visual cue: validateInput() still decides the click. Example: email and
   * password filled and a country chosen but no avatar gives bg_gray_c25.
   */
  private void updateNextButton() {
    nextButton.setBackgroundResource(
        !AppUtils.isEmpty(emailInput.getText()) && !AppUtils.isEmpty(passwordInput.getText()) &&
            !AppUtils.isEmpty(selectedCountry) && avatarUri != null
            ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
  }

  /**
   * The state is stored under the key "district". Location objects and the Uri go in as they are,
   * not as text.
   */
  private void saveRegistration() {
    Map<String, Object> params = new HashMap<>();
    params.put("email", emailInput.getText());
    params.put("password", passwordInput.getText());
    params.put("country", selectedCountry);
    params.put("district", selectedState);
    params.put("city", selectedCity);
    params.put("avatarImageFile", avatarUri);
    viewModel.updateValues(params);
  }

  @Override
  public void onTextChange(String text) {
    updateNextButton();
  }

  /**
   * Both Glide caches are bypassed, so every call decodes the image from the Uri again. circleCrop
   * draws it as a round avatar.
   */
  private void loadAvatar(Uri avatarUri) {
    Glide.with(this).load(avatarUri).skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().into(avatarView);
  }

  /**
   * EasyPermissions calls this method again once permission request 2011 is granted. That only
   * happens because onRequestPermissionsResult forwards the result to it.
   */
  @Override
  @AfterPermissionGranted(2011)
  public void pickFromGallery() {
    imagePicker.pickFromGallery(this, photoCallback);
  }

  @Override
  public void takePhoto() {
    imagePicker.takePhoto(this, photoCallback);
  }

  private void showAvatarOptions() {
    DialogFactory.showAvatarMenu(getActivity(), true, this);
  }

  /**
   * The inner class writes straight into the fragment's avatarUri, so a picked image counts toward
   * validation and the next-button tint.
   */
  private class PhotoPickCallback extends ImageCropCallback {

    @Override
    public void onImageSelected(Uri uri) {
      avatarUri = uri;
      loadAvatar(avatarUri);
      updateNextButton();
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_register, container, false);
    // The Unbinder is kept so onDestroyView() can clear the bound fields and listeners.
    unbinder = ButterKnife.bind(this, view);
    // With cropping on, picked and captured images come back through onImageSelected.
    imagePicker.setCropEnabled(true);
    // This must follow bind(), because emailInput and passwordInput are null until then.
    listenForTextChanges();
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view model is scoped to the activity, so every register fragment in it shares one
    // instance and one accumulating form.
    viewModel = ViewModelProviders.of(getActivity()).get(RegisterViewModel.class);
    observeRegister();
  }

  private void observeRegister() {
    // Tying the observer to the view's lifecycle stops updates once the view is destroyed, before
    // the unbound fields are null.
    viewModel.getRegisterLiveData().observe(getViewLifecycleOwner(), (register) -> showRegister(register));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The result is forwarded to EasyPermissions so the @AfterPermissionGranted method can be
    // re-run.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Gallery and camera results are handed to the picker, which produces the image that reaches
    // PhotoPickCallback.
    imagePicker.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the fields, so nothing may touch the views after this point.
    unbinder.unbind();
  }
}
