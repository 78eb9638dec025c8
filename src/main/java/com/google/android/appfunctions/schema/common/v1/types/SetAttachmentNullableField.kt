package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a nullable Attachment value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The attachment value, or null if unset.
 */
class SetAttachmentNullableField(
  val namespace: String,
  val id: String,
  val value: Attachment?,
) {
  /**
   * Null value equals only another null value. Namespace and id take no part in equality.
   */
  override fun equals(other: Any?): Boolean =
    other is SetAttachmentNullableField && value == other.value

  /**
   * Objects.hash accepts a null value, so an unset field still hashes without throwing.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
