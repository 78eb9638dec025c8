/*
 * Optional setters for start and end handle times, both defaulting to no-ops.
 */
package app.audio.edit;

public interface HandleTimeSetter {
    default void setStartHandleTime(long startTime) {
    }

    default void setEndHandleTime(long endTime) {
    }
}
