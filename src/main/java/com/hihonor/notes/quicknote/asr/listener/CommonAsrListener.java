/*
 * Logs each recognizer session callback under the tag that getTag returns, and keeps the
 * recognized text. Each partial result, whether plain or structured, replaces the held partial.
 * Each final result is appended to a running buffer and clears the partial. Subclasses change only
 * the log tag.
 */
package com.hihonor.notes.quicknote.asr.listener;

import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.quicknote.asragent.HnAIAgent;

import logging2.NotePadLog;

/**
 * The listener HnAIAgent keeps for the plain recognition engine: it follows the recognizer's
 * session in the log and keeps the newest partial and final text.
 */
public class CommonAsrListener implements HnAIAgent.HnAsrListener {
    private static final String TAG = "CommonAsrListener";

    /**
     * Holds only the newest partial text; a final result empties it, so it never repeats text
     * already appended to mFinalText.
     */
    private String mPartialText = "";

    /**
     * Grows with every final result and is never cleared here, so onEnd logs the total, e.g.
     * finals "ab" then "cde" log 5.
     */
    private final StringBuilder mFinalText = new StringBuilder();

    /**
     * Subclasses override this to log under their own tag.
     */
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onAsrStart() {
        NotePadLog.i(getTag(), "onAsrStart");
    }

    @Override
    public void onEnd() {
        NotePadLog.i(getTag(), "onEnd text length: " + mFinalText.length());
    }

    @Override
    public void onError(int code) {
        NotePadLog.e(getTag(), "onError code: " + code);
    }

    @Override
    public void onEvent(int value, Bundle bundle) {
        NotePadLog.i(getTag(), "onEvent value: " + value);
    }

    @Override
    public void onInit(boolean isOk) {
        NotePadLog.i(getTag(), "onInit isOk: " + isOk);
    }

    @Override
    public void onMergeResults(int value) {
        NotePadLog.i(getTag(), "onMergeResults value: " + value);
    }

    @Override
    public void onPartialRecognizeResults(SpeechRecognizerResult recognizerResult) {
        // A null result or null text keeps the previous partial.
        if (recognizerResult != null && recognizerResult.getText() != null) {
            mPartialText = recognizerResult.getText();
        }
    }

    @Override
    public void onPartialResults(String results) {
        if (results != null) {
            mPartialText = results;
        }
    }

    @Override
    public void onRecognizeResults(SpeechRecognizerResult recognizerResult) {
        NotePadLog.i(getTag(), "onRecognizeResults");
    }

    @Override
    public void onResults(String results) {
        if (results != null) {
            mFinalText.append(results);
            mPartialText = "";
        }
    }

    @Override
    public void onRmsChanged(float rmsDB) {
    }
}
