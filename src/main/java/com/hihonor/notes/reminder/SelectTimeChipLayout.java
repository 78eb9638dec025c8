/*
 * Lays out a label, a date chip and a time chip in one of three arrangements chosen from measured
 * widths, and reports which chip the user tapped. initView must run after the children exist: it
 * resolves the highlight and primary colors, finds every copy of the date and time chips, and
 * wires their click handlers. On each layout pass onLayout compares the label and single-row chip
 * widths with the container, then shows the single, double or three-row copies, skipping the work
 * when the mode is unchanged. A tap tells the listener, then recolors every copy of both chip
 * groups; setDateTextAndColor and setTimeTextAndColor keep the text of all copies in step.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ColorSelectController;

public class SelectTimeChipLayout extends LinearLayout {
    /**
     * Values passed to OnChipSelectChangeListener: 0 when a date chip is clicked, 1 when a time
     * chip is clicked.
     */
    public static final int STATUS_DATE_SELECT = 0;
    public static final int STATUS_TIME_SELECT = 1;
    /**
     * SINGLE keeps label, date and time on one row; DOUBLE shows both second-row chips; THREE
     * shows the second-row layout with only its date chip, plus the third-row layout.
     */
    private static final int CHIP_MODE_NONE = 0;
    private static final int CHIP_MODE_SINGLE = 1;
    private static final int CHIP_MODE_DOUBLE = 2;
    private static final int CHIP_MODE_THREE = 3;
    private static final String TAG = "SelectTimeChipLayout";
    private View mTimeLabel;
    private View mSingleLayout;
    private View mDoubleLayout;
    /**
     * Each chip exists in several copies, one per arrangement; onLayout sets GONE on the copies
     * that the current arrangement does not use.
     */
    private Chip mDateChipSingle;
    private Chip mDateChipDouble;
    private Chip mTimeChipSingle;
    private Chip mTimeChipDouble;
    private Chip mTimeChipThree;
    private OnChipSelectChangeListener mOnChipSelectChangeListener;
    /**
     * Starts as NONE, so the first successful onLayout never takes an early return and always
     * applies an arrangement.
     */
    private int mSelectTimeChipMode = CHIP_MODE_NONE;
    private View mThreeLayout;
    /**
     * Resolved color values from getColor, not resource ids; the click handlers swap them between
     * the date and time chip groups.
     */
    private int mHighLightColor;
    private int mPrimaryTextColor;

    /**
     * SelectTimeChipLayout
     *
     * @param context context
     */
    public SelectTimeChipLayout(Context context) {
        this(context, null);
    }

    /**
     * SelectTimeChipLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public SelectTimeChipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SelectTimeChipLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public SelectTimeChipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * SelectTimeChipLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public SelectTimeChipLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The init helpers skip null chips, so a missing copy does not stop the others from being set
     * up.
     */
    private void initDateAndTimeChip() {
        initDateChip(mDateChipSingle);
        initDateChip(mDateChipDouble);
        initTimeChip(mTimeChipSingle);
        initTimeChip(mTimeChipDouble);
        initTimeChip(mTimeChipThree);
    }

    private void initDateChip(Chip chip) {
        if (chip != null) {
            chip.setEnableCheck(false);
            chip.setTextColor(mPrimaryTextColor);
            // The listener is told first. Then every date copy is highlighted and every time copy
            // reset, so the selection color survives a later change of arrangement.
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChipSelectChangeListener != null) {
                        mOnChipSelectChangeListener.onChipSelectChange(STATUS_DATE_SELECT);
                    }
                    setDateChipTextColor(mHighLightColor);
                    setTimeChipTextColor(mPrimaryTextColor);
                }
            });
            // Accessibility services see the chip as a plain, non-checkable, non-clickable View
            // whose text is the chip's own text.
            chip.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(false);
                    info.setChecked(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    info.setClickable(false);
                    info.setClassName(View.class.getName());
                    if (host instanceof Chip) {
                        info.setText(((Chip) host).getText());
                    }
                }
            });
        }
    }

    private void initTimeChip(Chip chip) {
        if (chip != null) {
            chip.setEnableCheck(false);
            // Mirror of the date handler: reports STATUS_TIME_SELECT and highlights the time
            // copies. Unlike date chips, no initial text color or accessibility delegate is set
            // here.
            chip.setOnClickListener(view -> {
                if (mOnChipSelectChangeListener != null) {
                    mOnChipSelectChangeListener.onChipSelectChange(STATUS_TIME_SELECT);
                }
                setTimeChipTextColor(mHighLightColor);
                setDateChipTextColor(mPrimaryTextColor);
            });
        }
    }

    /**
     * Hidden chips are updated too, so they show current text and color when the mode changes.
     */
    private void setChipTextAndColor(Chip chip, String time, boolean matched) {
        if (chip == null) {
            return;
        }
        chip.setText(time);

        // matched picks the highlight color, otherwise the primary text color; e.g.
        // setDateTextAndColor(text, true) paints both date copies with mHighLightColor.
        int colorId = mHighLightColor;
        if (!matched) {
            colorId = mPrimaryTextColor;
        }

        chip.setTextColor(colorId);
    }

    /**
     * The null checks let this run before initView has found the chips.
     */
    private void setDateChipTextColor(int colorId) {
        if (mDateChipSingle != null) {
            mDateChipSingle.setTextColor(colorId);
        }
        if (mDateChipDouble != null) {
            mDateChipDouble.setTextColor(colorId);
        }
    }

    private void setTimeChipTextColor(int colorId) {
        if (mTimeChipSingle != null) {
            mTimeChipSingle.setTextColor(colorId);
        }
        if (mTimeChipDouble != null) {
            mTimeChipDouble.setTextColor(colorId);
        }
        if (mTimeChipThree != null) {
            mTimeChipThree.setTextColor(colorId);
        }
    }

    /**
     * init view and listener
     *
     * @param onChipSelectChangeListener onChipSelectChangeListener
     */
    public void initView(OnChipSelectChangeListener onChipSelectChangeListener) {
        mHighLightColor = getContext().getColor(ColorSelectController
                .getHighLightColorResourceId(-1));
        mPrimaryTextColor = getContext().getColor(R.color.magic_color_text_primary);
        mOnChipSelectChangeListener = onChipSelectChangeListener;
        // Children are looked up here, not in the constructor, so initView must run once the
        // children exist; until then onLayout logs and returns.
        mTimeLabel = findViewById(R.id.custom_date_time_picker_date_label);
        mDateChipSingle = findViewById(R.id.date_chip_single);
        mDateChipDouble = findViewById(R.id.date_chip_double);
        mTimeChipSingle = findViewById(R.id.time_chip_single);
        mTimeChipDouble = findViewById(R.id.time_chip_double);
        mTimeChipThree = findViewById(R.id.time_chip_three);
        mSingleLayout = findViewById(R.id.select_time_layout_single);
        mDoubleLayout = findViewById(R.id.select_time_layout_double);
        mThreeLayout = findViewById(R.id.select_time_layout_three);
        initDateAndTimeChip();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any missing child aborts the pass and leaves the arrangement as it was.
        if (mTimeLabel == null || mDateChipSingle == null || mTimeChipSingle == null
                || mSingleLayout == null || mDoubleLayout == null || mThreeLayout == null
                || mDateChipDouble == null || mTimeChipDouble == null || mTimeChipThree == null) {
            Log.e(TAG, "onLayout: view is null");
            return;
        }
        // All three decisions use the single-row copies' measured widths, compared against the
        // single-row container's width.
        int timeLableWidth = mTimeLabel.getMeasuredWidth();
        int dateChipWidth = mDateChipSingle.getMeasuredWidth();
        int timeChipWidth = mTimeChipSingle.getMeasuredWidth();
        int totalWidth = mSingleLayout.getMeasuredWidth();
        // Example: label 100, date 120, time 80 and container 280 px gives 300 > 280 but 200 <=
        // 280, so DOUBLE; a 180 px container gives 200 > 180, so THREE; a 320 px container gives
        // SINGLE.
        if (timeLableWidth + dateChipWidth + timeChipWidth > totalWidth) {
            if (dateChipWidth + timeChipWidth > totalWidth) {
                // Returning when the mode is unchanged avoids re-applying visibility on every
                // pass, since each change asks for another layout.
                if (mSelectTimeChipMode == CHIP_MODE_THREE) {
                    return;
                }
                mDoubleLayout.setVisibility(VISIBLE);
                mThreeLayout.setVisibility(VISIBLE);
                mDateChipSingle.setVisibility(GONE);
                mTimeChipSingle.setVisibility(GONE);
                mTimeChipDouble.setVisibility(GONE);
                mDateChipDouble.setVisibility(VISIBLE);
                mSelectTimeChipMode = CHIP_MODE_THREE;
            } else {
                if (mSelectTimeChipMode == CHIP_MODE_DOUBLE) {
                    return;
                }
                mDateChipSingle.setVisibility(GONE);
                mTimeChipSingle.setVisibility(GONE);
                mDateChipDouble.setVisibility(VISIBLE);
                mTimeChipDouble.setVisibility(VISIBLE);
                mDoubleLayout.setVisibility(VISIBLE);
                mThreeLayout.setVisibility(GONE);
                mSelectTimeChipMode = CHIP_MODE_DOUBLE;
            }
        } else {
            // The date chip is end-aligned and pushed left by the time chip's width plus an 8dp
            // gap, so it sits just before the time chip; e.g. a 24 px gap and an 80 px chip give a
            // margin end of 104 px.
            int dateChipMarginEnd = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_8dp) + timeChipWidth;
            // SINGLE returns early only while that margin still matches, so a change in the time
            // chip's width re-applies the params. These casts require the single-row chips to sit
            // in a FrameLayout.
            if (mSelectTimeChipMode == CHIP_MODE_SINGLE && ((FrameLayout.LayoutParams) mDateChipSingle
                    .getLayoutParams()).getMarginEnd() == dateChipMarginEnd) {
                return;
            }
            mDoubleLayout.setVisibility(GONE);
            mThreeLayout.setVisibility(GONE);
            mDateChipSingle.setVisibility(VISIBLE);
            mTimeChipSingle.setVisibility(VISIBLE);
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mTimeChipSingle.getLayoutParams();
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mTimeChipSingle.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams dateChipParams =
                    (FrameLayout.LayoutParams) mDateChipSingle.getLayoutParams();
            dateChipParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            dateChipParams.setMarginEnd(dateChipMarginEnd);
            mDateChipSingle.setLayoutParams(dateChipParams);
            mSelectTimeChipMode = CHIP_MODE_SINGLE;
        }
        // Every path that changes the arrangement reaches this point, and each one pins the label
        // to the start edge.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTimeLabel.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mTimeLabel.setLayoutParams(layoutParams);
    }

    /**
     * The click handlers read this field at click time, so replacing the listener takes effect
     * without calling initView again.
     */
    public void setChipSelectChangeListener(OnChipSelectChangeListener onChipSelectChangeListener) {
        mOnChipSelectChangeListener = onChipSelectChangeListener;
    }

    /**
     * Before initView the chip fields are null, and this call and setTimeTextAndColor do nothing.
     */
    public void setDateTextAndColor(String dateTime, boolean matched) {
        setChipTextAndColor(mDateChipSingle, dateTime, matched);
        setChipTextAndColor(mDateChipDouble, dateTime, matched);
    }

    public void setTimeTextAndColor(String dateTime, boolean matched) {
        setChipTextAndColor(mTimeChipSingle, dateTime, matched);
        setChipTextAndColor(mTimeChipDouble, dateTime, matched);
        setChipTextAndColor(mTimeChipThree, dateTime, matched);
    }

    /**
     * pos receives STATUS_DATE_SELECT or STATUS_TIME_SELECT.
     */
    public interface OnChipSelectChangeListener {
        void onChipSelectChange(int pos);
    }
}
