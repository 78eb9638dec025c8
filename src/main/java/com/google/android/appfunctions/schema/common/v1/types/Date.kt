package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A year, month, and day value representing a date.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property year Year of the date.
 * @property month Month of the year.
 * @property day Day of the month.
 */
class Date(
  val namespace: String,
  val id: String,
  val year: Int,
  val month: Int,
  val day: Int,
) {
  /**
   * Two dates are equal when year, month and day match; namespace and id are ignored. No range
   * check is done, so month 13 is stored and compared as given.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Date) return false
    return this.year == other.year && this.month == other.month && this.day == other.day
  }

  /**
   * Hashes exactly the fields equals compares, keeping equal dates consistent in hashed
   * collections.
   */
  override fun hashCode(): Int = Objects.hash(year, month, day)
}
