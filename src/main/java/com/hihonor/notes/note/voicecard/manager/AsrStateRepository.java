package com.hihonor.notes.note.voicecard.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per voice card, the progress of a running recognition task (when it started, how long it
 * is expected to take, and which AI tab shows it), so that the loading bar of a card resumes from
 * the real elapsed time when its timer is started again. Shared by the voice card managers of the
 * process; entries are removed when a task ends.
 */
public final class AsrStateRepository {
    private static final AsrStateRepository INSTANCE = new AsrStateRepository();

    private final Map<String, AsrProgressState> mStates = new ConcurrentHashMap<>();

    private AsrStateRepository() {
    }

    public static AsrStateRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The state of the card's task, or null when none runs.
     */
    public AsrProgressState getAsrState(String voiceId) {
        if (voiceId == null) {
            return null;
        }
        return mStates.get(voiceId);
    }

    public void putAsrState(String voiceId, AsrProgressState state) {
        if (voiceId == null || state == null) {
            return;
        }
        mStates.put(voiceId, state);
    }

    public void removeAsrState(String voiceId) {
        if (voiceId == null) {
            return;
        }
        mStates.remove(voiceId);
    }

    /**
     * Progress of one task: start time in milliseconds, expected duration in seconds, and the tab
     * key of the AI content it produces.
     */
    public static class AsrProgressState {
        public long startTime;
        public long estimatedTime;
        public String tabKey;

        public AsrProgressState(long startTime, long estimatedTime, String tabKey) {
            this.startTime = startTime;
            this.estimatedTime = estimatedTime;
            this.tabKey = tabKey;
        }
    }
}
