/*
 * Builds a coherence task whose key joins the title, "coherence" and a random UUID with dashes
 * removed. The fixed strings "knowledge" and "common" and a scene string chosen by collectData are
 * passed to the base task.
 */
package com.hihonor.notes.aigc;

import java.util.UUID;

/**
 * 连贯性任务
 */
public class CoherenceTask extends AigcTask {

    public CoherenceTask(String noteUuid, String title, String content, int operationType, boolean collectData) {
        super(noteUuid,
                buildKey(title, "coherence",
                        UUID.randomUUID().toString().replace("-", "")),
                content,
                "knowledge",
                "common",
                collectData ? "note-coherence-log" : "note-coherence",
                operationType);
        this.operationType = 9;
    }

    /**
     * Same as the full constructor with collectData set to false.
     */
    public CoherenceTask(String noteUuid, String title, String content, int operationType) {
        this(noteUuid, title, content, operationType, false);
    }
}
