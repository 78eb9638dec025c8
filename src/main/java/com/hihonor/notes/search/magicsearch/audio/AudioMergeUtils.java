/*
 * Builds, measures, orders and expires merged WAV recordings made from a note's audio attachments.
 * Attachments are ordered with sortAudioData and resolved to files in a per-card directory. They
 * are then joined in one of two ways: by WavMerger.mergeWavs for the new-card layout, under the
 * record cache directory with a record_merged_file_ name, or by WavMerger.joinWavFile plus a
 * rename for the old layout, under the note file directory. New-card group strings are split by
 * getNewCardUuid and getNewCardGroup. deleteNewCardMergedFile removes a cache subdirectory's
 * merged files only once all of them are older than the retention window, which is measured by a
 * modification time that setFileLastModifiedTime can refresh.
 */
package com.hihonor.notes.search.magicsearch.audio;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.search.SearchPreferenceUtil;

import app.notes.util.WavMerger;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 音频合并工具类
 */
public class AudioMergeUtils {
    /**
     * Thirty days in milliseconds: 1000*60*60*24*30 = 2,592,000,000. The leading long literal
     * keeps the product from overflowing int, whose maximum is about 2.1 billion.
     */
    public static final long MARGE_FILE_RETENTION_TIME = 1000L * 60 * 60 * 24 * 30; // 30天
    
    private static final String TAG = "AudioMergeUtils";

    /**
     * Number of "_"-separated parts a new-card group string must have: the uuid, then the group
     * number.
     */
    private static final int MEETING_CARD_LEN = 2;

    /**
     * Cleanup body run by the submitted task. It scans every subdirectory of the record cache
     * directory and gathers deletable merged files from all of them first, then deletes them in a
     * second pass.
     */
    private static void deleteCacheCardMergedFile() {
        NotePadLog.info(TAG, "delete cache card file start.");
        // 1.判断版本号
        int version = SearchPreferenceUtil.getInstance().getIndexVersion();
        // Cleanup is skipped entirely while the stored search index version is 17 or lower.
        if (version <= 17) {
            NotePadLog.info(TAG, "no need delete merged file, search version is: " + version);
            return;
        }

        // 2.获取子文件
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "delete new card file error.");
            return;
        }
        File cacheDir = NotesUtils.getRecordCacheDir(context);
        // listFiles returns null, not an empty array, when the directory is missing or cannot be
        // listed.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            NotePadLog.warn(TAG, "audio cache file is null.");
            return;
        }
        long curTime = System.currentTimeMillis();
        List<File> lastDelete = new ArrayList<>();
        for (File file : files) {
            // Only subdirectories are examined; loose files directly in the cache root are never
            // deleted here.
            if (file == null || !file.exists() || !file.isDirectory()) {
                continue;
            }
            File[] audioCacheFiles = file.listFiles();
            getDeletedMergedFile(file.getName(), audioCacheFiles, lastDelete, curTime);
        }
        if (CollectionUtils.isEmpty(lastDelete)) {
            NotePadLog.info(TAG, "all delete audio cache file is empty.");
            return;
        }
        for (File file : lastDelete) {
            deleteFile(file);
        }
        NotePadLog.info(TAG, "delete merged audio end, size: " + lastDelete.size());
    }

    /**
     * Deletes one regular file. A missing path or a directory is only logged, and a failed delete
     * is logged without a retry or an exception.
     */
    private static void deleteFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            NotePadLog.error(TAG, "delete audio cache file error, file not exists.");
            return;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            NotePadLog.error(TAG, "failed to delete merged file: " + file.getName());
        } else {
            NotePadLog.warn(TAG, "delete merged file: " + file.getName());
        }

    }

    /**
     * 删除新卡片的合并文件
     */
    public static void deleteNewCardMergedFile() {
        NotePadLog.info(TAG, "delete new card file start.");
        // Hands the whole scan to ThreadManager as a task; this method does no file work itself.
        ThreadManager.getInstance().submit(() -> {
            deleteCacheCardMergedFile();
        });
    }

    /**
     * 获取音频总时长
     *
     * @param attaches 附件
     * @param fileNamesWithoutExt 文件名列表
     * @param attachCreat 附件创建时间
     * @return 总时长
     */
    public static long getAudioTotalLen(List<EntityAttach> attaches, List<String> fileNamesWithoutExt,
                                        Map<String, Long> attachCreat) {
        // A null or empty list yields 0 and leaves both output collections untouched.
        if (CollectionUtils.isEmpty(attaches)) {
            NotePadLog.error(TAG, "get audio length fail, list empty");
            return 0;
        }
        // Sums attach.size over the non-null entries. As side effects, it appends each uuid to
        // fileNamesWithoutExt and maps uuid to createTime in attachCreat; a repeated uuid
        // overwrites its earlier map entry.
        long result = 0;
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            result += attach.size;
            fileNamesWithoutExt.add(attach.uuid);
            attachCreat.put(attach.uuid, attach.createTime);
        }
        // 合并后的音频会携带header，此处减去
        result -= (attaches.size() - 1) * 44L;
        NotePadLog.error(TAG, "get audio length, total is: " + result);
        return result;
    }

    /**
     * 获取音频总时长
     *
     * @param audioFiles 音频文件列表
     * @return 总时长
     */
    public static long getAudioTotalLenByFile(List<File> audioFiles) {
        // Sums the lengths of valid files only and applies no header adjustment, unlike
        // getAudioTotalLen.
        if (CollectionUtils.isEmpty(audioFiles)) {
            NotePadLog.error(TAG, "get audio time fail, list empty");
            return 0;
        }
        long result = 0;
        for (File item : audioFiles) {
            if (!FileUtils2.isValidFile(item)) {
                continue;
            }
            result += item.length();
        }
        return result;
    }
    
    /**
     * Decides for one cache subdirectory whether its merged files may go. It collects entries
     * starting with record_merged_file and appends them to lastDelete only if every one is past
     * the retention window; fileName is used only in log messages.
     */
    private static void getDeletedMergedFile(String fileName, File[] audioCacheFiles, List<File> lastDelete,
            long curTime) {
        if (audioCacheFiles == null) {
            NotePadLog.warn(TAG, "merged cache file is null: " + fileName);
            return;
        }
        NotePadLog.info(TAG, "cache file size: " + audioCacheFiles.length);
        boolean canDelete = true;
        List<File> delete = new ArrayList<>();
        for (File childFile : audioCacheFiles) {
            // The prefix matches getNewCardFileName output, so old-layout record_merge_ files are
            // never picked up by this scan.
            if (!FileUtils2.isValidFile(childFile) || !childFile.getName().startsWith("record_merged_file")) {
                continue;
            }
            // One file still within retention (age at most 30 days, equality included) stops the
            // loop and keeps every merged file in this directory. Example: files aged 40 and 10
            // days mean nothing is deleted, even if the 40-day one was already collected.
            if (curTime - getFileLastModifiedTime(childFile) <= MARGE_FILE_RETENTION_TIME) {
                canDelete = false;
                break;
            }
            delete.add(childFile);
        }
        if (!canDelete || CollectionUtils.isEmpty(delete)) {
            NotePadLog.info(TAG, "need delete merged file is empty: " + canDelete);
            return;
        }
        lastDelete.addAll(delete);
        NotePadLog.info(TAG, "rootPath: " + fileName + " delete size: " + delete.size());
    }

    /**
     * 获取文件最后修改时间
     *
     * @param file 文件
     * @return 时间戳
     */
    public static long getFileLastModifiedTime(File file) {
        // An invalid file is reported as modified right now, so an age computed from it is zero
        // and it counts as fresh.
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error(TAG, "get last time, file is not valid: " + file.getName());
            return System.currentTimeMillis();
        }
        return file.lastModified();
    }

    /**
     * 获取新卡片合并文件名
     *
     * @param title 卡片UUID
     * @return 合并文件名
     */
    public static String getNewCardFileName(String title) {
        // The prefix is the one the cleanup scan filters on; title "abc" gives
        // record_merged_file_abc.wav.
        String prefix = "record_merged_file_";
        String ext = ".wav";
        return prefix + title + ext;
    }

    /**
     * 获取新卡片合并文件路径
     *
     * @param context 上下文
     * @param uuidStr uuid
     * @return 合并文件目录
     */
    public static File getNewCardFilePath(Context context, String uuidStr) {
        if (context == null || TextUtils.isEmpty(uuidStr)) {
            NotePadLog.error(TAG, "get old android file path fail, uuid: " + uuidStr);
            return null;
        }
        // Returns <record cache dir>/<uuidStr>, creating it if absent. A failed mkdirs is only
        // logged and the directory is still returned, so a caller such as getNewCardMergedFile
        // relies on its own exists check.
        File recordCacheRootPath = NotesUtils.getRecordCacheDir(context);
        File cacheDir = new File(recordCacheRootPath, uuidStr);
        if (!cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdirs();
            if (!isSuccess) {
                NotePadLog.error(TAG, "new record File cache dir mk failed");
            }
        }
        return cacheDir;
    }

    /**
     * 获取新卡片分组
     *
     * @param group 分组信息
     * @return 分组
     */
    public static int getNewCardGroup(String group) {
        // Expects "uuid_number", with the second part parsed by parseIntSafe. "abc_3" gives 3;
        // "abc", "a_b_3" and "abc_" all give 0, because split drops trailing empty strings and
        // leaves one part.
        if (TextUtils.isEmpty(group)) {
            return 0;
        }
        String[] temp = group.split("_");
        if (temp.length == MEETING_CARD_LEN) {
            return CommonUtils2.parseIntSafe(temp[1]);
        } else {
            return 0;
        }
    }

    /**
     * 获取新卡片合并音频
     *
     * @param uuid 卡片UUID
     * @param attaches 附件信息
     * @param subDir 子目录
     * @param targetFile 目标文件
     * @return 目标文件
     */
    public static File getNewCardMergedFile(String uuid, List<EntityAttach> attaches, File subDir, File targetFile) {
        NotePadLog.info(TAG, "get new card merge file start, uuid: " + uuid);
        if (TextUtils.isEmpty(uuid) || CollectionUtils.isEmpty(attaches)) {
            NotePadLog.error(TAG, "get new card merge file fail, uuid: " + uuid);
            return null;
        }
        if (subDir == null || !subDir.exists() || targetFile == null) {
            NotePadLog.error(TAG, "get new card merge file fail, file error: " + uuid);
            return null;
        }
        // Files are gathered in list order, so the merged audio follows the order of attaches,
        // which sortAudioData arranges by group, then time. Attachments whose file is missing or
        // invalid in subDir are skipped silently, so a partial set still merges.
        List<File> fpaths = new ArrayList<>();
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            File audioFile = new File(subDir, attach.fileName);
            if (FileUtils2.isValidFile(audioFile)) {
                fpaths.add(audioFile);
            }
        }
        if (CollectionUtils.isEmpty(fpaths)) {
            NotePadLog.error(TAG, "get new card merge file fail, audio list is empty: " + uuid
                    + " , attach size: " + attaches.size());
            return null;
        }
        // Any exception from mergeWavs becomes a null return; on success the given targetFile is
        // returned.
        try {
            NotePadLog.info(TAG, "get new card merge file end.");
            WavMerger.mergeWavs(fpaths, targetFile);
            return targetFile;
        } catch (Exception e) {
            NotePadLog.error(TAG, "get new card merge file error: " + e.getMessage());
            NotePadLog.info(TAG, "get new card merge file fail: " + uuid);
            return null;
        }
    }

    /**
     * 获取新卡片UUID
     *
     * @param group 分组信息
     * @return UUID
     */
    public static String getNewCardUuid(String group) {
        // Uses the same split rule as getNewCardGroup but returns the first part: "abc_3" gives
        // "abc". Any other part count gives the empty string, never null.
        if (TextUtils.isEmpty(group)) {
            return "";
        }
        String[] temp = group.split("_");
        if (temp.length == MEETING_CARD_LEN) {
            return temp[0];
        } else {
            return "";
        }
    }

    /**
     * 获取老卡片合并文件名
     *
     * @param title 卡片UUID
     * @return 合并文件名
     */
    public static String getOldAndroidFileName(String title) {
        // Old-layout name: "abc" gives record_merge_abc.wav, which the cleanup prefix filter does
        // not match.
        String prefix = "record_merge_";
        String ext = ".wav";
        return prefix + title + ext;
    }

    /**
     * 获取老卡片合并文件路径
     *
     * @param context 上下文
     * @param uuidStr 卡片UUID
     * @return 合并文件路径
     */
    public static File getOldAndroidFilePath(Context context, String uuidStr) {
        if (context == null || TextUtils.isEmpty(uuidStr)) {
            NotePadLog.error(TAG, "get old android file path fail, uuid: " + uuidStr);
            return null;
        }
        // Delegates to NotesUtils for the note's file directory; unlike getNewCardFilePath,
        // nothing is created here.
        return NotesUtils.getNoteFileDir(context, uuidStr);
    }

    /**
     * 获取老卡片合并文件
     *
     * @param context 上下文
     * @param uuid 卡片UUID
     * @param attaches 附件信息
     * @param subDir 子目录
     * @param targetFile 目标文件
     * @return 目标文件
     */
    public static File getOldAndroidMergedFile(Context context, String uuid, List<EntityAttach> attaches, File subDir,
                                               File targetFile) {
        if (context == null || TextUtils.isEmpty(uuid) || CollectionUtils.isEmpty(attaches)) {
            NotePadLog.error(TAG, "get old merge file fail, uuid: " + uuid);
            return null;
        }
        if (subDir == null || !subDir.exists() || targetFile == null) {
            NotePadLog.error(TAG, "get old merge file fail, file error: " + uuid);
            return null;
        }
        // Builds the input list the same way as getNewCardMergedFile: in list order, skipping null
        // attachments and missing files.
        List<File> fpaths = new ArrayList<>();
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            File audioFile = new File(subDir, attach.fileName);
            if (FileUtils2.isValidFile(audioFile)) {
                fpaths.add(audioFile);
            }
        }
        if (CollectionUtils.isEmpty(fpaths)) {
            NotePadLog.error(TAG, "get old merge file fail, audio list is empty: " + uuid
                    + " , attach size: " + attaches.size());
            return null;
        }
        // Clears the target path before joinWavFile produces its output, which is then renamed
        // onto it.
        FileUtils2.deleteFileQuietly(targetFile);
        // joinWavFile returns a path string; null is treated as failure, and an existing file at
        // that path is moved onto targetFile.
        String mergedPath = WavMerger.joinWavFile(context, fpaths, uuid, false);
        if (mergedPath == null) {
            NotePadLog.error(TAG, "create old merge file fail, uri is null: " + uuid);
            return null;
        }
        File mergeFile = new File(mergedPath);
        if (mergeFile.exists()) {
            NotePadLog.info(TAG, "rename merge file.");
            mergeFile.renameTo(targetFile);
        }
        NotePadLog.info(TAG, "create old merge file end: " + uuid);
        return targetFile;
    }

    /**
     * 设置文件最后修改时间
     *
     * @param file 文件
     */
    public static void setFileLastModifiedTime(File file) {
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error(TAG, "set last time, file is not valid: " + file.getName());
            return;
        }
        // Stamps the current time. Because the cleanup scan measures age from lastModified, this
        // restarts the 30-day window; an IOException is only logged.
        FileTime fileTime = FileTime.from(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        try {
            Files.setLastModifiedTime(file.toPath(), fileTime);
        } catch (IOException e) {
            NotePadLog.error(TAG, "set last time exception: " + file.getName());
        }
    }

    /**
     * 排序音频
     *
     * @param exist 已有附件信息
     */
    public static void sortAudioData(List<EntityAttach> exist) {
        if (CollectionUtils.isEmpty(exist)) {
            NotePadLog.error(TAG, "sort audio fail, list empty");
            return;
        }
        // Sorts the caller's list in place. Collections.sort is stable, so pairs that compare
        // equal keep their input order.
        Collections.sort(exist, new Comparator<EntityAttach>() {
            @Override
            public int compare(EntityAttach o1, EntityAttach o2) {
                // Null entries compare equal to anything, so they stay put relative to their
                // neighbours.
                if (o1 == null || o2 == null) {
                    NotePadLog.error(TAG, "sortAudioData attach is null.");
                    return 0;
                }
                // The rule is picked by o1's type alone. Type 2 parses attachGroup directly as a
                // number: groups "1" and "2" compare as -1, and an equal group falls back to
                // createTime.
                if (o1.attachType == 2) {
                    int group1 = CommonUtils2.parseIntSafe(o1.attachGroup);
                    int group2 = CommonUtils2.parseIntSafe(o2.attachGroup);
                    // Ordering is by group first and then by create time. Create times are
                    // compared as long values.
                    return group1 != group2 ? group1 - group2 : Long.compare(o1.createTime, o2.createTime);
                } else if (o1.attachType == 19
                        || o1.attachType == 26) {
                    // Types 19 and 26 use the number after "_": "x_1" created at 500 against "x_2"
                    // created at 100 gives 1-2 = -1, so x_1 sorts first even though it is newer.
                    int group1 = getNewCardGroup(o1.attachGroup);
                    int group2 = getNewCardGroup(o2.attachGroup);
                    return group1 != group2 ? group1 - group2 : Long.compare(o1.createTime, o2.createTime);
                } else {
                    // Every other type sorts by createTime alone, ascending.
                    return Long.compare(o1.createTime, o2.createTime);
                }
            }
        });
    }
}
