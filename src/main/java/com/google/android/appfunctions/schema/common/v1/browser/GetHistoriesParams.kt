/*
 * Carries a history lookup made of an optional time range, an optional query and a result count,
 * all compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Params definition for the context of getting the browsing history.
 */
public class GetHistoriesParams(
  public val namespace: String,
  public val id: String,
  public val startTime: DateTime?,
  public val endTime: DateTime?,
  public val query: String?,
  public val maxCount: Int,
) {
  /**
   * namespace and id are ignored, and the four compared fields are the same ones hashed below, so
   * equal params hash alike. A null time bound equals only another null bound.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is GetHistoriesParams) {
      return this.startTime == other.startTime && this.endTime == other.endTime &&
          this.query == other.query && this.maxCount == other.maxCount
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(startTime, endTime, query, maxCount)
}
