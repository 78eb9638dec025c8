/*
 * Bottom bar of the date picker dialog that keeps its negative and positive buttons at one text
 * size. When attached to a window it looks up both buttons and the button text-size dimension. On
 * each measure pass it sets both buttons to that size, lets the layout measure, then gives both
 * the smaller of their two sizes. Until both buttons are found, measuring leaves text sizes
 * unchanged.
 */
package com.hihonor.uikit.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwdatepicker.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * DatePickerDialog buttons bar
 */
public class HwDatePickerDialogBottomBar extends LinearLayout {
    private HwTextView mNegativeButton;
    private HwTextView mPositiveButton;
    private float mTextSize;

    /**
     * Constructor
     *
     * @param context context
     */
    public HwDatePickerDialogBottomBar(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HwDatePickerDialogBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HwDatePickerDialogBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Get widget name.
     *
     * @return widget name
     */
    public String getHonorWidgetName() {
        return HwDatePickerDialogBottomBar.class.getName();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lookups happen only on attach, so before that both button fields are null and the two
        // text-size steps return early.
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting to the resource size first makes every pass start from the same size rather
        // than the minimum kept from the previous pass.
        applyTextSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After measuring, both buttons take the smaller size, for example 14px and 12px become
        // 12px for both.
        equalizeTextSizes();
    }

    private void findViews() {
        mNegativeButton = (HwTextView) findViewById(R.id.hwdatepicker_dialog_negative_btn);
        mPositiveButton = (HwTextView) findViewById(R.id.hwdatepicker_dialog_positive_btn);
        // getDimension yields pixels, which matches the COMPLEX_UNIT_PX unit used when the size is
        // applied.
        mTextSize = getResources().getDimension(R.dimen.hwdatepicker_alert_dialog_button_text_size);
    }

    private void applyTextSize() {
        if (mNegativeButton == null || mPositiveButton == null) {
            return;
        }
        mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    private void equalizeTextSizes() {
        if (mNegativeButton == null || mPositiveButton == null) {
            return;
        }
        float textSize = mNegativeButton.getTextSize() < mPositiveButton.getTextSize()
                ? mNegativeButton.getTextSize()
                : mPositiveButton.getTextSize();
        mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
