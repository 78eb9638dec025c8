/*
 * Linear layout that overrides its own measured size. The width is the measured width capped by
 * the device maximum, reduced by the horizontal padding and a further 10 px, then passed through
 * IntentUtils.calculateWidth. The height is always half the screen height. A description TextView
 * registered through setDiscriptionText is resized on every measure to that width minus a 48 dp
 * side margin.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

public class DistributeLayout extends LinearLayout {
    private static int sideMargin;

    private TextView descriptionView;

    public DistributeLayout(Context context) {
        super(context);
    }

    public DistributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistributeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DistributeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super pass measures the children and supplies getMeasuredWidth before the size is
        // overridden below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sideMargin = DeviceUtils.dpToPx(getContext(), 48.0F);
        int maxWidth = DeviceUtils.getMaxWidth(getContext(), 0);
        int measuredWidth;
        // A non-positive maximum means no cap: a measured width of 1200 with maxWidth 900 gives
        // 900, while maxWidth 0 keeps 1200.
        if (maxWidth < getMeasuredWidth() && maxWidth > 0) {
            measuredWidth = maxWidth;
        } else {
            measuredWidth = getMeasuredWidth();
        }
        measuredWidth = measuredWidth - IntentUtils.getHorizontalPadding(getContext()) - 10;
        int width =  IntentUtils.calculateWidth(measuredWidth, getContext(), 1000.0F);
        int height = DeviceUtils.getScreenHeight(getContext()) / 2;
        setMeasuredDimension(width, height);
        if (descriptionView != null && descriptionView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) descriptionView.getLayoutParams();
            // The new width is applied through setLayoutParams, which requests another layout
            // pass.
            layoutParams.width = width - sideMargin;
            descriptionView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Takes effect only from the next measure pass; a TextView whose layout params are not
     * LinearLayout.LayoutParams is left unchanged.
     */
    public void setDiscriptionText(TextView textView){
        descriptionView = textView;
    }
}
