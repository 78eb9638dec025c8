package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the MakeCall AppFunction. */
class MakeCallParams(
  /** The namespace of the MakeCallParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the MakeCallParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The type of call to make. */
  val type: String,
  /** The phone number of the call. */
  val phoneNumber: String?,
  /** The contact ID of the call. */
  val contactId: String?,
  /** Should the call be recorded. */
  val shouldRecord: Boolean?,
  /** Should the speakerphone turned on after the call starts. */
  val isSpeakerOn: Boolean?,
  /** If this should be a video call. */
  val isVideoCall: Boolean?,
) {
  /**
   * Compares all six call fields and ignores namespace and id. A null flag differs from false, so
   * unset and explicitly off are not equal.
   */
  override fun equals(other: Any?): Boolean =
    other is MakeCallParams &&
      type == other.type &&
      phoneNumber == other.phoneNumber &&
      contactId == other.contactId &&
      shouldRecord == other.shouldRecord &&
      isSpeakerOn == other.isSpeakerOn &&
      isVideoCall == other.isVideoCall

  /**
   * Hashes exactly the fields equals compares, in the same set.
   */
  override fun hashCode(): Int =
    Objects.hash(type, phoneNumber, contactId, shouldRecord, isSpeakerOn, isVideoCall)
}
