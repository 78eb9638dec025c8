/*
 * Static helpers that convert NV21 frames to ARGB_8888 bitmaps one pixel at a time, pick a decode
 * sample size from a scale ratio, derive fit-to-side scale factors, resize bitmaps by byte budget
 * or target size, and encode a bitmap as a Base64 JPEG string. computeSampleSize delegates small
 * sizes to nextPowerOf2. The methods share no mutable state, only the constants below.
 */
package com.hihonor.aipluginengine.vision.visionkit.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap tool
 *
 */
public class BitmapUtils {
    /**
     * Shift that places green in bits 8–15 of a packed ARGB int; INT_DIGIT below places red in
     * bits 16–23.
     */
    private static final int HALF_INT_DIGIT = 8;

    private static final int INT_DIGIT = 16;

    private static final float YUV_BLACK_FACTOR = 2.018f;

    private static final float YUV_DISPLACEMENT_FACTOR = 1.164f;

    private static final float YUV_GREEN_DECREASE_FACTOR = 0.391f;

    private static final float YUV_GREEN_FACTOR = 0.813f;

    private static final float YUV_RED_FACTOR = 1.596f;

    /**
     * nextPowerOf2 decrements only inputs up to 1 << 30, the largest power of two an int can hold.
     */
    private static final int NEXT_POWER_MAX = 30;

    private static final int NEXT_POWER_2 = 2;

    private static final int NEXT_POWER_4 = 4;

    private static final int NEXT_POWER_8 = 8;

    private static final int NEXT_POWER_16 = 16;

    /**
     * Fully opaque alpha byte OR-ed into every converted pixel.
     */
    private static final int RGBA_TRANSFER_MEDIUM = 0xFF000000;

    /**
     * Mask that turns a signed Java byte into its unsigned 0–255 value, so (byte) -1 becomes 255.
     */
    private static final int LONG_INT_DIGIT = 0xFF;

    private static final int YUV_TRANSFER_MEDIUM = 255;

    private static final int YUV_TOTAL_DIGIT = 128;

    private static final String TAG = "BitmapUtils";

    /**
     * Returned by computeSampleSize for non-positive or NaN ratios, and the lower bound for
     * rounded sizes.
     */
    private static final int DEFAULTINSAMPLESIZE = 1;

    /**
     * Sizes up to this value round to a power of two; larger ones round up to a multiple of it.
     */
    private static final int COMPUTE_SAMPLE_SIZE = 8;

    private static final int QUALITY_HIGH = 100;

    private BitmapUtils() {
    }

    /**
     * Get Bitmap inSampleSize
     *
     * @param scaleRatio Scaling value
     * @return inSampleSize
     */
    public static int computeSampleSize(float scaleRatio) {
        // The negated comparison sends NaN, which fails every comparison, to the default of 1
        // along with zero and negative ratios.
        if (!(scaleRatio > 0)) {
            return DEFAULTINSAMPLESIZE;
        }
        // Inverse ratio rounded up: 0.3 gives ceil(3.33) = 4, 0.1 gives 10, any ratio of 1 or more
        // gives 1.
        int initialSize = (int) Math.ceil(DEFAULTINSAMPLESIZE / scaleRatio);

        int roundedSize;
        if (initialSize <= COMPUTE_SAMPLE_SIZE) {
            // A ratio of Infinity makes initialSize 0, so the clamp keeps the result at least 1.
            roundedSize = initialSize < DEFAULTINSAMPLESIZE ? DEFAULTINSAMPLESIZE : initialSize;
            return nextPowerOf2(roundedSize);
        } else {
            // Rounds up to the next multiple of 8: 10 becomes (10 + 7) / 8 * 8 = 16, while 16
            // stays 16.
            roundedSize = (initialSize + COMPUTE_SAMPLE_SIZE - 1) / COMPUTE_SAMPLE_SIZE * COMPUTE_SAMPLE_SIZE;
        }
        return roundedSize;
    }

    /**
     * Convert nv21data to bitmap
     *
     * @param nv21Data nv21data
     * @param width Width
     * @param height Height
     * @return Bitmap
     */
    public static Bitmap decodeNv21ToBitmap(byte[] nv21Data, int width, int height) {
        // Expects width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
        // block; a shorter array throws ArrayIndexOutOfBoundsException.
        int[] colorData = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yValue = nv21Data[y * width + x] & LONG_INT_DIGIT;
                // Each 2x2 block shares one chroma pair: with width 4 and height 2, pixel (3,1)
                // reads V at 8 + 0*4 + 2 = 10 and U at 11.
                int offset = width * height + y / 2 * width + (x / 2 * 2);
                int vValue = nv21Data[offset] & LONG_INT_DIGIT;
                int uValue = nv21Data[offset + 1] & LONG_INT_DIGIT;

                // Luma below 16 is raised to 16 before subtracting, so the term never goes
                // negative.
                yValue = Math.max(yValue, 16) - 16;
                int r = Math.round(YUV_DISPLACEMENT_FACTOR * yValue + YUV_RED_FACTOR * (vValue - YUV_TOTAL_DIGIT));
                int g = Math
                    .round(YUV_DISPLACEMENT_FACTOR * yValue - YUV_GREEN_FACTOR * (vValue - YUV_TOTAL_DIGIT)
                        - YUV_GREEN_DECREASE_FACTOR * (uValue - YUV_TOTAL_DIGIT));
                int b = Math.round(YUV_DISPLACEMENT_FACTOR * yValue + YUV_BLACK_FACTOR * (uValue - YUV_TOTAL_DIGIT));

                // Clamping to 0–255 keeps each channel inside its own 8 bits when packed.
                r = r < 0 ? 0 : (r > YUV_TRANSFER_MEDIUM ? YUV_TRANSFER_MEDIUM : r);
                g = g < 0 ? 0 : (g > YUV_TRANSFER_MEDIUM ? YUV_TRANSFER_MEDIUM : g);
                b = b < 0 ? 0 : (b > YUV_TRANSFER_MEDIUM ? YUV_TRANSFER_MEDIUM : b);
                colorData[y * width + x] = RGBA_TRANSFER_MEDIUM | (r << INT_DIGIT) | (g << HALF_INT_DIGIT) | b;
            }
        }
        // setPixels reads colorData in row order with stride width, matching how the loop filled
        // it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colorData, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * encodeImage
     *
     * @param imageBitmap imageBitmap
     * @return string
     */
    public static String encodeImage(Bitmap imageBitmap) {
        // A null bitmap returns null without logging.
        if (imageBitmap == null) {
            return null;
        }

        ByteArrayOutputStream bos;
        bos = new ByteArrayOutputStream();

        // JPEG at quality 100 drops any alpha. NO_WRAP keeps the Base64 text on one line with no
        // line breaks.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_HIGH, bos);
        byte[] bt = bos.toByteArray();

        final int flag;
        String strImg = null;
        flag = Base64.NO_WRAP;
        strImg = Base64.encodeToString(bt, flag);
        try {
            bos.close();
        } catch (IOException e) {
            RunLog.e(TAG, e.getMessage());
        }
        return strImg;
    }

    /**
     * @param bitmap Bitmap
     * @return Bitmap.Config
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        // Falls back to ARGB_8888 when the bitmap reports no config.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * getScaleBySideLength
     *
     * @param originWidth originWidth
     * @param originHeight originHeight
     * @param minScaleLength minScaleLength
     * @return returnScaleBySideLength
     */
    public static float getScaleBySideLength(int originWidth, int originHeight, int minScaleLength) {
        float scaleWidth = (float) minScaleLength / originWidth;
        float scaleHeight = (float) minScaleLength / originHeight;
        // The smaller ratio lets both sides fit within minScaleLength: 4000x3000 with 1000 gives
        // min(0.25, 0.333) = 0.25, i.e. 1000x750. Float division makes a zero dimension yield
        // Infinity rather than throw.
        return scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
    }

    /**
     * Smallest power of two at least n, for 1 to 2^30: 5 becomes 4, the shifts fill the lower bits
     * to 7, and adding one gives 8. The decrement keeps exact powers such as 4 unchanged; 0 is not
     * decremented and returns 1.
     */
    private static int nextPowerOf2(int n) {
        if (n > 0 && n <= 1 << NEXT_POWER_MAX) {
            n -= 1;
        }
        n |= n >> NEXT_POWER_16;
        n |= n >> NEXT_POWER_8;
        n |= n >> NEXT_POWER_4;
        n |= n >> NEXT_POWER_2;
        n |= n >> 1;
        return n + 1;
    }

    /**
     * resizeBitmap
     *
     * @param bitmap bitmap
     * @param maxSize maxSize
     * @return returnScaleBitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            RunLog.e(TAG, "bitmap is null");
            return null;
        }
        // calculate scaling factor
        float scaleSize;
        // Obtain the bitmap size, the unit is Byte
        Matrix matrix = new Matrix();
        // Byte count grows with width times height, so the per-side factor is the square root of
        // the byte ratio: 4,000,000 bytes with maxSize 1,000,000 gives sqrt(0.25) = 0.5, halving
        // each side and quartering the bytes. A maxSize above the current size gives a factor over
        // 1 and enlarges the bitmap.
        int bitmapSize = bitmap.getByteCount();
        if (bitmapSize <= 0) {
            RunLog.e(TAG, "bitmap is empty");
            return null;
        } else {
            scaleSize = (float) Math.sqrt(maxSize / (float) bitmapSize);
            RunLog.i(TAG, "compressSize=" + scaleSize);
            matrix.postScale(scaleSize, scaleSize);
        }
        // Scaling goes through the matrix with filtering on, rather than through explicit target
        // dimensions.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * resizeBitmap
     *
     * @param inputBitmap inputBitmap
     * @param targetWidth targetWidth
     * @param targetHeight targetHeight
     * @return returnScaleBitmap
     */
    public static Bitmap resizeBitmap(Bitmap inputBitmap, int targetWidth, int targetHeight) {
        if (inputBitmap == null) {
            RunLog.e(TAG, "inputBitmap is null");
            return null;
        }
        RunLog.i(TAG, "resizeBitmap started");
        long startTime = System.currentTimeMillis();
        Bitmap outBitmap;
        // Inputs in other configs are first copied to a mutable ARGB_8888 bitmap, which is
        // recycled after scaling.
        if (inputBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            outBitmap = Bitmap.createScaledBitmap(inputBitmap, targetWidth, targetHeight, true);
        } else {
            Bitmap suitConfigBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            outBitmap = Bitmap.createScaledBitmap(suitConfigBitmap, targetWidth, targetHeight, true);
            suitConfigBitmap.recycle();
        }
        // Elapsed wall-clock time is logged at info level.
        long endTime = System.currentTimeMillis();
        long costMSeconds = endTime - startTime;
        RunLog.i(TAG, "resizeBitmap stopped, cost " + costMSeconds + " ms.");
        return outBitmap;
    }

    /**
     * @param inputBitmap Source bitmap
     * @param targetWidth The wide of target
     * @param targetHeight The height of target
     * @param config Target config
     * @return Target
     */
    public static Bitmap resizeBitmap(Bitmap inputBitmap, int targetWidth, int targetHeight, Bitmap.Config config) {
        if (inputBitmap == null) {
            RunLog.e(TAG, "inputBitmap is null");
            return null;
        }
        RunLog.d(TAG, "resizeBitmap started");
        long startTime = System.currentTimeMillis();
        Bitmap outBitmap;
        // Unlike the two-size overload, this one scales without filtering, logs at debug level,
        // and converts the source to the config the caller passes.
        if (inputBitmap.getConfig() == config) {
            outBitmap = Bitmap.createScaledBitmap(inputBitmap, targetWidth, targetHeight, false);
        } else {
            // convert to the target config before scaling
            Bitmap suitConfigBitmap = inputBitmap.copy(config, true);
            outBitmap = Bitmap.createScaledBitmap(suitConfigBitmap, targetWidth, targetHeight, false);
            suitConfigBitmap.recycle();
        }
        long endTime = System.currentTimeMillis();
        long costMSeconds = endTime - startTime;
        RunLog.d(TAG, "resizeBitmap stopped, cost " + costMSeconds + " ms.");
        return outBitmap;
    }
}
