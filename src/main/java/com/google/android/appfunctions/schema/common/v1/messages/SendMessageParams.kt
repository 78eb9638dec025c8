package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

/** Parameters for sending a message. */
public class SendMessageParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** The body of the message. */
    val body: String,
    /** Identifiers of the recipients. Could be people or groups. */
    val recipientsIds: List<String>,
    /** All message attachments, if exists. */
    val messageAttachments: List<Attachment>,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // Two sends with identical content and recipients are equal regardless of id, and the order of
    // recipientsIds counts.
    return (other is SendMessageParams &&
        body == other.body &&
        recipientsIds == other.recipientsIds &&
        messageAttachments == other.messageAttachments)
  }

  /**
   * Keep in step with equals if a field is added to the comparison.
   */
  override fun hashCode(): Int {
    return Objects.hash(body, recipientsIds, messageAttachments)
  }
}
