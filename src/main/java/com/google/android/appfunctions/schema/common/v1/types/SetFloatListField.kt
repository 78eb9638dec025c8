package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of float values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of float values.
 */
class SetFloatListField(
  val namespace: String,
  val id: String,
  val value: List<Float>,
) {
  /**
   * Lists must hold the same floats in the same order to be equal. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetFloatListField && value == other.value

  /**
   * Hashes only the list, so the hash follows the same fields as equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
