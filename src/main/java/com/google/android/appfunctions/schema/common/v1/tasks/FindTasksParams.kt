/*
 * Carries the filters for finding tasks, compared by value on query, completion, time bounds,
 * category and maxCount; namespace and id take no part in equals or hashCode.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** The parameters for a call to `FindTasks`. */
public class FindTasksParams(
  public val namespace: String,
  public val id: String,
  public val query: String?,
  public val completed: Boolean?,
  public val startTime: DateTime?,
  public val endTime: DateTime?,
  public val taskCategoryId: String?,
  public val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindTasksParams) return false
    // Each nullable filter matches only the same value or null on both sides, so a null completed
    // and false count as different searches.
    return query == other.query &&
      completed == other.completed &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      taskCategoryId == other.taskCategoryId &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(
      query,
      completed,
      startTime,
      endTime,
      taskCategoryId,
      maxCount,
    )
  }
}
