/*
 * Carries an update to the task named by taskId, with each changeable field held in a nullable
 * wrapper type. Equality and hashing cover taskId and the six wrappers but not namespace or id, so
 * requests that differ only there count as one entry in a HashSet.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/** The parameters for a call to `UpdateTask`. */
public class UpdateTaskParams(
  public val namespace: String,
  public val id: String,
  public val taskId: String,
  public val title: SetStringField?,
  public val description: SetStringNullableField?,
  public val completed: SetBooleanNullableField?,
  public val dateTime: SetDateTimeNullableField?,
  public val allDay: SetBooleanNullableField?,
  public val recurrenceSchedule: SetStringNullableField?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateTaskParams) return false
    // A null wrapper matches only another null wrapper, and non-null ones compare through their
    // own equals.
    return taskId == other.taskId &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule
  }

  override fun hashCode(): Int {
    // The hash list mirrors the equals fields one for one, which keeps equal requests hashing
    // alike.
    return Objects.hash(
      taskId,
      title,
      description,
      completed,
      dateTime,
      allDay,
      recurrenceSchedule,
    )
  }
}
