package app.locked;

import com.hihonor.notepad.locked.modle.SecurityData;

/**
 *
 * Handle the operations of the security table in the database
 *
 *
 */
public interface SecurityDataDao {
    /**
     * Inserts security data into database table
     *
     * @param securityData indicate security data to insert
     */
    void insert(SecurityData securityData);

    /**
     * Deletes security data from database table
     *
     * @param securityData indicate security data to delete
     */
    void delete(SecurityData securityData);

    /**
     * Updates security data from database table
     *
     * @param securityData indicate security data to update
     */
    void update(SecurityData securityData);
}
