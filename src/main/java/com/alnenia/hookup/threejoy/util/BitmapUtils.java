/*
 * Shrinks image files to fit a bounding box and re-encodes them as JPEG, turns drawables into
 * bitmaps, and copies photos named by a Uri into a file after rotating them by their EXIF
 * orientation. Every path that writes a file ends in saveJpeg. readExifRotation serves both Uri
 * methods and needs a file path, which each gets from UriPathHelper. I/O failures are logged or
 * printed here rather than thrown to the caller.
 */
package com.alnenia.hookup.threejoy.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.model.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Resize the image in place to fit within 750x1334 and return the resulting size.
     */
    public static Size getImageSize(File file) {
        return getImageSizeWithin(file, 750, 1334);
    }

    /**
     * Resize the image in place to fit within the width and height and return the resulting size.
     */
    public static Size getImageSizeWithin(File file, int width, int height) {
        return resizeImage(file, file, width, height);
    }

    /**
     * Resize the original image and store the resized image in the output file.
     * The resized image is within 750x1334.
     */
    public static Size resizeImageTo(File src, File outFile)
    {
        return resizeImage(src, outFile, 750, 1334);
    }

    /**
     * Reads only the source dimensions first, then decodes with a sample size and writes JPEG to
     * outFile. src and outFile may be the same file because the full decode finishes before
     * saveJpeg opens the output.
     */
    public static Size resizeImage(File src, File outFile, int maxWidth, int maxHeight) {

        try
        {
            // Ensure the image is within the size defined by width and height

            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(src.getPath(), opts);

            int destWidth = opts.outWidth;
            int destHeight = opts.outHeight;

            Log.i("BitmapUtils", "source width: " + destWidth + " height: " + destHeight);

            double ratio = 0;

            // Example: a 3000x4000 source against 750x1334 gives ratios 4.0 and about 3.0; 4.0
            // wins, so the target becomes 750x1000 and fits both limits. Images already inside the
            // box keep ratio 0.
            if(destWidth > maxWidth || destHeight > maxHeight)
            {
                // Use the larger of the two scale ratios
                ratio = 1.0 * destWidth / maxWidth;
                double temp = 1.0 * destHeight / maxHeight;
                if(!(ratio > temp))
                {
                    ratio = temp;
                }

                // Resize the image width and height
                destHeight /= ratio;
                // The compound division truncates the double result back to int.
                destWidth /= ratio;
            }

            // Decode the full bitmap with a down-sampling size.

            opts.inJustDecodeBounds = false;
            opts.outHeight = destHeight;
            opts.outWidth = destWidth;

            // Ratio 4.0 gives sample size 5; an unscaled image gets 1, a full-resolution decode.
            int sampleSize = (int) ratio + 1;

            opts.inSampleSize = sampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);

            // Save the resized bitmap to the output file
            saveJpeg(bitmap, outFile);

            // This is the computed target, not read from the decoded bitmap, and it is returned
            // even if the write failed, since saveJpeg catches its own errors.
            return new Size(destWidth, destHeight);
        }
        catch(Exception e)
        {
            Log.e("BitmapUtils", "Compress bitmap failed: " + e.getMessage());
            // A failed decode leaves bitmap null, so the compress call in saveJpeg throws and
            // lands here too.
            return new Size(0, 0);
        }
    }

    /**
     * Compresses at quality 90 into memory before opening the file, so an encoding failure never
     * truncates an existing file.
     */
    private static void saveJpeg(Bitmap bitmap, File file) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        FileOutputStream out;

        try {
            out = new FileOutputStream(file);
            try {
                out.write(stream.toByteArray());
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap;

        // Opaque drawables get the smaller RGB_565 format; anything with transparency keeps alpha
        // in ARGB_8888. The drawable needs a positive intrinsic size, since createBitmap rejects
        // zero or negative dimensions.
        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Maps the three pure rotation orientations to 90, 180 or 270 degrees; a missing tag, any
     * other orientation value, or an IOException gives 0.
     */
    private static int readExifRotation(String exifPath)
    {
        int rotation = 0;

        try{
            ExifInterface exif = new ExifInterface(exifPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static void saveRotatedImage(Uri uri, File dstFile)
    {
        // The path feeds both EXIF and decodeFile; if the Uri cannot be resolved to one, nothing
        // is written.
        String path = UriPathHelper.getPath(ThreeJoyApp.getAppContext(), uri);

        if(AppUtils.isEmpty(path))
        {
            return;
        }

        int rotate = readExifRotation(path);

        Bitmap source = BitmapFactory.decodeFile(path);

        if(source == null) return;

        Matrix matrix = new Matrix();
        // With rotation 0 the matrix is identity and the image is saved unrotated.
        matrix.postRotate(rotate);

        Bitmap dst;

        dst = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        // Save the bitmap rotated according to the actual photo in the file
        saveJpeg(dst, dstFile);
    }

    /**
     * Pixels come through the ContentResolver, but the EXIF rotation still comes from the resolved
     * file path.
     */
    public static void saveContentUri(Uri uri, File dstFile)
    {
        ContentResolver resolver = ThreeJoyApp.getAppContext().getContentResolver();
        Bitmap bitmap;

        try{
            InputStream stream = resolver.openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                // openInputStream may return null, hence the check; the bitmap is fully decoded
                // before the stream closes.
                if(stream != null) stream.close();
            }

            if(bitmap == null) return;

            // Get the correct orientation of the photo
            int orientation = readExifRotation(UriPathHelper.getPath(ThreeJoyApp.getAppContext(), uri));

            // Rotate the bitmap to the photo's orientation
            if(orientation != 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                bitmap = rotatedBitmap;
            }

            // Save the bitmap in the destination file
            saveJpeg(bitmap, dstFile);

        }catch (IOException ex)
        {
            // Nothing is written when opening or closing the stream fails.
            Log.e("BitmapUtils", "store content uri to file failed", ex);
        }


    }
}
