/*
 * Carries a bookmark search made of an optional text query, an optional start and end date and a
 * result count, all compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Params definition for the context of finding bookmarked websites.
 */
public class FindBookmarksParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val startDate: DateTime?,
  public val endDate: DateTime?,
  public val maxCount: Int,
) {
  /**
   * namespace and id are ignored, and a null query or date equals only another null. For example,
   * two params with query null, no dates and maxCount 10 but different ids are equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is FindBookmarksParams) {
      return this.query == other.query && this.startDate == other.startDate &&
          this.endDate == other.endDate && this.maxCount == other.maxCount
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(query, startDate, endDate, maxCount)
}
