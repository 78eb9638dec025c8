package task;

/**
 * Where a meeting AI task stands: running until its result or error arrives, or until it is
 * cancelled.
 */
public enum PlaudTaskState {
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
