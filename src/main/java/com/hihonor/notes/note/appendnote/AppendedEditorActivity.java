/*
 * Opens the note editor with the append-note flag set to true in its intent.
 */
package com.hihonor.notes.note.appendnote;

import android.os.Bundle;

import com.hihonor.notes.note.NoteEditorActivity;

public class AppendedEditorActivity extends NoteEditorActivity {

    /**
     * key for append note flag.
     */
    public static final String KEY_APPEND_NOTE = "APPEND_NOTE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so reads of the intent during the parent's setup already see
        // it.
        getIntent().putExtra(KEY_APPEND_NOTE, true);
        super.onCreate(savedInstanceState);
    }
}
