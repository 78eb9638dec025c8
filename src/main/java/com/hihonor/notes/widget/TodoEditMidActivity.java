package com.hihonor.notes.widget;

import android.os.Bundle;

public class TodoEditMidActivity extends EditPadgeActivity {
    @Override // com.hihonor.notes.widget.EditPadgeActivity
    protected void onCreate(Bundle bundle) {
        isToDoList = true;
        isNoteCardOnly = false;
        super.onCreate(bundle);
    }
}
