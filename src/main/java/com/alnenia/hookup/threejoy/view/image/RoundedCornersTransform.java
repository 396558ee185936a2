/*
 * Rounds every corner of a bitmap Glide loads by one radius, given in dp and turned into pixels
 * each time a bitmap is transformed, and keys Glide's caches on the class name and that radius so
 * results for different radii are kept apart.
 */
package com.alnenia.hookup.threejoy.view.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds all four corners of the image. The radius is in dp, like the
 * corners of the placeholders shown in its place (image_gray_c10 with 10, for example).
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final byte[] ID_BYTES = RoundedCornersTransform.class.getName()
            .getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public RoundedCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the system display density, so 10 dp at density 3 gives 30 px on every corner.
        float px = radius * Resources.getSystem().getDisplayMetrics().density;
        return TransformationUtils.roundedCorners(pool, toTransform, px, px, px, px);
    }

    @Override
    public boolean equals(Object o) {
        // Glide's memory cache compares transformations with equals and hashCode, so both depend
        // on the radius alone.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return RoundedCornersTransform.class.getName().hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the class name as four big-endian float bytes, so radii 10 and 12 get
        // different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
