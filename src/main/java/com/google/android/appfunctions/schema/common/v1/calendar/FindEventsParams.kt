package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Represents the parameters used to search for calendar events. */
public class FindEventsParams(
  public val namespace: String,
  public val id: String,
  /** The starting date and time range for searching events. */
  public val startDate: DateTime?,
  /** The ending date and time range for searching events. */
  public val endDate: DateTime?,
  /** Optional search query string. */
  public val query: String?,
  /** A list of attendee IDs to filter events by. */
  public val attendeeIds: List<String>,
  /** The maximum number of events to return. */
  public val maxCount: Int,
  /** Order results by certain property. */
  public val orderBy: String?,
) {

  /**
   * Namespace and id are left out, so searches with the same filters, limit and ordering compare
   * equal. A null date range matches only another null date range.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindEventsParams &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      query == other.query &&
      attendeeIds == other.attendeeIds &&
      maxCount == other.maxCount &&
      orderBy == other.orderBy
  }

  /**
   * Hashes the same six fields that equals compares, so equal searches always hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(startDate, endDate, query, attendeeIds, maxCount, orderBy)
  }
}
