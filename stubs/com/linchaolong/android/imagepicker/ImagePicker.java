/* Stand-in for ImagePicker 1.5 (com.linchaolong.android.imagepicker), not served here: only the members this app calls. */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or takes one with the camera. The host activity passes its
 * results to onActivityResult, which hands the image's Uri to the callback; with cropping on, the
 * centre square, scaled down, follows as a cache file.
 */
public class ImagePicker {
    private static final String TAG = "ImagePicker";
    private static final int REQUEST_GALLERY = 7301;
    private static final int REQUEST_CAMERA = 7302;
    private static final int CROP_SIZE = 800;

    private boolean cropImage;
    private Callback callback;
    private File cameraFile;

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startGallery(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** The photo goes to a cache file, shared with the camera through the app's FileProvider. */
    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        cameraFile = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        Uri uri;
        if (requestCode == REQUEST_GALLERY) {
            uri = data != null ? data.getData() : null;
        } else if (requestCode == REQUEST_CAMERA) {
            uri = cameraFile != null ? Uri.fromFile(cameraFile) : null;
        } else {
            return;
        }
        if (uri == null) {
            return;
        }
        callback.onPickImage(uri);
        if (cropImage) {
            Uri cropped = crop(activity, uri);
            if (cropped != null) {
                callback.onCropImage(cropped);
            }
        }
    }

    /** Writes the image's centre square, at most CROP_SIZE px a side, to a cache file. */
    private static Uri crop(Activity activity, Uri source) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / CROP_SIZE);
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            int size = Math.min(side, CROP_SIZE);
            Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.w(TAG, "cropping " + source + " failed", e);
            return null;
        }
    }

    public static abstract class Callback {
        public abstract void onPickImage(Uri imageUri);

        /** The cropped image, when cropping is on. */
        public void onCropImage(Uri imageUri) {
        }
    }
}
