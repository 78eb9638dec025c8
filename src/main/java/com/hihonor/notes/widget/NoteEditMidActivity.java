/*
 * Opens the shared widget edit screen as a plain note editor, neither to-do nor card-only.
 */
package com.hihonor.notes.widget;

import android.os.Bundle;

public class NoteEditMidActivity extends EditPadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isToDoList = false;
        isNoteCardOnly = false;
        super.onCreate(savedInstanceState);
    }

}
