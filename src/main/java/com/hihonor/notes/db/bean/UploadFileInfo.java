/*
 * Groups the ids of audio, document and video files to upload, and reports whether each group has
 * any entries.
 */
package com.hihonor.notes.db.bean;

import com.hihonor.baselib.utils.CollectionUtils;

import java.util.List;

/**
 * Upload file list info，include audio, document and video id
 *
 */
public class UploadFileInfo {
    /**
     * No code in this class assigns these lists. Each getter returns the list itself, not a copy.
     */
    private List<String> audioFileIds;
    private List<String> docFileIds;
    private List<String> videoFileIds;

    public List<String> getAudioFileIds() {
        return audioFileIds;
    }

    public List<String> getDocFileIds() {
        return docFileIds;
    }

    public List<String> getVideoFileIds() {
        return videoFileIds;
    }

    public boolean hasAudioFile() {
        return CollectionUtils.isNotEmpty(audioFileIds);
    }

    public boolean hasDocFile() {
        return CollectionUtils.isNotEmpty(docFileIds);
    }

    public boolean hasVideoFile() {
        return CollectionUtils.isNotEmpty(videoFileIds);
    }
}
