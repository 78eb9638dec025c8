package com.hihonor.notes.contract;

import android.content.Intent;

import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.todo.NotePadReporterEntrty;

/**
 * What the to-do editing screen asks of its presenter: saving the to-do, its importance and
 * reminder, and its audio recording.
 */
public interface TodoPresenterContract {
    void start();

    void close();

    void autoSavedWithoutExitEditor(NotePadReporterEntrty reporterEntrty, SaveCallback callback);

    void setHasSaved(boolean value);

    void setIsNeedResetCacheDate(boolean value);

    boolean getIsImportant();

    void setImportantStatus();

    boolean hasReminder();

    void setHasReminder(boolean hasReminder);

    /**
     * The new and old reminder are held side by side until a save, so both can be passed to
     * checkSaveOperationForReminder.
     */
    Reminder getNewReminder();

    Reminder getOldReminder();

    int getOldReminderType();

    void setNewReminderType(int type);

    void resetNewReminder();

    void setRepeatStatus(int status);

    boolean checkSaveOperationForReminder(Reminder oldReminder, Reminder newReminder);

    void requestAddOrUpdateReminderNoCheck(int reminderType);

    /**
     * Takes the same three arguments as Activity.onActivityResult, so the screen can pass a result
     * straight through.
     */
    void handleReminderRequest(int requestCode, int resultCode, Intent data);

    String getUniqueAttachmentPrefix();

    void setUniqueAttachmentPrefix(String uniqueAttachmentPrefix);

    boolean hasAudio();

    boolean getIsAudioPlaying();

    void saveAudioFiles(String fileName);

    void deleteAudio();

    void startPlayerRecord();

    void stopPlayerRecord();

    void vibrateOnRecordStart();
}
