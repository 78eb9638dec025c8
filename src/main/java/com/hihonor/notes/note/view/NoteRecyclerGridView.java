/*
 * A vertical HwRecyclerView subclass for the note grid. It turns a long-press session into a drag
 * that sets or clears item checkboxes, tracks the direction of vertical moves for pull handling,
 * and answers scroll-direction queries from the laid-out children. It also routes ENTER key
 * presses on focused items to the owning NotePadNewFragment. dispatchTouchEvent records the drag
 * origin and scans visible items once a move passes the threshold. onInterceptTouchEvent seeds the
 * Y tracking on DOWN, and onTouchEvent updates it on each MOVE. A receiver is registered on attach
 * and unregistered on detach, and clears the touch flag when the status bar click action arrives.
 * The fragment, content adapter and scrollbar are injected through setters and may be null.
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
import com.hihonor.notes.list.holder.FolderGridViewHolder;
import com.hihonor.notes.list.holder.GridViewHolder;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;

/**
 * RecyclerView for the note grid that handles drag selection of checkboxes,
 * pull gestures and status bar clicks.
 */
public class NoteRecyclerGridView extends HwRecyclerView {
    /** NoteGridView Log TAG */
    private static final String TAG = "NoteGridView";
    /**
     * The only action the receiver below reacts to; any other action it receives is ignored.
     */
    private static final String CLICK_STATUS_BAR_ACTION = "com.hihonor.intent.action.CLICK_STATUSBAR";

    /**
     * Minimum raw-pixel distance from the drag origin, on either axis, before a move counts as a
     * checkbox drag. For example, a start of (100,200) and a move to (110,221) passes through Y,
     * since 21 >= 20.
     */
    private static final int ACTION_MOVE_X = 20;
    private static final int ACTION_MOVE_Y = 20;
    /**
     * View-relative Y values that are reset on every DOWN in onInterceptTouchEvent and updated on
     * tracked MOVEs.
     */
    private float mLastY = 0;
    private float mDeltaY = 0;
    private float mCurrentY = 0;
    /**
     * Raw screen coordinates of the drag origin, set in dispatchTouchEvent and compared against
     * ACTION_MOVE_X/Y.
     */
    private int startX;
    private int startY;
    /**
     * Set when the ENTER long-press fires, so the next ENTER ACTION_UP is swallowed instead of
     * also firing a click.
     */
    private boolean isLongPressed;
    /**
     * Check value taken from the first checkbox touched in a drag, then applied to every checkbox
     * crossed until the drag ends.
     */
    private boolean isChexk;
    /**
     * Possible values of mLastUpDownState, as written by onTouchEvent.
     */
    public static final int NONE = 0;
    public static final int MOVE_UP = 1;
    public static final int MOVE_DOWN = 2;
    private HwScrollbarView mHnScrollbarView;
    private NotePadNewFragment mNotePadFragment;
    private RecyclerView.Adapter mNotesRecyclerAdapter;
    /** checkbox event padding */
    private int checkEventPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginStart);
    /**
     * Captured on each DOWN; onTouchEvent tracks move direction only while this is true.
     */
    private boolean mCanScrollDown = false;
    /**
     * True from DOWN until the first tracked MOVE, so only that first delta is shrunk by the touch
     * slop.
     */
    private boolean mIgnoreTouchEvents = false;
    private int mTouchSlop;
    protected int mLastUpDownState = NONE;
    /**
     * Set on every MOVE that reaches onTouchEvent and cleared by the status bar broadcast; callers
     * read it through isOnTouchFlag.
     */
    private boolean mOnTouchFlag;
    /**
     * Gates all drag-selection logic in dispatchTouchEvent, including the origin capture and the
     * reset on UP or CANCEL.
     */
    private boolean mIsItemLongClicked = false;
    /**
     * True between drags. The first checkbox hit while it is true fixes isChexk and clears this
     * flag.
     */
    private boolean isUp = true;
    private int mLayoutWidth;
    /**
     * Application context when one exists, otherwise the given context. Registration and
     * unregistration both use this same context.
     */
    private Context mReceiverContext;
    /**
     * Forces the origin to be captured on the first dispatched event after setIsFirstTouch(true),
     * even when that event is not a DOWN.
     */
    private boolean mIsFirstTouch = true;
    /**
     * Becomes true once any checkbox has been hit in the current drag; from then on, qualifying
     * moves are consumed.
     */
    private boolean isInView = false;
    /**
     * While true on a large screen, scroll events from generic motion are swallowed in
     * onGenericMotionEvent.
     */
    private boolean mIsDrawerOpen = false;
    /**
     * Vertical helper built in setLayoutManager. While it is non-null, canScrollVertically uses
     * the child-based checks below.
     */
    private OrientationHelper mPrimaryOrientation;
    /**
     * Runs on the main thread when the broadcast arrives; it touches only mOnTouchFlag.
     */
    private BroadcastReceiver mRecyclerViewRollBackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged and ignored.
            if (intent == null) {
                NotePadLog.error(TAG, "RecyclerViewRollBackReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            if (CLICK_STATUS_BAR_ACTION.equals(action)) {
                setOnTouchFlag(false);
                NotePadLog.debug(TAG, "onReceive recyclerview click status bar, mOnTouchFlag=" + mOnTouchFlag);
            }
        }
    };

    /**
     * The scaled touch slop is read once here and later applied in onTouchEvent to the first
     * tracked move.
     */
    public NoteRecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (context.getApplicationContext() != null) {
            mReceiverContext = context.getApplicationContext();
        } else {
            mReceiverContext = context;
        }
    }

    public void setIsItemLongClicked(boolean isLongPress) {
        mIsItemLongClicked = isLongPress;
    }

    public boolean getIsItemLongClicked() {
        return mIsItemLongClicked;
    }

    public int getLastUpDownState() {
        return mLastUpDownState;
    }

    public void setLastUpDownState(int lastUpDownState) {
        this.mLastUpDownState = lastUpDownState;
    }

    /**
     * Walks the attached children in layout order and skips any that are not NoteGridItem. It
     * stops at the first checkbox containing the point, so each call toggles at most one box. The
     * coordinates are raw screen values from the event.
     */
    private void setTouchNoteCheck(int eventX, int eventY) {
        int listItemCount = getChildCount();
        for (int i = 0; i < listItemCount; i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof NoteGridItem) {
                NoteGridItem item = (NoteGridItem) itemView;
                HwCheckBox checkBox = item.findViewById(R.id.checkbox_delete_item);
                int position = item.getPosition();
                if (isTouchPointCheckBox(checkBox, eventX, eventY, position)) {
                    return;
                }
            }
        }
    }

    /**
     * The hit test widens the checkbox by checkEventPadding. On a hit, the fragment is told before
     * the checkbox is updated. For example, if the first box hit is checked, isChexk becomes false
     * and every box crossed afterwards is unchecked.
     */
    private boolean isTouchPointCheckBox(HwCheckBox checkBox, int eventX, int eventY, int position) {
        if (CommonUtils2.isPointInView(checkBox, eventX, eventY, checkEventPadding)) {
            if (isUp) {
                isChexk = !(checkBox.isChecked());
                isUp = false;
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

    /**
     * ENTER on a focused child drives selection from the keyboard; other keys, or ENTER with no
     * focused child, go to super. mNotePadFragment must be set before this path runs, because
     * these branches call it directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // return true to solve keyCode 66 event
        View selectedView = getFocusedChild();
        if (selectedView != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            // A DOWN whose repeat count is exactly 6 acts as a long click on a note or folder
            // holder. Any other holder type falls through to the ACTION_UP check and then to
            // super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                isLongPressed = true;
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(selectedView);
                if (childViewHolder instanceof GridViewHolder) {
                    GridViewHolder gridViewHolder = (GridViewHolder) childViewHolder;
                    int position = gridViewHolder.getLayoutPosition();
                    HwCheckBox checkBox = gridViewHolder.checkBox;
                    mNotePadFragment.handleOnNotesItemLongClick(position, checkBox, null, true);
                    return true;
                } else if (childViewHolder instanceof FolderGridViewHolder) {
                    FolderGridViewHolder fileHolder = (FolderGridViewHolder) childViewHolder;
                    int position = fileHolder.getLayoutPosition();
                    HwCheckBox checkBox = fileHolder.checkBox;
                    View selectedCover = fileHolder.selected_cover;
                    mNotePadFragment.handleOnFoldersItemLongClick(position, checkBox, selectedCover, true, true);
                    return true;
                }
            }
            // ENTER releases arrive here through onKeyUp, and a plain release is treated as a
            // click on the focused holder.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Consumes the release that ends a keyboard long press and resets the flag for the
                // next press.
                if (isLongPressed) {
                    isLongPressed = false;
                    return true;
                }
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(selectedView);
                if (childViewHolder instanceof GridViewHolder) {
                    GridViewHolder gridViewHolder = (GridViewHolder) childViewHolder;
                    int position = gridViewHolder.getLayoutPosition();
                    HwCheckBox checkBox = gridViewHolder.checkBox;
                    mNotePadFragment.handleOnNotesItemClick(position, checkBox, null, false, false, gridViewHolder);
                    return true;
                } else if (childViewHolder instanceof FolderGridViewHolder) {
                    FolderGridViewHolder fileHolder = (FolderGridViewHolder) childViewHolder;
                    int position = fileHolder.getLayoutPosition();
                    HwCheckBox checkBox = fileHolder.checkBox;
                    View selectedCover = fileHolder.selected_cover;
                    mNotePadFragment.handleOnFolderItemClick(position, checkBox, selectedCover,
                            false, false, true);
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
            // Forwards the release so that onKeyDown's ACTION_UP branch runs.
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reports whether a drag is currently moving through checkboxes; nothing is sent while no
     * fragment is set.
     */
    private void notifyMovingInCheckBox(boolean isChecked) {
        if (mNotePadFragment != null) {
            mNotePadFragment.onTouchMovingInCheckBox(isChecked);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The origin is refreshed on every DOWN and on the first event after
        // setIsFirstTouch(true), but only while a long click is active.
        if (getIsItemLongClicked() && (mIsFirstTouch || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            startX = (int) ev.getRawX();
            startY = (int) ev.getRawY();
            mIsFirstTouch = false;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int toX = (int) ev.getRawX();
            int toY = (int) ev.getRawY();
            // Moves shorter than the threshold on both axes are not tested against checkboxes and
            // pass straight to super.
            if ((Math.abs(toY - startY) >= ACTION_MOVE_Y) || (Math.abs(toX - startX) >= ACTION_MOVE_X)) {
                setTouchNoteCheck(toX, toY);
                if (isInView) {
                    notifyMovingInCheckBox(true);
                    // Consuming the move keeps the list from scrolling while a finger is dragged
                    // across checkboxes. Once any checkbox has been hit, every later move that
                    // passes the threshold is consumed until an UP or CANCEL resets isInView.
                    return true;
                }
            }
        }
        // Ending the gesture re-arms isUp so the next drag picks a fresh check value, and clears
        // isInView so moves are no longer consumed.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && getIsItemLongClicked()) {
            isUp = true;
            isInView = false;
            notifyMovingInCheckBox(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Cached after each measure pass and exposed through getLayoutWidth.
        mLayoutWidth = getMeasuredWidth();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // post defers notifyDataSetChanged to a later message-loop turn instead of calling it from
        // inside onSizeChanged.
        if (oldw != w) {
            // width changed: rebind all items
            post(() -> {
                if (mNotesRecyclerAdapter != null) {
                    mNotesRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The custom scrollbar sees every touch event before any other handling here.
        if (mHnScrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(this, mHnScrollbarView, ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            setOnTouchFlag(true);
            if (mCanScrollDown) {
                // While a sync is running, moves are consumed without calling super, so the list
                // does not scroll.
                if (RefreshableView.isSyncing()) {
                    return true;
                }
                mCurrentY = ev.getY();
                // Example: mLastY is 100, the move is at 130, the slop is 8 and this is the first
                // tracked move. The delta goes from 30 to 22 and the state becomes MOVE_DOWN.
                mDeltaY = mCurrentY - mLastY;
                if (mDeltaY > 0) {
                    mLastUpDownState = MOVE_DOWN;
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
                // Only the first tracked move after DOWN is adjusted by the slop.
                mIgnoreTouchEvents = false;
                mLastY = mCurrentY;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each new gesture resets the Y tracking and decides once, from the current layout,
        // whether direction tracking applies.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrentY = mLastY = event.getY();
            mDeltaY = 0;
            mCanScrollDown = canScrollDown();
            mIgnoreTouchEvents = true;
            // The raw down Y is handed to RefreshableView only when pulling is allowed, or on a
            // large screen in landscape.
            if (RefreshableView.getAbleToPull() || (CommonUtils2.isLargeScreen()
                    && CommonUtils2.isLandscapeOrientation(getContext()))) {
                RefreshableView.setYDown(event.getRawY());
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean isOnTouchFlag() {
        return mOnTouchFlag;
    }

    public void setOnTouchFlag(boolean onTouchFlag) {
        mOnTouchFlag = onTouchFlag;
    }

    public void setIsFirstTouch(boolean firstTouch) {
        mIsFirstTouch = firstTouch;
    }

    /**
     * get note layout width
     *
     * @return width
     */
    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    /**
     * Returns true when the content adapter has more items than there are attached children.
     * Otherwise it checks whether the last child's bottom reaches the view's bottom. For example,
     * 10 children and 12 items give true. With no children and no surplus items, it returns false.
     */
    public boolean canScrollDown() {
        int childCount = getChildCount();
        boolean isScroll = mNotesRecyclerAdapter != null && childCount < mNotesRecyclerAdapter.getItemCount();
        if (!isScroll && childCount > 0) {
            View lastView = getChildAt(childCount - 1);
            //最后一个item的底部达到或超出recyclerview的底部
            isScroll = lastView != null && lastView.getBottom() >= getHeight();
        }
        return isScroll;
    }
    public void setNotePadFragment(NotePadNewFragment fragment) {
        mNotePadFragment = fragment;
    }

    /**
     * realize setLayoutManager
     *
     * @param layout layout
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {

        // A null layout leaves the previous helper in place.
        if (layout != null) {
            mPrimaryOrientation = OrientationHelper.createOrientationHelper(layout, RecyclerView.VERTICAL);
        }
        super.setLayoutManager(layout);
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public boolean isUp() {
        return isUp;
    }

    /**
     * A positive direction asks whether content remains below, and a negative one asks whether
     * content remains above.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mPrimaryOrientation != null) {
            if (direction > 0) {
                return canSlideUp();
            } else if (direction < 0) {
                return canDropDown();
            } else {
                // A direction of zero is logged, then answered by super.
                NotePadLog.error(TAG, "canScrollVertically direction is zero");
            }
        }
        return super.canScrollVertically(direction);
    }

    private boolean canDropDown() {
        final int start = mPrimaryOrientation.getStartAfterPadding();
        final int childCount = getChildCount();
        int firstIndex = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            int childStart = mPrimaryOrientation.getDecoratedStart(child);
            if (childStart < start) {
                return true;
            }
            final int adapterPosition = getChildAdapterPosition(child);
            if (firstIndex > adapterPosition) {
                firstIndex = adapterPosition;
            }
        }
        // Scrolling up is possible if any child starts above the padded top, or if adapter item 0
        // is not among the laid-out children. With no children, the result is false.
        return childCount > 0 && firstIndex > 0;
    }

    /**
     * Returns true if any child ends past the padded bottom. Otherwise it returns true only when
     * the largest adapter position among the children is below the last item index. With no
     * children, lastIndex stays NO_POSITION, so a non-empty adapter gives true.
     */
    private boolean canSlideUp() {
        final int end = mPrimaryOrientation.getEndAfterPadding();
        final int childCount = getChildCount();
        int lastIndex = RecyclerView.NO_POSITION;
        for (int i = childCount - 1; i >= 0; --i) {
            final View child = getChildAt(i);
            int childEnd = mPrimaryOrientation.getDecoratedEnd(child);
            if (childEnd > end) {
                return true;
            }
            final int adapterPosition = getChildAdapterPosition(child);
            if (lastIndex < adapterPosition) {
                lastIndex = adapterPosition;
            }
        }
        return getAdapter() != null && lastIndex < (getAdapter().getItemCount() - 1);
    }

    /**
     * This adapter, not getAdapter(), is the one canScrollDown and the size-change rebind use;
     * canSlideUp uses getAdapter().
     */
    public void setCurrentContentAdapter(RecyclerView.Adapter adapter) {
        mNotesRecyclerAdapter = adapter;
    }

    /**
     * set drawer open status
     *
     * @param isOpen is open
     */
    public void setDrawerStatus(boolean isOpen) {
        mIsDrawerOpen = isOpen;
    }

    /**
     * set custom scrollbar
     *
     * @param obj scrollbar view
     */
    public void setHnScrollbarView(HwScrollbarView obj) {
        mHnScrollbarView = obj;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows every attach and is paired with unregistration in
        // onDetachedFromWindow.
        registClickStatusBar();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only ACTION_SCROLL events are swallowed, and only while the drawer is open on a large
        // screen; all other generic events reach super.
        if (event.getAction() == MotionEvent.ACTION_SCROLL && mIsDrawerOpen
                && HnNotePadApplication.isLargeScreen(getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    private void registClickStatusBar() {
        if (mReceiverContext == null) {
            return;
        }
        // Passed as the broadcast permission, so only senders holding it are delivered to this
        // receiver.
        final String permission = "hihonor.permission.CLICK_STATUSBAR_BROADCAST";
        IntentFilter mFilter = new IntentFilter(CLICK_STATUS_BAR_ACTION);
        try {
            // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver, subject to the
            // permission above. If registration fails with one of the caught exceptions, the
            // failure is only logged and status bar clicks are not observed.
            mReceiverContext.registerReceiver(mRecyclerViewRollBackReceiver,
                    mFilter, permission, null, Context.RECEIVER_EXPORTED);
        } catch (IllegalStateException | ReceiverCallNotAllowedException exception) {
            //Receive when the receiver component is detected to be an exception
            NotePadLog.error(TAG,
                    "There is a problem with the APP application scenario:BroadcastReceiver"
                            + " components are not allowed to register to receive intents");
        }
    }

    /**
     * Public, so it can be called apart from detach. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, which is caught and logged here.
     */
    public void unRegistClickStatusBar() {
        if (mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(mRecyclerViewRollBackReceiver);
            } catch (IllegalArgumentException exception) {
                NotePadLog.error(TAG, "Receiver not registered");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super so the receiver is released on every detach.
        unRegistClickStatusBar();
    }
}
