package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a date-time value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The date-time value.
 */
class SetDateTimeField(
  val namespace: String,
  val id: String,
  val value: DateTime,
) {
  /**
   * Delegates to DateTime equality, which compares time zone, date and time of day.
   */
  override fun equals(other: Any?): Boolean = other is SetDateTimeField && value == other.value

  /**
   * Hashes only the DateTime value, in line with equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
