/*
 * Describes an alarm's days through an optional date and an optional recurrence string, and every
 * argument has a default, so an instance can be built with no arguments.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.Date
import java.util.Objects

public class DayPattern(
  public val namespace: String = "",
  public val id: String = "",
  public val date: Date? = null,
  public val recurrencePattern: String? = null,
) {
  public override fun equals(other: Any?): Boolean {
    // Only date and recurrencePattern count toward equality.
    return other is DayPattern &&
      date == other.date &&
      recurrencePattern == other.recurrencePattern
  }

  public override fun hashCode(): Int = Objects.hash(date, recurrencePattern)

  public companion object
}
