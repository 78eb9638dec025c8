/*
 * Static shortcuts that forward speaker-info and ASR-map reads, writes and deletes for a session
 * id. Each call looks up the current IVoiceDataStorage from NotePelriVexAgent afresh.
 */
package com.hihonor.pelrivex.manager.storage;

import com.hihonor.pelrivex.manager.NotePelriVexAgent;

public class StorageHelper {

    public static String getSpeakerInfo(String sessionId) {
        return NotePelriVexAgent.getInstance().getVoiceDataStorage().getSpeakerInfo(sessionId);
    }

    public static void removeAsrMap(String sessionId) {
        NotePelriVexAgent.getInstance().getVoiceDataStorage().removeAsrMap(sessionId);
    }

    public static void removeSpeakerMap(String sessionId) {
        NotePelriVexAgent.getInstance().getVoiceDataStorage().removeSpeakerMap(sessionId);
    }

    /**
     * The session id is passed on as the voice id. The file storage returns false for empty text
     * or when no save directory is available.
     */
    public static boolean saveAsrMap(String sessionId, String asrInfo) {
        return NotePelriVexAgent.getInstance().getVoiceDataStorage().saveAsrMap(sessionId,asrInfo);
    }

    public static boolean saveSpeakerInfo(String sessionId, String asrInfo) {
        return NotePelriVexAgent.getInstance().getVoiceDataStorage().saveSpeakerInfo(sessionId, asrInfo);
    }
}
