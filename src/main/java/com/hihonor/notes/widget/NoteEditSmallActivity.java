/*
 * Opens the shared widget edit screen as a non-to-do editor in card-only mode.
 */
package com.hihonor.notes.widget;

import android.os.Bundle;

public class NoteEditSmallActivity extends EditPadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isToDoList = false;
        isNoteCardOnly = true;
        super.onCreate(savedInstanceState);
    }
}
