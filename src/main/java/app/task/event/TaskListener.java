package app.task.event;

import task.AiTask;

/**
 * Only onComplete and onError must be implemented; the other callbacks default to doing nothing.
 */
public interface TaskListener {
    /**
     * on start event
     * @param taskinfo task
     */
    default void onStart(AiTask taskinfo) {
    }
    ;

    /**
     * on process event
     * @param event event
     */
    default void onProcess(ProgressEvent event) {
    }
    ;

    /**
     * on complete event
     * @param result result
     */
    void onComplete(SummaryResult result);

    /**
     * on error event
     * @param er error
     */
    void onError(ErrorInfo2 er);

    /**
     * on cancel event
     *
     * @param aiTask task
     */
    default void onCancel(AiTask aiTask) {};
}
