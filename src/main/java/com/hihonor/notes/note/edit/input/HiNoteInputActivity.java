/*
 * Receives content sent to the notes app from other apps and forwards it to an editing screen.
 * onCreate passes the launch intent to handleSendIntent, which returns early unless the action is
 * a send action. It then picks a target from the activity class reported by NoteInputContentUtils
 * and the share_source extra. Each start method reuses the incoming intent, changes its target
 * class and flags, starts it, and finishes this activity.
 */
package com.hihonor.notes.note.edit.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.SafeIntentUtils;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import framework.sdk.base.log.AppLogger;

/**
 * 接收外部发送到备忘录的内容，并转交给对应的编辑界面.
 */
public class HiNoteInputActivity extends Activity {
    private static final String TAG = "HiNoteInputActivity";

    private static final String BAIDU_INPUT_SOURCE = "com.baidu.input_hihonor";
    private static final String SHARE_SOURCE = "share_source";
    private static final String CAMERA_DOC_SCAN_SOURCE = "ValvoNo";

    /**
     * NotePadActivity is chosen only when the reported class is NotePadActivity and share_source
     * equals BAIDU_INPUT_SOURCE; a null class or any other combination goes to NoteEditorActivity.
     */
    private void handleSendIntent(Intent intent) {
        if (!NoteInputContentUtils.isSendAction(intent.getAction())) {
            return;
        }
        Class<?> clazz = NoteInputContentUtils.getActivityClass();
        if (clazz == null) {
            startNoteEditorActivity();
            return;
        }
        String shareSource = SafeIntentUtils.getStringExtra(intent, SHARE_SOURCE);
        AppLogger.info(TAG, "current note edit activity class == " + clazz.getName()
                + " shareSource == " + shareSource);
        if (TextUtils.equals(clazz.getName(), NotePadActivity.class.getName())
                && TextUtils.equals(BAIDU_INPUT_SOURCE, shareSource)) {
            startNotePadActivity();
        } else {
            startNoteEditorActivity();
        }
    }

    private void startNoteEditorActivity() {
        // Reusing the launch intent keeps its action, data and extras, so the editor receives the
        // shared content unchanged.
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.info(TAG, "getIntent == null");
            finish();
            return;
        }
        AppLogger.info(TAG, "start NoteEditorActivity " + intent.getFlags());
        intent.setClass(this, NoteEditorActivity.class);
        String shareSource = SafeIntentUtils.getStringExtra(intent, SHARE_SOURCE);
        // When share_source equals CAMERA_DOC_SCAN_SOURCE, CLEAR_TOP clears activities above an
        // existing editor instance. Other sources use SINGLE_TOP, which reuses the editor only if
        // it is already on top. setFlags replaces the flags logged above.
        if (TextUtils.equals(CAMERA_DOC_SCAN_SOURCE, shareSource)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("iswebnote", true);
        CommonUtils.safeStartActivity(HiNoteInputActivity.this, intent);
        // Finishing right after the start keeps this forwarding activity out of the back stack.
        finish();
    }

    private void startNotePadActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.info(TAG, "getIntent == null");
            finish();
            return;
        }
        AppLogger.info(TAG, "start NotePadActivity");
        intent.setClass(this, NotePadActivity.class);
        // Unlike the editor path, this path always uses SINGLE_TOP, whatever the share source.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("iswebnote", true);
        CommonUtils.safeStartActivity(HiNoteInputActivity.this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AppLogger.info(TAG, "onCreate start");
        if (intent != null) {
            handleSendIntent(intent);
        }
    }
}
