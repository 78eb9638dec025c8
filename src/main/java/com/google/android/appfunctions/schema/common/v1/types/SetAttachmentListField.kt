package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * A field assignment for a list of Attachment values.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property value The list of Attachment values.
 */
class SetAttachmentListField(
  val namespace: String,
  val id: String,
  val value: List<Attachment>,
) {
  /**
   * Compares the lists element by element in order, so the same attachments in another order are
   * unequal. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is SetAttachmentListField && value == other.value

  /**
   * Hashes only the list, matching equals; the list hash depends on element order.
   */
  override fun hashCode(): Int = Objects.hash(value)
}
