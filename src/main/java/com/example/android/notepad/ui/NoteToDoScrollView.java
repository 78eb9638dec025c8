/*
 * Extends the rollback scroll view only to report that vertical scrolling is possible in either
 * direction at all times, whatever the content height or current scroll position, so any caller
 * checking canScrollVertically gets true.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.example.android.notepad.rollback.NotePadRollBackScrollView;

public class NoteToDoScrollView extends NotePadRollBackScrollView {
    /**
     * Constructor
     *
     * @param context Context
     */
    public NoteToDoScrollView(Context context) {
        super(context, null);
    }

    public NoteToDoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoteToDoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }
}
