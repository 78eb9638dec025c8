package com.hihonor.notes.widget;

import android.os.Bundle;

public class TodoEditMidActivity extends EditPadgeActivity {
    @Override // com.hihonor.notes.widget.EditPadgeActivity
    protected void onCreate(Bundle bundle) {
        isTodo = true;
        isSmall = false;
        super.onCreate(bundle);
    }
}
