package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a nullable boolean value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The boolean value, or null if unset.
 */
class SetBooleanNullableField(
  val namespace: String,
  val id: String,
  val value: Boolean?,
) {
  /**
   * Null, true and false are three distinct values here; null equals only null.
   */
  override fun equals(other: Any?): Boolean =
    other is SetBooleanNullableField && value == other.value

  /**
   * Objects.hash accepts null, so an unset value hashes without error.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
