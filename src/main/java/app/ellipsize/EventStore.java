/*
 * Store contract for calendar events tied to notes: unlinking an event from a note, and finding
 * events or event uuids by note uuid, event uuid or sync id, plus projection column arrays.
 */
package app.ellipsize;

import com.hihonor.notes.event.NoteEventBean;

public interface EventStore {

    String[] attendeeProjection = new String[]{"_id", "attendeeName", "attendeeEmail",
            "attendeeRelationship", "attendeeStatus", "attendeeIdentity",
            "attendeeIdNamespace"};

    String[] eventPropertyProjection = new String[]{"_id", "event_id", "name", "value", };

    void disassociateEvent(String eventId, String syncId, String noteUuid, boolean isDelete);

    String queryEventUuidByNote(String noteUuid);

    NoteEventBean queryEventBeanByNote(String noteUuid);

    NoteEventBean queryEventBeanByUuid(String eventUuid);

    NoteEventBean queryEventBeanBySyncId(String syncId);
}
