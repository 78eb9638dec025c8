package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

/** A [UpdateAlbumParams] represents the Update Album AppFunction params.  */
class UpdateAlbumParams(
  /** The namespace of the UpdateAlbumParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the UpdateAlbumParams AppFunction schema. */
  @Suppress("unused") val id: String,
  val albumId: String,
  val title: SetStringField?,
) {
  /**
   * A null title, where nothing is set, differs from any SetStringField. Namespace and id are
   * ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is UpdateAlbumParams && albumId == other.albumId && title == other.title

  /**
   * Hashes albumId and title, the same fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(albumId, title)
}
