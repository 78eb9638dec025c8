/*
 * Holds the filters for an alarm search: a start and end time, label, status, day pattern, a
 * result cap and a sorting order, with equals and hashCode covering the same seven fields.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

public class FindAlarmsParams(
  public val namespace: String,
  public val id: String,
  public val startTime: DateTime?,
  public val endTime: DateTime?,
  public val label: String?,
  public val alarmStatus: String?,
  public val dayPattern: DayPattern?,
  public val maxCount: Int,
  public val sortingOrder: String?,
) {
  public override fun equals(other: Any?): Boolean {
    // namespace and id are excluded, but maxCount is included, so two searches that are alike
    // except for caps of 10 and 20 are unequal.
    return other is FindAlarmsParams &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      label == other.label &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern &&
      maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  public override fun hashCode(): Int {
    return Objects.hash(startTime, endTime, label, alarmStatus, dayPattern, maxCount, sortingOrder)
  }
}
