package com.hihonor.notes.aigc.meeting;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import task.AiTask;

/**
 * 标题任务
 *
 */
public class TitleTaskInfo extends AiTask {

    /**
     * Only changed through setLocked; it starts unlocked.
     */
    private boolean titleLocked = false; // lock 状态

    private RecordJsAsrMapData asrData;

    public TitleTaskInfo(String rid, String vid, String templateId,
                         String status, String lang, String detailLanguage, String model,
                         int serialNumber, RecordJsAsrMapData asrData) {
        super(rid, vid, templateId, status, lang, detailLanguage, model, serialNumber);
        this.asrData = asrData;
    }

    @Override
    public boolean isValid() {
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
