/*
 * Carries the arguments for creating a task category, compared by value on title and taskIds only.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

/** The parameters for a call to `CreateTaskCategory`. */
public class CreateTaskCategoryParams(
  public val namespace: String,
  public val id: String,
  public val title: String,
  public val taskIds: List<String>,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is CreateTaskCategoryParams) return false
    // taskIds compares element by element in order, so [a, b] and [b, a] are not equal.
    return title == other.title && taskIds == other.taskIds
  }

  override fun hashCode(): Int {
    return Objects.hash(
      title, taskIds,
    )
  }
}
