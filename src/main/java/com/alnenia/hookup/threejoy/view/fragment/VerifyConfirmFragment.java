/*
 * Shows a verification photo passed in by path and lets the user retake it or upload it. The path
 * comes from the "url" argument and is kept in photoPath, and loadPhoto draws it with Glide. A
 * retake runs ImagePicker2, whose result comes back through onActivityResult to photoListener,
 * which replaces photoPath and reloads the preview. onDone posts the file to "img/upload"; on
 * success it sets the cached profile's verify status, posts a LoadingEvent and closes the host
 * activity. ButterKnife binds the view fields in onCreateView and clears them in onDestroyView, so
 * they are usable only between those calls.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.LoadingEvent;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UriPathHelper;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VerifyConfirmFragment extends Fragment {

  @BindView(R.id.verify_confirm_photo)
  ImageView verifyPhotoView;

  /**
   * The same picker instance starts a capture in onRetake and processes its result in
   * onActivityResult.
   */
  private ImagePicker2 imagePicker = new ImagePicker2();
  private Unbinder unbinder;
  private VerifyConfirmPhotoListener photoListener = new VerifyConfirmPhotoListener();
  /**
   * Local file path of the photo that is shown and uploaded. It is set from the arguments in
   * onCreateView and replaced after each retake, and stays null when no arguments were passed.
   */
  private String photoPath;


  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result goes to the picker, which is how a retaken photo reaches
    // photoListener.
    imagePicker.onActivityResult(this, requestCode, resultCode, data);
  }

  @OnClick(R.id.verify_confirm_back)
  void onBack(View v) {
    Navigation.findNavController(v).popBackStack();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_verify_confirm, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Cropping is on, so a retaken photo goes through the crop step before onImageSelected runs.
    imagePicker.setCropEnabled(true);
    // Arguments are present when the intro screen passed a path. Without them photoPath stays null
    // and loadPhoto gets a null source.
    boolean upload = getArguments() != null;
    if (upload) {
      photoPath = getArguments().getString("url");
    }
    loadPhoto();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.verify_confirm_done)
  void onDone(View v) {
    HashMap<String, String> params = new HashMap<>();
    // type goes out as the string "6". file_name holds "photo_file", the same part name that
    // postFile is given below.
    params.put("type", String.valueOf(6));
    params.put("file_name", "photo_file");
    File file = new File(photoPath);
    // A missing file ends the tap with no request and no toast.
    if (!file.exists()) {
      return;
    }
    BitmapUtils.getImageSize(file);
    NetworkApi.getInstance().postFile(getActivity(), "img/upload",
        params, "photo_file", file,
        new NetworkApi.ResponseCallback() {
          @Override
          public void onSuccess(JSONObject response) {
            // The status is set before the event is posted, so subscribers that handle the event
            // read the updated value.
            UserDataManager.getInstance().getProfile().setVerifyStatus(2);
            EventBus.getDefault().post(new LoadingEvent());
            ToastUtils.showLongToastRes(R.string.upload_success);
            finishVerify();
          }

          @Override
          public void onError(JSONObject response) {
            ToastUtils.showLongToastRes(R.string.upload_failed);
          }
        }, true);
  }

  @OnClick(R.id.verify_confirm_retake)
  void onRetake(View v) {
    imagePicker.takePhoto(this, photoListener);
  }

  private void finishVerify() {
    // The host activity is finished and then given transition 11.
    getActivity().finish();
    TransitionUtils.applyTransition(getActivity(), 11);
  }

  private void loadPhoto() {
    Glide.with(this)
        .load(photoPath)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(verifyPhotoView);
  }

  private void setPhotoUri(Uri uri) {
    // The picker's Uri is turned into a filesystem path because onDone builds a File from
    // photoPath.
    photoPath = UriPathHelper.getPath(getActivity(), uri);
    loadPhoto();
  }

  /**
   * Only onImageSelected is overridden. The new path replaces the old one and the preview reloads.
   */
  private class VerifyConfirmPhotoListener extends ImageCropCallback {
    @Override
    public void onImageSelected(Uri photoUri) {
      setPhotoUri(photoUri);
    }
  }
}
