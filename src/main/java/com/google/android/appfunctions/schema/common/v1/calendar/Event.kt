package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Represents a calendar event. */
public class Event(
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
  /** Whether the event is read-only. */
  public val isReadOnly: Boolean?,
  /** Whether the event is in a public calendar. */
  public val isInPublicCalendar: Boolean?,
  /** Whether the user is the organizer of the event. */
  public val isOrganizer: Boolean?,
  /** The RSVP status of the user for the event. */
  public val selfAttendeeStatus: String?,
) {

  /**
   * Unlike the params classes, id takes part in equality, so two events with identical fields but
   * different ids are distinct. Namespace is still ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is Event &&
      id == other.id &&
      title == other.title &&
      description == other.description &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      attendeeIds == other.attendeeIds &&
      allDay == other.allDay &&
      location == other.location &&
      recurrenceSchedule == other.recurrenceSchedule &&
      eventStatus == other.eventStatus &&
      isReadOnly == other.isReadOnly &&
      isInPublicCalendar == other.isInPublicCalendar &&
      isOrganizer == other.isOrganizer &&
      selfAttendeeStatus == other.selfAttendeeStatus
  }

  /**
   * Covers id plus the same fields as equals, in the same set, keeping hashCode consistent with
   * equals for use in sets and map keys.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      id,
      title,
      description,
      startDate,
      endDate,
      attendeeIds,
      allDay,
      location,
      recurrenceSchedule,
      eventStatus,
      isReadOnly,
      isInPublicCalendar,
      isOrganizer,
      selfAttendeeStatus,
    )
  }
}
