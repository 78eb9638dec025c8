/*
 * Shows the calendar event list as a popup that sizes its width to its rows and closes on keys it
 * does not handle. adaptListWidth is meant to run after the popup is shown. It strips the divider
 * and scroll bar, measures the laid-out rows once, sets the popup width from the widest row and
 * shows it again. It then installs the key listener on the list. show() logs any exception from
 * the base class instead of passing it to the caller.
 */
package com.hihonor.notes.note.edit.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import logging2.NotePadLog;

public class EventListPopupWindow extends HwListPopupWindow {

    private static final String TAG = "EventListPopupWindow";

    public EventListPopupWindow(Context context) {
        super(context);
    }

    public EventListPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Setting keyboard listener to the ListView.
     *
     * @param listView the ListView to handle key event
     */
    private void addKeyListener(ListView listView) {
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener gets both key down and key up. Every handled key except the
                // dismissing cases is passed on to onKeyUp with the original key code and event.
                int key = event.getKeyCode();
                switch (key) {
                    case KeyEvent.KEYCODE_ENTER:
                        int selectPo = listView.getSelectedItemPosition();
                        // Position 0 is the header row and INVALID_POSITION means nothing is
                        // selected. Enter in either case only closes the popup and consumes the
                        // key.
                        if (selectPo == 0 || selectPo == ListView.INVALID_POSITION) {
                            dismiss();
                            return true;
                        }
                        // Only the down event clicks the selected row, which runs that card's
                        // click listener. The up event goes straight to onKeyUp.
                        if (keyCode == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            View selectedView = listView.getSelectedView();
                            if (selectedView != null) {
                                selectedView.callOnClick();
                            }
                        }
                        return onKeyUp(keyCode, event);
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                    case KeyEvent.KEYCODE_CTRL_LEFT:
                    case KeyEvent.KEYCODE_CTRL_RIGHT:
                    case KeyEvent.KEYCODE_META_LEFT:
                    case KeyEvent.KEYCODE_META_RIGHT:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                    case KeyEvent.KEYCODE_MOVE_END:
                        return onKeyUp(keyCode, event);
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_ALT_RIGHT:
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                    case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    case KeyEvent.KEYCODE_TAB:
                        return onKeyUp(keyCode, event);
                    // Any key not listed above closes the popup and returns false, leaving the key
                    // unconsumed.
                    default:
                        dismiss();
                        return false;
                }
            }
        });
    }

    /**
     *  adapt ListWidth
     */
    public void adaptListWidth() {
        final ListView listView = getListView();
        if (listView == null) {
            return;
        }
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    View mView;

                    int mMaxWidth = 0;

                    final int mScreenWidth =
                            listView.getContext().getResources().getDisplayMetrics().widthPixels;

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the measurement runs on the first layout pass only.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Only rows currently attached as children are measured. After measuring,
                        // each row is set to MATCH_PARENT so narrower rows stretch to the popup
                        // width.
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            mView = listView.getChildAt(i);
                            if (mView != null) {
                                mMaxWidth = Math.max(mView.getWidth(), mMaxWidth);
                                mView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                        }

                        // Rows 300 and 420 px wide on a 1080 px screen give 420; a 1200 px row
                        // gives 1080. The scaled 16dp size is added afterwards, so the final width
                        // can exceed the screen by that amount.
                        mMaxWidth = Math.min(mMaxWidth, mScreenWidth);
                        setWidth(mMaxWidth
                                + CommonUtils2.scaleSize(listView.getContext(),
                                        listView.getContext().getResources()
                                                .getDimensionPixelSize(R.dimen.dimen_16dp)));
                        // show() is called again so the popup, already visible, takes the new
                        // width.
                        show();
                    }
                });


        // Reached only when a list view exists, since the early return above skips the key
        // listener too.
        addKeyListener(listView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        NotePadLog.info(TAG, "dismiss");
    }

    @Override
    public void show() {
        // The exception is logged without its stack trace and not rethrown, so a failed show
        // leaves the popup hidden without any error reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
            NotePadLog.error(TAG, "show EventListPopupWindow error");
        }
    }
}
