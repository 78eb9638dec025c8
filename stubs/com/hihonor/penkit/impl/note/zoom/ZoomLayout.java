/*
 * Stand-in for the pen kit's page zoom layout (outside code, not in the tree): a FrameLayout around the page list
 * that draws its child scaled by the current zoom and scrolls over it. The base zoom fits the widest page
 * (setMaxPageSize) to the layout's width; the child measures itself at the layout's size over the base zoom and is
 * drawn at the current zoom, which goes
 * from the base zoom (zoomToMinScale) up to MAX_ZOOM_FACTOR times it. A pinch zooms about its focus and tells the
 * scale listeners (the user scale listener too); when it ends, message 0 goes to the handler so the host can
 * centre the page. Scrolls are kept inside the scaled content and told to the scroll listener.
 */
package com.hihonor.penkit.impl.note.zoom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;

public class ZoomLayout extends FrameLayout {
    private static final float MAX_ZOOM_FACTOR = 4.0f;

    private static final int MSG_CENTER_PAGE = 0;

    private final ScaleGestureDetector scaleDetector;

    private float zoom = 1.0f;

    private float currentZoom = 1.0f;

    private Point maxPageSize;

    private int lastBroadcastWidth;

    private int lastBroadcastHeight;

    private boolean isTempNestedScrolling;

    private boolean isScaling;

    private Handler handler;

    private String noteId;

    private EnumNoteMode noteMode;

    private EnumTurnPageMode enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;

    private OnScaleListener onScaleListener;

    private OnScaleListener onUserScaleListener;

    private OnScrollListener onScrollListener;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isScaling = true;
                notifyScaleStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                notifyScale();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
                notifyScaleEnd();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CENTER_PAGE);
                }
            }
        });
    }

    public interface OnScaleListener {
        void onScaleStart();

        void onScale(float scale);

        void onScaleEnd(float scale);
    }

    public interface OnScrollListener {
        void onScrollStart();

        void onScroll();

        void onScrollEnd();
    }

    public void setOnScaleListener(OnScaleListener listener) {
        onScaleListener = listener;
    }

    public void setOnUserScaleListener(OnScaleListener listener) {
        onUserScaleListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void removeListener() {
        onScaleListener = null;
        onUserScaleListener = null;
        onScrollListener = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNoteMode(EnumNoteMode noteMode) {
        this.noteMode = noteMode;
    }

    public EnumTurnPageMode getEnumTurnPageMode() {
        return enumTurnPageMode;
    }

    public void setEnumTurnPageMode(EnumTurnPageMode turnPageMode) {
        if (turnPageMode != null) {
            enumTurnPageMode = turnPageMode;
        }
    }

    public void setTempNestedScrolling(boolean isNestedScrolling) {
        isTempNestedScrolling = isNestedScrolling;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The base zoom: the scale that fits the widest page to the layout's width. */
    public float getZoom() {
        return zoom;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setCurrentZoom(float currentZoom) {
        if (currentZoom > 0) {
            this.currentZoom = clampZoom(currentZoom);
        }
    }

    public void setMaxPageSize(Point maxPageSize) {
        this.maxPageSize = maxPageSize;
        updateBaseZoom(getWidth());
    }

    public void zoomToMinScale() {
        currentZoom = zoom;
        refreshZoomScale();
        scrollTo(0, 0);
    }

    public void forceResetScale() {
        zoomToMinScale();
        notifyScaleEnd();
    }

    /** Draws the child at the current zoom and keeps the scroll inside the scaled content. */
    public void refreshZoomScale() {
        View child = getContent();
        if (child != null) {
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(currentZoom);
            child.setScaleY(currentZoom);
        }
        refreshScroll();
        invalidate();
    }

    public int getScrollRangeX() {
        View child = getContent();
        if (child == null) {
            return 0;
        }
        return Math.max(0, (int) (child.getWidth() * currentZoom) - getWidth());
    }

    public int getScrollRangeY() {
        View child = getContent();
        if (child == null) {
            return 0;
        }
        return Math.max(0, (int) (child.getHeight() * currentZoom) - getHeight());
    }

    /** Scrolls by dx, dy inside the scaled content and tells the scroll listener. */
    public void processScroll(int dx, int dy) {
        int x = clamp(getScrollX() + dx, getScrollRangeX());
        int y = clamp(getScrollY() + dy, getScrollRangeY());
        if (x == getScrollX() && y == getScrollY()) {
            return;
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStart();
        }
        scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll();
            onScrollListener.onScrollEnd();
        }
    }

    public void refreshScroll() {
        scrollTo(clamp(getScrollX(), getScrollRangeX()), clamp(getScrollY(), getScrollRangeY()));
    }

    public int getLastBroadcastWidth() {
        return lastBroadcastWidth;
    }

    public int getLastBroadcastHeight() {
        return lastBroadcastHeight;
    }

    /** Takes the measured size as the visible size once it is known. */
    public void checkVisibleSize() {
        if (lastBroadcastWidth == 0 || lastBroadcastHeight == 0) {
            lastBroadcastWidth = getMeasuredWidth();
            lastBroadcastHeight = getMeasuredHeight();
        }
    }

    /** Broadcasts the measured size as the visible size, fits the base zoom to it and lays the child out again. */
    public void refreshVisibleSize() {
        lastBroadcastWidth = getMeasuredWidth();
        lastBroadcastHeight = getMeasuredHeight();
        updateBaseZoom(lastBroadcastWidth);
        View child = getContent();
        if (child != null) {
            child.requestLayout();
        }
        refreshZoomScale();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth) {
            updateBaseZoom(width);
        }
        refreshZoomScale();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 && noteMode != null) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 || isScaling) {
            scaleDetector.onTouchEvent(event);
            if (isScaling) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return isScaling || super.onTouchEvent(event);
    }

    private void updateBaseZoom(int width) {
        if (maxPageSize == null || maxPageSize.x <= 0 || width <= 0) {
            return;
        }
        float factor = zoom == 0 ? 1.0f : currentZoom / zoom;
        zoom = (float) width / maxPageSize.x;
        currentZoom = clampZoom(zoom * factor);
    }

    private void zoomAt(float newZoom, float focusX, float focusY) {
        float clamped = clampZoom(newZoom);
        if (clamped == currentZoom) {
            return;
        }
        float ratio = clamped / currentZoom;
        int x = (int) ((getScrollX() + focusX) * ratio - focusX);
        int y = (int) ((getScrollY() + focusY) * ratio - focusY);
        currentZoom = clamped;
        refreshZoomScale();
        scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
    }

    private float clampZoom(float value) {
        return Math.max(zoom, Math.min(value, zoom * MAX_ZOOM_FACTOR));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void notifyScaleStart() {
        if (onScaleListener != null) {
            onScaleListener.onScaleStart();
        }
        if (onUserScaleListener != null) {
            onUserScaleListener.onScaleStart();
        }
    }

    private void notifyScale() {
        if (onScaleListener != null) {
            onScaleListener.onScale(currentZoom);
        }
        if (onUserScaleListener != null) {
            onUserScaleListener.onScale(currentZoom);
        }
    }

    private void notifyScaleEnd() {
        if (onScaleListener != null) {
            onScaleListener.onScaleEnd(currentZoom);
        }
        if (onUserScaleListener != null) {
            onUserScaleListener.onScaleEnd(currentZoom);
        }
    }
}
