package com.hihonor.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import logging2.NotePadLog;

import java.util.Collections;

/**
 * The launcher's dynamic shortcut of the app: "new note", which opens the editor on a new web
 * note as the list's add button does. initShortcut runs at start-up and after a clone restore,
 * so the label follows the current language.
 */
public class ShortcutUtils {
    private static final String TAG = "ShortcutUtils";
    private static final String SHORTCUT_ID_NEW_NOTE = "shortcut_new_note";

    private ShortcutUtils() {
    }

    public static void initShortcut(Context context) {
        if (context == null) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            NotePadLog.warn(TAG, "initShortcut: no shortcut manager");
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(context, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("new_note", true);
        intent.putExtra("iswebnote", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String label = context.getString(R.string.add_note_new_note);
        ShortcutInfo newNote = new ShortcutInfo.Builder(context, SHORTCUT_ID_NEW_NOTE)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        try {
            manager.setDynamicShortcuts(Collections.singletonList(newNote));
        } catch (IllegalStateException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "initShortcut failed: " + e.getMessage());
        }
    }
}
