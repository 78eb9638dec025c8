package app.notes.dao;

import com.hihonor.notes.db.entity.EntityHistory;

import java.util.List;

/**
 * Data access for history rows.
 */
public interface HistoryDao {

    List<EntityHistory> getHistoriesByNoteUuid(String noteUuid);

    List<EntityHistory> getHistoriesByUuid(String noteUuid);

    List<EntityHistory> getAllHistories();

    void insert(EntityHistory history);

    void delete(EntityHistory history);

    void update(EntityHistory history);

    /**
     * Varargs, so it accepts zero or more uuids.
     */
    void deleteAllNotesByUuID(String... uuids);

    List<EntityHistory> getPendingHistories();

    void markHistoriesSynced(List<EntityHistory> histories);

    /**
     * Returns a primitive long count, which is never null.
     */
    long getHistoryCount();

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default List<EntityHistory> getAllHistory() {
        return getAllHistories();
    }
}
