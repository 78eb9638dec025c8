package task;

/**
 * One AI text task of a voice card in a note, such as a summary, a title or a mind map: what it
 * works on, where its result goes, and when it ran.
 */
public class AiTask {
    /**
     * Set when the task starts and ends, in milliseconds since the epoch.
     */
    public long startTime;

    public long endTime;

    private final String key;

    private final String templateId;

    private final String inputText;

    private final String contentDigest;

    private final String noteId;

    private final String voiceId;

    private final String source;

    /**
     * @param key identifies the task among the running ones (voice card and template)
     * @param templateId the prompt template the task runs
     * @param inputText the text the task works on
     * @param contentDigest digest of that text, to tell a changed text
     * @param noteId the note of the voice card
     * @param voiceId the voice card
     * @param source who asked for the task
     */
    public AiTask(String key, String templateId, String inputText, String contentDigest, String noteId,
            String voiceId, String source) {
        this.key = key;
        this.templateId = templateId;
        this.inputText = inputText;
        this.contentDigest = contentDigest;
        this.noteId = noteId;
        this.voiceId = voiceId;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    /**
     * The task is known by its key.
     */
    public String getTaskId() {
        return key;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getInputText() {
        return inputText;
    }

    public String getContentDigest() {
        return contentDigest;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "AiTask{key=" + key + ", templateId=" + templateId + ", source=" + source + '}';
    }
}
