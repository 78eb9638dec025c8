package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of double values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of double values.
 */
class SetDoubleListField(
  val namespace: String,
  val id: String,
  val value: List<Double>,
) {
  /**
   * Lists are equal only with the same doubles in the same order. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetDoubleListField && value == other.value

  /**
   * Hashes only the list, consistent with equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
