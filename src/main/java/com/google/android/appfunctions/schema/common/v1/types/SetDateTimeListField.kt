package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of DateTimes.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of date-time values.
 */
class SetDateTimeListField(
  val namespace: String,
  val id: String,
  val value: List<DateTime>,
) {
  /**
   * Element-wise DateTime comparison in list order; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetDateTimeListField && value == other.value

  /**
   * Hashes only the list; its hash depends on element order and each DateTime hash.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
