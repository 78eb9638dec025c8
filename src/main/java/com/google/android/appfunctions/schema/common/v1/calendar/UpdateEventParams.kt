package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField

import java.util.Objects

/** Parameters for updating an existing calendar event. */
public class UpdateEventParams(
  public val namespace: String,
  public val id: String,
  /** The unique identifier of the event to be updated. */
  public val eventId: String,
  /** The updated title of the event. */
  public val title: SetStringField?,
  /** The updated description of the event. */
  public val description: SetStringNullableField?,
  /** The updated starting date and time of the event. */
  public val startDate: SetDateTimeField?,
  /** The updated ending date and time of the event. */
  public val endDate: SetDateTimeField?,
  /** The updated list of attendee IDs. */
  public val attendeeIds: SetStringListField?,
  /** The updated all-day status of the event. */
  public val allDay: SetBooleanField?,
  /** The updated location of the event. */
  public val location: SetStringNullableField?,
  /** The updated recurrence schedule for the event. */
  public val recurrenceSchedule: SetStringNullableField?,
  /** The updated status of the event. */
  public val eventStatus: SetStringField?,
) {

  /**
   * eventId, not id, identifies the target event and is part of equality, while namespace and id
   * are ignored. A null field compares equal only to another null, which keeps an absent update
   * distinct from a set field.
   */
  override fun equals(other: Any?): Boolean {
    return other is UpdateEventParams &&
      eventId == other.eventId &&
      title == other.title &&
      description == other.description &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      attendeeIds == other.attendeeIds &&
      allDay == other.allDay &&
      location == other.location &&
      recurrenceSchedule == other.recurrenceSchedule &&
      eventStatus == other.eventStatus
  }

  /**
   * Includes eventId and every update field from equals, but not namespace or id, so hashCode
   * stays consistent with equals.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      eventId,
      title,
      description,
      startDate,
      endDate,
      attendeeIds,
      allDay,
      location,
      recurrenceSchedule,
      eventStatus,
    )
  }
}
