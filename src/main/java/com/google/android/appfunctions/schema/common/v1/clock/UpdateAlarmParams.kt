/*
 * Names an alarm by alarmId and carries optional Set wrappers for label, time, status and day
 * pattern, with equals and hashCode covering alarmId and the four wrappers.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField
import java.util.Objects

public class UpdateAlarmParams(
  public val namespace: String,
  public val id: String,
  public val alarmId: String,
  public val label: SetStringNullableField?,
  public val time: SetTimeOfDayField?,
  public val alarmStatus: SetStringNullableField?,
  public val dayPattern: SetDayPatternNullableField?,
) {
  public override fun equals(other: Any?): Boolean {
    // namespace and id are left out, and a missing wrapper differs from a wrapper that holds null,
    // so the two are unequal.
    return other is UpdateAlarmParams &&
      alarmId == other.alarmId &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern
  }

  public override fun hashCode(): Int = Objects.hash(alarmId, label, time, alarmStatus, dayPattern)
}
