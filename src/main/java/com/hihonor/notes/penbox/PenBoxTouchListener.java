/*
 * Feeds every touch that a RecyclerView sees into a gesture detector and turns the results into
 * abstract callbacks for down, up, scroll, single tap and long press; tap and long press are
 * resolved to the row under the finger. Subclasses supply the reactions. Because
 * onInterceptTouchEvent always returns false, the listener only observes, and the RecyclerView
 * keeps handling scrolling and drags.
 */
package com.hihonor.notes.penbox;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PenBoxTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;

    private GestureDetectorCompat gestureDetector;

    public PenBoxTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new PenBoxTouchListener.ItemGestureListener());
    }

    public abstract void onItemTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemScroll(MotionEvent e1, MotionEvent e2);

    public abstract void onViewDown(MotionEvent event);

    public abstract void onViewUp(MotionEvent event);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // ACTION_UP is reported here directly, before the detector sees the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onViewUp(event);
        }
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event stream with the RecyclerView, so onTouchEvent below is
        // not called for this listener.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            onViewDown(event);
            // Returning true from onDown lets the detector keep tracking the gesture, so tap,
            // scroll and long press can be recognised.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // A press outside any row finds no child, and then no callback is made.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemLongPress(viewHolder);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onItemScroll(e1, e2);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemTap(viewHolder);
            }
            return true;
        }
    }
}
