/*
 * Models a task category as a value compared on id, title, taskIds and isReadOnly, leaving
 * namespace out of equals and hashCode.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

/** The common schema object representing a task category. */
public class TaskCategory(
  public val namespace: String,
  public val id: String,
  public val title: String,
  public val taskIds: List<String>,
  public val isReadOnly: Boolean?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is TaskCategory) return false
    // taskIds is compared in order, and a null isReadOnly differs from false.
    return id == other.id &&
      title == other.title &&
      taskIds == other.taskIds &&
      isReadOnly == other.isReadOnly
  }

  override fun hashCode(): Int {
    return Objects.hash(
      id,
      title,
      taskIds,
      isReadOnly,
    )
  }
}
