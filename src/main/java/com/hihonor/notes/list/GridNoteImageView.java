/*
 * A FrameLayout that consumes every touch event reaching its own onTouchEvent, and can build
 * window layout parameters for an application overlay. generateWindowLayoutParams creates those
 * parameters once, placed at the top start, not focusable and not touch modal, and returns the
 * same object on later calls.
 */
package com.hihonor.notes.list;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 拦截所有触摸事件的图片容器
 */

public class GridNoteImageView extends FrameLayout {
    private static final String TAG = "GridNoteImageView";

    private WindowManager.LayoutParams mVideoNoteFloatToolsViewParams;

    /**
     * Set only by the four-argument constructor; the other constructors leave it null.
     */
    private Context mContext;

    public GridNoteImageView(Context context) {
        super(context);
    }

    public GridNoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridNoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridNoteImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public WindowManager.LayoutParams generateWindowLayoutParams() {
        if (mVideoNoteFloatToolsViewParams != null) {
            return mVideoNoteFloatToolsViewParams;
        }
        Log.d(TAG, "generateWindowLayoutParams:");
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay's bounds pass to the windows
        // behind it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        mVideoNoteFloatToolsViewParams = params;
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event as handled, so it does not propagate to parent views.
        return true;
    }
}
