/*
 * Keeps the on-device story tables in step with the caller's photo, behavior, label and story
 * data, and builds a person graph from them. Image sync and image delete share one path:
 * deleteFaceData hands an image's stored faces to the per-person and per-pair statistics updaters
 * with a true flag and then deletes them, while syncImageData hands each new face over with false
 * before inserting it. syncImageData, deleteImageData and getPersonGraph run under one static lock
 * with a 30-second wait; the other sync methods write without it. Before each image sync, a
 * one-time migration copies story rows out of an older database file and deletes that file.
 * Results come back as VisionResult, with 0 on success and the indexes of skipped inputs in the
 * message.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.OldStoryDatabaseManager;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryDatabaseManager;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.ConcurrentRecord;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonGraph;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonInfo;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

import app.story.model.Face2;
import app.story.model.BehaviorRecord;
import app.story.model.ImageRecord;
import app.story.model.IntSevenRecord;
import app.story.model.MixedEightRecord;
import app.story.model.MixedSixRecord;
import app.story.model.SixValueRecord;
import app.story.model.StringQuadRecord;

import app.story.stats.StoryRecordMapper;
import app.story.stats.StoryStatsUpdater;

import data.story.StoryInfo;

import dorritia.BaseRecord;
import dorritia.BehaviorData;
import dorritia.BodySource;
import dorritia.FaceInfoSource;
import dorritia.ImageMetadata;
import dorritia.ScoreInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Instances hold no state of their own. The lock is static and spans every instance, while the
 * synchronized methods only exclude calls on the same instance.
 */
public class StoryRecommenderDbUtil {
    /**
     * 日志Tag
     */
    private static final String TAG = "StoryRecommenderDbUtil";

    /**
     * Only the write half of a fresh read-write lock is kept, so it works as a plain exclusive,
     * reentrant lock shared by all instances.
     */
    private static final ReentrantReadWriteLock.WriteLock LOCK = new ReentrantReadWriteLock().writeLock();

    /**
     * 批量删除数据
     */
    private static final int DATA_NUM_LIMIT = 100;

    /**
     * 数据库文件路径
     */
    private static final String PATH_DATABASE = "databases";

    /**
     * 获取锁的等待时间（秒）
     */
    private static final int AWAITING_LOCK_TIME = 30;

    /**
     * Queries the faces stored for the record's imageId, passes each one and each unordered pair
     * to the statistics updaters with true, deletes the rows and returns how many there were. With
     * keys A, A, B, all three faces get person updates, but only pairs (0,2) and (1,2) get pair
     * updates. A null query result returns 0 and touches nothing.
     */
    private static int deleteFaceData(ImageRecord imageRecord, Context context) {
        List<Face2> faceList = StoryDatabaseManager
                .getInstance(context)
                .getImageDao()
                .queryByImageId(imageRecord.imageId);
        if (faceList != null) {
            for (int i = 0; i < faceList.size(); i++) {
                Face2 face1 = faceList.get(i);
                StoryStatsUpdater.updatePersonStats(face1, imageRecord, context, true);
                for (int j = i + 1; j < faceList.size(); j++) {
                    Face2 face2 = faceList.get(j);
                    // Faces sharing a key are never paired; syncImageData applies the same rule
                    // when it adds faces.
                    if (face1.key.equals(face2.key)) {
                        continue;
                    }
                    StoryStatsUpdater.updatePairStats(face1, face2, imageRecord, context, true);
                }
            }
            StoryDatabaseManager
                    .getInstance(context)
                    .getImageDao()
                    .deleteAll(faceList);
            // This count adds up to the face delete number that syncImageData logs.
            return faceList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks for the older story database next to the app's files directory and retires it, using
     * the isHadDeprecatedOldDb preference as a progress flag. At 0, all stories are copied to the
     * new store, the flag is set to 1 and the file is deleted. At 1, the copy already succeeded,
     * so only the file is deleted. If the copy throws, the flag is written back as 0 and the file
     * is kept, so the next call tries again. Any other stored value reaches the end log with no
     * action.
     */
    private synchronized void deprecatedOldVersion(Context context) throws IOException {
        VisionLog.info(TAG, "START CHECK OLD DB");
        String canonicalDbPath = context.getFilesDir().getCanonicalPath();
        // The last path segment is swapped for databases. /a/b/files splits into "", a, b and
        // files, and joins back as /a/b/databases; the leading empty part restores the root slash.
        String[] parts = canonicalDbPath.split("/");
        parts[parts.length - 1] = PATH_DATABASE;
        StringJoiner joiner = new StringJoiner("/");
        for (String part : parts) {
            joiner.add(part);
        }
        String dbRealPath = joiner.toString();
        File file = new File(dbRealPath + "/" + "storyRecommendationData.db");
        VisionLog.debug(TAG, String.format("check old path: %s", file.getCanonicalPath()));
        // With no old file, the method returns before any preference is read or written.
        if (!file.exists()) {
            VisionLog.info(TAG, "db not exist");
            return;
        }
        // map old db data to new table
        int isHadOldDB = context
                .getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                .getInt("isHadDeprecatedOldDb", 0);
        // Whenever the old file exists, isShouldSocialAnalysis is set to 1 before either branch
        // runs. commit writes synchronously, and its boolean result is only logged.
        boolean shouldSocialAnalysis = context
                .getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                .edit()
                .putInt("isShouldSocialAnalysis", 1)
                .commit();
        VisionLog.info(TAG, String.format("database update should social analysis: %s", shouldSocialAnalysis));
        if (isHadOldDB == 1 && file.exists()) {
            // The old database is closed through its manager before the file is deleted.
            OldStoryDatabaseManager.getInstance(context).close();
            boolean deleteResult = file.delete();
            VisionLog.info(TAG, String.format("trans data finish, but db exist, delete again result: %s", deleteResult));
            return;
        } else if (file.exists() && isHadOldDB == 0) {
            VisionLog.info(TAG, "need delete old db & trans data");
            OldStoryDatabaseManager oldStoryDatabaseManager = OldStoryDatabaseManager.getInstance(context);
            List oldStoryInfoList = oldStoryDatabaseManager.getStoryDao().queryAll();
            try {
                // A null or empty old table still counts as migrated and sets the flag to 1.
                if (oldStoryInfoList != null && oldStoryInfoList.size() != 0) {
                    StoryDatabaseManager.getInstance(context).getStoryDao().insertAll(oldStoryInfoList);
                    VisionLog.info(TAG, String.format("trans story data to new db finish, data size: %s", oldStoryInfoList.size()));
                }
                boolean transDone = context.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("isHadDeprecatedOldDb", 1)
                        .commit();
                VisionLog.info(TAG, String.format("tans data finish, write info to sp: %s", transDone));
            } catch (Error | RuntimeException e) {
                boolean transError = context.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                .edit()
                .putInt("isHadDeprecatedOldDb", 0)
                .commit();
                VisionLog.error(TAG, String.format("tans data some error, write info to sp: %s error info: %s", transError, e.getLocalizedMessage()));
                return;
            } finally {
                oldStoryDatabaseManager.close();
            }
            // Reached only after the copy and the flag write have succeeded; finally has already
            // closed the old manager.
            boolean deleteResult = file.delete();
            VisionLog.info(TAG, String.format("old storyRecommendation db deleteResult: %s", deleteResult));
            return;
        }
        VisionLog.info(TAG, "END CHECK OLD DB");
    }

    //图片唯一标识为title,共参数3个，1个为空就去掉
    private boolean parameterCheck(Object data) {
        // Returns true when the input must be skipped: an ImageMetadata without a title, a
        // BehaviorData without a scene name, or a StoryInfo without a name. Any other object, null
        // included, returns false, because instanceof is false for null.
        if (data instanceof ImageMetadata && ((ImageMetadata) data).getTitle() == null) {
            return true;
        } else if (data instanceof BehaviorData && ((BehaviorData) data).getSceneName() == null) {
            return true;
        } else if (data instanceof StoryInfo && ((StoryInfo) data).getName() == null) {
            return true;
        }
        return false;
    }

    /**
     * try to get lock
     */
    private boolean tryLock() {
        // Waits up to AWAITING_LOCK_TIME seconds and returns false on timeout or interruption
        // instead of throwing, so callers can answer with an error code. The lock is reentrant, so
        // each successful call needs its own unlock.
        try {
            VisionLog.info(TAG, "try lock.");
            return LOCK.tryLock(AWAITING_LOCK_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "catch interruptedException while acquiring write lock:" + e.getMessage());
            return false;
        }
    }

    /**
     * unlock
     */
    private void unlock() {
        // Must follow a successful tryLock on the same thread, or the lock throws
        // IllegalMonitorStateException. For this reason, every caller unlocks in a finally block
        // that is entered only after tryLock returned true.
        VisionLog.info(TAG, "unlock.");
        LOCK.unlock();
    }

    /**
     * For each title found in the stat table, this clears its faces through deleteFaceData,
     * batches the stat record for deletion, and deletes the title's result and event rows. Null or
     * unknown titles are skipped without being reported, and the result is 0 either way. The
     * method is synchronized on the instance and also takes the static lock shared with
     * syncImageData and getPersonGraph.
     */
    public synchronized VisionResult<String> deleteImageData(List<ImageMetadata> imageDataList, Context context) {
        if (imageDataList == null || imageDataList.size() == 0 || context == null) {
            VisionLog.info(TAG, "deleteImageData: image data is null or empty or context is null.");
            return new VisionResult<>(10005, "");
        }
        List<ImageRecord> batchStatRecordList = new ArrayList<>();
        // Lock failure returns 10004 before any row is read.
        if (!tryLock()) {
            VisionLog.info(TAG, "lock fail when deleteImageData.");
            return new VisionResult<>(10004, "");
        }
        try {
        for (int idx = 0; idx < imageDataList.size(); idx++) {
            ImageMetadata imageData = imageDataList.get(idx);
            if (parameterCheck(imageData)) {
                continue;
            }
            // The stored record, not a freshly mapped one, supplies the imageId that
            // deleteFaceData searches by.
            ImageRecord imageRecord = StoryDatabaseManager
                    .getInstance(context)
                    .getStatDao()
                    .queryByTitle(imageData.getTitle());
            if (imageRecord != null) {
                // This reverses the person and pair stats for the image's faces before its record
                // goes into the delete batch.
                deleteFaceData(imageRecord, context);
                batchStatRecordList.add(imageRecord);
                // Records are deleted in batches of DATA_NUM_LIMIT (100). For example, 250 matches
                // give deletes of 100, 100 and then 50 after the loop. The final delete may receive
                // an empty list.
                if (batchStatRecordList.size() >= DATA_NUM_LIMIT) {
                    StoryDatabaseManager
                            .getInstance(context)
                            .getStatDao()
                            .deleteAll(batchStatRecordList);
                    batchStatRecordList.clear();
                }
                //删除缓存结果表和事件表的
                StoryDatabaseManager
                        .getInstance(context)
                        .getResultDao()
                        .deleteByTitle(imageData.getTitle());
                StoryDatabaseManager
                        .getInstance(context)
                        .getEventDao()
                        .deleteByTitle(imageData.getTitle());
            }
        }
        StoryDatabaseManager
                .getInstance(context)
                .getStatDao()
                .deleteAll(batchStatRecordList);
        } finally {
            unlock();
        }
        VisionLog.info(TAG, "delete image data ended.");
        return new VisionResult<>(0, "");
    }

    /**
     * Builds the graph from every feature row plus the scene rows of those persons, under the same
     * lock as the writers. On lock failure, the new, unfilled graph is returned.
     */
    public PersonGraph getPersonGraph(Context context) {
        PersonGraph graph = new PersonGraph();
        VisionLog.info(TAG, "start getPersonGraph.");
        if (!tryLock()) {
            VisionLog.info(TAG, "lock fail when getPersonGraph.");
            return graph;
        }
        try {
            List<PersonInfo> personInfoList = new ArrayList<>();
            List<String> tmpPersonIdList = new ArrayList<>();
            List<MixedEightRecord> personGraphRecords = StoryDatabaseManager
                    .getInstance(context)
                    .getFeatureDao()
                    .queryAll();
            if (personGraphRecords != null && !personGraphRecords.isEmpty()) {
                for (MixedEightRecord record : personGraphRecords) {
                    PersonInfo personInfo = new PersonInfo();
                    // Person ids are collected so that the scene query below asks only for persons
                    // that have feature rows.
                    tmpPersonIdList.add(record.first);
                    personInfo.setPersonId(record.first);
                    // Fields second, fourth and fifth hold JSON: int arrays for indexes and ranks,
                    // and a string-to-integer map for counts. The label comes from third, which
                    // syncMergeFaceData overwrites with a story description.
                    personInfo.setIndexes(GsonUtil.getGson().fromJson(record.second, int[].class));
                    personInfo.setConfidence(record.scale);
                    personInfo.setAgeUpdateTime(record.timestamp);
                    personInfo.setLevel(record.code);
                    personInfo.setLabel(record.third);
                    personInfo.setRanks(GsonUtil.getGson().fromJson(record.fourth, int[].class));
                    // The anonymous TypeToken subclass keeps the generic HashMap<String, Integer>
                    // type, so Gson builds the map with Integer values.
                    Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
                    personInfo.setCounts(GsonUtil.getGson().fromJson(record.fifth, type));
                    personInfoList.add(personInfo);
                }
            }
            List<ConcurrentRecord> concurrentRecordList = new ArrayList<>();
            // With no persons, the scene query is skipped and the graph gets an empty concurrent
            // list.
            if (!tmpPersonIdList.isEmpty()) {
                List<MixedSixRecord> sceneRecords = StoryDatabaseManager
                .getInstance(context)
                .getSceneDao()
                .queryByPersonIds(tmpPersonIdList);

                if (sceneRecords != null) {
                    for (MixedSixRecord record : sceneRecords) {
                        ConcurrentRecord concurrentRecord = new ConcurrentRecord();
                        concurrentRecord.setPersonId(record.first);
                        concurrentRecord.setLabel(record.second);
                        concurrentRecord.setCount(record.count);
                        concurrentRecord.setIndexes(GsonUtil.getGson().fromJson(record.third, int[].class));
                        concurrentRecord.setScore(record.ratio);
                        Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
                        concurrentRecord.setTags(GsonUtil.getGson().fromJson(record.fourth, type));
                        concurrentRecordList.add(concurrentRecord);
                    }
                }
            }
            graph.setPersons(personInfoList);
            graph.setConcurrents(concurrentRecordList);
            // The count comes from the image DAO, which stores Face2 rows in this class, and is
            // capped at 200: 350 rows report 200, and 40 rows report 40.
            int dbCount = StoryDatabaseManager.getInstance(context).getImageDao().countAll().intValue();
            graph.setPersonCount(Math.min(dbCount, 200));
        } finally {
            unlock();
        }
        return graph;
    }

    /**
     * Maps each valid behavior item to a record and inserts them all into the result table, the
     * same table deleteImageData clears by title. This runs without the static lock. Null
     * elements, which fail the instanceof test, and items lacking a scene name are skipped, and
     * their indexes are returned, as in "wrong image data idx: [1, 3]". If every element is
     * skipped, nothing is inserted and 10001 is returned.
     */
    public VisionResult<String> syncBehaviorData(List<BehaviorData> behaviorDataList, Context context) {
        if (behaviorDataList == null || behaviorDataList.size() == 0 || context == null) {
            VisionLog.error(TAG, "syncBehaviorData: input is null or empty or context is null.");
            return new VisionResult<>(10005, "");
        }
        List<Integer> wrongImageDataIdx = new ArrayList<>();
        List<BehaviorRecord> resultList = new ArrayList<>();
        for (int idx = 0; idx < behaviorDataList.size(); idx++) {
            BaseRecord behaviorRecord = behaviorDataList.get(idx);
            if (!(behaviorRecord instanceof BehaviorData)) {
                wrongImageDataIdx.add(idx);
                continue;
            }
            BehaviorData behaviorData = (BehaviorData) behaviorRecord;
            if (parameterCheck(behaviorData)) {
                wrongImageDataIdx.add(idx);
                continue;
            }
            BehaviorRecord resultRecord = StoryRecordMapper.createTrackRecord(behaviorData);
            resultList.add(resultRecord);
        }
        if (behaviorDataList.size() == wrongImageDataIdx.size()) {
            VisionLog.info(TAG, "syncBehaviorData: all data is invalid.");
            return new VisionResult<>(10001, "");
        }
        StoryDatabaseManager.getInstance(context).getResultDao().insertAll(resultList);
        VisionLog.info(TAG, "syncBehaviorData: sync behavior data ended.");
        return new VisionResult<>(0, "wrong image data idx: " + wrongImageDataIdx);
    }

    /**
     * Replaces each valid image's stored data. It maps the image to a stat record, turns its
     * scores into event records, and clears its stored faces through deleteFaceData before
     * counting its new faces. The three bulk inserts run only after the whole list is processed.
     * Everything except the old-database migration runs under the static lock.
     */
    public VisionResult<String> syncImageData(List<ImageMetadata> imageDataList, Context context) {
        VisionLog.info(TAG, "start syncImageData.");
        if (imageDataList == null || imageDataList.size() == 0 || context == null) {
            VisionLog.error(TAG, "syncImageData: data is null or empty or context is null.");
            return new VisionResult<>(10005, "");
        }
        // Migration runs first and outside the lock; any failure is only logged, and image sync
        // continues.
        try {
            deprecatedOldVersion(context);
        } catch (RuntimeException | IOException | Error e) {
            VisionLog.error(TAG, String.format("deprecated old db exception %s", e.getLocalizedMessage()));
        }
        List<Integer> wrongImageDataIdx = new ArrayList<>();
        // Distinct titles are used only for the log: titles a, a, b give an insertPhotoDb size of
        // 3 and a hash num of 2.
        HashSet<String> hashSet = new HashSet<>();
        List<ImageRecord> imageRecordList = new ArrayList<>();
        List<SixValueRecord> batchEventRecordList = new ArrayList<>();
        List<Face2> batchFaceList = new ArrayList<>();
        if (!tryLock()) {
            VisionLog.info(TAG, "lock fail when syncImageData.");
            return new VisionResult<>(10004, "");
        }
        int deleteFaceCount = 0;
        try {
            for (int idx = 0; idx < imageDataList.size(); idx++) {
                ImageMetadata imageData = imageDataList.get(idx);
                if (parameterCheck(imageData)) {
                    wrongImageDataIdx.add(idx);
                    continue;
                }
                // deleteFaceData searches by this mapped record's imageId, so faces stored earlier
                // for that id are removed before the new ones are counted.
                ImageRecord imageRecord = StoryRecordMapper.createObservationRecord(imageData);
                imageRecordList.add(imageRecord);
                hashSet.add(imageData.getTitle());
                List<ScoreInfo> scoreInfoList = imageData.getScores();
                if (scoreInfoList != null) {
                    for (ScoreInfo scoreInfo : scoreInfoList) {
                        SixValueRecord sixValueRecord = StoryRecordMapper.createSessionRecord(scoreInfo, imageData);
                        batchEventRecordList.add(sixValueRecord);
                    }
                }
                //1、先删再新增
                deleteFaceCount += deleteFaceData(imageRecord, context);
                List<FaceInfoSource> faceList = imageData.getRegions();
                if (faceList == null || faceList.size() == 0) {
                    continue;
                }
                List<Face2> faceRecordTempList = new ArrayList<>();
                for (FaceInfoSource faceInfo : faceList) {
                    // Only regions whose serial number starts with "ser" become face rows and
                    // statistics. Others, including null serials, are dropped without being
                    // reported.
                    if (faceInfo.getSerialNo() == null || !faceInfo.getSerialNo().startsWith("ser")) {
                        continue;
                    }
                    Face2 faceRecord = StoryRecordMapper.createFaceRecord(faceInfo, imageData);
                    batchFaceList.add(faceRecord);
                    StoryStatsUpdater.updatePersonStats(faceRecord, imageRecord, context, false);
                    faceRecordTempList.add(faceRecord);
                }
                // Pairs the kept faces of this image the same way deleteFaceData does: each
                // unordered pair once, skipping equal keys.
                for (int i = 0; i < faceRecordTempList.size(); i++) {
                    for (int j = i + 1; j < faceRecordTempList.size(); j++) {
                        Face2 record1 = faceRecordTempList.get(i);
                        Face2 record2 = faceRecordTempList.get(j);
                        if (record1.key.equals(record2.key)) {
                            continue;
                        }
                        StoryStatsUpdater.updatePairStats(record1, record2, imageRecord, context, false);
                    }
                }
            }
            // Returning here still runs finally, so the lock is released. No statistics updater
            // was reached, because every item was skipped before that point.
            if (imageDataList.size() == wrongImageDataIdx.size()) {
                VisionLog.error(TAG,"syncImageData: all data's hash is null.");
                return new VisionResult<>(10001, "");
            }
            StoryDatabaseManager.getInstance(context).getStatDao().insertAll(imageRecordList);
            StoryDatabaseManager.getInstance(context).getEventDao().insertAll(batchEventRecordList);
            StoryDatabaseManager.getInstance(context).getImageDao().insertAll(batchFaceList);
        } finally {
            unlock();
        }
        // The log runs after unlocking. The face delete num includes faces removed for images that
        // were then added again.
        VisionLog.info(TAG, String.format("syncImageData: photo data size=%s, insertPhotoDb size=%s, "
                + "hash num=%s, "
                        + "face insert num=%s, face delete num=%s", imageDataList.size(), imageRecordList.size(),
                hashSet.size(), batchFaceList.size(), deleteFaceCount));
        return new VisionResult<>(0, "wrong image data idx: " + wrongImageDataIdx);
    }

    /**
     * Maps every body source to a label record and inserts them all without the lock. There is no
     * per-element check, so no index list is returned, and the message is empty on both exits.
     */
    public VisionResult<String> syncLabelStatsData(List<BodySource> bodySources, Context context) {
        if (bodySources == null || bodySources.size() == 0 || context == null) {
            VisionLog.error(TAG, "syncLabelStatsData: input is null or empty or context is null.");
            return new VisionResult<>(10005, "");
        }
        List<IntSevenRecord> resultList = new ArrayList<>();
        for (BodySource bodySource : bodySources) {
            IntSevenRecord labelRecord = StoryRecordMapper.createPairRecord(bodySource);
            resultList.add(labelRecord);
        }
        StoryDatabaseManager
                .getInstance(context)
                .getLabelDao()
                .insertAll(resultList);
        VisionLog.info(TAG, "syncLabelStatsData: sync data ended.");
        return new VisionResult<>(0, "");
    }

    /**
     * For each story with a name, builds a box record. When a feature row's person id equals that
     * name, it writes the story's description into that row's third field, which getPersonGraph
     * returns as the person's label. Feature rows are rewritten one at a time during the loop,
     * while box records go in a single insert at the end. Stories without a name are skipped and
     * reported by index.
     */
    public VisionResult<String> syncMergeFaceData(List<StoryInfo> storyInfoList, Context context) {
        if (storyInfoList == null || storyInfoList.size() == 0 || context == null) {
            VisionLog.error(TAG, "syncMergeFaceData: input is null or empty or context is null.");
            return new VisionResult<>(10005, "");
        }
        List<Integer> wrongImageDataIdx = new ArrayList<>();
        List<StringQuadRecord> resultList = new ArrayList<>();
        for (int idx = 0; idx < storyInfoList.size(); idx++) {
            StoryInfo storyInfo = storyInfoList.get(idx);
            if (parameterCheck(storyInfo)) {
                wrongImageDataIdx.add(idx);
                continue;
            }
            StringQuadRecord faceRecord = StoryRecordMapper.createBoxRecord(storyInfo);
            MixedEightRecord personRecord = StoryDatabaseManager
                    .getInstance(context)
                    .getFeatureDao()
                    .queryByPersonId(storyInfo.getName());
            // A name with no feature row still yields a box record; only the label update is
            // skipped.
            if (personRecord != null) {
                personRecord.third = storyInfo.getDescription();
                StoryDatabaseManager
                        .getInstance(context)
                        .getFeatureDao()
                        .insertPerson(personRecord);
            }
            resultList.add(faceRecord);
        }
        if (storyInfoList.size() == wrongImageDataIdx.size()) {
            VisionLog.info(TAG,"syncMergeFaceData: all data is invalid.");
            return new VisionResult<>(10001, "");
        }
        StoryDatabaseManager.getInstance(context).getRecordDao().insertAll(resultList);
        VisionLog.info(TAG,"syncMergeFaceData: sync data ended.");
        return new VisionResult<>(0, "wrong image data idx: " + wrongImageDataIdx);
    }
}
