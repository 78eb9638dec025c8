package com.google.android.appfunctions.schema.common.v1.types

import android.net.Uri
import java.util.Objects

/**
 * An attachment referenced by a URI.
 *
 * @property namespace The namespace of the object.
 * @property id The identifier of the object.
 * @property displayName The display name of the attachment.
 * @property mimeType The MIME type of the attachment, or null if unknown.
 * @property uri The URI of the attachment.
 */
class Attachment(
  val namespace: String,
  val id: String,
  val displayName: String,
  val mimeType: String?,
  val uri: Uri,
) {
  companion object {}

  /**
   * Equality covers displayName, mimeType and uri only; namespace and id are ignored, so two
   * attachments with different ids but the same content compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Attachment) return false
    return this.displayName == other.displayName &&
      this.mimeType == other.mimeType &&
      this.uri == other.uri
  }

  /**
   * Must hash the same three fields that equals compares, so equal attachments land in the same
   * hash bucket.
   */
  override fun hashCode(): Int = Objects.hash(displayName, mimeType, uri)
}
