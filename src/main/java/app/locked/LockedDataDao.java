package app.locked;

import com.hihonor.notepad.locked.modle.LockedData;

/**
 *
 * Handle the operations of the locked data table in the database
 *
 *
 */
public interface LockedDataDao {
    /**
     * Inserts locked data into database table
     *
     * @param lockedData indicate locked data to insert
     */
    void insert(LockedData lockedData);

    /**
     * Deletes locked data from database table
     *
     * @param lockedData indicate locked data to delete
     */
    void delete(LockedData lockedData);

    /**
     * Updates locked data from database table
     *
     * @param lockedData indicate locked data to update
     */
    void update(LockedData lockedData);
}
