/*
 * Hosts two child views made by a ViewFactory and lets the user swipe horizontally between them by
 * scrolling the whole container rather than moving the children. onInterceptTouchEvent claims
 * mostly horizontal moves. onTouchEvent feeds the GestureDetector, whose onScroll accumulates
 * mScrollX and whose onFling starts a switch, and on ACTION_UP or ACTION_CANCEL it calls
 * resetSwitcherState to spring back or finish. doSwitchChangeAnima drives mScrollX with a spring
 * animation; when the animation ends at a nonzero target and was not canceled, the displayed child
 * flips and setDisplayedChild resets the scroll to 0. setFactory must be called before swiping so
 * that both children exist.
 */
package com.hihonor.notes.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class MonthViewSwitcher extends FrameLayout {
    /**
     * 无滑动方向
     */
    public static final int SCROLL_DIRECTION_NONE = 0;

    /**
     * 从右向左滑动
     */
    public static final int SCROLL_DIRECTION_LEFT = 1;

    /**
     * 从左向右滑动
     */
    public static final int SCROLL_DIRECTION_RIGHT = 2;

    /**
     * 允许双向滑动
     */
    public static final int SWITCH_FORBID_NONE = 0;

    /**
     * 禁止向左滑动
     */
    public static final int SWITCH_FORBID_LEFT = 1;

    /**
     * 禁止向右滑动
     */
    public static final int SWITCH_FORBID_RIGHT = 2;

    /**
     * Serves both as the cap on the number of children and as the multiplier for the right edge of
     * a view parked one width to the right.
     */
    private static final int DOUBLE_VALUE = 2;
    /**
     * Horizontal travel in pixels that a move must exceed, while also beating the vertical travel,
     * before the switcher takes the gesture from its children.
     */
    private static final int MOVE_LIMIT = 15;
    private static final String TAG = "MonthViewSwitcher";
    private ValueAnimator mSwitchAnimator;
    /**
     * Current horizontal scroll of the container: positive reveals the view parked on the right,
     * negative the one on the left, and 0 shows the displayed child alone. onScroll, the animator
     * and setDisplayedChild all write it.
     */
    private float mScrollX;
    /**
     * Down position recorded in onInterceptTouchEvent and compared against each move to decide
     * whether to intercept.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Holds one of the SWITCH_FORBID values; each equals the matching SCROLL_DIRECTION value,
     * which lets onScroll compare a direction with it directly.
     */
    private int mSwitchForbid = SWITCH_FORBID_NONE;

    /**
     * 这个值用来记录上次手势滑动的的大致方向.
     */
    private int mPreviousDirection;
    /**
     * True from animation start to animation end; onLayout skips repositioning children while it
     * is set, and the touch handlers end the animation early when it is set.
     */
    private boolean mIsDoingAnimator;
    /**
     * Set just before a deliberate cancel so that onAnimationEnd, which also runs on cancel, does
     * not flip the displayed child; it is cleared again at the end.
     */
    private boolean mIsCancelAnima;

    /**
     * Index of the displayed child; setDisplayedChild wraps it into range, and the add and remove
     * overrides shift it.
     */
    int mWhichChild = 0; // Which child is showing

    private SwitcherViewChangeListener mChangeListener;

    private GestureDetector mGestureDetector;

    ViewFactory mFactory;

    public MonthViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new MonthSwitcherGestureListener());
    }

    /**
     * 如果两个view都还没有添加，调用下面方法之前必须先添加两个view
     * 
     * @param startX 起始值
     * @param endX 结束值
     * @param velocity 当前x轴方向最大速度
     */
    private void doSwitchChangeAnima(float startX, float endX, float velocity) {

        // 被禁止的方向上不做切换动画，只回弹到原位置
        if ((startX > endX && mSwitchForbid == SWITCH_FORBID_RIGHT)
                || (startX < endX && mSwitchForbid == SWITCH_FORBID_LEFT)) {
            // A move toward a forbidden side becomes a spring back to 0: startX > endX heads for
            // the left view (blocked by SWITCH_FORBID_RIGHT), and startX < endX heads for the
            // right view (blocked by SWITCH_FORBID_LEFT).
            endX = 0;
            // 起始值也为0时无需动画
            if (startX == 0) {
                return;
            }
        }

        // Canceling the previous animation fires its onAnimationEnd with mIsCancelAnima set, so it
        // resets its state without switching the child before the new animation takes over.
        if (mSwitchAnimator != null && mSwitchAnimator.isRunning()) {
            mIsCancelAnima = true;
            mSwitchAnimator.cancel();
        }
        mSwitchAnimator = ValueAnimator.ofFloat(startX, endX);
        if (mSwitchAnimator == null) {
            Log.e(TAG, "doSwitchChangeAnima mSwitchAnimator == null");
            return;
        }
        mSwitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mScrollX = (float) valueAnimator.getAnimatedValue();
                scrollSwitchViewX();
            }
        });

        // Effectively final copy of endX for the listener, needed because endX may have been
        // reassigned above.
        float copyEndX = endX;
        mSwitchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsDoingAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                mPreviousDirection = SCROLL_DIRECTION_NONE;
                // Only a run that completes to a full-width target flips the child; a spring back
                // to 0 or a canceled run leaves the index unchanged. setDisplayedChild then resets
                // mScrollX to 0, so the new child appears where the scroll ended.
                if ((copyEndX != 0) && !mIsCancelAnima) {
                    setDisplayedChild(getDisplayedChild() == 0 ? 1 : 0);
                    if (mChangeListener != null) {
                        mChangeListener.onSwitcherViewChangeEnd();
                    }
                }
                if (mChangeListener != null) {
                    mChangeListener.onSwitcherViewChangedOrCanceled();
                }
                mIsCancelAnima = false;
                mIsDoingAnimator = false;
            }
        });
        // The duration comes from the spring, so it varies with distance and velocity instead of
        // being fixed.
        SpringInterpolator interpolator = getInterpolator(startX, endX, velocity);
        mSwitchAnimator.setInterpolator(interpolator);
        mSwitchAnimator.setDuration((long) interpolator.getDuration());

        mSwitchAnimator.start();
    }

    private SpringInterpolator getInterpolator(float startX, float endX, float velocity) {
        SpringInterpolator interpolator;
        // The signed distance still to travel; for example, startX 600 and endX 1080 give -480.
        float change = startX - endX;
        // The second spring argument is 30 when returning to 0 and 26 when completing a switch to
        // a full width.
        if (endX == 0) {
            interpolator = new SpringInterpolator(228.0f, 30.0f, change, velocity);
        } else {
            interpolator = new SpringInterpolator(228.0f, 26.0f, change, velocity);
        }
        return interpolator;
    }

    private void obtainView() {
        if (mFactory == null) {
            return;
        }
        // A view without layout params fills the width and wraps its height; addView may still
        // reject it if two children already exist.
        View view = mFactory.makeView();
        ViewGroup.LayoutParams viewlp = view.getLayoutParams();
        if (viewlp == null) {
            viewlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, viewlp);
    }

    private void scrollSwitchViewX() {
        // Scrolls the whole container, so the displayed child and the parked neighbour move
        // together; the fractional part of mScrollX is dropped.
        scrollTo((int) mScrollX, 0);
    }

    /**
     * Shows only the specified child. The other child is laid out
     * to the right of the screen.
     * 
     * @param childIndex 显示的view的索引值
     */
    private void showOnly(int childIndex) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childIndex) {
                // 显示当前滑动中的view
                child.layout(0, 0, getWidth(), getHeight());
            } else {
                // 另一个非显示view，不展示
                child.layout(getWidth(), 0, getWidth() * DOUBLE_VALUE, getHeight());
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Caps the switcher at two children; extra views are dropped with a log instead of an
        // exception.
        if (getChildCount() >= DOUBLE_VALUE) {
            Log.e(TAG, "can't add more than 2 views to ViewSwitcher");
            return;
        }
        super.addView(child, index, params);

        // Inserting at or before the displayed index pushes that view up one slot, so the index
        // follows it. The addView overloads that take no index pass -1 and skip this.
        if (index >= 0 && mWhichChild >= index) {
            setDisplayedChild(mWhichChild + 1);
        }
    }

    /**
     * Returns the View corresponding to the currently displayed child.
     * 
     * @return The View currently displayed.
     * 
     */
    public View getCurrentView() {
        return getChildAt(mWhichChild);
    }

    /**
     * Returns which child is currently displayed.
     * 
     * @return The index of the currently displayed child.
     *
     * 
     */
    public int getDisplayedChild() {
        return mWhichChild;
    }

    /**
     * Returns the view that is not currently displayed.
     * 
     * @return The other View.
     * 
     */
    public View getNextView() {
        int which = (mWhichChild == 0) ? 1 : 0;
        return getChildAt(which);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch finishes any running switch at once; this runs onAnimationEnd and
                // may flip the child, so the new gesture starts from a settled state.
                if (mSwitchAnimator != null && mIsDoingAnimator) {
                    mSwitchAnimator.end();
                }
                mDownX = x;
                mDownY = y;
                // Fed here so the detector has a down event even when a child consumes the down
                // and onTouchEvent never sees it; onScroll and onFling depend on it.
                mGestureDetector.onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(mDownX - x);
                float moveY = Math.abs(mDownY - y);
                // Intercepts while an animation runs, or when horizontal travel wins and exceeds
                // MOVE_LIMIT. For example, 20 px across and 8 px down is taken, while 20 across
                // and 25 down is left to the children.
                return mIsDoingAnimator || (moveX > moveY && moveX > MOVE_LIMIT);
            case MotionEvent.ACTION_UP:
                return false;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        // 动画过程中不重新布局子view
        if (!mIsDoingAnimator) {
            for (int i = 0; i < count; i++) {
                if (i != mWhichChild) {
                    // The hidden child is parked on the side the scroll points to: right of the
                    // screen when mScrollX > 0, and left when it is 0 or negative.
                    if (mScrollX > 0) {
                        getChildAt(i).layout(getWidth(), 0, getWidth() * DOUBLE_VALUE, getHeight());
                    } else {
                        getChildAt(i).layout(-getWidth(), 0, 0, getHeight());
                    }
                } else {
                    getChildAt(i).layout(0, 0, getWidth(), getHeight());
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the switcher finishes a running animation first.
        if (mSwitchAnimator != null && mIsDoingAnimator) {
            mSwitchAnimator.end();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "MotionEvent.ACTION_UP");
                // The drag is settled before the detector sees ACTION_UP; if that event yields a
                // fling, onFling cancels this animation and starts its own.
                resetSwitcherState();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i(TAG, "MotionEvent.ACTION_CANCEL");
                resetSwitcherState();
                break;
            default:
                break;
        }

        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // With no children, the displayed index goes back to 0.
        mWhichChild = 0;
    }

    @Override
    public void removeView(View view) {
        // Routed through removeViewAt so that the displayed index is corrected.
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int count = getChildCount();
        if (count == 0) {
            mWhichChild = 0;
        } else {
            // If the index now points past the end, the last child is shown; if the displayed
            // child itself was removed, the same index is shown again and now holds the following
            // view.
            if (mWhichChild >= count) {
                setDisplayedChild(count - 1);
            } else if (mWhichChild == index) {
                setDisplayedChild(mWhichChild);
            } else {
                Log.i(TAG, "remove other view");
            }
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Removal during layout also goes through removeView so that the displayed index is
        // corrected.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            mWhichChild = 0;
        } else {
            // A removed range that covers the shown index keeps the same index; a range before it
            // shifts the index down so the same view stays shown.
            if ((mWhichChild >= start) && (mWhichChild < start + count)) {
                setDisplayedChild(mWhichChild);
            } else if (mWhichChild >= start + count) {
                setDisplayedChild(mWhichChild - count);
            } else {
                Log.i(TAG, "remove other view");
            }
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * 根据已滑动的距离回弹到原位置或切换到相邻的view
     */
    public void resetSwitcherState() {
        // With a width of 1080 the threshold is 540: mScrollX 300 springs back to 0, 600 completes
        // to 1080, -300 springs back, and -700 completes to -1080. The velocity is 0 because any
        // fling is handled after this call.
        if (mScrollX != 0) {
            int distance = (int) (getWidth() * 0.5f);
            if (mScrollX > 0 && mScrollX < distance) {
                doSwitchChangeAnima(mScrollX, 0, 0);
            } else if (mScrollX > 0 && mScrollX >= distance) {
                doSwitchChangeAnima(mScrollX, getWidth(), 0);
            } else if (mScrollX < 0 && mScrollX > -distance) {
                doSwitchChangeAnima(mScrollX, 0, 0);
            } else {
                doSwitchChangeAnima(mScrollX, -getWidth(), 0);
            }
        }
    }

    /**
     * Shows only the specified child and resets the scroll position.
     * 
     * @param whichChild 显示的view的索引值
     * 
     */
    public void setDisplayedChild(int whichChild) {
        mWhichChild = whichChild;
        // Out-of-range indexes wrap: one past the end becomes 0 and -1 becomes the last child, so
        // callers can step forward or back without checks.
        if (whichChild >= getChildCount()) {
            mWhichChild = 0;
        }
        if (whichChild < 0) {
            mWhichChild = getChildCount() - 1;
        }

        // Clears both the stored scroll and the actual scroll so the shown child sits at 0 again.
        mScrollX = 0;
        setScrollX(0);
        showOnly(mWhichChild);
        // Focus moves only when a child currently holds it.
        if (getFocusedChild() != null) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public void setFactory(ViewFactory factory) {
        mFactory = factory;
        // Two calls build the two children the switcher needs; a repeated setFactory adds nothing
        // because addView refuses a third child.
        obtainView();
        obtainView();
    }

    /**
     * 设置无法被滑动的方向
     */
    public void setSwitchForbid(int switchForbid) {
        this.mSwitchForbid = switchForbid;
    }

    public void setSwitcherViewChangeListener(SwitcherViewChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    /**
     * Shows the next child in the set of managed children.
     * 
     */
    public void showNext() {
        View view = getNextView();
        // The other view is parked to the right and the container scrolls one full width onto it;
        // onAnimationEnd then flips the displayed index.
        view.layout(getWidth(), 0, getWidth() * DOUBLE_VALUE, getHeight());
        doSwitchChangeAnima(0, getWidth(), 0);
    }

    /**
     * Shows the previous child in the set of managed children.
     * 
     */
    public void showPrevious() {
        View view = getNextView();
        // Same as showNext, but the other view is parked to the left and the scroll goes to minus
        // one width.
        view.layout(-getWidth(), 0, 0, getHeight());
        doSwitchChangeAnima(0, -getWidth(), 0);
    }

    /**
     * onSwitcherScrollDirectionChange fires from onScroll when the side changes.
     * onSwitcherViewChangedOrCanceled fires after every finished animation, and
     * onSwitcherViewChangeEnd only after a completed switch.
     */
    public interface SwitcherViewChangeListener {
        /**
         * 左右视图滑动方向变化通知 （由 onScroll()方法中回调）
         * 
         * @param direction 左右视图滑动方向
         */
        void onSwitcherScrollDirectionChange(int direction);

        /**
         * 左右视图滑动完毕通知
         */
        void onSwitcherViewChangeEnd();

        /**
         * 左右视图禁止滑动/滑动结束通知
         */
        default void onSwitcherViewChangedOrCanceled() {}
    }

    public interface ViewFactory {
        /**
         * Creates a new View to be added in the ViewSwitcher.
         * 
         * @return a View
         */
        View makeView();
    }

    class MonthSwitcherGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal fling speed in pixels per second, as GestureDetector reports it;
         * slower releases are settled by resetSwitcherState alone.
         */
        private static final float MIN_VELOCITY = 1220;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) < MIN_VELOCITY) {
                return false;
            }
            if (mSwitchAnimator != null && mSwitchAnimator.isRunning()) {
                mIsCancelAnima = true;
                mSwitchAnimator.cancel();
            }
            if (e1 == null || e2 == null) {
                Log.e(TAG, "onFling e1 or e2 is null");
                return false;
            }

            // A finger moving right shows the left view by scrolling to -width; otherwise the
            // scroll goes to +width. The fling velocity feeds the spring, and doSwitchChangeAnima
            // may still turn a forbidden direction into a spring back.
            int distanceX = (int) e2.getX() - (int) e1.getX();
            if (distanceX > 0) {
                doSwitchChangeAnima(mScrollX, -getWidth(), velocityX);
            } else {
                doSwitchChangeAnima(mScrollX, getWidth(), velocityX);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector reports distanceX as the previous x minus the current x, so dragging
            // left adds to mScrollX and reveals the view on the right.
            mScrollX += distanceX;
            // A scroll of exactly 0 counts as SCROLL_DIRECTION_RIGHT.
            int direction = mScrollX > 0 ? SCROLL_DIRECTION_LEFT : SCROLL_DIRECTION_RIGHT;

            // 该方向被禁止滑动时，还原本次滑动距离使该动作失效
            if (direction == mSwitchForbid) {
                mScrollX -= distanceX;
                return false;
            }

            // The neighbour is repositioned and the listener notified only when the side changes.
            // mPreviousDirection is reset to NONE after each animation, so the first scroll of a
            // later gesture always does this.
            if (direction != mPreviousDirection) {
                // 当前面板位置改变, 更新NextView位置
                View nextView = getNextView();
                if (direction == SCROLL_DIRECTION_LEFT) {
                    nextView.layout(getWidth(), 0, getWidth() * DOUBLE_VALUE, getHeight());
                } else {
                    nextView.layout(-getWidth(), 0, 0, getHeight());
                }

                // 更新滑动方向通知
                if (mChangeListener != null) {
                    mChangeListener.onSwitcherScrollDirectionChange(direction);
                }
                mPreviousDirection = direction;
            }

            // 更新滑动view的位置
            scrollSwitchViewX();
            return false;
        }
    }
}
