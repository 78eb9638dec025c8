package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

/** Object represents the basic music information. */
public class MusicItem(
    val namespace: String,
    /** Unique identifier of the music. */
    @get:JvmName("getId") val id: String,
    /** Type of this media item. */
    val type: String,
    /** The deeplink of the music. */
    val deeplink: Uri?,
    /** Title of the music. */
    val title: String?,
    /** List of main artist names of the music. */
    val artistNames: List<String>,
    /** The date of the release of the music. */
    val publishDate: Date?,
    /** The length of the music. */
    val lengthInSeconds: Long?,
    /** The description of the music. */
    val description: String?,
    /** The icon/thumbnail of the item. */
    val thumbnail: Uri?,
    /* The list of music items in a container. */
    val childMusicItemIds: List<String>,
) {
  // The namespace is not part of equality.
  override fun equals(other: Any?): Boolean {
    // Identity plus all metadata are compared, so the same id with a changed title or thumbnail is
    // a different item; childMusicItemIds is order-sensitive.
    return (other is MusicItem &&
        id == other.id &&
        type == other.type &&
        deeplink == other.deeplink &&
        title == other.title &&
        artistNames == other.artistNames &&
        publishDate == other.publishDate &&
        lengthInSeconds == other.lengthInSeconds &&
        description == other.description &&
        thumbnail == other.thumbnail &&
        childMusicItemIds == other.childMusicItemIds)
  }

  /**
   * Covers the same ten fields as equals; nullable fields such as lengthInSeconds hash as zero
   * when null.
   */
  override fun hashCode(): Int {
    return Objects.hash(
        id,
        type,
        deeplink,
        title,
        artistNames,
        publishDate,
        lengthInSeconds,
        description,
        thumbnail,
        childMusicItemIds,
    )
  }
}
