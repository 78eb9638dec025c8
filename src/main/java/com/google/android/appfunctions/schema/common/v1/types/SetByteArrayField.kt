package com.google.android.appfunctions.schema.common.v1.types

/**
 * A field assignment for a byte array value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The byte array value.
 */
class SetByteArrayField(
  val namespace: String,
  val id: String,
  val value: ByteArray,
) {
  /**
   * contentEquals compares the bytes rather than array identity, so two arrays holding the same
   * bytes are equal.
   */
  override fun equals(other: Any?): Boolean =
    other is SetByteArrayField && value.contentEquals(other.value)

  /**
   * Content-based hash, matching the content-based equals; namespace and id are excluded.
   */
  override fun hashCode(): Int = value.contentHashCode()
}
