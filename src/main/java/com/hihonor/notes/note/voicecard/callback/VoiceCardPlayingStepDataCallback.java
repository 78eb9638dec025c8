package com.hihonor.notes.note.voicecard.callback;

/**
 * Told by the voice card player which voice plays, pauses, and where it is.
 */
public interface VoiceCardPlayingStepDataCallback {
    void playVoice(String voiceUuid);

    void pauseVoice(String voiceUuid);

    void updateVoicePlayTime(String voiceUuid, int currentPlayingTime);
}
