/*
 * Keeps an in-memory map of voice cards for one note, keyed by voice uuid, and keeps it in step
 * with the note's attachment files and database rows. addAllRecordAttach rebuilds the map on a
 * background thread: it routes each attachment into its card by the uuid prefix of its attach
 * group, fills in derived data and then writes a recovery backup. Getters read the shared map from
 * any thread. Save paths write a JSON file, replace the card's old attachment rows, bump the
 * note's modified time and usually run on the voice thread, some under reference-counted per-card
 * locks. backupData and recoveryData copy attachment files into a recovery folder and later
 * restore the difference between the backup and the current state.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceSegStartEndTime;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.report.NotePadReporter;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * One instance serves one note at a time. mNoteUuid can be replaced by addAllRecordAttach or
 * setNoteId, and every path, lock key and parent uuid built afterwards uses the new value.
 */
public class VoiceCardFileManager {
    /**
     * Group used when an attach group carries no "_" suffix. For example "abc" gives voice uuid
     * "abc" with group "1", while "abc_3" gives group "3".
     */
    private static final String DEFAULT_GROUP_ID = "1";

    /**
     * Name of the JSON file in the note's recovery backup folder. backupData writes the serialized
     * card list into it and recoveryData reads it back to rebuild the old attachment list.
     */
    private static final String FILE_NAME = "voice_card_entity.json";

    /**
     * The ASR, MARK and MERGE suffixes are appended by assembleVoiceUuidLockKey. ASR saves, mark
     * or name saves and audio merges on the same card therefore hold different locks and don't
     * wait on each other.
     */
    private static final String LOCK_SUFFIX_ASR = "ASR";

    private static final String LOCK_SUFFIX_MARK = "MARK";

    private static final String LOCK_SUFFIX_MERGE = "MERGE";

    private static final String LOCK_SUFFIX_TAB = "TAB";

    private static final String TAG = "RecordVoiceFileManager";

    /**
     * Copy of the last list given to addAllRecordAttach. It is stored even when the note uuid is
     * empty, and getRecordAttachList falls back to it when a card is missing or has no record
     * attaches yet.
     */
    private List<EntityAttach> mVoiceEntityAttachList;

    /**
     * Posts the result of saveAndMergeAudioFile back to the main thread, because that work runs on
     * the voice thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Note whose attach folder, recovery folder and database rows this manager works on. It is
     * also the parent uuid of every attachment created here and the prefix of every lock key.
     */
    private String mNoteUuid;

    private OnRecordAttachProcessCompleteListener processCompleteListener;

    /**
     * Card per voice uuid. It is written by the background pass of addAllRecordAttach and read
     * from callers on other threads, so a concurrent map is used. getVoiceMap hands out this same
     * map, not a copy.
     */
    private final Map<String, RecordVoiceCardEntity> mRecordFileMap = new ConcurrentHashMap<>();

    /**
     * Segment times recorded for the current note. Matching calls append to the list and a call
     * for another note clears it.
     */
    private final List<VoiceSegStartEndTime> originalVoiceSegStartEndTime = new ArrayList<>();

    /**
     * Locks keyed by assembleVoiceUuidLockKey. Each entry counts the tasks waiting on or holding
     * it, and the entry is dropped when the count returns to zero.
     */
    private final ConcurrentHashMap<String, LockWithCounter> lockMap = new ConcurrentHashMap<>();

    /**
     * Set to false when addAllRecordAttach starts a rebuild and back to true at the end of
     * processAllRecordVoiceEntity. setOnRecordAttachProcessCompleteListener reads it to decide
     * whether to notify at once.
     */
    public boolean isAddFileFinished = true;

    /**
     * Source of the attach and note DAOs. setNoteDaoStrategy ignores null, so this field keeps a
     * usable strategy.
     */
    private IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();

    /**
     * Called with each card uuid of type 19 or 26 after processAllRecordVoiceEntity fills in its
     * attributes. Cards of type 25 never reach it.
     */
    private Consumer<String> initConsumer = null;

    /**
     * Raised by saveAndMergeAudioFile after a new wav attach is stored. It is lowered only through
     * setHasNewVoiceRecordWav.
     */
    private boolean hasNewVoiceRecordWav = false;

    /**
     * Lets only one of backupData and recoveryData run at a time, so a recovery never reads a
     * backup folder that is still being rewritten.
     */
    private Lock backupLock = new ReentrantLock();

    /**
     * Called right after initConsumer for the same card uuid, and only when initConsumer is set.
     */
    private Consumer<String> initFinishConsumer = null;

    /**
     * The card map stays empty until addAllRecordAttach, addNoteVoiceUuid or addOneVoiceUuid fills
     * it.
     */
    public VoiceCardFileManager(String noteUuid) {
        mNoteUuid = noteUuid;
    }

    /**
     * Routes one attachment into its card, creating the card on first sight. The file argument is
     * the note's attach folder, and each handler resolves the attachment's own file inside it.
     */
    private void addRecordAttach(String noteUuid, File file, EntityAttach entityAttach) {
        if (entityAttach == null) {
            NotePadLog.error(TAG, "entityAttach == null");
            return;
        }
        // Both the group, which names the card, and the parent uuid are required. Without them the
        // attachment is logged and skipped.
        if (TextUtils.isEmpty(entityAttach.attachGroup)) {
            NotePadLog.error(TAG, "entityAttach.attachGroup is null");
            return;
        }
        if (TextUtils.isEmpty(entityAttach.parentUuid)) {
            NotePadLog.error(TAG, "entityAttach.parentUuid is null");
            return;
        }
        String voiceUuid;
        String groupId = DEFAULT_GROUP_ID;
        // The group is split on "_" into a voice uuid and a group id, and parts after the second
        // are ignored. For example "v1_2_x" gives card "v1" with group "2".
        if (entityAttach.attachGroup.split("_").length > 1) {
            NotePadLog.info(TAG, "attachGroup is valid");
            voiceUuid = entityAttach.attachGroup.split("_")[0];
            groupId = entityAttach.attachGroup.split("_")[1];
        } else {
            voiceUuid = entityAttach.attachGroup;
        }
        NotePadLog.info(TAG, "group id is: " + groupId);
        // The first attachment seen for a uuid creates its card. Later attachments of the same
        // group fill the same card object.
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            recordVoiceCardEntity = new RecordVoiceCardEntity(noteUuid);
            recordVoiceCardEntity.setVoiceUuid(voiceUuid);
            mRecordFileMap.put(voiceUuid, recordVoiceCardEntity);
        }
        // Mark, ASR, TorveNix and show-state attachments are matched first and take only one
        // branch. The tests in the else block below are independent ifs, so one attachment can
        // feed several slots.
        if (NoteWebViewManager.isRecordMarkAttach(entityAttach)) {
            recordVoiceCardEntity.setMarkAttach(entityAttach);
            // The mark set is parsed from the attachment's file now, so later mark reads need no
            // disk access.
            recordVoiceCardEntity.setVoiceMarkSet(VoiceCardUtils.handleMarkInfoOneItem(file, entityAttach));
        } else if (NoteWebViewManager.isRecordAsrAttach(entityAttach)) {
            recordVoiceCardEntity.setAsrAttach(entityAttach);
            recordVoiceCardEntity.setAsrMapData(VoiceCardUtils.handleAsrMapInfoOneItem(file, entityAttach));
        } else if (NoteWebViewManager.isRecordTorveNixAttach(entityAttach)) {
            // The TorveNix attachment is only stored here. Its data is parsed later and cached by
            // getTorveNixMapData.
            recordVoiceCardEntity.setTorveNixAttach(entityAttach);
        } else if (NoteWebViewManager.isRecordShowStateAttach(entityAttach)) {
            recordVoiceCardEntity.setShowStateAttach(entityAttach);
            recordVoiceCardEntity.setVoiceCardShowState(
                VoiceCardUtils.handleShowStateOneItem(file, entityAttach));
        } else {
            // Each record handler checks its own predicate again and adds the file's duration to
            // the card's group time only when the file on disk is valid.
            if (NoteWebViewManager.isWatchVoiceFile(entityAttach)) {
                dealVoiceRecordFile(recordVoiceCardEntity, entityAttach, file, groupId);
            }
            if (NoteWebViewManager.isMeetingRecordVoiceFile(entityAttach)) {
                dealMeetingVoiceRecordFile(recordVoiceCardEntity, entityAttach, file, groupId);
            }
            if (NoteWebViewManager.isImportRecordVoiceFile(entityAttach)) {
                dealImportVoiceRecordFile(recordVoiceCardEntity, entityAttach, file, groupId);
            }
            if (NoteWebViewManager.isScreenshotFile(entityAttach)) {
                // Screenshot attachments accumulate in a list, while the screenshot-info,
                // overview, summary, coherence and mind-map slots each keep only the last
                // attachment seen.
                recordVoiceCardEntity.addScreenshotAttach(entityAttach);
            }
            if (NoteWebViewManager.isScreenshotInfoFile(entityAttach)) {
                recordVoiceCardEntity.setScreenshotInfoAttach(entityAttach);
                recordVoiceCardEntity.setScreenshotJson(
                    VoiceCardUtils.handleVoiveTabInfoOneItem(file, entityAttach));
            }
            if (NoteWebViewManager.isImportChapterOverViewFile(entityAttach)) {
                recordVoiceCardEntity.setOverviewAttach(entityAttach);
                recordVoiceCardEntity.setChapterOverviewJson(
                    VoiceCardUtils.handleVoiveTabInfoOneItem(file, entityAttach));
            }
            if (NoteWebViewManager.isImportAISummaryFile(entityAttach)) {
                recordVoiceCardEntity.setSummaryAttach(entityAttach);
                recordVoiceCardEntity.setAiSummaryJson(
                    VoiceCardUtils.handleVoiveTabInfoOneItem(file, entityAttach));
            }
            if (NoteWebViewManager.isCoherenceFile(entityAttach)) {
                recordVoiceCardEntity.setCoherenceAttach(entityAttach);
                recordVoiceCardEntity.setCoherenceJson(
                    VoiceCardUtils.handleVoiveTabInfoOneItem(file, entityAttach));
            }
            if (NoteWebViewManager.isMindMapImageFile(entityAttach)) {
                recordVoiceCardEntity.setMindMapImageAttach(entityAttach);
                // The mind-map JSON comes from the attachment's details string, not from reading
                // its file.
                recordVoiceCardEntity.setMindMapJson(entityAttach.attachDetails);
            }
        }
    }

    /**
     * Pieces are joined without a separator. For example note "n1", card "v1" and suffix "MARK"
     * give "n1v1MARK".
     */
    private String assembleVoiceUuidLockKey(String voiceUuid, String lockSuffix) {
        return mNoteUuid + voiceUuid + lockSuffix;
    }

    /**
     * clear backup data
     */
    private void clearBackupData(String noteUuid) {
        // Guards against building a recovery folder path from an empty uuid.
        if (noteUuid == null || TextUtils.isEmpty(noteUuid)) {
            return;
        }
        // Removes the whole recovery folder of the note. backupData calls this first so that each
        // backup starts from an empty folder.
        File backupDir = NotesUtils.getRecoveryBackupDir(
            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid);
        FileUtils2.deleteQuietly(backupDir);
    }

    /**
     * Collects every database attachment of the listed cards, then deletes their rows and files on
     * the voice thread. Only the attachments are removed here; the map entries for those uuids are
     * left as they are.
     */
    private void clearRedundantVoices(List<String> redundantVoices) {
        if (redundantVoices == null || redundantVoices.isEmpty()) {
            return;
        }
        List<EntityAttach> redundantDbAttaches = new ArrayList<>();
        for (String redundantVoiceUuid : redundantVoices) {
            RecordVoiceCardEntity redundantEntity = mRecordFileMap.get(redundantVoiceUuid);
            // A uuid with no card in the map contributes nothing.
            if (redundantEntity == null) {
                continue;
            }
            List<EntityAttach> recordAttachList = redundantEntity.getRecordList();
            if (recordAttachList != null) {
                redundantDbAttaches.addAll(recordAttachList);
            }
            EntityAttach asrAttach = redundantEntity.getAsrAttach();
            if (asrAttach != null) {
                redundantDbAttaches.add(asrAttach);
            }
            EntityAttach markAttach = redundantEntity.getMarkAttach();
            if (markAttach != null) {
                redundantDbAttaches.add(markAttach);
            }
            EntityAttach showAttach = redundantEntity.getShowStateAttach();
            if (showAttach != null) {
                redundantDbAttaches.add(showAttach);
            }
            List<EntityAttach> screenshotAttachList = redundantEntity.getScreenshotAttach();
            if (screenshotAttachList != null) {
                redundantDbAttaches.addAll(screenshotAttachList);
            }
            EntityAttach screenshotInfoAttach = redundantEntity.getScreenshotInfoAttach();
            if (screenshotInfoAttach != null) {
                redundantDbAttaches.add(screenshotInfoAttach);
            }
            EntityAttach aiSummaryAttach = redundantEntity.getSummaryAttach();
            if (aiSummaryAttach != null) {
                redundantDbAttaches.add(aiSummaryAttach);
            }
            EntityAttach chapterOverViewAttach = redundantEntity.getOverviewAttach();
            if (chapterOverViewAttach != null) {
                redundantDbAttaches.add(chapterOverViewAttach);
            }
            EntityAttach coherenceAttach = redundantEntity.getCoherenceAttach();
            if (coherenceAttach != null) {
                redundantDbAttaches.add(coherenceAttach);
            }
            EntityAttach mindMapImageAttach = redundantEntity.getMindMapImageAttach();
            if (mindMapImageAttach != null) {
                redundantDbAttaches.add(mindMapImageAttach);
            }
        }
        // The list is built on the caller's thread, and the database and file deletion run later
        // on the voice thread.
        VoiceThreadManager.getInstance()
            .execute(() -> deleteAttachAndFile(redundantDbAttaches));
    }

    /**
    * Import Record Voice File
    *
    * @param recordVoiceCardEntity entity
    * @param entityAttach          entityAttach
    * @param voiceFile             voiceFile
    * @param groupId               groupId
    */
    private void dealImportVoiceRecordFile(RecordVoiceCardEntity recordVoiceCardEntity,
        EntityAttach entityAttach, File voiceFile, String groupId) {
        // Skips attachments that are not import record files, and files missing on disk. Such
        // attachments add no duration and no record entry.
        if (!NoteWebViewManager.isImportRecordVoiceFile(entityAttach)) {
            NotePadLog.error(TAG, "file is record: " + entityAttach.fileName);
            return;
        }
        // voiceFile is the note's attach folder, and the attachment's file name is resolved inside
        // it.
        File entityAttachFile = new File(voiceFile, entityAttach.fileName);
        if (!FileUtils2.isFileValid(entityAttachFile)) {
            NotePadLog.error(TAG, "file is note valid: " + entityAttach.fileName);
            return;
        }
        // Only an attachment of type 26 marks the card with that type and gives its merged name.
        // When several do, the last one processed wins.
        if (entityAttach.attachType == 26) {
            recordVoiceCardEntity.setRecordType(26);
            recordVoiceCardEntity.setMergedFileName(entityAttach.displayName);
        }
        List<EntityAttach> recordList = recordVoiceCardEntity.getRecordList();
        recordList.add(entityAttach);
        // Durations add up per group. For example two files of 1200 and 800 in group "1" leave
        // 2000 for that group; the units are those of getMediaDuration.
        int voiceTime = VoiceCardUtils.getMediaDuration(entityAttachFile);
        Integer iGroupTime = recordVoiceCardEntity.getRecordTimeMap().get(groupId);
        if (iGroupTime == null) {
            recordVoiceCardEntity.getRecordTimeMap().put(groupId, voiceTime);
        } else {
            recordVoiceCardEntity.getRecordTimeMap().replace(groupId, iGroupTime + voiceTime);
        }
    }

    /**
    * Meeting Record Voice File
    *
    * @param recordVoiceCardEntity entity
    * @param entityAttach          entityAttach
    * @param voiceFile             voiceFile
    * @param groupId               groupId
    */
    private void dealMeetingVoiceRecordFile(RecordVoiceCardEntity recordVoiceCardEntity,
        EntityAttach entityAttach, File voiceFile, String groupId) {
        // Same flow as the import handler, but with type 19. It also records the file's path as
        // the merged path, so with several files the last one in list order becomes the merged
        // path.
        if (!NoteWebViewManager.isMeetingRecordVoiceFile(entityAttach)) {
            NotePadLog.error(TAG, "file is record: " + entityAttach.fileName);
            return;
        }
        File entityAttachFile = new File(voiceFile, entityAttach.fileName);
        if (!FileUtils2.isFileValid(entityAttachFile)) {
            NotePadLog.error(TAG, "file is note valid: " + entityAttach.fileName);
            return;
        }
        if (entityAttach.attachType == 19) {
            recordVoiceCardEntity.setRecordType(19);
            recordVoiceCardEntity.setMergedFileName(entityAttach.displayName);
        }
        List<EntityAttach> recordList = recordVoiceCardEntity.getRecordList();
        recordList.add(entityAttach);
        // Records the current file as the card's merged path; a later file of the same card
        // overwrites it.
        recordVoiceCardEntity.setMergedFilePath(FileUtils2.toFilePath(entityAttachFile));
        int voiceTime = VoiceCardUtils.getMediaDuration(entityAttachFile);
        Integer iGroupTime = recordVoiceCardEntity.getRecordTimeMap().get(groupId);
        if (iGroupTime == null) {
            recordVoiceCardEntity.getRecordTimeMap().put(groupId, voiceTime);
        } else {
            recordVoiceCardEntity.getRecordTimeMap().replace(groupId, iGroupTime + voiceTime);
        }
    }

    /**
     * Loads the database rows for every renamed uuid, sets their display names from the map and
     * appends them to the output list. A null or empty map, which setMarkInfo passes, returns
     * before any query, and uuids with no row are skipped.
     */
    private void dealUpdateRecordAttach(List<EntityAttach> onNeedUpdateAttachList,
        Map<String, String> noteUuidDisplayNameMap) {
        if (noteUuidDisplayNameMap == null || noteUuidDisplayNameMap.isEmpty()) {
            NotePadLog.info(TAG, "update map is null");
            return;
        }
        List<String> uuidList = new ArrayList<>(noteUuidDisplayNameMap.keySet());
        List<EntityAttach> attachUuidList = mDatabaseStrategy.attachDao().getAllAttachByUuid(uuidList);
        if (CollectionUtils.isEmpty(attachUuidList)) {
            NotePadLog.info(TAG, "database not exits");
            return;
        }
        for (EntityAttach entityAttach : attachUuidList) {
            if (entityAttach == null) {
                continue;
            }
            // The row loaded from the database is changed here; syncRenameAudios has already
            // renamed the in-memory attachment.
            entityAttach.displayName = noteUuidDisplayNameMap.get(entityAttach.uuid);
            onNeedUpdateAttachList.add(entityAttach);
        }
        NotePadLog.info(TAG, "update record size: " + onNeedUpdateAttachList.size());
    }

    /**
     * Watch-file counterpart of the meeting handler, using type 25 for the card's type and merged
     * name.
     */
    private void dealVoiceRecordFile(RecordVoiceCardEntity recordVoiceCardEntity,
        EntityAttach entityAttach, File voiceFile, String groupId) {
        if (!NoteWebViewManager.isWatchVoiceFile(entityAttach)) {
            NotePadLog.error(TAG, "file is record: " + entityAttach.fileName);
            return;
        }
        File entityAttachFile = new File(voiceFile, entityAttach.fileName);
        if (!FileUtils2.isFileValid(entityAttachFile)) {
            NotePadLog.error(TAG, "file is note valid: " + entityAttach.fileName);
            return;
        }
        if (entityAttach.attachType == 25) {
            recordVoiceCardEntity.setRecordType(25);
            recordVoiceCardEntity.setMergedFileName(entityAttach.displayName);
        }
        List<EntityAttach> recordList = recordVoiceCardEntity.getRecordList();
        recordList.add(entityAttach);
        recordVoiceCardEntity.setMergedFilePath(FileUtils2.toFilePath(entityAttachFile));
        int voiceTime = VoiceCardUtils.getMediaDuration(entityAttachFile);
        Integer iGroupTime = recordVoiceCardEntity.getRecordTimeMap().get(groupId);
        if (iGroupTime == null) {
            recordVoiceCardEntity.getRecordTimeMap().put(groupId, voiceTime);
        } else {
            recordVoiceCardEntity.getRecordTimeMap().replace(groupId, iGroupTime + voiceTime);
        }
    }

    /**
     * Deletes all given rows in one call, then each file from the note's attach folder. The uuid
     * list is built only for the log line.
     */
    private void deleteAttachAndFile(List<EntityAttach> redundantDbAttaches) {
        if (redundantDbAttaches == null || redundantDbAttaches.isEmpty()) {
            return;
        }
        List<String> tempList = new ArrayList<>();
        for (EntityAttach entityAttach : redundantDbAttaches) {
            if (entityAttach == null) {
                continue;
            }
            tempList.add(entityAttach.uuid);
        }
        int deleteCount = mDatabaseStrategy.attachDao().delete(redundantDbAttaches);
        File noteParentDir = NotesUtils.getNoteAttachDir(
            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid);
        // Files are deleted whatever count the database reports; only entries with no file name
        // are skipped.
        for (EntityAttach entityAttach : redundantDbAttaches) {
            if (entityAttach == null || entityAttach.fileName == null) {
                continue;
            }
            FileUtils2.deleteFile(new File(noteParentDir, entityAttach.fileName), true);
        }
        NotePadLog.info(TAG, "delete redundant voice attach: " + tempList
            + " , delete size: " + deleteCount);
    }

    /**
     * Drops marks that fall inside deleted segments and moves later marks earlier by the total
     * deleted duration. For example, with deleted segments starting at 10 for 20 and at 50 for 10,
     * marks at 5, 15, 40 and 70 become 5, removed, 20 and 40. The result is saved through
     * setMarkInfo on the voice thread.
     */
    private void deleteAudioMarkList(RecordVoiceCardEntity recordVoiceCardEntity,
        List<VoiceStopSubRecord> voiceStopSubRecord) {
        if (voiceStopSubRecord == null || voiceStopSubRecord.isEmpty() ||
            recordVoiceCardEntity == null) {
            return;
        }
        // A copy of the set, so the card's own set changes only when setMarkInfo stores the new
        // list.
        Set<RecordVoiceMarkEntity> voiceMarkSet =
            new HashSet<>(recordVoiceCardEntity.getAllVoiceMarkSet());
        if (voiceMarkSet.isEmpty()) {
            return;
        }
        List<RecordVoiceMarkEntity> needDeleteMarkList = new ArrayList<>();
        Map<RecordVoiceMarkEntity, Integer> offsetMap = new HashMap<>();
        // Segment bounds are compared against the original timeline, because all shifts are
        // applied only after this loop.
        for (VoiceStopSubRecord subRecord : voiceStopSubRecord) {
            int startTimeSecond = subRecord.getStartRelativeTime();
            int duration = subRecord.getDuration();
            for (RecordVoiceMarkEntity onMarkEntity : voiceMarkSet) {
                if (onMarkEntity.getAbsoluteTime() >= startTimeSecond &&
                    onMarkEntity.getAbsoluteTime() < (startTimeSecond + duration)) {
                    needDeleteMarkList.add(onMarkEntity);
                }
                if (onMarkEntity.getAbsoluteTime() >= (startTimeSecond + duration)) {
                    // A mark can lie after several deleted segments, so its offsets add up across
                    // segments.
                    if (offsetMap.containsKey(onMarkEntity) && offsetMap.get(onMarkEntity) != null) {
                        int currentOffset = offsetMap.get(onMarkEntity);
                        offsetMap.put(onMarkEntity, currentOffset + duration);
                    } else {
                        offsetMap.put(onMarkEntity, duration);
                    }
                }
            }
        }
        // Marks are removed before shifting, so a mark that lay inside one segment and after
        // another is not shifted too.
        needDeleteMarkList.forEach(voiceMarkSet::remove);
        for (RecordVoiceMarkEntity onMarkEntity : voiceMarkSet) {
            if (offsetMap.containsKey(onMarkEntity) && offsetMap.get(onMarkEntity) != null) {
                int currentOffset = offsetMap.get(onMarkEntity);
                // The mark objects are changed in place, so they are the same objects the card's
                // set still holds.
                onMarkEntity.setAbsoluteTime(onMarkEntity.getAbsoluteTime() - currentOffset);
            }
        }
        List<RecordVoiceMarkEntity> onChooseMarkList = new ArrayList<>(voiceMarkSet);
        setMarkInfo(recordVoiceCardEntity.getVoiceUuid(), onChooseMarkList);
    }

    /**
     * Removes the record attachments whose group is "<voice uuid>_<group>" for each deleted
     * segment, for example "v1_2" for group 2. Their rows and files are then deleted on the voice
     * thread.
     */
    private void deleteAudioRecordList(RecordVoiceCardEntity recordVoiceCardEntity,
        List<VoiceStopSubRecord> voiceStopSubRecord) {
        if (voiceStopSubRecord == null || voiceStopSubRecord.isEmpty() ||
            recordVoiceCardEntity == null) {
            return;
        }
        List<EntityAttach> needDeleteAttach = new ArrayList<>();
        List<EntityAttach> onChooseRecordList = new ArrayList<>(recordVoiceCardEntity.getRecordList());
        String voiceUuid = recordVoiceCardEntity.getVoiceUuid();
        for (VoiceStopSubRecord subRecord : voiceStopSubRecord) {
            int groupId = subRecord.getGroup();
            for (EntityAttach attach : onChooseRecordList) {
                if (attach.attachGroup.equals(voiceUuid + "_" + groupId)) {
                    needDeleteAttach.add(attach);
                }
            }
        }
        onChooseRecordList.removeAll(needDeleteAttach);
        // The card's list is cleared and refilled rather than replaced, so anyone holding that
        // list sees the new content.
        recordVoiceCardEntity.getRecordList().clear();
        for (EntityAttach attach : onChooseRecordList) {
            recordVoiceCardEntity.getRecordList().add(attach);
        }
        deleteVoiceListDBAttach(needDeleteAttach);
    }

    /**
     * Replaces at most the single-slot attachment kinds: type 20, used before an ASR save; 22,
     * marks; 23, show state; 33; 34, screenshot info; and the special types from AttachUtils. Any
     * other type is logged and ignored.
     */
    private void deleteCardOnlyOneAttach(String voiceCardUuid, int attachType) {
        if (attachType != 22 &&
            attachType != 23 &&
            attachType != 20 &&
            attachType != 33 &&
            attachType != 34 &&
            !AttachUtils.isSpecialAttachType(attachType)) {
            NotePadLog.warn(TAG, voiceCardUuid + " delete unknown type:" + attachType);
            return;
        }
        Collection<EntityAttach> oldAttachList =
            mDatabaseStrategy.attachDao().getRecordAttachList(voiceCardUuid, attachType);
        // Rows are fetched by card and type, then filtered to this note, so rows of the same card
        // uuid under another note are not touched.
        if (CollectionUtils.isNotEmpty(oldAttachList)) {
            List<EntityAttach> toDeleteList = oldAttachList.stream()
                .filter(Objects::nonNull)
                .filter(attach -> TextUtils.equals(mNoteUuid, attach.parentUuid))
                .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(toDeleteList)) {
                NotePadLog.info(TAG, "deleteCardOnlyOneAttach noting to delete!" +
                    voiceCardUuid + "," + mNoteUuid);
                return;
            }
            int deleteSize = mDatabaseStrategy.attachDao().deleteMoreEntityAttach(toDeleteList);
            NotePadLog.info(TAG, voiceCardUuid + " delete old list size:" + deleteSize);
            File noteParentDir = NotesUtils.getNoteAttachDir(
                CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid);
            // Files are deleted only when the database deleted every selected row. After a partial
            // delete the files stay, so no remaining row points at a missing file.
            boolean needDeleteFiles = deleteSize == toDeleteList.size();
            List<String> deleteUuidList = new ArrayList<>();
            for (EntityAttach onAttach : toDeleteList) {
                if (needDeleteFiles) {
                    FileUtils2.deleteFile(new File(noteParentDir + File.separator + onAttach.fileName), true);
                }
                deleteUuidList.add(onAttach.uuid);
            }
            NotePadLog.info(TAG, voiceCardUuid + " delete old attach:" + deleteUuidList);
        }
    }

    /**
     * Deletes each row and file on the voice thread, then bumps the note's modified time once,
     * even when the list was empty.
     */
    private void deleteVoiceListDBAttach(List<EntityAttach> needDeleteAttachList) {
        VoiceThreadManager.getInstance().execute(() -> {
            for (EntityAttach onEntityAttach : needDeleteAttachList) {
                mDatabaseStrategy.attachDao().delete(onEntityAttach);
                File noteParentDir = NotesUtils.getNoteAttachDir(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid);
                FileUtils2.deleteFile(new File(noteParentDir + File.separator + onEntityAttach.fileName),
                    true);
            }
            mDatabaseStrategy.noteDao().updateModifiedTimeAndDirty(mNoteUuid,
                System.currentTimeMillis());
        });
    }

    /**
     * The lock is taken on the voice thread, so callers never block. The count is raised before
     * waiting, which keeps the map entry alive while tasks queue. Unlocking comes before the
     * release so the entry is dropped only after its lock is free.
     */
    private void executeWithLock(String lockKey, Runnable task) {
        VoiceThreadManager.getInstance().execute(() -> {
            Lock lock = getLockForVoiceUuid(lockKey).getLock();
            lock.lock();
            try {
                NotePadLog.info(TAG, "task with lock start. lockKey: " + lockKey);
                task.run();
            } finally {
                lock.unlock();
                releaseLockForVoiceUuid(lockKey);
                NotePadLog.info(TAG, "task with lock end. lockKey: " + lockKey);
            }
        });
    }

    /**
     * A new card has no show state yet, so the equality check in saveShowState fails and the
     * default state is written. The two-argument saveShowState takes the card uuid, whatever its
     * parameter is called.
     */
    private void firstCreateVoiceCardShowState(String voiceCardUuid) {
        NotePadLog.info(TAG, "firstCreateVoiceCardShowState called");
        RecordVoiceCardShowState defaultStateBean =
            VoiceCardUtils.generateDefaultShowState();
        saveShowState(voiceCardUuid, defaultStateBean);
    }

    /**
     * get current total time of the card
     *
     * @param voiceEntity entryEntity of record file
     * @return duration total card duration
     */
    private int getCurrentTotalTime(RecordVoiceCardEntity voiceEntity) {
        // Returns 0 for a missing card. A type-19 card with a positive total time uses that value
        // after narrowing to int. Otherwise the group durations are summed, so groups {1: 3000, 2:
        // 1500} give 4500.
        int currentTotalTime = 0;
        if (voiceEntity == null) {
            NotePadLog.warn(TAG, "get total time fail, entity is null.");
            return currentTotalTime;
        }
        if (voiceEntity.getRecordType() == 19) {
            if ((int) voiceEntity.getTotalTime() > 0) {
                return (int) voiceEntity.getTotalTime();
            }
        }
        Map<String, Integer> voiceTimeMap = voiceEntity.getRecordTimeMap();
        for (Integer voiceTime : voiceTimeMap.values()) {
            currentTotalTime += voiceTime;
        }
        NotePadLog.info(TAG, "total time is: " + currentTotalTime);
        return currentTotalTime;
    }

    /**
     * Flattens every attachment kind a card holds into one list. backupData uses it to choose the
     * files to copy, and recoveryData uses it to compare the backup with the current state.
     */
    private static List<EntityAttach> getEntityAttaches(List<RecordVoiceCardEntity> oldFileMap) {
        if (oldFileMap == null || oldFileMap.isEmpty()) {
            return new ArrayList<>();
        }
        List<EntityAttach> oldAttaches = new ArrayList<>();
        for (RecordVoiceCardEntity recordEntity : oldFileMap) {
            List<EntityAttach> recordAttach = recordEntity.getRecordList();
            if (recordAttach != null && !recordAttach.isEmpty()) {
                oldAttaches.addAll(recordAttach);
            }
            EntityAttach asrAttach = recordEntity.getAsrAttach();
            if (asrAttach != null) {
                oldAttaches.add(asrAttach);
            }
            EntityAttach markAttach = recordEntity.getMarkAttach();
            if (markAttach != null) {
                oldAttaches.add(markAttach);
            }
            EntityAttach showAttach = recordEntity.getShowStateAttach();
            if (showAttach != null) {
                oldAttaches.add(showAttach);
            }
            List<EntityAttach> screenshotFiles = recordEntity.getScreenshotAttach();
            if (screenshotFiles != null && !screenshotFiles.isEmpty()) {
                oldAttaches.addAll(screenshotFiles);
            }
            EntityAttach screenshotInfoFile = recordEntity.getScreenshotInfoAttach();
            if (screenshotInfoFile != null) {
                oldAttaches.add(screenshotInfoFile);
            }
            EntityAttach aiSummaryFile = recordEntity.getSummaryAttach();
            if (aiSummaryFile != null) {
                oldAttaches.add(aiSummaryFile);
            }
            EntityAttach chapterOverViewFile = recordEntity.getOverviewAttach();
            if (chapterOverViewFile != null) {
                oldAttaches.add(chapterOverViewFile);
            }
            EntityAttach coherenceFile = recordEntity.getCoherenceAttach();
            if (coherenceFile != null) {
                oldAttaches.add(coherenceFile);
            }
            EntityAttach mindFile = recordEntity.getMindMapImageAttach();
            if (mindFile != null) {
                oldAttaches.add(mindFile);
            }
        }
        return oldAttaches;
    }

    /**
     * compute runs atomically for the key, so creating and counting cannot interleave with a
     * release that removes the same entry. The argument is a full lock key from
     * assembleVoiceUuidLockKey.
     */
    private LockWithCounter getLockForVoiceUuid(String voiceUuid) {
        return lockMap.compute(voiceUuid, (key, counter) -> {
            if (counter == null) {
                counter = new LockWithCounter(new ReentrantLock());
            }
            counter.increment();
            return counter;
        });
    }

    /**
     * Returning null from computeIfPresent removes the entry. For example, with two queued tasks
     * the count goes 2, then 1 with the entry kept, then 0 with it removed.
     */
    private void releaseLockForVoiceUuid(String voiceUuid) {
        lockMap.computeIfPresent(voiceUuid, (key, counter) -> {
            counter.decrement();
            NotePadLog.info(TAG, "release lockKey: " + voiceUuid + ", count: " + counter.getCount());
            return counter.getCount() == 0 ? null : counter;
        });
    }

    /**
     * Runs under the card's ASR lock. When the ASR data was edited, it replaces the old type-20
     * rows and file with a newly written ASR map file and inserts the new row. Both edit flags are
     * reset afterwards, whether or not a row was written.
     */
    private void saveAsrAndNameToDB(String uuid, RecordVoiceCardEntity voiceCardEntity) {
        List<EntityAttach> updateEntityAttachList = new ArrayList<>();
        NotePadLog.info(TAG, uuid + " save to database, is asr edit:" + voiceCardEntity.isAsrEdit());
        if (voiceCardEntity.isAsrEdit()) {
            deleteCardOnlyOneAttach(uuid, 20);
            voiceCardEntity.setAsrAttach(
                VoiceCardUtils.saveAsrMapFileByVoiceUuid(
                    JsonUtils2.toJson2(voiceCardEntity.getAsrMapData()), mNoteUuid, uuid));
            if (voiceCardEntity.getAsrAttach() != null) {
                updateEntityAttachList.add(voiceCardEntity.getAsrAttach());
            }
        }
        NotePadLog.info(TAG, mNoteUuid + " save to db size: " + updateEntityAttachList.size());
        if (CollectionUtils.isNotEmpty(updateEntityAttachList)) {
            mDatabaseStrategy.attachDao().insertAll(updateEntityAttachList);
            mDatabaseStrategy.noteDao().updateModifiedTimeAndDirty(mNoteUuid, System.currentTimeMillis());
        }
        voiceCardEntity.setAsrEdit(false);
        voiceCardEntity.setRecordEdit(false);
    }

    /**
     * Gathers renamed record rows and, when marks were edited, a freshly written type-22 mark
     * attachment. How they are written depends on the card's type: 25 and 26 insert the whole
     * list, while 19 updates type-19 rows and inserts type-22 rows. For example, a type-19 card
     * with one rename and edited marks gets one update and one insert.
     */
    private void saveMarkAndNameToDB(String uuid, RecordVoiceCardEntity voiceCardEntity,
        Map<String, String> noteUuidDisplayNameMap) {
        List<EntityAttach> updateEntityAttachList = new ArrayList<>();
        NotePadLog.info(TAG, uuid + " save to database, is mark edit:" + voiceCardEntity.isMarkEdit());
        dealUpdateRecordAttach(updateEntityAttachList, noteUuidDisplayNameMap);
        if (voiceCardEntity.isMarkEdit()) {
            deleteCardOnlyOneAttach(uuid, 22);
            voiceCardEntity.setMarkAttach(
                saveMarkInfoFileByVoiceUuid(JsonUtils2.toJson2(voiceCardEntity.getAllVoiceMarkSet()),
                    mNoteUuid, uuid));
            if (voiceCardEntity.getMarkAttach() != null) {
                updateEntityAttachList.add(voiceCardEntity.getMarkAttach());
            }
        }
        NotePadLog.info(TAG, mNoteUuid + " save to db size: " + updateEntityAttachList.size());
        // The modified time is bumped before the rows are written and whenever the list is
        // non-empty, whatever the card's type.
        if (CollectionUtils.isNotEmpty(updateEntityAttachList)) {
            mDatabaseStrategy.noteDao().updateModifiedTimeAndDirty(mNoteUuid, System.currentTimeMillis());
        }
        if (voiceCardEntity.getRecordType() == 25) {
            mDatabaseStrategy.attachDao().insertAll(updateEntityAttachList);
        }
        if (voiceCardEntity.getRecordType() == 26) {
            mDatabaseStrategy.attachDao().insertAll(updateEntityAttachList);
        }
        if (voiceCardEntity.getRecordType() == 19) {
            for (EntityAttach onDbAttach : updateEntityAttachList) {
                if (onDbAttach.attachType == 19) {
                    mDatabaseStrategy.attachDao().update(onDbAttach);
                }
                if (onDbAttach.attachType == 22) {
                    mDatabaseStrategy.attachDao().insert(onDbAttach);
                }
            }
        }
        voiceCardEntity.setMarkEdit(false);
        voiceCardEntity.setRecordEdit(false);
    }

    /**
     * Runs on the voice thread and holds the class monitor, so show-state writes from all
     * instances run one after another. The old attachment's details are carried into the new
     * attachment. The callback is told true once the block finishes.
     */
    private void saveShowStateAndNameToDB(String uuid, RecordVoiceCardEntity voiceCardEntity,
        RecordVoiceCardShowState showState, Consumer<Boolean> callback) {
        VoiceThreadManager.getInstance().execute(() -> {
            synchronized (VoiceCardFileManager.class) {
                List<EntityAttach> updateEntityAttachList = new ArrayList<>();
                EntityAttach oldAttach = voiceCardEntity.getShowStateAttach();
                // The old type-23 rows and files for this card are removed before the new file is
                // written.
                deleteCardOnlyOneAttach(uuid, 23);
                voiceCardEntity.setShowStateAttach(
                    saveShowStateFileByVoiceUuid(showState, mNoteUuid, uuid,
                        oldAttach == null ? "" : oldAttach.attachDetails));
                if (voiceCardEntity.getShowStateAttach() != null) {
                    updateEntityAttachList.add(voiceCardEntity.getShowStateAttach());
                }
                EntityAttachManager.getInstance().addNoteAttaches(updateEntityAttachList);
                NotePadLog.info(TAG, mNoteUuid + " save to db size: " + updateEntityAttachList.size());
                if (CollectionUtils.isNotEmpty(updateEntityAttachList)) {
                    mDatabaseStrategy.attachDao().insertAll(updateEntityAttachList);
                    mDatabaseStrategy.noteDao().updateModifiedTimeAndDirty(mNoteUuid);
                }
                if (callback != null) {
                    callback.accept(true);
                }
            }
        });
    }

    /**
     * init all voice entity for fill all attribute
     */
    private void processAllRecordVoiceEntity(String noteUuid) {
        // Second stage of addAllRecordAttach, after every attachment has been routed. An empty map
        // returns before isAddFileFinished is set and before the listener is called.
        if (mRecordFileMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, RecordVoiceCardEntity> entity : mRecordFileMap.entrySet()) {
            String onEntityKey = entity.getKey();
            if (onEntityKey == null) {
                continue;
            }
            RecordVoiceCardEntity onRecordVoiceCardEntity = entity.getValue();
            if (onRecordVoiceCardEntity == null) {
                NotePadLog.error(TAG, "processAllRecordVoiceEntity recordVoiceCardEntity is null!!");
                continue;
            }
            // Every card takes its name details from its first record attachment.
            EntityAttach firstRecordAttach = onRecordVoiceCardEntity.getFirstRecordAttach();
            if (firstRecordAttach != null) {
                VoiceCardUtils.setVoiceCardNameInfo(onRecordVoiceCardEntity,
                    firstRecordAttach.attachDetails);
            }
            // Type 25 cards need nothing beyond what the watch handler already set.
            if (onRecordVoiceCardEntity.getRecordType() == 25) {
                continue;
            }
            if (onRecordVoiceCardEntity.getRecordType() == 19
                || onRecordVoiceCardEntity.getRecordType() == 26) {
                // Import cards use the import fill, type 19 cards the full fill. Both pass false
                // here, where deleteAudioList and saveAndMergeAudioFile pass true.
                if (onRecordVoiceCardEntity.getRecordType() == 26) {
                    onRecordVoiceCardEntity.fillImportVoiceAttribute(noteUuid, false);
                } else {
                    onRecordVoiceCardEntity.fillAllAttribute(noteUuid, false);
                }
                // Without an init consumer no consumer is called for this card, and the loop
                // goes on with the remaining cards.
                if (initConsumer == null) {
                    continue;
                }
                initConsumer.accept(onEntityKey);
                if (initFinishConsumer != null) {
                    initFinishConsumer.accept(onEntityKey);
                }
            }
        }
        // Set after the loop, so the listener fires only once every card has been filled.
        isAddFileFinished = true;
        if (processCompleteListener != null) {
            processCompleteListener.onProcessComplete();
        }
    }

    /**
     * Adds one path per attachment, each resolved inside the note's attach folder. A null sub
     * record is ignored.
     */
    private void setFilePathList(List<EntityAttach> recordAttach,
        VoiceStopSubRecord subRecord) {
        if (subRecord == null) {
            return;
        }
        for (EntityAttach onEntityAttach : recordAttach) {
            File noteParentDir = NotesUtils.getNoteAttachDir(
                CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid);
            File file = new File(noteParentDir, onEntityAttach.fileName);
            subRecord.setPathList(file.getAbsoluteFile());
        }
    }

    /**
     * Attaches the card's marks to a sub record as time tags, reading getVoiceMarkSet. Type-19
     * cards keep only marks in [start, start + duration); for start 60 and duration 30, 75 is kept
     * and 90 and 59 are not. Other types take every mark.
     */
    private void setMarkInfoData(RecordVoiceCardEntity voiceCardEntity,
        VoiceStopSubRecord subRecord) {
        Set<RecordVoiceMarkEntity> voiceMarkSet = voiceCardEntity.getVoiceMarkSet();
        if (voiceMarkSet == null || voiceMarkSet.isEmpty()) {
            NotePadLog.info(TAG, "marl info is null.");
            return;
        }
        long timeStartValue = subRecord.getStartRelativeTime();
        long timeEndValue = timeStartValue + subRecord.getDuration();
        List<RecordVoiceMarkEntity> listMarkEntity = new ArrayList<>(voiceMarkSet);
        for (RecordVoiceMarkEntity markInfo : listMarkEntity) {
            if (markInfo == null) {
                continue;
            }
            String displayName = markInfo.getDisplayName();
            // Mark times are rounded to whole values before both the range test and the tag.
            int absoluteTime = Math.round(markInfo.getAbsoluteTime());
            if (voiceCardEntity.getRecordType() == 19) {
                if (absoluteTime < timeStartValue || absoluteTime >= timeEndValue) {
                    continue;
                }
            }
            // The mark's count becomes the tag index, which syncRenameTags and syncDeleteTags
            // later use to find the mark again.
            int index = markInfo.getCount();
            new VoiceStopSubRecord.VoiceTimeTag(displayName, absoluteTime, subRecord, index)
                .attachToParent(subRecord);
        }
    }

    /**
     * Sync to delete mark data
     *
     * @param recordVoiceCardEntity entity
     * @param deleteTags            tagsIndex
     */
    private void syncDeleteTags(RecordVoiceCardEntity recordVoiceCardEntity,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTags) {
        // Removes the marks whose count equals a deleted tag's index and marks the card as edited.
        // Nothing is written here; syncRenameData saves afterwards.
        if (deleteTags == null || deleteTags.isEmpty()) {
            NotePadLog.info(TAG, "delete tags is empty.");
            return;
        }
        Set<RecordVoiceMarkEntity> markEntitySet = recordVoiceCardEntity.getAllVoiceMarkSet();
        if (markEntitySet == null || markEntitySet.isEmpty()) {
            NotePadLog.info(TAG, "delete tags, get mark fail.");
            return;
        }
        Set<RecordVoiceMarkEntity> newMarkEntitySet = new HashSet<>(markEntitySet);
        List<Integer> countList = deleteTags.stream()
            .map(VoiceStopSubRecord.VoiceTimeTag::getIndex)
            .collect(Collectors.toList());
        // Iterates the original set while removing from the copy, so the loop never changes the
        // set it walks.
        for (RecordVoiceMarkEntity markEntity : markEntitySet) {
            if (countList.contains(markEntity.getCount())) {
                newMarkEntitySet.remove(markEntity);
            }
        }
        recordVoiceCardEntity.setVoiceMarkSet(newMarkEntitySet);
        recordVoiceCardEntity.setMarkEdit(true);
    }

    /**
     * Sync to rename audio
     *
     * @param recordVoiceCardEntity entity
     * @param renameAudioData       recordingList
     */
    private void syncRenameAudios(RecordVoiceCardEntity recordVoiceCardEntity,
        ArrayList<VoiceStopSubRecord> renameAudioData,
        Map<String, String> noteUuidDisplayNameMap) {
        // Renames record attachments in the way each card type stores them, and records every
        // renamed uuid with its new name in the map. dealUpdateRecordAttach later copies those
        // names into the database rows.
        if (renameAudioData == null || renameAudioData.isEmpty()) {
            NotePadLog.info(TAG, "rename audio is empty.");
            return;
        }
        // rename for import
        if (recordVoiceCardEntity.getRecordType() == 26) {
            // Import renames match an attachment whose file name equals the last part of any
            // listed path. Sub records without paths are skipped.
            for (VoiceStopSubRecord onStopSubRecord : renameAudioData) {
                ArrayList<String> pathStringList = onStopSubRecord.getPathStringList();
                if (CollectionUtils.isEmpty(pathStringList)) {
                    continue;
                }
                String displayName = onStopSubRecord.getDisplayName();
                for (EntityAttach onEntityAttach : recordVoiceCardEntity.getRecordList()) {
                    if (onEntityAttach == null || TextUtils.isEmpty(onEntityAttach.fileName)) {
                        continue;
                    }
                    for (String pathString : pathStringList) {
                        if (pathString == null || TextUtils.isEmpty(pathString)) {
                            continue;
                        }
                        File file = new File(pathString);
                        // For example path "/a/b/rec1.m4a" matches fileName "rec1.m4a"; the first
                        // matching path ends the inner scan.
                        if (TextUtils.equals(file.getName(), onEntityAttach.fileName)) {
                            onEntityAttach.displayName = displayName;
                            recordVoiceCardEntity.setRecordEdit(true);
                            recordVoiceCardEntity.setMergedFileName(displayName);
                            noteUuidDisplayNameMap.put(onEntityAttach.uuid, onEntityAttach.displayName);
                            break;
                        }
                    }
                }
            }
        }
        // rename for watch
        if (recordVoiceCardEntity.getRecordType() == 25) {
            for (VoiceStopSubRecord onChooseRecord : renameAudioData) {
                String path = onChooseRecord.getPath();
                String displayName = onChooseRecord.getDisplayName();
                for (EntityAttach onEntityAttach : recordVoiceCardEntity.getRecordList()) {
                    // Watch renames use a containment test, and the first attachment in list order
                    // whose file name occurs in the path takes the name.
                    if (path.contains(onEntityAttach.fileName)) {
                        onEntityAttach.displayName = displayName;
                        recordVoiceCardEntity.setRecordEdit(true);
                        updateWatchMergedName(recordVoiceCardEntity, onEntityAttach.attachType, displayName);
                        noteUuidDisplayNameMap.put(onEntityAttach.uuid, onEntityAttach.displayName);
                        break;
                    }
                }
            }
        }
        // rename for record
        if (recordVoiceCardEntity.getRecordType() == 19) {
            List<RecordSplitMergedFileInfo> splitMergedFileInfoList =
                recordVoiceCardEntity.getRecordSplitMergedFileInfoList();
            List<EntityAttach> recordList = recordVoiceCardEntity.getRecordList();
            for (VoiceStopSubRecord onChooseRecord : renameAudioData) {
                String path = onChooseRecord.getPath();
                String displayName = onChooseRecord.getDisplayName();
                // Type 19 renames find the split segment whose merged path equals the given path.
                // An entry with no match changes nothing and doesn't set the edit flag.
                Optional<RecordSplitMergedFileInfo> findTargetOptional = splitMergedFileInfoList.stream()
                    .filter(onInfo -> onInfo.getMergedFilePath().equals(path))
                    .findAny();
                if (findTargetOptional.isPresent()) {
                    RecordSplitMergedFileInfo findTarget = findTargetOptional.get();
                    findTarget.setDisplayName(displayName);
                    // Every attachment of the segment is renamed, together with the card's
                    // record-list entries of the same uuid, so both lists carry the new name
                    // whether or not they share objects.
                    for (EntityAttach onEntityAttach : findTarget.getRecordList()) {
                        for (EntityAttach onRecordAttach : recordList) {
                            if (onRecordAttach == null) {
                                continue;
                            }
                            if (onRecordAttach.uuid.equals(onEntityAttach.uuid)) {
                                onRecordAttach.displayName = displayName;
                            }
                        }
                        onEntityAttach.displayName = displayName;
                        noteUuidDisplayNameMap.put(onEntityAttach.uuid, onEntityAttach.displayName);
                    }
                    recordVoiceCardEntity.setRecordEdit(true);
                }
            }
        }
    }

    /**
     * Sync to rename tag
     *
     * @param recordVoiceCardEntity entity
     * @param renameTags            renameTags
     */
    private void syncRenameTags(RecordVoiceCardEntity recordVoiceCardEntity,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> renameTags) {
        // Finds the first mark whose count equals the tag index and renames it. Tags with no
        // matching mark are skipped, and the card is marked edited for saveMarkAndNameToDB.
        if (renameTags == null || renameTags.isEmpty()) {
            NotePadLog.info(TAG, "rename tags is empty.");
            return;
        }
        Set<RecordVoiceMarkEntity> markEntitySet = recordVoiceCardEntity.getAllVoiceMarkSet();
        if (markEntitySet == null || markEntitySet.isEmpty()) {
            NotePadLog.info(TAG, "rename tags, get mark fail.");
            return;
        }
        // The copy is shallow, so setDisplayName also changes the mark object held in the card's
        // original set.
        Set<RecordVoiceMarkEntity> newMarkEntitySet = new HashSet<>(markEntitySet);
        for (VoiceStopSubRecord.VoiceTimeTag voiceTimeTag : renameTags) {
            int mark = voiceTimeTag.getIndex();
            String newDisplayName = voiceTimeTag.getName();
            Optional<RecordVoiceMarkEntity> optional = newMarkEntitySet.stream()
                .filter(entity -> entity.getCount() == mark)
                .findFirst();
            if (!optional.isPresent()) {
                continue;
            }
            RecordVoiceMarkEntity markEntity = optional.get();
            markEntity.setDisplayName(newDisplayName);
        }
        recordVoiceCardEntity.setVoiceMarkSet(newMarkEntitySet);
        recordVoiceCardEntity.setMarkEdit(true);
    }

    /**
     * Only an attachment of type 25 renames the card's merged file; other attachment types keep
     * the old merged name.
     */
    private void updateWatchMergedName(RecordVoiceCardEntity recordVoiceCardEntity,
        int attachType, String displayName) {
        if (attachType == 25) {
            recordVoiceCardEntity.setMergedFileName(displayName);
        }
    }

    /**
     * add record attach
     *
     * @param noteUuid          noteUuid
     * @param voiceEntityAttach entityAttach
     */
    public void addAllRecordAttach(String noteUuid, List<EntityAttach> voiceEntityAttach) {
        // Validation runs before the rebuild. An empty note uuid keeps the previous note, and an
        // empty list leaves the map and isAddFileFinished untouched. Otherwise the map is cleared
        // synchronously, so getters called before the background pass ends see a partial map.
        NotePadLog.info(TAG, "add record attach: " + noteUuid);
        // Stored before validation, so getRecordAttachList can use it even when the early returns
        // below are taken.
        mVoiceEntityAttachList = new ArrayList<>(voiceEntityAttach);
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.warn(TAG, "no need add: " + noteUuid);
            return;
        }
        mNoteUuid = noteUuid;
        if (CollectionUtils.isEmpty(voiceEntityAttach)) {
            NotePadLog.warn(TAG, "no need add: " + noteUuid);
            return;
        }
        mRecordFileMap.clear();
        isAddFileFinished = false;
        // The folder is resolved once on the caller's thread and shared by every addRecordAttach
        // call.
        File noteParentDir = NotesUtils.getNoteAttachDir(
            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()),
            mNoteUuid);
        VoiceThreadManager.getInstance().execute(() -> {
            // The background pass works on its own copy, so later changes to the caller's list
            // don't affect it.
            List<EntityAttach> entityAttachList = new ArrayList<>(voiceEntityAttach);
            for (EntityAttach entityAttach : entityAttachList) {
                if (entityAttach == null) {
                    continue;
                }
                addRecordAttach(noteUuid, noteParentDir, entityAttach);
                NotePadLog.info(TAG, "addAllRecordAttach attach.attachGroup" + entityAttach.attachGroup);
            }
            NotePadLog.info(TAG, "processAllRecordVoiceEntity start");
            processAllRecordVoiceEntity(noteUuid);
            NotePadLog.info(TAG, "backupData start");
            // The backup is taken after processing, from the freshly built map, so it matches what
            // was just loaded.
            backupData(noteUuid);
            NotePadLog.info(TAG, "addAllRecordAttach end");
        });
    }

    public void addNoteVoiceUuid(String noteUuid, String newVoiceUuid,
        Consumer<RecordVoiceCardEntity> callback) {
        // Ignored for any note other than the current one.
        if (!noteUuid.equals(mNoteUuid)) {
            return;
        }
        RecordSplitMergedFileInfo tempSplitMergedFileInfo = new RecordSplitMergedFileInfo();
        // An unknown uuid creates a type-19 card with an empty segment list and a pending segment
        // with group 1 and its default name. A default show state is saved, and the card gets the
        // next free name index.
        if (!mRecordFileMap.containsKey(newVoiceUuid)) {
            NotePadLog.info(TAG,
                "addNoteVoiceUuid: new map voiceUuid:" + newVoiceUuid);
            RecordVoiceCardEntity recordVoiceCardEntity = new RecordVoiceCardEntity(noteUuid);
            recordVoiceCardEntity.setVoiceUuid(newVoiceUuid);
            recordVoiceCardEntity.setRecordType(19);
            recordVoiceCardEntity.setRecordSplitMergedFileInfoList(new ArrayList<>());
            tempSplitMergedFileInfo.setDisplayName(VoiceCardUtils.getDefaultAudioName(1));
            tempSplitMergedFileInfo.setGroupIndex(1);
            recordVoiceCardEntity.setTempRecordSplitMergedFileInfo(tempSplitMergedFileInfo);
            mRecordFileMap.put(newVoiceUuid, recordVoiceCardEntity);
            firstCreateVoiceCardShowState(newVoiceUuid);
            // The new card is already in the map when the maximum is taken. For example, other
            // cards with indexes 1 and 3 lead to index 4.
            int cardNameIndex = getMaxVoiceNameIndex() + 1;
            recordVoiceCardEntity.setVoiceCardNameIndex(cardNameIndex);
            recordVoiceCardEntity.setVoiceCardName(VoiceCardUtils.getDefaultVoiceCardName(cardNameIndex));
            if (callback != null) {
                callback.accept(recordVoiceCardEntity);
            }
        } else {
            RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(newVoiceUuid);
            if (recordVoiceCardEntity == null) {
                return;
            }
            // For a known card, the pending segment takes the last saved segment's group index
            // plus one, or 1 when there are none. For example, a last group of 3 gives pending
            // group 4 with its default name.
            int groupIndex = 0;
            List<RecordSplitMergedFileInfo> splitMergedFileInfoList =
                recordVoiceCardEntity.getRecordSplitMergedFileInfoList();
            if (splitMergedFileInfoList != null
                && !splitMergedFileInfoList.isEmpty()) {
                RecordSplitMergedFileInfo lastSplitMergedFileInfo =
                    splitMergedFileInfoList.get(splitMergedFileInfoList.size() - 1);
                if (lastSplitMergedFileInfo != null) {
                    groupIndex = lastSplitMergedFileInfo.getGroupIndex();
                }
            }
            groupIndex += 1;
            tempSplitMergedFileInfo.setDisplayName(VoiceCardUtils.getDefaultAudioName(groupIndex));
            tempSplitMergedFileInfo.setGroupIndex(groupIndex);
            recordVoiceCardEntity.setTempRecordSplitMergedFileInfo(tempSplitMergedFileInfo);
        }
    }

    public void addOneVoiceUuid(String uuid, RecordVoiceCardEntity recordVoiceCardEntity) {
        // Stores or replaces the card as given, without routing attachments or filling attributes.
        mRecordFileMap.put(uuid, recordVoiceCardEntity);
    }

    /**
     * backup current data
     *
     * @param noteUuid noteUuid
     */
    public void backupData(String noteUuid) {
        // Holds backupLock for the whole backup. The folder is cleared first and left empty when
        // there are no cards. Each attachment file is copied from the note folder to the same name
        // in the recovery folder, then the card list is written as JSON.
        NotePadLog.info(TAG, "backupData");
        long startTime = System.currentTimeMillis();
        try {
            backupLock.lock();
            clearBackupData(noteUuid);
            if (mRecordFileMap.isEmpty()) {
                return;
            }
            List<RecordVoiceCardEntity> oldFileMap =
                new ArrayList<>(mRecordFileMap.values());
            List<EntityAttach> oldAttaches = getEntityAttaches(oldFileMap);
            // start backup, directly overwrite old attach
            for (EntityAttach attach : oldAttaches) {
                if (attach == null || attach.fileName == null) {
                    continue;
                }
                // Copies overwrite any file of the same name, and attachments without a file name
                // are skipped.
                FileUtils2.copyFile(new File(
                        NotesUtils.getNoteAttachDir(
                            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                            + File.separator + attach.fileName),
                    new File(
                        NotesUtils.getRecoveryBackupDir(
                            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                            + File.separator + attach.fileName));
            }
            // Serializes the card objects themselves; recoveryData parses this back into a card
            // list.
            String entityJson = JsonUtils2.toJson2(oldFileMap);
            try {
                FileUtils2.writeToFile(entityJson, new File(
                        NotesUtils.getRecoveryBackupDir(
                            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                            + File.separator + FILE_NAME)
                    .getCanonicalFile());
            } catch (IOException ioException) {
                // A failed JSON write is only logged, leaving a backup that holds files but no
                // card list.
                NotePadLog.warn(TAG, "backupData error");
            }
        } finally {
            backupLock.unlock();
            long timeConsuming = System.currentTimeMillis() - startTime;
            NotePadLog.warn(TAG, "backupData cost " + timeConsuming + " ms.");
        }

    }

    /**
     * clear redundant data
     */
    public void clearRedundantData(List<String> allUuids) {
        // null means nothing to compare, so nothing is deleted.
        if (allUuids == null) {
            return;
        }
        List<String> allCacheUuids = new ArrayList<>(mRecordFileMap.keySet());
        // An empty list marks every cached card as redundant.
        if (allUuids.isEmpty()) {
            clearRedundantVoices(allCacheUuids);
            return;
        }
        // get all redundant voice uuid
        List<String> redundantVoices = allCacheUuids.stream()
            .filter(cacheUuid -> !allUuids.contains(cacheUuid))
            .collect(Collectors.toList());
        clearRedundantVoices(redundantVoices);
    }

    public void confirmOrReplaceTabJson(int tabKey, String voiceUuid, String json,
        Consumer<Boolean> callback) {
        // An empty activity id is always passed, and a null callback becomes a no-op. A missing
        // uuid or JSON reports false without saving. A card missing from the map is passed on as
        // null.
        String fromActivityId = "";
        Consumer<Boolean> onConsumer = (finalCallback) -> {};
        if (null != callback) {
            onConsumer = callback;
        }
        if (!TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(json)) {
            RecordVoiceCardEntity cardEntity = mRecordFileMap.get(voiceUuid);
            VoiceCardUtils.saveVoiceTabJson(tabKey, mNoteUuid, voiceUuid, cardEntity,
                json, fromActivityId, onConsumer);
        } else {
            onConsumer.accept(false);
        }
    }

    String createNewWaveEntityAttachDetail(String voiceUuid, boolean fromWatch) {
        // Returns an empty string when the card is missing. Otherwise it builds the details from
        // the card's name, name index and name type, with source 2 for watch recordings and -1
        // otherwise.
        NotePadLog.info(TAG, "createNewWaveEntityAttachDetail called, voiceUuid:" + voiceUuid);
        RecordVoiceCardEntity recordVoiceCardEntity = getVoiceCardEntity(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "createNewWaveEntityAttachDetail voiceCardEntity is null");
            return "";
        }
        int voiceNameIndex = recordVoiceCardEntity.getVoiceNameIndex();
        String onRecordName = recordVoiceCardEntity.getVoiceCardName();
        String nameType = recordVoiceCardEntity.getCardNameType();
        // 2 is watch
        return VoiceCardUtils.createNewWaveEntityAttachDetail(onRecordName, voiceNameIndex,
            fromWatch ? 2 : -1, nameType);
    }

    /**
     * Delete recording file list
     *
     * @param uuid              recoding file uuid
     * @param deleteAudioRecord delete list
     */
    public void deleteAudioList(String uuid, List<VoiceStopSubRecord> deleteAudioRecord) {
        // Order matters: marks are pruned first, while segment times still refer to the full
        // recording. Then the record attachments go, and the card's derived data is rebuilt. The
        // mark save and the row deletion both finish later on the voice thread.
        if (!mRecordFileMap.containsKey(uuid)) {
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(uuid);
        if (recordVoiceCardEntity == null) {
            return;
        }
        deleteAudioMarkList(recordVoiceCardEntity, deleteAudioRecord);
        deleteAudioRecordList(recordVoiceCardEntity, deleteAudioRecord);
        recordVoiceCardEntity.fillAllAttribute(mNoteUuid, true);
    }

    /**
     * delete one Screenshot
     *
     * @param voiceUuid   voiceUuid
     * @param imgId imgId
     */
    public void deleteScreenshot(String voiceUuid, String imgId) {
        // The screenshot is found by attachment uuid equal to imgId. Missing input, card, list,
        // attachment or unparsable info JSON return before anything changes.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(imgId) || mDatabaseStrategy == null) {
            return;
        }
        RecordVoiceCardEntity cardEntity = mRecordFileMap.get(voiceUuid);
        if (cardEntity == null) {
            return;
        }
        Collection<EntityAttach> screenshotAttaches = cardEntity.getScreenshotAttach();
        if (screenshotAttaches == null) {
            return;
        }
        EntityAttach deleteAttach = screenshotAttaches.stream()
            .filter(attach -> imgId.equals(attach.uuid))
            .findFirst()
            .orElse(null);
        if (deleteAttach == null) {
            return;
        }
        List<EntityAttach> leftAttaches = screenshotAttaches.stream()
            .filter(attach -> !imgId.equals(attach.uuid))
            .collect(Collectors.toList());
        //begin to delete
        String screenshotInfoJson = cardEntity.getScreenshotJson();
        JsonArray jsonAllInfoArray = JsonUtils2.parseJsonArray(screenshotInfoJson);
        if (jsonAllInfoArray == null) {
            return;
        }
        JsonArray jsonInfoArray = new JsonArray();
        // Non-object entries and the entry for imgId are dropped. For example [{imgId:a},
        // {imgId:b}] with imgId b becomes [{imgId:a}].
        for (JsonElement infoElement : jsonAllInfoArray) {
            if (!infoElement.isJsonObject()) {
                continue;
            }
            JsonObject infoObject = infoElement.getAsJsonObject();
            String infoImgId = JsonUtils2.getString(infoObject, "imgId");
            if (imgId.equals(infoImgId)) {
                continue;
            }
            jsonInfoArray.add(infoObject);
        }
        String newScreenshotJson = JsonUtils2.toJson2(jsonInfoArray);
        NotePadLog.info(TAG, "deleteScreenshot before: " + screenshotInfoJson
            + " after: " + newScreenshotJson);
        // The card is updated on the caller's thread before the row and file are deleted. The rest
        // runs in the background, where saveScreenshotInfoJson replaces the info attachment.
        cardEntity.setScreenshotJson(newScreenshotJson);
        cardEntity.setScreenshotAttach(leftAttaches);
        // delete the db record and the file, then save the new screenshot info
        File parentFile = NotesUtils.getNoteAttachDir(
            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid);
        final File targetFile = new File(parentFile, deleteAttach.fileName);
        VoiceThreadManager.getInstance().execute(() -> {
            try {
                // A failed row delete is logged, and the file is still deleted and the new info
                // still saved.
                mDatabaseStrategy.attachDao().delete(deleteAttach);
            } catch (Exception e) {
                NotePadLog.warnWithThrowable(TAG, "deleteScreenshot: delete db fail:", e);
            }
            FileUtils2.deleteFile(targetFile, true);
            saveScreenshotInfoJson(voiceUuid, newScreenshotJson);
        });
    }

    /**
     * delete One Recording file
     *
     * @param uuid recoding file uuid
     */
    public void deleteTempRecordingSubRecord(String uuid) {
        // Drops the pending segment; saveAndMergeAudioFile then returns without saving a new
        // recording.
        if (!mRecordFileMap.containsKey(uuid)) {
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(uuid);
        if (recordVoiceCardEntity == null) {
            return;
        }
        recordVoiceCardEntity.setTempRecordSplitMergedFileInfo(null);
    }

    public String getAISummaryContent(String voiceUuid) {
        // The empty string is returned only for a missing uuid or card; otherwise the card's
        // stored JSON is returned unchanged.
        String onAiSummaryJson = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return onAiSummaryJson;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return onAiSummaryJson;
        }
        return recordVoiceCard.getAiSummaryJson();
    }

    public String getAsrMap(String voiceUuid) {
        // Serializes the card's ASR data to JSON on every call; the empty string stands for a
        // missing uuid, card or data.
        String asrMapJson = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return asrMapJson;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return asrMapJson;
        }
        RecordJsAsrMapData recordJsAsrMapData = recordVoiceCard.getAsrMapData();
        if (recordJsAsrMapData == null) {
            NotePadLog.error(TAG, "asrMapData asrMapJson:  is null");
            return asrMapJson;
        }
        NotePadLog.error(TAG, "getAsrMap asrMapJson:voiceUuid : " + voiceUuid);
        return JsonUtils2.toJson2(recordJsAsrMapData);
    }

    public RecordJsAsrMapData getAsrMapData(String voiceUuid) {
        // Returns the card's ASR object rather than JSON; null for a missing uuid or card.
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return null;
        }
        return recordVoiceCard.getAsrMapData();
    }

    /**
     * Get the PlayList file of recorder
     *
     * @param uuid recording uuid
     * @return play file list
     */
    public List<String> getAudioPlayFileList(String uuid) {
        // Empty list for a blank uuid or an unknown card; otherwise the card builds the list.
        NotePadLog.info(TAG, "get audio play file list: " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return new ArrayList<>();
        }
        RecordVoiceCardEntity voiceEntity = mRecordFileMap.get(uuid);
        if (voiceEntity == null) {
            NotePadLog.error(TAG, "get audio play file list fail: " + uuid);
            return new ArrayList<>();
        }
        return voiceEntity.getAudioPlayFileList();
    }

    public SpeakerInfo getChangeSelectSpeaker(String voiceUuid) {
        // null unless the card holds a selected-speaker change.
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "getChangeSelectSpeaker recordVoiceCard:  is null");
            return null;
        }
        SpeakerInfo speakerInfo = recordVoiceCard.getChangeSelectSpeakerInfo();
        if (speakerInfo == null) {
            NotePadLog.error(TAG, "getChangeSelectSpeaker speakerInfo:  is null");
            return null;
        }
        NotePadLog.error(TAG, "getChangeSelectSpeaker speakerInfo:voiceUuid : " + voiceUuid);
        return speakerInfo;
    }

    public String getChapterOverViewContent(String voiceUuid) {
        // Same lookup as the summary getter, for the chapter-overview JSON.
        String chapterOverViewJson = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return chapterOverViewJson;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return chapterOverViewJson;
        }
        return recordVoiceCard.getChapterOverviewJson();
    }

    public String getCoherenceContent(String voiceUuid) {
        // Same lookup for the coherence JSON.
        String onCoherenceJson = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return onCoherenceJson;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return onCoherenceJson;
        }
        return recordVoiceCard.getCoherenceJson();
    }

    /**
     * Get mark list
     *
     * @param mergedFileUuid mark fileName
     * @return mark data
     */
    public List<RecordVoiceMarkEntity> getMarkInfo(String mergedFileUuid) {
        // Reads getVoiceMarkSet, while getRecordingMarkInfo reads getAllVoiceMarkSet; both return
        // a new list.
        NotePadLog.info(TAG, "get mark info: " + mergedFileUuid);
        if (TextUtils.isEmpty(mergedFileUuid)) {
            return new ArrayList<>();
        }
        RecordVoiceCardEntity recordEntity = mRecordFileMap.get(mergedFileUuid);
        if (recordEntity != null) {
            Set<RecordVoiceMarkEntity> allMarksSet = recordEntity.getVoiceMarkSet();
            return new ArrayList<>(allMarksSet);
        }
        return new ArrayList<>();
    }

    public int getMaxVoiceNameIndex() {
        // 0 when there are no cards. Otherwise the largest name index, so indexes 2, 5 and 1 give
        // 5.
        if (CollectionUtils.isMapEmpty(mRecordFileMap)) {
            return 0;
        }
        return mRecordFileMap.values().stream()
            .filter(Objects::nonNull)
            .map(entity -> entity.getVoiceNameIndex())
            .mapToInt(number -> number)
            .max()
            .orElse(0);
    }

    /**
     * Get merge file display name
     *
     * @param voiceUuid recoding file uuid
     */
    public String getMergedRecordDisplayName(String voiceUuid) {
        // The empty string stands for a blank uuid or an unknown card.
        NotePadLog.info(TAG, "get display name: " + voiceUuid);
        if (TextUtils.isEmpty(voiceUuid)) {
            return "";
        }
        RecordVoiceCardEntity cardEntity = mRecordFileMap.get(voiceUuid);
        if (cardEntity == null) {
            NotePadLog.error(TAG, "get merge file name fail: " + voiceUuid);
            return "";
        }
        return cardEntity.getMergedFileName();
    }

    /**
     * Get merged voice file path
     *
     * @param voiceUuid recoding file uuid
     * @return path
     */
    public String getMergedRecordFilePath(String voiceUuid) {
        // The empty string stands for a blank uuid or an unknown card; otherwise the path stored
        // by the record handlers or the card itself is returned.
        NotePadLog.info(TAG, "get file path: " + voiceUuid);
        if (TextUtils.isEmpty(voiceUuid)) {
            return "";
        }
        RecordVoiceCardEntity entity = mRecordFileMap.get(voiceUuid);
        if (entity == null) {
            NotePadLog.error(TAG, "get merge file fail: " + voiceUuid);
            return "";
        }
        return entity.getMergedFilePath();
    }

    public String getMindMapContent(String voiceUuid) {
        // The mind-map JSON comes from the attachment details stored by addRecordAttach.
        String onMindMapJson = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return onMindMapJson;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return onMindMapJson;
        }
        return recordVoiceCard.getMindMapJson();
    }

    public EntityAttach getMindMapImageAttach(String voiceUuid) {
        // null for a blank uuid, an unknown card or a card without a mind-map image.
        EntityAttach mindMapImageAttach = null;
        if (TextUtils.isEmpty(voiceUuid)) {
            return mindMapImageAttach;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return mindMapImageAttach;
        }
        return recordVoiceCard.getMindMapImageAttach();
    }

    public String getMindMapImageUri(String voiceUuid) {
        // The image's content URI, or empty. getTextTags uses a non-empty result to offer the
        // mind-map tab.
        String imageUri = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return imageUri;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return imageUri;
        }
        EntityAttach imageAttach = recordVoiceCard.getMindMapImageAttach();
        if (imageAttach != null) {
            imageUri = imageAttach.contentUri;
        }
        return imageUri;
    }

    public String getNoteUuid() {
        return mNoteUuid;
    }

    public RecordJsAsrMapData getTorveNixMapData(String voiceUuid) {
        // Parses the TorveNix attachment on first use and caches the result on the card. Later
        // calls return the cached data, and a null parse result leads to another parse next time.
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity voiceCardEntity = mRecordFileMap.get(voiceUuid);
        if (voiceCardEntity == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return null;
        }
        RecordJsAsrMapData offlineMapData = voiceCardEntity.getTorveNixMapData();
        if (offlineMapData != null) {
            return offlineMapData;
        }
        EntityAttach entityAttach = voiceCardEntity.getTorveNixAttach();
        if (entityAttach == null) {
            return null;
        }
        RecordJsAsrMapData result = VoiceCardUtils.handleAsrMapInfoOneItem(
            NotesUtils.getNoteAttachDir(CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), mNoteUuid),
            entityAttach);
        voiceCardEntity.setTorveNixMapData(result);
        return result;
    }

    public boolean getOpenCtsStatus(String voiceUuid) {
        // Whether the default cts function is turned on
        boolean isOpenCtsDefault = SettingsUtils.isAsrOpenCtsDefault();
        if (voiceUuid == null) {
            // If voiceUuid is null, return the default cts status
            return isOpenCtsDefault;
        }
        if (isOpenCtsDefault) {
            // If the default cts function is on
            // Get the RecordVoiceCardShowState object corresponding to voiceUuid
            RecordVoiceCardShowState stateData = getVoiceCardShowState(voiceUuid);
            if (stateData == null) {
                // If the RecordVoiceCardShowState object does not exist, create one
                stateData = VoiceCardUtils.generateDefaultShowState();
            }
            // Create a deep copy of the RecordVoiceCardShowState object
            stateData = stateData.deepClone();
            // Set the cts function of the RecordVoiceCardShowState object to be on
            stateData.setOpenCts(true);
            // Save the RecordVoiceCardShowState object
            saveShowState(voiceUuid, stateData);
            return true;
        } else {
            // If the default cts function is not on
            // Get the RecordVoiceCardShowState object corresponding to voiceUuid
            RecordVoiceCardShowState stateData = getVoiceCardShowState(voiceUuid);
            if (stateData == null) {
                // If the RecordVoiceCardShowState object does not exist, return false
                // and save the default RecordVoiceCardShowState object
                saveShowState(voiceUuid, VoiceCardUtils.generateDefaultShowState());
                return false;
            }
            // Return the cts function status of the RecordVoiceCardShowState object
            return stateData.isOpenCts();
        }
    }

    public List<VoiceSegStartEndTime> getOriginalSegStartEndTime(String noteUuid) {
        // A copy of the recorded times, or an empty list for another note.
        if (noteUuid == null || !noteUuid.equals(mNoteUuid)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(originalVoiceSegStartEndTime);
    }

    /**
     * Get recording file list, without mark and asr files
     *
     * @param recordFileUuid recoding file uuid
     * @return File list
     */
    public List<EntityAttach> getRecordAttachList(String recordFileUuid) {
        // Returns the card's own list when it has record attachments. Otherwise it scans the list
        // kept by addAllRecordAttach for record files whose group contains the uuid, so "v1"
        // matches "v1_2". It returns null when there is nothing to scan.
        RecordVoiceCardEntity entity = getVoiceCardEntity(recordFileUuid);
        if (entity != null && CollectionUtils.isNotEmpty(entity.getRecordList())) {
            return entity.getRecordList();
        }
        if (CollectionUtils.isEmpty(mVoiceEntityAttachList)) {
            return null;
        }
        List<EntityAttach> itemVoiceEntityAttachList = new ArrayList<>();
        for (EntityAttach voiceEntityAttach : mVoiceEntityAttachList) {
            if (null == voiceEntityAttach
                || TextUtils.isEmpty(voiceEntityAttach.attachGroup)) {
                continue;
            }
            if ((NoteWebViewManager.isWatchVoiceFile(voiceEntityAttach)
                || NoteWebViewManager.isMeetingRecordVoiceFile(voiceEntityAttach)
                || NoteWebViewManager.isImportRecordVoiceFile(voiceEntityAttach))
                && voiceEntityAttach.attachGroup.contains(recordFileUuid)) {
                itemVoiceEntityAttachList.add(voiceEntityAttach);
            }
        }
        return itemVoiceEntityAttachList;
    }

    /**
     * Get recording mark list
     *
     * @param mergedFileUuid mark fileName
     * @return mark data
     */
    public List<RecordVoiceMarkEntity> getRecordingMarkInfo(String mergedFileUuid) {
        NotePadLog.info(TAG, "get recording mark info: " + mergedFileUuid);
        if (TextUtils.isEmpty(mergedFileUuid)) {
            return new ArrayList<>();
        }
        RecordVoiceCardEntity recordEntity = mRecordFileMap.get(mergedFileUuid);
        if (recordEntity != null) {
            Set<RecordVoiceMarkEntity> allMarksSet = recordEntity.getAllVoiceMarkSet();
            return new ArrayList<>(allMarksSet);
        }
        return new ArrayList<>();
    }

    /**
     * get target voice card screenshot attach list
     *
     * @param voiceUuid voiceUuid
     * @return target screenshot attach list
     */
    public List<EntityAttach> getScreenshotAttaches(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid)) {
            // The empty-list constant can't be changed, so callers must not add to the result. For
            // a real card the card's own list is returned.
            return Collections.EMPTY_LIST;
        }
        RecordVoiceCardEntity entity = mRecordFileMap.get(voiceUuid);
        if (entity == null) {
            return Collections.EMPTY_LIST;
        }
        return entity.getScreenshotAttach();
    }

    /**
     * get target screenshot file
     *
     * @param voiceUuid voiceUuid
     * @param imgId     imgId
     * @return target screenshot file
     */
    public File getScreenshotFile(String voiceUuid, String imgId) {
        // Resolves the screenshot whose attachment uuid equals imgId inside the note's attach
        // folder; null when no attachment matches.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(imgId)) {
            return null;
        }
        List<EntityAttach> attaches = getScreenshotAttaches(voiceUuid);
        for (EntityAttach attach : attaches) {
            if (imgId.equals(attach.uuid)) {
                File screenshotInfoFile = NotesUtils.getNoteAttachDir(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()),
                    mNoteUuid);
                return new File(screenshotInfoFile, attach.fileName);
            }
        }
        return null;
    }

    /**
     * get target voice card screenshot info attach
     *
     * @param voiceUuid voiceUuid
     * @return target screenshot info attach
     */
    public EntityAttach getScreenshotInfoAttache(String voiceUuid) {
        // null for a blank uuid, an unknown card or a card without a screenshot-info attachment.
        if (TextUtils.isEmpty(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity entity = mRecordFileMap.get(voiceUuid);
        if (entity == null) {
            return null;
        }
        return entity.getScreenshotInfoAttach();
    }

    /**
     * get target voice card screenshot info json
     *
     * @param voiceUuid voiceUuid
     * @return target screenshot info json
     */
    public String getScreenshotInfoJson(String voiceUuid) {
        // Returns the card's screenshot JSON after making each entry's imgUrl match the content
        // URI of the attachment with the same uuid. It is saved again only when something was
        // rewritten. Blank input, missing data or no attachments give "".
        if (TextUtils.isEmpty(voiceUuid)) {
            return "";
        }
        RecordVoiceCardEntity entity = mRecordFileMap.get(voiceUuid);
        if (entity == null) {
            NotePadLog.error(TAG, "getScreenshotInfoJson RecordVoiceCardEntity null ");
            return "";
        }
        String screenshotInfo = entity.getScreenshotJson();
        if (TextUtils.isEmpty(screenshotInfo)) {
            NotePadLog.error(TAG, "getScreenshotInfoJson screenshotInfo null");
            return "";
        }
        JsonArray screenshotJson = JsonUtils2.parseJsonArray(screenshotInfo);
        if (screenshotJson == null || screenshotJson.size() == 0) {
            NotePadLog.error(TAG, "getScreenshotInfoJson screenshotJson null");
            return "";
        }
        NotePadLog.info(TAG, "getScreenshotInfoJson before " + screenshotInfo);
        List<EntityAttach> attaches = getScreenshotAttaches(voiceUuid);
        if (attaches == null || attaches.isEmpty()) {
            NotePadLog.error(TAG, "getScreenshotInfoJson imgList null");
            return "";
        }
        //check and update
        boolean needFresh = false;
        for (JsonElement screenshotObject : screenshotJson) {
            if (!screenshotObject.isJsonObject()) {
                continue;
            }
            JsonObject infoObject = screenshotObject.getAsJsonObject();
            String imgId = JsonUtils2.getString(infoObject, "imgId");
            String imgUri = JsonUtils2.getString(infoObject, "imgUrl");
            // For example entry {imgId: a, imgUrl: old} with attachment a at "new" is rewritten to
            // "new" and needFresh becomes true. Entries with no matching attachment are left
            // unchanged.
            boolean isContainsUriName = attaches.stream()
                .filter(attach -> imgId.equals(attach.uuid))
                .anyMatch(attach -> imgUri.equals(attach.contentUri));
            if (isContainsUriName) {
                continue;
            }
            for (EntityAttach attach : attaches) {
                if (imgId.equals(attach.uuid)) {
                    infoObject.addProperty("imgUrl", attach.contentUri);
                    needFresh = true;
                    break;
                }
            }
        }
        String newScreenshotJson = JsonUtils2.toJson2(screenshotJson);
        NotePadLog.info(TAG, "getScreenshotInfoJson needUpdate " + needFresh
            + " newJson " + newScreenshotJson);
        if (needFresh) {
            entity.setScreenshotJson(newScreenshotJson);
            saveScreenshotInfoJson(voiceUuid, newScreenshotJson);
        }
        if (TextUtils.isEmpty(newScreenshotJson)) {
            return "";
        }
        return newScreenshotJson;
    }

    /**
     * get card time for different voice type
     *
     * @param uuid         recoding file uuid
     * @return sectionTime
     */
    public List<Integer> getSectionRecordTime(String uuid) {
        // Type 25 returns group durations, type 19 returns segment durations in list order once
        // the card is initialized, and type 26 returns group durations once initialized. Anything
        // else, including an unknown card, gives an empty list.
        RecordVoiceCardEntity entity = mRecordFileMap.get(uuid);
        if (entity == null) {
            NotePadLog.warn(TAG, "get time fail, entity is null.");
            return new ArrayList<>();
        }
        if (entity.getRecordType() == 25) {
            return new ArrayList<>(entity.getRecordTimeMap().values());
        }
        if (entity.getRecordType() == 19 &&
            entity.isInitSuccess()) {
            return entity.getRecordSplitMergedFileInfoList().stream()
                .map(recordSplitMergedFileInfo -> (int) recordSplitMergedFileInfo.getDuration())
                .collect(Collectors.toList());
        }
        if (entity.getRecordType() == 26 &&
            entity.isInitSuccess()) {
            return new ArrayList<>(entity.getRecordTimeMap().values());
        }
        return new ArrayList<>();
    }

    public int getSegmentNumberForCurrentUuid(String voiceUuid) {
        // 0 for an unknown card; otherwise the number of saved segments.
        Map<String, RecordVoiceCardEntity> voiceCardEntityMap = getVoiceMap();
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardEntityMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            return 0;
        }
        List<RecordSplitMergedFileInfo> splitMergedFileInfoList =
            recordVoiceCardEntity.getRecordSplitMergedFileInfoList();
        return splitMergedFileInfoList.size();
    }

    /**
     * Get the sub record list of a voice card
     *
     * @param mergedFileUuid recoding file uuid
     */
    public List<VoiceStopSubRecord> getSubRecordList(String mergedFileUuid) {
        // Builds the sub records shown for a card. Types 25 and 26 give one sub record spanning
        // the whole card, with start 0, the total time and group 1. Type 25 lists only the merged
        // path and type 26 lists each record file. Type 19 gives one sub record per segment with
        // its own times, files and in-range marks.
        NotePadLog.info(TAG, "get sub record:" + mergedFileUuid);
        if (TextUtils.isEmpty(mergedFileUuid)) {
            return new ArrayList<>();
        }
        RecordVoiceCardEntity onRecordEntity = mRecordFileMap.get(mergedFileUuid);
        if (onRecordEntity == null) {
            NotePadLog.error(TAG, "voice entity not exist.");
            return new ArrayList<>();
        }
        if (onRecordEntity.getRecordType() == 25) {
            VoiceStopSubRecord watchSubRecord = new VoiceStopSubRecord(
                onRecordEntity.getMergedFilePath(),
                onRecordEntity.getMergedFileName(),
                0, 0, getCurrentTotalTime(onRecordEntity), 1);
            setFilePathList(onRecordEntity.getMergedFilePath(), watchSubRecord);
            setMarkInfoData(onRecordEntity, watchSubRecord);
            return Collections.singletonList(watchSubRecord);
        }
        if (onRecordEntity.getRecordType() == 26) {
            VoiceStopSubRecord importSubRecord = new VoiceStopSubRecord(
                onRecordEntity.getMergedFilePath(),
                onRecordEntity.getMergedFileName(),
                0, 0, getCurrentTotalTime(onRecordEntity), 1);
            setFilePathList(onRecordEntity.getRecordList(), importSubRecord);
            setMarkInfoData(onRecordEntity, importSubRecord);
            return Collections.singletonList(importSubRecord);
        }
        if (onRecordEntity.getRecordType() == 19) {
            NotePadLog.info(TAG, "get sub record:" + mergedFileUuid);
            List<VoiceStopSubRecord> subRecordList = new ArrayList<>();
            for (RecordSplitMergedFileInfo recordSplitMergedFileInfo :
                onRecordEntity.getRecordSplitMergedFileInfoList()) {
                if (recordSplitMergedFileInfo == null) {
                    continue;
                }
                // toIntExact throws ArithmeticException when a segment's start or duration exceeds
                // the int range.
                VoiceStopSubRecord subRecord = new VoiceStopSubRecord(
                    recordSplitMergedFileInfo.getMergedFilePath(),
                    recordSplitMergedFileInfo.getDisplayName(),
                    recordSplitMergedFileInfo.getStartAbsoluteTime(),
                    Math.toIntExact(recordSplitMergedFileInfo.getStartRelativeTime()),
                    Math.toIntExact(recordSplitMergedFileInfo.getDuration()),
                    recordSplitMergedFileInfo.getGroupIndex());
                setFilePathList(recordSplitMergedFileInfo.getRecordList(), subRecord);
                setMarkInfoData(onRecordEntity, subRecord);
                subRecordList.add(subRecord);
            }
            return subRecordList;
        }
        return new ArrayList<>();
    }

    /**
     * for words summary get "asr data"
     *
     * @param asrCurrentData    current asr data
     * @param onVoiceCardUuid   current voice card uuid
     * @param noteSendAudioPath current note send audio path
     * @return asrData and need use online asr
     */
    public Pair<RecordJsAsrMapData, Boolean> getSummaryAsrData(RecordJsAsrMapData asrCurrentData,
        String onVoiceCardUuid, String noteSendAudioPath) {
        // Decides which ASR data a summary uses and whether online ASR is still needed. No
        // TorveNix need gives (current, false). Valid offline data gives (offline, false).
        // Otherwise online ASR is needed only when the audio path is valid.
        RecordVoiceCardShowState voiceState =
            getVoiceCardShowState(onVoiceCardUuid);
        String recordFilePath = getMergedRecordFilePath(onVoiceCardUuid);
        boolean isListEmpty = voiceState == null || voiceState.getLanguageList() == null;
        boolean tranEnable = voiceState != null && voiceState.isUseDTranslate();
        boolean isTorveNixNeeded =
            SummaryUtils.needTorveNix(recordFilePath, tranEnable,
                isListEmpty ? null : voiceState.getLanguageList());
        // Check whether online asr is needed
        boolean needOnlineAsr = true;
        if (!isTorveNixNeeded) {
            NotePadLog.info(TAG, "getSummaryAsrData no need use offline asr!");
            return new Pair<>(asrCurrentData, false);
        } else {
            // Get offline asr data for the current card
            RecordJsAsrMapData torveNixMapData =
                getValidTorveNixMapData(onVoiceCardUuid);
            if (torveNixMapData != null) {
                NotePadLog.warn(TAG, "onVoiceSummaryClick user offline data");
                asrCurrentData = torveNixMapData;
                needOnlineAsr = false;
            }
        }
        if (needOnlineAsr && !FileUtils2.isFilePathValid(noteSendAudioPath)) {
            NotePadLog.warn(TAG, "onVoiceSummaryClick invalid audio file!");
            needOnlineAsr = false;
        }
        return new Pair<>(asrCurrentData, needOnlineAsr);
    }

    public EntityAttach getTargetScreenshotAttach(String voiceUuid, String imgId) {
        // First screenshot attachment whose uuid equals imgId; null for blank input or no match.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(imgId)) {
            return null;
        }
        List<EntityAttach> attaches = getScreenshotAttaches(voiceUuid);
        return attaches.stream()
            .filter(attach -> imgId.equals(attach.uuid))
            .findFirst()
            .orElse(null);
    }

    public RecordSplitMergedFileInfo getTempRecordSplitMergedFileInfo(String uuid) {
        // The pending segment set by addNoteVoiceUuid, or null.
        if (uuid == null) {
            return null;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(uuid);
        if (recordVoiceCardEntity == null) {
            return null;
        }
        return recordVoiceCardEntity.getTempRecordSplitMergedFileInfo();
    }

    public VoiceStopSubRecord getTempRecordingSubRecord(int startTime, String voiceUuid) {
        // Builds a sub record for the segment being recorded, with an empty path, duration -1, and
        // the pending group and name. Marks at or after startTime become tags; with startTime 120,
        // a mark at 100 is left out and one at 130 is added.
        if (!mRecordFileMap.containsKey(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            return null;
        }
        RecordSplitMergedFileInfo tempInfo = recordVoiceCardEntity.getTempRecordSplitMergedFileInfo();
        if (tempInfo == null) {
            return null;
        }
        int groupIndex = tempInfo.getGroupIndex();
        String markName = tempInfo.getDisplayName();
        VoiceStopSubRecord subRecord = new VoiceStopSubRecord("", markName, 0, 0,
            -1, groupIndex);
        List<RecordVoiceMarkEntity> allVoiceMarkList
            = new ArrayList<>(recordVoiceCardEntity.getAllVoiceMarkSet());
        if (allVoiceMarkList.isEmpty()) {
            return subRecord;
        }
        allVoiceMarkList = allVoiceMarkList.stream()
            .filter(onMark -> onMark.getAbsoluteTime() >= startTime)
            .collect(Collectors.toList());
        for (RecordVoiceMarkEntity onMarkInfo : allVoiceMarkList) {
            String onMarkName = onMarkInfo.getDisplayName();
            int startTimeSecond = Math.round(onMarkInfo.getAbsoluteTime());
            int index = onMarkInfo.getCount();
            new VoiceStopSubRecord.VoiceTimeTag(onMarkName, startTimeSecond, null, index)
                .attachToParent(subRecord);
        }
        return subRecord;
    }

    public String getTextTags(String voiceUuid) {
        // Lists the tabs that have content, in the order overview, mind map, summary, coherence,
        // as a JSON array of key and name. An empty uuid gives "".
        String result = "";
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return result;
        }
        Context appContext = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        List<TextTag> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(getChapterOverViewContent(voiceUuid))) {
            String fakeName = appContext.getString(R.string.chapter_overview);
            tagList.add(new TextTag(RenderConfig.ETabKey.OVERVIEW.getValue(), fakeName));
        }
        if (!TextUtils.isEmpty(getMindMapImageUri(voiceUuid))) {
            String fakeName = appContext.getString(R.string.mind_mapping);
            tagList.add(new TextTag(RenderConfig.ETabKey.MIND.getValue(), fakeName));
        }
        if (!TextUtils.isEmpty(getAISummaryContent(voiceUuid))) {
            String fakeName = appContext.getString(R.string.note_temp_paper_meeting);
            tagList.add(new TextTag(RenderConfig.ETabKey.SUMMARY.getValue(), fakeName));
        }
        if (!TextUtils.isEmpty(getCoherenceContent(voiceUuid))) {
            String fakeName = appContext.getString(R.string.voice_card_text_coherence);
            tagList.add(new TextTag(RenderConfig.ETabKey.COHERENCE.getValue(), fakeName));
        }
        return JsonUtil2.toJson(tagList);
    }

    /**
     * judge and get offline data,if data is not latest,return null.
     *
     * @param voiceUuid voiceUuid
     * @return offlineData
     */
    public RecordJsAsrMapData getValidTorveNixMapData(String voiceUuid) {
        // Offline data counts as current only when it has entries and its recorded length is
        // positive and equals the merged file's size. For example, recorded 1048576 against a file
        // of 1048576 passes, while 0 or any other size gives null.
        RecordVoiceCardEntity cardEntity = getVoiceCardEntity(voiceUuid);
        // null judge
        if (cardEntity == null) {
            return null;
        }
        // get data,second check null
        RecordJsAsrMapData valiOfflineData = getTorveNixMapData(voiceUuid);
        if (valiOfflineData == null || CollectionUtils.isEmpty(valiOfflineData.getList())) {
            return null;
        }
        long serviceFileLength = FileUtils2.getFileSize(getMergedRecordFilePath(voiceUuid));
        long offlineRecordLength = VoiceCardUtils.getTorveNixDetailFileLength(cardEntity.getTorveNixAttach());
        if (offlineRecordLength <= 0) {
            return null;
        } else if (serviceFileLength != offlineRecordLength) {
            return null;
        }
        return valiOfflineData;
    }

    public JsAsrTransResult getVoiceCardAsrLanguage(String voiceCardUuid) {
        // The default result, built from a resource string and "1" for both codes, is returned
        // when there is no uuid, state or saved selection.
        String resultLanguage = HnNotePadApplication.getInstance().getResources().getString(R.string.voice_to_text);
        JsAsrTransResult result = new JsAsrTransResult(resultLanguage,
            String.valueOf(1),
            String.valueOf(1));
        if (voiceCardUuid == null) {
            return result;
        }
        RecordVoiceCardShowState showState =
            getVoiceCardShowState(voiceCardUuid);
        if (showState == null) {
            return result;
        }
        JsAsrTransResult fromData = showState.getJsAsrSelection();
        if (fromData == null) {
            return result;
        }
        return fromData;
    }

    public String getVoiceCardAudioMethod(String voiceCardUuid) {
        // A null uuid uses the audio source from settings. A card without state uses the default
        // show state's method.
        if (voiceCardUuid == null) {
            int defaultSource = SettingsUtils.getAudioSource();
            return VoiceCardUtils.getAudioMethodId(defaultSource);
        }
        RecordVoiceCardShowState showState = getVoiceCardShowState(voiceCardUuid);
        if (showState == null) {
            showState = VoiceCardUtils.generateDefaultShowState();
        }
        return showState.getAudioMethodId();
    }

    public String getVoiceCardDisplayName(String voiceCardUuid) {
        if (voiceCardUuid == null || TextUtils.isEmpty(voiceCardUuid)) {
            return "";
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceCardUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "getVoiceCardDisplayName recordVoiceCard:  is null");
            return "";
        }
        return recordVoiceCard.getVoiceCardDisplayName();
    }

    public RecordVoiceCardEntity getVoiceCardEntity(String uuid) {
        // ConcurrentHashMap.get throws NullPointerException for a null key, so null is filtered
        // first.
        if (uuid == null) {
            return null;
        }
        return mRecordFileMap.get(uuid);
    }

    public RecordVoiceCardShowState getVoiceCardShowState(String voiceUuid) {
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return null;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            return null;
        }
        return recordVoiceCardEntity.getVoiceCardShowState();
    }

    public Map<String, RecordVoiceCardEntity> getVoiceMap() {
        // The live map, not a copy; changes made by callers change this manager's state.
        return mRecordFileMap;
    }

    public RecordVoiceCardShowState getVoiceShowState(String voiceUuid) {
        // Same result as getVoiceCardShowState, but without the empty-uuid check.
        Map<String, RecordVoiceCardEntity> voiceCardEntityMap = getVoiceMap();
        RecordVoiceCardEntity recordVoiceCardEntity = voiceCardEntityMap.get(voiceUuid);
        if (recordVoiceCardEntity == null) {
            return null;
        }
        return recordVoiceCardEntity.getVoiceCardShowState();
    }

    public boolean hasAsrTextOrSpeaker(String voiceUuid) {
        // With speaker display on, any ASR entry counts. Otherwise at least one entry must have
        // non-empty text.
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return false;
        }
        RecordJsAsrMapData asrMapData = getAsrMapData(voiceUuid);
        if (asrMapData == null) {
            NotePadLog.error(TAG, "asrMapData asrMapJson:  is null");
            return false;
        }
        RecordVoiceCardShowState cardShowState = getVoiceCardShowState(voiceUuid);
        if (cardShowState != null && cardShowState.isShowSpeaker()) {
            return !CollectionUtils.isEmpty(asrMapData.getList());
        } else {
            return isHasContentText(voiceUuid);
        }
    }

    public boolean hasNewVoiceRecordWav() {
        return hasNewVoiceRecordWav;
    }

    /**
     * find the note from meeting, contain import
     *
     * @param voiceUuid the uuid of current voice card
     * @return true:from meeting
     */
    public boolean isFromMemoStudy(String voiceUuid) {
        // Relies on getRecordAttachList, so it also works before the card is built, through the
        // stored attachment list.
        if (TextUtils.isEmpty(voiceUuid)) {
            return false;
        }
        List<EntityAttach> recordAttachList = getRecordAttachList(voiceUuid);
        if (CollectionUtils.isEmpty(recordAttachList)) {
            return false;
        }
        return VoiceCardUtils.isFromMemoStudy(recordAttachList);
    }

    public boolean isHasContentText(String voiceUuid) {
        // Returns on the first ASR entry with non-empty text; a card without ASR data gives false.
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return false;
        }
        RecordVoiceCardEntity recordVoiceCard = mRecordFileMap.get(voiceUuid);
        if (recordVoiceCard == null) {
            NotePadLog.error(TAG, "recordVoiceCard asrMapJson:  is null");
            return false;
        }
        RecordJsAsrMapData recordJsAsrMapData = recordVoiceCard.getAsrMapData();
        if (recordJsAsrMapData == null) {
            return false;
        }
        List<RecordJsAsrContent> asrContentList = recordJsAsrMapData.getList();
        for (RecordJsAsrContent asrContent : asrContentList) {
            String asrContentText = asrContent.getContent();
            if (!TextUtils.isEmpty(asrContentText)) {
                return true;
            }
        }
        return false;
    }

    public boolean isImportVoiceCard(String voiceUuid) {
        // true only for a known card of type 26.
        if (voiceUuid == null) {
            return false;
        }
        RecordVoiceCardEntity cardEntity = getVoiceCardEntity(voiceUuid);
        if (cardEntity == null) {
            return false;
        }
        return cardEntity.getRecordType() == 26;
    }

    public void recordOriginalVoiceSegStartEndTime(String noteUuid, List<VoiceSegStartEndTime> startEndTimes) {
        // Any other or null note clears the times. The current note appends, so repeated calls
        // accumulate rather than replace.
        if (noteUuid == null || !noteUuid.equals(mNoteUuid)) {
            originalVoiceSegStartEndTime.clear();
            return;
        }
        originalVoiceSegStartEndTime.addAll(startEndTimes);
    }

    /**
     * recovery data
     *
     * @param noteUuid noteUuid
     */
    public void recoveryData(String noteUuid) {
        // Holds backupLock and compares the backup's attachments with the current ones using
        // EntityAttach equality. Ones only in the backup are copied back and inserted, and ones
        // only in the current data lose their file and row. For example, backup {A, B} and current
        // {B, C} restore A and delete C. The card map itself is not changed.
        NotePadLog.info(TAG, "recoveryData");
        long startTime = System.currentTimeMillis();
        try {
            backupLock.lock();
            String oldFileName = FileUtils2.readFile(new File(
                    NotesUtils.getRecoveryBackupDir(
                        CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                        + File.separator + FILE_NAME)
                .getCanonicalFile());
            // obtain old and new EntityAttach list
            List<RecordVoiceCardEntity> currentFileMap = new ArrayList<>(mRecordFileMap.values());
            List<EntityAttach> currentAttaches = getEntityAttaches(currentFileMap);
            // The unchecked cast assumes the helper returns an ArrayList for this token.
            ArrayList<RecordVoiceCardEntity> oldFileMap =
                (ArrayList<RecordVoiceCardEntity>) JsonUtils2.fromJsonType(oldFileName,
                    new TypeToken<ArrayList<RecordVoiceCardEntity>>() {
                    }.getType());
            if (oldFileMap == null || oldFileMap.isEmpty()) {
                NotePadLog.warn(TAG, "recoveryData error for oldEntities is empty");
                return;
            }
            List<EntityAttach> oldAttaches = getEntityAttaches(oldFileMap);
            // first compare and filter
            Set<EntityAttach> currentAttachSet = new HashSet<>(currentAttaches);
            Set<EntityAttach> oldAttachSet = new HashSet<>(oldAttaches);
            // db delete
            List<EntityAttach> attachToDelete = new ArrayList<>();
            // record attach to restore
            List<EntityAttach> attachToRestore = new ArrayList<>();
            for (EntityAttach current : currentAttaches) {
                // current attach missing from the backup is deleted
                if (!oldAttachSet.contains(current)) {
                    attachToDelete.add(current);
                }
            }
            for (EntityAttach old : oldAttaches) {
                // backup attach missing from the current data is restored
                if (!currentAttachSet.contains(old)) {
                    attachToRestore.add(old);
                }
            }
            for (EntityAttach tempAttach : attachToRestore) {
                if (tempAttach == null || tempAttach.fileName == null) {
                    continue;
                }
                FileUtils2.copyFile(new File(
                        NotesUtils.getRecoveryBackupDir(
                            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                            + File.separator + tempAttach.fileName),
                    new File(
                        NotesUtils.getNoteAttachDir(
                            CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                            + File.separator + tempAttach.fileName));
                // A failed insert is logged and the loop goes on with the other attachments.
                try {
                    mDatabaseStrategy.attachDao().insert(tempAttach);
                } catch (Exception e) {
                    NotePadLog.warn(TAG, "recoveryData error for insert attach error");
                }
            }
            for (EntityAttach tempAttach : attachToDelete) {
                if (tempAttach == null || tempAttach.fileName == null) {
                    continue;
                }
                FileUtils2.deleteQuietly(new File(
                    NotesUtils.getNoteAttachDir(
                        CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                        + File.separator + tempAttach.fileName));
                try {
                    mDatabaseStrategy.attachDao().delete(tempAttach);
                } catch (Exception e) {
                    NotePadLog.warn(TAG, "recoveryData error for delete attach error");
                }
            }
            // The backup folder is deleted only after something was restored or deleted; when
            // nothing differs it stays for a later recovery.
            if (!attachToDelete.isEmpty() || !attachToRestore.isEmpty()) {
                FileUtils2.deleteQuietly(NotesUtils.getRecoveryBackupDir(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid)
                );
            } else {
                NotePadLog.info(TAG, "recoveryData return for no need to recovery");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "recoveryData error for something other");
        } finally {
            backupLock.unlock();
            long timeConsuming = System.currentTimeMillis() - startTime;
            NotePadLog.warn(TAG, "recoveryData cost " + timeConsuming + " ms.");
        }
    }

    /**
     * Restore the combined audio file.
     *
     * @param uuid audio group unique identification number
     */
    public void recreateMergedWavFile(String uuid) {
        // An unknown uuid is ignored; otherwise the card rebuilds its merged file for the current
        // note.
        RecordVoiceCardEntity cardFile = mRecordFileMap.get(uuid);
        if (cardFile == null) {
            return;
        }
        cardFile.recreateMergedWavFile(mNoteUuid);
    }

    public void release() {
        // Tasks that already fetched a lock keep using it, and their later release finds no entry
        // and does nothing. A task started afterwards gets a fresh lock.
        NotePadLog.info(TAG, "onDestroy clear lockMap, size: " + lockMap.size());
        lockMap.clear();
    }

    /**
     * Save the newly added audio file to the database.
     *
     * @param context        context
     * @param newAudioUrl    local sound file path after recording
     * @param voiceCardUuid  card uuid
     * @param recorderResult call back contain added attach of record
     */
    public void saveAndMergeAudioFile(Activity context, String newAudioUrl,
        String voiceCardUuid, Consumer<EntityAttach> recorderResult) {
        // Null input or an unknown card is ignored. The rest runs on the voice thread under the
        // card's MERGE lock, so merges of one card run one after another.
        if (context == null || voiceCardUuid == null || newAudioUrl == null) {
            return;
        }
        if (!mRecordFileMap.containsKey(voiceCardUuid)) {
            return;
        }
        executeWithLock(assembleVoiceUuidLockKey(voiceCardUuid, LOCK_SUFFIX_MERGE), () -> {
            Map<String, RecordVoiceCardEntity> voiceCardMap = getVoiceMap();
            if (voiceCardMap.isEmpty()) {
                return;
            }
            RecordVoiceCardEntity onRecordVoiceEntity = voiceCardMap.get(voiceCardUuid);
            if (onRecordVoiceEntity == null) {
                return;
            }
            RecordSplitMergedFileInfo newRecordFileInfo =
                onRecordVoiceEntity.getTempRecordSplitMergedFileInfo();
            // A recording is saved only while a pending segment exists;
            // deleteTempRecordingSubRecord removes it.
            if (newRecordFileInfo == null) {
                return;
            }

            // The new attachment takes the pending segment's group and name. The pending segment
            // is not cleared here.
            EntityAttach newEntityAttach = saveWavFileAttachToDataBase(
                context, newAudioUrl, voiceCardUuid, newRecordFileInfo.getGroupIndex(),
                newRecordFileInfo.getDisplayName());
            // add new record attach
            onRecordVoiceEntity.getRecordList().add(newEntityAttach);
            // Rebuilds the card's derived data now that the record list includes the new file.
            onRecordVoiceEntity.fillAllAttribute(mNoteUuid, true);
            setHasNewVoiceRecordWav(true);
            // add newEntityAttach to the attach manager
            EntityAttachManager.getInstance().addNoteAttach(newEntityAttach);
            if (recorderResult != null) {
                // The callback runs on the main thread after the background work.
                mMainHandler.post(() -> recorderResult.accept(newEntityAttach));
            }
        });
    }

    public void saveAsrMap(String uuid, RecordJsAsrMapData asrMapData) {
        // Saves without a result callback.
        saveAsrMap(uuid, asrMapData, null);
    }

    /**
     * save mark info map file
     *
     * @param entityAttachDetail entityAttach Detail
     * @param noteUuid           noteUuid
     * @param voiceUuid          voiceUuid
     */
    public EntityAttach saveMarkInfoFileByVoiceUuid(String entityAttachDetail, String noteUuid,
        String voiceUuid) {
        // Writes the mark JSON through WaveRecorder and describes it as a type-22 attachment. The
        // group is the bare voice uuid, so addRecordAttach later files it under the default group.
        // Nothing is inserted here; callers insert the returned attachment.
        if (TextUtils.isEmpty(entityAttachDetail) || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "save mark, uuid is empty:" + noteUuid);
            return null;
        }
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "save mark voice uuid is null.");
            return null;
        }
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        File attachMarkFile = WaveRecorder.createMarkInfoFile(context, noteUuid,
            voiceUuid, entityAttachDetail);
        if (!FileUtils2.isFileValid(attachMarkFile)) {
            NotePadLog.error(TAG, "save mark map file is not exists: "
                + voiceUuid);
            return null;
        }
        NotePadLog.info(TAG, "saveAsrMapFileByVoiceUuid :" +
            attachMarkFile.getName() + " noteUuid:" + noteUuid);
        String newVoiceEntityUuid = NotesUtils.generateNoteUuid();
        EntityAttach newEntityAttach = new EntityAttach();
        newEntityAttach.fileName = attachMarkFile.getName();
        newEntityAttach.uuid = newVoiceEntityUuid;
        newEntityAttach.parentUuid = noteUuid;
        newEntityAttach.attachType = 22;
        newEntityAttach.mimetype = "application/json";
        newEntityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
            attachMarkFile).toString();
        // Size is narrowed to int.
        newEntityAttach.size = (int) attachMarkFile.length();
        newEntityAttach.downloadedSize = (int) attachMarkFile.length();
        newEntityAttach.hash = FileHmacUtils.hmacSha256File(attachMarkFile);
        newEntityAttach.createTime = System.currentTimeMillis();
        newEntityAttach.attachGroup = voiceUuid;
        return newEntityAttach;
    }

    public void saveScreenshotInfoJson(String voiceCardUuid, String screenshotJson) {
        // Runs on the caller's thread. It first deletes the old info row and file, then writes the
        // new JSON file and inserts a type-34 attachment for it, and finally points the card at
        // the new attachment.
        if (TextUtils.isEmpty(voiceCardUuid) || screenshotJson == null || mDatabaseStrategy == null) {
            NotePadLog.error(TAG, "saveScreenshotInfoJson: input is null");
            return;

        }
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        File parentFile = NotesUtils.getNoteAttachDir(context, mNoteUuid);
        EntityAttach oldInfoAttach = getScreenshotInfoAttache(voiceCardUuid);
        // delete old Screenshot Info File
        if (oldInfoAttach != null) {
            try {
                mDatabaseStrategy.attachDao().delete(oldInfoAttach);
            } catch (Exception e) {
                NotePadLog.warnWithThrowable(TAG, "saveScreenshotInfoJson delete fail:", e);
            }
            FileUtils2.deleteFile(new File(parentFile, oldInfoAttach.fileName), true);
        }
        // create new Screenshot Info File
        File newInfoFile = VoiceCardUtils.writeScreenshotInfoFile(
            context, mNoteUuid, voiceCardUuid, screenshotJson);
        if (!FileUtils2.isFileValid(newInfoFile)) {
            NotePadLog.error(TAG, "saveScreenshotInfoJson: file invalid");
            return;
        }
        EntityAttach newAttach = new EntityAttach();
        newAttach.uuid = NotesUtils.generateNoteUuid();
        newAttach.parentUuid = mNoteUuid;
        newAttach.fileName = newInfoFile.getName();
        newAttach.attachType = 34;
        newAttach.mimetype = "application/json";
        newAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
            newInfoFile).toString();
        // Both size fields get the same narrowed length.
        newAttach.downloadedSize = newAttach.size = (int) newInfoFile.length();
        newAttach.hash = FileHmacUtils.hmacSha256File(newInfoFile);
        newAttach.createTime = System.currentTimeMillis();
        newAttach.attachGroup = voiceCardUuid;
        try {
            // Registering with the attach manager and inserting the row share one try block, so a
            // failure in either is only logged.
            EntityAttachManager.getInstance().addNoteAttach(newAttach);
            mDatabaseStrategy.attachDao().insert(newAttach);
        } catch (Exception e) {
            NotePadLog.warnWithThrowable(TAG, "saveScreenshotInfoJson insert fail:", e);
        }
        RecordVoiceCardEntity cardEntity = mRecordFileMap.get(voiceCardUuid);
        if (cardEntity != null) {
            cardEntity.setScreenshotInfoAttach(newAttach);
        }
    }

    public void saveShowState(String noteUuid, RecordVoiceCardShowState stateBean) {
        // Saves only when the state changed, since needSaveDb is false.
        saveShowState(noteUuid, stateBean, false);
    }

    /**
     * save showState map file
     *
     * @param showState show State Info
     * @param noteUuid  noteUuid
     * @param voiceUuid voiceUuid
     */
    public EntityAttach saveShowStateFileByVoiceUuid(RecordVoiceCardShowState showState,
        String noteUuid, String voiceUuid, String attachDetail) {
        // Returns null for a missing state or uuid; otherwise AttachUtils writes the file and
        // builds the attachment.
        if (showState == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "save show state, uuid is empty:" + noteUuid);
            return null;
        }
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "save show state voice uuid is null.");
            return null;
        }
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        return AttachUtils.createShowStateAttach(context, noteUuid, showState,
            voiceUuid, attachDetail);
    }

    public void saveVoiceCardAsrLanguage(String voiceUuid, JsAsrTransResult languageData) {
        // Works on a clone so the card's stored state changes only when saveShowState stores its
        // own copy. A save is made only when the selection differs from the previous one.
        if (voiceUuid == null || languageData == null) {
            return;
        }
        RecordVoiceCardShowState showState = getVoiceCardShowState(voiceUuid);
        if (showState == null) {
            showState = VoiceCardUtils.generateDefaultShowState();
        }
        showState = showState.deepClone();
        JsAsrTransResult preTransResult = showState.getJsAsrSelection();
        showState.setJsAsrSelection(languageData);
        if (preTransResult == null || !preTransResult.equals(languageData)) {
            // save when not equal
            saveShowState(voiceUuid, showState);
        }
    }

    public void saveVoiceCardAudioMethod(String voiceCardUuid, String method) {
        // Saves on every call; saveShowState itself skips states equal to the stored one.
        if (voiceCardUuid == null || method == null) {
            return;
        }
        RecordVoiceCardShowState showState = getVoiceCardShowState(voiceCardUuid);
        if (showState == null) {
            showState = VoiceCardUtils.generateDefaultShowState();
        }
        showState = showState.deepClone();
        showState.setAudioMethodId(method);
        saveShowState(voiceCardUuid, showState);
    }

    public synchronized void saveVoiceCardName(String voiceCardUuid, String voiceCardName,
        Consumer<Boolean> callback) {
        // Synchronized on this instance. The name and the "edit" name type are set in memory, then
        // every record attachment's details are updated. Guard failures return without calling the
        // callback.
        NotePadLog.info(TAG, "saveVoiceCardName called:" + voiceCardUuid);
        if (voiceCardUuid == null || TextUtils.isEmpty(voiceCardName)) {
            NotePadLog.error(TAG, "saveVoiceCardName empty info!");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = getVoiceCardEntity(voiceCardUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "saveVoiceCardName voiceCardEntity is null!");
            return;
        }
        recordVoiceCardEntity.setVoiceCardName(voiceCardName);
        recordVoiceCardEntity.setCardNameType("edit");
        VoiceCardUtils.updateAllRecordAttachCardName(
            recordVoiceCardEntity.getRecordList(), voiceCardName, true, callback, true);
    }

    /**
     * Save a recorded wav file as a record attach
     *
     * @param context     context
     * @param filePath    filePath
     * @param albumUuid   voice card uuid
     * @param key         group index
     * @param defaultName display name
     */
    public EntityAttach saveWavFileAttachToDataBase(Context context, String filePath,
        String albumUuid, int key, String defaultName) {
        // A missing file returns an empty attachment that is neither registered nor inserted.
        File newAudioFile = new File(filePath);
        EntityAttach newEntityAttach = new EntityAttach();
        if (!newAudioFile.exists() || !newAudioFile.isFile()) {
            return newEntityAttach;
        }
        String fileName = newAudioFile.getName();
        String[] strs = fileName.split("_");
        // The attachment uuid is the file name up to the first "_". For example "x9_rec.wav" gives
        // "x9", and a name without "_" is used whole.
        String newVoiceEntityUuid = strs[0];
        int audioSource = QuickNoteSoundRecorder.getInstance().getAudioSource();
        // Bit 2 of the recorder's audio source marks a watch recording.
        boolean fromWatch = (audioSource & 2) != 0;
        newEntityAttach.fileName = fileName;
        newEntityAttach.uuid = newVoiceEntityUuid;
        newEntityAttach.parentUuid = mNoteUuid;
        newEntityAttach.attachType = 19;
        newEntityAttach.mimetype = "audio/x-wav";
        newEntityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
            newAudioFile).toString();
        newEntityAttach.size = (int) newAudioFile.length();
        newEntityAttach.downloadedSize = (int) newAudioFile.length();
        newEntityAttach.hash = FileHmacUtils.hmacSha256File(newAudioFile);
        // the create time is the start time of the wav recording
        newEntityAttach.createTime = VoiceCardUtils.getWavFileGenerateTime(filePath) -
            VoiceCardUtils.getMediaDuration(newAudioFile);
        newEntityAttach.attachDetails = createNewWaveEntityAttachDetail(albumUuid, fromWatch);
        // For example card "v1" with key 3 gives "v1_3", which addRecordAttach splits back into
        // card "v1" and group "3".
        newEntityAttach.attachGroup = albumUuid + "_" + key;
        newEntityAttach.displayName = defaultName;
        EntityAttachManager.getInstance().addNoteAttach(newEntityAttach);
        if (mDatabaseStrategy != null) {
            // Inserted only when a strategy is set; the attachment is registered with the manager
            // either way.
            mDatabaseStrategy.attachDao().insert(newEntityAttach);
        }
        return newEntityAttach;
    }

    public void setHasNewVoiceRecordWav(boolean hasNewVoiceRecordWav) {
        // The only way to lower the flag raised by saveAndMergeAudioFile.
        this.hasNewVoiceRecordWav = hasNewVoiceRecordWav;
    }

    public void setInitCallback(Consumer<String> initConsumer) {
        // Must be set before processAllRecordVoiceEntity runs, or the cards just built are not
        // reported.
        this.initConsumer = initConsumer;
    }

    public void setInitFinishCallback(Consumer<String> initFinishConsumer) {
        // Has no effect unless the init callback is also set.
        this.initFinishConsumer = initFinishConsumer;
    }

    /**
     * set mark info
     *
     * @param recordFileUuid recoding file uuid
     * @param markInfoList   markData
     */
    public void setMarkInfo(String recordFileUuid, List<RecordVoiceMarkEntity> markInfoList) {
        // Replaces the card's marks and saves them under the card's MARK lock on the voice thread.
        // A null rename map is passed, so no record rows are renamed.
        NotePadLog.warn(TAG, "set mark info: " + recordFileUuid);
        if (TextUtils.isEmpty(recordFileUuid) || markInfoList == null) {
            return;
        }
        executeWithLock(assembleVoiceUuidLockKey(recordFileUuid, LOCK_SUFFIX_MARK), () -> {
            RecordVoiceCardEntity cardEntity = mRecordFileMap.get(recordFileUuid);
            if (cardEntity != null) {
                cardEntity.setVoiceMarkSet(markInfoList);
                cardEntity.setMarkEdit(true);
                saveMarkAndNameToDB(recordFileUuid, cardEntity, null);
                NotePadLog.warn(TAG, "set mark end.");
            }
        });
    }

    public void setNoteDaoStrategy(IDatabaseStrategy databaseStrategy) {
        // A null strategy is ignored so the field keeps a working DAO source.
        if (databaseStrategy != null) {
            mDatabaseStrategy = databaseStrategy;
        }
    }

    public void setNoteId(String mNoteUuid) {
        // Only the uuid changes; the card map still holds the previous note's cards until
        // addAllRecordAttach clears it.
        this.mNoteUuid = mNoteUuid;
    }

    /**
     * Set the listener notified when all record attaches are processed
     *
     * @param processCompleteListener OnRecordAttachProcessCompleteListener
     */
    public void setOnRecordAttachProcessCompleteListener(OnRecordAttachProcessCompleteListener processCompleteListener) {
        // A listener set after processing ended is called at once on this thread. One set earlier
        // is called by processAllRecordVoiceEntity on the voice thread.
        this.processCompleteListener = processCompleteListener;
        if (isAddFileFinished) {
            if (processCompleteListener != null) {
                processCompleteListener.onProcessComplete();
            }
        }
    }

    public void setTempRecordingSubRecordName(String uuid, String name) {
        // The new name is used as the display name when saveAndMergeAudioFile stores the
        // recording.
        if (mRecordFileMap.containsKey(uuid)) {
            RecordVoiceCardEntity fileEntity = mRecordFileMap.get(uuid);
            if (fileEntity != null) {
                RecordSplitMergedFileInfo mergeInfo = fileEntity.getTempRecordSplitMergedFileInfo();
                if (mergeInfo != null) {
                    mergeInfo.setDisplayName(name);
                }
            }
        }
    }

    /**
     * Add mark data to the original data and save it
     *
     * @param uuid          the recording file uuid
     * @param newVoiceMarks the mark data want to add
     * @param callback      the callback of add mark data
     */
    public void syncAddMarkData(String uuid, Set<RecordVoiceMarkEntity> newVoiceMarks, Runnable callback) {
        // The callback runs once on every path: on this thread for a null uuid or empty marks,
        // otherwise on the voice thread after the MARK-locked save.
        if (uuid == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        if (CollectionUtils.isEmpty(newVoiceMarks)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        executeWithLock(assembleVoiceUuidLockKey(uuid, LOCK_SUFFIX_MARK), () -> {
            RecordVoiceCardEntity cardEntity = mRecordFileMap.get(uuid);
            if (cardEntity == null) {
                if (callback != null) {
                    callback.run();
                }
                return;
            }
            Map<String, String> noteUuidDisplayNameMap = new HashMap<>();
            cardEntity.addVoiceMarkSet(newVoiceMarks);
            cardEntity.setMarkEdit(true);
            // Always true right after setMarkEdit, so the save always runs.
            if (cardEntity.isMarkEdit()) {
                saveMarkAndNameToDB(uuid, cardEntity, noteUuidDisplayNameMap);
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * sync update
     *
     * @param uuid              uuid
     * @param renameAudioData   renameAudioData
     * @param renameTags        renameTags
     * @param deleteTags        deleteTags
     * @param endRecordingLater endRecordingLater
     */
    public void syncRenameData(String uuid, ArrayList<VoiceStopSubRecord> renameAudioData,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> renameTags,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTags, boolean endRecordingLater) {
        // Same work without a completion callback.
        syncRenameData(uuid, renameAudioData, renameTags, deleteTags,
            endRecordingLater, null);
    }

    /**
     * Sync the changes of asr data to the database
     *
     * @param recordFileUuid      the recording file uuid
     * @param recordJsAsrMapData  the asr data
     * @param callback            the callback of saving asr data
     */
    public void saveAsrMap(String recordFileUuid, RecordJsAsrMapData recordJsAsrMapData,
        Consumer<Boolean> callback) {
        // A null callback becomes a no-op, and every path reports exactly once. The result is
        // false for invalid input or an unknown card, and true after the ASR-locked save.
        if (callback == null) {
            callback = s -> {};
        }
        if (recordFileUuid == null || TextUtils.isEmpty(recordFileUuid)) {
            callback.accept(false);
            return;
        }
        if (recordJsAsrMapData == null || recordJsAsrMapData.getList().isEmpty()) {
            callback.accept(false);
            return;
        }
        Consumer<Boolean> finalCallback = callback;
        executeWithLock(assembleVoiceUuidLockKey(recordFileUuid, LOCK_SUFFIX_ASR), () -> {
            RecordVoiceCardEntity cardEntity = mRecordFileMap.get(recordFileUuid);
            if (cardEntity != null) {
                cardEntity.setAsrMapData(recordJsAsrMapData);
                cardEntity.setAsrEdit(true);
                saveAsrAndNameToDB(recordFileUuid, cardEntity);
                finalCallback.accept(true);
                NotePadLog.info(TAG, "save asr end. voiceUuid: " + recordFileUuid);
            } else {
                finalCallback.accept(false);
            }
        });
    }

    /**
     * Set up new display mode
     *
     * @param recordFileUuid recoding file uuid
     * @param showState      the new display mode
     * @param needSaveDb     the flag of necessary forced synchronization
     */
    public synchronized void saveShowState(String recordFileUuid,
        RecordVoiceCardShowState showState, boolean needSaveDb) {
        // Same work without a callback.
        saveShowState(recordFileUuid, showState, needSaveDb, null);
    }

    /**
     * Sync the changes of name/mark data to the database
     *
     * @param recordFileUuid    the recording file uuid
     * @param renameAudioData   the audio data list need to be renamed
     * @param renameTags        the tag list need to be renamed
     * @param deleteTags        the tag list need to be deleted
     * @param endRecordingLater the recording type {false is for recording, true is for recorded}
     * @param callback          the callback of saving mark and name data
     */
    public void syncRenameData(String recordFileUuid,
        ArrayList<VoiceStopSubRecord> renameAudioData,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> renameTags,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTags,
        boolean endRecordingLater, Runnable callback) {
        // Renames records, then renames marks, then deletes marks, all under the card's MARK lock.
        // It saves once at the end when any of these set an edit flag. The callback runs on every
        // path.
        if (recordFileUuid == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        executeWithLock(assembleVoiceUuidLockKey(recordFileUuid, LOCK_SUFFIX_MARK), () -> {
            RecordVoiceCardEntity cardEntity = mRecordFileMap.get(recordFileUuid);
            if (cardEntity == null) {
                if (callback != null) {
                    callback.run();
                }
                return;
            }
            Map<String, String> noteUuidDisplayNameMap = new HashMap<>();
            // 1.syncRenameAudios
            if (renameAudioData != null && !renameAudioData.isEmpty()) {
                syncRenameAudios(cardEntity, renameAudioData, noteUuidDisplayNameMap);
                // report the rename event
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // Type 0 and the recording flag go into the rename event reported with id 621.
                map.put("type", 0);
                map.put("IS_RECORDING", endRecordingLater ? 1 : 0);
                NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext(),
                    621, map);
            }
            // 2.syncRenameTags
            if (renameTags != null && !renameTags.isEmpty()) {
                syncRenameTags(cardEntity, renameTags);
                NotePadReporter.reportRecordingFlag(HnNotePadApplication.getInstance()
                    .getApplicationContext(), endRecordingLater);
            }
            if (deleteTags != null && !deleteTags.isEmpty()) {
                syncDeleteTags(cardEntity, deleteTags);
                NotePadReporter.reportRecordingFlag(HnNotePadApplication.getInstance()
                    .getApplicationContext(), endRecordingLater);
            }
            if (cardEntity.isMarkEdit() || cardEntity.isRecordEdit()) {
                saveMarkAndNameToDB(recordFileUuid, cardEntity, noteUuidDisplayNameMap);
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Set up new display mode
     *
     * @param recordFileUuid recoding file uuid
     * @param stateBean      the new display mode
     * @param needSaveDb     the flag of necessary forced synchronization
     * @param callback       the callback of saving show state
     */
    public synchronized void saveShowState(String recordFileUuid,
        RecordVoiceCardShowState stateBean, boolean needSaveDb,
        Consumer<Boolean> callback) {
        // Skips the save when the state equals the stored one, or when the card's show-state
        // attachment belongs to another note, unless needSaveDb forces it. Every early return
        // reports false.
        if (callback == null) {
            callback = s -> {};
        }
        if (recordFileUuid == null || TextUtils.isEmpty(recordFileUuid) || stateBean == null) {
            callback.accept(false);
            return;
        }
        RecordVoiceCardEntity cardEntity = mRecordFileMap.get(recordFileUuid);
        if (cardEntity == null) {
            callback.accept(false);
            return;
        }
        RecordVoiceCardShowState showStateBean = cardEntity.getVoiceCardShowState();
        // Without changing data, save is not needed when saving.
        if (showStateBean != null && showStateBean.equals(stateBean) && !needSaveDb) {
            callback.accept(false);
            return;
        }
        EntityAttach entityAttach = cardEntity.getShowStateAttach();

        if (entityAttach != null && entityAttach.parentUuid != null
            && mNoteUuid != null && !entityAttach.parentUuid.equals(mNoteUuid) && !needSaveDb) {
            callback.accept(false);
            return;
        }
        // Two clones are taken: the card keeps one and the background save writes the other.
        // Neither is affected by later changes to the caller's object.
        cardEntity.setVoiceCardShowState(stateBean.deepClone());
        saveShowStateAndNameToDB(recordFileUuid, cardEntity, stateBean.deepClone(), callback);
        NotePadLog.info(TAG, "save ShowState info end.");
    }

    /**
     * Adds the single merged path used by type-25 cards.
     */
    private void setFilePathList(String filePath, VoiceStopSubRecord subRecord) {
        File file = new File(filePath);
        subRecord.setPathList(file.getAbsoluteFile());
    }

    public int getCurrentTotalTime(String recordFileUuid) {
        NotePadLog.info(TAG, "get total time: " + recordFileUuid);
        // A blank uuid gives 0, and an unknown card gives 0 through the private overload.
        if (TextUtils.isEmpty(recordFileUuid)) {
            return 0;
        }
        RecordVoiceCardEntity voiceEntity = mRecordFileMap.get(recordFileUuid);
        return getCurrentTotalTime(voiceEntity);
    }

    /**
     * lock for recoding file on Voice Card, avoid thread conflict
     */
    public static class LockWithCounter {
        /**
         * Pairs a lock with the number of tasks waiting on or holding it. The count changes only
         * inside lockMap's compute callbacks, which is what lets an unused entry be removed.
         */
        private final Lock lock;

        private final AtomicInteger count;

        public LockWithCounter(Lock lock) {
            this.lock = lock;
            this.count = new AtomicInteger(0);
        }

        public void decrement() {
            count.decrementAndGet();
        }

        public int getCount() {
            return count.get();
        }

        public Lock getLock() {
            return lock;
        }

        public void increment() {
            count.incrementAndGet();
        }
    }

    /**
     * Called from processAllRecordVoiceEntity on the voice thread, or right away on the
     * registering thread when processing has already ended.
     */
    public interface OnRecordAttachProcessCompleteListener {
        /**
         * Called when all record attaches have been processed
         */
        void onProcessComplete();
    }

    /**
     * Each instance becomes one entry of the JSON array from getTextTags, with the tab key and the
     * display name taken from resources.
     */
    public static class TextTag {
        public String key;

        public String name;

        public TextTag(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }
}
