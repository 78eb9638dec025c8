package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * HnDialogDynamicScrollView is used for dialog to set dynamic min height and dynamic paddingVertical
 * on short displays.
 */
public class HnDialogDynamicScrollView extends ScrollView {
    /**
     * Not created in a field initializer here, so it is null while super constructors run; the
     * overrides below assume it exists once construction has finished.
     */
    private HnDialogDynamicLayout dynamicLayout;

    /**
     * HnDialogDynamicScrollView.
     *
     * @param context context
     */
    public HnDialogDynamicScrollView(Context context) {
        super(context);
        // Each constructor calls super directly instead of chaining, so every one must call
        // initDynamicLayout itself.
        initDynamicLayout(context, null);
    }

    /**
     * HnDialogDynamicScrollView.
     *
     * @param context context
     * @param attrs attrs
     */
    public HnDialogDynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDynamicLayout(context, attrs);
    }

    /**
     * HnDialogDynamicScrollView.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnDialogDynamicScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDynamicLayout(context, attrs);
    }

    /**
     * HnDialogDynamicScrollView.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnDialogDynamicScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDynamicLayout(context, attrs);
    }

    /**
     * The helper reads minimum height and padding from this view when it is created, so it sees
     * whatever the super constructor applied.
     */
    private void initDynamicLayout(Context context, AttributeSet attrs) {
        dynamicLayout = new HnDialogDynamicLayout(this);
        dynamicLayout.resolveAttributes(context, attrs);
    }

    /**
     * getHonorWidgetName.
     *
     * @return String
     **/
    public String getHonorWidgetName() {
        return HnDialogDynamicScrollView.class.getName();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applied on each measure pass so the scroll view's padding and minimum height follow the
        // current display height.
        dynamicLayout.determineHostSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // Padding and minimum-height changes made during super construction happen before the
        // helper exists and are not forwarded to it.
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
        // Updates the remembered top and bottom padding unless this call was issued by
        // determineHostSize.
        dynamicLayout.updateHostPadding(top, bottom);
    }
}
