package app.context;

/**
 * Sent when a chat view is detached from its window.
 */
public class DetachInfo {
}
