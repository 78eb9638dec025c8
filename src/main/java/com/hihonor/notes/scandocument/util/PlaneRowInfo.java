package com.hihonor.notes.scandocument.util;

/**
 * Which image plane a row of pixels belongs to, how wide the row is and the byte step between pixels.
 */
class PlaneRowInfo {
    private final int planeIndex;
    private final int rowWidth;
    private final int pixelStride;

    PlaneRowInfo(int planeIndex, int rowWidth, int pixelStride) {
        this.planeIndex = planeIndex;
        this.rowWidth = rowWidth;
        this.pixelStride = pixelStride;
    }

    int getPlaneIndex() {
        return planeIndex;
    }

    int getRowWidth() {
        return rowWidth;
    }

    int getPixelStride() {
        return pixelStride;
    }
}
