package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a float value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The float value.
 */
class SetFloatField(
  val namespace: String,
  val id: String,
  val value: Float,
) {
  /**
   * Only value is compared; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetFloatField && value == other.value

  /**
   * Boxes value and hashes it alone, to pair with equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
