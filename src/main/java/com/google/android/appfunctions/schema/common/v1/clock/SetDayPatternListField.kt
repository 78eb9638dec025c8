/*
 * Wraps a list of DayPattern, and equality compares the lists element by element in order, so the
 * same patterns in a different order are unequal.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class SetDayPatternListField(
  public val namespace: String,
  public val id: String,
  public val `value`: List<DayPattern>,
) {
  public override fun equals(other: Any?): Boolean {
    return other is SetDayPatternListField && value == other.value
  }

  public override fun hashCode(): Int = Objects.hash(value)
}
