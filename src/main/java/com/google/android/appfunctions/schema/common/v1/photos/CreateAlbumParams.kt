package com.google.android.appfunctions.schema.common.v1.photos

import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the CreateAlbum AppFunction. */
class CreateAlbumParams(
  /** The namespace of the CreateAlbumParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the CreateAlbumParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The title of the album to create */
  val title: String,
) {

  /**
   * Two params are equal when their titles match; namespace and id never affect equality.
   */
  override fun equals(other: Any?): Boolean = other is CreateAlbumParams && title == other.title

  /**
   * Hashes title alone, matching equals.
   */
  override fun hashCode(): Int = Objects.hash(title)
}
