/*
 * A RecyclerView that can cap its own height and keeps enclosing scroll containers from taking its
 * gestures. The cap comes from a style attribute or setMaxHeight and is applied in onMeasure as an
 * AT_MOST limit. Touch handling also keeps a scrolling flag, read through getIsScrolling, which is
 * set while a finger is down or moving and cleared three seconds after it lifts.
 */
package com.hihonor.notes.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.notes.R;
import com.hihonor.notes.note.edit.ui.AudioLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

public class DistinguishSpeakersRecyclerView extends HwRecyclerView {

    /**
     * Zero or less means no cap; it stays zero when the single-argument constructor is used and
     * setMaxHeight is never called.
     */
    private int maxHeight;
    private boolean scrolling = false;
    private AudioLayout audioLayout;

    /**
     * Posted with a delay when a gesture ends and removed when a new one starts, so only the last
     * lift of a series clears the flag.
     */
    private final Runnable hideScrollingRunnable = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
        }
    };

    public DistinguishSpeakersRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readStyleAttributes(context, attributeSet);
    }

    public DistinguishSpeakersRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readStyleAttributes(context, attributeSet);
    }

    public DistinguishSpeakersRecyclerView(Context context) {
        super(context);
    }

    private void readStyleAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecyclerView);
        // Reads index 0 of the MaxHeightRecyclerView styleable; when the attribute is absent the
        // current value, zero, is kept.
        maxHeight = attributes.getLayoutDimension(0, maxHeight);
        attributes.recycle();
    }

    public boolean getIsScrolling() {
        return scrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            NotePadLog.error("DistinguishSpeakersRecyclerView",
                    "onInterceptTouchEvent: motionEvent is null");
            return false;
        }
        // From the first down through each move the parent is told not to intercept, so an
        // enclosing scroll container cannot take over the drag; up or cancel hands interception
        // back.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                //fall-through
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        // The request to the parent leaves this view's own interception to the superclass.
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = this.maxHeight;
        // The parent's height spec is replaced entirely, even an exact one; with maxHeight 600 the
        // list may measure from 0 up to 600 pixels.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //fall-through
            case MotionEvent.ACTION_MOVE:
                scrolling = true;
                // A pending clear from an earlier lift is cancelled so the flag cannot drop in the
                // middle of a new gesture.
                if (getHandler() != null && getHandler().hasCallbacks(hideScrollingRunnable)) {
                    getHandler().removeCallbacks(hideScrollingRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                //fall-through
            case MotionEvent.ACTION_CANCEL:
                // With no handler, as when detached, no clear is posted and this lift leaves the
                // flag set.
                if (getHandler() != null) {
                    getHandler().postDelayed(hideScrollingRunnable, 3 * 1000);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setAudioLayout(AudioLayout audioLayout) {
        this.audioLayout = audioLayout;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
