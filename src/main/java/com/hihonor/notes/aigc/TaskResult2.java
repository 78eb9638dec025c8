/*
 * Mutable result passed from handlers to callbacks: a status with an optional payload, plus error,
 * session, model and bookkeeping fields. create and the with* methods return the same object, so
 * results are built in one chained expression, such as
 * create(FAILED).withErrorType(type).withTaskId(key). Nothing is frozen, and handlers still change
 * a result after creation, for example its status or task id before delivery.
 */
package com.hihonor.notes.aigc;

/**
 * TaskResult2
 *
 */
public class TaskResult2 {

    private String taskId;
    private String modelName;
    private String extra;
    private long createTime;
    private TaskStatus status;
    private String sessionId;
    private String payload;
    private AigcErrorType errorType;
    private String errorCode;
    private String errorMessage;
    /**
     * Bit field in which mask 2 is the flagged bit. setFlags overwrites all bits at once.
     */
    private int flags = 0;
    /**
     * Kept separate from payload. dispatchResult checks only payload.
     */
    private String result;
    private int retryCount = 0;

    public String getResult() {
        return result;
    }

    public String getPayload() {
        return payload;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public AigcErrorType getErrorType() {
        return errorType;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    // bit 2 of the flags marks the result as flagged
    public void setFlagged(boolean flagged) {
        if (flagged) {
            // OR sets only mask 2 and AND-NOT clears only mask 2, so other bits survive: flags 5
            // becomes 7 when flagged and goes back to 5 when cleared.
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
    }

    int getFlags() {
        return flags;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public TaskResult2 withExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public TaskStatus getStatus() {
        return status;
    }


    /**
     * payload may be null. The one-argument constructor and create both pass null.
     */
    public TaskResult2(TaskStatus status, String payload) {
        this.status = status;
        this.payload = payload;
    }

    public TaskResult2(TaskStatus status){
        this(status, null);
    }

    public static TaskResult2 create(TaskStatus status) {
        return new TaskResult2(status);
    }

    public TaskResult2 withErrorType(AigcErrorType type) {
        errorType = type;
        return this;
    }

    public TaskResult2 withErrorCode(String errorCode){
        this.errorCode = errorCode;
        return this;
    }

    public TaskResult2 withErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
        return this;
    }

    public TaskResult2 withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public TaskResult2 withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
