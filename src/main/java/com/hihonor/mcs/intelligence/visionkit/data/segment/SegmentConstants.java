package com.hihonor.mcs.intelligence.visionkit.data.segment;

/**
 * SegmentConstants
 */
public final class SegmentConstants {
}
