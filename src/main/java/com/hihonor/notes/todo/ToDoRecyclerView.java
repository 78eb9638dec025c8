package com.hihonor.notes.todo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;

public class ToDoRecyclerView extends HwSubHeader {
    private static final String TAG = "ToDoRecyclerView";

    /**
     * Raw-pixel vertical travel from startY that a move must strictly exceed before drag toggling
     * starts, so a move of exactly 20 px is ignored.
     */
    private static final int ACTION_MOVE_Y = 20;
    private static final String CLICK_STATUS_BAR_ACTION = "com.hihonor.intent.action.CLICK_STATUSBAR";
    private HwScrollbarView mHnScrollbarView;
    /**
     * Drag toggling happens only while this flag is set through setIsItemLongClick.
     */
    private boolean mIsItemLongClick = false;
    /**
     * When true, the next event records startY even if it is not ACTION_DOWN, which covers a
     * gesture already under way when long-click mode is switched on.
     */
    private boolean mIsFirstTouch = true;
    private ToDoListAdapter mTodoRecyclerAdapter;
    private HwRecyclerView viewGrop;
    private NotePadTodoFragment mNotePadFragment;
    /**
     * True between gestures; the first checkbox hit in a gesture reads its state and clears this
     * flag, so later hits in the same drag reuse isChexk.
     */
    private boolean isUp = true;
    private boolean isChexk;
    /**
     * Hit insets as {left, right}, filled in setNotePadFragment and null until then.
     */
    private int[] checkBoxAttributes;
    private int[] mTodoIconAttributes;
    /**
     * Set once a checkbox is toggled in the current gesture; while set, qualifying move events are
     * consumed. Cleared on up or cancel.
     */
    private boolean isInView = false;
    private int startY;
    private NotePadActivity.StatusBarClickListener mOnClickStatusBarListener;

    private Context mReceiverContext;

    public ToDoRecyclerView(Context context) {
        super(context);
        initContext(context);
    }

    public ToDoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * ToDoRecyclerView constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public ToDoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    /**
     * The receiver is registered on the application context when one exists, falling back to the
     * given context when it is null.
     */
    private void initContext(Context context) {
        if (context.getApplicationContext() != null) {
            mReceiverContext = context.getApplicationContext();
        } else {
            mReceiverContext = context;
        }
    }

    /**
     * Returns true and applies the gesture's target state when the point lies in the checkbox hit
     * area, using the item height for the vertical bounds.
     */
    private boolean isTouchPointCheckBox(HwCheckBox hwCheckBox, int x, int y, NoteSwipeItem item) {
        if (CommonUtils2.isPointInCheckBox(
            hwCheckBox, x, y, checkBoxAttributes, item.getHeight())
        ) {
            // First hit of the gesture picks the opposite of this checkbox's state; for example,
            // an unchecked first box makes isChexk true, so each box dragged over afterwards
            // becomes checked.
            if (isUp) {
                isChexk = !hwCheckBox.isChecked();
                isUp = false;
            }
            hwCheckBox.setChecked(isChexk);
            if (mNotePadFragment != null) {
                mNotePadFragment.setItemToggle(item.getPosition(), isChexk);
            }
            isInView = true;
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registClickStatusBar();
    }

    /**
     * Senders must hold the named permission, and the exported flag admits broadcasts from other
     * apps; registration errors are logged so attaching still completes.
     */
    private void registClickStatusBar() {
        if (mReceiverContext != null) {
            IntentFilter intentFilter = new IntentFilter(CLICK_STATUS_BAR_ACTION);
            try {
                mReceiverContext.registerReceiver(
                    mRecyclerViewRollBackReceiver, intentFilter, "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null,
                    Context.RECEIVER_EXPORTED
                );
            } catch (IllegalStateException | ReceiverCallNotAllowedException e) {
                NotePadLog.error(TAG, "There is a problem with the APP application "
                    + "scenario:BroadcastReceiver components are not allowed to register to receive intents");
            }
        }
    }

    /**
     * Only laid-out children are scanned, and the loop stops at the first hit, so at most one item
     * changes per move event; children that are not NoteSwipeItem are skipped.
     */
    private void setTouchTodoCheck(HwRecyclerView viewGrop, int x, int y) {
        if (viewGrop == null) {
            return;
        }
        int count = viewGrop.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGrop.getChildAt(i);
            if (childView instanceof NoteSwipeItem) {
                NoteSwipeItem item = (NoteSwipeItem) childView;
                HwCheckBox hwCheckbox = item.findViewById(R.id.checkbox_delete_item);
                if (isTouchPointCheckBox(hwCheckbox, x, y, item)) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i(TAG, "dispatchTouchEvent");
        if (mHnScrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(getRecyclerView(), mHnScrollbarView, event);
        }
        // startY anchors the move threshold, so it is reset on every ACTION_DOWN while long-click
        // mode is on.
        if (mIsItemLongClick && (mIsFirstTouch || event.getAction() == MotionEvent.ACTION_DOWN)) {
            startY = (int) event.getRawY();
            mIsFirstTouch = false;
        }
        try {
            if (event.getAction() == MotionEvent.ACTION_MOVE && mIsItemLongClick) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                View view = this.getChildAt(0);
                boolean isMoveEnough = Math.abs(y - startY) > ACTION_MOVE_Y;
                // Toggling runs only when the first child is a FrameLayout, the layout
                // setNotePadFragment reads the recycler view from.
                if (isMoveEnough && view instanceof FrameLayout) {
                    setTouchTodoCheck(viewGrop, x, y);
                    // Returning true keeps the move from reaching the recycler view, so it does
                    // not scroll while boxes are being toggled.
                    if (isInView) {
                        return true;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // The event then falls through to normal dispatch below.
            Log.e(TAG, "catch IndexOutOfBoundsException in dispatchTouchEvent");
        }
        // Ending the gesture re-arms the first-hit rule and stops move consumption for the next
        // drag.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && mIsItemLongClick) {
            isUp = true;
            isInView = false;
        }
        return super.dispatchTouchEvent(event);
    }

    public ToDoListAdapter getCurrentContentAdapter() {
        return mTodoRecyclerAdapter;
    }

    public HwRecyclerView getViewGrop() {
        return viewGrop;
    }

    public boolean isItemLongClick() {
        return mIsItemLongClick;
    }

    /**
     * Checks whether the touch point falls on the todo icon of the given view.
     *
     * @param view       View
     * @param x          x
     * @param y          coordinate y
     * @param itemHeight itemHeight
     * @return whether the touch point is on the icon
     */
    public boolean isTouchPointTodoIcon(View view, int x, int y, int itemHeight) {
        // mTodoIconAttributes has an inset on the start side only and is null until
        // setNotePadFragment runs.
        return CommonUtils2.isPointInCheckBox(
            view, x, y, mTodoIconAttributes, itemHeight);
    }

    public boolean isUp() {
        return isUp;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegistClickStatusBar();
    }

    public void setCurrentContentAdapter(ToDoListAdapter mTodoRecyclerAdapter) {
        this.mTodoRecyclerAdapter = mTodoRecyclerAdapter;
    }

    public void setHwScrollbarView(HwScrollbarView scrollbarView) {
        mHnScrollbarView = scrollbarView;
    }

    public void setIsFirstTouch(boolean isFirstTouch) {
        mIsFirstTouch = isFirstTouch;
    }

    public void setIsItemLongClick(boolean isItemLongClick) {
        mIsItemLongClick = isItemLongClick;
    }

    /**
     * Requires child 0 to contain the recycler view id; this method also computes the hit insets
     * used by drag toggling and isTouchPointTodoIcon.
     */
    public void setNotePadFragment(NotePadTodoFragment fragment) {
        mNotePadFragment = fragment;
        viewGrop = (HwRecyclerView) getChildAt(0).findViewById(R.id.hwsubheader_recyclerview);
        viewGrop.setBackgroundColor(getResources().getColor(R.color.transparent));
        int checkboxStart = getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        // The end inset adds the list padding to the checkbox end margin, so it covers the list
        // edge as well.
        int checkboxEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginEnd)
            + getContext().getResources().getDimensionPixelOffset(R.dimen.list_padding);
        // start and end insets swap places in right-to-left layouts
        checkBoxAttributes = new int[]{
            NotesUtils.isRtlLayout() ? checkboxEnd : checkboxStart,
            NotesUtils.isRtlLayout() ? checkboxStart : checkboxEnd};

        int startEdge = getContext().getResources().getDimensionPixelOffset(R.dimen.todo_margin_start);
        // Start edge inset only; for a 16 px margin this is {16, 0} in left-to-right layouts and
        // {0, 16} in right-to-left ones.
        mTodoIconAttributes = new int[]{
            NotesUtils.isRtlLayout() ? 0 : startEdge,
            NotesUtils.isRtlLayout() ? startEdge : 0};
    }

    public void setOnClickStatusBarListener(NotePadActivity.StatusBarClickListener listener) {
        mOnClickStatusBarListener = listener;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public void setViewGrop(HwRecyclerView viewGrop) {
        this.viewGrop = viewGrop;
    }

    /**
     * Ignores null intents and any action other than the status-bar click before calling the
     * listener.
     */
    private BroadcastReceiver mRecyclerViewRollBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "RecyclerViewRollBackReceiver intent is null");
                return;
            }
            if (CLICK_STATUS_BAR_ACTION.equals(intent.getAction())) {
                mOnClickStatusBarListener.onClickStatusBar();
            }
        }
    };

    /**
     * Public and also called on detach, so a second call or one after a failed registration hits
     * the logged IllegalArgumentException.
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

}
