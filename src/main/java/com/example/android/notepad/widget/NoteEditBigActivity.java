/*
 * Opens the note editor as a full note, not a to-do and not card-only.
 */
package com.example.android.notepad.widget;

import android.os.Bundle;

public class NoteEditBigActivity extends EditPadgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags must be set before super.onCreate, which reads them.
        isTodo = false;
        cardOnly = false;
        super.onCreate(savedInstanceState);
    }
}
