package com.hihonor.baselib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Decoding pictures from files at the size they are shown: the sample size is picked so that the
 * decoded picture is not smaller than asked and not more than twice as large.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * The picture decoded whole; null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The picture decoded with 2 bytes a pixel (no transparency), half the memory of ARGB.
     */
    public static Bitmap decodeRgb565Bitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture decoded with the given options at the given sample size.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight,
            BitmapFactory.Options options, int inSampleSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options decodeOptions = options == null ? new BitmapFactory.Options() : options;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(path, decodeOptions);
    }

    /**
     * The picture decoded at the largest power-of-two reduction that still covers the size.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return decodeSampledBitmap(path, reqWidth, reqHeight, options,
                calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight));
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
