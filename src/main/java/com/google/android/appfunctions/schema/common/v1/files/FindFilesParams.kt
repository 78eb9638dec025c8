package com.google.android.appfunctions.schema.common.v1.files

import java.util.Objects

/**
 * Parameters for finding files; namespace and id are excluded from equality.
 */
public class FindFilesParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** A textual query for searching files. */
    val query: String?,
    /** MIME media type to filter. */
    val fileType: String?,
    /** The maximum number of files to return. */
    val maxCount: Int,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // Two requests with the same query, fileType and maxCount are equal even when their ids
    // differ, so a set of requests keeps only one of them.
    return (other is FindFilesParams &&
        query == other.query &&
        fileType == other.fileType &&
        maxCount == other.maxCount)
  }

  /**
   * Must list the same fields as equals; a null query or fileType hashes as zero.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, fileType, maxCount)
  }
}
