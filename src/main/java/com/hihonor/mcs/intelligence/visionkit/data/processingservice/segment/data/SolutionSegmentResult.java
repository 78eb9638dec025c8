/*
 * Holds a finished segmentation result: edge points, image type, precision mode, width and segment
 * type, exposed through read-only getters. The protected constructor copies these values once from
 * a Builder. It is the only place the fields are assigned.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;

import java.util.List;

/**
 * SolutionSegmentResult
 */
public class SolutionSegmentResult {

    private List<Point> edgePoints;

    private int imageType;

    private SolutionPrecisionMode precisionMode;

    private int width;

    private SolutionSegmentType segmentType;

    /**
     * The edge-point list reference is stored as given rather than copied, so changes made later
     * to that same list object show through getEdgePoints.
     */
    protected SolutionSegmentResult(Builder builder) {
        this.edgePoints = builder.edgePoints;
        this.width = builder.width;
        this.precisionMode = builder.precisionMode;
        this.segmentType = builder.segmentType;
        this.imageType = builder.imageType;
    }

    /**
     * getEdgePoints
     *
     * @return list of Point
     */
    public List<Point> getEdgePoints() {
        return this.edgePoints;
    }

    /**
     * getImageType
     *
     * @return image type
     */
    public int getImageType() {
        return this.imageType;
    }

    /**
     * getPrecisionMode
     *
     * @return SolutionPrecisionMode
     */
    public SolutionPrecisionMode getPrecisionMode() {
        return this.precisionMode;
    }

    /**
     * getWidth
     *
     * @return segment image width
     */
    public int getWidth() {
        return width;
    }

    /**
     * getSegmentType
     *
     * @return segment image type
     */
    public SolutionSegmentType getSegmentType() {
        return this.segmentType;
    }

    public static class Builder {
        private List<Point> edgePoints;

        private int width;

        private SolutionPrecisionMode precisionMode;

        private SolutionSegmentType segmentType;

        private int imageType;
    }
}
