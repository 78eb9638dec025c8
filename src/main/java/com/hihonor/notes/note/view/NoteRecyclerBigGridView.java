/*
 * Extends a vertical note/folder grid list with drag-to-check selection, its own scroll-direction
 * checks, tracking of vertical drag direction for pull-to-refresh, and Enter-key handling. After
 * an item long click, dispatchTouchEvent hit-tests the checkbox of each NoteGridItem child under
 * the moving finger and toggles it through the fragment set with setNotePadFragment.
 * canScrollVertically answers with canSlideUp/canDropDown once setLayoutManager has built an
 * OrientationHelper, and falls back to the superclass before that. onInterceptTouchEvent resets
 * the drag state on each ACTION_DOWN that onTouchEvent then reads on each MOVE. A receiver
 * registered while attached to a window clears the touch flag that MOVE events set.
 */
package com.hihonor.notes.note.view;

import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.ui.NoteGridItem;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.holder.BigGridViewHolder;
import com.hihonor.notes.list.holder.FolderGridViewHolder;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;

public class NoteRecyclerBigGridView extends HwRecyclerView {

    private static final String TAG = "NoteRecyclerBigGridView";
    /**
     * The receiver compares incoming actions against this string, and it is also the single action
     * in the IntentFilter built at registration.
     */
    private static final String CLICK_STATUS_BAR_ACTION = "com.hihonor.intent.action.CLICK_STATUSBAR";

    /**
     * Raw-pixel distance the finger must move from the recorded start point, on either axis,
     * before drag selection starts hit-testing checkboxes.
     */
    private static final int ACTION_MOVE_Y = 20;

    private static final int ACTION_MOVE_X = 20;
    /**
     * Direction values written to mLastUpDownState by onTouchEvent and readable through
     * getLastUpDownState.
     */
    public static final int NONE = 0;
    public static final int MOVE_UP = 1;
    public static final int MOVE_DOWN = 2;
    private float mLastY = 0;
    private float mDeltaY = 0;
    private float mCurrentY = 0;
    /**
     * Extra margin in pixels passed to the checkbox hit test, so a touch just outside a checkbox
     * still counts as inside it.
     */
    private int checkEventPadding;
    /**
     * Target checked state for the current drag, chosen once from the first checkbox hit and
     * applied to every later hit.
     */
    private boolean isChexk;
    /**
     * Cached at each ACTION_DOWN from canScrollDown; when false, onTouchEvent skips direction
     * tracking for the whole gesture.
     */
    private boolean mCanScrollDown = false;
    private boolean mIgnoreTouchEvents = false;
    private RecyclerView.Adapter mNotesRecyclerAdapter;
    protected int mLastUpDownState = NONE;
    private boolean mIsItemLongClicked = false;
    private int startY;
    private int startX;
    /**
     * True between drag gestures; while true, the next checkbox hit picks a new target state, and
     * the hit clears it until UP or CANCEL.
     */
    private boolean isUp = true;
    private HwScrollbarView mHnScrollbarView;
    private NotePadNewFragment mNotePadFragment;
    private OrientationHelper mPrimaryOrientation;
    private boolean mIsFirstTouch = true;
    /**
     * Set by the first checkbox hit of a drag and cleared only on UP or CANCEL, so every later
     * far-enough MOVE in that gesture is consumed even off a checkbox.
     */
    private boolean isInView = false;
    private boolean mIsDrawerOpen = false;
    private Context mReceiverContext;
    private boolean mOnTouchFlag;
    private boolean isLongPressed;
    private int mTouchSlop;

    /**
     * A status bar click only clears mOnTouchFlag; a MOVE in onTouchEvent sets it again, so
     * isOnTouchFlag reports whether the list was dragged since the last status bar click.
     */
    private BroadcastReceiver mRecyclerViewRollBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                NotePadLog.error(TAG, "RecyclerViewRollBackReceiver intent is null");
                return;
            }

            if (CLICK_STATUS_BAR_ACTION.equals(intent.getAction())) {
                mOnTouchFlag = false;
                NotePadLog.debug(TAG, "onReceive recyclerview click status bar, mOnTouchFlag=" + mOnTouchFlag);
            }
        }
    };

    /**
     * Reads the system touch slop used to discount the first MOVE, and the checkbox hit margin,
     * and keeps the application context for the receiver, using the given context only when no
     * application context exists.
     */
    public NoteRecyclerBigGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        checkEventPadding = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        if (context.getApplicationContext() != null) {
            mReceiverContext = context.getApplicationContext();
        } else {
            mReceiverContext = context;
        }
    }

    /**
     * canDropDown for big grid
     *
     * @return boolean
     */
    private boolean canDropDown() {
        // The list can move toward its start if any child's decorated top lies above the padded
        // start edge, or if no child was found there and the smallest adapter position on screen
        // is above 0. Example: items 4 to 11 fully inside the padding gives 4 > 0, so true; item 0
        // at the top edge gives false; no children gives false.
        int mToTalStart = mPrimaryOrientation.getStartAfterPadding();
        int layoutChildCount = getChildCount();
        boolean isPulled = false;
        int mTopStartPosition = Integer.MAX_VALUE;
        for (int i = 0; i < layoutChildCount; i++) {
            View child = getChildAt(i);
            if (mPrimaryOrientation.getDecoratedStart(child) < mToTalStart) {
                isPulled = true;
                break;
            } else {
                int layoutPosition = getChildAdapterPosition(child);
                if (mTopStartPosition > layoutPosition) {
                    mTopStartPosition = layoutPosition;
                }
            }
        }
        if (!isPulled) {
            isPulled = layoutChildCount > 0 && mTopStartPosition > 0;
        }
        return isPulled;
    }

    /**
     * canSlideUp for big grid
     *
     * @return boolean
     */
    private boolean canSlideUp() {
        // Mirrors canDropDown from the bottom: true when any child's decorated end passes the
        // padded end edge, or else when the largest visible adapter position is below the last
        // index. Example: 12 items with item 11 fully inside gives false; last visible 9 gives 9 <
        // 11, so true.
        int mToTalEnd = mPrimaryOrientation.getEndAfterPadding();
        int layoutChildCount = getChildCount();
        boolean isPulled = false;
        int mLastEndPosition = RecyclerView.NO_POSITION;
        for (int i = layoutChildCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (mPrimaryOrientation.getDecoratedEnd(child) > mToTalEnd) {
                isPulled = true;
                break;
            } else {
                int layoutPosition = getChildAdapterPosition(child);
                if (mLastEndPosition < layoutPosition) {
                    mLastEndPosition = layoutPosition;
                }
            }
        }
        if (!isPulled) {
            Adapter adapter = getAdapter();
            isPulled = adapter != null
                    && mLastEndPosition < getAdapter().getItemCount() - 1;
        }
        return isPulled;
    }

    /**
     * With isUp true, the first hit sets the target to the opposite of that box's current state,
     * so starting on a checked box unchecks every box dragged over. Each hit, including repeats on
     * the same box, reports the toggle to the fragment.
     */
    private boolean isTouchPointCheckBox(HwCheckBox checkBox, int rawX, int rawY, int position) {
        if (CommonUtils2.isPointInView(checkBox, rawX, rawY, checkEventPadding)) {
            if (isUp) {
                isChexk = !checkBox.isChecked();
                this.isUp = false;
            }
            if (mNotePadFragment != null) {
                mNotePadFragment.setListItemToggle(position, isChexk, true);
            }
            checkBox.setChecked(isChexk);
            isInView = true;
            return true;
        }

        return false;
    }

    private void notifyMovingInCheckBox(boolean moving) {
        if (mNotePadFragment != null) {
            mNotePadFragment.onTouchMovingInCheckBox(moving);
        }
    }

    /**
     * Register the broadcast listener
     */
    private void registClickStatusBar() {
        // The application context is preferred, so the registration does not hold an Activity. It
        // is called from onAttachedToWindow.
        if (mReceiverContext != null) {
            IntentFilter filter = new IntentFilter(CLICK_STATUS_BAR_ACTION);
            try {
                // Registers with a permission string, so only senders holding that permission can
                // deliver the broadcast; a context that may not register receivers is caught and
                // logged instead of crashing attach.
                mReceiverContext.registerReceiver(mRecyclerViewRollBackReceiver, filter,
                        "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null, Context.RECEIVER_EXPORTED);
            } catch (IllegalStateException | ReceiverCallNotAllowedException e) {
                NotePadLog.error(TAG,
                        "There is a problem with the APP application scenario:"
                                + "BroadcastReceiver components are not allowed to register to receive intents");
            }
        }
    }

    /**
     * Scans only NoteGridItem children and stops at the first whose checkbox contains the raw
     * point, so one MOVE toggles at most one item.
     */
    private void setTouchNoteCheck(int mTouchX, int mTouchY) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View grid = getChildAt(i);
            if (grid instanceof NoteGridItem) {
                HwCheckBox checkBox = grid.findViewById(
                        R.id.checkbox_delete_item);
                int position = ((NoteGridItem) grid).getPosition();
                if (isTouchPointCheckBox(checkBox, mTouchX, mTouchY, position)) {
                    return;
                }
            }
        }
    }

    /**
     * canScrollDown for big grid
     *
     * @return boolean
     */
    public boolean canScrollDown() {
        // True when the adapter has more items than laid-out children, or when the last child's
        // bottom reaches or passes the view height. Example: 20 items and 8 children gives true;
        // no adapter and no children gives false.
        int childCount = getChildCount();
        boolean substatus = false;
        if (null != mNotesRecyclerAdapter) {
            substatus = childCount < mNotesRecyclerAdapter.getItemCount();
        }
        if (substatus) {
            return true;
        } else {
            // 最后一个
            if (childCount > 0) {
                View lastChild = getChildAt(childCount - 1);
                if (lastChild != null && lastChild.getBottom() >= getHeight()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Direction above 0 asks about scrolling toward later items and below 0 toward earlier
        // ones; zero is logged and answered by the superclass, as is every call made before a
        // layout manager is set.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start point is taken on the first event after a long click, via mIsFirstTouch, and
        // again on every ACTION_DOWN while long-click mode lasts.
        if (getIsItemLongClicked() && (mIsFirstTouch || (ev.getAction() == MotionEvent.ACTION_DOWN))) {
            startX = (int) ev.getRawX();
            startY = (int) ev.getRawY();
            mIsFirstTouch = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int mTouchX = (int) ev.getRawX();
            int mTouchY = (int) ev.getRawY();
            // Example: start (100, 300) and finger at (110, 318) moves 10 and 18 px, both below
            // 20, so nothing is hit-tested; at (110, 320) the Y distance reaches 20 and
            // hit-testing begins.
            if ((Math.abs(mTouchY - startY) >= ACTION_MOVE_Y) || (Math.abs(mTouchX - startX) >= ACTION_MOVE_X)) {
                setTouchNoteCheck(mTouchX, mTouchY);
                if (isInView) {
                    notifyMovingInCheckBox(true);
                    // Returning without calling super keeps the grid from scrolling or handing the
                    // event to children while the finger drags across checkboxes.
                    return true;
                }
            }
        }
        // On UP or CANCEL, the per-gesture state is reset so the next drag picks a new target check state.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && getIsItemLongClicked()) {
            isUp = true;
            isInView = false;
            notifyMovingInCheckBox(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean getIsItemLongClicked() {
        return mIsItemLongClicked;
    }

    public int getLastUpDownState() {
        return mLastUpDownState;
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
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Mouse-wheel scroll events are swallowed only when the drawer is open and the screen is
        // large, so the list stays still under the open drawer.
        if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL && mIsDrawerOpen) {
            if (HnNotePadApplication.isLargeScreen(getContext())) {
                return true;
            }
        }
        return super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture restarts direction tracking from its own DOWN point and rechecks
        // whether there is anything to scroll.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mCurrentY = mLastY;
            mDeltaY = 0f;
            mCanScrollDown = canScrollDown();
            // Marks the next MOVE event as the first one, so the touch slop is applied only once
            mIgnoreTouchEvents = true;

            // The raw down Y is handed to RefreshableView only when pulling is allowed, or always
            // on a large screen in landscape.
            if (RefreshableView.getAbleToPull() || (CommonUtils2.isLargeScreen()
                    && CommonUtils2.isLandscapeOrientation(getContext()))) {
                RefreshableView.setYDown(ev.getRawY());
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handle some usability issues with the keyboard keys
     *
     * @param keyCode the current key that we are pressing
     * @param event   the current event for this key
     * @return {@code true} if the event is handled, otherwise the result of the superclass
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View selectionView = getFocusedChild();
        if (null != selectionView) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                // Holding Enter produces repeated DOWN events; only the one with repeat count
                // exactly 6 triggers the long click, so it fires once per hold, and isLongPressed
                // makes the release skip the normal click.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                    isLongPressed = true;
                    RecyclerView.ViewHolder viewHolder = getChildViewHolder(selectionView);
                    if (viewHolder instanceof BigGridViewHolder) {
                        BigGridViewHolder gridViewHolder = (BigGridViewHolder) viewHolder;
                        int position = gridViewHolder.getLayoutPosition();
                        HwCheckBox checkBox = gridViewHolder.checkBox;
                        mNotePadFragment.handleOnNotesItemLongClick(position, checkBox, null, true);
                        return true;
                    } else if (viewHolder instanceof FolderGridViewHolder) {
                        FolderGridViewHolder gridViewHolder = (FolderGridViewHolder) viewHolder;
                        int position = gridViewHolder.getLayoutPosition();
                        HwCheckBox checkBox = gridViewHolder.checkBox;
                        View coverView = gridViewHolder.selected_cover;
                        mNotePadFragment.handleOnFoldersItemLongClick(position, checkBox, coverView, true, true);
                        return true;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (isLongPressed) {
                        isLongPressed = false;
                        return true;
                    }
                    RecyclerView.ViewHolder viewHolder = getChildViewHolder(selectionView);
                    if (viewHolder instanceof BigGridViewHolder) {
                        BigGridViewHolder gridViewHolder = (BigGridViewHolder) viewHolder;
                        int position = gridViewHolder.getLayoutPosition();
                        HwCheckBox checkBox = gridViewHolder.checkBox;
                        View coverView = gridViewHolder.selected_cover;
                        mNotePadFragment.handleOnNotesItemClick(position,
                                checkBox, coverView, false, false, gridViewHolder);
                        return true;
                    } else if (viewHolder instanceof FolderGridViewHolder) {
                        FolderGridViewHolder gridViewHolder = (FolderGridViewHolder) viewHolder;
                        int position = gridViewHolder.getLayoutPosition();
                        HwCheckBox checkBox = gridViewHolder.checkBox;
                        View coverView = gridViewHolder.selected_cover;
                        mNotePadFragment.handleOnFolderItemClick(position, checkBox, coverView, false, false, true);
                        return true;
                    }
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View selectionView = getFocusedChild();
        if (keyCode == KeyEvent.KEYCODE_ENTER && null != selectionView) {
            // Consumes the release that ends an Enter long press, so the item is not also clicked.
            if (isLongPressed) {
                isLongPressed = false;
                return true;
            }
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(selectionView);
            if (viewHolder instanceof BigGridViewHolder || viewHolder instanceof FolderGridViewHolder) {
                // Release handling for grid items lives in the ACTION_UP branch of onKeyDown, so
                // the event is forwarded there.
                return onKeyDown(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onSizeChanged(final int w, int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change rebinds items, posted to run after the current layout pass; a
        // height-only change leaves the adapter alone.
        if (oldw != w) {
            post(() -> {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scrollbar helper sees every touch event before any early return below, so the
        // scrollbar tracks drags even while syncing.
        if (null != mHnScrollbarView) {
            HwScrollbarHelper.onScrollableViewTouchEvent(this, mHnScrollbarView, ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            setOnTouchFlag(true);
            if (mCanScrollDown) {
                // During a sync, MOVE events are consumed without reaching the superclass, so the
                // list does not scroll.
                if (RefreshableView.isSyncing()) {
                    return true;
                } else {
                    // Calculate the Y distance moved based on the last position and the current
                    // position registered so far
                    mCurrentY = ev.getY();
                    // Positive delta means the finger moved down the screen. Example: slop 8 and a
                    // first move from Y 100 to 115 gives 15, reduced to 7 and recorded as
                    // MOVE_DOWN; a later move from 115 to 120 keeps its full 5.
                    mDeltaY = mCurrentY - mLastY;

                    // Set the state accordingly
                    if (mDeltaY > 0) {
                        mLastUpDownState = MOVE_DOWN;
                        // Make sure that the touch slop threshold is applied only to the first movement.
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
                    // Cleared after the first MOVE, whatever its direction, so the slop is taken
                    // off once per gesture.
                    mIgnoreTouchEvents = false;
                    // Remember the position for the next iteration
                    mLastY = mCurrentY;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * set adapter for grid recycler view
     *
     * @param noteRecyclerAdapter the adapter
     */
    public void setCurrentContentAdapter(RecyclerView.Adapter noteRecyclerAdapter) {
        mNotesRecyclerAdapter = noteRecyclerAdapter;
    }

    public void setDrawerStatus(boolean isDrawerOpen) {
        mIsDrawerOpen = isDrawerOpen;
    }

    public void setHnScrollbarView(HwScrollbarView mHnScrollbarView) {
        this.mHnScrollbarView = mHnScrollbarView;
    }

    public void setIsFirstTouch(boolean isFirstTouch) {
        this.mIsFirstTouch = isFirstTouch;
    }

    public void setIsItemLongClicked(boolean isItemLongClicked) {
        this.mIsItemLongClicked = isItemLongClicked;
    }

    public void setLastUpDownState(int lastUpDownState) {
        this.mLastUpDownState = lastUpDownState;
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager != null) {
            // The helper always measures along the vertical axis; a null layout manager leaves the
            // helper from the previous manager in place.
            mPrimaryOrientation = OrientationHelper.createOrientationHelper(layoutManager,RecyclerView.VERTICAL);
        }
        super.setLayoutManager(layoutManager);
    }

    public void setNotePadFragment(NotePadNewFragment notePadFragment) {
        mNotePadFragment = notePadFragment;
    }

    public void setOnTouchFlag(boolean mOnTouchFlag) {
        this.mOnTouchFlag = mOnTouchFlag;
    }

    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }

    /**
     * UnregisterReceiver
     */
    public void unRegistClickStatusBar() {
        if (mReceiverContext != null) {
            try {
                // Unregistering a receiver that is not registered, such as after a registration
                // that failed, throws IllegalArgumentException; it is logged so detach still
                // finishes.
                mReceiverContext.unregisterReceiver(mRecyclerViewRollBackReceiver);
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Receiver not registered");
            }
        }
    }
}
