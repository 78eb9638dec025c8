package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

/**
 * SolutionPrecisionMode
 */
public enum SolutionPrecisionMode {

    /**
     * normal precision
     */
    NORMAL,

    /**
     * high precision
     */
    HIGH_PRECISION
}
