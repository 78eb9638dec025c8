package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

/**
 * SolutionSegmentType
 */
public enum SolutionSegmentType {

    /**
     * auto segment type
     */
    SEGMENT_AUTO,


    /**
     * person segment type
     */
    SEGMENT_PERSON,


    /**
     * anything segment type
     */
    SEGMENT_ANYTHING
}
