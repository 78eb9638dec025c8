/*
 * Stand-in for the pen kit's image helper (outside code, not in the tree): decodes a picked image no larger than
 * the biggest bitmap a canvas takes (halving it while a side is over MAX_SIDE), tells an image's MIME type from its
 * header (JPEG when unknown), and draws a drawable resource into a square bitmap of the given size.
 */
package com.hihonor.penkit.impl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static final String DEFAULT_TYPE = "image/jpeg";

    private static final int MAX_SIDE = 4096;

    private ImageUtil() {
    }

    public static Bitmap getResizeImageBytes(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = readBounds(context, uri);
        if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getResizeImageBytes failed");
            return null;
        }
    }

    public static String getImageType(Uri uri, Context context) {
        BitmapFactory.Options bounds = context == null || uri == null ? null : readBounds(context, uri);
        return bounds == null || bounds.outMimeType == null ? DEFAULT_TYPE : bounds.outMimeType;
    }

    public static String getImageType(String path) {
        if (path == null) {
            return DEFAULT_TYPE;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outMimeType == null ? DEFAULT_TYPE : bounds.outMimeType;
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int size) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable == null || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    private static BitmapFactory.Options readBounds(Context context, Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
            return bounds;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "readBounds failed");
            return null;
        }
    }
}
