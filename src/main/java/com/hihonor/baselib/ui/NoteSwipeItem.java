/*
 * A swipe list row that springs back after a swipe and enables the delete alert once inflated. It
 * swallows touch events while its parent list reports an item long click. It also stores a
 * position and the offset passed to setLeftOffset.
 */
package com.hihonor.baselib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.notepad.notes.note.OldNoteRecyclerListView;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.uikit.phone.hnswipelayout.widget.HnSwipeLayout;

import logging2.NotePadLog;

public class NoteSwipeItem extends HnSwipeLayout {
    private int position;
    private boolean longClicked;
    private int leftOffset;

    public NoteSwipeItem(Context context) {
        super(context);
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applied in onFinishInflate, so only rows inflated from XML get it; the framework does
        // not call this for rows built in code.
        setSwipeMode(com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout.SwipeMode.SpringBack);
        setDeleteAlertEnable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The long-click state is read from either list type on every touch event; any other
        // parent counts as not long-clicked.
        if (getParent() instanceof NoteRecyclerListView) {
            longClicked = ((NoteRecyclerListView) getParent()).getIsItemLongClicked();
        } else if (getParent() instanceof OldNoteRecyclerListView) {
            longClicked = ((OldNoteRecyclerListView) getParent()).getIsItemLongClicked();
        } else {
            longClicked = false;
        }
        if (longClicked) {
            // The event is consumed without reaching the swipe layout, so a long-pressed row does
            // not start swiping.
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NoteSwipeItem", "occur IllegalArgumentException");
            return false;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The swipe offset that the list's swipe listener reports while the row moves.
     */
    public void setLeftOffset(int offset) {
        leftOffset = offset;
    }

    public NoteSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
