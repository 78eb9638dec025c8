/*
 * Carries the fields for creating an alarm, and equals and hashCode both use label, time,
 * alarmStatus, dayPattern and externalId, which keeps the two in step.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

public class CreateAlarmParams(
  public val namespace: String,
  public val id: String,
  public val label: String?,
  public val time: TimeOfDay,
  public val alarmStatus: String?,
  public val dayPattern: DayPattern?,
  public val externalId: String?,
) {
  public override fun equals(other: Any?): Boolean {
    // Neither namespace nor id is compared, so two requests that differ only in those fields count
    // as equal.
    return other is CreateAlarmParams &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern &&
      externalId == other.externalId
  }

  public override fun hashCode(): Int =
    Objects.hash(label, time, alarmStatus, dayPattern, externalId)
}
