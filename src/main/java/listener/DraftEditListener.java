package listener;

/**
 * Told when the editor starts showing a draft for editing.
 */
public interface DraftEditListener {
    void onDraftShowing();
}
