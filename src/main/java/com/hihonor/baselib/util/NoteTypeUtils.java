package com.hihonor.baselib.util;

import logging2.NotePadLog;

/**
 * Logs which kind of note a step handles.
 */
public class NoteTypeUtils {
    private static final String TAG = "NoteTypeUtils";

    public static void logNoteType(String step, int type, String uuid) {
        NotePadLog.info(TAG, step + " note type: " + type + ", uuid: " + uuid);
    }
}
