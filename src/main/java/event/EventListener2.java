/*
 * Callback that receives events as plain strings.
 */
package event;

public interface EventListener2 {
    void onEvent(String event);
}
