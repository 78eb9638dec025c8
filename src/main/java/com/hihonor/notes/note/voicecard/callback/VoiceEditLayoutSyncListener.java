package com.hihonor.notes.note.voicecard.callback;

/**
 * A voice edit layout that follows the voice card player: play, pause and the play position.
 */
public interface VoiceEditLayoutSyncListener {
    void onSyncPlayVoice(String voiceUuid);

    void onSyncPauseVoice(String voiceUuid);

    void onSyncUpdateSeekBar(String voiceUuid, int currentPosition);
}
