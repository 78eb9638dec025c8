/*
 * Single-method callback signalling that a recognition has finished.
 */
package com.hihonor.notepad.handwriting.recognization;

interface RecognizationListener {
    void onRecognizationFinished();
}
