/*
 * Static helpers used around scanned documents: building the scan cache directory path, scaling
 * bitmaps, checking for blank text, converting dp to pixels and creating a writable directory.
 * Each method stands alone and keeps no state apart from the tint flag read once at class load.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.IOException;

import logging2.NotePadLog;

public class DocumentUtils {
    // The property is still read, but tint stays enabled whatever it returns.
    private static final boolean tintEnabled = SystemPropertiesEx.getBoolean("msc.config.tint", false) || true;

    /**
     * Returns an empty string for a null context; passed on to makeAndCheckDirectory, that gives
     * false because isBlank treats it as blank.
     */
    public static String getScanDocumentDir(Context context) {
        if (context == null) {
            NotePadLog.error("DocUtil", "getScanDocumentDir context is null");
            return "";
        }
        return context.getCacheDir().getPath() + "/scanimage/";
    }

    /**
     * Scales both sides by the same factor through a matrix without filtering, e.g. a 1000x800
     * bitmap at 0.5 gives 500x400; a null input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap origBmp, float scale) {
        if (origBmp == null) {
            return null;
        }
        int width = origBmp.getWidth();
        int height = origBmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(origBmp, 0, 0, width, height, matrix, false);
        if (!origBmp.equals(newBitmap)) {
            return newBitmap;
        }
        return newBitmap;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().equals("");
    }

    /**
     * Without a context the dp value is just truncated, as if the density were 1. With a density
     * of 2.75, 10 dp gives 27.5 and rounds to 28.
     */
    public static int dpToPx(float dp, Context context) {
        if (context == null) {
            return (int) dp;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(scale * dp);
    }

    public static boolean makeAndCheckDirectory(String dirPath) {
        if (isBlank(dirPath)) {
            return false;
        }
        try {
            // The canonical form resolves "." and ".." before the existence check; a failure to
            // resolve falls into the IOException branch and returns false.
            File file = new File(dirPath).getCanonicalFile();
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return false;
                }
            } else {
                NotePadLog.debug("DocUtil", "normal brach, do nothing");
            }
            // True only for an existing writable directory, so a path that names an existing
            // regular file returns false.
            return file.isDirectory() && file.canWrite();
        } catch (IOException e) {
            NotePadLog.error("DocUtil", "makeAndCheckDirectory happened IOException.");
            return false;
        }
    }
}
