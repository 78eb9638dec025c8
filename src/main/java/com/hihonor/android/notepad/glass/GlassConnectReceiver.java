/*
 * Turns a glasses command byte into voice-note actions: the broadcast's "data" byte array is read,
 * and its command byte either starts a voice note or stops recording. Starting either notifies an
 * already visible note editor through an in-process local broadcast or launches the editor as a
 * new task; stopping always goes out as a local broadcast.
 */
package com.hihonor.android.notepad.glass;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.outline.log.text.LogTextBuilder;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

/**
 * 启动语音笔记的接收者
 * 眼镜上使用
 */
public class GlassConnectReceiver extends BroadcastReceiver {

    private static final String TAG = "GlassConnectReceiver";

    /**
     * Index of the command byte inside the "data" payload; the payload must be longer than this
     * index for it to be read.
     */
    private static final int MATCH_COMMAND = 4;

    private static final int COMMAND_ANSWER = 1;

    private static final int COMMAND_END = 0;

    private void launchNoteEditor(Context context) {
        if (context == null) {
            return;
        }
        Intent voiceNotesIntent = new Intent();
        voiceNotesIntent.putExtra("android.intent.action.glass_start", true);
        voiceNotesIntent.setClass(context, NoteEditor.class);
        // NEW_TASK is needed because a receiver's context is not an Activity; the boolean extra
        // marks this editor launch as started from the glasses.
        voiceNotesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        DeviceUtils.startActivity(context, voiceNotesIntent);
    }

    private void stopRecording(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.glass_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(TAG, "GlassConnectReceiver onReceive");
        byte[] b = null;
        if (intent != null) {
            try {
                b = intent.getByteArrayExtra("data");
            } catch (Exception e) {
                AppLogger.warn("SafeIntent", "Intent getLongArrayExtra Exception");
            }
        }
        // Example: a five-byte payload whose last byte is 1 starts a note, 0 stops recording, and
        // any other value does nothing; a payload of four bytes or fewer is logged as a parse
        // error.
        if (b != null && b.length > MATCH_COMMAND) {
            if (b[MATCH_COMMAND] == COMMAND_ANSWER) {
                String top = IntentUtils.getTopActivityName(context);
                boolean hasEditorFragment = false;
                // The editor counts as open when the top activity's name contains NoteEditor's
                // simple class name; a null name counts as not open.
                if (null != top && top.contains(NoteEditor.class.getSimpleName())) {
                    hasEditorFragment = true;
                }
                LogTextBuilder.logBoolean("hasEditorFragment = ", hasEditorFragment, TAG);
                if (hasEditorFragment) {
                    Intent voiceNotesIntent = new Intent();
                    voiceNotesIntent.setAction("android.intent.action.glass_start");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(voiceNotesIntent);
                } else {
                    launchNoteEditor(context);
                }
            }
            if (b[MATCH_COMMAND] == COMMAND_END) {
                AppLogger.info(TAG, "stop recording");
                stopRecording(context);
            }
        } else {
            AppLogger.error(TAG, "data parse error");
        }
    }

}
