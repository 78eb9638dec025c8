/*
 * Stores per-recording data as JSON files, one fixed file name per kind (marks, screenshot info,
 * ASR map, speaker info), inside the directory that getSaveDir returns for a voice id. Marks can
 * also come from a shared all-record directory set through setSaveAllRecordDir, and getAllMarkInfo
 * reads that file first when it exists. Mark edits (add, remove, rename, cut out) load the full
 * list, change it in memory and rewrite the whole file. Most data operations call checkWorkThread
 * and must run off the main thread, and the mark and save operations synchronize on the instance.
 */
package com.hihonor.pelrivex.manager.storage;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.manager.NotePelriVexAgent;

import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;

import app.threading.MainHandler;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.FileUtils2;

/**
 * 基于 File 实现的记录管理类（文件存储）
 *
 */
public class VoiceDataFileStorage implements IVoiceDataStorage {
    private static final String TAG = "VoiceDataFilePersistence";
    /**
     * The base getSaveDir returns this directory for every voice id, and subclasses can bypass it
     * by overriding getSaveDir.
     */
    private File mSaveRootDir;
    /**
     * mark全集文件所在目录
     */
    private File mSaveAllRecordDir;

    /**
     * saveDir may be null, in which case the path helpers log a warning and return null instead of
     * building paths.
     */
    public VoiceDataFileStorage(File saveDir) {
        mSaveRootDir = saveDir;
    }

    /**
     * Throws a RuntimeException on the main thread, so a caller doing file I/O there crashes
     * rather than continuing.
     */
    private void checkWorkThread() {
        if (MainHandler.isMainThread()) {
            throw new RuntimeException("should call in work thread");
        }
    }

    /**
     * 根据index，获取mark对象
     * @param count int
     * @param list List<VoiceMarkEntity>
     * @return VoiceMarkEntity
     */
    private VoiceMarkEntity getMarkInfoByCountIndex(int count, List<VoiceMarkEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Matches on each entity's count field rather than its list position, skips null entries
        // and returns the first match.
        for (VoiceMarkEntity info : list) {
            if (info == null || count != info.getCount()) {
                continue;
            }
            return info;
        }
        return null;
    }

    /**
     * 获取当前mark的最大值
     * @param list List<VoiceMarkEntity>
     * @return int
     */
    private synchronized int getMaxCount(List<VoiceMarkEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int max = 0;
        for (VoiceMarkEntity markInfo : list) {
            if (markInfo == null) {
                continue;
            }
            max = Math.max(markInfo.getCount(), max);
        }
        return max;
    }

    @Override
    public List<VoiceMarkEntity> addMarkInfo(String voiceId, List<VoiceMarkEntity> markList) {
        // The lock is held across the whole read-modify-write so concurrent edits cannot drop
        // marks. The nested calls to synchronized methods re-enter the same monitor.
        synchronized (this) {
            checkWorkThread();
            if (CollectionUtils.isEmpty(markList)) {
                VoiceLogger.logWarning(TAG,"addMarkInfo error!");
                return null;
            }
            // Appends to whatever getAllMarkInfo returns, which may be the all-record file, and
            // then writes the result through saveMarkInfo to this voice's mark file.
            List<VoiceMarkEntity> saveList = getAllMarkInfo(voiceId);
            if (saveList == null) {
                saveList = new ArrayList<>();
            }
            List<VoiceMarkEntity> resultList = new ArrayList<>();
            for (VoiceMarkEntity voiceMarkInfo : markList) {
                // 跳过空对象及count无效的标记
                if (voiceMarkInfo == null || voiceMarkInfo.getCount() <= 0) {
                    continue;
                }
                resultList.add(voiceMarkInfo);
            }
            saveList.addAll(resultList);
            saveMarkInfo(voiceId, saveList);
            // Returns only the newly accepted marks: for example, input marks with counts 0 and 3
            // add and return just the count-3 mark.
            return resultList;
        }
    }

    @Override
    public synchronized List<VoiceMarkEntity> cutoutMarkInfo(String voiceId, List<Pair<Long, Long>> cutoutList) {
        checkWorkThread();
        // Cutout ranges are in microseconds while mark times are in milliseconds, which is why the
        // conversions below are needed.
        List<VoiceMarkEntity> tagList = getAllMarkInfo(voiceId);
        List<VoiceMarkEntity> cutoutTagList = new ArrayList<>();
        if (CollectionUtils.isEmpty(tagList)) {
            return cutoutTagList;
        }

        // offset is the total amount of cut audio before the current kept range. It starts as the
        // first range's start and then adds each gap between one range's end and the next range's
        // start. For example, ranges 1,000,000–3,000,000 and 5,000,000–8,000,000 µs give offsets
        // of 1000 ms and 3000 ms, so a mark at 2000 ms becomes 1000 ms and a mark at 6000 ms
        // becomes 3000 ms.
        long offset = TimeUnit.MICROSECONDS.toMillis(cutoutList.get(0).first);
        int size = cutoutList.size();
        for (int i = 0; i < size; i++) {
            Pair<Long, Long> pair = cutoutList.get(i);
            if (i - 1 >= 0) {
                long currOffset = TimeUnit.MICROSECONDS.toMillis(pair.first - cutoutList.get(i - 1).second);
                offset += currOffset;
            }
            // The offset is copied into an effectively final local because the consumer below
            // cannot capture the changing variable.
            long finalOffset = offset;
            // Both range bounds are inclusive. peek shifts absoluteTime on the loaded entity
            // objects themselves, so the results carry times relative to the trimmed recording.
            List<VoiceMarkEntity> resultList = tagList.stream().filter(voiceMarkInfo -> voiceMarkInfo.getAbsoluteTime() >= TimeUnit.MICROSECONDS.toMillis(pair.first)
                    && voiceMarkInfo.getAbsoluteTime() <= TimeUnit.MICROSECONDS.toMillis(pair.second)).peek(new Consumer<VoiceMarkEntity>() {
                @Override
                public void accept(VoiceMarkEntity voiceMarkInfo) {
                    voiceMarkInfo.setAbsoluteTime(voiceMarkInfo.getAbsoluteTime() - finalOffset);
                }
            }).collect(Collectors.toList());
            cutoutTagList.addAll(resultList);
        }
        // The marks are collected range by range and then put in order using VoiceMarkEntity's
        // natural ordering.
        Collections.sort(cutoutTagList);
        return cutoutTagList;
    }

    @Override
    public void destroy() {
        // Deletes only the voice-id hash file in the cache directory and leaves the mark, ASR and
        // screenshot files in place.
        File file = new File(getVoiceIdHashFile());
        FileUtils2.deleteRecursively(file);
    }

    @Override
    public synchronized List<VoiceMarkEntity> getAllMarkInfo(String voiceId) {
        checkWorkThread();
        // When the all-record file is set and exists, it takes precedence over the per-voice mark
        // file, and voiceId is not used in that branch.
        File saveAllRecordFile = getSaveAllRecordFile();
        if (saveAllRecordFile != null && saveAllRecordFile.exists()) {
            String jsonStr = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(saveAllRecordFile));
            return JsonUtils2.fromJsonToType(jsonStr, new TypeToken<ArrayList<VoiceMarkEntity>>() {
            }.getType());
        }
        File file = getMarkSaveFile(voiceId);
        if (file == null) {
            return null;
        }
        // Returning null means no marks have been saved yet, and the editing methods treat that as
        // an empty list.
        if (!file.exists()) {
            //标记文件不存在，直接返回
            VoiceLogger.logWarning(TAG,"getMarkInfo target file note exist");
            return null;
        }
        String jsonStr = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(file));
        return JsonUtils2.fromJsonToType(jsonStr, new TypeToken<ArrayList<VoiceMarkEntity>>() {
        }.getType());
    }

    @Override
    public File getAllMarkInfoFile(String voiceId) {
        // Unlike getMarkSaveFile, this returns null when the mark file does not exist yet, and it
        // never looks at the all-record directory.
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG, "saveDir is invalid");
            return null;
        }
        File markFile = new File(saveDir, VOICE_MARK_INFO_FILE_NAME);
        if (!markFile.exists()) {
            VoiceLogger.logWarning(TAG, "Mark file does not exist");
            return null;
        }
        return markFile;
    }

    @Override
    public String getArsMapInfo(String voiceId) {
        checkWorkThread();
        File file = getAsrMapSaveFile(voiceId);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            //目标文件不存在，直接返回
            VoiceLogger.logWarning(TAG,"getArsMapInfo target file note exist");
            return null;
        }
        return CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(file));
    }

    public File getAsrMapSaveFile(String voiceId) {
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG,"saveDir is invalid");
            return null;
        }
        // Builds the path whether or not the file exists, so save and remove can use it. The
        // result is null only when the save directory is unavailable, and the mark and speaker
        // helpers below follow the same pattern.
        return new File(saveDir, VOICE_ASR_MAP_FILE_NAME);
    }

    public File getMarkSaveFile(String voiceId) {
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG,"saveDir is invalid");
            return null;
        }
        return new File(saveDir, VOICE_MARK_INFO_FILE_NAME);
    }

    public File getSaveAllRecordFile() {
        // Reads mSaveAllRecordDir under the same lock as setSaveAllRecordDir, and returns null
        // until a valid directory has been set.
        synchronized (this) {
            if (mSaveAllRecordDir == null || !mSaveAllRecordDir.isDirectory()) {
                VoiceLogger.logWarning(TAG,"mSaveAllRecordDir is invalid");
                return null;
            }
            return new File(mSaveAllRecordDir, VOICE_MARK_INFO_FILE_NAME);
        }
    }

    /**
     * Ignores voiceId and returns the single root. Every path helper goes through this method, so
     * overriding it is how a subclass gives each recording its own directory.
     */
    public File getSaveDir(String voiceId) {
        return mSaveRootDir;
    }

    @Override
    public File getScreenShotFile(String voiceId) {
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG,"saveDir is invalid");
            return null;
        }
        // Returns the file only if it already exists, for readers, whereas getScreenShotSaveFile
        // returns the path for writing either way.
        File screenShotFile = new File(saveDir, SCREENSHOT_FILE_NAME);
        if (!screenShotFile.exists()) {
            VoiceLogger.logWarning(TAG, "screenShot file does not exist");
            return null;
        }
        return screenShotFile;
    }

    public File getScreenShotSaveFile(String voiceId) {
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG, "saveDir is invalid");
            return null;
        }
        return new File(saveDir, SCREENSHOT_FILE_NAME);
    }

    @Override
    public synchronized String getSpeakerInfo(String voiceId) {
        checkWorkThread();
        File file = getSpeakerSaveFile(voiceId);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            //目标文件不存在，直接返回
            VoiceLogger.logWarning(TAG,"getSpeakerInfo target file note exist");
            return null;
        }
        return CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(file));
    }

    public File getSpeakerSaveFile(String voiceId) {
        File saveDir = getSaveDir(voiceId);
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG,"saveDir is invalid");
            return null;
        }
        return new File(saveDir, VOICE_ASR_SPEAK_FILE_NAME);
    }

    @Override
    public String getVoiceIdHashFile() {
        return FileUtils2.getCanonicalPathOrEmpty(NotePelriVexAgent.getInstance().getCacheSaveDir())
                + File.separator + VOICE_ID_HASH_FILE_NAME;
    }

    @Override
    public void removeAsrMap(String voiceId) {
        checkWorkThread();
        File file = getAsrMapSaveFile(voiceId);
        if (file != null) {
            // The delete result is ignored, so removing a file that was never written is not
            // treated as an error.
            file.delete();
        }
    }

    @Override
    public void removeSpeakerMap(String voiceId) {
        checkWorkThread();
        File file = getSpeakerSaveFile(voiceId);
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public List<VoiceMarkEntity> removeVoiceMarkInfo(String voiceId, List<Integer> indexList) {
        synchronized (this) {
            checkWorkThread();
            // An empty index list returns null without touching the stored marks.
            if (CollectionUtils.isEmpty(indexList)) {
                return null;
            }
            List<VoiceMarkEntity> saveList = getAllMarkInfo(voiceId);
            if (saveList == null) {
                saveList = new ArrayList<>();
            }
            List<VoiceMarkEntity> removeList = new ArrayList<>();
            Iterator<VoiceMarkEntity> iterator = saveList.iterator();
            while (iterator.hasNext()) {
                VoiceMarkEntity info = iterator.next();
                if (info == null) {
                    continue;
                }
                // indexList holds count values, not positions: for example, [2, 5] removes every
                // mark whose count is 2 or 5.
                if (indexList.contains(info.getCount())) {
                    removeList.add(info);
                    iterator.remove();
                }
            }
            // The list is rewritten even when nothing matched, and only the removed entities are
            // returned.
            saveMarkInfo(voiceId, saveList);
            return removeList;
        }
    }

    @Override
    public List<VoiceMarkEntity> saveAllMarkInfo(List<VoiceMarkEntity> allMarkInfo) {
        synchronized (this) {
            checkWorkThread();
            File file = getSaveAllRecordFile();
            if (file == null) {
                return null;
            }
            // The old file is deleted before the full list is serialized and written, so each save
            // replaces the whole content instead of merging with it.
            if (file.exists()) {
                file.delete();
            }
            String jsonStr = JsonUtils2.toJsonString(allMarkInfo);
            CommonUtils2.saveStringToFile(jsonStr, FileUtils2.getCanonicalPathOrEmpty(file));
            return allMarkInfo;
        }
    }

    @Override
    public boolean saveAsrMap(String voiceId, String asrInfo) {
        synchronized (this) {
            checkWorkThread();
            // Empty or null text is rejected with false, and any other string is written as-is
            // without JSON validation.
            if (TextUtils.isEmpty(asrInfo)) {
                return false;
            }
            File file = getAsrMapSaveFile(voiceId);
            if (file == null) {
                return false;
            }
            CommonUtils2.saveStringToFile(asrInfo, FileUtils2.getCanonicalPathOrEmpty(file));
            // true means a target path existed and the text was handed to saveStringToFile.
            return true;
        }
    }

    @Override
    public List<VoiceMarkEntity> saveMarkInfo(String voiceId, List<VoiceMarkEntity> markInfoList) {
        synchronized (this) {
            checkWorkThread();
            File file = getMarkSaveFile(voiceId);
            if (file == null) {
                return null;
            }
            if (file.exists()) {
                file.delete();
            }
            String jsonStr = JsonUtils2.toJsonString(markInfoList);
            CommonUtils2.saveStringToFile(jsonStr, FileUtils2.getCanonicalPathOrEmpty(file));
            return markInfoList;
        }
    }

    @Override
    public List<ScreenShotEntity> saveScreenShotInfo(String voiceId, List<ScreenShotEntity> list) {
        synchronized (this) {
            checkWorkThread();
            File file = getScreenShotSaveFile(voiceId);
            if (file == null) {
                return null;
            }
            if (file.exists()) {
                file.delete();
            }
            String jsonStr = JsonUtils2.toJsonString(list);
            CommonUtils2.saveStringToFile(jsonStr, FileUtils2.getCanonicalPathOrEmpty(file));
            VoiceLogger.logInfo(TAG, "saveScreenShotInfo: " + jsonStr + " path: " +
                    FileUtils2.getCanonicalPathOrEmpty(file));
            return list;
        }
    }

    @Override
    public boolean saveSpeakerInfo(String voiceId, String asrInfo) {
        synchronized (this) {
            checkWorkThread();
            if (TextUtils.isEmpty(asrInfo)) {
                return false;
            }
            File file = getSpeakerSaveFile(voiceId);
            if (file == null) {
                return false;
            }
            CommonUtils2.saveStringToFile(asrInfo, FileUtils2.getCanonicalPathOrEmpty(file));
            return true;
        }
    }

    @Override
    public synchronized void setSaveAllRecordDir(File allRecordFile) {
        mSaveAllRecordDir = allRecordFile;
    }

    @Override
    public VoiceMarkEntity updateMarkName(String voiceId, String markName, int count) {
        synchronized (this) {
            checkWorkThread();
            List<VoiceMarkEntity> saveList = getAllMarkInfo(voiceId);
            if (saveList == null) {
                saveList = new ArrayList<>();
            }
            // count selects the mark by its count field, and an unknown count returns null without
            // writing anything.
            VoiceMarkEntity markInfo = getMarkInfoByCountIndex(count, saveList);
            if (markInfo == null) {
                return null;
            }
            markInfo.setDisplayName(markName);
            markInfo.setType(1);
            // Writes back to the same file the marks were read from.
            File saveAllRecordFile = getSaveAllRecordFile();
            if (saveAllRecordFile != null && saveAllRecordFile.exists()) {
                saveAllMarkInfo(saveList);
            } else {
                saveMarkInfo(voiceId, saveList);
            }
            return markInfo;
        }
    }
}
