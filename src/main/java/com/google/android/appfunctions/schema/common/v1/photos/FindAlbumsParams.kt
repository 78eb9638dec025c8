package com.google.android.appfunctions.schema.common.v1.photos

import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the FindAlbums AppFunction. */
class FindAlbumsParams(
  /** The namespace of the FindAlbumsParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the FindAlbumsParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The term to search for. */
  val query: String?,
  /** The maximum number of results to return. */
  val maxCount: Int,
) {
  /**
   * Equality covers query and maxCount only, and a null query equals only another null query.
   */
  override fun equals(other: Any?): Boolean =
    other is FindAlbumsParams && query == other.query && maxCount == other.maxCount

  /**
   * Hashes query and maxCount, the same pair equals compares.
   */
  override fun hashCode(): Int = Objects.hash(query, maxCount)
}
