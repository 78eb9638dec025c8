package com.hihonor.notes.widget;

import android.os.Bundle;

public class TodoEditBigActivity extends EditPadgeActivity {
    @Override // com.hihonor.notes.widget.EditPadgeActivity
    protected void onCreate(Bundle bundle) {
        // These flags must be set before super.onCreate, which runs with them already in place.
        isToDoList = true;
        isNoteCardOnly = false;
        super.onCreate(bundle);
    }
}
