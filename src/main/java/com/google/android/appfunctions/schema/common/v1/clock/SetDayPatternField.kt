/*
 * Wraps a required DayPattern, and takes its equality and hash from the wrapped value alone, which
 * in turn compares only date and recurrence pattern.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class SetDayPatternField(
  public val namespace: String,
  public val id: String,
  public val `value`: DayPattern,
) {
  public override fun equals(other: Any?): Boolean {
    return other is SetDayPatternField && value == other.value
  }

  public override fun hashCode(): Int = Objects.hash(value)
}
