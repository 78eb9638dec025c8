/*
 * Minutes-summary task whose key joins the note id, "minutes" and the version, using task type
 * "summarization" and operation type 2.
 */
package com.hihonor.notes.aigc;

import com.hihonor.office.aigc.util.LogUtils;

/**
 * 指令：文记录摘要生成
 */
public class MinutesTask extends AigcTask {
    final String version;
    public MinutesTask(String noteId, String templateId, String version, String content, int retryCount) {
        super(noteId, AigcTask.buildKey(noteId, "minutes", version), content,
                "summarization", "common", templateId, retryCount);
        this.version = version;
        operationType = 2;
        // These two templates switch the task type to "outline", so the call-summary handler,
        // which accepts only "summarization", no longer takes the task.
        if ("agi-record-summary".equals(templateId) || "learn-class-notes".equals(templateId)){
            LogUtils.info("MinutesTask", "setBusinessScene: " + templateId);
            this.setTaskType("outline");
        }
    }

}
