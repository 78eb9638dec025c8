/*
 * Callback with two hooks: one passes text for a note title, the other signals that recognition
 * has ended.
 */
package com.hihonor.notes.handwriting.recognization;

public interface RecognizeCallback {
    void onNoteTitleChanged(String text);
    void onRecognizationFinished();
}
