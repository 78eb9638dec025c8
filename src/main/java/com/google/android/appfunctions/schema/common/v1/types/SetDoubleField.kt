package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a double value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The double value.
 */
class SetDoubleField(
  val namespace: String,
  val id: String,
  val value: Double,
) {
  /**
   * Only value is compared; namespace and id take no part in equality.
   */
  override fun equals(other: Any?): Boolean = other is SetDoubleField && value == other.value

  /**
   * Boxes value and hashes it alone, to pair with equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
