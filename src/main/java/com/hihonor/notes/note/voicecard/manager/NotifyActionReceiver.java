/*
 * Receives the broadcasts that voice card notifications fire when tapped or dismissed. A dismissal
 * cancels the notification and the voice AI generation it belongs to; a tap opens the note through
 * the open note receiver manager and, for notifications flagged to close on open, then runs the
 * same close path. Cancellation goes to the open edit fragment when it is attached, otherwise to
 * the voice card utility.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

/**
 * NotifyActionReceiver
 *
 */
public class NotifyActionReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifyActionReceiver";

    private void handleClose(Context context, Intent intent) {
        // The system notification is cancelled directly, because the helper cancels only ids it is
        // still tracking.
        int notifyId = intent.getIntExtra(Notification.EXTRA_NOTIFICATION_ID, -1);
        NotePadLog.d(TAG, "handleClose notifyId = " + notifyId);
        if (notifyId > 0) {
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            if (mNotificationManager != null) {
                mNotificationManager.cancel(notifyId);
            }
        }
        NoteVoiceNotifyHelper.getInstance().cancelNotificationById(notifyId);
        String noteVoiceCardId = IntentUtils.getStringExtra(intent, "notify_note_voice_card_id");
        String tabName = IntentUtils.getStringExtra(intent, "voice_card_tab_name_key");
        String templedId = IntentUtils.getStringExtra(intent, "voice_AI_generate_temped_id");

        // An attached fragment handles the close itself; otherwise the generation is cancelled
        // without UI.
        EditWebFragment editWebFragment = EditWebFragmentHolder.getFragment();
        if (editWebFragment == null || !editWebFragment.isAdded()) {
            VoiceCardUtils.cancelVoiceAiGenerate(noteVoiceCardId, tabName, templedId);
        } else {
            editWebFragment.onVoiceNotifyClosed(noteVoiceCardId, tabName, templedId);
        }
    }

    private void handleOpen(Context context, Intent intent) {
        OpenNoteReceiverManager.getInstance().handleOpenNote(intent);
        // Set from the close flag when the notification was built; false when the extra is absent.
        boolean isCloseWhenOpen = intent.getBooleanExtra(
            NoteVoiceNotifyHelper.IntentKey.KEY_CLOSE_WHEN_OPEN, false);
        if (isCloseWhenOpen) {
            handleClose(context, intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        NotePadLog.d(TAG, "onReceive action = " + action);
        if (TextUtils.equals(action, NoteVoiceNotifyHelper.ACTION_CLOSE)) {
            handleClose(context, intent);
        } else if (TextUtils.equals(action, "com.hihonor.note.voice.notification.action.openNote")) {
            handleOpen(context, intent);
        }
    }
}
