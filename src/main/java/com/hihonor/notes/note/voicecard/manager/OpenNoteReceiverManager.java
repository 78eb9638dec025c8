package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ActivityStackManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import logging2.NotePadLog;

import notes.host.NoteFragmentHost;

/**
 * Process-wide singleton that owns one runtime-registered receiver for the open-note broadcast.
 * The context given to registerReceiver is kept for both handling and unregistering.
 */
class OpenNoteReceiverManager {

    private static final String TAG = "OpenNoteReceiverManager";

    /**
     * Action the receiver filters on; any other action reaching onReceive is ignored.
     */
    public static final String ACTION_OPEN_NOTE = "com.hihonor.note.voice.notification.action.openNote";

    private Context mContext;

    private BroadcastReceiver mActionReceiver = null;

    /**
     * Private so the holder class is the only way to get an instance.
     */
    private OpenNoteReceiverManager() {}

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and the JVM class-init rules make that thread-safe without locking.
         */
        private static final OpenNoteReceiverManager INSTANCE = new OpenNoteReceiverManager();
    }

    /**
     * getInstance
     *
     * @return OpenNoteReceiverManager
     */
    public static OpenNoteReceiverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Check if the split-view (tree mode) is currently displaying the specified note.
     *
     * @param noteUuid The UUID of the note to check.
     * @return true if the note is currently displayed in detail.
     */
    private boolean isShowingInTreeSplitMode(String noteUuid) {
        // A tree split mode of 0 means the split view is off, so no detail pane can be showing the
        // note.
        if (CommonUtils2.getSplitType(mContext) == 0) {
            return false;
        }

        final Activity activity = ActivityStackManager.getInstance().findActivityByClassName(NotePadActivity.class.getName());
        if (!(activity instanceof NotePadActivity)) {
            return false;
        }

        // With no detail fragment the result is false; the UUID is non-empty here because
        // handleOpenNote checks it first.
        final NoteFragmentHost noteDetails = ((NotePadActivity) activity).getNoteDetailsOptional().orElse(null);
        return noteDetails != null && noteUuid.equals(noteDetails.getNoteUuid());
    }

    /**
     * Start a new NotePadActivity instance.
     *
     * @param context The context used to start the activity.
     */
    private void startNotePadActivity(Context context) {
        // Only brings the list activity forward; the note is already shown in its detail pane, so
        // no note extras are passed.
        final Intent intent = new Intent();
        NotePadLog.info(TAG, "start NotePadActivity");
        intent.setClass(context, NotePadActivity.class);
        // Start in a new task if needed and reuse the activity when it is already on top
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("iswebnote", true);
        CommonUtils2.startActivitySafely(context, intent);
    }

    /**
     * Start a new NoteEditorActivity instance for the specified note.
     *
     * @param context              The context whose package name is used.
     * @param targetNoteUUID       The UUID of the note to be edited.
     * @param noteVoiceCardId      Voice card id or additional identifiers.
     * @param currentVoiceTabName  The current active tab name.
     * @param aiGenerateSourceFrom AI generation source.
     */
    private void startNotePadEditorActivity(Context context,
                                            String targetNoteUUID,
                                            String noteVoiceCardId,
                                            String currentVoiceTabName,
                                            String aiGenerateSourceFrom) {
        // Use NoteEditorActivity as the instance
        Intent intent = new Intent();
        // Targets the editor inside this package by class name, so the intent never resolves to
        // another app.
        intent.setClassName(context.getPackageName(),
                NoteEditorActivity.class.getName());
        intent.setAction("android.hihonor.intent.action.note.edit");
        // The editor reads the note id and voice card fields from the nested "bundle" extra, not
        // from top-level extras.
        intent.putExtra("mode", 2);

        // Disable refreshing the same note on a new intent
        intent.putExtra("newIntentRefreshSameNote", false);

        // Create a bundle and put the note UUID, voice card id, tab name, and AI generation source
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", targetNoteUUID);
        bundle.putString("notify_note_voice_card_id", noteVoiceCardId);
        bundle.putString("voice_card_tab_name_key", currentVoiceTabName);
        bundle.putString("voice_AI_generate_source", aiGenerateSourceFrom);

        // Add FLAG_ACTIVITY_NEW_TASK to start the Activity in a new task if needed
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Put the bundle as an intent extra
        intent.putExtra("bundle", bundle);
        // Start the Activity
        CommonUtils2.startActivitySafely(mContext, intent);
    }

    /**
     * handle OpenNote
     *
     * @param intent The received open note broadcast
     */
    public void handleOpenNote(Intent intent) {
        // Also returns when registerReceiver has not run yet, because mContext is only set there.
        if (intent == null || mContext == null) {
            NotePadLog.error(TAG, "handleOpenNote intent is null");
            return;
        }
        // Get the target note ID, voice card id and tab name from the Intent's extra parameters
        String targetNoteUUID = IntentUtils.getStringExtra(intent, "notedataid");
        // The voice card id and tab name may be null; they are passed on as they are.
        String noteVoiceCardId = IntentUtils.getStringExtra(intent, "notify_note_voice_card_id");
        String currentVoiceTabName = IntentUtils.getStringExtra(intent, "voice_card_tab_name_key");

        if (TextUtils.isEmpty(targetNoteUUID)) {
            // If the target note ID is empty, return directly
            return;
        }

        // When the split view already shows this note, opening a separate editor would show it
        // twice, so the list activity is brought forward instead.
        if (isShowingInTreeSplitMode(targetNoteUUID)) {
            startNotePadActivity(mContext);
            return;
        }

        // Check if there is a tab name stored for the specified voice card id and note ID
        String existTab = NoteVoiceNotifyHelper.getInstance().getTab(targetNoteUUID + "_" + noteVoiceCardId);

        // A tab stored under "<noteUuid>_<cardId>" takes priority over the tab in the broadcast.
        // For example, note "a1" and card "c9" use the key "a1_c9". A null card id gives the key
        // "a1_null".
        if (!TextUtils.isEmpty(existTab)) {
            // If a stored tab name exists, use it as the current voice card tab name
            currentVoiceTabName = existTab;
        }

        // Retrieve the AI generate source from the intent object
        String aiGenerateSourceFrom = IntentUtils.getStringExtra(intent, "voice_AI_generate_source");

        // Start a new NoteEditorActivity instance with the note ID and AI generate source data
        startNotePadEditorActivity(mContext, targetNoteUUID, noteVoiceCardId, currentVoiceTabName, aiGenerateSourceFrom);
    }

    /**
     * Registering is idempotent: a second call while a receiver exists does nothing, even when it
     * passes a different context.
     */
    void registerReceiver(Context mContext) {
        if (mActionReceiver != null) {
            return;
        }
        if (mContext == null) {
            NotePadLog.error(TAG, "registerBroadcastReceiver context is null");
            return;
        }
        this.mContext = mContext;
        NotePadLog.info(TAG, " registerActionBroadcastReceiver");
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Exceptions are caught and logged so a bad broadcast cannot crash the process
                // inside onReceive.
                try {
                    if (context == null || intent == null) {
                        NotePadLog.error(TAG,
                                "receive intent data occur error:context or receiveIntent is null");
                        return;
                    }
                    final String action = intent.getAction();
                    NotePadLog.info(TAG, " BroadcastReceiver onReceive action:" + action);

                    if (ACTION_OPEN_NOTE.equals(action)) {
                        handleOpenNote(intent);
                    }
                } catch (Exception e) {
                    NotePadLog.error(TAG, "receive intent data occur error:" + e.getMessage());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_OPEN_NOTE);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the open-note action to this
        // receiver.
        if (mContext != null) {
            // The receiver only handles broadcasts from this app
            mContext.registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * mContext is kept after unregistering, so a later registerReceiver call creates a fresh
     * receiver.
     */
    public void unregisterReceiver() {
        if (mContext == null) {
            NotePadLog.error(TAG, "unRegisterReceiver context is null");
            return;
        }
        if (mActionReceiver == null) {
            NotePadLog.error(TAG, "mActionReceiver is null");
            return;
        }
        try {
            // Unregistering a receiver the system no longer holds throws; the error is logged and
            // the field is still cleared.
            mContext.unregisterReceiver(mActionReceiver);
        } catch (Exception e) {
            NotePadLog.error(TAG, "unRegisterReceiver error," + e.getMessage());
        }
        mActionReceiver = null;
    }
}
