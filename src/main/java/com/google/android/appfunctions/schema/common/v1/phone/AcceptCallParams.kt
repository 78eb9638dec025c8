package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the AcceptCall AppFunction. */
class AcceptCallParams(
  /** The namespace of the AcceptCallParams AppFunction schema. */
  @Suppress("unused") val namespace: String = "",
  /** The id of the AcceptCallParams AppFunction schema. */
  @Suppress("unused") val id: String = "",
  /** Should the call be recorded. */
  val shouldRecord: Boolean? = null,
  /** Should the speakerphone turned on after the call starts. */
  val isSpeakerOn: Boolean? = null,
  /** If this should be a video call. */
  val isVideoCall: Boolean? = null,
) {
  /**
   * Equality ignores namespace and id, so two instances that differ only in those schema fields
   * compare equal. Null, true and false are three distinct values for each flag.
   */
  override fun equals(other: Any?): Boolean =
    other is AcceptCallParams &&
      shouldRecord == other.shouldRecord &&
      isSpeakerOn == other.isSpeakerOn &&
      isVideoCall == other.isVideoCall

  /**
   * Hashes exactly the fields equals compares, keeping equal instances in the same hash bucket;
   * namespace and id must stay out of both.
   */
  override fun hashCode(): Int = Objects.hash(shouldRecord, isSpeakerOn, isVideoCall)
}
