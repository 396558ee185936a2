package com.alnenia.hookup.threejoy.view.image;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alnenia.hookup.threejoy.GlobalDef;
import com.alnenia.hookup.threejoy.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Gets one image from the gallery or the camera, crops it when cropping is on, and hands it to a
 * PickCallback. The host, an activity or a fragment, must forward its onActivityResult here.
 * Without the permission a source needs, the picker asks for it and does nothing more: gallery
 * picks ask under request code 2011, photos under 6001, and the host's @AfterPermissionGranted
 * method for that code runs again once it is granted.
 * <p>
 * Gallery images arrive as the gallery's content Uri; photos and crops as file Uris of the app's
 * cache, which is shared with the camera and crop apps through the FileProvider.
 */
public class ImagePicker2 {
    private static final int REQ_PERM_GALLERY = 2011;
    private static final int REQ_CROP = 2003;

    public interface PickCallback {
        void onImageSelected(Uri uri);
    }

    private boolean cropEnabled;
    private PickCallback callback;
    private File cameraFile;
    private File cropFile;

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void pickFromGallery(Activity activity, PickCallback callback) {
        pickFromGallery(activity, null, callback);
    }

    public void pickFromGallery(Fragment fragment, PickCallback callback) {
        pickFromGallery(fragment.requireActivity(), fragment, callback);
    }

    public void takePhoto(Activity activity, PickCallback callback) {
        takePhoto(activity, null, callback);
    }

    public void takePhoto(Fragment fragment, PickCallback callback) {
        takePhoto(fragment.requireActivity(), fragment, callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, null, requestCode, resultCode, data);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        onActivityResult(fragment.requireActivity(), fragment, requestCode, resultCode, data);
    }

    private void pickFromGallery(Activity activity, Fragment fragment, PickCallback callback) {
        if (!hasPermission(activity, fragment, R.string.check_album_prv, REQ_PERM_GALLERY,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(activity, fragment, intent, GlobalDef.REQ_GALLERY);
    }

    private void takePhoto(Activity activity, Fragment fragment, PickCallback callback) {
        if (!hasPermission(activity, fragment, R.string.check_camera_prv, GlobalDef.REQ_PERM_CAMERA_STORAGE,
                Manifest.permission.CAMERA)) {
            return;
        }
        this.callback = callback;
        cameraFile = new File(activity.getCacheDir(), "camera_photo.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, fragment, intent, GlobalDef.REQ_TAKE_PHOTO);
    }

    /**
     * Results of other requests, cancelled ones, and results with no pick pending are ignored.
     */
    private void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GlobalDef.REQ_GALLERY:
                if (data != null && data.getData() != null) {
                    cropOrDeliver(activity, fragment, data.getData(), data.getData());
                }
                break;
            case GlobalDef.REQ_TAKE_PHOTO:
                cropOrDeliver(activity, fragment, shareFile(activity, cameraFile), Uri.fromFile(cameraFile));
                break;
            case REQ_CROP:
                deliver(Uri.fromFile(cropFile));
                break;
        }
    }

    /**
     * Crops with the system crop screen when cropping is on and the device has one; otherwise the
     * image goes to the callback as it is.
     */
    private void cropOrDeliver(Activity activity, Fragment fragment, Uri source, Uri image) {
        if (cropEnabled) {
            cropFile = new File(activity.getCacheDir(), "crop_image.jpg");
            Uri output = shareFile(activity, cropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("outputFormat", "JPEG");
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startForResult(activity, fragment, intent, REQ_CROP);
                return;
            }
        }
        deliver(image);
    }

    private void deliver(Uri uri) {
        PickCallback pending = callback;
        callback = null;
        pending.onImageSelected(uri);
    }

    private static Uri shareFile(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static boolean hasPermission(Activity activity, Fragment fragment, int rationaleRes,
                                         int requestCode, String permission) {
        if (EasyPermissions.hasPermissions(activity, permission)) {
            return true;
        }
        if (fragment != null) {
            EasyPermissions.requestPermissions(fragment, activity.getString(rationaleRes), requestCode, permission);
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(rationaleRes), requestCode, permission);
        }
        return false;
    }
}
