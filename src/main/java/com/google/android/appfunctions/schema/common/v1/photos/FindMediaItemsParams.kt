package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the FindMediaItems AppFunction. */
class FindMediaItemsParams(
  /** The namespace of the FindMediaItemsParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the FindMediaItemsParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The start date to begin searching for. */
  val startTime: DateTime?,
  /** The end date to begin searching for. */
  val endTime: DateTime?,
  /** The term to search for from the media items. */
  val query: String?,
  /** The location term to search for from the media items. */
  val location: String?,
  /** Should this search be for starred items only. */
  val starred: Boolean?,
  /** The album to query for media items. */
  val albumId: String?,
  /** The maximum number of results to return. */
  val maxCount: Int,
) {
  /**
   * All seven search fields take part in equality. Starred may be null, true or false, and null
   * never equals false. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is FindMediaItemsParams &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      location == other.location &&
      starred == other.starred &&
      albumId == other.albumId &&
      maxCount == other.maxCount

  /**
   * Hashes the same seven fields equals compares, so changing one list without the other breaks
   * hash-based lookup.
   */
  override fun hashCode(): Int =
    Objects.hash(startTime, endTime, query, location, starred, albumId, maxCount)
}
