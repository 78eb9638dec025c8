/*
 * Decides, per touch gesture inside a bottom sheet, whether the date and time pickers, the inner
 * scroll view or the sheet itself may take over a drag. setScrollView must be called first: it
 * stores the scroll view and looks up the picker views, and until then touches pass straight
 * through. dispatchTouchEvent sets interception flags with requestDisallowInterceptTouchEvent
 * before handing every event on to the normal dispatch.
 */
package com.hihonor.notes.notification;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class SolveSlideConflictBottomSheet extends HwBottomSheet {
    private View yearPicker;
    private View monthPicker;
    private View dayPicker;
    private View yearMonthLayout;
    private View hourPicker;
    private View minutePicker;

    private View timePicker;
    private HwScrollView scrollView;

    private boolean verticalScrolling = false;

    private float downX;
    private float downY;
    private float lastY;

    /**
     * Set once a move passes the touch slop; horizontalGesture then holds whether that move was
     * wider than tall.
     */
    private boolean gestureDecided = false;
    private boolean horizontalGesture = false;


    public SolveSlideConflictBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SolveSlideConflictBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolveSlideConflictBottomSheet(Context context) {
        super(context);
    }

    /**
     * Reads timePicker and yearMonthLayout directly, so it relies on setScrollView having found
     * both; each child picker is checked only while its group is visible.
     */
    private boolean isTouchInPickerArea(MotionEvent ev) {

        if(timePicker.getVisibility() == View.VISIBLE){
            if (isTouchInView(ev, hourPicker)) return true;
            if (isTouchInView(ev, minutePicker)) return true;
        }
        
        if(yearMonthLayout.getVisibility() == View.VISIBLE){
            if (isTouchInView(ev, yearPicker)) return true;
            if (isTouchInView(ev, monthPicker)) return true;
            if (isTouchInView(ev, dayPicker)) return true;
        }
        
        return false;
    }

    /**
     * Both sides use screen coordinates: a view at (100, 400) sized 200 by 300 covers x 100 to 300
     * and y 400 to 700, so a raw touch at (150, 650) counts as inside.
     */
    private boolean isTouchInView(MotionEvent ev, View view) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight()
        );
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.scrollView == null) {
            return super.dispatchTouchEvent(ev);
        }

        int touchSlop = ViewConfiguration.get(scrollView.getContext()).getScaledTouchSlop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInPickerArea(ev)) {
                    // Once set on DOWN in a picker, this stays true until UP or CANCEL, even if the
                    // finger leaves the picker.
                    verticalScrolling = true;
                }
                downY = ev.getRawY();
                lastY = ev.getRawY();
                downX = ev.getRawX();
                gestureDecided = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!gestureDecided) {
                    float dx = Math.abs(ev.getRawX() - downX);
                    float dy = Math.abs(ev.getRawY() - downY);
                    // Direction is fixed by the first move beyond the slop: with slop 16, dx 20
                    // and dy 12 make it horizontal, and later moves in the same gesture do not
                    // change it.
                    if (dx > touchSlop || dy > touchSlop) {
                        horizontalGesture = dx > dy;
                        gestureDecided = true;
                    }
                }

                // Picker drags and horizontal drags block interception by both the scroll view and
                // the sheet, so the touched child keeps the gesture.
                if (verticalScrolling) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    this.requestDisallowInterceptTouchEvent(true);

                }
                else if(horizontalGesture) {
                    this.requestDisallowInterceptTouchEvent(true);
                    scrollView.requestDisallowInterceptTouchEvent(true);

                }
                else {
                    // For vertical drags elsewhere the scroll view may scroll while the sheet is
                    // held back. Because the flag also travels up to parents, clearing it on the
                    // scroll view first and then setting it on the sheet leaves the sheet blocked
                    // when the scroll view sits inside it.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    this.requestDisallowInterceptTouchEvent(true);

                    float deltaY = lastY - ev.getRawY();
                    // A downward drag with the content already at the top hands the gesture to the
                    // sheet, e.g. lastY 500 and raw y 520 give deltaY -20.
                    if (deltaY < 0 && scrollView.getScrollY() <= 0) {
                        this.requestDisallowInterceptTouchEvent(false);
                    }
                }
                    lastY = ev.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears both flags so the next one starts with normal
                // interception.
                verticalScrolling = false;
                gestureDecided = false;
                this.requestDisallowInterceptTouchEvent(false);
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setScrollView(HwScrollView scrollView) {
        this.scrollView = scrollView;
        if (scrollView != null) {
            yearPicker = scrollView.findViewById(R.id.hwdatepicker_year);
            monthPicker = scrollView.findViewById(R.id.hwdatepicker_month);
            dayPicker = scrollView.findViewById(R.id.hwdatepicker_day);
            yearMonthLayout = scrollView.findViewById(R.id.year_month_picker_layout);
            hourPicker = scrollView.findViewById(R.id.date_time_picker_hour);
            minutePicker = scrollView.findViewById(R.id.date_time_picker_minute);
            timePicker = scrollView.findViewById(R.id.select_time_picker);
        }
    }
}
