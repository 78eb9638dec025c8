/*
 * An AiTask that also carries the ASR transcript used for title extraction and a lock flag that
 * starts false.
 */
package com.hihonor.notes.aigc.meeting;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import task.AiTask;

/**
 * 标题任务
 *
 */
public class TitleTaskInfo extends AiTask {

    private boolean titleLocked = false; // lock 状态

    private RecordJsAsrMapData asrData;

    public TitleTaskInfo(String key, String templateId, String inputText,
                         String contentDigest, String noteId, String voiceId, String source,
                         int serialNumber, RecordJsAsrMapData asrData) {
        super(key, templateId, inputText, contentDigest, noteId, voiceId, source);
        this.asrData = asrData;
    }

    @Override
    public boolean isValid() {
        // Valid only when the base checks pass and ASR data was supplied.
        return super.isValid()
                && asrData != null;
    }

    public RecordJsAsrMapData getAsrData() {
        return asrData;
    }

    public boolean isLocked() {
        return titleLocked;
    }

    public void setLocked(boolean locked) {
        this.titleLocked = locked;
    }
}
