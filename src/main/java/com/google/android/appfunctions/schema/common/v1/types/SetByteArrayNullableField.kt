package com.google.android.appfunctions.schema.common.v1.types

/**
 * A field assignment for a nullable byte array value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The byte array value, or null if unset.
 */
class SetByteArrayNullableField(
  val namespace: String,
  val id: String,
  val value: ByteArray?,
) {
  /**
   * The nullable contentEquals makes two nulls equal, and a null never equal to an array.
   */
  override fun equals(other: Any?): Boolean =
    other is SetByteArrayNullableField && value.contentEquals(other.value)

  /**
   * The nullable contentHashCode maps a null array to zero instead of throwing.
   */
  override fun hashCode(): Int = value.contentHashCode()
}
