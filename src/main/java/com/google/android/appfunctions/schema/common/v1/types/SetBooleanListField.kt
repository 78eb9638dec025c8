package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of boolean values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of boolean values.
 */
class SetBooleanListField(
  val namespace: String,
  val id: String,
  val value: List<Boolean>,
) {
  /**
   * Lists must match in length, order and elements to be equal. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is SetBooleanListField && value == other.value

  /**
   * Hashes only the list, so equal lists give equal hashes whatever namespace or id.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
