package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the SetMediaItemFilter AppFunction. */
class SetMediaItemFilterParams(
  /** The namespace of the SetMediaItemFilterParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the SetMediaItemFilterParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The id of the media item we want to edit */
  val mediaItemId: String?,
  /** The uri of the media item we want to edit */
  val mediaItemUri: Uri?,
  /** The filter to add to this media item */
  val filter: String,
) {
  /**
   * Either identifier may be null, and both are compared together with filter. Namespace and id do
   * not count.
   */
  override fun equals(other: Any?): Boolean =
    other is SetMediaItemFilterParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      filter == other.filter

  /**
   * Hashes the same three fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(mediaItemId, mediaItemUri, filter)
}
