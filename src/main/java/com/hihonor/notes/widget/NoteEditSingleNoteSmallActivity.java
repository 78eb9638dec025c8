/*
 * Opens the shared widget edit screen as a plain note editor flagged as a single-note widget.
 */
package com.hihonor.notes.widget;

import android.os.Bundle;

public class NoteEditSingleNoteSmallActivity extends EditPadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isToDoList = false;
        isNoteCardOnly = false;
        isSingleNoteWidget = true;
        super.onCreate(savedInstanceState);
    }
}
