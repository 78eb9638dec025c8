/*
 * Base data for an AI request: identity fields (note uuid, key, template id, scene and completion
 * type) are fixed at construction, while content, template language, report scene, conversation id
 * and model type stay mutable. Subclasses pass scene-specific values to this constructor and set
 * the rest in their own.
 */
package app.ai;

import android.text.TextUtils;

import java.util.Locale;

/**
 * AI任务
 */
public class BaseAiTask {
    public final String noteUuid;
    public final String key;
    public final String businessScene;
    public final String completionType;
    public final int taskId;
    public final long taskTime;
    public final String templateId;
    public String content;
    public String templateLang;
    public int reportScene;
    private String conversationId;
    private int usingModelType = 0;

    /**
     * The tag becomes noteUuid and the flags argument becomes taskId. taskTime is the wall-clock
     * time in milliseconds at construction.
     */
    public BaseAiTask(String tag, String key, String question, String scene, String type, String tid, int flags) {
        this.noteUuid = tag;
        this.key = key;
        this.content = question;
        this.businessScene = scene;
        this.completionType = type;
        this.templateId = tid;
        taskTime = System.currentTimeMillis();
        taskId = flags;
    }

    /**
     * Joins the three parts with hyphens, e.g. ("t1", "minutes", "m") gives "t1-minutes-m".
     * Locale.ROOT keeps the result independent of the device locale.
     */
    public static String toKey(String tid, String pre, String title) {
        return String.format(Locale.ROOT, "%s-%s-%s", tid, pre, title);
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getKey() {
        return key;
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getUsingModelType() {
        return usingModelType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setUsingModelType(int modelType) {
        this.usingModelType = modelType;
    }

    /**
     * Keeps at most limits chars of content, e.g. 10 chars with limits 4 keeps the first 4. Null
     * or empty content, or limits of zero or less, leave content unchanged.
     */
    public void updateContent(final int limits) {
        if (TextUtils.isEmpty(content)) return;
        if (limits > 0 && content.length() > limits) {
            content = content.substring(0, limits);
        }
    }
}
