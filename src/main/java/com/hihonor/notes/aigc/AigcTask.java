/*
 * Holds the inputs of one AIGC request. The note id, key, content, category, template id and
 * priority are fixed at construction, along with a creation timestamp. Task type, model name, MIME
 * type and output text can be set later. Subclasses build the key with buildKey and set
 * operationType themselves.
 */
package com.hihonor.notes.aigc;

import java.util.Locale;

/**
 * AIGC 任务基类
 *
 */
public class AigcTask {
    final String noteUuid;
    /**
     * Identity used by CoherenceTaskQueue to key its callback and request-id maps, so two tasks
     * with the same key share one entry there.
     */
    final String taskKey;
    final String content;
    final String category;
    final String templateId;
    final long createdAt; // Immutable
    final int priority; // Constructor-configurable
    /**
     * Set by subclasses, for example 3 in TypesettingTask and 7 in PolishTask2; it stays 0 when a
     * subclass leaves it alone.
     */
    int operationType; // AIGC Type
    public String taskType;
    String title;
    private String modelName;
    private String mimeType;
    private int retryCount = 0;
    private String outputText;

    public AigcTask(String noteUuid,
                    String taskKey,
                    String content,
                    String taskType,
                    String category,
                    String templateId,
                    int priority) {
        this.noteUuid = noteUuid;
        this.taskKey = taskKey;
        this.content = content;
        this.taskType = taskType;
        this.category = category;
        this.templateId = templateId;
        // Wall-clock milliseconds taken when the task object is built, not when it is sent.
        this.createdAt = System.currentTimeMillis();
        this.priority = priority;
    }

    /**
     * Joins the three parts with hyphens under Locale.ROOT so the key does not vary with the
     * device locale; ("n1", "polish", "0") gives "n1-polish-0", and a null part prints as "null".
     */
    public static String buildKey(String noteId, String taskType, String typesettingType) {
        return String.format(Locale.ROOT, "%s-%s-%s", noteId, taskType, typesettingType);
    }

    public String getContent() {
        return content;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getOutputText() {
        return outputText;
    }

    public int getPriority() {
        return priority;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOutputText(String outputText) {
        this.outputText = outputText;
    }
}
