/*
 * Contract for bulk-saving BehaviorRecord rows and removing them by hash.
 */
package app.dao;

import java.util.List;

import app.story.model.BehaviorRecord;

public interface PhotoBehaviorDao {
    void insertAll(List<BehaviorRecord> statusList);

    void deleteByHash(String hash);
}
