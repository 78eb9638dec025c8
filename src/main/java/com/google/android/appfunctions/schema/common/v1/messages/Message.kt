package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Represents a message. */
public class Message(
    val namespace: String,
    /** Unique identifier of the message. */
    @get:JvmName("getId") val id: String,
    /** Message type. */
    val messageType: String,
    /** Text content of the message. */
    val body: String,
    /** Identifier of the sender. */
    val senderId: String,
    /** Identifiers of the recipients. Recipients may be people or groups. */
    val recipientsIds: List<String>,
    /** Datetime the message was sent. */
    val dateSent: DateTime?,
    /** Datetime the message was received. */
    val dateReceived: DateTime?,
    /** The datetime the message was marked as read. */
    val dateRead: DateTime?,
    /** All attachments of the message. */
    val messageAttachments: List<Attachment>,
) {
  // The namespace is not part of equality.
  override fun equals(other: Any?): Boolean {
    // Every field except namespace takes part, including the three nullable dates, so a message
    // read later (dateRead set) no longer equals its earlier unread copy.
    return (other is Message &&
        id == other.id &&
        messageType == other.messageType &&
        body == other.body &&
        senderId == other.senderId &&
        recipientsIds == other.recipientsIds &&
        dateSent == other.dateSent &&
        dateReceived == other.dateReceived &&
        dateRead == other.dateRead &&
        messageAttachments == other.messageAttachments)
  }

  /**
   * Uses the same nine fields as equals; attachment lists hash by element order, so reordered
   * attachments change the hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(
        id,
        messageType,
        body,
        senderId,
        recipientsIds,
        dateSent,
        dateReceived,
        dateRead,
        messageAttachments,
    )
  }
}
