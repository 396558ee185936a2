/*
 * First verification screen. Tapping the take-photo button starts camera capture with cropping
 * through ImagePicker2. The cropped result returns through onActivityResult to photoListener,
 * which turns its Uri into a path and navigates to the confirm screen with that path under "url".
 * Permission results are forwarded to EasyPermissions, which can then rerun openCamera.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.UriPathHelper;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VerifyIntroFragment extends Fragment {

  @BindView(R.id.take_verification_photo_button)
  View takeButton;

  private ImagePicker2 imagePicker = new ImagePicker2();
  private Unbinder unbinder;
  private VerifyIntroPhotoListener photoListener = new VerifyIntroPhotoListener();

  /**
   * The path goes under "url", the key VerifyConfirmFragment reads. takeButton is the view used to
   * find the NavController, so it must still be bound when the photo arrives.
   */
  private void navigateToConfirm(Uri uri) {
    Bundle bundle = new Bundle();
    bundle.putString("url", UriPathHelper.getPath(getActivity(), uri));
    Navigation.findNavController(takeButton).navigate(R.id.action_verifyIntro_to_confirm, bundle);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding every result to the picker is what lets photoListener receive the cropped photo.
    imagePicker.onActivityResult(this, requestCode, resultCode, data);
  }

  @OnClick(R.id.verify_intro_back)
  void onBack(View v) {
    // Uses the activity's back handling, where the confirm screen pops the navigation stack
    // instead.
    getActivity().onBackPressed();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_verify_intro, container, false);
    unbinder = ButterKnife.bind(this, view);
    imagePicker.setCropEnabled(true);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without this forwarding, the @AfterPermissionGranted method would not run again after the
    // user answers the permission dialog.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @OnClick(R.id.take_verification_photo_button)
  void onTakeVerifyPhoto(View v) {
    openCamera();
  }

  /**
   * After the user grants permission for request code 6001, this runs again by itself.
   */
  @AfterPermissionGranted(6001)
  void openCamera() {
    imagePicker.takePhoto(this, photoListener);
  }


  private class VerifyIntroPhotoListener extends ImageCropCallback {
    @Override
    public void onImageSelected(Uri photoUri) {
      navigateToConfirm(photoUri);
    }
  }
}
