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

    /**
     * The voice card screens call the source the task's data type (e.g. "js_voice_card").
     */
    public String getDataType() {
        return source;
    }

    /**
     * The task's type is the prompt template it runs.
     */
    public String getType() {
        return templateId;
    }

    public String getInputData() {
        return inputText;
    }

    public String getContent() {
        return inputText;
    }

    public String getNoteUuid() {
        return noteId;
    }

    public String getVoiceUuid() {
        return voiceId;
    }

    /**
     * A task can run only with its key, its template and some text to work on.
     */
    public boolean isValid() {
        return key != null && !key.isEmpty() && templateId != null && !templateId.isEmpty()
                && inputText != null && !inputText.isEmpty();
    }

    /**
     * Whether a failure of this task is explained to the user by a toast.
     */
    private boolean showTips = true;

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    @Override
    public String toString() {
        return "AiTask{key=" + key + ", templateId=" + templateId + ", source=" + source + '}';
    }
}
