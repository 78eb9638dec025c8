/*
 * Carries the target device and file list for a share request, with equality that ignores
 * namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

/** Parameters for sharing files to a nearby device. */
public class ShareFilesToNearbyDeviceParams(
  public val namespace: String,
  public val id: String,
  public val targetDeviceId: String,
  public val files: List<Uri?>,
) {
  public override fun equals(other: Any?): Boolean {
    // Files compare by List equality, so order, duplicates and null entries all count.
    return other is ShareFilesToNearbyDeviceParams &&
      targetDeviceId == other.targetDeviceId &&
      files == other.files
  }

  public override fun hashCode(): Int {
    return Objects.hash(targetDeviceId, files)
  }
}
