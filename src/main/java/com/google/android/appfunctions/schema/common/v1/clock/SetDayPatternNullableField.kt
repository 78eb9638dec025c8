/*
 * Wraps a DayPattern that may be null, so two wrappers that both hold null are equal, and
 * Objects.hash accepts the null value without throwing.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class SetDayPatternNullableField(
  public val namespace: String,
  public val id: String,
  public val `value`: DayPattern?,
) {
  public override fun equals(other: Any?): Boolean {
    return other is SetDayPatternNullableField && value == other.value
  }

  public override fun hashCode(): Int = Objects.hash(value)
}
