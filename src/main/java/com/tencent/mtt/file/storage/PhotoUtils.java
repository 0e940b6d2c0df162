package com.tencent.mtt.file.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures taken or picked for upload: loaded scaled down, and compressed to JPEG.
 */
public class PhotoUtils {

    /** Longest side a loaded picture keeps at most (it is halved until it fits). */
    private static final int MAX_SIDE = 1024;

    private static final int JPEG_QUALITY = 80;

    /** The picture behind the Uri, scaled down by powers of two; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null)
            return null;
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE)
                sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** JPEG bytes of the bitmap; null for null. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** compressToBytes for the snap; its size is kept in SnapStorage.size for the preview. */
    public static byte[] compress(Bitmap bitmap) {
        byte[] data = compressToBytes(bitmap);
        SnapStorage.size = data != null ? data.length : 0;
        return data;
    }
}
