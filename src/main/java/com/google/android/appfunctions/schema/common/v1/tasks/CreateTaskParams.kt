/*
 * Carries the arguments for creating a task, compared by value on every field except namespace and
 * id, so two requests that differ only in those two fields are equal.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** The parameters for a call to `CreateTask`. */
public class CreateTaskParams(
  public val namespace: String,
  public val id: String,
  public val title: String,
  public val description: String?,
  public val completed: Boolean?,
  public val dateTime: DateTime?,
  public val allDay: Boolean?,
  public val recurrenceSchedule: String?,
  public val externalId: String?,
  public val taskCategoryId: String?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is CreateTaskParams) return false
    // Nullable fields compare null-safely with ==, so a null completed differs from false, and
    // dateTime relies on DateTime's own equals.
    return title == other.title &&
      description == other.description &&
      completed == other.completed &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule &&
      externalId == other.externalId &&
      taskCategoryId == other.taskCategoryId
  }

  override fun hashCode(): Int {
    // The hash covers the same eight fields that equals compares, so equal objects hash alike, and
    // a null entry contributes 0.
    return Objects.hash(
      title,
      description,
      completed,
      dateTime,
      allDay,
      recurrenceSchedule,
      externalId,
      taskCategoryId,
    )
  }
}
