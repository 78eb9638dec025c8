/*
 * Carries the search arguments for finding task categories, compared by value on query and
 * maxCount, with namespace and id ignored.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

/** The parameters for a call to `FindTaskCategories`. */
public class FindTaskCategoriesParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindTaskCategoriesParams) return false
    // A null query equals only another null query.
    return query == other.query &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(
      query, maxCount,
    )
  }
}
