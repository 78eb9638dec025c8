/*
 * Describes an abstract-generation task whose key joins the note id, "abstract" and the caller's
 * version, with the operation type chosen by the caller.
 */
package com.hihonor.notes.aigc;

/**
 * 指令：摘要生成
 */
public class AbstractTask extends AigcTask {
    private final String version;

    public AbstractTask(String noteId, String templateId, String version, String content, int taskType, int retryCount) {
        super(noteId, AigcTask.buildKey(noteId, "abstract", version), content,
                "abstract", "common", templateId, retryCount);
        this.version = version;
        operationType = taskType;
    }
}
