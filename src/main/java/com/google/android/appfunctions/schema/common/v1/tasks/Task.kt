/*
 * Models a task as a value whose equality covers id and every content field but not namespace, so
 * tasks with the same id and fields under two namespaces compare equal.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** The common schema object representing a task. */
public class Task(
  public val namespace: String,
  public val id: String,
  public val title: String,
  public val description: String?,
  public val completed: Boolean?,
  public val taskCategoryId: String?,
  public val dateTime: DateTime?,
  public val allDay: Boolean?,
  public val recurrenceSchedule: String?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is Task) return false
    // The class is final by Kotlin default, so the is check above admits only Task instances and
    // keeps equals symmetric.
    return (id == other.id &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      taskCategoryId == other.taskCategoryId &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule ==
        other.recurrenceSchedule
      )
  }

  override fun hashCode(): Int {
    // Hashes exactly the fields that equals compares.
    return Objects.hash(
      id,
      title,
      description,
      completed,
      taskCategoryId,
      dateTime,
      allDay,
      recurrenceSchedule,
    )
  }
}
