/*
 * Wraps a sub-header list of to-do items so that dragging after a long press toggles the
 * checkboxes under the finger. setNotePadFragment has to run first: it finds the inner recycler
 * view and computes the checkbox hit offsets. dispatchTouchEvent records the y where the drag
 * began. On each move more than 20 pixels away, it scans the visible rows, sets the first checkbox
 * under the point, reports it to the fragment and consumes the event. The first hit of a drag
 * picks the checked value, and later hits copy it until an up or cancel resets the state.
 */
package com.hihonor.notepad.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

public class OldToDoRecyclerView extends HwSubHeader {
    private OldToDoListAdapter contentAdapter;
    /**
     * Set from outside. Drags are tracked and checkboxes toggled only while it is true.
     */
    private boolean itemLongClick = false;
    /**
     * While true, the next long-click event records the start y even if it is not ACTION_DOWN.
     * setIsFirstTouch can re-arm it.
     */
    private boolean firstTouch = true;
    private int touchDownY;
    /**
     * True until the first checkbox hit of a drag. That hit fixes checkedState, and later hits
     * reuse it.
     */
    private boolean up = true;
    private boolean checkedState;
    private boolean checkBoxTouched = false;

    private HwRecyclerView recyclerView;

    private HwScrollbarView scrollbarView;

    private OldNotePadTodoFragment noteFragment;

    /**
     * Horizontal offsets for checkbox hit testing, filled by setNotePadFragment.
     */
    private int[] checkBoxOffsets;
    public OldToDoRecyclerView(Context context) {
        super(context);
    }

    public OldToDoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldToDoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true when the point lies in this row's checkbox, after setting the box and notifying
     * the fragment of the row position. Example: a drag that starts on an unchecked box checks it,
     * so every later box touched in the same drag is checked too, even ones already checked.
     */
    private boolean isTouchPointCheckBox(HwCheckBox checkBox, int touchX, int touchY,
                                         NoteSwipeItem swipeItem) {
        if (CommonUtils2.isPointInCheckBox(checkBox, touchX, touchY, checkBoxOffsets,
            swipeItem.getHeight())) {
            if (up) {
                checkedState = !checkBox.isChecked();
                up = false;
            }
            checkBox.setChecked(checkedState);
            if (noteFragment != null) {
                noteFragment.setItemToggle(swipeItem.getPosition(), checkedState);
            }
            checkBoxTouched = true;
            return true;
        }

        return false;
    }

    private void setTouchTodoCheck(HwRecyclerView recyclerView, int touchX, int touchY) {
        if (recyclerView == null) {
            return;
        }
        // Rows are scanned in child order and the scan stops at the first hit, so at most one
        // checkbox changes per event.
        for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof NoteSwipeItem) {
                NoteSwipeItem swipeItem = (NoteSwipeItem) view;
                HwCheckBox checkBox = swipeItem.findViewById(R.id.checkbox_delete_item);
                if (isTouchPointCheckBox(checkBox, touchX, touchY, swipeItem)) {
                    return;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("ToDoRecyclerView", "dispatchTouchEvent");
        // Scrollbar sync runs for every event, before any long-click handling.
        if (scrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(getRecyclerView(), scrollbarView, ev);
        }
        if (itemLongClick) {
            if (firstTouch || ev.getAction() == MotionEvent.ACTION_DOWN) {
                //长按此刻的手指位置
                touchDownY = (int) ev.getRawY();
                firstTouch = false;
            }
        }
        try {
            if (ev.getAction() == MotionEvent.ACTION_MOVE && itemLongClick) {
                //当前手指位置
                int touchX = (int) ev.getRawX();
                int touchY = (int) ev.getRawY();
                View view = this.getChildAt(0);
                //构造拖动浮动框时，具备一定的移动偏移范围才进行关闭checkbox的打开
                boolean isLongClickDrag = Math.abs(touchY - touchDownY) > 20
                        && view instanceof FrameLayout;
                if (isLongClickDrag) {
                    setTouchTodoCheck(recyclerView, touchX, touchY);
                    // Once any checkbox has been hit in this drag, later qualifying moves return
                    // here and never reach super.dispatchTouchEvent.
                    if (checkBoxTouched) {
                        return true;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            //解决删除开始滑动索引异常
            Log.e("ToDoRecyclerView", "catch IndexOutOfBoundsException in dispatchTouchEvent");
        }

        //一次拖动事件结束
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && itemLongClick) {
            // Resetting on ACTION_UP or ACTION_CANCEL lets the next drag pick its toggle direction again.
            up = true;
            checkBoxTouched = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public OldToDoListAdapter getCurrentContentAdapter() {
        return contentAdapter;
    }

    public void setCurrentContentAdapter(OldToDoListAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }

    public void setIsFirstTouch(boolean isfirstTouch) {
        this.firstTouch = isfirstTouch;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isItemLongClick() {
        return this.itemLongClick;
    }

    public void setIsItemLongClick(boolean itemLongClick) {
        this.itemLongClick = itemLongClick;
    }

    public void setNotePadFragment(OldNotePadTodoFragment noteFragment) {
        this.noteFragment = noteFragment;
        // The first child must hold the recycler view with id hwsubheader_recyclerview; its
        // background is made transparent.
        recyclerView = (HwRecyclerView) getChildAt(0)
                .findViewById(R.id.hwsubheader_recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));

        int checkBoxMarginStart = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        int checkBoxMarginEnd = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.checkBox_marginEnd);
        int listPadding = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.list_padding);

        // In LTR the pair is {marginStart, marginEnd + list padding}, and RTL swaps the two. For
        // example, with start 16, end 8 and padding 12, LTR gives {16, 20} and RTL gives {20, 16}.
        checkBoxOffsets = new int[]{
                CommonUtils2.isRtlLayout() ? checkBoxMarginEnd + listPadding
                        : checkBoxMarginStart,
                !CommonUtils2.isRtlLayout() ? checkBoxMarginEnd + listPadding
                        : checkBoxMarginStart
        };
        int todoTextMarginStart = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.todo_margin_start);
        int todoTextMarginEnd = CommonUtils2.isRtlLayout()
                ? todoTextMarginStart
                : todoTextMarginStart;
        int todoTextRtlMarginEnd = CommonUtils2.isRtlLayout()
                ? todoTextMarginStart
                : todoTextMarginStart;
    }

    /**
     * Once set, every touch is also passed to HwScrollbarHelper together with getRecyclerView().
     */
    public void setHwScrollbarView(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }
}
