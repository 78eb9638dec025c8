package app.asr.agent;

/**
 * Listener notified when a name changes.
 */
public interface NameChangeListener {
    /**
     * Called when the name changes
     * @param name New name
     */
    void onNameChange(String name, long duration, boolean isFinal);
}
