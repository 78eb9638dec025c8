package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of integer values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of integer values.
 */
class SetIntListField(
  val namespace: String,
  val id: String,
  val value: List<Int>,
) {
  /**
   * Lists are equal only with the same ints in the same order. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetIntListField && value == other.value

  /**
   * Hashes only the list, matching equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
