/*
 * Shows a success snackbar over a transparent, immersive activity after a collection, with an
 * action that opens the saved note in the editor. onCreate reads the folder id, the note id
 * (default -1) and the note data id from the intent and passes them, with note type 0, to
 * showSnackBar. When the snackbar is dismissed, the activity finishes itself, so it lives only as
 * long as the snackbar.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

import logging2.NotePadLog;

public class TransparentActivity extends BaseBlurActivity {
    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.debug("TransparentActivity", "oncreate enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        CommonUtils2.applyImmersiveMode(this);
        Intent intent = getIntent();
        String foldId = NotesUtils.getIntentString(intent, "foldId");
        // Defaults to -1 when absent, which goToNoteEditorActivity treats as no id.
        int id = NotesUtils.getIntExtraSafely(intent, "id", -1);
        String noteDataId = NotesUtils.getIntentString(intent, "notedataid");
        showSnackBar(this, 0, foldId, id, noteDataId);
    }

    @Override
    protected void onDestroy() {
        NotePadLog.debug("TransparentActivity", "onDestroy enter");
        super.onDestroy();
    }

    /**
     * showSnackbar
     *
     * @param context    context
     * @param isWebNote  isWebNote
     * @param foldId     folderId
     * @param id         noteId
     * @param noteDataId clipId
     */
    protected void showSnackBar(final Context context, final int isWebNote, final String foldId, final int id,
        final String noteDataId) {
        if (context == null) {
            NotePadLog.error("TransparentActivity", "showSnackBar, invalid para");
            return;
        }
        // Anchored to the activity's content root view.
        HnSnackBar snackBar = HnSnackBar.make(findViewById(android.R.id.content),
            context.getResources().getString(R.string.global_collection_is_successful), -1);
        snackBar.setFirstAction(context.getResources().getString(R.string.forward_notes_to_check), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openSummary is always false on this path.
                SnackbarFloatWindow.goToNoteEditorActivity(context, isWebNote, foldId, id, noteDataId, false);
            }
        });
        snackBar.addCallback(new HnSnackBar.Callback() {
            @Override
            public void onDismissed(HnSnackBar snackBar, int event) {
                // Finishes only when the given context is a TransparentActivity; any other context
                // is just logged, and the activity stays open.
                if (context instanceof TransparentActivity) {
                    ((TransparentActivity) context).finish();
                } else {
                    NotePadLog.error("TransparentActivity", "Error context, can not finish activity");
                }
            }
        });
        snackBar.show();
    }
}
