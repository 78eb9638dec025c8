/*
 * Vertical note list that moves a search header above it in step with list scrolling. Touch moves
 * shift the header's translationY between 0 (shown) and minus its height (hidden), and on release
 * it is animated to one end, chosen by direction, speed and how far it already moved. While items
 * are in long-click selection mode, a vertical drag over item checkboxes sets them all to one
 * state through NoteListViewCallback. The view also computes scroll ability from its visible
 * children, turns ENTER on a focused item into click or long-click callbacks, and listens for the
 * status-bar-click broadcast while attached. setNotePadFragment must run before drag selection,
 * because it builds the checkbox margins that hit tests read.
 */
package com.hihonor.notes.note.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.holder.FolderViewHolder;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import logging2.NotePadLog;

/**
 * The gesture fields below are shared by dispatchTouchEvent, onInterceptTouchEvent and
 * onTouchEvent within one touch sequence; onInterceptTouchEvent resets most of them on each
 * ACTION_DOWN.
 */
public class NoteRecyclerListView extends HwRecyclerView {
    /**
     * Values of mLastUpDownState: MOVE_DOWN follows a positive move delta (finger going down),
     * MOVE_UP a negative one, NONE a zero delta; NONE is also compared with mSpeed as zero.
     */
    public static final int MOVE_DOWN = 2;
    public static final int MOVE_UP = 1;
    public static final int NONE = 0;
    /**
     * Raw pixels of vertical travel from the long-click start point before drag selection begins;
     * with a start y of 400, a move to 415 does nothing and a move to 420 starts hit testing.
     */
    private static final int ACTION_MOVE_Y = 20;
    private static final String CLICK_STATUS_BAR_ACTION = "com.hihonor.intent.action.CLICK_STATUSBAR";
    /**
     * Milliseconds for the linear snap used by updateStatus when direction does not decide the
     * end.
     */
    private static final long CONSTANT_ANIMATION_TIME_WITHOUT_INTERPOLATOR = 150;
    /**
     * Milliseconds for the decelerating snap used when the first item is visible with space above
     * it.
     */
    private static final long CONSTANT_ANIMATION_TIME_WITH_INTERPOLATOR = 300;
    private static final float CUT_HALF = 2.0f;
    /**
     * Float tolerance used by isEqualSearchHeight to treat a distance as exactly minus the header
     * height.
     */
    private static final float MATCH_ZERO = 1e-6f;
    /**
     * Upper bound in milliseconds on the speed-derived animation length in translateViewVariTime.
     */
    private static final long MOVE_TIME_LIMIT = 500;
    /**
     * Release speed in pixels per millisecond above which an upward fling hides the header while
     * the first item is visible.
     */
    private static final float SPEED_THRESHOLD = 0.5f;
    private static final String TAG = "NoteListView";
    /**
     * Two pixel margins built in setNotePadFragment, swapped in RTL, and passed to
     * CommonUtils2.isPointInCheckBox; null until setNotePadFragment runs.
     */
    private int[] checkBoxAttributes;
    /**
     * Checked state applied to every checkbox crossed in one drag, fixed by the first checkbox hit
     * while isUp is true.
     */
    private boolean isChexk;
    /**
     * Set when a held ENTER fires the long-click branch, so the following release is swallowed
     * instead of also clicking.
     */
    private boolean isLongPressed;
    private HwScrollbarView mHnScrollbarView;
    /**
     * Only the most recently added item touch listener is kept; any removal clears it.
     * HnItemDelegate reads it for TalkBack clicks.
     */
    private RecyclerView.OnItemTouchListener mListener;
    private NoteListViewCallback mNotePadFragment;
    /**
     * Adapter set by setCurrentContentAdapter, separate from getAdapter(); canScrollDown reads its
     * item count on every ACTION_DOWN.
     */
    private RecyclerView.Adapter mNotesRecyclerAdapter;
    private NotePadActivity.StatusBarClickListener mOnClickStatusBarListener;
    /**
     * Becomes true on any touch move and false when the status bar broadcast arrives; exposed
     * through isOnTouchFlag.
     */
    private boolean mOnTouchFlag;
    /**
     * Null until a non-null layout manager is set; while null, canScrollVertically falls back to
     * the superclass.
     */
    private OrientationHelper mPrimaryOrientation;
    private LinearLayout mSearchViewWrap;
    /**
     * Signed release speed in pixels per millisecond; negative means the finger moved up between
     * down and release.
     */
    private float mSpeed;
    /**
     * Raw screen coordinates where the current long-click drag started, compared with later moves
     * in dispatchTouchEvent.
     */
    private int startX;
    private int startY;

    /**
     * y of the previous touch event.
     */
    private float mLastY = 0;

    /**
     * current y - last y.
     */
    private float mDeltaY = 0;

    /**
     * y of the current touch event.
     */
    private float mCurrentY = 0;

    /**
     * y of the down event of the current touch.
     */
    private float mStartY = 0;

    /**
     * down time of current touch event.
     */
    private long mDownTime = 0;

    /**
     * whether current list can scroll down.
     */
    private boolean mCanScrollDown = false;

    /**
     * whether the touch slop still has to be taken off the next move distance.
     */
    private boolean mIgnoreTouchEvents = false;

    /**
     * Header height in pixels from a 56dp dimension; the header translationY is kept in the range
     * from minus this value to 0.
     */
    private int mSearchViewWrapHeight;

    /**
     * touch slop for current view.
     */
    private int mTouchSlop;
    /**
     * True between drags; the first checkbox hit while true picks isChexk and clears it, and UP or
     * CANCEL sets it back.
     */
    private boolean isUp = true;
    /**
     * Lets the first event after entering long-click mode record the start point even when it is
     * not ACTION_DOWN.
     */
    private boolean mIsFirstTouch = true;
    /**
     * Set once any checkbox has been hit in the current drag; from then on every move past the
     * threshold is consumed.
     */
    private boolean isInView = false;
    /**
     * Direction of the last tracked move, read on release to choose which end the header animates
     * to.
     */
    protected int mLastUpDownState = NONE;

    /**
     * judge long or short click.
     */
    private boolean mIsItemLongClicked = false;
    /**
     * Set through setDrawerStatus; while true on a large screen, generic scroll events are
     * swallowed.
     */
    private boolean mIsDrawerOpen = false;

    /**
     * On the status bar click action, clears the touch flag before calling the listener, so a
     * scroll to top is not mistaken for a user drag.
     */
    private BroadcastReceiver mRecyclerViewRollBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent == null) {
                NotePadLog.error(TAG, "RecyclerViewRollBackReceiver intent is null");
                return;
            }
            if (CLICK_STATUS_BAR_ACTION.equals(intent.getAction())) {

                // recyclerview click status bar,rollback the top of view
                setOnTouchFlag(false);
                if (mOnClickStatusBarListener != null) {
                    mOnClickStatusBarListener.onClickStatusBar();
                }
                NotePadLog.debug(TAG, "onReceive recyclerview click status bar, mOnTouchFlag="
                        + mOnTouchFlag);
            }
        }
    };
    /**
     * Context used for both registering and unregistering the receiver, so the pair always works
     * on the same context.
     */
    private Context mReceiverContext;

    /**
     * Header height and touch slop are read once here and not refreshed on later configuration
     * changes.
     */
    public NoteRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchViewWrapHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The application context is preferred so the receiver does not hold this view's activity.
        // The receiver is registered on attach, and the detach step removes it.
        if (context.getApplicationContext() != null) {
            mReceiverContext = context.getApplicationContext();
        } else {
            mReceiverContext = context;
        }
    }

    /**
     * Reports whether the list can move toward its start: true as soon as any child's decorated
     * top is above the padded start, otherwise true when the smallest visible adapter position is
     * above 0. Visible positions 3 to 8, all inside, give true; no children give false.
     */
    private boolean canDropDown() {
        int firstViewTop = mPrimaryOrientation.getStartAfterPadding();
        int firstChildPosition = Integer.MAX_VALUE;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int top = mPrimaryOrientation.getDecoratedStart(child);
            if (top < firstViewTop) {
                return true;
            }

            // A child being removed reports NO_POSITION (-1), which becomes the minimum and makes
            // the final check false unless a top already returned true.
            int childPosition = getChildAdapterPosition(child);
            if (firstChildPosition > childPosition) {
                firstChildPosition = childPosition;
            }
        }

        return childCount > 0 && firstChildPosition > 0;
    }

    /**
     * Mirror of canDropDown for the end: true if any child's decorated bottom passes the padded
     * end, scanning from the last child, else true when the largest visible position is below the
     * last adapter index.
     */
    private boolean canSlideUp() {
        int lastViewBottom = mPrimaryOrientation.getEndAfterPadding();
        int lastChildPosition = RecyclerView.NO_POSITION;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int bottom = mPrimaryOrientation.getDecoratedEnd(child);
            if (bottom > lastViewBottom) {
                return true;
            }

            int childPosition = getChildAdapterPosition(child);
            if (lastChildPosition < childPosition) {
                lastChildPosition = childPosition;
            }
        }

        // With 10 items and position 9 visible and fully inside, 9 < 9 is false; a missing adapter
        // also gives false.
        return getAdapter() != null && lastChildPosition < getAdapter().getItemCount() - 1;
    }

    // whether the distance equals the negative search view height.
    private boolean isEqualSearchHeight(float moveDistance) {
        // With a header height of 168, a distance of -168 gives true; -167.9 gives false.
        return Math.abs(moveDistance + (float) mSearchViewWrapHeight) < MATCH_ZERO;
    }

    /**
     * True only when the header sits fully hidden at minus its height, which lets onTouchEvent
     * keep tracking moves even when the list could not scroll down at touch down.
     */
    private boolean isShowTheSearchViewInHideStatus() {
        View target = mSearchViewWrap;
        if (target == null) {
            return false;
        }
        return Math.abs(target.getTranslationY() + mSearchViewWrapHeight) < 1e-7;
    }

    /**
     * Hit tests one item's checkbox; on a hit it tells the callback the item position and new
     * state, sets the checkbox, and marks the drag as inside a checkbox.
     */
    private boolean isTouchPointCheckBox(HwCheckBox checkBox, int x, int y, NoteSwipeItem linearLayout) {
        if (CommonUtils2.isPointInCheckBox(checkBox, x, y, checkBoxAttributes, linearLayout.getHeight())) {
            if (isUp) {
                // find the checkbox by which point through listener and get the opposite state in order to set them the same state.
                isChexk = !checkBox.isChecked();
                isUp = false;
            }
            // The callback is told first, then the view is checked, so both agree on isChexk for
            // this position.
            if (mNotePadFragment != null) {
                mNotePadFragment.setListItemToggle(linearLayout.getPosition(), isChexk, true);
            }
            checkBox.setChecked(isChexk);
            isInView = true;
            return true;
        }
        return false;
    }

    /**
     * Forwards whether a drag is currently selecting checkboxes to the callback, if one is set.
     */
    private void notifyMovingInCheckBox(boolean isInView) {
        if (mNotePadFragment != null) {
            mNotePadFragment.onTouchMovingInCheckBox(isInView);
        }
    }

    /**
     * Registers for the status bar click action, requiring the permission string given for
     * senders; registration failures are only logged, so the list works without the status bar
     * scroll-to-top.
     */
    private void registClickStatusBar() {
        if (mReceiverContext != null) {
            IntentFilter recyclerviewRollBackFilter = new IntentFilter(
                    CLICK_STATUS_BAR_ACTION);
            try {
                mReceiverContext.registerReceiver(mRecyclerViewRollBackReceiver,
                        recyclerviewRollBackFilter,
                        "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null, Context.RECEIVER_EXPORTED);
            } catch (IllegalStateException | ReceiverCallNotAllowedException exception) {
                NotePadLog.error(TAG,
                        "There is a problem with the APP application scenario:"
                                + "BroadcastReceiver components are not allowed to register to receive intents");
            }
        }
    }

    /**
     * Applies the translation only when the list is empty or can still scroll back toward its
     * start, and not while the refresh header is pullable and shown; at the very top of a filled
     * list the header keeps its position.
     */
    private void setSearchViewTranslationY(float moveDistance) {
        if ((this.getChildAt(0) == null || this.canScrollVertically(-1))
                && !(RefreshableView.getAbleToPull() && RefreshableView.getHeaderShow())) {
            if (mSearchViewWrap == null) {
                return;
            }
            mSearchViewWrap.setTranslationY(moveDistance);
        }
    }

    /**
     * Walks the visible swipe items and stops at the first whose checkbox contains the point, so
     * at most one checkbox changes per move event.
     */
    private void setTouchNoteCheck(int x, int y) {
        int childCount = getChildCount();
        NoteSwipeItem linearLayout;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof NoteSwipeItem)) {
                continue;
            }
            linearLayout = (NoteSwipeItem) child;
            HwCheckBox checkBox = linearLayout.findViewById(R.id.checkbox_delete_item);
            if (isTouchPointCheckBox(checkBox, x, y, linearLayout)) {
                return;
            }
        }
    }

    /**
     * Animates from the current translation to newYPos, 300 ms decelerated or 150 ms linear; a
     * null view does nothing.
     */
    private void translateViewInConstantTime(View searchGroup, float newYPos, boolean needInterpolate) {
        if (searchGroup == null) {
            return;
        }
        float yPos = searchGroup.getTranslationY();
        ObjectAnimator translation = ObjectAnimator.ofFloat(searchGroup, "translationY", yPos, newYPos);
        if (needInterpolate) {
            translation.setDuration(CONSTANT_ANIMATION_TIME_WITH_INTERPOLATOR);
            translation.setInterpolator(new DecelerateInterpolator());
        } else {
            translation.setDuration(CONSTANT_ANIMATION_TIME_WITHOUT_INTERPOLATOR);
        }
        translation.start();
    }

    /**
     * Animation length is distance divided by release speed, capped at MOVE_TIME_LIMIT. From -84
     * to -168 at -0.6 px/ms gives 140 ms; a zero speed or null view starts no animation.
     */
    private void translateViewVariTime(View searchGroup, float newYPos) {
        if (mSpeed != NONE && searchGroup != null) {
            float yPos = searchGroup.getTranslationY();
            float timeGap = Math.abs((newYPos - yPos) / mSpeed);
            long time = (long) Math.abs(timeGap);

            // limit animation time.
            time = time > MOVE_TIME_LIMIT ? MOVE_TIME_LIMIT : time;

            // A hide request is turned into a show when the header is still more than half
            // visible: height 168, position -50 is above -84, so the target -168 becomes 0.
            if (yPos > -mSearchViewWrapHeight / CUT_HALF && isEqualSearchHeight(newYPos)) {
                newYPos = 0;
            }

            ObjectAnimator translation = ObjectAnimator.ofFloat(searchGroup, "translationY", yPos, newYPos);
            translation.setDuration(time);
            translation.start();
        }
    }

    /**
     * Runs on UP or CANCEL and settles a partly hidden header. Down at y 500 and time 1000,
     * release at y 380 and time 1200 gives a speed of -0.6 px/ms. A header at exactly 0 skips the
     * animation and only resets the gesture state.
     */
    private void updateSearchViewTranslationYByAnim(MotionEvent ev) {
        if (mSearchViewWrap == null) {
            return;
        }
        mSpeed = (ev.getY() - mStartY) / (ev.getEventTime() - mDownTime);
        float yPos = mSearchViewWrap.getTranslationY();
        if (yPos < 0 && yPos >= -mSearchViewWrapHeight) {
            // Assumes a LinearLayoutManager; this branch covers the first item being visible with
            // space above it, where only a fast upward fling on a list that can hide the header
            // hides it, and anything else opens it.
            if (((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0 && getChildCount() > 0
                    && getChildAt(0).getTop() > 0) {
                if (NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY() && Math.abs(mSpeed) > SPEED_THRESHOLD
                        && mLastUpDownState == MOVE_UP && canHideSearch()) {
                    translateViewVariTime(mSearchViewWrap, -mSearchViewWrapHeight);
                    return;
                }
                translateViewInConstantTime(mSearchViewWrap, 0, true);
                return;
            }
            // Otherwise direction, or failing that the halfway point, picks the end.
            updateStatus(yPos, mSearchViewWrapHeight);
        }
        // Clearing these and setting mIgnoreTouchEvents means the next move subtracts the touch
        // slop again; the early returns above leave the values for the next ACTION_DOWN to reset.
        mStartY = 0;
        mCurrentY = 0;
        mDeltaY = 0;
        mIgnoreTouchEvents = true;
    }

    /**
     * With a direction and the fragment's update flag set, the header follows the direction at
     * speed-based timing; otherwise it snaps to the nearer end. Height 168: position -60 opens,
     * -100 hides.
     */
    private void updateStatus(float yPos, int searchViewWrapHeight) {
        if (mLastUpDownState == MOVE_UP && NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY()) {
            translateViewVariTime(mSearchViewWrap, -searchViewWrapHeight);
        } else if (mLastUpDownState == MOVE_DOWN && NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY()) {
            translateViewVariTime(mSearchViewWrap, 0);
        } else {
            if (yPos > -searchViewWrapHeight / CUT_HALF) {
                translateViewInConstantTime(mSearchViewWrap, 0, false);
            } else {
                translateViewInConstantTime(mSearchViewWrap, -searchViewWrapHeight, false);
            }
        }
    }

    /**
     * Records the listener after registering it so HnItemDelegate can forward TalkBack clicks to
     * it.
     */
    @Override
    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        super.addOnItemTouchListener(listener);
        mListener = listener;
    }

    /**
     * True when the last visible child's bottom differs from this view's bottom, read as the
     * content not ending exactly at the view edge.
     */
    public boolean canHideSearch() {
        View lastItemView = getChildAt(getChildCount() - 1);
        int lastItemBottom = lastItemView.getBottom();
        return lastItemBottom != getBottom();
    }

    /**
     * True when fewer children are laid out than the adapter holds, or the last child reaches the
     * view height. With 5 items, 5 children, the last ending at 900 in a 1200-high view, the
     * result is false.
     */
    public boolean canScrollDown() {
        int childCount = getChildCount();
        boolean canScroll = childCount < mNotesRecyclerAdapter.getItemCount();
        if (!canScroll && childCount > 0) {
            View child = getChildAt(childCount - 1);
            canScroll = child.getBottom() >= getHeight();
        }

        return canScroll;
    }

    /**
     * Positive directions use canSlideUp and negative ones canDropDown; a zero direction is logged
     * and answered by the superclass.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mPrimaryOrientation != null) {
            if (direction > 0) {
                return canSlideUp();
            } else if (direction < 0) {
                return canDropDown();
            } else {
                NotePadLog.error(TAG, "canScrollVertically direction is zero");
            }
        }

        return super.canScrollVertically(direction);
    }

    /**
     * get touch events for the sake of judging selected checkBox.
     * @param ev Current touch point
     * @return Whether to intercept this event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In long-click mode, the first event, and every later ACTION_DOWN, record the raw start
        // point for the drag threshold.
        if (getIsItemLongClicked() && (mIsFirstTouch || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            startX = (int) ev.getRawX();
            startY = (int) ev.getRawY();
            mIsFirstTouch = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            // Before the threshold is passed, events go straight to the superclass and the list
            // scrolls normally.
            if (Math.abs(y - startY) >= ACTION_MOVE_Y) {
                // Stays -1 when no swipe item or checkbox is found, so any start x passes the
                // check below.
                int checkBoxLeft = -1;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (!(child instanceof NoteSwipeItem)) {
                        continue;
                    }
                    NoteSwipeItem linearLayout = (NoteSwipeItem) child;
                    HwCheckBox checkBox = linearLayout.findViewById(R.id.checkbox_delete_item);
                    if (checkBox != null) {
                        int[] locations = new int[2];
                        // get checkBox point location
                        checkBox.getLocationOnScreen(locations);
                        checkBoxLeft = locations[0];
                    }
                    // only the first swipe item is looked at
                    break;
                }
                // Only drags that started to the right of the first item's checkbox left edge
                // select checkboxes.
                if (startX > checkBoxLeft) {
                    setTouchNoteCheck(x, y);
                }
                // Consuming the move keeps the list from scrolling while the drag is selecting.
                if (isInView) {
                    notifyMovingInCheckBox(true);
                    // Intercept time within a single checkBox
                    return true;
                }
            }
        }
        // Ends the drag: the next checkbox hit picks a fresh state, and the callback learns
        // selection stopped.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && getIsItemLongClicked()) {
            isUp = true;
            isInView = false;
            notifyMovingInCheckBox(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public RecyclerView.Adapter getCurrentContentAdapter() {
        return mNotesRecyclerAdapter;
    }

    public boolean getIsItemLongClicked() {
        return mIsItemLongClicked;
    }

    public int getLastUpDownState() {
        return mLastUpDownState;
    }

    public int getmSearchViewWrapHeight() {
        return mSearchViewWrapHeight;
    }

    public boolean isOnTouchFlag() {
        return mOnTouchFlag;
    }

    public boolean isUp() {
        return isUp;
    }

    /**
     * Registration on attach is paired with removal on detach, so the receiver lives only while
     * the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registClickStatusBar();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegistClickStatusBar();
    }

    /**
     * A pointer-class scroll with a positive vertical value, on a list with data, makes the header
     * visible and moves it to 0, subject to the checks in setSearchViewTranslationY.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Consume scroll events while the drawer is open
        if (ev.getAction() == MotionEvent.ACTION_SCROLL && mIsDrawerOpen
                && HnNotePadApplication.isLargeScreen(getContext())) {
            return true;
        }

        if (((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
                && (ev.getAction() == MotionEvent.ACTION_SCROLL)
                && (ev.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.0f)
                && mSearchViewWrap != null && mNotePadFragment != null && mNotePadFragment.hasData()) {
            mSearchViewWrap.setVisibility(View.VISIBLE);
            setSearchViewTranslationY(0);
        }

        return super.onGenericMotionEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch sequence starts here: all y fields take the down position and the slop flag
        // is armed for the first move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentY = ev.getY();
            mLastY = mCurrentY;
            mStartY = mCurrentY;
            mDownTime = ev.getDownTime();
            mDeltaY = 0;
            // Captured once per gesture; onTouchEvent uses this snapshot instead of recomputing it
            // on every move.
            mCanScrollDown = canScrollDown();
            mIgnoreTouchEvents = true;

            // Stores the raw down y in RefreshableView when pulling is enabled or on a large
            // screen in landscape.
            if (RefreshableView.getAbleToPull() || (CommonUtils2.isLargeScreen() && CommonUtils2.isLandscapeOrientation(getContext()))) {
                RefreshableView.setYDown(ev.getRawY());
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handles ENTER on a focused item. A down event with the repeat count checked below acts as a
     * long-click on note or folder holders; the release branch acts as a click unless a long-click
     * just fired. Other holder types and keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focusedChild = getFocusedChild();
        if (focusedChild != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                isLongPressed = true;
                ViewHolder viewHolder = getChildViewHolder(focusedChild);
                if (viewHolder instanceof ListViewHolder) {
                    ListViewHolder itemViewHolder = (ListViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onNotesItemLongClick(position, recordCheckbox, null, true);
                    return true;
                } else if (viewHolder instanceof SimpleListViewHolder) {
                    SimpleListViewHolder itemViewHolder = (SimpleListViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onNotesItemLongClick(position, recordCheckbox, null, true);
                    return true;
                } else if (viewHolder instanceof FolderViewHolder) {
                    FolderViewHolder itemViewHolder = (FolderViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onFoldersItemLongClick(position, recordCheckbox, null, true);
                    return true;
                }
            }
            // Reached on release through onKeyUp; after a long-click this release is consumed once
            // and the flag is cleared.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isLongPressed) {
                    isLongPressed = false;
                    return true;
                }
                ViewHolder viewHolder = getChildViewHolder(focusedChild);
                if (viewHolder instanceof ListViewHolder) {
                    ListViewHolder itemViewHolder = (ListViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onNotesItemClick(position, recordCheckbox, null, false, false, viewHolder);
                    return true;
                } else if (viewHolder instanceof SimpleListViewHolder) {
                    SimpleListViewHolder itemViewHolder = (SimpleListViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onNotesItemClick(position, recordCheckbox, null, false, false, viewHolder);
                    return true;
                } else if (viewHolder instanceof FolderViewHolder) {
                    FolderViewHolder itemViewHolder = (FolderViewHolder) viewHolder;
                    int position = itemViewHolder.getLayoutPosition();
                    HwCheckBox recordCheckbox = itemViewHolder.checkBox;
                    mNotePadFragment.onFolderItemClick(position, recordCheckbox, null, false, false);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The ENTER release on a focused item is handled by the ACTION_UP branch of onKeyDown.
        if (getFocusedChild() != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * On large screens every item is rebound after a size change so item views are laid out again
     * for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h ,oldw, oldh);
        if (HnNotePadApplication.isLargeScreen(getContext()) && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scrollbar helper sees every touch event before this view's own handling.
        if (mHnScrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(this, mHnScrollbarView, ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateSearchViewTranslationYByAnim(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // mark moving status.
                setOnTouchFlag(true);
                // While syncing, moves are consumed without calling the superclass, so the list
                // does not scroll; the touch flag is already set.
                if (RefreshableView.isSyncing()) {
                    // don't refreshView when refresh view is Syncing.
                    return true;
                }
                // Moves change the header only when the list could scroll down at touch down or
                // the header is fully hidden.
                if (mCanScrollDown || isShowTheSearchViewInHideStatus()) {
                    mCurrentY = ev.getY();
                    mDeltaY = mCurrentY - mLastY;
                    if (mDeltaY > 0) {
                        mLastUpDownState = MOVE_DOWN;
                        // The first move after a down or release loses the touch slop, so the
                        // header does not jump by the distance needed to start scrolling: slop 24
                        // and delta +30 give 6.
                        if (mIgnoreTouchEvents) {
                            mDeltaY -= mTouchSlop;
                        }
                    } else if (mDeltaY < 0) {
                        mLastUpDownState = MOVE_UP;
                        if (mIgnoreTouchEvents) {
                            mDeltaY += mTouchSlop;
                        }
                    } else {
                        mLastUpDownState = NONE;
                    }
                    // Empty lists leave the header alone; the callback must be set by this point.
                    if (mNotePadFragment.hasData()) {
                        updateSearchViewTranslationY(mDeltaY);
                    }
                    // Cleared so later moves in this gesture use raw deltas.
                    mIgnoreTouchEvents = false;
                    mLastY = mCurrentY;
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        super.removeOnItemTouchListener(listener);
        mListener = null;
    }

    /**
     * The passed delegate is replaced, so list accessibility always goes through HnItemDelegate.
     */
    @Override
    public void setAccessibilityDelegateCompat(
            RecyclerViewAccessibilityDelegate delegate) {
        super.setAccessibilityDelegateCompat(
                new HwRecyclerViewAccessibilityDelegate(this));
    }

    public void setCurrentContentAdapter(RecyclerView.Adapter adapter) {
        mNotesRecyclerAdapter = adapter;
    }

    public void setDrawerStatus(boolean mIsDrawerOpen) {
        this.mIsDrawerOpen = mIsDrawerOpen;
    }

    public void setHnScrollbarView(HwScrollbarView view) {
        mHnScrollbarView = view;
    }

    public void setIsFirstTouch(boolean isFirstTouch) {
        mIsFirstTouch = isFirstTouch;
    }

    public void setIsItemLongClicked(boolean itemLongClicked) {
        mIsItemLongClicked = itemLongClicked;
    }

    public void setLastUpDownState(int lastUpDownState) {
        mLastUpDownState = lastUpDownState;
    }

    /**
     * A null layout keeps the previous orientation helper while the superclass clears the layout
     * manager.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout != null) {
            mPrimaryOrientation = OrientationHelper.createOrientationHelper(layout, OrientationHelper.VERTICAL);
        }
        super.setLayoutManager(layout);
    }

    /**
     * Builds the two checkbox margins: with start 16, end 12 and list padding 8, LTR gives [16,
     * 20] and RTL gives [20, 16].
     */
    public void setNotePadFragment(NoteListViewCallback fragment) {
        mNotePadFragment = fragment;
        int checkBarMarginStart = getContext().getResources().
                getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        int checkBarMarginEnd = getContext().getResources().
                getDimensionPixelOffset(R.dimen.checkBox_marginEnd) +
                getContext().getResources().getDimensionPixelOffset(R.dimen.list_padding);
        checkBoxAttributes = new int[]{ (NotesUtils.isRtlLayout() ? checkBarMarginEnd : checkBarMarginStart),
                ((!NotesUtils.isRtlLayout()) ? checkBarMarginEnd : checkBarMarginStart) };
    }

    public void setOnClickStatusBarListener(NotePadActivity.StatusBarClickListener listener) {
        mOnClickStatusBarListener = listener;
    }

    public void setOnTouchFlag(boolean onTouchFlag) {
        mOnTouchFlag = onTouchFlag;
    }

    /**
     * The view must be a LinearLayout, or the cast throws ClassCastException.
     */
    public void setSearchViewWrap(View searchTabs) {
        mSearchViewWrap = (LinearLayout) searchTabs;
    }

    /**
     * Lets the host reset the drag start state, which decides whether the next checkbox hit picks
     * a new isChexk.
     */
    public void setUp(boolean canSelect) {
        isUp = canSelect;
    }

    /**
     * Removing a receiver that never registered throws IllegalArgumentException, which is only
     * logged, so detach still works after a failed registration.
     */
    public void unRegistClickStatusBar() {
        if (mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(mRecyclerViewRollBackReceiver);
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Receiver not registered");
            }
        }
    }

    /**
     * Adds deltaY to the header translation and clamps it to the range from minus the height to 0,
     * only when the header is already in that range and deltaY is not zero. Height 168 at -100:
     * +30 gives -70, +120 clamps to 0, -90 clamps to -168.
     */
    public void updateSearchViewTranslationY(float deltaY) {
        View target = mSearchViewWrap;
        if (target == null) {
            return;
        }

        float yPos = target.getTranslationY();
        int searchViewWrapHeight = mSearchViewWrapHeight;
        final float verticalPos = 0;
        if (deltaY != 0 && yPos <= verticalPos && yPos >= -searchViewWrapHeight) {
            yPos += deltaY;
            if (yPos > verticalPos) {
                mSearchViewWrap.setVisibility(View.VISIBLE);
                setSearchViewTranslationY(0);
            } else if (yPos < -searchViewWrapHeight) {
                // The hide clamp leaves visibility unchanged; the other two branches make the
                // header visible.
                setSearchViewTranslationY(-searchViewWrapHeight);
            } else {
                mSearchViewWrap.setVisibility(View.VISIBLE);
                setSearchViewTranslationY(yPos);
            }
        }
    }

    /**
     * Implemented by the list host; receives item clicks, long-clicks, checkbox toggles and
     * selection-drag state from this view.
     */
    public interface NoteListViewCallback {
        boolean hasData();

        void onFolderItemClick(int position, HwCheckBox checkBox, View view, boolean isTrash, boolean isReadonly);

        void onFoldersItemLongClick(int position, HwCheckBox checkBox, View view, boolean isTrash);

        void onNotesItemClick(int position, HwCheckBox checkBox, View view, boolean isReadonly, boolean isSearchMode, ViewHolder holder);

        void onNotesItemLongClick(int position, HwCheckBox checkBox, View view, boolean isSearchMode);

        void onTouchMovingInCheckBox(boolean isInView);

        void setListItemToggle(int position, boolean isChexk, boolean newState);
    }

    /**
     * With TalkBack on, an accessibility click on an item becomes an onItemClick on the stored
     * listener with coordinates 0, 0, and is reported handled even if no holder contains the host.
     */
    public class HnItemDelegate extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.HwItemDelegate {
        public HnItemDelegate(HwRecyclerViewAccessibilityDelegate givenDelegate) {
            super(givenDelegate);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (AccessibilityUtils.isTalkBackEnabled(NoteRecyclerListView.this.getContext())
                    && action == AccessibilityNodeInfo.ACTION_CLICK
                    && mListener instanceof OnRecyclerItemClickListener) {
                ViewHolder holder = NoteRecyclerListView.this.findContainingViewHolder(host);
                if (holder != null) {
                    ((OnRecyclerItemClickListener) mListener).onItemClick(holder, 0, 0);
                }
                return true;
            }
            return super.performAccessibilityAction(host, action, args);
        }
    }

    /**
     * Installed by setAccessibilityDelegateCompat; each call to getItemDelegate builds a new
     * HnItemDelegate bound to this delegate.
     */
    public class HwRecyclerViewAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
        public HwRecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public AccessibilityDelegateCompat getItemDelegate() {
            return new HnItemDelegate(this);
        }
    }
}
