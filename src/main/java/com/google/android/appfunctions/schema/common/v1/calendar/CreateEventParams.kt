package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Parameters for creating a new calendar event. */
public class CreateEventParams(
  public val namespace: String,
  public val id: String,
  /** The title of the event. */
  public val title: String,
  /** An optional description for the event. */
  public val description: String?,
  /** The starting date and time of the event. */
  public val startDate: DateTime,
  /** The ending date and time of the event. */
  public val endDate: DateTime,
  /** The list of attendee IDs for the event. */
  public val attendeeIds: List<String>,
  /** Indicates whether the event is an all-day event. */
  public val allDay: Boolean?,
  /** An optional location for the event. */
  public val location: String?,
  /** An optional recurrence schedule for the event. */
  public val recurrenceSchedule: String?,
  /** The status of the event. */
  public val eventStatus: String?,
  /** An optional external ID for the event. */
  public val externalId: String?,
) {

  /**
   * Equality ignores namespace and id, so two requests with the same event fields but different
   * namespace or id compare equal. Nullable fields compare equal when both are null.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateEventParams &&
      title == other.title &&
      description == other.description &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      attendeeIds == other.attendeeIds &&
      allDay == other.allDay &&
      location == other.location &&
      recurrenceSchedule == other.recurrenceSchedule &&
      eventStatus == other.eventStatus &&
      externalId == other.externalId
  }

  /**
   * Hashes exactly the fields that equals compares, leaving out namespace and id, so equal
   * instances always get equal hashes. Any field added to equals must be added here too.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      title,
      description,
      startDate,
      endDate,
      attendeeIds,
      allDay,
      location,
      recurrenceSchedule,
      eventStatus,
      externalId,
    )
  }
}
