package com.hihonor.mcs.intelligence.visionkit.data.segment;

/**
 * SegmentPrecisionMode
 */
public enum SegmentPrecisionMode {

    /**
     * normal precision
     */
    NORMAL,

    /**
     * high precision
     */
    HIGH_PRECISION
}
