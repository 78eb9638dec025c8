package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a nullable Int.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The Int value, or null if unset.
 */
class SetIntNullableField(
  val namespace: String,
  val id: String,
  val value: Int?,
) {
  /**
   * Null equals only null; otherwise the two ints are compared.
   */
  override fun equals(other: Any?): Boolean = other is SetIntNullableField && value == other.value

  /**
   * Objects.hash accepts null, so an unset value still hashes.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
