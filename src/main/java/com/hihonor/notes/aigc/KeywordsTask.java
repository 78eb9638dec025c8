/*
 * Keyword-extraction task with the fixed template "note-key-words", version "0" in its key, and
 * operation type 4.
 */
package com.hihonor.notes.aigc;

/**
 * 指令：关键词
 */
public class KeywordsTask extends AigcTask {
    private final String version = "0";
    public KeywordsTask(String noteId, String content, int retryCount){
        super(noteId, AigcTask.buildKey(noteId, "keywords", "0"), content,
                "keywords", "common", "note-key-words", retryCount);
        operationType = 4;
    }
}
