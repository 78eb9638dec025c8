package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a nullable Float value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The Float value, or null if unset.
 */
class SetFloatNullableField(
  val namespace: String,
  val id: String,
  val value: Float?,
) {
  /**
   * Null equals only null; otherwise the two floats are compared.
   */
  override fun equals(other: Any?): Boolean =
    other is SetFloatNullableField && value == other.value

  /**
   * Objects.hash accepts null, so an unset value hashes without error.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
