/*
 * Declares a final class with no members beyond the implicit default constructor.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

public final class VisionApiHolder {
}
