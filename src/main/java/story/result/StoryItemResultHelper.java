/*
 * Turns story JSON strings into StoryDetail objects with Gson and stores each one as a
 * StoryItemEntity row through the story DAO. Ordinary results are saved with the effect flag "0"
 * and a single recommended story with "1", and both paths go through writeToDb. When a detail
 * carries a category, writeToDb first asks the DAO to delete stored items by the detail's type and
 * then inserts the new row. deleteStoryItemResult does not remove rows; it asks the DAO to set the
 * effect flag to "0" for a given estimate time.
 */
package story.result;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryDatabaseManager;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

import java.util.List;
import java.util.stream.Collectors;

import data.story.StoryDetail;

import app.story.model.StoryItemEntity;

public class StoryItemResultHelper {
    private static final String TAG = "StoryItemResultHelper";

    /**
     * delete effective to false
     */
    public static void deleteStoryItemResult(long estimateTime, Context context) {
        // The flag is stored as the string "0", matching the value toEntity writes for ordinary
        // results.
        StoryDatabaseManager.getInstance(context).getStoryDao().updateEffect(estimateTime, "0");
        VisionLog.info(TAG, "check result valid finish");
    }

    public static void saveStoryItemResults(List<String> storyItemResults, Context context) {
        // A null or empty list only logs and writes nothing.
        if (storyItemResults != null && storyItemResults.size() != 0) {
            for (String storyResult : storyItemResults) {
                // Each entry is parsed and written on its own with no surrounding transaction, so
                // rows written earlier stay in the database if a later entry throws.
                StoryDetail storyDetail = GsonUtil.getGson().fromJson(storyResult,
                        StoryDetail.class);
                // A result that parses to null is skipped, and the entries after it are still
                // saved.
                if (storyDetail == null) {
                    VisionLog.debug(TAG, "cur save storyItemResult is null");
                    continue;
                }
                writeToDb(storyDetail, "0", context);
            }
        } else {
            VisionLog.info(TAG, "the be written is null");
        }
    }

    public static void saveRecommendStory(String story, Context context) {
        // TextUtils.isEmpty covers both null and "", so neither reaches Gson.
        if (TextUtils.isEmpty(story)) {
            VisionLog.info(TAG, "save recommend story is null");
            return;
        }

        StoryDetail storyDetail = GsonUtil.getGson().fromJson(story, StoryDetail.class);
        if (storyDetail == null) {
            VisionLog.debug(TAG, "cur save storyItemResult is null");
            return;
        }
        // "1" separates the recommended story from ordinary results, which are saved with "0".
        writeToDb(storyDetail, "1", context);
    }

    private static StoryItemEntity toEntity(StoryDetail storyDetail, String isEffect) {
        StoryItemEntity storyItemEntity = new StoryItemEntity();
        storyItemEntity.storyId = storyDetail.getId();
        // The save time is the current clock time when the entity is built, not a value taken from
        // the story.
        storyItemEntity.saveTime = System.currentTimeMillis();
        storyItemEntity.author = storyDetail.getAuthor();
        storyItemEntity.source = storyDetail.getSource();
        storyItemEntity.url = storyDetail.getUrl();
        storyItemEntity.isEffect = isEffect;
        storyItemEntity.summary = storyDetail.getSummary();
        // List elements are turned into strings and joined with commas, so tags [3, 7] become
        // "3,7" and an empty list becomes "".
        storyItemEntity.tags =
                storyDetail.getTags().stream().map(String::valueOf).collect(Collectors.joining(","));
        storyItemEntity.images = storyDetail.getImages().stream()
                .map(String::valueOf)
                .collect(Collectors.joining(","));
        storyItemEntity.content = storyDetail.getContent();
        storyItemEntity.cover = storyDetail.getCover();
        storyItemEntity.title = storyDetail.getTitle();
        return storyItemEntity;
    }

    private static void writeToDb(StoryDetail storyDetail, String isEffect, Context context) {
        VisionLog.info(TAG, "start write data to Db");
        // A non-null category takes the delete-then-insert path; a null category goes straight to
        // the insert.
        if (storyDetail.getCategory() != null) {
            VisionLog.info(TAG, "current save recommend is old & non-recommend");
            int deleteResult =
                    StoryDatabaseManager.getInstance(context)
                            .getStoryDao()
                            .deleteStoryItem(storyDetail.getType());
            // The delete count only changes the log message: the insert below runs whether or not
            // anything was deleted.
            if (deleteResult != 0) {
                VisionLog.info(TAG, "current non-recommend story delete success");
            } else {
                VisionLog.info(TAG, "current non-recommend story delete fail");
            }
        } else {
            VisionLog.info(TAG, "current save recommend is new");
        }
        VisionLog.info(TAG, "current story insert");
        StoryDatabaseManager.getInstance(context)
                .getStoryDao()
                .insertStoryItemResult(toEntity(storyDetail, isEffect));
    }
}
