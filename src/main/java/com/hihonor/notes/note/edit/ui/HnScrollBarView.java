/*
 * Scrollbar view that records, from the touch events it receives, whether the user is dragging it,
 * and exposes that through getIsTouching; all event handling is still left to the parent class.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * 自定义滚动条刻度view
 */
public class HnScrollBarView extends HwScrollbarView {
    /**
     * Stays false until the first move event arrives.
     */
    private boolean mIsTouching = false;

    public HnScrollBarView(Context context) {
        super(context);
    }

    public boolean getIsTouching() {
        return mIsTouching;
    }

    /**
     * 根据触摸动作记录是否正在拖动滚动条
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a move sets the flag, so a press with no movement leaves it false; both up and
        // cancel clear it.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP: {
                mIsTouching = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mIsTouching = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mIsTouching = false;
                break;
            }
            default:
                break;
        }
        // Every event still reaches the parent, so this tracking does not change how the scrollbar
        // behaves.
        return super.onTouchEvent(motionEvent);
    }

    public HnScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
