/*
 * Reacts to screen-off, screen-on and a custom close broadcast for the SketchActivity and
 * SketchFragment given to its constructor. On screen-off it finishes the activity unless its
 * display mode is 1. If the fragment holds a note with a uuid, it reloads that note on a
 * background thread and closes the activity when the fragment reports it saved but the row is
 * missing or has deleteFlag 1. It then either sends the user home or closes the activity. The
 * close action finishes the activity only when it is not in front.
 */
package com.hihonor.notes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.quicknote.SketchFragment;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;

import logging2.NotePadLog;

/**
 * Handles screen on/off and sketch close broadcasts for SketchActivity.
 */
class HomeKeyReceiver extends BroadcastReceiver {
    private static final String INTENT_KEY = "HomeKeyRecevier";

    private SketchActivity activity;

    private SketchFragment quickNote;

    HomeKeyReceiver(SketchActivity activity, SketchFragment quickNote) {
        this.activity = activity;
        this.quickNote = quickNote;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below reads the activity, so a broadcast arriving without one is logged and
        // dropped.
        if (activity == null || context == null || intent == null) {
            NotePadLog.i(INTENT_KEY, "activity or context or intent is null");
            return;
        }
        String action = intent.getAction();
        NotePadLog.i(INTENT_KEY, " receive action  " + action);
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            if (activity.getDisplayMode() != 1) {
                activity.finish();
            }
            // The lookup needs a non-empty uuid; without one there is no stored row to check.
            if (quickNote != null && quickNote.getEditingNote() != null
                && !TextUtils.isEmpty(quickNote.getEditingNote().uuid)) {
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Object, Object, EntityNote>() {

                    @Override
                    protected EntityNote doInBackground(Object[] args) {
                        // Runs off the main thread and calls getEditingNote() again when it
                        // executes, so it queries whichever note the fragment holds at that
                        // moment.
                        return AppDatabase.getDatabase().noteDao().getNoteByUuid(quickNote.getEditingNote().uuid);
                    }

                    @Override
                    protected void onPostExecute(EntityNote entityNote) {
                        // Runs after the query; an unsaved note never closes the activity, even if
                        // no row was found.
                        if (quickNote.isSaved()) {
                            if (entityNote == null || entityNote.deleteFlag == 1) {
                                NotePadLog.i(INTENT_KEY, "note is delete, SketchActivity finish");
                                CommonUtils.closeActivity(activity);
                            }
                        }
                    }
                });
            }

            // In free-form or demo mode the activity survives and is only pushed behind the home
            // screen when it is the current activity by name but not in front; in every other case
            // it is closed.
            if (activity.isFreeForm || SettingsUtils.isDemoVersion()) {
                if (TextUtils.equals(QuickNoteUtils.getCurrentActivityName(), "com.hihonor.notes.activity.SketchActivity")
                    && !activity.isFront) {
                    // ACTION_MAIN with CATEGORY_HOME starts the home screen, and NEW_TASK lets it
                    // start in its own task.
                    Intent backHomeIntent = new Intent(Intent.ACTION_MAIN);
                    backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    backHomeIntent.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(backHomeIntent);
                }
            } else {
                NotePadLog.i(INTENT_KEY, " sketchactivity is in free form mode ");
                CommonUtils.closeActivity(activity);
            }

        } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
            NotePadLog.i(INTENT_KEY, "receive action ACTION_SCREEN_ON to confirm the category of ash_scr");
        } else if (TextUtils.equals(action, "SKETCH_ALARM_CLOSE_ACTION")) {
            NotePadLog.i(INTENT_KEY, "Receive sketchActivity close action, SketchActivity.isFront " + activity.isFront);
            // A sketch that is in front stays open; only a background one is finished.
            if (!activity.isFront) {
                activity.finish();
            }
        } else {
            NotePadLog.e(INTENT_KEY, "other action");
        }
    }
}
