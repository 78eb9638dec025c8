/*
 * A to-do editing screen that sets isTodo and cardOnly to true before running the base onCreate.
 */
package com.hihonor.android.notepad.widget;

import android.os.Bundle;

import com.example.android.notepad.widget.EditPadgeActivity;

public class TodoEditSmallActivity extends EditPadgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTodo = true;
        cardOnly = true;
        super.onCreate(savedInstanceState);
    }
}
