package com.hihonor.notes.widget;

import android.os.Bundle;

public class TodoEditSmallActivity extends EditPadgeActivity {
    @Override // com.hihonor.notes.widget.EditPadgeActivity
    protected void onCreate(Bundle bundle) {
        isToDoList = true;
        isNoteCardOnly = true;
        super.onCreate(bundle);
    }
}
