/*
 * Outline task that always uses the same chapter-overview template and operation type 9, whichever
 * constructor runs.
 */
package com.hihonor.notes.aigc;

import java.util.UUID;

/**
 * 指令：生成大纲
 */
public class OutlineTask extends AigcTask {
    private String prompt;

    /**
     * Builds the key from the title, not the note id, plus a random UUID with its dashes removed,
     * so each instance gets a different key even for the same title.
     */
    public OutlineTask(String noteId, String title, String content, int retryCount) {
        super(noteId, AigcTask.buildKey(title, "overview", UUID.randomUUID().toString().replace("-","")), content,
                "outline", "common", "note-chapter-overview-recall-glm-v2", retryCount);
        operationType = 9;
    }

    /**
     * Uses the caller's key as given instead of generating one.
     */
    public OutlineTask(String noteId, String taskKey, String title, String content, int retryCount) {
        super(noteId, taskKey, content,
                "outline", "common", "note-chapter-overview-recall-glm-v2", retryCount);
        operationType = 9;
    }

    /**
     * The prompt the stream request sends to the model, built from the chunk's source data.
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
