/*
 * A NotesWidgetLinearLayout subclass that adds no behavior of its own. Each of its three
 * constructors passes its arguments straight to the matching base constructor, so it acts just
 * like the base.
 */
package com.hihonor.android.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.android.notepad.widget.NotesWidgetLinearLayout;

public class TodosWidgetLinearLayout extends NotesWidgetLinearLayout {
    public TodosWidgetLinearLayout(Context context) {
        super(context);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
