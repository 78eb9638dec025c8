package com.hihonor.notes.widget;

import android.os.Bundle;

public class TodoEditSmallActivity extends EditPadgeActivity {
    @Override // com.hihonor.notes.widget.EditPadgeActivity
    protected void onCreate(Bundle bundle) {
        isTodo = true;
        isSmall = true;
        super.onCreate(bundle);
    }
}
