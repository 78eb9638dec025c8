package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.manager.VoiceCardControlManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;

/**
 * The screen that holds the voice cards, as the voice card player sees it: it is told of play,
 * pause, progress and completion, and gives the card and recorder managers.
 */
public interface VoiceCardPlayCallback {
    void syncVoiceCardPlayState(String voiceUuid, String startPercent);

    void syncVoiceCardPauseState(String voiceUuid);

    void updatePlayStatus();

    void updatePauseStatus();

    void onPause(String voiceUuid);

    void onCompletion(String voiceUuid);

    /**
     * Whether the screen shows, so progress is drawn.
     */
    boolean isFragmentShow();

    void onPlayProgressUpdate(String voiceUuid, float progress);

    void openWaveDetailLayout(String voiceUuid);

    VoiceCardControlManager getVoiceCardControlManager();

    VoiceCardRecorderManager getVoiceCardRecorderManager();

    /**
     * Stops playing of a recording started outside the voice cards, if one plays.
     */
    void stopOriginalPlayingIfNeed();
}
