/*
 * Holds one alarm's fields and compares alarms by value, with equals and hashCode reading the same
 * five fields so that equal alarms always hash alike.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

public class Alarm(
  public val namespace: String,
  public val id: String,
  public val label: String?,
  public val time: TimeOfDay,
  public val alarmStatus: String?,
  public val dayPattern: DayPattern?,
) {
  public override fun equals(other: Any?): Boolean {
    // namespace is not compared, so two alarms that differ only in namespace are equal.
    return other is Alarm &&
      id == other.id &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern
  }

  public override fun hashCode(): Int = Objects.hash(id, label, time, alarmStatus, dayPattern)
}
