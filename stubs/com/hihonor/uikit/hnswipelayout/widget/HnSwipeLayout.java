/*
 * Stand-in for the device UI kit's HnSwipeLayout (outside code, not served): a row whose surface (its last child that
 * is not a bottom view) is dragged sideways to reveal the bottom view added for that edge (e.g. delete buttons).
 * Released past half the bottom view's width it opens, else it closes. With the delete alert on, a drag past one and a
 * half widths is a full swipe: the listeners hear onStartFull/onFull/onDelete and, in SpringBack mode, the row springs
 * back to open. The listeners hear every step; a tap on an open surface closes it when click-to-close is on. The drag
 * hands on to androidx's ViewDragHelper.
 */
package com.hihonor.uikit.hnswipelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HnSwipeLayout extends FrameLayout {
    private static final float FULL_SWIPE_FACTOR = 1.5f;

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum Status {
        Middle, Open, Close
    }

    public enum SwipeMode {
        /** The row stops where it is let go (open or closed). */
        Normal,
        /** After a full swipe the row springs back to open. */
        SpringBack
    }

    /** Told of each stage of a swipe. */
    public interface SwipeListener {
        void onStartOpen(HnSwipeLayout layout);

        void onOpen(HnSwipeLayout layout);

        void onStartClose(HnSwipeLayout layout);

        void onClose(HnSwipeLayout layout);

        void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(HnSwipeLayout layout, float xvel, float yvel);

        void onStartFull(HnSwipeLayout layout);

        void onFull(HnSwipeLayout layout);

        void onDragThenClose(HnSwipeLayout layout, float progress);

        void onDelete(HnSwipeLayout layout);
    }

    /** Told how far a bottom view is revealed (fraction 0..1 of its width, distance in pixels). */
    public interface OnRevealListener {
        void onReveal(View child, DragEdge edge, float fraction, int distance);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final Map<Integer, List<OnRevealListener>> revealListeners = new HashMap<>();
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<SwipeListener> internalListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private DragEdge currentEdge = DragEdge.Right;
    private SwipeMode swipeMode = SwipeMode.Normal;
    private boolean isClickToClose;
    private boolean isLeftSwipeEnabled = true;
    private boolean isRightSwipeEnabled = true;
    private boolean isDeleteAlertEnable;
    private boolean isFullNotified;
    private Status lastStatus = Status.Close;

    public HnSwipeLayout(Context context) {
        this(context, null);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /** Sets the view revealed when the surface is dragged away from {@code edge}. */
    public void addDrag(DragEdge edge, View bottomView) {
        if (edge == null || bottomView == null) {
            return;
        }
        dragEdges.put(edge, bottomView);
        if (bottomView.getParent() == null) {
            addView(bottomView, 0);
        }
        currentEdge = edge;
        requestLayout();
    }

    public void addRevealListener(int childId, OnRevealListener listener) {
        revealListeners.computeIfAbsent(childId, key -> new ArrayList<>()).add(listener);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !swipeListeners.contains(listener)) {
            swipeListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
        internalListeners.remove(listener);
    }

    /** Whether a listener other than the swipe item manager's has been added. */
    public boolean hasUserSetSwipeListener() {
        return swipeListeners.size() > internalListeners.size();
    }

    /** Adds the swipe item manager's own listener, which does not count as one the user set. */
    void addInternalSwipeListener(SwipeListener listener) {
        if (listener != null && !internalListeners.contains(listener)) {
            internalListeners.add(listener);
            addSwipeListener(listener);
        }
    }

    public void setClickToClose(boolean isClickToClose) {
        this.isClickToClose = isClickToClose;
    }

    /** Whether the surface may be dragged to the right (revealing the left edge's view). */
    public void setLeftSwipeEnabled(boolean isEnabled) {
        isLeftSwipeEnabled = isEnabled;
    }

    /** Whether the surface may be dragged to the left (revealing the right edge's view). */
    public void setRightSwipeEnabled(boolean isEnabled) {
        isRightSwipeEnabled = isEnabled;
    }

    public void setSwipeMode(SwipeMode mode) {
        swipeMode = mode == null ? SwipeMode.Normal : mode;
    }

    /** With the alert on, a full swipe asks for the row to be deleted (onDelete). */
    public void setDeleteAlertEnable(boolean isEnabled) {
        isDeleteAlertEnable = isEnabled;
    }

    public DragEdge getDragEdge() {
        return currentEdge;
    }

    public View getSurfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!dragEdges.containsValue(child)) {
                return child;
            }
        }
        return null;
    }

    private View currentBottomView() {
        return dragEdges.get(currentEdge);
    }

    private int revealWidth() {
        View bottom = currentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private int openLeft() {
        return currentEdge == DragEdge.Left ? getPaddingLeft() + revealWidth() : getPaddingLeft() - revealWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        if (left == getPaddingLeft()) {
            return Status.Close;
        }
        if (left == openLeft()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open(boolean isSmooth) {
        moveSurfaceTo(openLeft(), isSmooth);
    }

    public void close(boolean isSmooth) {
        moveSurfaceTo(getPaddingLeft(), isSmooth);
    }

    /**
     * A full swipe without the hand (e.g. a tap on the delete button): the listeners hear onStartFull/onFull and
     * onDelete, as after a dragged full swipe, and the row rests open.
     */
    public void full(boolean isSmooth) {
        isFullNotified = false;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onStartFull(this);
            listener.onFull(this);
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onDelete(this);
        }
        open(isSmooth);
    }

    public void close() {
        close(true);
    }

    /** Closes the row; without {@code isNotify} it jumps closed and the listeners are not told of it. */
    public void close(boolean isSmooth, boolean isNotify) {
        if (isNotify) {
            close(isSmooth);
            return;
        }
        List<SwipeListener> saved = new ArrayList<>(swipeListeners);
        swipeListeners.clear();
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
            onSurfaceMoved();
        }
        swipeListeners.addAll(saved);
    }

    private void moveSurfaceTo(int left, boolean isSmooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (isSmooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            postInvalidateOnAnimation();
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            onSurfaceMoved();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int surfaceLeft = surface == null ? getPaddingLeft() : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> entry : dragEdges.entrySet()) {
            View view = entry.getValue();
            int width = view.getMeasuredWidth();
            int childLeft = entry.getKey() == DragEdge.Left ? getPaddingLeft()
                    : right - left - getPaddingRight() - width;
            view.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop() + view.getMeasuredHeight());
        }
        if (surface != null && surfaceLeft != surface.getLeft() && lastStatus != Status.Close) {
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragEdges.isEmpty()) {
            return super.onInterceptTouchEvent(event);
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragEdges.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isClickToClose
                && getOpenStatus() == Status.Open && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            View surface = getSurfaceView();
            if (surface != null && event.getX() >= surface.getLeft() && event.getX() <= surface.getRight()) {
                close(true);
                return true;
            }
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void onSurfaceMoved() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int offset = surface.getLeft() - getPaddingLeft();
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onUpdate(this, offset, surface.getTop() - getPaddingTop());
        }
        View bottom = currentBottomView();
        int width = revealWidth();
        if (bottom != null && width > 0) {
            List<OnRevealListener> listeners = revealListeners.get(bottom.getId());
            if (listeners != null) {
                int distance = Math.abs(offset);
                for (OnRevealListener listener : listeners) {
                    listener.onReveal(bottom, currentEdge, Math.min(1f, distance / (float) width), distance);
                }
            }
            if (isDeleteAlertEnable && !isFullNotified && Math.abs(offset) >= width * FULL_SWIPE_FACTOR) {
                isFullNotified = true;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onStartFull(this);
                    listener.onFull(this);
                }
            }
        }
        Status status = getOpenStatus();
        if (status != lastStatus) {
            Status previous = lastStatus;
            lastStatus = status;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (status == Status.Open) {
                    listener.onOpen(this);
                } else if (status == Status.Close) {
                    listener.onClose(this);
                } else if (previous == Status.Close) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            if (left < start && isRightSwipeEnabled && dragEdges.containsKey(DragEdge.Right)) {
                currentEdge = DragEdge.Right;
                return Math.max(left, start - Math.round(revealWidthOf(DragEdge.Right) * reachFactor()));
            }
            if (left > start && isLeftSwipeEnabled && dragEdges.containsKey(DragEdge.Left)) {
                currentEdge = DragEdge.Left;
                return Math.min(left, start + Math.round(revealWidthOf(DragEdge.Left) * reachFactor()));
            }
            return start;
        }

        private float reachFactor() {
            return isDeleteAlertEnable ? FULL_SWIPE_FACTOR + 0.1f : 1f;
        }

        private int revealWidthOf(DragEdge edge) {
            View view = dragEdges.get(edge);
            return view == null ? 0 : view.getMeasuredWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(HnSwipeLayout.this, xvel, yvel);
            }
            int distance = Math.abs(releasedChild.getLeft() - getPaddingLeft());
            int width = revealWidth();
            if (isFullNotified) {
                isFullNotified = false;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onDelete(HnSwipeLayout.this);
                }
                if (swipeMode == SwipeMode.SpringBack) {
                    open(true);
                    return;
                }
            }
            if (width > 0 && distance > width / 2) {
                open(true);
            } else {
                if (distance > 0) {
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onDragThenClose(HnSwipeLayout.this, width > 0 ? distance / (float) width : 0f);
                    }
                }
                close(true);
            }
        }
    }
}
