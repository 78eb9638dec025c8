/*
 * Holds the state of one AI request and its outcome: status, session id, prompt and note, the
 * returned text and summary, error type with reason, tip and info, a retry count, a finished flag
 * and a flags bit field. An instance starts from a status and an optional session id. Some
 * with/set methods return the same object, so those calls can be chained. copy() gives a second
 * object whose fields start equal, so later changes to one do not show in the other.
 */
package app.ai;

public class AiTask {
    private String title;
    private ErrorType errorType;
    private String summary;
    private String text;
    private String reason;
    private String info;
    private String tip;
    private int retries = 0;
    /**
     * Bit field: setFlagBit changes only the bit with value 2, while setFlags replaces the whole
     * value.
     */
    private int flags = 0;

    private boolean finished;

    private long createTime;
    private String prompt;
    private String note;
    private TaskStatus status;
    private String sessionId;

    public AiTask(TaskStatus status) {
        this(status, null);
    }

    public static AiTask create(TaskStatus status) {
        return new AiTask(status);
    }

    /**
     * Starts from the two-argument constructor for status and session id, then carries over every
     * other field. All fields are strings, enums or primitives, so the copy shares no mutable
     * state.
     */
    public AiTask copy() {
        AiTask task = new AiTask(status, sessionId);
        task.title = this.title;
        task.errorType = this.errorType;
        task.summary = this.summary;
        task.text = this.text;
        task.reason = this.reason;
        task.info = this.info;
        task.tip = this.tip;
        task.retries = this.retries;
        task.flags = this.flags;
        task.finished = this.finished;

        task.createTime = this.createTime;
        task.prompt = this.prompt;
        task.note = this.note;
        return task;
    }

    public AiTask withErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public AiTask setText(String text) {
        this.text = text;
        return this;
    }

    public AiTask setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getFlags() {
        return flags;
    }

    public String getPrompt() {
        return prompt;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Sets or clears only the bit with value 2, e.g. flags 5 with true becomes 7, and 7 with false
     * becomes 5.
     */
    public void setFlagBit(boolean part) {
        if (part) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public AiTask setNote(String note) {
        this.note = note;
        return this;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public AiTask withReason(String reason) {
        this.reason = reason;
        return this;
    }

    public AiTask withTip(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * Every other field keeps its Java default, so text, summary and error details stay null until
     * set.
     */
    public AiTask(TaskStatus status, String sessionId) {
        this.status = status;
        this.sessionId = sessionId;
    }
}
