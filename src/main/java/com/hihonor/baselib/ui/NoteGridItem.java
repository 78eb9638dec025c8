/*
 * A swipe layout that only adds an int position, set and read by its users and not read within the
 * class; construction passes straight to HnSwipeLayout.
 */
package com.hihonor.baselib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hnswipelayout.widget.HnSwipeLayout;

public class NoteGridItem extends HnSwipeLayout{
    private int position;

    public NoteGridItem(Context context) {
        super(context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public NoteGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
