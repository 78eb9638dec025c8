package com.google.android.appfunctions.schema.common.v1.camera

import java.util.Objects

/** Represents the parameters for taking a photo. */
public class TakePhotoParams(
  public val namespace: String = "",
  public val id: String = "",
  /** The delay in seconds before the camera takes the photo. */
  public val delaySeconds: Int? = null,
) {

  /**
   * Only the delay is compared. A null delay equals only another null delay, and namespace and id
   * are ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is TakePhotoParams && delaySeconds == other.delaySeconds
  }

  /**
   * Hashes only the delay, matching the single field that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(delaySeconds)
  }
}
