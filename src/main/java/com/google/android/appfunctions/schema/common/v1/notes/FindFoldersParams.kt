/*
 * Holds a folder search query and result limit, compared by those two alone.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** Parameters for finding folders. */
public class FindFoldersParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val maxCount: Int,
) {
  public override fun equals(other: Any?): Boolean {
    return other is FindFoldersParams &&
      query == other.query &&
      maxCount == other.maxCount
  }

  public override fun hashCode(): Int {
    // Hashes the same fields equals compares; a null query still hashes without error.
    return Objects.hash(query, maxCount)
  }
}
