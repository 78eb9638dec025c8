package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** A [StraightenMediaItemParams] represents the Straighten MediaItem AppFunction params.  */
class StraightenMediaItemParams(
  /** The namespace of the StraightenMediaItemParams AppFunction schema. */
  @Suppress("unused") val namespace: String = "",
  /** The id of the StraightenMediaItemParams AppFunction schema. */
  @Suppress("unused") val id: String = "",
  /** The id of the media item we want to use for straightening. */
  val mediaItemId: String? = null,
  /** The uri of the media item we want to use for straightening. */
  val mediaItemUri: Uri? = null,
  /**
   * If true, the media item should be automatically straightened.
   */
  val autoStraighten: Boolean? = null,
  /**
   * The degrees to rotate the media item to straighten it.
   */
  val straightenDegrees: Double? = null,
) {
  /**
   * straightenDegrees is compared with Objects.equals, which uses the boxed Double's equals(). As a result
   * NaN equals NaN and 0.0 differs from -0.0. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is StraightenMediaItemParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      autoStraighten == other.autoStraighten &&
      Objects.equals(straightenDegrees, other.straightenDegrees)

  /**
   * Hashes the same four fields equals compares, so the Double's hash agrees with the boxed
   * comparison in equals.
   */
  override fun hashCode(): Int =
    Objects.hash(mediaItemId, mediaItemUri, autoStraighten, straightenDegrees)
}
