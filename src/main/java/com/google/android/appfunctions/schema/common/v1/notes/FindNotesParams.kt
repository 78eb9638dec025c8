/*
 * Holds a note search as an optional query, optional date range and result limit.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Parameters for finding notes. */
public class FindNotesParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val startDate: DateTime?,
  public val endDate: DateTime?,
  public val maxCount: Int,
) {
  public override fun equals(other: Any?): Boolean {
    // Two searches that differ only in namespace or id are equal; a null date equals only another
    // null date.
    return other is FindNotesParams &&
      query == other.query &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      maxCount == other.maxCount
  }

  public override fun hashCode(): Int {
    return Objects.hash(query, startDate, endDate, maxCount)
  }
}
