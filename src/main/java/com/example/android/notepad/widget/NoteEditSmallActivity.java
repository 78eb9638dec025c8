/*
 * Opens the note editor for a note in card-only mode, not as a to-do.
 */
package com.example.android.notepad.widget;

import android.os.Bundle;

public class NoteEditSmallActivity extends EditPadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTodo = false;
        // The only one of the three editor variants that sets cardOnly before super.onCreate.
        cardOnly = true;
        super.onCreate(savedInstanceState);
    }
}
