package com.hihonor.notes.contract;

/**
 * Told when a to-do has been saved, so the screen that asked for the save can go on (e.g. close).
 */
public interface SaveCallback {
    void onSaved();
}
