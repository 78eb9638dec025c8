/*
 * Keeps a search header's translationY in step with vertical drags over a note list and settles it
 * with an animation on lift. It also lets a drag after a long press toggle row checkboxes, and
 * turns ENTER presses on a focused row into click and long-click calls on the fragment. Drag state
 * is recorded on ACTION_DOWN in onInterceptTouchEvent, read on ACTION_MOVE in onTouchEvent, and
 * settled and cleared on ACTION_UP or ACTION_CANCEL. Touch paths read the search view, the content
 * adapter and the fragment, so setSearchViewWrap, setCurrentContentAdapter and setNotePadFragment
 * need to be called before touch or key input arrives. A status-bar click broadcast, registered
 * while the view is attached, clears the touch flag.
 */
package com.hihonor.notepad.notes.note;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import logging2.NotePadLog;

public class OldNoteRecyclerListView extends HwRecyclerView {
    /**
     * Raw-pixel vertical distance from startY that a drag after a long press must cover before
     * rows' checkboxes are hit-tested.
     */
    private static final int ACTION_MOVE_Y = 20;

    private static final String CLICK_STATUS_BAR_ACTION = "com.hihonor.intent.action.CLICK_STATUSBAR";

    private static final long CONSTANT_ANIMATION_TIME_WITHOUT_INTERPOLATOR = 150;

    private static final long CONSTANT_ANIMATION_TIME_WITH_INTERPOLATOR = 300;

    private static final float CUT_HALF = 2.0f;

    /**
     * Tolerance used when comparing a float target with the fully hidden header position.
     */
    private static final float MATCH_ZERO = 1.0e-06f;

    public static final int MOVE_DOWN = 2;

    private static final long MOVE_TIME_LIMIT = 500;

    public static final int MOVE_UP = 1;

    public static final int NONE = 0;

    /**
     * Speed in pixels per millisecond; a lift must be faster than this to count as a fling that
     * hides the header.
     */
    private static final float SPEED_THRESHOLD = 0.5f;

    private static final String TAG = "NoteListView";

    /**
     * Two horizontal checkbox margins passed to CommonUtils2.isPointInCheckBox, built in
     * setNotePadFragment and swapped for right-to-left layouts.
     */
    private int[] checkBoxAttributes;

    /**
     * Checked state chosen at the first checkbox hit of a drag; every checkbox crossed later in
     * the same drag gets this same state.
     */
    private boolean isChexk;

    /**
     * Set when ENTER is held long enough for a long click, so the matching release is swallowed
     * instead of also acting as a click.
     */
    private boolean isLongPressed;

    private HwScrollbarView mHnScrollbarView;

    /**
     * Created in setLayoutManager; while it is null, canScrollVertically falls back to the
     * superclass.
     */
    private OrientationHelper mPrimaryOrientation;

    private LinearLayout mSearchViewWrap;

    private int mTouchSlop;

    /**
     * Set true on every ACTION_MOVE and cleared by the status-bar click broadcast.
     */
    private boolean mOnTouchFlag;

    private Context mReceiverContext;

    private RecyclerView.Adapter mNotesRecyclerAdapter;

    private int startY;

    private float mLastY = 0.0F;

    private float mDeltaY = 0.0F;

    private float mCurrentY = 0.0F;

    private float mSpeed;

    private float mStartY = 0.0F;

    private long mDownTime = 0L;

    /**
     * Snapshot of canScrollDown taken at ACTION_DOWN, so the header-tracking decision holds for
     * the whole gesture.
     */
    private boolean mCanScrollDown = false;

    /**
     * True from ACTION_DOWN until the first tracked move, whose delta is then reduced by the touch
     * slop.
     */
    private boolean mIgnoreTouchEvents = false;

    /**
     * Header height in pixels; translationY equal to minus this value means the header is fully
     * hidden, 0 means fully shown.
     */
    private int mSearchViewWrapHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);

    /**
     * True between drags; the first checkbox hit sets it false so isChexk is fixed only once per
     * drag.
     */
    private boolean isUp = true;

    private boolean mIsFirstTouch = true;

    /**
     * Becomes true after a checkbox hit, so later moves past the threshold are consumed and do not
     * reach the list.
     */
    private boolean isInView = false;

    /**
     * Direction of the last tracked move: MOVE_UP when the finger moved up (negative delta),
     * MOVE_DOWN when it moved down, NONE when it did not move.
     */
    protected int mLastUpDownState = 0;

    private OldNotePadNewFragment mNotePadFragment;

    private boolean mIsItemLongClicked = false;

    private boolean mIsDrawerOpen = false;

    public OldNoteRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The same context registers and unregisters the receiver, so it is chosen once here,
        // preferring the application context.
        if (context.getApplicationContext() != null) {
            mReceiverContext = context.getApplicationContext();

        } else {
            mReceiverContext = context;

        }
    }

    /**
     * Clears mOnTouchFlag when the status-bar click action arrives; other actions are ignored.
     */
    private BroadcastReceiver mRecyclerViewRollBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                NotePadLog.error(TAG, "RecyclerViewRollBackReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            if (CLICK_STATUS_BAR_ACTION.equals(action)) {
                mOnTouchFlag = false;
                NotePadLog.debug(TAG, "onReceive recyclerview click status bar, mOnTouchFlag=" + mOnTouchFlag);
            }
        }
    };

    /**
     * Reports content above the viewport: true as soon as any child starts above the top padding
     * edge; otherwise true only if the smallest adapter position among attached children is above
     * 0. For example, children at positions 3 to 9 that all fit inside give minIndex 3 and return
     * true; with no children it returns false.
     */
    private boolean canDropDown() {
        OrientationHelper orientationHelper = mPrimaryOrientation;
        int boundsStart = orientationHelper.getStartAfterPadding();
        int childCount = getChildCount();
        int minIndex = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childStart = mPrimaryOrientation.getDecoratedStart(childView);
            if (childStart < boundsStart) {
                return true;
            }
            int layoutPosition = getChildAdapterPosition(childView);
            if (minIndex > layoutPosition) {
                minIndex = layoutPosition;
            }
        }
        return childCount > 0 && minIndex > 0;
    }

    /**
     * Mirror of canDropDown for the bottom: true if any child ends past the bottom padding edge;
     * otherwise true only when the largest attached adapter position is below the last index. With
     * 10 items and position 9 attached and fully visible, it returns false; without an adapter it
     * also returns false.
     */
    private boolean canSlideUp() {
        int boundsEnd = mPrimaryOrientation.getEndAfterPadding();
        int childCount = getChildCount();
        int maxIndex = RecyclerView.NO_POSITION;
        int i = childCount - 1;
        while (i >= 0) {
            View childView = getChildAt(i);
            int childEnd = mPrimaryOrientation.getDecoratedEnd(childView);
            if (childEnd > boundsEnd) {
                return true;
            }
            int layoutPosition = getChildAdapterPosition(childView);
            if (maxIndex < layoutPosition) {
                maxIndex = layoutPosition;
            }
            i--;
        }
        if (getAdapter() == null || maxIndex >= getAdapter().getItemCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * True when expectHeight equals minus the header height within MATCH_ZERO, meaning the target
     * is the fully hidden position.
     */
    private boolean isEqualSearchHeight(float expectHeight) {
        return Math.abs(((float) mSearchViewWrapHeight) + expectHeight) < MATCH_ZERO;
    }

    /**
     * True when the header sits at the fully hidden position, within 1e-7.
     */
    private boolean isShowTheSearchViewInHideStatus() {
        return ((double) Math.abs(((float) mSearchViewWrapHeight) + mSearchViewWrap.getTranslationY())) < 1.0e-07;
    }

    /**
     * Hit-tests one row's checkbox using the row height and the stored margins. On the first hit
     * of a drag the target state becomes the inverse of this box's current state. Every hit, the
     * first one included, tells the fragment the row's position and state before setting the box,
     * so a drag across rows checks or unchecks them all alike.
     */
    private boolean isTouchPointCheckBox(HwCheckBox checkBox, int touchX, int touchY, NoteSwipeItem item) {
        NoteSwipeItem scrap = item;
        int viewHeight = scrap.getHeight();
        if (CommonUtils2.isPointInCheckBox(checkBox, touchX, touchY, checkBoxAttributes, viewHeight)) {
            if (isUp) {
                isChexk = !checkBox.isChecked();
                isUp = false;
            }
            if (mNotePadFragment != null) {
                mNotePadFragment.setItemToggle(scrap.getPosition(), isChexk);
            }
            checkBox.setChecked(isChexk);
            isInView = true;
            return true;
        }
        return false;
    }

    /**
     * Only senders holding the named permission can deliver this broadcast; registration failures
     * are only logged, and unRegistClickStatusBar tolerates that case.
     */
    private void registClickStatusBar() {
        if (mReceiverContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(CLICK_STATUS_BAR_ACTION);
        try {
            mReceiverContext.registerReceiver(
                    mRecyclerViewRollBackReceiver, intentFilter, "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null,
                    Context.RECEIVER_EXPORTED);
        } catch (IllegalStateException | ReceiverCallNotAllowedException e) {
            NotePadLog.error(TAG, "There is a problem with the APP application scenario:"
                    + "BroadcastReceiver components are not allowed to register to receive intents");
        }
    }

    /**
     * Stops at the first row whose checkbox contains the raw point; children that are not
     * NoteSwipeItem rows are skipped.
     */
    private void setTouchNoteCheck(int touchX, int touchY) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof NoteSwipeItem) {
                NoteSwipeItem item = (NoteSwipeItem) view;
                HwCheckBox checkBox = item.findViewById(R.id.checkbox_delete_item);
                if (isTouchPointCheckBox(checkBox, touchX, touchY, item)) {
                    return;
                }
            }
        }
    }

    /**
     * Animates from the current translationY to the target over a fixed time: 300 ms with
     * deceleration, or else 150 ms with the animator's default interpolator.
     */
    private void translateViewInConstantTime(View view, float translateY, boolean isInterpolator) {
        if (view == null) {
            return;
        }
        float preTranslationY = view.getTranslationY();
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(
                view, "translationY", new float[]{preTranslationY, translateY});
        if (isInterpolator) {
            translateAnimation.setDuration(CONSTANT_ANIMATION_TIME_WITH_INTERPOLATOR);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            translateAnimation.setDuration(CONSTANT_ANIMATION_TIME_WITHOUT_INTERPOLATOR);
        }
        translateAnimation.start();
    }

    /**
     * Duration is distance divided by the lift speed, capped at 500 ms; a zero speed starts no
     * animation. For example, moving 28 px at 0.8 px/ms takes 35 ms. A hide request while the
     * header is less than halfway hidden runs back to 0 instead: with height 168, a start of -50
     * is above -84, so the header opens.
     */
    private void translateViewVariTime(View view, float translateY) {
        if (mSpeed == 0.0f || view == null) {
            return;
        }
        float preTranslationY = view.getTranslationY();
        // The outer abs keeps the duration positive when the speed is negative, as it is for
        // upward lifts.
        long variTime = (long) Math.abs(Math.abs(translateY - preTranslationY) / mSpeed);
        long finalVariTime = variTime > MOVE_TIME_LIMIT ? MOVE_TIME_LIMIT : variTime;
        float endTranslationY = preTranslationY > ((float) (-mSearchViewWrapHeight)) / CUT_HALF && isEqualSearchHeight(
                translateY) ? 0.0f : translateY;
        ObjectAnimator translateAnimation =
                ObjectAnimator.ofFloat(view, "translationY", new float[]{preTranslationY, endTranslationY});
        translateAnimation.setDuration(finalVariTime);
        translateAnimation.start();
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL. Speed is the vertical travel since ACTION_DOWN per
     * millisecond and is negative for upward drags. Nothing animates unless the header is partly
     * or fully hidden (translationY in [-height, 0)).
     */
    private void updateSearchViewTranslationYByAnim(MotionEvent event) {
        mSpeed = (event.getY() - mStartY) / ((float) (event.getEventTime() - mDownTime));
        int maxMovableY = -mSearchViewWrapHeight;
        float currentTranslationY = mSearchViewWrap.getTranslationY();
        if (currentTranslationY < 0.0f && currentTranslationY >= ((float) maxMovableY)) {
            LinearLayoutManager linearLmanager = (LinearLayoutManager) getLayoutManager();
            int firstVisiblePosition = linearLmanager.findFirstVisibleItemPosition();
            // With the first item attached and its top below the list's top edge, the header hides
            // only on a fast upward lift when the fragment allows it and canHideSearch agrees; any
            // other case reopens it. Both branches return before resetParameter.
            if (firstVisiblePosition == 0 && getChildCount() > 0) {
                View firstChild = getChildAt(0);
                if (firstChild.getTop() > 0) {
                    if (!NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY()
                            || Math.abs(mSpeed) <= SPEED_THRESHOLD || mLastUpDownState != MOVE_UP || !canHideSearch()) {
                        translateViewInConstantTime(mSearchViewWrap, 0.0f, true);
                        return;
                    } else {
                        translateViewVariTime(mSearchViewWrap, (float) maxMovableY);
                        return;
                    }
                }
            }
            // Passes the positive height; updateStatus negates it to get the hidden position.
            updateStatus(currentTranslationY, mSearchViewWrapHeight);
        }
        resetParameter();
    }

    /**
     * When the fragment allows header updates, the last move direction decides: up hides and down
     * shows, both timed by speed. Otherwise the nearer end wins: with height 168, -60 is above -84
     * and opens, while -100 hides.
     */
    private void updateStatus(float currentTranslationY, int maxMovableY) {
        if (mLastUpDownState == MOVE_UP && NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY()) {
            translateViewVariTime(mSearchViewWrap, (float) (-maxMovableY));
        } else if (mLastUpDownState == MOVE_DOWN && NotePadNewFragment.getRecyclerListViewNeedUpdateSearchViewY()) {
            translateViewVariTime(mSearchViewWrap, 0.0f);
        } else if (currentTranslationY > ((float) (-maxMovableY)) / CUT_HALF) {
            translateViewInConstantTime(mSearchViewWrap, 0.0f, false);
        } else {
            translateViewInConstantTime(mSearchViewWrap, (float) (-maxMovableY), false);
        }
    }

    /**
     * Compares the last attached child's bottom with this view's own bottom and expects at least
     * one attached child.
     */
    public boolean canHideSearch() {
        View childView = getChildAt(getChildCount() - 1);
        return !(childView.getBottom() == getBottom());
    }

    /**
     * True when the adapter has more items than attached children (20 items with 8 children gives
     * true). Otherwise, with children, true when the last child reaches or passes this view's
     * height; with no children, false.
     */
    public boolean canScrollDown() {
        int childCount = getChildCount();
        boolean canScroll = false;
        if (childCount < mNotesRecyclerAdapter.getItemCount()) {
            canScroll = true;
        }
        if (canScroll || childCount <= 0) {
            return canScroll;
        }
        View childView = getChildAt(childCount - 1);
        return childView.getBottom() >= getHeight();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mPrimaryOrientation != null) {
            if (direction > 0) {
                return canSlideUp();
            }
            if (direction < 0) {
                return canDropDown();
            }
            NotePadLog.error(TAG, "canScrollVertically direction is zero");
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int currentY;
        if (getIsItemLongClicked()) {
            if (mIsFirstTouch || event.getAction() == MotionEvent.ACTION_DOWN) {
                startY = (int) event.getRawY();
                mIsFirstTouch = false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int currentX = (int) event.getRawX();
            currentY = (int) event.getRawY();
            // For example, with startY 400 a move to 415 does nothing, while a move to 421
            // hit-tests the rows.
            if (Math.abs(currentY - startY) >= ACTION_MOVE_Y) {
                setTouchNoteCheck(currentX, currentY);
                if (isInView) {
                    return true;
                }
            }
        }
        // Reset here so the next drag chooses a new target state.
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && getIsItemLongClicked()) {
            isUp = true;
            isInView = false;
        }
        return super.dispatchTouchEvent(event);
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

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Consume scroll events while the drawer is open
        if (event.getAction() == MotionEvent.ACTION_SCROLL && mIsDrawerOpen && HnNotePadApplication.isLargeScreen(
                getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentY = motionEvent.getY();
            mLastY = mCurrentY;
            mStartY = mCurrentY;
            mDownTime = motionEvent.getDownTime();
            mDeltaY = 0.0f;
            // Reads mNotesRecyclerAdapter, so the content adapter has to be set before the first
            // touch.
            mCanScrollDown = canScrollDown();
            mIgnoreTouchEvents = true;;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RecyclerView.ViewHolder viewHolder;
        View targetView = this.getFocusedChild();
        if (targetView == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (KeyEvent.ACTION_DOWN == event.getAction() && keyCode == KeyEvent.KEYCODE_ENTER
                && event.getRepeatCount() == 6) {
            isLongPressed = true;
            viewHolder = getChildViewHolder(targetView);
            if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                OldNotesRecyclerAdapter.ListViewHolder holder = (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                int index = holder.getLayoutPosition();
                HwCheckBox checkBox = holder.checkBox;
                mNotePadFragment.handleOnNotesItemLongClick(index, checkBox, null);
                return true;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isLongPressed) {
                isLongPressed = false;
                return true;
            }
            viewHolder = this.getChildViewHolder(targetView);
            if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                OldNotesRecyclerAdapter.ListViewHolder holder = (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                int index = holder.getLayoutPosition();
                HwCheckBox checkBox = holder.checkBox;
                mNotePadFragment.handleOnNotesItemClick(index, checkBox, null, false, false);
                return true;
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

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // On large screens all items are rebound after the list changes size.
        if (HnNotePadApplication.isLargeScreen(getContext()) && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHnScrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(this, mHnScrollbarView, event);
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                setOnTouchFlag(true);
                if (mCanScrollDown || isShowTheSearchViewInHideStatus()) {
                    mCurrentY = event.getY();
                    mDeltaY = mCurrentY - mLastY;
                    if (mDeltaY > 0.0f) {
                        // The direction comes from the raw delta, before the slop adjustment.
                        mLastUpDownState = MOVE_DOWN;
                        if (mIgnoreTouchEvents) {
                            // On the first tracked move the slop is taken off the delta; with slop
                            // 24, a first delta of +30 becomes 6.
                            mDeltaY -= (float) mTouchSlop;
                        }
                    } else if (mDeltaY < 0.0f) {
                        mLastUpDownState = MOVE_UP;
                        if (mIgnoreTouchEvents) {
                            mDeltaY += mTouchSlop;
                        }
                    } else {
                        mLastUpDownState = NONE;
                    }
                    updateSearchViewTranslationY(mDeltaY);
                    mIgnoreTouchEvents = false;
                    mLastY = mCurrentY;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                updateSearchViewTranslationYByAnim(event);
            }
        } else {
            updateSearchViewTranslationYByAnim(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Restores ACTION_DOWN defaults; mLastY and mDownTime are left as they are, because the next
     * ACTION_DOWN sets them again.
     */
    private void resetParameter() {
        mStartY = 0.0f;
        mCurrentY = 0.0f;
        mDeltaY = 0.0f;
        mIgnoreTouchEvents = true;
    }

    public void setCurrentContentAdapter(RecyclerView.Adapter adapter) {
        mNotesRecyclerAdapter = adapter;
    }

    public void setDrawerStatus(boolean isDrawerOpen) {
        mIsDrawerOpen = isDrawerOpen;
    }

    public void setHnScrollbarView(HwScrollbarView hnScrollbarView) {
        mHnScrollbarView = hnScrollbarView;
    }

    public void setIsFirstTouch(boolean isFirstTouch) {
        mIsFirstTouch = isFirstTouch;
    }

    public void setIsItemLongClicked(boolean isLongClicked) {
        mIsItemLongClicked = isLongClicked;
    }

    public void setLastUpDownState(int state) {
        mLastUpDownState = state;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout != null) {
            // The helper is always vertical, whatever orientation the layout manager uses.
            mPrimaryOrientation = OrientationHelper.createOrientationHelper(layout, LinearLayout.VERTICAL);
        }
        super.setLayoutManager(layout);
    }

    /**
     * Builds the margin pair used by drag hit-testing, with index 0 as the start margin in
     * left-to-right layouts. The end margin includes the list padding, and right-to-left layouts
     * swap the two entries.
     */
    public void setNotePadFragment(OldNotePadNewFragment fragment) {
        mNotePadFragment = fragment;
        int checkboxMarginStart =
                getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        int checkboxMarginEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginEnd)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.list_padding);
        checkBoxAttributes = new int[]{
                NotesUtils.isRtlLayout() ? checkboxMarginEnd : checkboxMarginStart,
                NotesUtils.isRtlLayout() ? checkboxMarginStart : checkboxMarginEnd
        };
    }

    public void setOnTouchFlag(boolean hasTouched) {
        mOnTouchFlag = hasTouched;
    }

    public void setSearchViewWrap(View searchViewWrap) {
        // The cast means the passed view has to be a LinearLayout.
        mSearchViewWrap = (LinearLayout) searchViewWrap;
    }

    public void setUp(boolean isUp1) {
        isUp = isUp1;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * after a failed registration a detach only logs.
     */
    public void unRegistClickStatusBar() {
        if (mReceiverContext == null) {
            return;
        }
        try {
            mReceiverContext.unregisterReceiver(mRecyclerViewRollBackReceiver);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Receiver not registered");
        }
    }

    /**
     * Does not change translationY; it only makes the header visible when it lies between hidden
     * and shown and the delta is non-zero. The exception is a move past the hidden end, which is
     * only logged: with height 168, -100 plus -80 gives -180, so nothing changes.
     */
    public void updateSearchViewTranslationY(float deltaY) {
        if (mSearchViewWrap == null) {
            return;
        }
        float translationY = mSearchViewWrap.getTranslationY();
        if (deltaY == 0.0f) {
            return;
        }
        int maxMovableY = mSearchViewWrapHeight;
        if (translationY > 0.0f || translationY < ((float) (-maxMovableY))) {
            return;
        }
        float movementY = translationY + deltaY;
        if (movementY > 0.0f) {
            mSearchViewWrap.setVisibility(View.VISIBLE);
            return;
        }
        if (movementY < ((float) (-maxMovableY))) {
            NotePadLog.debug(TAG, "less than search height");
            return;
        }
        mSearchViewWrap.setVisibility(View.VISIBLE);
    }
}
