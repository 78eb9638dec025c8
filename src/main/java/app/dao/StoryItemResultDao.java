/*
 * Declares storage operations for StoryItemEntity rows: single and bulk inserts, deletion by id or
 * by age, and a full read.
 */
package app.dao;

import app.story.model.StoryItemEntity;

import java.util.List;

public interface StoryItemResultDao {
    void insertAll(List<StoryItemEntity> storyItemEntity);

    void insertStoryItemResult(StoryItemEntity storyItemEntity);

    int deleteById(int id);

    int deleteOlderThan(long storageTime, String isRecommendation);

    List<StoryItemEntity> getAll();
}
