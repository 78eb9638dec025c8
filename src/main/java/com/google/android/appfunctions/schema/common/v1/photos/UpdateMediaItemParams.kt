package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/** A [UpdateMediaItemParams] represents the Update MediaItem AppFunction params.  */
class UpdateMediaItemParams(
  /** The namespace of the UpdateMediaItemParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the UpdateMediaItemParams AppFunction schema. */
  @Suppress("unused") val id: String,
  val mediaItemId: String,
  val title: SetStringField?,
  val starred: SetBooleanNullableField?,
  val albumId: SetStringNullableField?,
) {
  /**
   * Each nullable Set field is compared as a whole, so null and a present wrapper are unequal.
   * Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is UpdateMediaItemParams &&
      mediaItemId == other.mediaItemId &&
      title == other.title &&
      starred == other.starred &&
      albumId == other.albumId

  /**
   * Hashes the same four fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(mediaItemId, title, starred, albumId)
}
