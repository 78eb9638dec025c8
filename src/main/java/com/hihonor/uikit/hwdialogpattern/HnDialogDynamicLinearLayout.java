package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * HnDialogDynamicLinearLayout is used for dialog to set dynamic min height and
 * paddingVertical on short displays.
 */
public class HnDialogDynamicLinearLayout extends LinearLayout {
    /**
     * Constructed before the super constructor finishes, so the initial minimum height and padding
     * are read from the view at that point.
     */
    private HnDialogDynamicLayout dynamicLayout = new HnDialogDynamicLayout(this);

    /**
     * HnDialogDynamicLinearLayout.
     *
     * @param context context
     */
    public HnDialogDynamicLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * HnDialogDynamicLinearLayout.
     *
     * @param context context
     * @param attrs attrs
     */
    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HnDialogDynamicLinearLayout.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * HnDialogDynamicLinearLayout.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are resolved after super so the view's own styling is already applied; until
        // then both small values are zero, not unset.
        dynamicLayout.resolveAttributes(context, attrs);
    }

    /**
     * getHonorWidgetName.
     *
     * @return String
     **/
    public String getHonorWidgetName() {
        return HnDialogDynamicLinearLayout.class.getName();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applied before super.onMeasure so LinearLayout measures children with the adjusted
        // padding and minimum height.
        dynamicLayout.determineHostSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // Records the caller's value as the normal-display height unless this call came from
        // determineHostSize.
        dynamicLayout.updateHostMinimumHeight(minHeight);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        dynamicLayout.updateHostPadding(top, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        // Keeps the remembered vertical padding in step with relative padding changes; start and
        // end are not stored.
        dynamicLayout.updateHostPadding(top, bottom);
    }
}
