package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Parameters for finding messages. */
public class FindMessagesParams(
    val namespace: String,
    /** Unique identifier of this object. */
    @get:JvmName("getId") val id: String,
    /** The sender of the message. */
    val senderId: String?,
    /** The recipients of the message. */
    val recipientsIds: List<String>,
    /** The beginning of the time range. */
    val startTime: DateTime?,
    /** The end of the time range. */
    val endTime: DateTime?,
    /** A query for searching messages. */
    val query: String?,
    /** Whether to return messages that have been read. */
    val read: Boolean?,
    /** The maximum number of messages to return. */
    val maxCount: Int,
) {
  // The namespace and id are not part of equality.
  override fun equals(other: Any?): Boolean {
    // recipientsIds is compared as a List, so order matters: the same recipients in a different
    // order make the params unequal.
    return (other is FindMessagesParams &&
        senderId == other.senderId &&
        recipientsIds == other.recipientsIds &&
        startTime == other.startTime &&
        endTime == other.endTime &&
        query == other.query &&
        read == other.read &&
        maxCount == other.maxCount)
  }

  /**
   * Objects.hash takes the values in this order; null optional fields hash as zero, so an all-null
   * filter still hashes consistently.
   */
  override fun hashCode(): Int {
    return Objects.hash(senderId, recipientsIds, startTime, endTime, query, read, maxCount)
  }
}
