package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for an Attachment value.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The attachment value.
 */
class SetAttachmentField(
  val namespace: String,
  val id: String,
  val value: Attachment,
) {
  /**
   * Only the wrapped attachment is compared, which ignores namespace and id, including the
   * attachment's own id.
   */
  override fun equals(other: Any?): Boolean = other is SetAttachmentField && value == other.value

  /**
   * Hashes only value, to match equals.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
