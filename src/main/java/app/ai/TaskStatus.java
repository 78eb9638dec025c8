/*
 * States an AiTask carries, given at construction or through setStatus.
 */
package app.ai;

public enum TaskStatus {
    SUCCESS,
    NONE,
    FAILED,
    PROCESSING,
    BUSY,
    LOADING
}
