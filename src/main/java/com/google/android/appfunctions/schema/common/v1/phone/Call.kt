package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** A [Call] represents a call object in the phone app. */
class Call(
  /** The namespace of the Call AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the Call AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The contact ID corresponding to the call. */
  val contactId: String,
  /** If this is a video call */
  val isVideoCall: Boolean?,
) {
  /**
   * Two calls are equal when contactId and isVideoCall match, whatever their namespace and id.
   */
  override fun equals(other: Any?): Boolean =
    other is Call && contactId == other.contactId && isVideoCall == other.isVideoCall

  /**
   * Hashes exactly the fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(contactId, isVideoCall)
}
