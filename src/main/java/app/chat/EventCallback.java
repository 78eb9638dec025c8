/*
 * Generic stream callback for events and completion, where overriding onError is optional because
 * it does nothing by default.
 */
package app.chat;

import report.StatusReport;

public interface EventCallback<T> {
    void onEvent(T event);

    void onComplete();

    default void onError(StatusReport error) {}
}
