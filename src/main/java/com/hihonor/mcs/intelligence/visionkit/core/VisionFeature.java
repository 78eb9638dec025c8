/*
 * Empty marker interface with no members declared.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

public interface VisionFeature {
}
