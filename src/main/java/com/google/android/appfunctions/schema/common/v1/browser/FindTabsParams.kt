/*
 * Carries an optional tab search query and a result count, compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import java.util.Objects

/**
 * Params definition for the context of finding tabs.
 */
public class FindTabsParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val maxCount: Int,
) {
  /**
   * Only query and maxCount are compared, and namespace and id are ignored, matching the fields
   * used by hashCode.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is FindTabsParams) {
      return this.query == other.query && this.maxCount == other.maxCount
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(query, maxCount)
}
