/*
 * Collects the inputs of a smart title composition through setters: a source bitmap, face
 * rectangles, word sizes and protected edge sizes. convertToBundle then puts them into a new
 * Bundle under fixed string keys. The arrays start with length zero and the bitmap as null, so a
 * field that was never set is sent as an empty array or a null bitmap.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Input information for smart title composition.
 */
public class TitleCompositionInputInfo {
    private Bitmap bitmap = null;

    private int[] faceRects;

    private byte[] maskBytes;

    private int[] wordSizeArr;

    private int[] protectEdgeSize;

    public TitleCompositionInputInfo() {
        faceRects = new int[0];
        maskBytes = new byte[0];
        wordSizeArr = new int[0];
        protectEdgeSize = new int[0];
    }

    /**
     * Convert to bundle
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // A reader must use these same key strings. A null bitmap or null array is stored as a
        // null entry under its key.
        bundle.putParcelable("smart_title_img_bitmap", bitmap);
        bundle.putIntArray("smart_title_face_rects", faceRects);
        bundle.putIntArray("smart_title_word_size_arr", wordSizeArr);
        bundle.putIntArray("smart_title_protect_edge_size", protectEdgeSize);
        return bundle;
    }

    /**
     * Sets the face rectangles.
     *
     * @param faceRects value
     */
    public void setFaceRects(int[] faceRects) {
        this.faceRects = faceRects;
    }

    /**
     * Sets the source image.
     *
     * @param bitmap bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets the protected edge sizes.
     *
     * @param protectEdgeSize value
     */
    public void setProtectEdgeSize(int[] protectEdgeSize) {
        this.protectEdgeSize = protectEdgeSize;
    }

    /**
     * Sets the word sizes.
     *
     * @param wordSizeArr value
     */
    public void setWordSizeArr(int[] wordSizeArr) {
        this.wordSizeArr = wordSizeArr;
    }

    @Override
    public String toString() {
        String size = "";
        // The size part is filled only for a bitmap that exists and is not recycled, so a 1080 by
        // 1920 bitmap prints "imgSrcSize=1080, 1920", and otherwise imgSrcSize prints as empty.
        // maskBitMap shows the byte count, or 0 when the array is null.
        if (bitmap != null && !bitmap.isRecycled()) {
            size = bitmap.getWidth() + ", " + bitmap.getHeight();
        }
        return "TitleCompositionInputInfo{"
                + "imgSrcSize=" + size
                + ", faceRects=" + Arrays.toString(faceRects)
                + ", maskBitMap=" + (maskBytes != null ? maskBytes.length : 0)
                + ", wordSizeArr=" + Arrays.toString(wordSizeArr)
                + ", protectEdgeSize=" + Arrays.toString(protectEdgeSize)
                + '}';
    }
}
