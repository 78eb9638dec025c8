/*
 * A LinearLayout that turns a horizontal fling toward the layout's start side into a dismiss
 * request, and a single tap into a tap callback, both sent to a PreviewFlingListener. Touches
 * reach the gesture detector through onTouchEvent, so it sees only events that no child consumed.
 * onDown returns true so the detector keeps getting the rest of the gesture. The layout's own
 * touch handling runs only when the detector returns false.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.util.NotesUtils;

/**
 * slide up or down to close
 */
public class PreviewFlingLayout extends LinearLayout {

    /**
     * getContext() works in this field initializer because initializers run after the superclass
     * constructor has set the context.
     */
    private final GestureDetector gestureDetector =
            new GestureDetector(
                    getContext(),
                    new GestureDetector.OnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            /* Don't intercept the onDown MotionEvent.
                             * Return true so we continue receiving the rest of the gesture.
                             */
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            // only flings toward the start side of the layout direction count
                            if (!NotesUtils.isRtlLayout()) {
                                // In left-to-right layouts a rightward (positive) velocity is
                                // rejected, so only leftward flings continue. Right-to-left
                                // layouts reject the opposite direction.
                                if (velocityX > 0) {
                                    return false;
                                }
                            } else {
                                if (velocityX < 0) {
                                    return false;
                                }
                            }
                            // ignore mostly vertical flings
                            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                                // Equal magnitudes still count. For example, velocityX -500 with
                                // velocityY 500 in a left-to-right layout goes on to the listener.
                                return false;
                            }
                            if (closeEventListener != null) {
                                // The listener's return value decides whether the fling is
                                // reported as consumed.
                                return closeEventListener.onFlingDismiss(PreviewFlingLayout.this);
                            }
                            return false;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            // Scrolls are never consumed, so move events fall through to
                            // super.onTouchEvent.
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {
                            // Not needed
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            if (closeEventListener != null) {
                                closeEventListener.onSingleTap(PreviewFlingLayout.this);
                            }
                            // Returns false after notifying, so the up event is still offered to
                            // super.onTouchEvent.
                            return false;
                        }
                    });

    /**
     * listener
     */
    private PreviewFlingListener closeEventListener = null;

    public PreviewFlingLayout(Context context) {
        super(context);
    }

    public PreviewFlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewFlingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector runs first. Because onDown returns true, ACTION_DOWN is always consumed
        // here and never reaches super.onTouchEvent.
        return gestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
    }

    public void setOnCloseEventListener(PreviewFlingListener listener) {
        // Passing null disables both callbacks, and flings are then reported as not consumed.
        this.closeEventListener = listener;
    }

    /**
     * listener
     */
    public interface PreviewFlingListener {
        /**
         * 单手左右滑时，闭合浮窗
         *
         * @param view view
         * @return 是否拦截事件
         */
        boolean onFlingDismiss(View view);

        /**
         * 横滑是关闭浮窗，单击拦截该事件
         *
         * @param view view
         */
        void onSingleTap(View view);
    }
}
