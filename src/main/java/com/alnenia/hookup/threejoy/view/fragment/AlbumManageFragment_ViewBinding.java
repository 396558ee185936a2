/*
 * Connects an AlbumManageFragment to the views of its inflated layout: the constructor looks up
 * each required view by ID, stores it in the fragment's package-visible fields and attaches click
 * handlers. Those handlers send the avatar image and the avatar edit icon to onAvatarEditClick and
 * the back control to onBackClick. unbind reverses this by nulling every fragment field and
 * detaching the three listeners. The constructor runs once per inflated view, and unbind may then
 * be called only once, because a second call throws.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class AlbumManageFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; setting it to null marks the bindings as
   * cleared.
   */
  private AlbumManageFragment target;

  /**
   * Views with click listeners are also kept here so unbind can detach their listeners after the
   * fragment's own fields are nulled.
   */
  private View viewPhotoAvatar;

  private View viewPhotoAvatarEdit;

  /**
   * The back control exists only here, since the fragment has no field for it and needs only its
   * click.
   */
  private View viewPhotoBack;

  @UiThread
  public AlbumManageFragment_ViewBinding(final AlbumManageFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the layout lacks this ID, and the quoted text names the missing
    // field in the error message.
    target.photoAvatarFrame = Utils.findRequiredView(source, R.id.profile_photos_avatar_fr, "field 'photoAvatarFrame'");
    View view;
    // This one view is both a field and a click source, so the description names both.
    view = Utils.findRequiredView(source, R.id.profile_photos_avatar, "field 'photoAvatarView' and method 'onAvatarEditClick'");
    target.photoAvatarView = Utils.castView(view, R.id.profile_photos_avatar, "field 'photoAvatarView'", ImageView.class);
    viewPhotoAvatar = view;
    // The debouncing listener ignores taps that arrive while an earlier tap is still being
    // handled, so a quick double tap calls onAvatarEditClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAvatarEditClick(clicked);
      }
    });
    // The edit icon calls the same handler as the avatar image, so tapping either one starts the
    // same edit action.
    view = Utils.findRequiredView(source, R.id.profile_photos_avatar_edit, "field 'photoAvatarEditIcon' and method 'onAvatarEditClick'");
    target.photoAvatarEditIcon = Utils.castView(view, R.id.profile_photos_avatar_edit, "field 'photoAvatarEditIcon'", ImageView.class);
    viewPhotoAvatarEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAvatarEditClick(clicked);
      }
    });
    // Each of the five album slots binds a frame, an image and a delete icon. The delete icons get
    // no listener here, so any click handling for them must be set up in the fragment itself.
    target.photoAlbumFrame1 = Utils.findRequiredView(source, R.id.profile_photos_album_1_fr, "field 'photoAlbumFrame1'");
    target.photoAlbumView1 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_1, "field 'photoAlbumView1'", ImageView.class);
    target.photoAlbumDelIcon1 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_1_del, "field 'photoAlbumDelIcon1'", ImageView.class);
    target.photoAlbumFrame2 = Utils.findRequiredView(source, R.id.profile_photos_album_2_fr, "field 'photoAlbumFrame2'");
    target.photoAlbumView2 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_2, "field 'photoAlbumView2'", ImageView.class);
    target.photoAlbumDelIcon2 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_2_del, "field 'photoAlbumDelIcon2'", ImageView.class);
    target.photoAlbumFrame3 = Utils.findRequiredView(source, R.id.profile_photos_album_3_fr, "field 'photoAlbumFrame3'");
    target.photoAlbumView3 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_3, "field 'photoAlbumView3'", ImageView.class);
    target.photoAlbumDelIcon3 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_3_del, "field 'photoAlbumDelIcon3'", ImageView.class);
    target.photoAlbumFrame4 = Utils.findRequiredView(source, R.id.profile_photos_album_4_fr, "field 'photoAlbumFrame4'");
    target.photoAlbumView4 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_4, "field 'photoAlbumView4'", ImageView.class);
    target.photoAlbumDelIcon4 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_4_del, "field 'photoAlbumDelIcon4'", ImageView.class);
    target.photoAlbumFrame5 = Utils.findRequiredView(source, R.id.profile_photos_album_5_fr, "field 'photoAlbumFrame5'");
    target.photoAlbumView5 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_5, "field 'photoAlbumView5'", ImageView.class);
    target.photoAlbumDelIcon5 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_5_del, "field 'photoAlbumDelIcon5'", ImageView.class);
    // Bound only for its click, and the description names the method alone because no field
    // receives this view.
    view = Utils.findRequiredView(source, R.id.profile_photos_back, "method 'onBackClick'");
    viewPhotoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumManageFragment target = this.target;
    // Guards against a double unbind, for example when onDestroyView runs twice for one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding destroyed views while the fragment
    // instance itself lives on.
    target.photoAvatarFrame = null;
    target.photoAvatarView = null;
    target.photoAvatarEditIcon = null;
    target.photoAlbumFrame1 = null;
    target.photoAlbumView1 = null;
    target.photoAlbumDelIcon1 = null;
    target.photoAlbumFrame2 = null;
    target.photoAlbumView2 = null;
    target.photoAlbumDelIcon2 = null;
    target.photoAlbumFrame3 = null;
    target.photoAlbumView3 = null;
    target.photoAlbumDelIcon3 = null;
    target.photoAlbumFrame4 = null;
    target.photoAlbumView4 = null;
    target.photoAlbumDelIcon4 = null;
    target.photoAlbumFrame5 = null;
    target.photoAlbumView5 = null;
    target.photoAlbumDelIcon5 = null;

    // The anonymous listeners capture the fragment, so they are removed to stop the views from
    // holding a reference back to it.
    viewPhotoAvatar.setOnClickListener(null);
    viewPhotoAvatar = null;
    viewPhotoAvatarEdit.setOnClickListener(null);
    viewPhotoAvatarEdit = null;
    viewPhotoBack.setOnClickListener(null);
    viewPhotoBack = null;
  }
}
