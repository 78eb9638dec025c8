package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents a call record */
class CallRecord(
  /** The namespace of the CallRecord AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the call record. */
  val id: String,
  /** If this call is associated with a contact it's contact ID. */
  val contactId: String,
  /** The "type" of call. (e.g. missed, incoming, external etc.) */
  val callType: String,
  /** Whether this call_record is for a video call */
  val isVideoCall: Boolean?,
  /** When this call started. */
  val startTime: DateTime,
  /** The amount of time the call lasted. */
  val durationMillis: Long?,
  /** The sip address of the call */
  val sipAddress: String?,
  /** The phone number associated with this call */
  val phoneNumber: String?,
) {
  /**
   * Here id is the record's own id and takes part in equality; only namespace is left out. Null
   * durationMillis, sipAddress or phoneNumber match only null.
   */
  override fun equals(other: Any?): Boolean =
    other is CallRecord &&
      id == other.id &&
      contactId == other.contactId &&
      callType == other.callType &&
      isVideoCall == other.isVideoCall &&
      startTime == other.startTime &&
      durationMillis == other.durationMillis &&
      sipAddress == other.sipAddress &&
      phoneNumber == other.phoneNumber

  /**
   * Lists the same eight fields equals compares; adding a field to one of the two without the
   * other breaks the equals and hashCode contract.
   */
  override fun hashCode(): Int =
    Objects.hash(
      id,
      contactId,
      callType,
      isVideoCall,
      startTime,
      durationMillis,
      sipAddress,
      phoneNumber,
    )
}
