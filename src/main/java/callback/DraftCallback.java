package callback;

/**
 * What a draft controller asks of the draft manager when the user leaves a draft.
 */
public interface DraftCallback {
    void discardDraft();

    void saveDraft();
}
