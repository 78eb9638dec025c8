package com.hihonor.mcs.intelligence.visionkit.data.segment;

/**
 * SegmentHelper
 */
public final class SegmentHelper {
}
