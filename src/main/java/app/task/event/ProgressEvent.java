/*
 * Pairs a task with a float progress value; EventListenerDispatcher passes it unchanged to each
 * listener's onProcess.
 */
package app.task.event;

import task.AiTask;

public class ProgressEvent {
    private final AiTask taskInfo;

    private final float process;

    public ProgressEvent(AiTask taskInfo, float process) {
        this.taskInfo = taskInfo;
        this.process = process;
    }

    public float getProcess() {
        return process;
    }

    public AiTask getTaskInfo() {
        return taskInfo;
    }

    /**
     * Includes the task's own toString.
     */
    @Override
    public String toString() {
        return "ProgressEvent{"
                + "taskInfo="
                + taskInfo
                + ", process="
                + process
                + '}';
    }
}
