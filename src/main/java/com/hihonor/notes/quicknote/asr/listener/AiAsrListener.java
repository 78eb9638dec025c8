package com.hihonor.notes.quicknote.asr.listener;

/**
 * The listener HnAIAgent keeps for the AI recognition engine; it follows the session as the plain
 * engine's listener does, under its own log tag.
 */
public class AiAsrListener extends CommonAsrListener {
    private static final String TAG = "AiAsrListener";

    @Override
    protected String getTag() {
        return TAG;
    }
}
