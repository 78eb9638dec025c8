package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the FindCallRecords AppFunction. */
class FindCallRecordsParams(
  /** The namespace of the FindCallRecordsParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the FindCallRecordsParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The term to search for. */
  val query: String?,
  /** The contact ID to query calls for. */
  val contactId: String?,
  /** The start time of the range to query call for. */
  val startTime: DateTime?,
  /** The end time of the range to query call for. */
  val endTime: DateTime?,
  /** The type of call to query for (if missed or incoming etc.). */
  val callType: String?,
  /** The maximum number of results to return. */
  val maxCount: Int,
) {
  /**
   * Every filter plus maxCount takes part in equality, so the same filters with a different
   * maxCount are unequal params. Namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is FindCallRecordsParams &&
      query == other.query &&
      contactId == other.contactId &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      callType == other.callType &&
      maxCount == other.maxCount

  /**
   * Hashes the same six fields equals compares; maxCount, a non-null Int, is boxed by
   * Objects.hash.
   */
  override fun hashCode(): Int =
    Objects.hash(query, contactId, startTime, endTime, callType, maxCount)
}
