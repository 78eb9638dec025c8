/*
 * Adds damped edge overscroll to one scrollable body view by moving the layout's own scroll
 * offset, then springing it back. dispatchTouchEvent handles downs in onTouchDown and routes moves
 * through dispatchBodyTouch to handlers. Each handler can start an edge drag by cancelling the
 * body's gesture, continue that drag, or re-send a synthetic down once the offset is back to zero.
 * Up and cancel start a spring back, which computeScroll plays before it settles the layout and
 * clears the edge flags. Flings go from a GestureDetector to FlingRunnable, which replays them,
 * offers them to a nested parent and over-flings at an edge.
 */
package com.hihonor.uikit.hwoverscrolllayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwoverscrolllayout.utils.HwSpringBackHelper;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HwOverScrollLayout
 *
 */
public class HwOverScrollLayout extends FrameLayout implements NestedScrollingChild2 {
    /**
     * Linkage view state: collapsed
     *
     */
    public static final int LINKAGEVIEW_COLLAPSED = 2;

    /**
     * Linkage view state: expanded
     *
     */
    public static final int LINKAGEVIEW_EXPANDED = 0;

    /**
     * Linkage view state: expanding
     *
     */
    public static final int LINKAGEVIEW_EXPANDING = 1;

    /**
     * Overscroll direction Horizontal direction
     *
     */
    public static final int OVERSCROLL_HORIZONTAL = 0;

    /**
     * Overscroll direction vertical
     *
     */
    public static final int OVERSCROLL_VERTICAL = 1;

    private static final String TAG = "HwOverScrollLayout";

    /**
     * Mode argument given to springBackHelper.startScroll for a horizontal spring back; the
     * vertical case passes its own literal.
     */
    private static final int DEFAULT_SCROLL_MODE = 1;

    /**
     * Divisor paired with density * BASE_DENSITY_DPI in updateTouchInBody, so an inset is scaled
     * by density alone: with density 3.0, an inset of 10 becomes 10 * 480 / 160 = 30 pixels.
     */
    private static final float BASE_DENSITY_DPI = 160.0f;

    private static final int DEFAULT_FLING_DURATION_MS = 250;

    /**
     * Overscroll mode forced on the body while this layout handles edge dragging itself; the
     * body's own mode is kept in bodyOverScrollMode so it can be restored.
     */
    private static final int BODY_OVERSCROLL_MODE = 2;

    private static final int HEAD_OVERSCROLL_MODE = 2;

    private static final int LINKAGE_OVERSCROLL_MODE = 2;

    /**
     * Marks that no pointer is tracked; set on up and cancel, and replaced by the first pointer's
     * id on the next down.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Initial value of headChildHideAdaptationEnable.
     */
    private static final boolean DEFAULT_ENABLED = true;

    /**
     * NestedScrollingHelper
     *
     */
    private NestedScrollingChildHelper nestedScrollingHelper;

    /**
     * View configuration instance
     *
     */
    private ViewConfiguration viewConfiguration;

    /**
     * Edge towards which the last fling started
     *
     */
    private FlingStartEdgeDirection flingStartEdge;

    /**
     * Identify the flag bit of touch events in the body region
     *
     */
    private boolean touchInBody;

    /**
     * Raw y-coordinate of the last event re-sent to the body as a down event
     *
     */
    private int lastTouchY;

    /**
     * X-coordinate of the last event re-sent to the body as a down event
     *
     */
    private int lastTouchX;
    /**
     * HwOnOverScrollListener Overscroll event listeners, called at different stages of overscroll
     *
     */
    private HwOnOverScrollListener overScrollListener;

    /**
     * Helper for the spring back and over-fling animations
     *
     */
    private HwSpringBackHelper springBackHelper;

    /**
     * Callback interface for header layout
     *
     */
    private HwLinkageViewInfoCallBack linkageViewInfoCallBack;

    /**
     * Interface for judging edge-to-edge scrolling
     *
     */
    private HwOverScrollCheckListener overScrollCheckListener;

    /**
     * Created in onAttachedToWindow, so it is null until the first attach and dispatchTouchEvent
     * checks it before use.
     */
    private GestureDetector gestureDetector;

    /**
     * Replays a fling on flingScroller each animation frame; stopped on every down.
     */
    private FlingRunnable flingRunnable;

    /**
     * Used only by FlingRunnable to track a fling's position and velocity; it never moves this
     * layout, which scroller and springBackHelper do.
     */
    private OverScroller flingScroller;

    /**
     * Cancelled on every down so a running edge animation stops applying offsets.
     */
    private OverScrollAnimator edgeAnimator;

    /**
     * Scroll axis of the body, written by initScrollDirectionOnce; at most one of vertical and
     * horizontal is true, and when neither is, no overscroll drag starts.
     */
    private boolean vertical;

    private boolean horizontal;

    private float overScrollRange;

    /**
     * Set on up and cancel; once no animation runs, computeScroll restores the scroll position to
     * zero, clears the edge flags and then resets this flag.
     */
    private boolean needsSettle;

    /**
     * Set when a down interrupts an animation; the first computeScroll pass that finds no
     * animation running only clears it instead of settling.
     */
    private boolean skipNextSettle;

    /**
     * Scrollable view whose edges decide when overscroll starts; the edge checks call it directly
     * when no overScrollCheckListener is set, so it must be non-null then.
     */
    private View bodyChild;

    private View headChild;

    /**
     * Insets in density-independent units, scaled by the display density in updateTouchInBody to
     * shrink the body's touch area; the setter keeps the caller's Rect instance.
     */
    private Rect bodyChildTouchInsets = new Rect(0, 0, 0, 0);

    /**
     * Body's own overscroll mode, recorded only by setBodyChild and restored when linked scrolling
     * is disabled; a body found during inflation leaves it at 0.
     */
    private int bodyOverScrollMode;

    /**
     * Animates this layout's own scroll through computeScroll for startScrollBy and
     * smoothScrollTo; onTouchDown reads its current position when no spring back is running.
     */
    private OverScroller scroller;

    /**
     * False after rebaseVerticalTouch or rebaseHorizontalTouch re-sent a down to the body; while
     * it is false, the final up is turned into a cancel unless updateCancelEventState sets it
     * back.
     */
    private boolean eventNotCancelled = true;

    /**
     * Reused output arrays, with nestedOffset, for nested pre-scroll dispatch, so FlingRunnable
     * allocates nothing per frame.
     */
    private final int[] nestedConsumed = new int[2];

    private final int[] nestedOffset = new int[2];

    private boolean scrollInProgress;

    /**
     * When true, dispatchTouchEvent hands every event straight to FrameLayout, skipping the
     * gesture detector and all overscroll handling.
     */
    private boolean disallowIntercept;

    /**
     * With a head child present, dispatchBodyTouch overscrolls only while this is true;
     * FlingRunnable also over-flings only if it is true or there is no head child.
     */
    private boolean headChildScrollWithBodyChildEnable;

    private int scrollBarWide;

    /**
     * When true, a top overscroll needs the head child at headChildMeasuredHeight, and a bottom
     * overscroll at the body's bottom edge needs the head height at 0 or less.
     */
    private boolean headChildHideAdaptationEnable = DEFAULT_ENABLED;

    /**
     * Overscroll offset on the Y axis, fed to scrollTo; a top overscroll keeps it at or below 0
     * and a bottom overscroll at or above 0.
     */
    private int verticalScrollOffset;

    /**
     * Horizontal counterpart: a left overscroll keeps it at or below 0, a right one at or above 0.
     */
    private int horizontalScrollOffset;

    /**
     * Edge flags shared by all handlers. They are set when a drag starts at that edge or when a
     * down lands on a non-zero offset, and cleared when the offset returns to zero or
     * computeScroll settles.
     */
    private boolean topOverScrolling;

    private boolean bottomOverScrolling;

    private boolean leftOverScrolling;

    private boolean rightOverScrolling;

    /**
     * Id of the pointer from the last down; only its events make the rebase methods send a
     * synthetic down, or make the end of an overscroll send a cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Makes notifyOverScrollReset send zeros to the listener only once; cleared when an overscroll
     * drag returns to zero with a listener set.
     */
    private boolean overScrollReset;

    /**
     * Set by initScrollDirectionOnce and never cleared, so the axis is resolved once per layout
     * instance.
     */
    private boolean edgeInfoResolved;

    /**
     * True once the finger has moved the touch slop on the resolved axis since the down; a down
     * clears it only when that axis has no offset, so a resumed overscroll keeps it.
     */
    private boolean verticalDragging;

    private boolean horizontalDragging;

    /**
     * Last raw Y used for drag deltas; 0 stands for no anchor, so the next move only records its
     * position.
     */
    private float touchYAnchor;

    /**
     * Last local X used for horizontal deltas, with the same rule that 0 means unset.
     */
    private float touchXAnchor;

    /**
     * Down position on each axis, compared with later moves in checkDragSlop; X is local and Y is
     * raw.
     */
    private float downX;

    private float downRawY;

    /**
     * Axis velocity of the first fling after the last down; reset on down and used by the edge
     * animator to scale the spline tables.
     */
    private float flingVelocity = 0.0f;

    /**
     * Full height of the head child; comparing the head's current height with this tells whether
     * the head is fully shown.
     */
    private int headChildMeasuredHeight;

    /**
     * Per-edge switches: the OverScroll ones gate the start of a drag at that edge in the
     * shouldStart methods, and the OverFling ones gate the over-fling in flingOverScrollEdge.
     */
    private boolean topOverScrollEnabled = true;

    private boolean bottomOverScrollEnabled = true;

    private boolean leftOverScrollEnabled = true;

    private boolean rightOverScrollEnabled = true;

    private boolean topOverFlingEnabled = true;

    private boolean bottomOverFlingEnabled = true;

    private boolean leftOverFlingEnabled = true;

    private boolean rightOverFlingEnabled = true;

    /**
     * Delegates to the two-argument constructor, which builds the scrollers and helpers.
     */
    public HwOverScrollLayout(Context context) {
        this(context, null);
    }

    /**
     * Runs on every up and cancel: drops the tracked pointer, arms the settle step in
     * computeScroll and starts the spring back from the current offset.
     */
    private void resetTouchState() {
        activePointerId = INVALID_POINTER_ID;
        needsSettle = true;
        startSpringBack();
    }

    /**
     * Creates the layout instance registered for the current device type
     *
     * @param context context
     * @return the created layout, or null if it is not a HwOverScrollLayout
     */
    public static HwOverScrollLayout instantiate(Context context) {
        // Asks HwWidgetInstantiator for the class registered for this device type and builds it;
        // any result that is not a HwOverScrollLayout yields null.
        Object instance = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HwOverScrollLayout.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)), HwOverScrollLayout.class);
        if (instance instanceof HwOverScrollLayout) {
            return (HwOverScrollLayout) instance;
        }
        return null;
    }

    private void onScrollFlagsReset() {
    }

    /**
     * A body that can scroll neither way reaches both opposite edges, so with getScrollY at -40
     * both onTopOverScroll and onBottomOverScroll receive 40.
     */
    private void dispatchOverScrollOffsets() {
        // Report the current layout offset for every reached edge
        if (overScrollListener != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(getScrollX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(getScrollX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(getScrollY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(getScrollY()));
            }
        }
    }

    /**
     * Called on pointer down and up, so the next move only records a new anchor instead of
     * producing a jump.
     */
    private void resetTouchAnchors() {
        touchYAnchor = 0.0f;
        touchXAnchor = 0.0f;
    }

    /**
     * Callers check the listener for null first; the overScrollReset guard keeps repeated rebases
     * from sending the four zeros again.
     */
    private void notifyOverScrollReset() {
        if (!overScrollReset) {
            overScrollReset = true;
            overScrollListener.onLeftOverScroll(0);
            overScrollListener.onRightOverScroll(0);
            overScrollListener.onTopOverScroll(0);
            overScrollListener.onBottomOverScroll(0);
        }
    }

    /**
     * Scrolls each non-zero axis back by its own offset, requests a layout and reports 0 to every
     * reached edge; an axis already at 0 is left alone.
     */
    private void restoreScrollPosition() {
        if (Math.abs(getScrollX()) > 0) {
            scrollBy(-getScrollX(), 0);
            requestLayout();
            resetOverScrollOffsets();
        }
        if (Math.abs(getScrollY()) > 0) {
            scrollBy(0, -getScrollY());
            requestLayout();
            resetOverScrollOffsets();
        }
    }

    /**
     * Starts a spring back from the current scroll offset on the resolved axis only; with neither
     * axis resolved nothing starts, and invalidate makes computeScroll run the animation.
     */
    private void startSpringBack() {
        if (vertical) {
            springBackHelper.startScroll(getScrollY(), 0, 2);
            invalidate();
        } else if (horizontal) {
            springBackHelper.startScroll(getScrollX(), 0, DEFAULT_SCROLL_MODE);
            invalidate();
        }
    }

    /**
     * Runs each frame while invalidated. The spring back takes priority over scroller, and the
     * skip and settle steps run, in that order, only when neither is animating.
     */
    @Override
    public void computeScroll() {
        // 1. Spring back animation in progress
        if (springBackHelper.computeScrollOffset()) {
            scrollTo(springBackHelper.getCurrX(), springBackHelper.getCurrY());

            // Keeps computeScroll being called on the following frames until the helper finishes.
            postInvalidate();
            if (overScrollListener != null) {
                dispatchSpringBackOverScroll();
            }
        } else if (scroller.computeScrollOffset()) {
            // 2. Scroller animation in progress
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            postInvalidate();

            if (overScrollListener != null) {
                dispatchFlingOverScroll();
            }
        } else if (skipNextSettle) {
            // A down that interrupted an animation set this, so one idle pass is spent here and
            // the position is not restored yet.
            skipNextSettle = false;
        } else if (needsSettle) {
            // 3. Animations are done: restore the layout to its original position and clear the overscroll flags
            restoreScrollPosition();
            // Clearing every edge flag makes the next gesture start again from drag detection.
            topOverScrolling = false;
            bottomOverScrolling = false;
            leftOverScrolling = false;
            rightOverScrolling = false;
            needsSettle = false;
        }
    }

    /**
     * FlingRunnable's path to a nested parent; returns false when no helper exists.
     */
    public boolean dispatchNestedPreScroll(
            int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return (nestedScrollingHelper != null)
                && nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow,
                        type);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow, int type) {
        return (nestedScrollingHelper != null)
                && nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    /**
     * Null events are rejected and logged; with no body child, only the gesture detector runs
     * before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            HnLogger.warning(TAG, "dispatchTouchEvent: event is null");
            return false;
        }
        if (disallowIntercept) {
            // Overscroll handling is disabled, pass the event straight through
            return super.dispatchTouchEvent(event);
        }
        // The detector sees every event, even ones consumed below, so onFling can record
        // flingVelocity and flingStartEdge for any gesture.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (bodyChild == null) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down that lands on a non-zero offset returns true here without reaching the
                // children, so the body never starts a gesture under a resumed overscroll.
                if (onTouchDown(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move goes through dispatchBodyTouch, which decides both the overscroll
                // handling and whether the children see the event.
                return dispatchBodyTouch(event);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up changes the coordinates the anchors follow, so
                // both are cleared to avoid a jump.
                resetTouchAnchors();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Spring back; if a synthesized down was sent to the body while at the edge,
                // the gesture is delivered as a cancel
                resetTouchState();
                // Example: a synthetic down at raw Y 500 set lastTouchY to 500. An up at 480 with
                // the body still able to scroll toward its top restores a normal up, while at the
                // top edge the body receives a cancel.
                updateCancelEventState(event);
                if (!eventNotCancelled) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    eventNotCancelled = true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gets the body substream
     *
     * @return body sub-flow
     */
    public View getBodyChild() {
        return bodyChild;
    }

    /**
     * Gets the bodyChild touch area inner margin
     *
     * @return bodyChild touch area inner margin
     */
    public Rect getBodyChildTouchInsets() {
        // Returns the stored instance, so changing it alters the touch area used at the next down.
        return bodyChildTouchInsets;
    }

    /**
     * getHeadChild
     *
     * @return sub stream in the head
     */
    public View getHeadChild() {
        return headChild;
    }

    /**
     * Gets the enable state of the header sub-stream linked scrolling
     *
     * @return the enable state of the header sub-stream linked scrolling
     */
    public boolean getHeadChildScrollWithBodyChildEnable() {
        return headChildScrollWithBodyChildEnable;
    }

    /**
     * getHonorWidgetName
     *
     * @return honor widget name
     */
    public String getHonorWidgetName() {
        // Returns this base class's name even on a device-specific subclass created by
        // instantiate.
        return HwOverScrollLayout.class.getName();
    }

    /**
     * GetLinkageViewInfoCallBack
     *
     * @return getLinkageViewInfoCallBack
     */
    public HwLinkageViewInfoCallBack getLinkageViewInfoCallBack() {
        return linkageViewInfoCallBack;
    }

    /**
     * Gets OnOverScrollListener
     *
     * @return OnHwOverScrollListener
     */
    public HwOnOverScrollListener getOnHwOverScrollListener() {
        return overScrollListener;
    }

    /**
     * getOverScrollCheckListener
     *
     * @return overScrollCheckListener
     */
    public HwOverScrollCheckListener getOverScrollCheckListener() {
        return overScrollCheckListener;
    }

    /**
     * getScrollBarWide: returns the width of the scrollbar, also known as the thickness of the scrollbar
     *
     * @return getScrollBarWide returns the width of the scrollbar, also known as the thickness of the scrollbar
     * @deprecated the value is not used by this layout
     */
    @Deprecated
    public int getScrollBarWide() {
        return scrollBarWide;
    }

    public boolean hasNestedScrollingParent(int type) {
        return (nestedScrollingHelper != null)
                && nestedScrollingHelper.hasNestedScrollingParent(type);
    }

    /**
     * Whether the bottom overscroll fling is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isBottomOverFlingEnable() {
        return bottomOverFlingEnabled;
    }

    /**
     * Bottom of the head layout Overscroll TouchMove Enable
     *
     * @return True Bottom TouchMove displaces the visibility of the entire layout, false forbids
     */
    public boolean isBottomOverScrollEnable() {
        return bottomOverScrollEnabled;
    }

    /**
     * isHeadChildHideAdaptationEnable: sets whether overscroll adapts to the head child being partly hidden
     *
     * @param enable true to enable the adaptation (the default), false to disable it
     */
    public void isHeadChildHideAdaptationEnable(boolean enable) {
        // Stores the adaptation flag read by dispatchBodyTouch, handleHeadChildTouch and
        // handleVerticalDrag.
        headChildHideAdaptationEnable = enable;
    }

    /**
     * Whether the left overscroll fling is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isLeftOverFlingEnable() {
        return leftOverFlingEnabled;
    }

    /**
     * Markup: Left OverScroll the layout TouchMove
     *
     * @return True left TouchMove displaces the visibility of the entire layout， false forbids
     */
    public boolean isLeftOverScrollEnable() {
        return leftOverScrollEnabled;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return (nestedScrollingHelper != null) ? nestedScrollingHelper.isNestedScrollingEnabled() : false;
    }

    /**
     * Whether the right overscroll fling is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isRightOverFlingEnable() {
        return rightOverFlingEnabled;
    }

    /**
     * Whether the right overscroll TouchMove is enabled
     *
     * @return True is allowed, false is not allowed
     */
    public boolean isRightOverScrollEnable() {
        return rightOverScrollEnabled;
    }

    /**
     * Whether the top overscroll fling is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isTopOverFlingEnable() {
        return topOverFlingEnabled;
    }

    /**
     * Top of the head layout OverScroll TouchMove Enable
     *
     * @return true,The top TouchMove displaces the visibility of the entire layout
     *          false,Top TouchMove is forbidden
     */
    public boolean isTopOverScrollEnable() {
        return topOverScrollEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated on each attach; touches before the first attach skip fling detection.
        gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
    }

    @Override
    protected void onFinishInflate() {
        // Scans every child: a later matching child replaces an earlier one, and any other child,
        // a head view included, is only logged.
        for (int i = 0; i < getChildCount(); i++) {
            View bodyView = getChildAt(i);
            if (bodyView instanceof AbsListView
                    || bodyView instanceof ScrollView
                    || bodyView instanceof RecyclerView) {
                bodyChild = bodyView;
                continue;
            } else if (bodyView instanceof ViewPager
                    || bodyView instanceof HorizontalScrollView) {
                bodyChild = bodyView;
                continue;
            } else {
                HnLogger.error(TAG, "invalid view");
            }

        }

        if (bodyChild != null) {
            // A body found here keeps no record of its earlier mode, unlike one passed to
            // setBodyChild.
            bodyChild.setOverScrollMode(BODY_OVERSCROLL_MODE);
        } else {
            HnLogger.warning(TAG,
                    "onFinishInflate: can't find bodyChild, if you need a bodyChild, please add one with method");
        }

        // The head child is never taken from inflation; only setHeadChild assigns it.
        if (headChild == null) {
            HnLogger.warning(TAG,
                    "onFinishInflate: if you need a subChild, please add one with method");
        }

        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event offered to the layout itself, so the parent keeps routing the gesture
        // here even when no child accepts the down.
        return true;
    }

    /**
     * Set body substream
     *
     * @param view Child stream objects to set
     */
    public void setBodyChild(View view) {
        // The axis already resolved by initScrollDirectionOnce is not recomputed for a new body.
        if (view != null) {
            bodyChild = view;
            // The mode is read before it is overwritten, so disabling linked scrolling can restore
            // it.
            bodyOverScrollMode = bodyChild.getOverScrollMode();
            // Disable the overscroll method of its own View children to avoid conflicts
            bodyChild.setOverScrollMode(BODY_OVERSCROLL_MODE);
        } else {
            HnLogger.warning(TAG, "setBodyChild: you add a null view");
        }
    }

    /**
     * Set the bodyChild touch area inner margin
     *
     * @param rect bodyChild touch area inner margin
     */
    public void setBodyChildTouchInsets(Rect rect) {
        if (rect != null) {
            // A null Rect is ignored and the previous insets stay.
            bodyChildTouchInsets = rect;
        }
    }

    /**
     * Whether the Fling function is triggered after overscrolling the layout at the bottom
     *
     * @param enable
     *          true,overscroll layout bottom fling enabled
     *          false,Overscroll layout bottom Fling ineffective
     */
    public void setBottomOverFlingEnable(boolean enable) {
        bottomOverFlingEnabled = enable;
    }

    /**
     * Whether the Overscroll layout at the bottom is TouchMove active
     *
     * @param enable
     *          true,Overscroll layout bottom TouchMove enable
     *          false,Overscroll layout bottom TouchMove ineffective
     */
    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollEnabled = enable;
    }

    /**
     * setDisallowInterceptTouchEvent
     *
     * @param disallowInterceptTouchEvent set disallowInterceptTouchEvent
     */
    public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        disallowIntercept = disallowInterceptTouchEvent;
    }

    /**
     * Add a header stream
     *
     * @param view header view to add
     */
    public void setHeadChild(View view) {
        if (view != null) {
            headChild = view;
            // A measure spec of 0 is UNSPECIFIED with size 0, so the head reports its
            // unconstrained height, which later counts as fully shown.
            view.measure(0, 0);
            headChildMeasuredHeight = headChild.getMeasuredHeight();
        } else {
            HnLogger.warning(TAG, "setHeadChild: you add a null view");
        }
    }

    /**
     * Enable or disable header stream linkage scrolling
     *
     * @param enable
     *          true,start linkage scrolling
     *          false,not start linkage scrolling
     */
    public void setHeadChildScrollWithBodyChildEnable(boolean enable) {
        // Enabling needs a body child; disabling with no body child only clears the flag.
        if (enable && bodyChild == null) {
            HnLogger.error(TAG, "please add a bodyView first!");
            return;
        }
        headChildScrollWithBodyChildEnable = enable;
        if (enable) {
            // Linked scrolling forces the fixed mode on the body; the check above guarantees a
            // body exists here.
            bodyChild.setOverScrollMode(BODY_OVERSCROLL_MODE);
        } else if (bodyChild != null) {
            // Restores the mode recorded by setBodyChild.
            bodyChild.setOverScrollMode(bodyOverScrollMode);
        }
    }

    /**
     * setHwOverScrollCheckListener
     *
     * @param overScrollCheckListener setHwOverScrollCheckListener
     */
    public void setHwOverScrollCheckListener(HwOverScrollCheckListener overScrollCheckListener) {
        this.overScrollCheckListener = overScrollCheckListener;
    }

    /**
     * Whether the Fling function is triggered after overscrolling the layout to the left
     *
     * @param enable 
     *          true,Fling is triggered layout after OverScroll to the left
     *          false,overscroll Fling to the left is not triggered
     */
     public void setLeftOverFlingEnable(boolean enable) {
         leftOverFlingEnabled = enable;
     }

     /**
      * Whether the layout is TouchMove active when left-over scrolling
      *
      * @param enable 
      *          true,Overscroll the left side of the layout TouchMove function enable
      *          false,Overscroll the left side of the layout TouchMove function ineffective
      */
     public void setLeftOverScrollEnable(boolean enable) {
         leftOverScrollEnabled = enable;
     }

     /**
      * setLinkageViewInfoCallBack
      *
     * @param callBack set linkageViewInfoCallBack
      */
     public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack callBack) {
         this.linkageViewInfoCallBack = callBack;
     }

    @Override
    public void setNestedScrollingEnabled(boolean nestedScrollingEnabled) {
        if (nestedScrollingHelper == null) {
            // Creates the helper if none exists, then forwards the flag.
            nestedScrollingHelper = new NestedScrollingChildHelper(this);
        }
        nestedScrollingHelper.setNestedScrollingEnabled(nestedScrollingEnabled);
    }

    /**
     * Set overscroll listeners for head layout
     *
     * @param onHwOverScrollListener Listener to set up
     */
    public void setOnHwOverScrollListener(HwOnOverScrollListener onHwOverScrollListener) {
        this.overScrollListener = onHwOverScrollListener;
    }

    /**
     * Whether the Fling function is triggered after overscrolling the layout to the right
     *
     * @param enable 
     *          true,right overscroll layout Fling triggers
     *          false,right overscroll Fling is not triggered
     */
    public void setRightOverFlingEnable(boolean enable) {
        rightOverFlingEnabled = enable;
    }

    /**
     * Whether right overscroll layout TouchMove is enabled
     *
     * @param enable 
     *          true,right overscroll layout TouchMove activation
     *          false,right overscroll layout TouchMove ineffective
     */
    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollEnabled = enable;
    }

    /**
     * setScrollBarWide
     *
     * @param mScrollBarWide setScrollBarWide
     * @deprecated the value is not used by this layout
     */
    @Deprecated
    public void setScrollBarWide(int mScrollBarWide) {
        this.scrollBarWide = mScrollBarWide;
    }

    /**
     * Whether to trigger the Fling function for overscrolling at the top layout
     *
     * @param enable 
     *          true,Fling is triggered layout after the top Overscroll
     *          false,The Fling is not triggered layout for the top Overscroll
     */
    public void setTopOverFlingEnable(boolean enable) {
        topOverFlingEnabled = enable;
    }

    /**
     * Whether to Overscroll the top of the head layout TouchMove activation
     *
     * @param enable
     *          true,Overscroll the top of the head layout TouchMove activation
     *          false,Overscroll the top of the head layout TouchMove ineffective
     */
    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollEnabled = enable;
    }

    public boolean startNestedScroll(int axes, int type) {
        return (nestedScrollingHelper != null) ? nestedScrollingHelper.startNestedScroll(axes, type) : false;
    }

    @Override
    public void stopNestedScroll(int type) {
        if (nestedScrollingHelper != null) {
            nestedScrollingHelper.stopNestedScroll(type);
        }
    }

    /**
     * The constructors that take attributes build the scrollers, animators and nested-scrolling
     * helper; the gesture detector waits for attach.
     */
    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
    }

    /**
     * Handles moves when a head child exists, linked scrolling is on and there is no linkage view.
     * A top overscroll continues only if adaptation is off or the head is at full height;
     * otherwise a bottom overscroll continues; with neither, the move goes to drag detection. When
     * the overscroll handler returns false, the offset is back at zero and the event is rebased
     * onto the body with a synthetic down.
     */
    private boolean handleHeadChildTouch(MotionEvent event) {
        boolean isHeadChildCollapsed = false;
        if (vertical) {
            isHeadChildCollapsed = headChild.getHeight() == headChildMeasuredHeight;
            if ((!headChildHideAdaptationEnable || isHeadChildCollapsed)
                    && topOverScrolling) {
                if (handleVerticalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseVerticalTouch(event))) {
                    return true;
                }
            } else if (bottomOverScrolling) {
                if (handleVerticalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseVerticalTouch(event))) {
                    return true;
                }
            } else {
                return handleVerticalDrag(event);
            }
        } else if (horizontal) {
            if (leftOverScrolling || rightOverScrolling) {
                if (handleHorizontalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseHorizontalTouch(event))) {
                    return true;
                }
            } else {
                return handleHorizontalDragStart(event);
            }
        }
        return false;
    }

    /**
     * Same routing as handleBodyTouch, except a top overscroll continues only while the linkage
     * view is expanded or the layout is already offset, and a bottom one only while it is
     * collapsed or offset. Callers have checked that linkageViewInfoCallBack is non-null.
     */
    private boolean handleLinkageTouch(MotionEvent event) {
        if (vertical) {
            if ((linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_EXPANDED
                    || isScrolledVertically())
                    && topOverScrolling) {
                if (handleVerticalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseVerticalTouch(event))) {
                    return true;
                }
            } else if ((linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_COLLAPSED
                    || isScrolledVertically()) && bottomOverScrolling) {
                if (handleVerticalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseVerticalTouch(event))) {
                    return true;
                }
            } else {
                return handleVerticalDrag(event);
            }
        } else if (horizontal) {
            if (leftOverScrolling || rightOverScrolling) {
                if (handleHorizontalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseHorizontalTouch(event))) {
                    return true;
                }
            } else {
                return handleHorizontalDragStart(event);
            }
        }
        return false;
    }

    /**
     * Resets per-gesture state and tells dispatchTouchEvent whether to swallow the down: true when
     * the finger caught a non-zero offset and an edge flag is set, false when the children should
     * get the down.
     */
    private boolean onTouchDown(MotionEvent event) {
        activePointerId = event.getPointerId(0);
        eventNotCancelled = true;
        edgeAnimator.cancel();
        flingRunnable.stopFling();
        flingVelocity = 0.0f;

        touchYAnchor = 0.0f;
        downRawY = event.getRawY();

        touchXAnchor = 0.0f;
        downX = event.getX();
        // Continue from the offset of a running animation
        if (!springBackHelper.isFinished()) {
            verticalScrollOffset = springBackHelper.getCurrY();
            horizontalScrollOffset = springBackHelper.getCurrX();
        } else {
            // With no spring back running, the scroller's current position is used, which is its
            // final position once it has finished.
            verticalScrollOffset = scroller.getCurrY();
            horizontalScrollOffset = scroller.getCurrX();
        }
        // Recomputed on every down, so later moves and flings act only when the touch began inside
        // the inset body area.
        updateTouchInBody(bodyChild, event);
        // Slop state survives only on an axis that still has an offset.
        if (verticalScrollOffset == 0) {
            verticalDragging = false;
        }
        if (horizontalScrollOffset == 0) {
            horizontalDragging = false;
        }

        // Put a break in the overscroll animation
        if (horizontalScrollOffset != 0 || verticalScrollOffset != 0) {
            // The layout is still offset, so the touch continues the overscroll at that edge
            scrollInProgress = true;
            // needsSettle is dropped so the interrupted spring back does not snap the layout to
            // zero while the finger holds it.
            skipNextSettle = true;
            needsSettle = false;
            onScrollFlagsReset();

            // Example: an offset of (0, -40) flags the top edge and logs for the untouched
            // horizontal axis.
            markEdgeOverScroll();

            // Stops both animations so computeScroll no longer moves the layout from under the
            // finger.
            springBackHelper.abortAnimation();
            scroller.abortAnimation();
        }

        // Runs after markEdgeOverScroll, so with a linkage view in the other state and getScrollY
        // at 0, a freshly set flag is dropped again.
        clearLinkageFlags();
        boolean isVerticalDraging = topOverScrolling || bottomOverScrolling;
        boolean isHorizontalDraging = leftOverScrolling || rightOverScrolling;
        if (isVerticalDraging || isHorizontalDraging) {
            return true;
        }

        // Only a down that does not resume an overscroll resolves the axis, and only the first
        // such down does so.
        initScrollDirectionOnce();
        return false;
    }

    /**
     * Returns whether a move was handled; touches that began outside the body go straight to
     * normal dispatch. With a head child, each move first syncs the body's overscroll mode and is
     * dispatched normally while linked scrolling is off.
     */
    private boolean dispatchBodyTouch(MotionEvent event) {
        // Only touches that started inside the body area are handled here
        if (touchInBody && bodyChild != null) {
            if (headChild == null) {
                // No head child: handle the body alone, or with the linkage view if one is present
                if (linkageViewInfoCallBack == null || !linkageViewInfoCallBack.hasLinkageView()) {
                    if (handleBodyTouch(event) || super.dispatchTouchEvent(event)) {
                        return true;
                    }
                } else {
                    if (handleLinkageTouch(event) || super.dispatchTouchEvent(event)) {
                        return true;
                    }
                }
            } else {
                // With a head child, overscroll only when linked scrolling is enabled
                if (!syncBodyOverScrollMode()) {
                    return super.dispatchTouchEvent(event);
                }

                if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
                    // While the linkage view is expanded and the head child is partly hidden, let the body scroll normally
                    boolean isHeadChildCollapsedAtBottom = headChild.getHeight() == headChildMeasuredHeight;
                    if (vertical && headChildHideAdaptationEnable
                            && linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_EXPANDED
                            && isHeadChildCollapsedAtBottom == false) {
                        return super.dispatchTouchEvent(event);
                    }

                    if (handleLinkageTouch(event) || super.dispatchTouchEvent(event)) {
                        return true;
                    }
                } else {
                    if (handleHeadChildTouch(event)
                            || super.dispatchTouchEvent(event)) {
                        return true;
                    }
                }
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Called from handleVerticalOverScroll before scrollToAndDispatch, so getScrollY still holds
     * the previous move's offset. Unlike clearLinkageFlags, it also drops a flag while the layout
     * is offset toward the other edge, for example the top flag when getScrollY is 30.
     */
    private void updateLinkageFlags() {
        // Drop the top/bottom overscroll flags while the linkage view is not in the matching state
        if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED && getScrollY() >= 0) {
                topOverScrolling = false;
              }
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED && getScrollY() <= 0) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * Called on every move with a head child, so toggling linked scrolling takes effect on the
     * next move; returns whether overscroll handling should run.
     */
    private boolean syncBodyOverScrollMode() {
        boolean result = true;
        if (headChildScrollWithBodyChildEnable) {
            // Will switch the native overscroll to None
            if (bodyChild.getOverScrollMode() != BODY_OVERSCROLL_MODE) {
                bodyChild.setOverScrollMode(BODY_OVERSCROLL_MODE);
            }
        } else {
            // Restore the body's own overscroll mode
            if (bodyChild.getOverScrollMode() == BODY_OVERSCROLL_MODE) {
                bodyChild.setOverScrollMode(bodyOverScrollMode);
            }
            result = false;
        }
        return result;
    }

    /**
     * Called by both attribute constructors; the nested-scrolling helper is created only if
     * setNestedScrollingEnabled has not already made one.
     */
    private void initHelpers() {
        viewConfiguration = ViewConfiguration.get(getContext());
        springBackHelper = new HwSpringBackHelper();
        scroller = new OverScroller(getContext());
        flingRunnable = new FlingRunnable();
        edgeAnimator = new OverScrollAnimator();
        flingScroller = new OverScroller(getContext());
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = new NestedScrollingChildHelper(this);
        }
    }

    /**
     * Returns true when it dispatched the event itself while starting an overscroll, or while
     * handing a blocked start back to the body as a move; false lets the caller dispatch normally.
     * Example: anchor 300 and new raw Y 312, with the slop passed and the top edge reached, give
     * 300 - 312 < 0, so a top overscroll starts and the body gets a cancel.
     */
    private boolean handleVerticalDrag(MotionEvent event) {
        // Check up and down dragging
        checkDragSlop(event.getX(), event.getRawY());

        // Record valid initial touch point
        if (touchYAnchor == 0.0f) {
            touchYAnchor = event.getRawY();
            return false;
        }

        // Pulling down at the top edge starts the top overscroll
        boolean startTopOverScroll = shouldStartTopDrag(event.getRawY());
        if (getScrollY() > 0) {
            // The layout is still offset towards the bottom, do not start the top overscroll yet
            startTopOverScroll = false;
        }
        // Top overscroll starts here: the body gets a cancel so it stops its own scroll, unless a
        // linkage view is not expanded or, with hide adaptation on, the head child is not at its
        // measured height, which turn the event back into a move and clear the flag.
        if (!topOverScrolling && startTopOverScroll) {
            touchYAnchor = event.getRawY();
            topOverScrolling = startTopOverScroll;

            // Cancel the body's gesture, unless the linkage view is not expanded
            event.setAction(MotionEvent.ACTION_CANCEL);
            if (linkageViewInfoCallBack != null
                    && linkageViewInfoCallBack.hasLinkageView()) {
                if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED) {
                    topOverScrolling = false;
                    event.setAction(MotionEvent.ACTION_MOVE);
                }
            }

            // With hide adaptation on, the head child must be fully shown for the top overscroll
            if (headChildHideAdaptationEnable && !isHeadChildCollapsed()) {
                topOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }                            

            // The event, now a cancel or a move, goes to the children, and the move is reported as
            // consumed either way.
            super.dispatchTouchEvent(event);
            return true;
        }

        // Update overscroll status
        topOverScrolling = startTopOverScroll;

        // Pulling up at the bottom edge starts the bottom overscroll
        boolean startBottomOverScroll = shouldStartBottomDrag(event.getRawY());
        if (!bottomOverScrolling && startBottomOverScroll) {
            touchYAnchor = event.getRawY();
            bottomOverScrolling = startBottomOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            if (linkageViewInfoCallBack != null
                    && linkageViewInfoCallBack.hasLinkageView()) {
                if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED) {
                    bottomOverScrolling = false;
                    event.setAction(MotionEvent.ACTION_MOVE);
                }
            }

            // With hide adaptation on, a still visible head child at the bottom edge blocks the bottom overscroll
            if (headChildHideAdaptationEnable && !isHeadChildCollapsedAtBottom()) {
                bottomOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            super.dispatchTouchEvent(event);
            return true;
        }

        // Update overscroll status
        bottomOverScrolling = startBottomOverScroll;
        // The anchor follows each move, so direction is judged between successive moves, not from
        // the down.
        touchYAnchor = event.getRawY();
        return false;
    }

    /**
     * Called when a horizontal overscroll returns to zero and the body should scroll again; events
     * of another pointer pass through unchanged. The body got a cancel when the drag started, so a
     * down at this event's time and position restarts its gesture. eventNotCancelled turns false
     * so the matching up may become a cancel, and lastTouchX records where the body resumed.
     */
    private MotionEvent rebaseHorizontalTouch(MotionEvent event) {
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        if (pointerId != activePointerId) {
            // Do not process the non ordinal point overscroll logic
            return event;
        }
        // Discard current overscroll, back to next finger motion event reference point
        touchXAnchor = 0.0f;
        horizontalScrollOffset = 0;
        if (overScrollListener != null) {
            // Notify overscroll is 0
            notifyOverScrollReset();
        }

        // The raw coordinates build the event, and setLocation then moves it to this event's local
        // coordinates, which super.dispatchTouchEvent expects.
        MotionEvent down =
            MotionEvent.obtain(event.getEventTime(), event.getEventTime(),
                MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(),
                event.getMetaState());
        down.setLocation(event.getX(), event.getY());

        eventNotCancelled = false;
        super.dispatchTouchEvent(down);
        // Recycled right after dispatch, since obtain takes it from the event pool.
        down.recycle();

        // Modify the current event to MotionEvent.ACTION_MOVE to continue to handle overscroll
        event.setAction(MotionEvent.ACTION_MOVE);
        lastTouchX = (int) event.getX();
        return event;
    }

    /**
     * Vertical counterpart; lastTouchY keeps the raw Y so that updateCancelEventState compares raw
     * values.
     */
    private MotionEvent rebaseVerticalTouch(MotionEvent event) {
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        if (pointerId != activePointerId) {
            // do not process the non ordinal point overscroll logic
            return event;
        }
        // Discard current overscroll, back to next finger motion event reference point
        touchYAnchor = 0.0f;
        verticalScrollOffset = 0;
        if (overScrollListener != null) {
            // Notify overscroll is 0
            notifyOverScrollReset();
        }

        MotionEvent down =
            MotionEvent.obtain(event.getEventTime(), event.getEventTime(),
                MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(),
                event.getMetaState());
        down.setLocation(event.getX(), event.getY());

        eventNotCancelled = false;
        super.dispatchTouchEvent(down);
        down.recycle();

        // Modify the current event to MotionEvent.ACTION_MOVE to continue to handle overscroll
        event.setAction(MotionEvent.ACTION_MOVE);
        lastTouchY = (int) event.getRawY();
        return event;
    }

    /**
     * An overScrollCheckListener overrides the body's own check; otherwise the top is reached when
     * the body cannot scroll up.
     */
    private boolean isTopEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isTopEdgeReached();
        } else {
            if (!bodyChild.canScrollVertically(-1)) {
                return true;
            }
            return false;
        }
    }

    /**
     * True with no head child, or when the head's height equals headChildMeasuredHeight.
     */
    private boolean isHeadChildCollapsed() {
        return headChild == null || headChild.getHeight() == headChildMeasuredHeight;
    }

    /**
     * True with no head child, when the body is not at its bottom edge, or when the head height is
     * 0 or less; false blocks a bottom overscroll under adaptation.
     */
    private boolean isHeadChildCollapsedAtBottom() {
        return headChild == null || !isBottomEdgeReached() || headChild.getHeight() <= 0;
    }

    /**
     * Tests the layout's own offset, not the body's scroll.
     */
    private boolean isScrolledVertically() {
        return getScrollY() != 0;
    }

    private void clearScrollInProgress() {
        if (scrollInProgress) {
            scrollInProgress = false;
        }
    }

    /**
     * Reports scroller positions to the flagged edges while computeScroll runs scroller, unlike
     * the spring back report, which checks the reached edges.
     */
    private void dispatchFlingOverScroll() {
        if (overScrollListener != null) {
            if (leftOverScrolling) {
                overScrollListener.onLeftOverScroll(Math.abs(scroller.getCurrX()));
            }
            if (rightOverScrolling) {
                overScrollListener.onRightOverScroll(Math.abs(scroller.getCurrX()));
            }
            if (topOverScrolling) {
                overScrollListener.onTopOverScroll(Math.abs(scroller.getCurrY()));
            }
            if (bottomOverScrolling) {
                overScrollListener.onBottomOverScroll(Math.abs(scroller.getCurrY()));
            }
        }
    }

    /**
     * Sends 0 to each edge the body reaches, after restoreScrollPosition returns an axis to zero.
     */
    private void resetOverScrollOffsets() {
        if (overScrollListener != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(0);
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(0);
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(0);
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(0);
            }
        }
    }

    private void dispatchSpringBackOverScroll() {
        if (overScrollListener != null && springBackHelper != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
        }
    }

    /**
     * Move handler for a body with no head child or linkage view: an active edge flag continues
     * the overscroll, otherwise drag detection runs; false lets dispatchBodyTouch pass the event
     * to the children.
     */
    private boolean handleBodyTouch(MotionEvent event) {
        // Judge the dragging event
        if (vertical) {
            if (topOverScrolling || bottomOverScrolling) {
                if (handleVerticalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseVerticalTouch(event))) {
                    return true;
                }
            } else {
                return handleVerticalDrag(event);
            }
        } else if (horizontal) {
            if (leftOverScrolling || rightOverScrolling) {
                if (handleHorizontalOverScroll(event)
                        || super.dispatchTouchEvent(rebaseHorizontalTouch(event))) {
                    return true;
                }
            } else {
                return handleHorizontalDragStart(event);
            }
        }
        return false;
    }

    /**
     * setHeadChild
     *
     * @param view head child view
     * @param headViewMeasuredHeight set headViewMeasuredHeight
     */
    public void setHeadChild(View view, int headViewMeasuredHeight) {
        // Takes the full height from the caller; no measuring happens.
        if (view != null) {
            headChild = view;
            headChildMeasuredHeight = headViewMeasuredHeight;
        } else {
            HnLogger.warning(TAG, "setHeadChild: you add a null view");
        }
    }

    /**
     * Computes the body's on-screen bounds shrunk by the insets and tests the raw touch point
     * against them; with density 2.0 a left inset of 8 becomes 8 * 320 / 160 = 16 pixels. In
     * right-to-left layout the left and right insets swap sides.
     */
    private void updateTouchInBody(View child, MotionEvent ev) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        float density =
                getContext().getResources().getDisplayMetrics().density * BASE_DENSITY_DPI;
        RectF inset =
                new RectF(
                        location[0] + (bodyChildTouchInsets.left * density) / BASE_DENSITY_DPI,
                        location[1] + (bodyChildTouchInsets.top * density) / BASE_DENSITY_DPI,
                        location[0] + child.getWidth()
                                - (bodyChildTouchInsets.right * density) / BASE_DENSITY_DPI,
                        location[1] + child.getHeight()
                                - (bodyChildTouchInsets.bottom * density) / BASE_DENSITY_DPI);
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            inset.set(
                    location[0] + (bodyChildTouchInsets.right * density) / BASE_DENSITY_DPI,
                    location[1] + (bodyChildTouchInsets.top * density) / BASE_DENSITY_DPI,
                    location[0] + child.getWidth()
                            - (bodyChildTouchInsets.left * density) / BASE_DENSITY_DPI,
                    location[1] + child.getHeight()
                            - (bodyChildTouchInsets.bottom * density) / BASE_DENSITY_DPI);
        }
        touchInBody = inset.contains(ev.getRawX(), ev.getRawY());
    }

    /**
     * The first move after an anchor reset only records X. Example: anchor 100 and X 130 give a
     * raw delta of -30, damped by computeCurvedDelta, pushing a left overscroll further negative.
     * An offset that crosses zero is clamped to 0 for the flagged edge. When the overscroll ends
     * at zero, true is returned only if the body cannot scroll either way; otherwise false makes
     * the caller rebase the body.
     */
    private boolean handleHorizontalOverScroll(MotionEvent event) {
        clearScrollInProgress();

        if (touchXAnchor == 0.0f) {
            touchXAnchor = event.getX();
            return true;
        }

        int offsetX = computeCurvedDelta(touchXAnchor - event.getX(), horizontalScrollOffset);
        horizontalScrollOffset += offsetX;
        touchXAnchor = event.getX();

        if (leftOverScrolling && horizontalScrollOffset > 0) {
            horizontalScrollOffset = 0;
        }
        if (rightOverScrolling && horizontalScrollOffset < 0) {
            horizontalScrollOffset = 0;
        }

        scrollToAndDispatch(horizontalScrollOffset, verticalScrollOffset);
        boolean overScrollOver1 = leftOverScrolling && !rightOverScrolling
                && horizontalScrollOffset == 0;
        boolean overScrollOver2 = rightOverScrolling && !leftOverScrolling
                && horizontalScrollOffset == 0;
        if (overScrollOver1 || overScrollOver2) {
            touchXAnchor = 0.0f;
            leftOverScrolling = rightOverScrolling = false;
            if (overScrollListener != null && overScrollReset) {
                overScrollReset = false;
            }
            return !canScrollHorizontallyInBody();
        }

        return true;
    }

    /**
     * Horizontal drag detection: returns true when it starts a left or right overscroll after
     * sending the body a cancel, and false otherwise. Example: anchor 200 and X 215 after the
     * slop, with the body at its left edge, start a left overscroll.
     */
    private boolean handleHorizontalDragStart(MotionEvent event) {
        // Check left or right dragging
        checkDragSlop(event.getX(), event.getRawY());

        // Record valid initial touch point
        if (touchXAnchor == 0.0f) {
            touchXAnchor = event.getX();
            return false;
        }

        // Left Overscroll
        boolean startLeftOverScroll = shouldStartLeftDrag(event.getX());
        if (!leftOverScrolling && startLeftOverScroll) {
            touchXAnchor = event.getX();
            leftOverScrolling = startLeftOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        // Right overscroll
        leftOverScrolling = startLeftOverScroll;
        boolean startRightOverScroll = shouldStartRightDrag(event.getX());
        if (!rightOverScrolling && startRightOverScroll) {
            touchXAnchor = event.getX();
            rightOverScrolling = startRightOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        // Update overscroll status
        rightOverScrolling = startRightOverScroll;
        touchXAnchor = event.getX();
        return false;
    }

    /**
     * Vertical counterpart of handleHorizontalOverScroll. When the offset returns to zero, the
     * flags clear. With a linkage view, or a body that can still scroll, the active pointer's
     * event goes to the children as a cancel, and false makes the caller rebase the body; without
     * a linkage view and with a body that cannot scroll, true keeps the event consumed.
     */
    private boolean handleVerticalOverScroll(MotionEvent event) {
        clearScrollInProgress();

        if (touchYAnchor == 0.0f) {
            touchYAnchor = event.getRawY();
            return true;
        }

        int offsetY = computeCurvedDelta(touchYAnchor - event.getRawY(), verticalScrollOffset);
        verticalScrollOffset += offsetY;
        touchYAnchor = event.getRawY();

        // Runs before the clamp, so a dropped flag also lifts that edge's clamp for this move.
        updateLinkageFlags();

        if (topOverScrolling && verticalScrollOffset > 0) {
            verticalScrollOffset = 0;
        }
        if (bottomOverScrolling && verticalScrollOffset < 0) {
            verticalScrollOffset = 0;
        }

        scrollToAndDispatch(horizontalScrollOffset, verticalScrollOffset);
        boolean overScrollOver1 = topOverScrolling && !bottomOverScrolling
                && verticalScrollOffset == 0;
        boolean overScrollOver2 = bottomOverScrolling && !topOverScrolling
                && verticalScrollOffset == 0;
        if (overScrollOver1 || overScrollOver2) {
            touchYAnchor = 0.0f;
            topOverScrolling = bottomOverScrolling = false;

            if (overScrollListener != null && overScrollReset) {
                overScrollReset = false;
            }

            if (linkageViewInfoCallBack != null
                    && linkageViewInfoCallBack.hasLinkageView()) {
                if (isBottomEdgeReached() && isTopEdgeReached()) {
                    if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                    }
                    return false;
                }
            } else if (!canScrollVerticallyInBody()) {
                return true;
            }

            if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
            }
            return false;
        }

        return true;
    }

    private void smoothScrollBy(int dx, int dy, int duration) {
        startScrollWithDuration(dx - scroller.getFinalX(), dy - scroller.getFinalY(), duration);
    }

    /**
     * Starts from the scroller's final position, so back-to-back calls add up: two calls with dy
     * -5 lower the final Y by 10 in total.
     */
    private void startScrollBy(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * Converts an absolute target into a delta from the scroller's final position.
     */
    private void smoothScrollTo(int x, int y) {
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    /**
     * Runs on down; drops a top or bottom flag only when the layout offset is exactly 0 and the
     * linkage view is not in the matching state.
     */
    private void clearLinkageFlags() {
        if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED 
                    && getScrollY() == 0 && topOverScrolling) {
                topOverScrolling = false;
              }
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED
                    && getScrollY() == 0 && bottomOverScrolling) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * Picks the edge from the offset's sign on each axis independently: positive Y is bottom,
     * negative top, positive X right, negative left. A zero or already flagged axis only logs.
     */
    private void markEdgeOverScroll() {
        if (verticalScrollOffset > 0 && !bottomOverScrolling) {
            bottomOverScrolling = true;
        } else if (verticalScrollOffset < 0 && !topOverScrolling) {
            topOverScrolling = true;
        } else {
            HnLogger.error(TAG, "scroll failed");
        }

        if (horizontalScrollOffset > 0 && !rightOverScrolling) {
            rightOverScrolling = true;
        } else if (horizontalScrollOffset < 0 && !leftOverScrolling) {
            leftOverScrolling = true;
        } else {
            HnLogger.error(TAG, "invalid scroll");
        }
    }

    private void startScrollWithDuration(int dx, int dy, int duration) {
        scroller.startScroll(
                scroller.getFinalX(),
                scroller.getFinalY(),
                dx,
                dy,
                duration);
        invalidate();
    }

    /**
     * Damps a raw finger delta through springBackHelper, using the layout height on both axes and
     * the current offset, then rounds away from zero: 2.3 becomes 3 and -2.3 becomes -3.
     */
    private int computeCurvedDelta(float deltaDistance, float scrollOffset) {
        float dynamicCurvedDelta = springBackHelper.getDynamicCurvedRateDelta(
                getHeight(), deltaDistance, scrollOffset);
        return (int) (Float.compare(dynamicCurvedDelta, 0.0f) >= 0
                ? Math.ceil(dynamicCurvedDelta) : -Math.ceil(Math.abs(dynamicCurvedDelta)));
    }

    private boolean isLeftEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isLeftEdgeReached();
        } else {
            if (!bodyChild.canScrollHorizontally(-1)) {
                return true;
            }
            return false;
        }
    }

    private boolean isRightEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isRightEdgeReached();
        } else {
            if (!bodyChild.canScrollHorizontally(1)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stores the axis from resolveChildScrollDirection and sets overScrollRange to the height for
     * a vertical body, else to the width.
     */
    private void initScrollDirectionOnce() {
        if (!edgeInfoResolved) {
            boolean[] scrollDirections = resolveChildScrollDirection();
            horizontal = scrollDirections[0];
            vertical = scrollDirections[1];
            edgeInfoResolved = true;

            if (vertical) {
                overScrollRange = getHeight();
                return;
            }
            overScrollRange = getWidth();
        }
    }

    /**
     * Decides whether the final up stays a cancel after a rebase, comparing the finger's position
     * with lastTouchY or lastTouchX. Moving up or left restores a normal up unless the body is at
     * its top or left edge; moving down or right does so unless it is at its bottom or right edge.
     * An unchanged position keeps the cancel and logs.
     */
    private void updateCancelEventState(MotionEvent event) {
        if (vertical) {
            if ((event.getRawY() - lastTouchY) < 0.0f) {
                // Current finger moved up
                if (!eventNotCancelled && !isTopEdgeReached()) {
                    eventNotCancelled = true;
                }
            } else if ((event.getRawY() - lastTouchY) > 0.0f) {
                // Current finger moved down
                if (!eventNotCancelled && !isBottomEdgeReached()) {
                    eventNotCancelled = true;
                }
            } else {
                HnLogger.warning(TAG, "invalid event");
            }
        }

        if (horizontal) {
            if ((event.getX() - lastTouchX) < 0.0f) {
                // Current finger moved left
                if (!eventNotCancelled && !isLeftEdgeReached()) {
                    eventNotCancelled = true;
                }
            } else if ((event.getX() - lastTouchX) > 0.0f) {
                // Current finger moved right
                if (!eventNotCancelled && !isRightEdgeReached()) {
                    eventNotCancelled = true;
                }
            } else {
                HnLogger.error(TAG, "invalid event");
            }
        }
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers();
    }

    /**
     * False only when the body is at both vertical edges, as when its content fits.
     */
    private boolean canScrollVerticallyInBody() {
        if (!isBottomEdgeReached() || !isTopEdgeReached()) {
            return true;
        }
        return false;
    }

    /**
     * Once a left overscroll runs this stays true; otherwise it needs the edge enabled, the slop
     * passed, the finger moving right since the anchor and the body at its left edge.
     */
    private boolean shouldStartLeftDrag(float newX) {
        if (leftOverScrolling) {
            return true;
        }

        return leftOverScrollEnabled && horizontalDragging
                && (touchXAnchor - newX) < 0.0f && isLeftEdgeReached();
    }

    /**
     * Mirror of shouldStartLeftDrag: the finger must move left, with the body at its right edge.
     */
    private boolean shouldStartRightDrag(float newX) {
        if (rightOverScrolling) {
            return true;
        }

        return rightOverScrollEnabled && horizontalDragging
                && (touchXAnchor - newX) > 0.0f && isRightEdgeReached();
    }

    /**
     * Needs the top enabled, the slop passed, the finger moving down (anchor minus new raw Y below
     * 0) and the body at its top edge.
     */
    private boolean shouldStartTopDrag(float newY) {
        if (topOverScrolling) {
            return true;
        }

        return topOverScrollEnabled && verticalDragging
                && (touchYAnchor - newY) < 0.0f && isTopEdgeReached();
    }

    /**
     * Resolves the scroll direction of the body child
     *
     * @return whether the body child scrolls horizontally and vertically
     */
    private boolean[] resolveChildScrollDirection() {
        // The listener's value wins; any value other than the two OVERSCROLL constants leaves both
        // axes false. A RecyclerView follows its layout manager's orientation, whose HORIZONTAL
        // and VERTICAL values 0 and 1 match the constants; any other manager, or none, gives
        // vertical. The fields are written here as well as returned.
        if (overScrollCheckListener != null) {
            int direction = overScrollCheckListener.setChildViewScrollDirection();
            horizontal = (direction == OVERSCROLL_HORIZONTAL);
            vertical = (direction == OVERSCROLL_VERTICAL);
        } else if (bodyChild instanceof AbsListView) {
            horizontal = false;
            vertical = true;
        } else if (bodyChild instanceof ScrollView) {
            horizontal = false;
            vertical = true;
        } else if (bodyChild instanceof WebView) {
            horizontal = false;
            vertical = true;
        } else if (bodyChild instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) bodyChild).getLayoutManager();
            int orientation = -1;
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            } else {
                horizontal = false;
                vertical = true;
                orientation = OVERSCROLL_VERTICAL;
            }
            // Unknown layout managers use the vertical orientation, matching the default set above.
            horizontal = (orientation == OVERSCROLL_HORIZONTAL);
            vertical = (orientation == OVERSCROLL_VERTICAL);
        } else if (bodyChild instanceof HorizontalScrollView) {
            horizontal = true;
            vertical = false;
        } else if (bodyChild instanceof ViewPager) {
            horizontal = true;
            vertical = false;
        } else {
            horizontal = false;
            vertical = true;
        }
        return new boolean[]{horizontal, vertical};
    }

    private boolean isBottomEdgeReached() {
        if (overScrollCheckListener != null) {
            return overScrollCheckListener.isBottomEdgeReached();
        } else {
            if (!bodyChild.canScrollVertically(1)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Moves the layout and reports the resulting scroll to each reached edge.
     */
    private void scrollToAndDispatch(int x, int y) {
        scrollTo(x, y);
        dispatchOverScrollOffsets();
    }

    private boolean canScrollHorizontallyInBody() {
        if (!isLeftEdgeReached() || !isRightEdgeReached()) {
            return true;
        }
        return false;
    }

    /**
     * Needs the bottom enabled, the slop passed, the finger moving up and the body at its bottom
     * edge.
     */
    private boolean shouldStartBottomDrag(float newY) {
        if (bottomOverScrolling) {
            return true;
        }

        return bottomOverScrollEnabled && verticalDragging
                && (touchYAnchor - newY) > 0.0f && isBottomEdgeReached();
    }

    /**
     * Checks only the resolved axis, and only until either drag flag is set; Y uses raw
     * coordinates and X local ones, matching downRawY and downX.
     */
    private void checkDragSlop(float newX, float newY) {
        if (!verticalDragging && !horizontalDragging) {
            if (vertical) {
                verticalDragging =
                        Math.abs(newY - downRawY)
                                >= viewConfiguration.getScaledTouchSlop();
            } else if (horizontal) {
                horizontalDragging =
                        Math.abs(newX - downX)
                                >= viewConfiguration.getScaledTouchSlop();
            } else {
                HnLogger.warning(TAG, "can not scroll");
            }
        }
    }

    /**
     * Called when FlingRunnable reaches an edge. An over-fling starts only if that edge's
     * over-fling is enabled, the body reaches that edge and the fling was heading there. Any axis
     * that is not vertical takes the horizontal branch.
     */
    private void flingOverScrollEdge(float velocity, long duration) {
        if (vertical) {
            boolean isTopFling = flingStartEdge == FlingStartEdgeDirection.TOP;
            boolean isBottomFling = flingStartEdge == FlingStartEdgeDirection.BOTTOM;
            boolean isScrollOnTop = topOverFlingEnabled && isTopEdgeReached() && isTopFling;
            boolean isScrollOnBottom = bottomOverFlingEnabled && isBottomEdgeReached()
                    && isBottomFling;
            if (isScrollOnTop || isScrollOnBottom) {
                springBackHelper.overFlingY(this, 0, velocity, duration);
            }
        } else {
            boolean isLeftFling = flingStartEdge == FlingStartEdgeDirection.LEFT;
            boolean isRightFling = flingStartEdge == FlingStartEdgeDirection.RIGHT;
            boolean isScrollOnLeft = leftOverFlingEnabled && isLeftEdgeReached() && isLeftFling;
            boolean isScrollOnRight = rightOverFlingEnabled && isRightEdgeReached() && isRightFling;
            if (isScrollOnLeft || isScrollOnRight) {
                springBackHelper.overFlingX(this, 0, velocity, duration);
            }
        }
        invalidate();
    }

    private void startEdgeFling(float velocity) {
        boolean hasLinkageView = (linkageViewInfoCallBack != null)
            && (linkageViewInfoCallBack.hasLinkageView());
        boolean isVerticalFlingWithNoLinkage = vertical && !hasLinkageView;
        OverScrollEdge overScrollEdge;
        if (!isVerticalFlingWithNoLinkage) {
            if (!isRightEdgeReached()) {
                overScrollEdge = OverScrollEdge.LEFT;
                if (!rightOverFlingEnabled || flingStartEdge != FlingStartEdgeDirection.LEFT) {
                    return;
                }
            } else {
                overScrollEdge = OverScrollEdge.RIGHT;
                if (!leftOverFlingEnabled || flingStartEdge != FlingStartEdgeDirection.RIGHT) {
                    return;
                }
            }
        } else if (isTopEdgeReached()) {
            overScrollEdge = OverScrollEdge.TOP;
            if (!topOverFlingEnabled || flingStartEdge != FlingStartEdgeDirection.TOP) {
                return;
            }
        } else {
            overScrollEdge = OverScrollEdge.BOTTOM;
            if (!bottomOverFlingEnabled || flingStartEdge != FlingStartEdgeDirection.BOTTOM) {
                return;
            }
        }
        edgeAnimator.startEdgeAnimation(velocity, overScrollEdge);
    }

    /**
     * Spline tables used for the over-fling animation
     */
    private static class SplineFlingHelper {
        private static final float INFLEXION = 0.78f;

        private static final float GRAVITATIONAL_ACCELERATION = 386.0878f;

        private static final float INCHES_PER_METER = 39.37f;

        private static final float PHYSICAL_COEFF = 0.84f;

        private static final float RATIO = 0.35f;

        private static final float DECELERATION_SCALE = 2.0f;

        private static final float CUBIC_SCALE = 3.0f;

        private static final float SPLINE_X1 = 0.175f;

        private static final float SPLINE_X2 = 0.35000002f;

        private static final int SPLINE_SAMPLES = 100;

        private static final float SPLINE_EPSILON = 0.00001f;

        private static final float FLING_VELOCITY_CAP = 2000.0f;

        private static final float MS_PER_SECOND = 1000.0f;

        private static final float DECAY_RANGE = 0.9f;

        /**
         * Equals ln(0.78) / ln(0.9), about 2.358; computeFlingDistance raises by 2.358 / 1.358,
         * about 1.736, and computeFlingDuration by 1 / 1.358, about 0.736.
         */
        private static final float DECAY_EXPONENT = (float) (Math.log(INFLEXION) / Math.log(DECAY_RANGE));

        private static final float SPLINE_P1 = 0.5f;

        private static final float SPLINE_ONE = 1.0f;

        private static final float BASE_DPI = 160.0f;

        /**
         * Tables of 101 entries: one per hundredth of the curve plus the end point.
         */
        private static final float[] splineTimes = new float[SPLINE_SAMPLES + 1];

        private static final float[] splineDistanceRatios = new float[SPLINE_SAMPLES + 1];

        /**
         * initSplineCurves fills indices 0 to 99 only; index 100 keeps its initial 0.
         */
        private static final float[] splineDistances = new float[SPLINE_SAMPLES + 1];

        private static final float[] splineVelocities = new float[SPLINE_SAMPLES + 1];

        /**
         * Read once, when the class loads.
         */
        private static float scrollFriction = ViewConfiguration.getScrollFriction();

        private static int flingDistanceScale;

        /**
         * Fling duration in milliseconds from the last computeFlingDuration call, made through
         * initSplineCurves or scaleDistanceRatios.
         */
        private static int currentVelocityIndex;

        /**
         * Set by initSplineCurves; computeDecayLog divides by it, so initSplineCurves has to run
         * before the other calculations, as onFling arranges.
         */
        private static float physicalScale;

        static {
            // For each sample alpha = i / 100, bisection finds the curve parameter where one cubic
            // equals alpha within SPLINE_EPSILON, then stores the other cubic at that parameter;
            // the second loop swaps the two cubics. xMin and yMin are not reset, so each search
            // uses the previous sample's parameter as its lower bound.
            float xMin = 0.0f;
            float yMin = 0.0f;
            for (int i = 0; i < SPLINE_SAMPLES; i++) {
                float alpha = (float) i / SPLINE_SAMPLES;

                // Bisect the cubic Bezier curve for the first table
                float xMax = SPLINE_ONE;
                while (true) {
                    float position = xMin + (xMax - xMin) / 2;
                    float coefficient
                            = CUBIC_SCALE * position * (SPLINE_ONE - position);
                    float currentTime = coefficient * ((SPLINE_ONE - position) * SPLINE_X1
                            + position * SPLINE_X2) + position * position * position;
                    if (Math.abs(currentTime - alpha) < SPLINE_EPSILON) {
                        splineTimes[i] = coefficient * ((SPLINE_ONE - position) * SPLINE_P1
                                + position) + position * position * position;
                        break;
                    } else if (currentTime > alpha) {
                        xMax = position;
                    } else {
                        xMin = position;
                    }
                }

                // Bisect the cubic Bezier curve for the second table
                float yMax = SPLINE_ONE;
                while (true) {
                    float position = yMin + (yMax - yMin) / 2;
                    float coefficient
                            = CUBIC_SCALE * position * (SPLINE_ONE - position);
                    float distance = coefficient * ((SPLINE_ONE - position) * SPLINE_P1
                            + position) + position * position * position;
                    if (Math.abs(distance - alpha) < SPLINE_EPSILON) {
                        splineDistanceRatios[i] = coefficient * ((SPLINE_ONE - position) * SPLINE_X1
                                + position * SPLINE_X2) + position * position * position;
                        break;
                    } else if (distance > alpha) {
                        yMax = position;
                    } else {
                        yMin = position;
                    }
                }
            }
            // The end points are set directly to 1 instead of being searched.
            splineDistanceRatios[SPLINE_SAMPLES] = SPLINE_ONE;
            splineTimes[SPLINE_SAMPLES] = SPLINE_ONE;
        }

        private static float[] getSplineVelocities() {
            return splineVelocities;
        }

        /**
         * Computes ln(|v| * RATIO / (scrollFriction * physicalScale)); a velocity of 0 gives
         * negative infinity, which makes both the duration and the distance 0.
         */
        private static double computeDecayLog(int velocity) {
            return Math.log(Math.abs(velocity) * RATIO
                    / (scrollFriction * physicalScale));
        }

        /**
         * Returns a new copy of splineDistanceRatios scaled by the fling duration in milliseconds,
         * updating currentVelocityIndex on the way.
         */
        private static float[] scaleDistanceRatios(int velocity) {
            currentVelocityIndex = computeFlingDuration(velocity);

            float[] distanceRatios = new float[splineDistanceRatios.length];
            for (int i = 0; i < distanceRatios.length; i++) {
                distanceRatios[i] = currentVelocityIndex * splineDistanceRatios[i];
            }
            return distanceRatios;
        }

        /**
         * friction * physicalScale * exp(1.736 * decayLog), truncated to int.
         */
        private static int computeFlingDistance(int velocity) {
            double decayLog = computeDecayLog(velocity);
            double decayExponent = DECAY_EXPONENT;
            double exp = Math.exp(decayExponent / (decayExponent - 1.0) * decayLog);
            return (int) (scrollFriction * physicalScale * exp);
        }

        /**
         * exp(0.736 * decayLog) seconds, returned as whole milliseconds.
         */
        private static int computeFlingDuration(int velocity) {
            double decayLog = computeDecayLog(velocity);
            double exp = Math.exp(decayLog / (DECAY_EXPONENT - 1.0));
            return (int) (exp * MS_PER_SECOND);
        }

        /**
         * Rebuilds the distance and velocity tables for one fling velocity from the slope of
         * splineTimes between neighbouring samples: slope = (t[i+1] - t[i]) / 0.01, distance =
         * position * fling distance, velocity = slope * fling distance / duration * 1000.
         */
        private static void initSplineCurves(Context context, int velocity) {
            physicalScale = context.getResources().getDisplayMetrics().density
                    * BASE_DPI * GRAVITATIONAL_ACCELERATION * PHYSICAL_COEFF;
            currentVelocityIndex = SplineFlingHelper.computeFlingDuration(velocity);
            flingDistanceScale = SplineFlingHelper.computeFlingDistance(velocity);
            for (int i = 0; i < SPLINE_SAMPLES; i++) {
                float velocityStart = ((float) (i)) / SPLINE_SAMPLES;
                float velocityEnd = ((float) (i + 1)) / SPLINE_SAMPLES;
                float slope = (splineTimes[i + 1] - splineTimes[i]) / (velocityEnd - velocityStart);
                // i / SPLINE_SAMPLES is an integer division
                float velocityPosition = splineTimes[i] + (i / SPLINE_SAMPLES - velocityStart) * slope;
                splineDistances[i] = velocityPosition * flingDistanceScale;
                splineVelocities[i] = slope * flingDistanceScale / currentVelocityIndex * MS_PER_SECOND;
            }
        }

        /**
         * Returns the index closest velocity
         *
         * @param velocity Current velocity
         * @return Index of speed
         */
        private static int findVelocityIndex(int velocity) {
            // Inserts |velocity| among the table velocities and sorts them descending; the result
            // is a position in that sorted order. Example: sorted values 9, 7, 5 with velocity 6
            // give 9, 7, 6, 5, so 6 sits at 2, and since 7 is not closer than 5, 2 is returned. A
            // velocity above all gives 0, one below all gives the last index.
            List<Float> list = new ArrayList<Float>(splineVelocities.length + 1);
            for (float velocityItem : splineVelocities) {
                list.add(velocityItem);
            }
            float v = Math.abs(velocity);
            list.add(v);
            Collections.sort(list, Collections.reverseOrder());
            int index = list.indexOf(v);

            if (index <= 0) {
                return 0;
            }
            if (index >= list.size() - 1) {
                return splineVelocities.length - 1;
            }
            float forwardVelocity = list.get(index - 1);
            float backwardVelocity = list.get(index + 1);
            if (Math.abs(forwardVelocity - v) < Math.abs(backwardVelocity - v)) {
                // Pick the closer of the two neighbouring velocities
                return index - 1;
            }
            return index;
        }

        private static float[] getSplineDistances() {
            return splineDistances;
        }
    }

    /**
     * FlingGestureListener
     *
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Records the fling for a later over-fling and always returns false, so the detector never
         * consumes events. Flings are ignored while any edge overscroll runs or when the body is a
         * ViewPager. Positive X velocity maps to LEFT and negative to RIGHT, positive Y to TOP and
         * negative to BOTTOM; the horizontal case needs both the distance and the velocity to be
         * larger on X.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                HnLogger.warning(TAG, "onFling: event first or event second is null");
                return false;
            }

            // Only the first fling after a down is kept, on the resolved axis; X is used when the
            // axis is horizontal or unresolved.
            if (flingVelocity == 0.0f) {
                flingVelocity = vertical ? velocityY : velocityX;
            }

            boolean hasOverScrolling = leftOverScrolling || rightOverScrolling;
            if (topOverScrolling || bottomOverScrolling || hasOverScrolling) {
                return false;
            }

            if (bodyChild instanceof ViewPager) {
                return false;
            }

            boolean horizontalMove = Math.abs(e1.getX() - e2.getX())
                > Math.abs(e1.getY() - e2.getY());
            boolean quickHorizontalMove = Math.abs(velocityX) > Math.abs(velocityY);
            if (horizontalMove && quickHorizontalMove) {
                if (velocityX > 0.0f) {
                    flingStartEdge = FlingStartEdgeDirection.LEFT;
                } else {
                    flingStartEdge = FlingStartEdgeDirection.RIGHT;
                }
            } else {
                if (velocityY > 0.0f) {
                    flingStartEdge = FlingStartEdgeDirection.TOP;
                } else {
                    flingStartEdge = FlingStartEdgeDirection.BOTTOM;
                }
            }

            // Only flings that began inside the body's touch area are followed; the spline tables
            // are built for the same axis velocity.
            if (touchInBody) {
                flingRunnable.startFling(velocityX, velocityY);
                SplineFlingHelper.initSplineCurves(getContext(), vertical ? (int) velocityY : (int) velocityX);
            }
            return false;
        }
    }

    /**
     * Follows a fling of the body and starts the over-fling once an edge is reached
     */
    private class FlingRunnable implements Runnable {
        private static final long INVALID_TIME = -1;

        private boolean stopped;

        /**
         * Set for a vertical fling, so the first frame at an edge starts a nested scroll.
         */
        private boolean nestedScrollPending;

        /**
         * Signed start velocity; getCurrVelocity has no sign, so dispatchOverFling takes the sign
         * from here.
         */
        private float pendingVelocity;

        /**
         * Scroller Y of the previous frame, used to compute each frame's dy.
         */
        private int lastPosition;

        /**
         * INVALID_TIME marks an unset time in both fields.
         */
        private long startTimeMillis = INVALID_TIME;

        private long elapsedTimeMillis = INVALID_TIME;

        /**
         * The first recorded frame stores the start time and the second fixes the elapsed time,
         * which later frames leave alone, so the over-fling gets the gap between those two frames.
         */
        private void recordFlingTiming() {
            if (startTimeMillis == INVALID_TIME) {
                startTimeMillis = System.currentTimeMillis();
            } else {
                if (elapsedTimeMillis == INVALID_TIME) {
                    elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
                }
            }
        }

        private void resetFlingTiming() {
            nestedScrollPending = false;
            startTimeMillis = INVALID_TIME;
            elapsedTimeMillis = INVALID_TIME;
        }

        /**
         * Runs each animation frame. It ends when stopped or finished, and stops below the minimum
         * fling velocity. Otherwise it keeps following the fling or, at an edge, offers the
         * distance to a nested parent; if none takes it, it starts the over-fling and stops
         * reposting.
         */
        @Override
        public void run() {
            if (stopped || !flingScroller.computeScrollOffset()) {
                resetFlingTiming();
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                return;
            }
            boolean scrollToEdge = false;
            if (vertical) {
                if (isBottomEdgeReached() || isTopEdgeReached()) {
                    scrollToEdge = true;
                }
            } else if (horizontal) {
                if (isLeftEdgeReached() || isRightEdgeReached()) {
                    scrollToEdge = true;
                }
            } else {
                HnLogger.error(TAG, "invalid scroll");
            }
            float velocity = flingScroller.getCurrVelocity();
            if (velocity <= viewConfiguration.getScaledMinimumFlingVelocity()) {
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                return;
            }
            recordFlingTiming();
            if (scrollToEdge) {
                int currY = flingScroller.getCurrY();
                // While a nested parent accepts the movement, the runnable keeps following the
                // fling at the edge.
                if (dispatchFlingScroll(currY)) {
                    lastPosition = currY;
                    postOnAnimation(this);
                } else {
                    lastPosition = currY;
                    stopNestedScroll(ViewCompat.TYPE_TOUCH);
                    dispatchOverFling(velocity, elapsedTimeMillis);
                }
            } else {
                lastPosition = flingScroller.getCurrY();
                postOnAnimation(this);
            }
        }

        /**
         * Starts a fling from 0 with no bounds on the moving axis and posts the first frame.
         */
        private void startFling(float velocityX, float velocityY) {
            stopped = false;
            if (vertical) {
                nestedScrollPending = true;
                pendingVelocity = velocityY;
                lastPosition = 0;
                flingScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            if (horizontal) {
                pendingVelocity = velocityX;
                flingScroller.fling(0, 0, (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            postOnAnimation(this);
        }

        /**
         * Returns true while a nested parent takes part. dy is the previous Y minus the current Y:
         * a shrinking Y is offered as pre-scroll, and a growing Y is dispatched as unconsumed
         * scroll unless the linkage view is expanded. Example: last 100 and current 140 send an
         * unconsumed dy of -40. Horizontal flings, or nested scrolling being disabled, return
         * false.
         */
        private boolean dispatchFlingScroll(int y) {
            if (horizontal) {
                return false;
            }

            if (!isNestedScrollingEnabled()) {
                return false;
            }

            if (nestedScrollPending) {
                // Started once per fling, on the first frame at an edge.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                nestedScrollPending = false;
            }

            int dy = lastPosition - y;
            if (dy > 0) {
                nestedConsumed[0] = 0;
                nestedConsumed[1] = 0;
                return dispatchNestedPreScroll(0, dy, nestedConsumed,
                        nestedOffset, ViewCompat.TYPE_TOUCH);
            } else if (dy < 0) {
                if (linkageViewInfoCallBack == null || linkageViewInfoCallBack
                    .getLinkageViewState() != LINKAGEVIEW_EXPANDED) {
                    return dispatchNestedScroll(0, 0, 0, dy,
                            null, ViewCompat.TYPE_TOUCH);
                }
            } else {
                return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
            }
            return false;
        }

        /**
         * Over-flings only without a head child or with linked scrolling; example: a pending
         * velocity of -3000 and a current speed of 1200 give -1200.
         */
        private void dispatchOverFling(float velocity, long duration) {
            if (headChild == null || headChildScrollWithBodyChildEnable) {
                float realVelocity = Math.abs(velocity) * Math.signum(pendingVelocity);
                flingOverScrollEdge(realVelocity, duration);
            }
        }

        /**
         * Called on every down; the next scheduled frame sees stopped and ends the fling.
         */
        private void stopFling() {
            stopped = true;
            resetFlingTiming();
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }
    }

    /**
     * OverScrollAnimator
     *
     */
    private class OverScrollAnimator implements Runnable {
        /**
         * Scales both the animated value range and the duration.
         */
        private static final float DURATION_RATIO = 0.1f;

        private OverScrollEdge edge;

        /**
         * Difference of two entries of the scaled time table; the previous value is kept when the
         * index is out of range, as it is for distance.
         */
        private float duration;

        private float distance;

        private boolean cancelled;

        /**
         * Animates an integer from 0 to a tenth of the distance over a tenth of the duration, with
         * deceleration factor duration / distance + 1. Each positive step moves toward the edge
         * through startScrollBy, and at the end the layout scrolls back to 0. Example: distance
         * 400 and duration 800 animate 0 to 40 over 80 ms with factor 3.
         */
        @Override
        public void run() {
            ValueAnimator flingAnimator =
                    ValueAnimator.ofInt(0, (int) (distance * DURATION_RATIO));
            flingAnimator.setInterpolator(new DecelerateInterpolator(duration / distance + 1.0f));
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int lastValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation == null) {
                        HnLogger.warning(TAG, "onAnimationUpdate: animation is null");
                        return;
                    }
                    Object value = animation.getAnimatedValue();
                    if (value != null) {
                        int currentValue = (Integer) value;
                        // Steps are differences between successive values, so an update with no
                        // change applies nothing.
                        int delta = currentValue - lastValue;
                        lastValue = currentValue;
                        if (delta > 0) {
                            applyAnimatedOffset(delta);
                        }
                    }
                }
            });
            flingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs even after cancel, so a cancelled animation still returns the layout to
                    // 0.
                    smoothScrollTo(0, 0);
                }
            });
            flingAnimator.setDuration((long) (duration * DURATION_RATIO));
            flingAnimator.start();
        }

        /**
         * Duration comes from the time table scaled by flingVelocity, and distance from the table
         * built in initSplineCurves, both measured from the velocity's nearest index to the table
         * end. Distance uses index length - 2, the last entry initSplineCurves writes. run is then
         * called directly rather than posted.
         */
        private void startEdgeAnimation(float velocity, OverScrollEdge overScrollEdge) {
            cancelled = false;
            edge = overScrollEdge;
            float[] splineDistanceRatios
                    = SplineFlingHelper.scaleDistanceRatios((int) flingVelocity);
            float[] splineDistances = SplineFlingHelper.getSplineDistances();
            int velocityIndex = SplineFlingHelper.findVelocityIndex((int) velocity);
            if (velocityIndex >= 0
                && velocityIndex < splineDistanceRatios.length
                && velocityIndex < splineDistances.length) {
                duration = splineDistanceRatios[splineDistanceRatios.length - 1]
                        - splineDistanceRatios[velocityIndex];
                distance = splineDistances[splineDistances.length - 2] - splineDistances[velocityIndex];
            }
            run();
        }

        /**
         * TOP and LEFT move the scroll negative, matching the sign of top and left overscroll
         * offsets; after cancel nothing is applied.
         */
        private void applyAnimatedOffset(int offset) {
            if (cancelled) {
                return;
            }

            switch (edge) {
                case TOP :
                    startScrollBy(0, -offset);
                    break;
                case BOTTOM :
                    startScrollBy(0, offset);
                    break;
                case LEFT :
                    startScrollBy(-offset, 0);
                    break;
                case RIGHT :
                    startScrollBy(offset, 0);
                    break;
                default :
                    break;
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Edge the edge animator pushes the layout toward.
     */
    private enum OverScrollEdge {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    /**
     * Edge towards which a fling starts
     *
     */
    public enum FlingStartEdgeDirection {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
