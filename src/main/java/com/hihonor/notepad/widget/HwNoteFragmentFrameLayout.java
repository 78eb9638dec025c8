/*
 * Frame container for a note fragment that reports touches and width changes to its owner. On a
 * down touch it can mark itself as the selected container, and on every up touch outside the two
 * rate lock views it reports a content click with its view id. Events always continue to the
 * children. A change of width, including the first layout from width 0, calls the size listener.
 */
package com.hihonor.notepad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.notepad.R;

public class HwNoteFragmentFrameLayout extends FrameLayout {
    private static final String TAG = "TAG";

    private OnSizeChangeListener sizeChangeListener;

    /**
     * Callback for selecting this container and for clicks on its content
     */
    private FragmentFrameLayoutCallback callback;
    private boolean selectContainerByTouch = false;

    public HwNoteFragmentFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HwNoteFragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HwNoteFragmentFrameLayout(@NonNull Context context,
                                     @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the touch point lies within one of the rate lock views
     *
     * @param event touch event
     * @return true if the touch is inside a rate lock view
     */
    private boolean isTouchInRateLockView(MotionEvent event) {
        // Compares raw screen coordinates with each view's global visible rectangle, so both use
        // screen space. A missing view counts as not touched.
        View lockView = findViewById(R.id.toolbar_layout_rate_lock);
        if (lockView != null) {
            Rect rect = new Rect();
            lockView.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        View customLockView = findViewById(R.id.toolbar_custom_rate_lock);
        if (customLockView != null) {
            Rect rect = new Rect();
            customLockView.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits before the comparison.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Selection on touch happens only after the owner turns it on.
        if (selectContainerByTouch && action == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.setSelectedFrameLayout(getId());
            }
        }
        // The owner is always told the click is not in the search fragment.
        if (MotionEvent.ACTION_UP == action && callback != null) {
            if (!isTouchInRateLockView(event)) {
                callback.dealRightContentClick(getId(), false);
            }
        }
        // The event is always passed on to the children, whether or not the callback was called.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Log.d(TAG, "onSizeChanged: width =" + width + "," + height + "," + oldWidth + "," + oldHeight);
        // A change of height alone does not call the listener.
        if (oldWidth != width && sizeChangeListener != null) {
            sizeChangeListener.onWidthChanged();
        }
    }

    protected void setFragmentFrameLayoutCallback(FragmentFrameLayoutCallback callback) {
        this.callback = callback;
    }

    public interface FragmentFrameLayoutCallback {
        void setSelectedFrameLayout(int id);

        void dealRightContentClick(int id, boolean isInSearchFragment);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onWidthChanged();
    }

    protected void setSelectContainerByTouch(boolean selectContainerByTouch) {
        this.selectContainerByTouch = selectContainerByTouch;
    }
}
