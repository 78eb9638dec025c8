package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

/** Represents the parameters for replying to an existing message. */
public class ReplyMessageParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** The ID of the message being replied to. */
    val originalMessageId: String,
    /** The body of the message reply. */
    val body: String,
    /** The content of any attachments to the message reply. */
    val messageAttachments: List<Attachment>,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // Replies equal when they target the same message with the same body and the same attachments
    // in the same order; the id and namespace are ignored.
    return (other is ReplyMessageParams &&
        originalMessageId == other.originalMessageId &&
        body == other.body &&
        messageAttachments == other.messageAttachments)
  }

  /**
   * Same fields as equals, so equal replies always produce the same hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(originalMessageId, body, messageAttachments)
  }
}
