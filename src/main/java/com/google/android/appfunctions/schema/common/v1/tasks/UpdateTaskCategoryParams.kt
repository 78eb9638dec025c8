/*
 * Carries an update to the task category named by taskCategoryId, where title and taskIds are
 * nullable wrapper values; equality covers these three fields but not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

/** The parameters for a call to `UpdateTaskCategory`. */
public class UpdateTaskCategoryParams(
  public val namespace: String,
  public val id: String,
  public val taskCategoryId: String,
  public val title: SetStringField?,
  public val taskIds: SetStringListField?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateTaskCategoryParams) return false
    // The wrappers compare through their own equals, and null matches only null.
    return taskCategoryId == other.taskCategoryId &&
      title == other.title &&
      taskIds == other.taskIds
  }

  override fun hashCode(): Int {
    return Objects.hash(
      taskCategoryId,
      title,
      taskIds,
    )
  }
}
