package com.hihonor.penkit.impl.hnpaint.handwriting;

import android.graphics.Canvas;

/**
 * Canvas for drawing thumbnails, tagged with a thumbnail type.
 *
 */
public class ThumbnailCanvas extends Canvas {
    /**
     * Defaults to 0 until set; the canvas itself never reads it.
     */
    private int mThumbnailType;

    public ThumbnailCanvas() {
        super();
    }

    public int getThumbnailType() {
        return mThumbnailType;
    }

    public void setThumbnailType(int thumbnailType) {
        this.mThumbnailType = thumbnailType;
    }

}
