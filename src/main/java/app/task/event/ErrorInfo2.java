/*
 * Carries a failed task's code, message and task, plus optionally an AigcErrorType result; only
 * code and task have getters. It is the payload TaskListener.onError receives.
 */
package app.task.event;

import com.hihonor.notes.aigc.AigcErrorType;

import task.AiTask;

public class ErrorInfo2 {
    private final int code;

    public int getCode() {
        return code;
    }

    private final String message;

    private final AiTask taskInfo;

    public AiTask getTaskInfo() {
        return taskInfo;
    }

    private AigcErrorType aigcResult;

    /**
     * Leaves aigcResult null.
     */
    public ErrorInfo2(int code, String message, AiTask taskInfo) {
        this.code = code;
        this.message = message;
        this.taskInfo = taskInfo;
    }

    /**
     * Prints only message and code; the task and aigcResult are left out.
     */
    @Override
    public String toString() {
        return "ErrorInfo{"
                + "message='"
                + message
                + '\''
                + ", code="
                + code
                + '}';
    }

    /**
     * error information with result
     * @param code int
     * @param message string
     * @param taskInfo task
     * @param aigcResult result
     */
    public ErrorInfo2(int code, String message, AiTask taskInfo, AigcErrorType aigcResult) {
        this.code = code;
        this.message = message;
        this.taskInfo = taskInfo;
        this.aigcResult = aigcResult;
    }
}
