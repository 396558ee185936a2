/*
 * Lets the user manage an avatar and up to five album photos. On view creation it copies the
 * profile's approved and then pending album paths into albumPaths. It pairs five frame, image and
 * delete-icon sets into PhotoSlots, sizes them from the screen width and fills them. Tapping an
 * empty slot or the avatar opens a gallery-or-camera menu. The chosen image is uploaded as type 2
 * for the avatar or 4 for the album, and onUploadResult records the returned id as pending.
 * Deleting a filled slot after confirmation removes the path locally and sends two delete
 * requests.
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
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UriPathHelper;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;
import com.alnenia.hookup.threejoy.view.image.ImageSourceListener;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AlbumManageFragment extends Fragment {
  @BindView(R.id.profile_photos_avatar)
  ImageView photoAvatarView;

  @BindView(R.id.profile_photos_avatar_edit)
  ImageView photoAvatarEditIcon;

  @BindView(R.id.profile_photos_avatar_fr)
  View photoAvatarFrame;

  @BindView(R.id.profile_photos_album_1)
  ImageView photoAlbumView1;

  @BindView(R.id.profile_photos_album_2)
  ImageView photoAlbumView2;

  @BindView(R.id.profile_photos_album_3)
  ImageView photoAlbumView3;

  @BindView(R.id.profile_photos_album_4)
  ImageView photoAlbumView4;

  @BindView(R.id.profile_photos_album_5)
  ImageView photoAlbumView5;

  @BindView(R.id.profile_photos_album_1_fr)
  View photoAlbumFrame1;
  @BindView(R.id.profile_photos_album_2_fr)
  View photoAlbumFrame2;
  @BindView(R.id.profile_photos_album_3_fr)
  View photoAlbumFrame3;
  @BindView(R.id.profile_photos_album_4_fr)
  View photoAlbumFrame4;
  @BindView(R.id.profile_photos_album_5_fr)
  View photoAlbumFrame5;

  @BindView(R.id.profile_photos_album_1_del)
  ImageView photoAlbumDelIcon1;
  @BindView(R.id.profile_photos_album_2_del)
  ImageView photoAlbumDelIcon2;
  @BindView(R.id.profile_photos_album_3_del)
  ImageView photoAlbumDelIcon3;
  @BindView(R.id.profile_photos_album_4_del)
  ImageView photoAlbumDelIcon4;
  @BindView(R.id.profile_photos_album_5_del)
  ImageView photoAlbumDelIcon5;

  /**
   * Paths shown in the slots, where index i fills slot i. Entries past the fifth have no slot.
   */
  private ArrayList<String> albumPaths = new ArrayList<>();
  /**
   * The five slots in layout order. They are rebuilt in each onCreateView, because the bound views
   * change with each new view.
   */
  private ArrayList<PhotoSlot> photoSlots = new ArrayList<>();
  private Unbinder unbinder;
  /**
   * Set just before the picker menu opens. It is read again when the upload is sent and when its
   * result arrives, which decides whether the image becomes the avatar or an album photo.
   */
  private boolean isAvatarEdit;
  /**
   * Obtained in the activity's scope, so it is the same instance other fragments of that activity
   * get.
   */
  private HeadImageViewModel profileViewModel;

  /**
   * Holds one slot's views and the path it currently shows. An empty path marks the slot as free:
   * taps then open the picker and the delete icon is hidden.
   */
  private static class PhotoSlot {
    ImageView imageView;
    View frameView;
    ImageView deleteIcon;

    String path;

    PhotoSlot(View frameView, ImageView imageView, ImageView icon) {
      this.path = "";
      this.frameView = frameView;
      this.imageView = imageView;
      this.deleteIcon = icon;
    }

    /**
     * Sets only the frame's size; the image and icon inside are not resized here.
     */
    void setSize(int w, int h) {
      ViewGroup.LayoutParams params = frameView.getLayoutParams();
      params.width = w;
      params.height = h;
      frameView.setLayoutParams(params);
    }
  }

  private ImagePicker2 imagePicker = new ImagePicker2();
  private AlbumPickerCallback pickerCallback = new AlbumPickerCallback();

  /**
   * Receives the image picked from the gallery or camera and uploads it in the mode held in
   * isAvatarEdit.
   */
  private class AlbumPickerCallback extends ImageCropCallback {

    @Override
    public void onImageSelected(Uri uri) {
      uploadImage(uri);
    }
  }

  /**
   * Appends, so a new upload takes the next index. With three paths, the new one becomes index 3
   * and shows in the fourth slot.
   */
  private void addPendingPath(String path) {
    albumPaths.add(path);
  }

  private void setupSlots() {
    // albumPaths is reloaded from the stored profile, so a recreated view shows the saved state
    // rather than the fragment's old list.
    loadAlbum(UserDataManager.getInstance().getProfile());
    photoSlots.clear();
    photoSlots.add(new PhotoSlot(photoAlbumFrame1, photoAlbumView1, photoAlbumDelIcon1));
    photoSlots.add(new PhotoSlot(photoAlbumFrame2, photoAlbumView2, photoAlbumDelIcon2));
    photoSlots.add(new PhotoSlot(photoAlbumFrame3, photoAlbumView3, photoAlbumDelIcon3));
    photoSlots.add(new PhotoSlot(photoAlbumFrame4, photoAlbumView4, photoAlbumDelIcon4));
    photoSlots.add(new PhotoSlot(photoAlbumFrame5, photoAlbumView5, photoAlbumDelIcon5));
  }

  private void loadAlbum(Profile profile) {
    albumPaths.clear();
    // Approved images come first, then pending ones. For example, two approved and one pending
    // fill slots 1, 2 and 3 in that order.
    albumPaths.addAll(profile.getUserAlbumImageList());
    albumPaths.addAll(profile.getUserPendingAlbumList());
  }

  private void onSlotClick(PhotoSlot slot, View view) {
    // Only a free slot opens the picker; taps on a filled slot do nothing.
    if (AppUtils.isEmpty(slot.path)) {
      isAvatarEdit = false;
      showPhotoPicker(false);
    }
  }

  private void deleteSlotPhoto(PhotoSlot slot) {
    deletePhoto(slot.path);
  }

  private void onSlotDeleteClick(PhotoSlot slot, View view) {
    // A free slot's delete tap is ignored; its icon is hidden anyway.
    if (!AppUtils.isEmpty(slot.path)) {
      DialogUtils.showDialogWithCallbacks(getActivity(), getString(R.string.sure_to_delete_album_image),
          R.string.delete, () -> deleteSlotPhoto(slot), R.string.cancel, () -> {});
    }
  }

  @OnClick({R.id.profile_photos_avatar_edit, R.id.profile_photos_avatar})
  void onAvatarEditClick(View view) {
    // Set before the menu opens, so the later upload and its result are treated as an avatar
    // change.
    isAvatarEdit = true;
    showPhotoPicker(true);
  }

  @OnClick(R.id.profile_photos_back)
  void onBackClick(View view) {
    Navigation.findNavController(view).popBackStack();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    profileViewModel = ViewModelProviders.of(getActivity()).get(HeadImageViewModel.class);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes activity results to the picker, since the picks were started from this fragment.
    imagePicker.onActivityResult(this, requestCode, resultCode, data);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_album_edit, container, false);
    unbinder = ButterKnife.bind(this, view);

    imagePicker.setCropEnabled(true);
    // Order matters: the slots must exist before layoutSlots sizes them and refreshSlots fills
    // them.
    setupSlots();
    layoutSlots();
    refreshAvatar();
    refreshSlots();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  private void onUploadResult(JSONObject result) {
    // optString returns an empty string when photo_id is missing; refreshSlots shows an empty path
    // as a blank slot.
    String path = result.optString("photo_id");
    Profile profile = UserDataManager.getInstance().getProfile();
    // Avatar results are stored as the pending head image, persisted, and pushed to the shared
    // view model. Album results are appended as pending and persisted. Cells are redrawn only
    // while the view is bound.
    if (isAvatarEdit) {
      profile.setHeadImagePending(path);
      SharedPrefUtils.saveField("profile", profile, "headImagePending");
      profileViewModel.updateHeadImage(path);
      if (photoAvatarView != null) {
        refreshAvatar();
      }
    } else {
      addPendingPath(path);
      profile.addUserPendingAlbum(path);
      SharedPrefUtils.saveField("profile", profile, "userPendingAlbumList");
      // All views are bound and cleared together, so the avatar view also serves as the bound
      // check for the album branch.
      if (photoAvatarView != null) {
        refreshSlots();
      }
    }
  }

  /**
   * Marked so that EasyPermissions runs it again once request code 2011 is granted.
   */
  @AfterPermissionGranted(2011)
  private void pickPhotoFromGallery() {
    imagePicker.pickFromGallery(this, pickerCallback);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the result to EasyPermissions, which calls the method marked @AfterPermissionGranted
    // for a granted request.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  // Three slots per row; the avatar frame spans two slots plus one gap
  private void layoutSlots() {
    int margin = 10;
    // The 40dp covers four 10dp gaps: two edges and two between slots. Example: if dpToPx(40) is
    // 120px on a 1080px screen, width = (1080 − 120) / 3 = 320 and height = (int)(320 × 1.18) =
    // 377.
    int width = (ScreenUtils.getScreenWidth(getActivity()) -
        AppUtils.dpToPx(margin * 4)) / 3;
    int height = (int) (width * 1.18f);

    ViewGroup.LayoutParams params = photoAvatarFrame.getLayoutParams();
    // With those numbers and dpToPx(10) = 30, the avatar frame is 2 × 320 + 30 = 670px wide and 2
    // × 377 + 30 = 784px high.
    params.width = width * 2 + AppUtils.dpToPx(margin);
    params.height = height * 2 + AppUtils.dpToPx(margin);
    photoAvatarFrame.setLayoutParams(params);

    // photoSlots must already be filled by setupSlots, or no slot gets sized.
    for (PhotoSlot slot : photoSlots) {
      slot.setSize(width, height);
    }
  }

  private void deletePhoto(String path) {
    if (!AppUtils.isEmpty(path)) {
      // remove(Object) drops only the first equal entry. Later paths move down one index, so
      // refreshSlots shifts them one slot left.
      albumPaths.remove(path);
      refreshSlots();
      Profile profile = UserDataManager.getInstance().getProfile();
      profile.removeUserAlbumImage(path);
      // Both lists are saved because the removed path could have come from either list in
      // loadAlbum.
      SharedPrefUtils.saveField("profile", profile, "userAlbumImageList");
      SharedPrefUtils.saveField("profile", profile, "userPendingAlbumList");
      // Two delete requests go out for the same path, with types 3 and 4 and no callback. The
      // local state above is already updated whatever the server replies.
      UserActions.deletePhoto(getActivity(), path, 3, null);
      UserActions.deletePhoto(getActivity(), path, 4, null);
    }
  }

  /**
   * Fills each slot from the same index in albumPaths. A non-empty path is loaded only when it
   * differs from the slot's current path. Example: paths [a, b] and slot paths [a, "", "", "", ""]
   * leave slot 1 alone, load b into slot 2 and blank slots 3 to 5.
   */
  private void refreshSlots() {
    for (int i = 0; i < photoSlots.size(); i++) {
      PhotoSlot slot = photoSlots.get(i);
      if (i < albumPaths.size()) {
        String path = albumPaths.get(i);
        if (!AppUtils.isEmpty(path)) {
          if (!AppUtils.isEqualSafe(path, slot.path)) {
            Glide.with(this).load(MediaHelper.getMediaUrl(path, MediaHelper.ALBUM, UserDataManager.getInstance().getProfile().getId()))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0F)))
                .placeholder(R.drawable.image_gray_c10).into(slot.imageView);
          }
        } else {
          slot.imageView.setImageResource(R.drawable.translent);
        }
        slot.path = path;
      } else {
        slot.path = "";
        slot.imageView.setImageResource(R.drawable.translent);
      }
      // Listeners are set again on each refresh and read slot.path when clicked, so they follow
      // the slot's current contents.
      slot.imageView.setOnClickListener(view -> onSlotClick(slot, view));
      slot.deleteIcon.setVisibility(AppUtils.isEmpty(slot.path) ? View.GONE : View.VISIBLE);
      slot.deleteIcon.setOnClickListener(v -> onSlotDeleteClick(slot, v));
    }
  }

  private void refreshAvatar() {
    // The empty check uses the wrapped head image, but the picture itself loads from
    // MediaHelper.getOwnerAvatar().
    final String avatarPath = UserDataManager.getInstance().getProfile().getWrappedHeadImage();
    if (AppUtils.isEmpty(avatarPath)) {
      photoAvatarView.setImageResource(R.drawable.translent);
    } else {
      Glide.with(this).load(MediaHelper.getOwnerAvatar())
          .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0F)))
          .placeholder(R.drawable.image_gray_c10)
          .into(photoAvatarView);
    }
    // The edit icon hides when there is no avatar. The avatar view itself stays clickable through
    // its own binding.
    photoAvatarEditIcon.setVisibility(AppUtils.isEmpty(avatarPath) ? View.GONE : View.VISIBLE);
  }

  private void showPhotoPicker(boolean isAvatar) {
    // isAvatar is passed to the menu. Both choices feed the same pickerCallback, so the result
    // flows through uploadImage either way.
    DialogFactory.showAvatarMenu(getActivity(), isAvatar, new ImageSourceListener() {
      @Override
      public void pickFromGallery() {
        pickPhotoFromGallery();
      }

      @Override
      public void takePhoto() {
        takePhotoWithCamera();
      }
    });
  }

  private void takePhotoWithCamera() {
    imagePicker.takePhoto(this, pickerCallback);
  }

  private void uploadImage(Uri uri) {
    String path = UriPathHelper.getPath(getActivity(), uri);
    // Type 2 for the avatar and 4 for the album. onUploadResult checks isAvatarEdit again when the
    // response arrives.
    UserActions.uploadPhoto(getActivity(), path, isAvatarEdit ? 2 : 4,
        object -> onUploadResult(object), true);
  }
}
