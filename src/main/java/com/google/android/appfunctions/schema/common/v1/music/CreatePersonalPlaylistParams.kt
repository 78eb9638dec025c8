package com.google.android.appfunctions.schema.common.v1.music

import java.util.Objects

/** Parameter object for create a new personal playlist. */
public class CreatePersonalPlaylistParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** Display name of the new playlist. */
    val title: String,
    /** List of music items (tracks) to include in the new playlist. */
    val itemIds: List<String>,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // itemIds order is significant, since playlists with the same tracks in a different order are
    // unequal.
    return other is CreatePersonalPlaylistParams && title == other.title && itemIds == other.itemIds
  }

  /**
   * Hashes only title and itemIds, the fields that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(title, itemIds)
  }
}
