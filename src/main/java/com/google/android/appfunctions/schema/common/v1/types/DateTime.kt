package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Represents a date and a time of day in a time zone.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property timeZone Time zone in which to interpret the date and time.
 * @property date Date part of the value.
 * @property timeOfDay Time of day part of the value.
 */
class DateTime(
  val namespace: String,
  val id: String,
  val timeZone: String,
  val date: Date,
  val timeOfDay: TimeOfDay,
) {
  /**
   * Empty companion object, so extension functions can be declared on DateTime's companion
   * elsewhere.
   */
  companion object {}

  /**
   * Equality needs timeZone, date and timeOfDay to all match, and ignores namespace and id. The
   * same instant written in two zones therefore compares unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is DateTime) return false
    return this.timeZone == other.timeZone &&
      this.date == other.date &&
      this.timeOfDay == other.timeOfDay
  }

  /**
   * Hashes the same three fields equals compares; date contributes its own year, month and day
   * hash.
   */
  override fun hashCode(): Int = Objects.hash(timeZone, date, timeOfDay)
}
