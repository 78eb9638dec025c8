/*
 * Polish task with a caller-chosen template, operation type 6, and version "0" in its key.
 */
package com.hihonor.notes.aigc;

/**
 * 指令：润色
 */
public class PolishTask extends AigcTask {
    private final String version = "0";
    public PolishTask(String noteId, String templateId, String content, int retryCount){
        super(noteId, AigcTask.buildKey(noteId, "polish", "0"), content,
                "polish", "common", templateId, retryCount);
        operationType = 6;
    }
}
