package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for an integer value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The integer value.
 */
class SetIntField(
  val namespace: String,
  val id: String,
  val value: Int,
) {
  /**
   * Only value decides equality; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetIntField && value == other.value

  /**
   * Boxes value and hashes it alone, consistent with equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
