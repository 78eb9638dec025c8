package com.google.android.appfunctions.schema.common.v1.music

import java.util.Objects

/** Parameter object for find a list of [MusicItem]. */
public class FindMusicItemsParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** A textual query for matching a [MusicItem]. */
    val query: String?,
    /** The category of items to look for. */
    val type: String?,
    /** The maximum number of items to return. */
    val maxCount: Int,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // A null type and a null query each compare equal only to null, not to an empty string.
    return (other is FindMusicItemsParams &&
        query == other.query &&
        type == other.type &&
        maxCount == other.maxCount)
  }

  /**
   * Same three fields as equals; maxCount is boxed for Objects.hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, type, maxCount)
  }
}
