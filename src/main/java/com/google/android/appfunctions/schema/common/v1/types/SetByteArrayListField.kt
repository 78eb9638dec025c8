package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of byte array values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of byte array values.
 */
class SetByteArrayListField(
  val namespace: String,
  val id: String,
  val value: List<ByteArray>,
) {
  /**
   * Compares the byte array contents of the lists element by element, in order. Namespace and id
   * take no part.
   */
  override fun equals(other: Any?): Boolean =
    other is SetByteArrayListField &&
      value.size == other.value.size &&
      value.zip(other.value).all { (a, b) -> a.contentEquals(b) }

  /**
   * Hashes only the list, so it stays consistent with equals above.
   */
  override fun hashCode(): Int = Objects.hash(value.map { it.contentHashCode() })
}
