/*
 * A CompoundButton with only the inflation constructor, so it keeps the default checkable behavior
 * when declared in XML layouts.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class BulletCheckBox extends CompoundButton {
    public BulletCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
