/*
 * Makes a horizontal RecyclerView that, once a drag or an animated scroll runs past either content
 * edge, moves the whole view with translationX instead of scrolling, then returns the translation
 * to 0. While translated, its clip bounds are shifted the opposite way, so the visible strip stays
 * put in the parent. Touch input goes from dispatchTouchEvent through onInterceptTouchEvent and
 * onTouchEvent into dispatchHorizontalOverScroll; both paths share mLastX, mIsBeingDragged and
 * mIsOverScrollStarted. A separate path, animateToOffset, drives scrollBy from a spring
 * ValueAnimator and turns any part beyond the range set by setMaxScroll into translation. That
 * range is checked against mCurScroll, which onScrolled keeps clamped. Side clips from
 * notifySideClip and onLayout define the untranslated clip, mirrored under RTL.
 */
package com.hihonor.notepad.notes.ui.floatingpop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.dynamicanimation.util.DynamicCurveRate;

import logging2.NotePadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Horizontal RecyclerView with a spring over-scroll effect and a clip rect
 * that follows the translation.
 */
public class HnHorizontalFloatingRecyclerView extends RecyclerView {
    private static final String TAG = "HnHorizontalFloatingRecyclerView";
    private static final int INVALID_POINTER = -1;
    /**
     * Used in two ways: added before casting a touch x to int so the cast rounds to nearest, and
     * as the default over-scroll factor.
     */
    private static final float OFFSET = 0.5f;
    /**
     * Stiffness and damping are shared by the spring-back and page-scroll interpolators.
     */
    private static final float DEFAULT_STIFFNESS = 228;
    private static final float DEFAULT_DAMPING = 30;
    /**
     * Only the page-scroll animator uses this fixed length; the spring-back animator takes its
     * duration from its interpolator.
     */
    private static final int ANIMATION_DURATION = 400;
    private static final int NESTED_OFFSET_ARRAY_SIZE = 2;
    private static final String PROPERTY_NAME_TRANSLATION_X = "translationX";

    /**
     * Set by onOverScrollStart and cleared by onOverScrollEnd only once translationX is back at 0,
     * or by onActionDown when the view is untranslated; while set, onInterceptTouchEvent claims
     * every event.
     */
    private boolean mIsOverScrollStarted = false;
    /**
     * Touch x plus the current translation, rounded, so it does not shift as the view moves; 0 is
     * a sentinel meaning the next move re-seeds it.
     */
    private int mLastX;
    /**
     * Untranslated clip built from the side insets; mClipRect is the working copy offset by
     * -translationX. ensureClipRect creates both lazily.
     */
    private Rect mOriginClipRect;
    private Rect mClipRect;
    /**
     * Insets in layout direction: in RTL the start inset is applied to the right edge and the end
     * inset to the left.
     */
    private int mStartClip;
    private int mEndClip;
    private ObjectAnimator mSpringBackAnimator;
    private ValueAnimator mPageScrollAnimator;
    private SpringInterpolator mSpringInterpolator;
    private SpringInterpolator mPageScrollInterpolator;
    /**
     * Created once and reused; its max delta is reset on each call to getElasticInterpolation.
     */
    private DynamicCurveRate mRate;
    /**
     * Cached reflective handle; stays null if the lookup failed, so the lookup is retried on the
     * next call.
     */
    private Method mMethodSetScrollState;

    // The distance that has been scrolled,
    // based on the initial left corner of the RecyclerView
    private int mCurScroll;
    /**
     * Signed bound for mCurScroll: positive in LTR, negated in RTL by setMaxScroll, and 0 until
     * that is called.
     */
    private int mMaxScroll;
    private boolean mIsBeingDragged = false;
    /**
     * Whether the last fling call started a fling; reset on each down and used to suppress the
     * tap-up callback.
     */
    private boolean mIsFling;
    private int mTouchSlop;
    /**
     * X and Y offsets added to a copy of each touch event; cleared at every ACTION_DOWN.
     */
    private final int[] mNestedOffsets = new int[NESTED_OFFSET_ARRAY_SIZE];
    /**
     * Overscroll distance factor. This is a factor multiplied to the view's width.
     * E.g. mOverScrollFactor should be 0.5f by default, meaning the overScroll offset max is half of the view's width.
     */
    private float mOverScrollFactor = OFFSET;

    private boolean mIsInTouch;
    private CancelAnimationListener mCancelAnimationListener;
    private OnOverScrollListener mOnOverScrollListener;
    private OnTapUpListener mOnTapUpListener;

    /**
     * Listener for cancel current animation, need to clear others states when the
     * animation is cancelled.
     */
    public interface CancelAnimationListener {
        /**
         * onCancelAnimation
         */
        void onCancelAnimation();
    }

    /**
     * Listener for a tap up that did not scroll or fling.
     */
    public interface OnTapUpListener {
        /**
         * onTapUp
         */
        void onTapUp();
    }

    public HnHorizontalFloatingRecyclerView(Context context) {
        this(context, null);
    }

    public HnHorizontalFloatingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init always reads the touch slop.
     */
    public HnHorizontalFloatingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records whether a gesture is in progress before delegating; a null event returns false
        // without reaching super.
        if (ev != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsInTouch = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsInTouch = false;
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            NotePadLog.error(TAG, "onInterceptTouchEvent: motionEvent is null");
            return false;
        }
        final int action = motionEvent.getActionMasked();
        // Once this view is dragging, moves are claimed without asking super, so children stop
        // receiving them.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        if (super.onInterceptTouchEvent(motionEvent)) {
            return true;
        }

        // During an over-scroll every event is claimed, including a new down, so onTouchEvent can
        // continue the elastic drag.
        if (mIsOverScrollStarted) {
            return true;
        }

        final int actionIndex = motionEvent.getActionIndex();
        interceptTouchEvent(motionEvent, action, actionIndex);
        return mIsBeingDragged;
    }

    /**
     * Updates drag state for events that super did not intercept; on up or cancel without a drag,
     * any leftover translation springs back.
     */
    private void interceptTouchEvent(MotionEvent motionEvent, int action, int actionIndex) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (null == getLayoutManager()) {
                    break;
                }
                onInterceptMoveEvent(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mIsBeingDragged) {
                    // MoveEvent will determine the case of spring back
                    // when up event is processed (dragging),
                    // in this case we can not spring back twice
                    tryToSpringBack();
                }
            default:
                break;
        }
    }

    /**
     * Returns false with no layout manager or a vertical one; otherwise springs translationX to 0
     * with zero initial velocity. animateOffsetToEnd also returns false when the view is already
     * untranslated.
     */
    private boolean tryToSpringBack() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        if (layoutManager.canScrollHorizontally()) {
            return animateOffsetToEnd(PROPERTY_NAME_TRANSLATION_X, 0, 0);
        }
        return false;
    }

    /**
     * Returns nextX minus dx and turns dragging on once that exceeds the touch slop, trimming the
     * slop from the first delta so the view does not jump. Example: slop 8, dx 100, nextX 112
     * gives 12, which becomes 4. Below the slop the raw delta is returned, but the caller ignores
     * it because dragging is still off.
     */
    private int computeDelta(int nextX, int dx) {
        int deltaX = nextX - dx;
        if (!mIsBeingDragged && Math.abs(deltaX) > mTouchSlop) {
            mIsBeingDragged = true;
            if (deltaX > 0) {
                deltaX -= mTouchSlop;
            } else {
                deltaX += mTouchSlop;
            }
        }
        return deltaX;
    }

    /**
     * Scales the finger delta by a rate from DynamicCurveRate, chosen by the current absolute
     * translation and bounded by maxOverScroll, which gives the drag its resistance.
     */
    private float getElasticInterpolation(int overScrollX, float translateX, int maxOverScroll) {
        if (mRate == null) {
            mRate = new DynamicCurveRate(maxOverScroll);
        }
        mRate.setMaxDeltaX(maxOverScroll);
        return overScrollX * mRate.getRate(translateX);
    }

    private void actionDown(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset the nested offsets at the start of a gesture
            mNestedOffsets[0] = 0;
            mNestedOffsets[1] = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            NotePadLog.warn(TAG, "onTouchEvent(): motionEvent can not be null!");
            return false;
        }
        final int action = motionEvent.getActionMasked();
        final int actionIndex = motionEvent.getActionIndex();
        // A copy takes the nested offsets so the original event reaches super.onTouchEvent
        // unchanged.
        MotionEvent motionEventWithOffset = MotionEvent.obtain(motionEvent);
        if (motionEventWithOffset == null) {
            NotePadLog.warn(TAG, "onTouchEvent(): motionEventWithOffset can not be null!");
            return false;
        }

        actionDown(action);
        motionEventWithOffset.offsetLocation(mNestedOffsets[0], mNestedOffsets[1]);

        // A move consumed as over-scroll returns here without reaching super, so the content does
        // not also scroll during the elastic drag.
        if (onTouchEventByAction(action, motionEvent, actionIndex, motionEventWithOffset)) {
            motionEventWithOffset.recycle();
            return true;
        }
        motionEventWithOffset.recycle();

        // Tap-up fires only if scroll state was idle both before and after super handled the up or
        // cancel, and no fling started since the last down.
        int beforeScrollState = getScrollState();
        boolean result = super.onTouchEvent(motionEvent);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int afterScrollState = getScrollState();
            if (!mIsFling && beforeScrollState == SCROLL_STATE_IDLE && afterScrollState == SCROLL_STATE_IDLE
                    && mOnTapUpListener != null) {
                mOnTapUpListener.onTapUp();
            }
        }
        return result;
    }

    /**
     * Returns true only for a move consumed by over-scroll handling; every other action falls
     * through to RecyclerView. Down events use the offset copy and moves use the original.
     */
    private boolean onTouchEventByAction(
            int action, MotionEvent motionEvent, int actionIndex, MotionEvent motionEventWithOffset) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onActionDown(motionEventWithOffset);
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                onActionPointerUp();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(actionIndex);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (onActionMove(actionIndex, motionEvent)) {
                    return true;
                }
                return false;
            default:  // 错误, 未定义则直接返回错误即可
                return false;
        }
    }

    /**
     * getX is relative to the translated view, so adding translationX gives a position that stays
     * stable while the view moves. A down while still translated, for example mid spring-back,
     * resumes the over-scroll drag; running animators are cancelled after the translation is read,
     * so the view is caught where it is.
     */
    private void onActionDown(MotionEvent motionEvent) {
        mIsFling = false;
        mLastX = (int) (motionEvent.getX() + getTranslationX() + OFFSET);
        if (getTranslationX() != 0) {
            mIsBeingDragged = true;
            mIsOverScrollStarted = true;
        } else {
            mIsBeingDragged = false;
            mIsOverScrollStarted = false;
        }
        cancelCurrentScrollingAnimator();
    }

    /**
     * Notifies the cancel listener on every call, even when no animator was running. Cancelling
     * also delivers each animator's end callback.
     */
    private void cancelCurrentScrollingAnimator() {
        if (mSpringBackAnimator != null && mSpringBackAnimator.isRunning()) {
            mSpringBackAnimator.cancel();
        }
        if (mPageScrollAnimator != null && mPageScrollAnimator.isRunning()) {
            mPageScrollAnimator.cancel();
        }
        if (mCancelAnimationListener != null) {
            mCancelAnimationListener.onCancelAnimation();
        }
    }

    /**
     * Runs for both up and cancel, starting a spring back before clearing the drag flag.
     */
    private void onActionUp(int pointerIndex) {
        if (pointerIndex < 0) {
            return;
        }
        if (null == getLayoutManager()) {
            return;
        }
        tryToSpringBack();
        mIsBeingDragged = false;
    }

    /**
     * Secondary-button moves are ignored. x is always read from the first pointer; the action
     * index only has to be non-negative.
     */
    private boolean onActionMove(int pointerIndex, MotionEvent motionEvent) {
        if (motionEvent.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            return false;
        }
        if (pointerIndex < 0) {
            return false;
        }
        if (getLayoutManager() == null) {
            return false;
        }
        int x;
        x = (int) (motionEvent.getX() + getTranslationX() + OFFSET);
        if (mLastX == 0) {
            // Do initialization for mLastX when ACTION_POINTER_DOWN happened
            mLastX = x;
        }
        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        if (canScrollHorizontally) {
            return dispatchHorizontalOverScroll(x, motionEvent);
        }
        return false;
    }

    private void onActionPointerUp() {
        // Reset mLastX when ACTION_POINTER_UP happened
        // Do not need to reset it when ACTION_POINTER_DOWN happened
        // Because x will initialize with the real val when ACTION_MOVE happened
        mLastX = 0;
    }

    /**
     * Only turns dragging on. mLastX is not updated, so the distance is measured from the position
     * stored at the down.
     */
    private void onInterceptMoveEvent(MotionEvent motionEvent) {
        int x = (int) (motionEvent.getX() + getTranslationX() + OFFSET);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        boolean canScrollHorizontally = layoutManager.canScrollHorizontally();
        if (Math.abs(x - mLastX) > mTouchSlop && canScrollHorizontally) {
            mIsBeingDragged = true;
        }
    }

    /**
     * Example at the left edge with translation 0: a drag right gives deltaX +20, which starts the
     * over-scroll, and the translation becomes 0 + 20 × rate, with the clip shifted back by the
     * same amount. Example coming back: translation 30 and a delta that would take it to 0 or
     * below, so the translation snaps to 0 and a synthetic ACTION_DOWN is passed to super so
     * RecyclerView begins its own drag from here. With no over-scroll, mLastX advances and false
     * lets super scroll normally.
     */
    private boolean dispatchHorizontalOverScroll(int nextX, MotionEvent motionEvent) {
        int deltaX = computeDelta(nextX, mLastX);
        if (!mIsBeingDragged) {
            return false;
        }
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            // Keeps ancestors from taking the gesture once this view is dragging.
            viewParent.requestDisallowInterceptTouchEvent(true);
        }
        if (canHorizontalOverScroll(deltaX)) {
            float translationX = getTranslationX();
            float overScrollX = getOverScrollPosition(deltaX);
            if (isBackToEdge(translationX, overScrollX)) {
                setTranslationX(0);
                onOverScrollEnd();
                invalidate();
                MotionEvent newMotionEvent = MotionEvent.obtain(motionEvent);
                if (newMotionEvent == null) {
                    return false;
                }
                newMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                boolean handled = super.onTouchEvent(newMotionEvent);
                newMotionEvent.recycle();
                return handled;
            } else {
                mLastX = nextX;
                setTranslationX(overScrollX);
                ensureClipRect();
                mClipRect.set(mOriginClipRect);
                mClipRect.offset((int) (-getTranslationX()), 0);
                setClipBounds(mClipRect);
                invalidate();
            }
            return true;
        }
        mLastX = nextX;
        return false;
    }

    /**
     * Check edge of horizontal overScroll.
     *
     * @param translateX translateX.
     * @param newTransX new translateX.
     * @return true if the edge is backed.
     */
    private boolean isBackToEdge(float translateX, float newTransX) {
        // Detects the translation crossing or reaching zero from either side; example: -10 to 5 is
        // true, 10 to 12 is false.
        boolean returnToCenterFromLeft = translateX < 0 && newTransX >= 0;
        boolean returnToCenterFromRight = translateX > 0 && newTransX <= 0;
        return returnToCenterFromLeft || returnToCenterFromRight;
    }

    /**
     * A negative delta (finger moving left) starts an over-scroll only when the content cannot
     * scroll further toward the end, and a positive one only when it cannot scroll toward the
     * start.
     */
    private boolean canHorizontalOverScroll(int overScrollX) {
        if (!mIsOverScrollStarted) {
            // Over scroll starts once the content can not scroll further in the drag direction
            if ((overScrollX < 0 && !canScrollHorizontally(1))
                || (overScrollX > 0 && !canScrollHorizontally(-1))) {
                onOverScrollStart();
            }
        }
        return mIsOverScrollStarted;
    }

    /**
     * Fires only when the translation is exactly 0, so a spring-back cancelled part-way does not
     * report an end. It resets RecyclerView's scroll state to idle by reflection.
     */
    private void onOverScrollEnd() {
        if (getTranslationX() == 0 && mIsOverScrollStarted) {
            mIsOverScrollStarted = false;
            setScrollStateExtend(SCROLL_STATE_IDLE);
            if (mOnOverScrollListener != null) {
                mOnOverScrollListener.onOverScrollEnd();
            }
        }
    }

    /**
     * The bound scales with width: width 1000 with factor 0.5 gives 500.
     */
    private float getOverScrollPosition(int overScrollX) {
        float translateX = getTranslationX();
        int maxOverScroll = (int) (getWidth() * mOverScrollFactor);
        // Note: elastic slide interpolate factor
        // Calculate elastic overScroll translateX position
        return translateX + getElasticInterpolation(overScrollX, Math.abs(translateX), maxOverScroll);
    }

    /**
     * Sets the flag and notifies the listener only on the first call of an over-scroll.
     */
    private void onOverScrollStart() {
        if (!mIsOverScrollStarted) {
            mIsOverScrollStarted = true;
            if (mOnOverScrollListener != null) {
                mOnOverScrollListener.onOverScrollStart();
            }
        }
    }

    /**
     * The single float value makes ObjectAnimator run the named property from its current value to
     * endValue. The absolute translation seeds the spring interpolator, which also sets the
     * duration. Any earlier spring is cancelled first, and each frame re-clips. Returns false and
     * starts nothing when the view is already untranslated.
     */
    private boolean animateOffsetToEnd(final String propertyName, float velocity, final float endValue) {
        float beginValue = Math.abs(getTranslationX());
        if (beginValue == 0) {
            return false;
        }
        if (mSpringBackAnimator != null) {
            mSpringBackAnimator.cancel();
        }
        mSpringBackAnimator = new ObjectAnimator();
        mSpringBackAnimator.setTarget(this);
        mSpringBackAnimator.setPropertyName(propertyName);
        mSpringBackAnimator.setFloatValues(endValue);
        mSpringBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onOverScrollStart();
                NotePadLog.info(TAG, "spring start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End also arrives after a cancel; onOverScrollEnd then acts only if the
                // translation actually reached 0.
                onOverScrollEnd();
                NotePadLog.info(TAG, "spring end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                NotePadLog.info(TAG, "spring cancel");
            }
        });
        mSpringInterpolator =
                new SpringInterpolator(DynamicAnimation.TRANSLATION_X, DEFAULT_STIFFNESS, DEFAULT_DAMPING,
                        beginValue, velocity);
        mSpringBackAnimator.setInterpolator(mSpringInterpolator);
        mSpringBackAnimator.setDuration((long) mSpringInterpolator.getDuration());
        mSpringBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    NotePadLog.error(TAG, "mSpringBackAnimator: onAnimationUpdate: animation is null");
                    return;
                }
                ensureClipRect();
                mClipRect.set(mOriginClipRect);
                mClipRect.offset((int) (-getTranslationX()), 0);
                setClipBounds(mClipRect);
            }
        });
        mSpringBackAnimator.start();
        return true;
    }

    /**
     * Add listener for cancel animation, need to clear others state when the animation is cancelled.
     *
     * @param listener cancel animation listener.
     */
    public void setCancelAnimationListener(CancelAnimationListener listener) {
        mCancelAnimationListener = listener;
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        mOnOverScrollListener = listener;
    }

    public void setOnTapUpListener(OnTapUpListener listener) {
        mOnTapUpListener = listener;
    }

    /**
     * Stores whether super started a fling, for the tap-up check in onTouchEvent.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        mIsFling = super.fling(velocityX, velocityY);
        return mIsFling;
    }

    /**
     * Calls RecyclerView's non-public setScrollState() through reflection.
     */
    void setScrollStateExtend(int scrollState) {
        if (mMethodSetScrollState == null) {
            try {
                Class[] args = new Class[1];
                args[0] = int.class;
                mMethodSetScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", args);
                mMethodSetScrollState.setAccessible(true);
            } catch (NoSuchMethodException err) {
                NotePadLog.warn(TAG, "setScrollStateExtend no such method");
            }
        }
        if (mMethodSetScrollState != null) {
            try {
                mMethodSetScrollState.invoke(this, scrollState);
            } catch (IllegalAccessException err) {
                NotePadLog.warn(TAG, "setScrollStateExtend illegal access");
            } catch (InvocationTargetException err) {
                NotePadLog.warn(TAG, "setScrollStateExtend invocation target");
            }
        }
    }

    /**
     * Get the distance that has been scrolled,
     * based on the initial left corner of the RecyclerView.
     *
     * @return current scroll
     */
    public int getCurrentScroll() {
        return mCurScroll;
    }

    /**
     * Set max scroll.
     *
     * @param maxScroll max scroll value.
     */
    public void setMaxScroll(int maxScroll) {
        // Negative values are ignored. Under RTL the bound is stored negated, matching the
        // [mMaxScroll, 0] range used by onScrolled; for example 300 is stored as -300. The
        // direction is read at call time.
        if (maxScroll < 0) {
            return;
        }
        if (NotesUtils.isRtlLayout()) {
            mMaxScroll = -maxScroll;
        } else {
            mMaxScroll = maxScroll;
        }
    }

    /**
     * Check the status of the animation.
     *
     * @return true if the page scroll or spring back animation is running
     */
    public boolean isAnimationRunning() {
        if (mPageScrollAnimator != null && mPageScrollAnimator.isRunning()) {
            return true;
        }
        return mSpringBackAnimator != null && mSpringBackAnimator.isRunning();
    }

    public boolean isInTouch() {
        return mIsInTouch;
    }

    /**
     * listener for OverScroll.
     */
    public interface OnOverScrollListener {
        /**
         * onOverScrollStart
         */
        void onOverScrollStart();

        /**
         * onOverScrollEnd
         */
        void onOverScrollEnd();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ensureClipRect();
        if (mStartClip == 0 && mEndClip == 0 && getTranslationX() == 0) {
            mOriginClipRect.set(0, 0, getWidth(), getHeight());
        } else {
            if (!NotesUtils.isRtlLayout()) {
                mOriginClipRect.set(mStartClip, 0, getWidth() - mEndClip, getHeight());
            } else {
                mOriginClipRect.set(mEndClip, 0, getWidth() - mStartClip, getHeight());
            }
        }
        mClipRect.set(mOriginClipRect);
        mClipRect.offset((int) (-getTranslationX()), 0);
        setClipBounds(mClipRect);
    }

    /**
     * Updates the start or end clip of the side and applies the clip rect,
     * taking the current translation into account.
     *
     * @param isStart indicates of it is start point
     * @param start   start value
     * @param end     end value
     */
    public void notifySideClip(boolean isStart, int start, int end) {
        ensureClipRect();
        if (!NotesUtils.isRtlLayout()) {
            if (isStart) {
                mStartClip = start;
                mOriginClipRect.set(start, 0, getWidth() - mEndClip, getHeight());
            } else {
                mEndClip = end;
                mOriginClipRect.set(mStartClip, 0, getWidth() - end, getHeight());
            }
        } else {
            if (isStart) {
                mStartClip = start;
                mOriginClipRect.set(mEndClip, 0, getWidth() - start, getHeight());
            } else {
                mEndClip = end;
                mOriginClipRect.set(end, 0, getWidth() - mStartClip, getHeight());
            }
        }
        mClipRect.set(mOriginClipRect);
        mClipRect.offset((int) (-getTranslationX()), 0);
        setClipBounds(mClipRect);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mCurScroll += dx;
        if (NotesUtils.isRtlLayout()) {
            if (mCurScroll > 0) {
                mCurScroll = 0;
                NotePadLog.info(TAG, "curScroll too large");
            }
            if (mCurScroll < mMaxScroll) {
                mCurScroll = mMaxScroll;
                NotePadLog.info(TAG, "curScroll too small");
            }
        } else {
            if (mCurScroll < 0) {
                mCurScroll = 0;
                NotePadLog.info(TAG, "curScroll too small");
            }
            if (mCurScroll > mMaxScroll) {
                mCurScroll = mMaxScroll;
                NotePadLog.info(TAG, "curScroll too large");
            }
        }
    }

    /**
     * Both rects start at the current size; later bounds come from onLayout or notifySideClip.
     */
    private void ensureClipRect() {
        if (mClipRect == null) {
            mClipRect = new Rect(0, 0, getWidth(), getHeight());
            mOriginClipRect = new Rect(mClipRect);
        }
    }

    private void performClip() {
        ensureClipRect();
        mClipRect.set(mOriginClipRect);
        mClipRect.offset((int) (-getTranslationX()), 0);
        setClipBounds(mClipRect);
    }

    /**
     * Animates the scroll from the current offset to the given offset with a spring.
     *
     * @param curOffset curOffset
     * @param offset    offset
     */
    public void animateToOffset(int curOffset, int offset) {
        NotePadLog.info(TAG, "animateToOffset start:" + curOffset + " offset:" + offset);
        if (NotesUtils.isRtlLayout()) {
            offset = -offset;
        }
        if (curOffset == offset) {
            return;
        }
        if (mPageScrollAnimator != null && mPageScrollAnimator.isRunning()) {
            mPageScrollAnimator.cancel();
        }
        mPageScrollAnimator = ValueAnimator.ofInt(curOffset, offset);
        mPageScrollInterpolator = new SpringInterpolator(DEFAULT_STIFFNESS, DEFAULT_DAMPING, curOffset - offset);
        mPageScrollAnimator.setInterpolator(mPageScrollInterpolator);
        mPageScrollAnimator.setDuration(ANIMATION_DURATION);
        ScrollAnimatorListener scrollAnimatorListener = new ScrollAnimatorListener(curOffset);
        mPageScrollAnimator.addUpdateListener(scrollAnimatorListener);
        mPageScrollAnimator.addListener(scrollAnimatorListener);
        mPageScrollAnimator.start();
    }

    /**
     * Turns each animated step into scrollBy. Any part past the scroll range becomes translation
     * in the opposite direction, and mLostScroll carries scroll RecyclerView did not apply into
     * the next frame.
     */
    private class ScrollAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        private int mPrev;
        /**
         * Once set, later frames move only the translation, after retrying any lost scroll.
         */
        private boolean mIsOverScrolled;
        private boolean mIsCanceled;
        private int mLostScroll;

        private ScrollAnimatorListener(int startValue) {
            mPrev = startValue;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mIsCanceled = false;
            mLostScroll = 0;
            mIsOverScrolled = false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Frames with no change are skipped and leave mPrev unchanged.
            int val = (Integer) animation.getAnimatedValue();
            int delta = val - mPrev;
            if (delta == 0) {
                return;
            }
            int curOffset = mCurScroll;
            // Lost scroll is retried, then the translation moves against the step. Example:
            // translation -50 and a step of -10 give -40.
            if (mIsOverScrolled) {
                if (mLostScroll != 0) {
                    NotePadLog.info(TAG, "Lost scroll in overScroll, lost:" + mLostScroll + " cur scroll:" + curOffset);
                    scrollBy(mLostScroll, 0);
                    if (mCurScroll != curOffset + mLostScroll) {
                        mLostScroll = curOffset + mLostScroll - mCurScroll;
                        NotePadLog.info(TAG, "After scroll lost:" + mLostScroll);
                    } else {
                        mLostScroll = 0;
                    }
                }
                setTranslationX(getTranslationX() - delta);
                performClip();
            } else {
                // Example LTR, max 300, at 290, step 25, lost 0: actual 315 exceeds 300, so
                // overScrollVal is 15, scrollBy(10), and the translation becomes -15. Going below
                // zero, actual -5 gives overScrollVal -5 and translation 5. Under RTL with max
                // -300, actual -315 gives -15 and translation 15.
                int actualScroll = curOffset + delta + mLostScroll;
                int overScrollVal = 0;
                if (NotesUtils.isRtlLayout()) {
                    if (actualScroll >= mMaxScroll) {
                        overScrollVal = Math.max(0, actualScroll);
                    } else {
                        overScrollVal = actualScroll - mMaxScroll;
                    }
                } else {
                    if (actualScroll <= mMaxScroll) {
                        overScrollVal = Math.min(0, actualScroll);
                    } else {
                        overScrollVal = actualScroll - mMaxScroll;
                    }
                }
                scrollBy(delta + mLostScroll - overScrollVal, 0);
                // If mCurScroll moved less than requested, the shortfall is kept and retried on
                // the next frame.
                if (actualScroll - overScrollVal != mCurScroll) {
                    mLostScroll = actualScroll - overScrollVal - mCurScroll;
                    NotePadLog.info(TAG, "Perhaps meet the bounds, lost scroll value:" + mLostScroll);
                } else {
                    mLostScroll = 0;
                }
                if (overScrollVal != 0) {
                    NotePadLog.info(TAG, "Enter over scroll, value:" + overScrollVal);
                    onOverScrollStart();
                    setTranslationX(-overScrollVal);
                    mIsOverScrolled = true;
                    performClip();
                }
            }
            mPrev = val;
        }

        /**
         * Only an uncancelled run flushes lost scroll and snaps the translation straight to 0,
         * with no spring. A cancelled run keeps its translation, so the next down resumes the
         * over-scroll from there. Scroll state is always set to idle.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            NotePadLog.info(TAG, "Scroll Animation End");
            if (!mIsCanceled) {
                NotePadLog.info(TAG, "Not canceled, lostScroll:" + mLostScroll + " transX:" + getTranslationX());
                if (mLostScroll != 0) {
                    scrollBy(mLostScroll, 0);
                }
                if (getTranslationX() != 0) {
                    setTranslationX(0);
                    ensureClipRect();
                    mClipRect.set(mOriginClipRect);
                    mClipRect.offset((int) (-getTranslationX()), 0);
                    setClipBounds(mClipRect);
                }
            }
            setScrollStateExtend(SCROLL_STATE_IDLE);
            if (mIsOverScrollStarted) {
                onOverScrollEnd();
            }
        }

        /**
         * Animator delivers onAnimationEnd after a cancel; this flag makes that handler skip the
         * final scroll and snap.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            NotePadLog.info(TAG, "Scroll Animation Cancel");
            mIsCanceled = true;
        }
    }
}
