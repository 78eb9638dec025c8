/*
 * Describes one group of recorded clips merged into a single WAV file in the record cache.
 * fillAllAttribute is the entry point: it copies the group's clips and makes sure a per-record
 * cache folder exists. It merges the clip files when the merged file is missing, when a merge is
 * forced, or when the file is shorter than expected. It then fills the path, duration, first-clip
 * time and display name from the result. Every field except startRelativeTime is filled there, and
 * the setters let callers override single values.
 */
package com.hihonor.notes.note.voicecard.entity;

import android.content.Context;

import app.notes.util.WavMerger;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.search.magicsearch.audio.AudioMergeUtils;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录分割后的合并音频文件信息，该文件合并了多段音频文件
 */
public class RecordSplitMergedFileInfo {
    private static final String TAG = "RecordSplitFileInfo";

    /** 语音组的序号 */
    private int groupIndex;

    /** 合并文件的绝对路径 */
    private String mergedFilePath;

    /** 合并文件的总时长 */
    private long duration;

    /** 合并文件的名字（取最后一个有效语音片段的名字，没有时使用默认名字） */
    private String displayName;

    /** 组内第一个语音片段的创建时间，绝对时间 */
    private long startAbsoluteTime;

    /** 组内第一个语音片段的相对时间 */
    private long startRelativeTime;

    /** 组内语音片段记录 */
    private List<EntityAttach> recordList = new ArrayList<>();

    /**
     * 填充RecordSplitMergedFile的所有属性
     *
     * @param voiceUuid voice voiceUuid
     * @param groupIndex 语音分组序号
     * @param recordSetList groupIndex相同的语音片段列表
     * @param recordId 传入的语音卡对应的Id
     * @param isTemp 为true时总是重新合并
     *
     */
    public void fillAllAttribute(String voiceUuid, int groupIndex,
                                 List<EntityAttach> recordSetList,
                                 String recordId, boolean isTemp) {
        this.groupIndex = groupIndex;
        // Copies the list, so later changes to the caller's list do not alter this group.
        // recordSetList must be non-empty, since its first element is read further down.
        this.recordList = new ArrayList<>(recordSetList);

        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        final File recordCacheDir = NotesUtils.getRecordCacheDir(context);
        // Each record id gets its own folder inside the record cache directory. If that folder
        // cannot be created, nothing beyond groupIndex and recordList is filled.
        final File recordDir = new File(recordCacheDir, recordId);

        if (recordDir.exists() || recordDir.mkdirs()) {
            // The name includes voiceUuid and groupIndex, so each group of each voice maps to one
            // stable file that later calls can reuse instead of merging again.
            final String wavFileName = "record_merged_file_" + voiceUuid + "_" + groupIndex + ".wav";
            final File recordPcmFile = new File(recordDir, wavFileName);
            final List<File> recordFileList = new ArrayList<>();
            String title = null;

            long totalFileSize = 0L;

            for (EntityAttach recordModel : recordSetList) {
                File curRecordFile = NotesUtils.getCurAttachFile(context, recordId, recordModel.fileName);
                // A clip whose attachment file cannot be resolved is left out of the merge, the
                // title and the size total.
                if (curRecordFile == null) {
                    continue;
                }
                recordFileList.add(curRecordFile);
                // 标题使用最后一个。
                title = recordModel.displayName;
                totalFileSize += curRecordFile.length();
            }
            // 合并后只保留一个44字节的WAV头
            final long wavBodySize = totalFileSize - (recordFileList.size() - 1) * 44L;
            if (!recordPcmFile.exists() || isTemp || (recordPcmFile.exists() && recordPcmFile.length() < wavBodySize)) {
                // 文件不存在、强制合并或文件不完整时重新合并
                if (!recordFileList.isEmpty()) {
                    try {
                        NotePadLog.info(TAG, "mergeWavs");
                        WavMerger.mergeWavs(recordFileList, recordPcmFile);
                    } catch (Exception e) {
                        // On a failed merge path, duration, start time and name are left unset.
                        NotePadLog.error(TAG, "wav merged found error: " + e.getMessage());
                        return;
                    }
                }
            }

            // 更新合并文件的修改时间
            AudioMergeUtils.setFileLastModifiedTime(recordPcmFile);

            // 生成音频文件的绝对路径
            try {
                // If the canonical path cannot be resolved, the method returns with
                // mergedFilePath, duration, start time and name all unset.
                mergedFilePath = recordPcmFile.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error(TAG, "getCanonicalPath for audio file error");
                return;
            }

            // 获取音频文件的时长
            duration = VoiceCardUtils.getMediaDuration(recordPcmFile);

            // 组内第一个片段的创建时间
            startAbsoluteTime = recordSetList.get(0).createTime;

            // 生成音频文件的新的名字
            if (title == null) {
                // title stays null when no clip resolved or when the last resolved clip has a null
                // displayName. In that case it becomes the resource string followed by the group
                // index padded to three digits, so group 7 gives the suffix 007.
                title = context.getString(R.string.audio_perform_record_title)
                        + new DecimalFormat("000").format(this.groupIndex);
            }
            displayName = title;
        }
    }

    /**
     * 获取文件名字
     *
     * @return 文件名字
     *
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取文件的时长
     *
     * @return 文件的时长
     *
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取语音组的序号
     *
     * @return 语音组的序号
     *
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * 获取文件的绝对路径
     *
     * @return 文件的绝对路径
     *
     */
    public String getMergedFilePath() {
        return mergedFilePath;
    }

    /**
     * 获取语音片段记录
     *
     * @return 语音片段记录
     *
     */
    public List<EntityAttach> getRecordList() {
        // Returns the internal list itself rather than a copy, so changes made through it alter
        // this group.
        return recordList;
    }

    /**
     * 获取组内第一个音频片段的绝对时间戳
     *
     * @return 组内第一个音频片段的绝对时间戳
     *
     */
    public long getStartAbsoluteTime() {
        return startAbsoluteTime;
    }

    /**
     * 获取组内第一个音频片段的相对时间戳
     *
     * @return 组内第一个音频片段的相对时间戳
     *
     */
    public long getStartRelativeTime() {
        // fillAllAttribute never sets this value; it stays 0 until setStartRelativeTime is called.
        return startRelativeTime;
    }

    /**
     * 设置文件名字
     *
     * @param displayName 文件名字
     *
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 设置文件时长
     *
     * @param duration 文件时长
     *
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置语音组序号
     *
     * @param groupIndex 语音组序号
     *
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * 设置文件的绝对路径
     *
     * @param mergedFilePath 文件的绝对路径
     *
     */
    public void setMergedFilePath(String mergedFilePath) {
        this.mergedFilePath = mergedFilePath;
    }

    /**
     * 设置组内第一个音频的片段的相对时间戳
     *
     * @param startRelativeTime 组内第一个音频的片段的相对时间戳
     *
     */
    public void setStartRelativeTime(long startRelativeTime) {
        this.startRelativeTime = startRelativeTime;
    }
}
