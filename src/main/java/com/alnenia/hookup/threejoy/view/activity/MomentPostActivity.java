/*
 * Lets the user take or pick a photo, previews it, and posts it as a moment with optional text.
 * Posting takes two requests in order. First the photo file goes to "img/upload"; its returned
 * photo_id then goes to "moment/post" along with the text and the measured image size. photoFile
 * is shared: the selection callback writes it, the preview reads it, and the upload sends it.
 * Success closes the screen and posts a DismissEvent on EventBus.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.event.DismissEvent;
import com.alnenia.hookup.threejoy.model.Size;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.FileUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;
import com.alnenia.hookup.threejoy.view.image.ImageSourceListener;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MomentPostActivity extends BaseActivity implements ImageSourceListener {
  @BindView(R.id.post_moment_image)
  ImageView imageView;
  @BindView(R.id.post_moment_content)
  EditText contentView;

  private Unbinder unbinder;
  /**
   * Cache file reused for every selection; obtained in onCreate and again before each copy.
   */
  private File photoFile;
  /**
   * Starts as 0 by 0 and is measured in uploadPhoto just before postMoment sends it.
   */
  private Size imageSize;
  private ImagePicker2 imagePicker;
  private ImageSelectCallback photoCallback;

  public MomentPostActivity() {
    imageSize = new Size(0, 0);
    imagePicker = new ImagePicker2();
    photoCallback = new ImageSelectCallback();
  }

  /**
   * Text is sent only if something is left after trimming. Example: "  hi " is sent as "hi", and "
   * " is left out.
   */
  private void postMoment(String photoId) {
    Map<String, String> params = new HashMap<>();
    if (contentView.getText().toString().trim().length() > 0) {
      params.put("content", contentView.getText().toString().trim());
    }
    params.put("width", String.valueOf(imageSize.width));
    params.put("height", String.valueOf(imageSize.height));
    try {
      JSONArray photoArray = new JSONArray();
      JSONObject photoObject = new JSONObject();
      // The moment carries a single photo, given order 1.
      photoObject.put("order_id", 1);
      photoObject.put("photo_id", photoId);
      photoArray.put(photoObject);
      params.put("photo", photoArray.toString());

      NetworkApi.getInstance().postForm(this, "moment/post", params, new NetworkApi.ResponseCallback() {
        @Override
        public void onSuccess(JSONObject data) {
          // The screen is left first, and then a DismissEvent is broadcast for any listeners.
          onBackPressed();
          EventBus.getDefault().post(new DismissEvent());
        }

        @Override
        public void onError(JSONObject errorData) {
          showPostError();
        }
      }, true);
    } catch (JSONException e) {
      showPostError();
    }
  }

  private void showPostError() {
    ToastUtils.showShortToastRes(R.string.post_failed);
  }

  private void uploadPhoto() {
    Map<String, String> params = new HashMap<>();
    params.put("type", String.valueOf(5));
    params.put("file_name", "photo_file");
    try {
      // A width of 0 means no usable image, so the user is alerted and nothing is uploaded.
      imageSize = BitmapUtils.getImageSize(photoFile);
      if (imageSize.width == 0) {
        DialogUtils.showAlert(this, R.string.image_empty);
        return;
      }
      NetworkApi.getInstance().postFile(this, "img/upload", params, "photo_file", photoFile,
          new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
              String photoId = data.optString("photo_id");
              // Runs only after the upload succeeds, so the moment always refers to an uploaded
              // photo id.
              postMoment(photoId);
            }

            @Override
            public void onError(JSONObject errorData) {
              showPostError();
            }
          }, true);
    } catch (Exception e) {
      ToastUtils.showShortToastRes(R.string.open_photo_file_failed);
    }
  }

  /**
   * Caches are skipped because the same file path holds each new selection, and a cached result
   * would show the earlier image. The annotation lets EasyPermissions call this again once
   * permission 6001 is granted.
   */
  @AfterPermissionGranted(6001)
  private void showSelectedImage() {
    Glide.with(this)
        .load(photoFile)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .placeholder(R.drawable.image_gray_c2)
        .into(imageView);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The picker matches the request code and hands the chosen image to photoCallback.
    imagePicker.onActivityResult(this, requestCode, resultCode, data);
  }

  @OnClick(R.id.moment_post_back)
  void onBackClick(View view) {
    onBackPressed();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.at_mo_post);
    unbinder = ButterKnife.bind(this);
    photoFile = FileUtils.getOrCreateCacheFile("moment_image.jpg", this, true);
    // Selected images are used as picked, without a crop step.
    imagePicker.setCropEnabled(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  @OnClick(R.id.post_moment_image)
  void onImageClick(View view) {
    // The menu calls back takePhoto or pickFromGallery on this activity.
    DialogFactory.showAvatarMenu(this, false, this);
  }

  @OnClick(R.id.moment_post_button)
  void onPostMoment(View view) {
    uploadPhoto();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding lets EasyPermissions rerun the methods annotated with AfterPermissionGranted.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void takePhoto() {
    imagePicker.takePhoto(this, photoCallback);
  }

  @Override
  @AfterPermissionGranted(2011)
  public void pickFromGallery() {
    imagePicker.pickFromGallery(this, photoCallback);
  }

  private class ImageSelectCallback extends ImageCropCallback {
    @Override
    public void onImageSelected(Uri imageUri) {
      // Gets the cache file again, copies the picked content into it, and then refreshes the
      // preview from that file.
      photoFile = FileUtils.getOrCreateCacheFile("moment_image.jpg", MomentPostActivity.this, true);
      UserActions.copyUriToFile(imageUri, photoFile);
      showSelectedImage();
    }
  }
}
