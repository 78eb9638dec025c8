package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a nullable DateTime.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The DateTime value, or null if unset.
 */
class SetDateTimeNullableField(
  val namespace: String,
  val id: String,
  val value: DateTime?,
) {
  /**
   * Null equals only null; otherwise DateTime equality decides.
   */
  override fun equals(other: Any?): Boolean =
    other is SetDateTimeNullableField && value == other.value

  /**
   * Objects.hash handles a null value, so an unset field hashes without error.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
