/*
 * A to-do editing screen that sets isTodo to true and cardOnly to false before running the base
 * onCreate.
 */
package com.hihonor.android.notepad.widget;

import android.os.Bundle;

import com.example.android.notepad.widget.EditPadgeActivity;

public class TodoEditMidActivity extends EditPadgeActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTodo = true;
        cardOnly = false;
        super.onCreate(savedInstanceState);
    }
}
