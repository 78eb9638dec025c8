/*
 * Scales each bitmap in a list to one common width and stacks them top to bottom on a new white
 * RGB_565 bitmap. mergeBitmaps makes a scaled copy of every usable input and adds up the copies'
 * heights to size the result. It then passes the copies to drawBitmapsVertically, which draws them
 * and recycles each one right after drawing. The caller's bitmaps are left as they are, because
 * the list being drawn holds only copies.
 */
package com.hihonor.baselib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * bitmap util class.
 *
 */
public class BitmapUtils2 {
    /**
     * Draws the first size entries of scaledBitmapList at x = 0, each starting where the previous
     * one ended, and recycles each one once drawn. After this returns, those list entries can no
     * longer be used, and size must not exceed the list's length.
     */
    private static void drawBitmapsVertically(Bitmap mergeBitmap, int size,
                                              List<Bitmap> scaledBitmapList) {
        Canvas canvas = new Canvas(mergeBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int top = 0;
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = scaledBitmapList.get(i);
            canvas.drawBitmap(bitmap, 0, top, paint);
            // The offset grows by the drawn height. For heights 600 and 400, the second bitmap
            // starts at y = 600 and ends at 1000, which matches the totalHeight summed in
            // mergeBitmaps.
            top += bitmap.getHeight();
            recycleBitmap(bitmap);
        }
    }

    /**
     * merge Bitmaps.
     *
     * @param bitmapList     those Bitmaps
     * @param maxContentWidth scale bitmap content width
     * @return merge bitmap
     */
    public static Bitmap mergeBitmaps(List<Bitmap> bitmapList, int maxContentWidth) {
        // A null list, or one with no bitmap to draw, gives null: a zero total height would be
        // rejected by Bitmap.createBitmap.
        if (bitmapList == null) {
            return null;
        }
        // Despite its name, this holds wall-clock milliseconds and is used only in the timing log
        // below.
        long highPrecisionTimeNs = System.currentTimeMillis();
        int contentWidth = 1080;
        // A width of 0 falls back to the default of 1080 pixels. Any other value is used as it is.
        if (maxContentWidth != 0) {
            contentWidth = maxContentWidth;
        }
        Log.i("BitmapHelper", "maxWidth: " + maxContentWidth);
        // when bitmap real width is contentWidth, ratio is 1.0f
        int size = bitmapList.size();
        int totalHeight = 0;
        List<Bitmap> scaledBitmapList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = bitmapList.get(i);
            if (bitmap == null) {
                continue;
            }
            int originWidth = bitmap.getWidth();
            if (originWidth == 0) {
                continue;
            }
            // The ratio maps the source width onto the target width. For a 540 x 300 source with
            // contentWidth 1080, ratio = 2.0 and the copy is 1080 x 600, so its height is the one
            // added to totalHeight.
            float ratio = 1.0f * contentWidth / originWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            // createBitmap may hand back the source itself when nothing changes. The copy keeps
            // the list free of caller bitmaps, so the later recycle never frees an input.
            if (scaledBitmap == bitmap) {
                scaledBitmap = bitmap.copy(bitmap.getConfig(), false);
            }
            totalHeight += scaledBitmap.getHeight();
            scaledBitmapList.add(scaledBitmap);
        }
        if (totalHeight == 0) {
            return null;
        }
        // RGB_565 has no alpha channel, so any transparent pixels in the sources appear over the
        // background filled in next.
        Bitmap mergeBitmap = Bitmap.createBitmap(contentWidth, totalHeight, Bitmap.Config.RGB_565);
        // Fills the canvas with opaque white before drawing, so any area the scaled bitmaps do not
        // cover shows white.
        mergeBitmap.eraseColor(0xffffffff);
        drawBitmapsVertically(mergeBitmap, scaledBitmapList.size(), scaledBitmapList);
        Log.d("BitmapHelper", "save bitmap start time is: " + highPrecisionTimeNs
                + ", total cost time: " + (System.currentTimeMillis() - highPrecisionTimeNs) + "ms.");
        return mergeBitmap;
    }

    /**
     * recycle bitmap.
     *
     * @param bitmap bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // A null or already recycled bitmap is ignored, so calling this twice on the same bitmap
        // is harmless.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }
}
