package com.google.android.appfunctions.schema.common.v1.messages

import java.util.Objects

/** Parameters for forwarding a message to a different set of recipients. */
public class ForwardMessageParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** The ID of the message to forward. */
    val messageId: String,
    /** Identifiers of the recipients. Recipients may be people or groups. */
    val recipientsIds: List<String>,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // Compares the target message and the ordered recipient list; the request's own id is ignored.
    return (other is ForwardMessageParams &&
        messageId == other.messageId &&
        recipientsIds == other.recipientsIds)
  }

  /**
   * Keep this field list the same as the fields compared in equals.
   */
  override fun hashCode(): Int {
    return Objects.hash(messageId, recipientsIds)
  }
}
