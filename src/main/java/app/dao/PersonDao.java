/*
 * Declares lookup by tag id, listing, deletion and insertion of MixedEightRecord person rows.
 */
package app.dao;

import app.story.model.MixedEightRecord;

import java.util.List;

public interface PersonDao {
    MixedEightRecord getPerson(String tagId);

    List<MixedEightRecord> getAllPersons();

    void deletePerson(MixedEightRecord person);

    void insertPerson(MixedEightRecord person);
}
