package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField

import java.util.Objects

/** Parameter object for updating a personal playlist. */
public class UpdatePersonalPlaylistParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** Id of the playlist to update. */
    val playlistId: String,
    /** New title for the playlist (optional). */
    val title: SetStringField?,
    /** The new list of music items (tracks) to replace existing ones (optional). */
    val itemIds: SetStringListField?,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // A null title or itemIds only matches another null, so "leave unchanged" differs from setting
    // a value.
    return (other is UpdatePersonalPlaylistParams &&
        playlistId == other.playlistId &&
        title == other.title &&
        itemIds == other.itemIds)
  }

  /**
   * Mirrors equals: playlistId, title and itemIds.
   */
  override fun hashCode(): Int {
    return Objects.hash(playlistId, title, itemIds)
  }
}
