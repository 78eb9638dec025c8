package com.hihonor.mcs.intelligence.visionkit.data.segment;

import android.graphics.Point;

import java.util.List;

/**
 * SegmentResult
 */
public class SegmentResult {
    private List<Point> edgePoints;

    private int imageType;

    private SegmentPrecisionMode precisionMode;

    private int width;

    private int height;

    /**
     * Copies every builder field; the edge point list is shared, not copied.
     */
    protected SegmentResult(Builder builder) {
        this.edgePoints = builder.edgePoints;
        this.width = builder.width;
        this.precisionMode = builder.precisionMode;
        this.height = builder.height;
        this.imageType = builder.imageType;
    }

    /**
     * get image height
     *
     * @return Segment Image height
     */
    public int getHeight() {
        return height;
    }

    /**
     * get2d points
     *
     * @return Segment Image Edge Points
     */
    public List<Point> getEdgePoints() {
        return edgePoints;
    }

    /**
     * get image type
     *
     * @return Segment Image type
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * SegmentPrecisionMode accuracy
     *
     * @return high low
     */
    public SegmentPrecisionMode getPrecisionMode() {
        return precisionMode;
    }

    /**
     * get image width
     *
     * @return Segment Image width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Declares no setters, so results built from it keep default values: a null list and precision
     * mode, and zero sizes.
     */
    public static class Builder{
        private List<Point> edgePoints;

        private int width;

        private SegmentPrecisionMode precisionMode;

        private int height;

        private int imageType;
    }

}
