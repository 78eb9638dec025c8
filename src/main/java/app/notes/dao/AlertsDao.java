package app.notes.dao;

import androidx.lifecycle.LiveData;

import com.hihonor.notes.db.entity.EntityAlerts;

import java.util.List;

/**
 * Alerts are keyed by note id, uuid or row id.
 */
public interface AlertsDao {

    int countAlertsByKey(String noteId);

    List<EntityAlerts> getAllAlerts();

    void deleteAlertByKey(String noteId);

    EntityAlerts findAlertByKey(String noteId);

    EntityAlerts findAlertByUuid(String alertsUuid);

    /**
     * Yields a LiveData that updates when the rows change.
     */
    LiveData<List<EntityAlerts>> observeAlerts(long id);

    void deleteAlertById(long id);

    void deleteAlertsByKeys(List<String> noteIds);

    void deleteAlertsByIds(String... uuids);

    /**
     * Returned ids follow list order.
     */
    long[] insertAll(List<EntityAlerts> entity);

    long insertAlert(EntityAlerts alerts);

    void update(EntityAlerts alerts);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default void deleteAlertByUuid(String uuid) {
        deleteAlertByKey(uuid);
    }

    default void deleteAlertsByNoteUuids(String... noteUuids) {
        deleteAlertsByIds(noteUuids);
    }

    default LiveData<List<EntityAlerts>> observeAlertsAfter(long alarmTime) {
        return observeAlerts(alarmTime);
    }

    default int deleteByNoteUuid(String noteUuid) {
        return countAlertsByKey(noteUuid);
    }

    /** The alert posted under this notification id (the alert's row id), null when there is none. */
    EntityAlerts getByNotifyId(long notifyId);

    void deleteByParentUuids(List<String> parentUuids);
}
