package com.hihonor.notes.contract;

/**
 * The to-do editing screen as its presenter drives it: its views, the to-do text, the reminder
 * line and the audio recording's play state.
 */
public interface TodoView {
    void initViews();

    void resetViews();

    String getTodoText();

    void refreshReminderView();

    /**
     * Shows one of the play and pause buttons (View.VISIBLE / View.GONE each).
     */
    void setPlayButtonVisibility(int pauseVisibility, int playVisibility);

    void onAudioSaveResult(boolean isSaved);

    void updateTotalTime(int totalTime);

    void onMediaPlay(int progress);
}
