package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A [MediaItem] represents a MediaItem in the Photos and Images app. */
class MediaItem(
  /** The namespace of the MediaItem AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the media item */
  val id: String,
  /** The type of the mediaItem. (e.g. video, image) */
  val type: String,
  /** The day the mediaItem was created */
  val dateCreated: DateTime,
  /** The title of the mediaItem */
  val title: String?,
  /** Whether this mediaItem is marked as starred/favorited */
  val starred: Boolean?,
  /** The location associated with the mediaItem */
  val location: String?,
  /** The album id this MediaItem belongs to */
  val albumId: String?,
) {
  /**
   * Here id is the item's own id and counts toward equality; namespace is the only field left out.
   * Nullable fields match only on equal values or both null.
   */
  override fun equals(other: Any?): Boolean =
    other is MediaItem &&
      id == other.id &&
      type == other.type &&
      dateCreated == other.dateCreated &&
      title == other.title &&
      starred == other.starred &&
      location == other.location &&
      albumId == other.albumId

  /**
   * Hashes exactly the seven fields equals compares.
   */
  override fun hashCode(): Int =
    Objects.hash(id, type, dateCreated, title, starred, location, albumId)
}
