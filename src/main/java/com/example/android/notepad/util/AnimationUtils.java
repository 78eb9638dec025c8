/*
 * Static helpers for a notepad UI: view animators and fades, system bar flags and colors, bitmap
 * work (EXIF rotation, sampled decode with center crop, a weighted two-pass blur, masked corner
 * rounding, HEIF to JPEG conversion), date and relative-time text, and zipping or unzipping
 * attachment files. The class has no mutable fields, so calls share only the private constants and
 * private helpers such as closeStream, ensureFileExists, the two HEIF check methods,
 * closeZipResources and addFileToZip. Order matters in two places: applyStatusBarStyle replaces
 * the whole system UI flag set, while toggleImmersiveMode edits only the light-bar bits. The HEIF
 * conversion also needs a bounds-only decode before its full decode.
 */
package com.example.android.notepad.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.notepad.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class AnimationUtils {
    /**
     * Corner-shape selectors for roundCorners. They are only compared for equality there, so any
     * distinct values work, and any other int gives all four corners rounded.
     */
    private static final int BOTTOM_LEFT_ROUND = 647120;

    private static final int BOTTOM_ROUND = 847120;

    private static final int BOTTOM_ROUND_LEFT_ROUND_LINE = 1247120;

    private static final int LEFT_TOP_BOTTOM_ROUND = 1147120;

    private static final int LEFT_TOP_RIGHT_BOTTOM_ROUND = 1047120;

    private static final int RIGHT_TOP_LEFT_BOTTOM_ROUND = 1347120;

    private static final int RIGHT_TOP_ROUND = 747120;

    private static final int TOP_LEFT_ROUND = 547120;

    /**
     * Rotation results of readPictureDegree, in degrees; 0 is returned for upright images and on
     * any read failure.
     */
    private static final int BITMAP_DEFAULT_DEGREE = 0;

    private static final int BITMAP_270_DEGREE = 270;

    private static final int BITMAP_180_DEGREE = 180;

    private static final int BITMAP_90_DEGREE = 90;

    /**
     * Duration in milliseconds of the scale and AlphaNoteBody animators built by createAnimator.
     */
    private static final int COLLAPSE_ANIMATION_DURATION = 350;

    private static final String TAG = "AnimationUtils";

    private static final String ZIP_TAG = "ZipUtils";

    /**
     * Title size bases; getTitleTextSize adds SIZE_TEXT_SCALE, so it yields 20.5 in large text
     * mode and 12.5 otherwise.
     */
    private static final int SIZE_TITLE_ADVANCED = 20;

    private static final int SIZE_TITLE = 12;

    private static final float SIZE_TEXT_SCALE = 0.5F;

    /**
     * Subtitle sizes returned as they are, with no SIZE_TEXT_SCALE added.
     */
    private static final float SIZE_SUBTITLE = 8.5F;

    private static final float SIZE_SUBTITLE_ADVANCED = 18.5F;

    /**
     * Largest width or height, in pixels, that checkHeifOptions accepts before it returns -7.
     */
    private static final int MAX_FILE_SIZE = 65535;

    private static final String NOTE_PAD_DATE_UTILS_TAG = "NotePadDateUtils";

    /**
     * Day count that getRemainingDaysAndHours returns when the recovery time lies in the future.
     */
    private static final int DATE_EDIT_SIZE_BIG_DATE_OR_TIME = 30;

    private static final int REG_HT_TWO = 2;

    /**
     * Time unit steps used to turn a millisecond span into hours or minutes. MINUTES_PER_HOUR also
     * serves as seconds per minute, since both are 60.
     */
    private static final int MS_PER_SECOND_THIS_LIVE = 1000;

    private static final int MINUTES_PER_HOUR = 60;

    private static final int HOURS_PER_LIFE = 24;

    /**
     * Total window in hours that getRemainingDaysAndHours counts down from: 720 hours is 30 days
     * of HOURS_PER_LIFE.
     */
    private static final int VALUE_NUMBER_BIG = 720;

    /**
     * One mebibyte, used both as the stream buffer size and as the copy buffer length in the zip
     * code.
     */
    private static final int BUFF_SIZE = 1024 * 1024;

    private static final String FILE_TOO_BIG = "file is too big, totalLength is";

    /**
     * Kinds accepted by createAnimator; DimAmountWindowToZero falls to its default branch, so it
     * yields null there.
     */
    public enum AnimType {
        ScaleXNoteBody,
        ScaleYNoteBody,
        AlphaNoteBody,
        AlphaBottom,
        DimAmountWindowToZero,
    }

    /**
     * Matches by extension only, without reading the file. Upper-casing with Locale.ENGLISH keeps
     * the comparison independent of the device locale, so "photo.heic" and "PHOTO.HEIF" both pass.
     * An empty or null path returns false.
     */
    public static boolean isHeifFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toUpperCase(Locale.ENGLISH).endsWith(".HEIC")
                || path.toUpperCase(Locale.ENGLISH).endsWith(".HEIF");
    }

    /**
     * Reads the EXIF orientation tag and maps only the three plain rotations to degrees. Mirrored
     * orientations and the default ORIENTATION_NORMAL fall through to 0. Any exception, including
     * a missing file, is logged and also yields 0, so callers cannot tell a failure from an
     * upright image.
     */
    public static int readPictureDegree(String path) {
        int degree = BITMAP_DEFAULT_DEGREE;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            AppLogger.w("BitmapUtil", "readPictureDegree : orientation = " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = BITMAP_90_DEGREE;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = BITMAP_180_DEGREE;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = BITMAP_270_DEGREE;
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            AppLogger.e("BitmapUtil", "readPictureDegree IOException");
        } catch (Exception e) {
            AppLogger.e("BitmapUtil", "readPictureDegree error");
        }
        return degree;
    }

    /**
     * Large text mode comes from ActivityHelper and is re-read on every call, so a mode change
     * takes effect on the next call.
     */
    public static float getTitleTextSize() {
        if (ActivityHelper.isLargeTextMode()) {
            return SIZE_TITLE_ADVANCED + SIZE_TEXT_SCALE;
        } else {
            return SIZE_TITLE + SIZE_TEXT_SCALE;
        }
    }

    public static float getSubtitleTextSize() {
        if (ActivityHelper.isLargeTextMode()) {
            return SIZE_SUBTITLE_ADVANCED;
        } else {
            return SIZE_SUBTITLE;
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set rather than adding to it. Any light-bar
     * bits set earlier by toggleImmersiveMode are therefore dropped, so call toggleImmersiveMode
     * after this method when both are needed.
     */
    public static void applyStatusBarStyle(Activity activity, boolean shouldDimmedMode) {
        if (activity == null) {
            return;
        }
        if (shouldDimmedMode) {
            // Content is drawn under the navigation bar only when DeviceUtils says no space must
            // be kept for it; otherwise it is laid out under the status bar alone.
            if (!DeviceUtils.shouldKeepNavigationBarSpace(activity)) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // In the non-dimmed case the translucent status flag is cleared before the immersive,
            // fullscreen-layout flags are applied.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Shrinks the bitmap by scaleRatio, then blurs the copy in two passes, rows first and then
     * columns. Each pass uses a sliding window of radius blurSize whose weights rise linearly to
     * the centre, updated incrementally so each pixel costs constant work. The scaled copy is
     * returned, and the input is left unchanged. A null input returns null. For example, a 400x300
     * bitmap with scaleRatio 4 becomes 100x75 before blurring.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int scaleRatio, int blurSize) {
        if (bitmap == null) {
            return bitmap;
        }
        // Integer division, so dimensions are truncated: a width of 101 with ratio 4 gives 25.
        int dstWidth = bitmap.getWidth() / scaleRatio;
        int dstHeight = bitmap.getHeight() / scaleRatio;
        Bitmap bitmapDst = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
        int picWidth = bitmapDst.getWidth();
        int picHeight = bitmapDst.getHeight();
        int k = 0;
        int[] pix = new int[picWidth * picHeight];
        bitmapDst.getPixels(pix, 0, picWidth, 0, 0, picWidth, picHeight);
        int wm = picWidth - 1;
        int hm = picHeight - 1;
        int wh = picWidth * picHeight;
        // div is the window length, 2*blurSize+1; for blurSize 2 it is 5 slots, weighted
        // 1,2,3,2,1.
        int div = blurSize + blurSize + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // Caches the clamped index of the pixel that enters the window at each position. It is
        // filled on the first row or column and reused for all later ones, so it must be as long
        // as the larger dimension.
        int[] vMin =
                new int[picWidth > picHeight ? picWidth : picHeight];
        // divSum is (blurSize+1) squared, which equals the sum of the weights: for blurSize 2,
        // 1+2+3+2+1 = 9 = 3*3. dv is then a lookup table that divides any weighted sum (at most
        // 255*divSum) by divSum without a runtime division.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int[] dv = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; i++) {
            dv[i] = (i / divSum);
        }
        // Ring buffer of the div colour triples currently in the window; stackPointer marks the
        // centre slot.
        int[][] stack = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] singleStack;
        int yi = 0;
        int yw = 0;
        // Horizontal pass: the r, g and b arrays receive the row-blurred channels, while pix keeps
        // its original values for the alpha reuse in the vertical pass.
        for (int y = 0; y < picHeight; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int binsum = 0;
            int ginsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // Primes the window for column 0. Indices left of the row are clamped to column 0 by
            // Math.max with k (0), and indices right of it are clamped to wm. The weight is
            // blurSize+1-|i|. Pixels with i>0 form the incoming half (the in-sums), and the rest,
            // including the centre, form the outgoing half (the out-sums).
            for (int i = -blurSize; i <= blurSize; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, k))];
                int[] sir = stack[i + blurSize];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                int rbs = blurSize + 1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackPointer = blurSize;
            // Each step writes the current average, then slides the window one pixel. It drops the
            // outgoing half from the sum and removes the oldest slot from the out-sums. It refills
            // that slot with the newly entering pixel, which it adds to the in-sums and the sum.
            // Finally it advances the centre and moves the new centre from the in-sums to the
            // out-sums.
            for (int x = 0; x < picWidth; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackStart = stackPointer - blurSize + div;
                singleStack = stack[stackStart % div];
                routsum -= singleStack[0];
                goutsum -= singleStack[1];
                boutsum -= singleStack[2];
                // The entering column index depends only on x, so it is computed once on row 0 and
                // clamped to the last column wm.
                if (y == 0) {
                    int xPlus = x + blurSize + 1;
                    if (xPlus >= wm) {
                        xPlus = wm;
                    }
                    vMin[x] = xPlus;
                }
                int p = pix[yw + vMin[x]];
                singleStack[0] = (p & 0xff0000) >> 16;
                singleStack[1] = (p & 0x00ff00) >> 8;
                singleStack[2] = (p & 0x0000ff);
                rinsum += singleStack[0];
                ginsum += singleStack[1];
                binsum += singleStack[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                singleStack = stack[stackPointer % div];
                routsum += singleStack[0];
                goutsum += singleStack[1];
                boutsum += singleStack[2];
                rinsum -= singleStack[0];
                ginsum -= singleStack[1];
                binsum -= singleStack[2];
                yi++;
            }
            yw += picWidth;
        }
        // Vertical pass over the row-blurred channels, column by column, with the same
        // sliding-window steps as the horizontal pass.
        for (int x = 0; x < picWidth; x++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // yp starts blurSize rows above the top. Math.max(0, yp) clamps those negative rows to
            // row 0, and yp advances by one row per slot only while i < hm.
            int yp = -blurSize * picWidth;
            for (int i = -blurSize; i <= blurSize; i++) {
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + blurSize];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = blurSize + 1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if (i < hm) {
                    yp += picWidth;
                }
            }
            yi = x;
            stackPointer = blurSize;
            for (int y = 0; y < picHeight; y++) {
                // Keeps the alpha byte of the original pixel and packs the column-blurred channels
                // back into ARGB.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackStart = stackPointer - blurSize + div;
                singleStack = stack[stackStart % div];
                routsum -= singleStack[0];
                goutsum -= singleStack[1];
                boutsum -= singleStack[2];
                // Entering row offsets are cached on column 0 as row index times picWidth, clamped
                // to the last row hm.
                if (x == 0) {
                    int yPlus = y + blurSize + 1;
                    if (yPlus >= hm) {
                        yPlus = hm;
                    }
                    vMin[y] = yPlus * picWidth;
                }
                int p = x + vMin[y];
                singleStack[0] = r[p];
                singleStack[1] = g[p];
                singleStack[2] = b[p];
                rinsum += singleStack[0];
                ginsum += singleStack[1];
                binsum += singleStack[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                singleStack = stack[stackPointer];
                routsum += singleStack[0];
                goutsum += singleStack[1];
                boutsum += singleStack[2];
                rinsum -= singleStack[0];
                ginsum -= singleStack[1];
                binsum -= singleStack[2];
                yi += picWidth;
            }
        }
        bitmapDst.setPixels(pix, 0, picWidth, 0, 0, picWidth, picHeight);
        return bitmapDst;
    }

    /**
     * Decodes a file to exactly reqWidth x reqHeight by scaling to cover the target and then
     * center-cropping. Example: a 4000x3000 image with req 400x400 takes the width branch, since
     * 4000*400 > 3000*400, giving destWidth = 4000*400/3000 = 533. Sampling doubles 1 to 2 to 4,
     * then stops because 1500/4 = 375 is not above 400. The roughly 1000x750 decode is scaled to
     * 533x400 and cropped at x = (533-400)/2 = 66.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // Holding the BitmapUtil class lock serializes this method with any other code that locks
        // the same class, which bounds how many full decodes run at once.
        synchronized (BitmapUtil.class) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: outWidth and outHeight are read from these options below, before
            // any pixels are decoded.
            options.inJustDecodeBounds = true;
            DeviceUtils.decodeFile(path, options);
            AppLogger.i("BitmapUtil", "start for decode sample bitmap from file.");
            boolean destWidthSmall = false;
            boolean destHeightSmall = false;
            int destWidth = reqWidth;
            int destHeight = reqHeight;
            // Cross-multiplication compares aspect ratios without floating point. The image side
            // that is relatively shorter is matched to the request, and the other side is enlarged
            // to keep the ratio.
            if (options.outWidth * reqHeight < options.outHeight * reqWidth) {
                destHeightSmall = true;
                destHeight = (options.outHeight * reqWidth) / options.outWidth;
            } else if (options.outWidth * reqHeight > options.outHeight * reqWidth) {
                destWidthSmall = true;
                destWidth = (options.outWidth * reqHeight) / options.outHeight;
            } else {
                AppLogger.i("BitmapUtil", "width and height is same");
            }

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int inSampleSize = 1;

            // inSampleSize stays a power of two and grows only while both halved dimensions stay
            // above the target, so the decoded image is never smaller than the target on either
            // side.
            if (imageHeight > destHeight || imageWidth > destWidth) {

                final int halfHeight = imageHeight / 2;
                final int halfWidth = imageWidth / 2;
                while ((halfHeight / inSampleSize) > destHeight
                        && (halfWidth / inSampleSize) > destWidth) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Bitmap sourceBitmap = DeviceUtils.decodeFile(path, options);
            if (sourceBitmap == null) {
                AppLogger.e("BitmapUtil", "src is null");
                return null;
            }
            Bitmap returnBmp = null;
            int compareWidth = destWidthSmall ? destWidth : reqWidth;
            int compareHeight = destHeightSmall ? destHeight : reqHeight;
            try {
                returnBmp = Bitmap.createScaledBitmap(sourceBitmap, compareWidth, compareHeight,
                        false);
                // createScaledBitmap may return its input when no scaling is needed, so the source
                // is recycled only when a new bitmap was made.
                if (sourceBitmap != returnBmp) {
                    sourceBitmap.recycle();
                }
            } catch (OutOfMemoryError error) {
                AppLogger.e("BitmapUtil", "createScaleBitmap: OutOfMemoryError");
            }
            // Also reached after an OutOfMemoryError during scaling, because returnBmp is still
            // null then.
            if (returnBmp == null) {
                AppLogger.e("BitmapUtil", "bitmap is null");
                return null;
            }
            try {
                if (destHeightSmall) {
                    // Centres the crop on the enlarged axis; a negative difference is clamped to
                    // offset 0. If the crop throws IllegalArgumentException, the uncropped scaled
                    // bitmap is returned.
                    int offset = (destHeight - reqHeight) < 0 ? 0 : (destHeight - reqHeight) / 2;
                    returnBmp = Bitmap.createBitmap(returnBmp, 0, offset, reqWidth, reqHeight);
                } else if (destWidthSmall) {
                    int offset = (destWidth - reqWidth) < 0 ? 0 : (destWidth - reqWidth) / 2;
                    returnBmp = Bitmap.createBitmap(returnBmp, offset, 0, reqWidth, reqHeight);
                } else {
                    AppLogger.i("BitmapUtil", "bitmap height equal width ");
                }
            } catch (IllegalArgumentException error) {
                AppLogger.e("BitmapUtil", "createBitmap IllegalArgumentException ");
            }
            return returnBmp;
        }
    }

    /**
     * Each stream is closed in its own try block, so a failure closing the input still lets the
     * output be closed. Null streams are skipped.
     */
    private static void closeStream(InputStream heifStream, OutputStream jpgStream) {
        if (heifStream != null) {
            try {
                heifStream.close();
            } catch (IOException e) {
                AppLogger.w("HeifUtils", "heifStream colse fail");
            }
        }
        if (jpgStream != null) {
            try {
                jpgStream.close();
            } catch (IOException e) {
                AppLogger.w("HeifUtils", "jpgStream colse fail");
            }
        }
    }

    /**
     * Does nothing when either argument is null; otherwise the root view's insets listener is
     * replaced by one bound to the activity.
     */
    public static void applyWindowInsets(Activity mActivity, View mActivityRootView) {
        if (mActivity == null || mActivityRootView == null) {
            return;
        }
        mActivityRootView.setOnApplyWindowInsetsListener(new ApplyWindowInsetsListener(mActivity));
    }

    /**
     * Tries a vendor date formatter loaded by class name through reflection, creating an instance
     * and invoking its three-argument method. If the class or method is missing, or the call fails
     * or returns null, it falls back to the platform DateUtils.formatDateTime with the same
     * arguments, so the result is never null from the fallback path.
     */
    public static String formatDateTime(Context context, long when, int flags) {
        String data = null;
        try {
            Class cls = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
            Object obj = cls.newInstance();
            Method method = obj.getClass().getMethod("formatChinaDateTime",
                    Context.class, long.class, int.class);
            data = (String) method.invoke(obj, context, when, flags);

        } catch (ClassNotFoundException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , ClassNotFoundException");
        } catch (InstantiationException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , InstantiationException");
        } catch (NoSuchMethodException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , NoSuchMethodException");
        } catch (IllegalAccessException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , IllegalAccessException");
        } catch (IllegalArgumentException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , IllegalArgumentException");
        } catch (InvocationTargetException e) {
            AppLogger.e(NOTE_PAD_DATE_UTILS_TAG, "formatDateTime , InvocationTargetException");
        }
        if (data == null) {
            return DateUtils.formatDateTime(context, when, flags);
        }
        return data;
    }

    /**
     * Returns false only when the path has no parent directory. A failed mkdirs or createNewFile
     * is logged but still returns true, and the caller's later FileOutputStream open raises any
     * problem. An existing file is left untouched and reported as true.
     */
    private static boolean ensureFileExists(File file) throws IOException {
        if (!file.exists()) {
            // file 所在文件夹路径
            File fileParentDir = file.getParentFile();
            if (fileParentDir == null) {
                // The path names no parent directory
                return false;
            } else if (!fileParentDir.exists()) {
                if (!fileParentDir.mkdirs()) {
                    AppLogger.d(ZIP_TAG, "mkdir failed (for fileParentDir doesn't exist)");
                }
            }
            if (!file.createNewFile()) {
                AppLogger.d(ZIP_TAG, "create new file failed");
            }
        }
        return true;
    }

    /**
     * Returns {days, hours} left in the 720-hour window that starts at recoveryTime. Example: 50
     * hours elapsed gives lastLive = 720 - 50 = 670, which is {27, 22}. Elapsed hours are
     * truncated, so 50.9 hours still counts as 50. Past 720 hours the values turn negative. A
     * recoveryTime in the future returns {30, 0}.
     */
    public static int[] getRemainingDaysAndHours(long recoveryTime) {
        int[] daysHours = new int[REG_HT_TWO];
        // 当前时间减去恢复时间，得到已经恢复的时间
        long countTime = System.currentTimeMillis() - recoveryTime;
        if (countTime >= 0) {
            // 将剩余时间以“小时”的单位表示出来
            long lastLive = (VALUE_NUMBER_BIG - (countTime / MS_PER_SECOND_THIS_LIVE)
                    / MINUTES_PER_HOUR / MINUTES_PER_HOUR);
            // 首标识天数，二标识小时数
            daysHours[0] = (int) (lastLive / HOURS_PER_LIFE);
            // Integer modulo gives the leftover hours after whole days are removed.
            daysHours[1] = (int) (lastLive % HOURS_PER_LIFE);
        } else {
            daysHours[0] = DATE_EDIT_SIZE_BIG_DATE_OR_TIME;
            daysHours[1] = 0;
        }
        return daysHours;
    }

    /**
     * Determines whether the given date is in a later year than the current time.
     *
     * @param date if ==0 date is now
     * @return true if the year of the date is after the current year
     */
    public static boolean isNextYear(long date) {
        // Non-positive values, not only zero, are treated as the current time, which makes the
        // result false.
        Date dateToCompare;
        if (date > 0) {
            dateToCompare = new Date(date);
        } else {
            dateToCompare = new Date();
        }

        // Both calendars use the device's default time zone, so the year can differ from the UTC
        // year near midnight on 31 December.
        Calendar dateToCompareCal = Calendar.getInstance();
        dateToCompareCal.setTime(dateToCompare);

        Date nowDate = new Date();
        Calendar nowDateCal = Calendar.getInstance();
        nowDateCal.setTime(nowDate);

        return dateToCompareCal.get(Calendar.YEAR) > nowDateCal
                .get(Calendar.YEAR);

    }

    /**
     * Determines whether the given date is in the same year as the current time.
     *
     * @param date if ==0 date is now
     * @return true if the year of the date is the current year
     */
    public static boolean isSameYear(long date) {
        // Non-positive dates compare the current time with itself and so return true.
        Date dateToCompare;
        if (date > 0) {
            dateToCompare = new Date(date);
        } else {
            dateToCompare = new Date();
        }

        Calendar dateToCompareCal = Calendar.getInstance();
        dateToCompareCal.setTime(dateToCompare);

        Date nowDate = new Date();
        Calendar nowDateCal = Calendar.getInstance();
        nowDateCal.setTime(nowDate);

        return dateToCompareCal.get(Calendar.YEAR) == nowDateCal
                .get(Calendar.YEAR);

    }

    /**
     * Sets the light status bar and navigation bar flags outside dark mode
     * and clears them in dark mode.
     */
    public static void toggleImmersiveMode(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        // Starts from the current flags and edits only the two light-bar bits, so layout flags set
        // earlier by applyStatusBarStyle are kept.
        int systemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        if (!DeviceUtils.isDarkMode(mActivity)) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        mActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    public static void updateStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // A transparent status bar is used either when DeviceUtils asks for it or when translucent
        // status is unsupported. That path needs the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the color to take effect.
        if (DeviceUtils.useTransparentStatusBar(activity) || !DeviceUtils.supportsTranslucentStatus(activity)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Both bars get the same color resource, one read through Context.getColor and one through
     * Resources.getColor. A null activity is ignored.
     */
    public static void setBarColors(Activity mActivity) {
        if (mActivity != null) {
            mActivity.getWindow().setNavigationBarColor(mActivity.getColor(
                    R.color.notepad_fragment_background_color));
            mActivity.getWindow().setStatusBarColor(mActivity.getResources(). getColor(
                    R.color.notepad_fragment_background_color));
        }
    }

    /**
     * Determines whether the given time is already in the past.
     *
     * @param cTime the time to check
     * @return true if the time is earlier than the current time
     */
    public static boolean isExpired(long cTime) {
        // A time equal to the current millisecond is not expired; only strictly earlier times are.
        final long remainingTime = (cTime - System.currentTimeMillis());
        if (remainingTime < 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes every existing file or directory in the list as a top-level entry of zipFile,
     * overwriting any existing archive. Null or missing list items are logged and skipped.
     * fileNumber still counts them, so the logged count is the list size reached, not the number
     * of entries written. An IOException stops the loop, and the elapsed time is logged either
     * way.
     */
    public static void zipFiles(ArrayList<File> resFileList, File zipFile) {
        if (zipFile == null || resFileList == null) {
            AppLogger.e(ZIP_TAG, "zipFile or resFileList null " + (zipFile == null));
            return;
        }
        long beginDate = System.currentTimeMillis();
        int fileNumber = 0;
        BufferedOutputStream bufferedOut = null;
        ZipOutputStream zipOut = null;
        try {
            bufferedOut = new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE);
            zipOut = new ZipOutputStream(bufferedOut);
            int listSize = resFileList.size();
            for (int i = 0; i < listSize; i++) {
                fileNumber++;
                File file = resFileList.get(i);
                if (file != null && file.exists()) {
                    // An empty baseDir makes each listed item a root entry; directories are
                    // recursed into by addFileToZip.
                    addFileToZip(file, zipOut, "");
                } else {
                    AppLogger.e(ZIP_TAG, "File note exist continue");
                }
            }
            if (!TextUtils.isEmpty(null)) {
                zipOut.setComment(null);
            }
        } catch (FileNotFoundException e) {
            AppLogger.e(ZIP_TAG, "zipFile is null");
        } catch (IOException e) {
            AppLogger.e(ZIP_TAG, "zipFile occur IOException");
        } finally {
            androidx.core.app.b_2.b(zipOut);
            androidx.core.app.b_2.b(bufferedOut);
        }
        long endDate = System.currentTimeMillis();
        long usageTime = endDate - beginDate;
        AppLogger.i(ZIP_TAG, "Zip attachments files usage " + usageTime + ", file numbers: " + fileNumber);
    }

    /**
     * Returns true when the given date is one day after today in the same year.
     *
     * @param date if ==0 date is now
     * @return true if the day of the date follows the current day
     */
    public static boolean isYesterday(long date) {
        // Non-positive dates mean now, which gives a difference of 0 and so false. The day test
        // works only inside one calendar year: 31 December against 1 January gives different YEAR
        // values and returns false.
        Date dateToCompare;
        if (date > 0) {
            dateToCompare = new Date(date);
        } else {
            dateToCompare = new Date();
        }

        Calendar dateToCompareCal = Calendar.getInstance();
        dateToCompareCal.setTime(dateToCompare);

        Date nowDate = new Date();
        Calendar nowDateCal = Calendar.getInstance();
        nowDateCal.setTime(nowDate);

        return (dateToCompareCal.get(Calendar.YEAR) == nowDateCal
                .get(Calendar.YEAR) && (dateToCompareCal.get(Calendar.DAY_OF_YEAR)
                - nowDateCal.get(Calendar.DAY_OF_YEAR)) == 1);
    }

    /**
     * Returns 0 on success or a negative status, checked in this order. Path checks give -1 for a
     * null HEIF path, -3 for a wrong extension, -2 for a null JPG path and -4 for a non-.jpg
     * target. After that, -5 means not a file, -7 too large, -3 wrong MIME type, -8 decode failed,
     * -6 JPG already exists and -9 create failed. IOExceptions are logged and rethrown after both
     * streams are closed.
     */
    public static int convertHeifToJpg(String heifPath, String jpgPath) throws IOException {
        int checkFilePathStatus = checkConvertHeifToJpgFilePath(heifPath, jpgPath);
        if (checkFilePathStatus != 0) {
            return checkFilePathStatus;
        }
        InputStream heifStream = null;
        OutputStream jpgStream = null;
        try {
            File heifFile = new File(heifPath);
            if (!(heifFile.isFile() && heifFile.exists())) {
                return -5;
            }
            heifStream = new FileInputStream(heifFile);
            // Bounds-only decode: it fills outWidth, outHeight and outMimeType so checkHeifOptions
            // can reject the image before pixels are allocated.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            DeviceUtils.decodeStream(heifStream, null, options);
            int checkOptionsStatus = checkHeifOptions(options);
            if (checkOptionsStatus != 0) {
                return checkOptionsStatus;
            }
            options.inJustDecodeBounds = false;
            // The second decode reads from a freshly opened stream, since the bounds decode used the first.
            heifStream.close();
            heifStream = new FileInputStream(heifFile);
            Bitmap bitmap = DeviceUtils.decodeStream(heifStream, null, options);
            if (bitmap == null) {
                return -8;
            }
            File jpgFile = new File(jpgPath);
            // An existing target is never overwritten; the method returns -6 instead.
            if (jpgFile.exists()) {
                AppLogger.e("HeifUtils", "IOException : jpg file existed.");
                return -6;
            }
            if (!jpgFile.createNewFile()) {
                return -9;
            }
            jpgStream = new FileOutputStream(jpgFile);
            // Encodes at JPEG quality 90, and the flush happens before the finally block closes
            // the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpgStream);
            jpgStream.flush();
        } catch (IOException e) {
            AppLogger.e("HeifUtils", "io error");
            throw e;
        } finally {
            closeStream(heifStream, jpgStream);
        }
        return 0;
    }

    /**
     * Creates the target directory before any other check, even when zipFile turns out to be null
     * or too large. Archives over the byte limit are skipped with a warning. Entries are extracted
     * one at a time with a single open input and output stream. Each is closed before the next is
     * opened, and closeZipResources closes the last ones. Failures are logged, not thrown.
     */
    public static void unzipFile(Context context, File zipFile, String filePath,
                                 UnzipFilter filter) {
        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            if (!srcFile.mkdirs()) {
                AppLogger.d(ZIP_TAG, "mkdir failed (for file doesn't exist)");
            }
        }
        if (zipFile == null) {
            AppLogger.w(ZIP_TAG, "zip file is null.");
            return;
        }
        long totalLength = zipFile.length();
        if (totalLength > 5368709120l) {
            AppLogger.w(ZIP_TAG, FILE_TOO_BIG + totalLength);
            return;
        }
        long beginDate = System.currentTimeMillis();
        InputStream in = null;
        ZipFile zf = null;
        FileOutputStream out = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration entries = zf.entries();
            ZipEntry entry;
            String zipEntryName = null;
            File tmpFile;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                // The previous entry's input stream is closed here. An entry skipped below keeps
                // its stream open until the next iteration or the finally block.
                if (in != null) {
                    in.close();
                    in = null;
                }
                in = zf.getInputStream(entry);
                // The entry name is resolved against the process working directory. Only names
                // whose canonical form stays under that directory are kept, so a name such as
                // "../x" that climbs above it is skipped.
                tmpFile = new File(entry.getName());
                zipEntryName = tmpFile.getCanonicalPath();
                if (!zipEntryName.startsWith(new File(".")
                        .getCanonicalPath())) {
                    continue;
                }
                if (filter != null && filter.shouldSkip(context, zipEntryName)) {
                    continue;
                }
                // The canonical path is absolute, so the target is filePath followed by that full
                // path, not by the bare entry name.
                String targetPathTmp = filePath + File.separator
                        + zipEntryName;
                // Reinterprets the ISO-8859-1 bytes of the path as GB2312, the same conversion
                // addFileToZip applies when writing entry names.
                String targetPath = new String(
                        targetPathTmp.getBytes("8859_1"), "GB2312");

                File targetFile = new File(targetPath);

                if (!ensureFileExists(targetFile)) {
                    continue;
                }
                if (out != null) {
                    out.close();
                    out = null;
                }
                out = new FileOutputStream(targetFile);
                int len;
                byte[] buffer = new byte[BUFF_SIZE];
                // Copies until read returns 0 or less. The logged usage time is cumulative since
                // the start of the extraction, not per entry.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                long endDate = System.currentTimeMillis();
                long usageTime = endDate - beginDate;
                AppLogger.i(ZIP_TAG, "Unzip attachments files usage " + usageTime);
            }
        } catch (FileNotFoundException ex) {
            AppLogger.d(ZIP_TAG, "file not found");
        } catch (IOException ex) {
            AppLogger.d(ZIP_TAG, "io error");
        } finally {
            closeZipResources(zf, out, in);
        }
    }

    /**
     * Returns an empty string for a null context. For today's times it returns "just now", a
     * minute count or the clock time, and for earlier days "yesterday" or a date. Example: 5
     * minutes ago gives slit = 300000/1000/60 = 5, so the plural minute string with 5. Two hours
     * ago gives slit = 120, which is not below 60, so the clock time is shown.
     */
    public static String formatRelativeTime(Context context, long dateToFormat) {
        String editFormat = "";
        if (context == null) {
            return editFormat;
        }
        if (DateUtils.isToday(dateToFormat)) {
            long slitNow = System.currentTimeMillis();
            long slit = (slitNow - dateToFormat) / MS_PER_SECOND_THIS_LIVE / MINUTES_PER_HOUR;
            // A later time today gives a negative minute count and shows the clock time instead of
            // a relative label.
            if (slit < 0) {
                editFormat = formatDateTime(context, dateToFormat,
                        DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_CAP_AMPM
                        | DateUtils.FORMAT_ABBREV_MONTH);
            } else if (slit == 0) {
                editFormat = context.getString(R.string.text_time_stamp_justnow);
            } else if (slit < MINUTES_PER_HOUR) {
                editFormat = String.format(context.getResources().getQuantityString(
                        R.plurals.text_time_stamp_min, (int) slit), (int) slit);
            } else {
                editFormat = formatDateTime(context, dateToFormat,
                        DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_CAP_AMPM
                        | DateUtils.FORMAT_ABBREV_MONTH);
            }
        } else {
            // Non-positive values are treated as now, the same rule used by isYesterday and
            // isSameYear.
            Date dateToCompare;
            if (dateToFormat > 0) {
                dateToCompare = new Date(dateToFormat);
            } else {
                dateToCompare = new Date();
            }

            Calendar dateToCompareCal = Calendar.getInstance();
            dateToCompareCal.setTime(dateToCompare);

            Date nowDate = new Date();
            Calendar nowDateCal = Calendar.getInstance();
            nowDateCal.setTime(nowDate);

            // The yesterday test is limited to one calendar year, so 31 December seen on 1 January
            // falls through to the date format.
            if (nowDateCal.get(Calendar.YEAR) == dateToCompareCal.get(Calendar.YEAR)
                    && (nowDateCal.get(Calendar.DAY_OF_YEAR)
                    - dateToCompareCal.get(Calendar.DAY_OF_YEAR)) == 1) {
                editFormat = context.getString(R.string.text_time_stamp_yesterday);
            } else {
                editFormat = formatDateTime(context, dateToFormat,
                        DateUtils.FORMAT_SHOW_DATE);
            }
        }
        return editFormat;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a null JPG path is reported
     * only once the HEIF path is valid. Extensions are compared case-insensitively with
     * Locale.ENGLISH.
     */
    private static int checkConvertHeifToJpgFilePath(String heifPath, String jpgPath) {
        int checkStatus = 0;
        if (null == heifPath) {
            AppLogger.e("HeifUtils", "Parameter error, heif file path is null.");
            checkStatus = -1;
        } else if ((!heifPath.toUpperCase(Locale.ENGLISH).endsWith(".HEIC")
                && !heifPath.toUpperCase(Locale.ENGLISH).endsWith(".HEIF"))) {
            AppLogger.e("HeifUtils", "Parameter error, heif format is wrong.");
            checkStatus = -3;
        } else if (null == jpgPath) {
            AppLogger.e("HeifUtils", "Parameter error, jpg file path is null.");
            checkStatus = -2;
        } else if (!jpgPath.toUpperCase(Locale.ENGLISH).endsWith(".JPG")) {
            AppLogger.e("HeifUtils", "Parameter error, jpg format is wrong.");
            checkStatus = -4;
        }
        return checkStatus;
    }

    /**
     * The dimension limit is checked before the MIME type, so an oversized file returns -7 even if
     * its type is wrong. The type must equal "image/heif" exactly; a null type gives -3.
     */
    private static int checkHeifOptions(BitmapFactory.Options options) {
        int checkStatus = 0;
        if (options.outHeight > MAX_FILE_SIZE || options.outWidth > MAX_FILE_SIZE) {
            AppLogger.e("HeifUtils", "Heif file size exceeds the max size of jpg file.");
            checkStatus = -7;
        } else {
            String heifFormatString = "image/heif";
            if (null == options.outMimeType || !options.outMimeType.equals(heifFormatString)) {
                AppLogger.e("HeifUtils",
                        "Parameter error : heif format is wrong." + "option.outMimeType = "
                                + options.outMimeType);
                checkStatus = -3;
            }
        }
        return checkStatus;
    }

    /**
     * create animator
     *
     * @param view          view
     * @param animType      ScaleXNoteBody horizontal collapse animation,
     *                      ScaleYNoteBody vertical collapse animation,
     *                      AlphaNoteBody and AlphaBottom fade-out animations to alpha 0;
     *                      other types are not supported
     * @param animInterpola the interpolator
     * @return the animator, or null if the view is null or the type is not supported
     * @see AnimType
     */
    public static ObjectAnimator createAnimator(final View view, AnimType animType, Interpolator animInterpola) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = null;
        switch (animType) {
            case ScaleXNoteBody:
                // Pivot at the right edge makes the view shrink toward its right side. This uses
                // the measured width, so the view must already have been measured.
                view.setPivotX(view.getMeasuredWidth());
                animator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f).setDuration(
                        AnimationUtils.COLLAPSE_ANIMATION_DURATION);
                animator.setInterpolator(animInterpola);
                break;
            case ScaleYNoteBody:
                // Pivot at the top makes the view collapse upward toward its top edge.
                view.setPivotY(0);
                animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f).setDuration(
                        AnimationUtils.COLLAPSE_ANIMATION_DURATION);
                animator.setInterpolator(animInterpola);
                break;
            case AlphaBottom:
                // The alpha animators get no interpolator from the caller, so animInterpola
                // applies only to the two scale types. The animator is returned unstarted in every
                // case.
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(200L);
                break;

            case AlphaNoteBody:
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(
                        AnimationUtils.COLLAPSE_ANIMATION_DURATION);
                break;

            default:
                AppLogger.e(TAG, "illegal animation type");
                break;

        }
        return animator;
    }

    /**
     * Each resource is closed in its own try block, so one failure does not keep the others open.
     * Null resources are skipped.
     */
    private static void closeZipResources(ZipFile zf, OutputStream out, InputStream in) {
        if (zf != null) {
            try {
                zf.close();
            } catch (IOException e) {
                AppLogger.e(ZIP_TAG, "error, zf close");
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                AppLogger.e(ZIP_TAG, "error, out close");
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.e(ZIP_TAG, "error, in close");
            }
        }
    }

    /**
     * Builds an opaque black mask of the wanted shape on a transparent canvas. It then draws the
     * source with SRC_IN, so only pixels under the mask survive. Each flag covers the body with a
     * plain rectangle that leaves a strip of width or height pixels uncovered. A round rect twice
     * that thick, with corner radius pixels, fills the strip, so only its outer corners are cut
     * away. A null bitmap returns null.
     */
    public static Bitmap roundCorners(int flag, Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        RectF rectF;

        // Rect from y = pixels down, plus a full-width round rect over the top 2*pixels, rounds
        // both top corners.
        if (flag == AnimationUtils.TOP_LEFT_ROUND) {
            canvas.drawRect(new Rect(0, pixels, width, height), paint);
            rectF = new RectF(0, 0, width, 2 * pixels);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        } else if (flag == AnimationUtils.BOTTOM_LEFT_ROUND) {
            canvas.drawRect(new Rect(pixels, 0, width, height), paint);
            rectF = new RectF(0, 0, 2 * pixels, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        } else if (flag == AnimationUtils.RIGHT_TOP_ROUND) {
            canvas.drawRect(new Rect(0, 0, width - pixels, height), paint);
            rectF = new RectF(width - 2 * pixels, 0, width, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        } else if (flag == AnimationUtils.BOTTOM_ROUND) {
            canvas.drawRect(new Rect(0, 0, width, height - pixels), paint);
            rectF = new RectF(0, height - 2 * pixels, width, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        } else if (flag == AnimationUtils.BOTTOM_ROUND_LEFT_ROUND_LINE) {
            canvas.drawRect(new Rect(0, 0, width, height - pixels), paint);
            rectF = new RectF(0, height - 2 * pixels, width / 2.0F, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            canvas.drawRect(new Rect(width / 2 - 2 * pixels, height - 2 * pixels,
                    width, height), paint);
        } else if (flag == AnimationUtils.RIGHT_TOP_LEFT_BOTTOM_ROUND) {
            canvas.drawRect(new Rect(0, 0, width, height - pixels), paint);
            rectF = new RectF(width / 2.0F, height - 2 * pixels, width, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            canvas.drawRect(new Rect(0, height - 2 * pixels, width / 2 + 2 * pixels, height), paint);
        } else if (flag == AnimationUtils.LEFT_TOP_BOTTOM_ROUND) {
            canvas.drawRect(new Rect(0, pixels, width, height), paint);
            rectF = new RectF(width / 2 - 2 * pixels, 0, width, 2 * pixels);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            canvas.drawRect(new Rect(0, 0, width / 2, height), paint);
        } else if (flag == AnimationUtils.LEFT_TOP_RIGHT_BOTTOM_ROUND) {
            canvas.drawRect(new Rect(0, pixels, width, height), paint);
            rectF = new RectF(0, 0, width / 2.0F, 2 * pixels);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            canvas.drawRect(new Rect(width / 2 - 2 * pixels, 0, width,
                    height), paint);
        } else {
            rectF = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        }

        // SRC_IN keeps source pixels only where the mask has alpha, so the corners cut from the
        // mask become transparent in the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }

    /**
     * animation start
     *
     * @param view     the view to animate
     * @param state    View.VISIBLE to fade in or View.GONE to fade out
     * @param duration duration
     */
    public static void startFadeAnimation(final View view, int state, long duration) {
        if (view == null) {
            return;
        }
        // Any state other than VISIBLE or GONE returns without animating, so INVISIBLE is ignored.
        float fromAlpha = 0.0f;
        float toAlpha = 0.0f;
        switch (state) {
            case View.VISIBLE:
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
                break;
            case View.GONE:
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
                break;
            default:
                return;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        // fillAfter keeps the final alpha once the animation ends. The listener receives the
        // target state and the view.
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeAnimationListener(state, view));
        view.startAnimation(animation);
    }

    /**
     * Builds the entry name from the parent path plus this file's name. The parent path is passed
     * down already re-encoded, so nested files get paths such as "att" + separator + "a.png".
     * Directories get no entry of their own, so an empty directory leaves nothing in the archive.
     * A ZipException on one file is logged and that file is skipped, while other IOExceptions
     * propagate to zipFiles and stop the loop.
     */
    private static void addFileToZip(File file, ZipOutputStream zipOut, String baseDir) throws IOException {
        String entryName = baseDir + ((baseDir.trim().length() == 0) ? "" : File.separator) + file.getName();
        // Reinterprets the ISO-8859-1 bytes of the name as GB2312, the same conversion unzipFile
        // applies when reading names back.
        String zipEntryName = new String(entryName.getBytes("8859_1"), "GB2312");
        if (file.isDirectory()) {
            AppLogger.i(ZIP_TAG, "attachment dir include inner dir");
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File file2 : files) {
                AppLogger.i(ZIP_TAG, "iterator inner dir");
                addFileToZip(file2, zipOut, zipEntryName);
            }
        } else {
            byte[] buf = new byte[BUFF_SIZE];
            int len;
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
                // The entry is opened only after the input stream opens, so a missing file throws
                // before a half-written entry is created.
                zipOut.putNextEntry(new ZipEntry(zipEntryName));
                while ((len = in.read(buf)) != -1) {
                    zipOut.write(buf, 0, len);
                }
                zipOut.flush();
                zipOut.closeEntry();
            } catch (ZipException e) {
                AppLogger.e(ZIP_TAG, "zip error");
            } finally {
                androidx.core.app.b_2.b(in);
            }
        }
    }

    public static void updateWidthFromAnimator(ViewGroup.LayoutParams params, ImageView view,
                                               ValueAnimator animator) {
        // Only Integer values are written into the width, but requestLayout runs on every frame
        // regardless. The params object must be the one attached to the view for the change to
        // show.
        if (animator.getAnimatedValue() instanceof Integer) {
            params.width = (Integer) animator.getAnimatedValue();
        }
        view.requestLayout();
    }
}
