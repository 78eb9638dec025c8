package com.hihonor.notes.note.voicecard.manager;

import android.content.Context;

import com.hihonor.pelrivex.manager.NotePelriVexAgent;

import logging2.NotePadLog;

/**
 * Sets up the voice agent for the notes app once the app starts: the agent is initialised with
 * the app context and keeps its voice data in the notes' own storage.
 */
public class NotePelriVexManager {
    private static final String TAG = "NotePelriVexManager";

    private static final NotePelriVexManager INSTANCE = new NotePelriVexManager();

    private NotePelriVexManager() {
    }

    public static NotePelriVexManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "init: context is null");
            return;
        }
        NotePelriVexAgent agent = NotePelriVexAgent.getInstance();
        agent.init(context);
        agent.setVoiceDataStorage(new NoteVoiceDataFileStorage());
        NotePadLog.info(TAG, "init done");
    }
}
