/*
 * Declares reads, deletes and inserts of MixedSixRecord rows that link a source person to a target
 * person.
 */
package app.dao;

import app.story.model.MixedSixRecord;

import java.util.List;

public interface PersonConcurrentDao {

    List<MixedSixRecord> getPersonConcurrentsBySourcePersons(List<String> sourcePersons);

    MixedSixRecord getPersonConcurrent(String sourcePerson, String targetPerson);

    void deletePersonConcurrent(MixedSixRecord personConcurrent);

    void insertPersonConcurrent(MixedSixRecord personConcurrent);
}
