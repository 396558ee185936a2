package com.alnenia.hookup.threejoy.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image. The image is first shrunk by sampling, blurred there
 * with the given radius (in pixels of the shrunk image) and drawn back at its full size, so a
 * larger sampling blurs more for less work.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = BlurTransformation.class.getName()
            .getBytes(Charset.forName("UTF-8"));
    /**
     * Three box blurs in a row come close to a gaussian blur.
     */
    private static final int PASSES = 3;

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int smallWidth = Math.max(1, width / sampling);
        int smallHeight = Math.max(1, height / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Bitmap small = pool.get(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(toTransform, null, new Rect(0, 0, smallWidth, smallHeight), paint);
        int[] pixels = new int[smallWidth * smallHeight];
        int[] transposed = new int[pixels.length];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        for (int i = 0; i < PASSES; i++) {
            // Blurring the rows of the transposed image blurs the columns of the original.
            blurRowsTransposed(pixels, transposed, smallWidth, smallHeight, radius);
            blurRowsTransposed(transposed, pixels, smallHeight, smallWidth, radius);
        }
        small.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        pool.put(small);
        return result;
    }

    /**
     * Averages each pixel of a row with the radius pixels on either side (edges repeat) and writes
     * the rows of a width x height image as the columns of a height x width one.
     */
    private static void blurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int drop = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return (BlurTransformation.class.getName().hashCode() * 31 + radius) * 31 + sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}
