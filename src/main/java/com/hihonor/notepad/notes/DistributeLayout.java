/*
 * Sizes a LinearLayout panel to a width derived from the available width and to half the screen
 * height, and keeps an optional description text view in step with that width. onMeasure first
 * lets LinearLayout measure normally and then replaces the result. The width starts from the
 * configured width or the measured width, has the launcher icon size and 10 px taken off, and is
 * passed to NotesUtils.computeResizeWidth. The text view must be registered through
 * setDiscriptionText before a measure pass, or its width is never adjusted.
 */
package com.hihonor.notepad.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class DistributeLayout extends LinearLayout {

    private static final int DEFAULT_WIDTH = 1000;

    private static final int HALF = 2;

    private static final int DEFAULT_MARGIN = 48;

    private static final int OTHER_VIEW_WIDTH = 10;

    /**
     * Static, so every instance shares it; each onMeasure overwrites it with 48 dp converted to
     * pixels for the current context.
     */
    private static int TEXT_PADDING = 0;

    private HwTextView mDiscriptionText;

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
        // The parent measure runs first so getMeasuredWidth below reflects the incoming spec
        // before it is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TEXT_PADDING = CommonUtils2.dpToPx(getContext(), DEFAULT_MARGIN);
        // set layout width if the width is resized
        int configWidth = CommonUtils2.getConfiguredWidth(getContext(), 0);
        // The configured width wins only when it is positive and narrower than the measured one:
        // configured 800 with measured 1080 gives 800, while configured 0 or 1200 gives 1080.
        int currentWidth = (configWidth < getMeasuredWidth() && configWidth > 0) ? configWidth
            : getMeasuredWidth();
        int listWidth = NotesUtils
            .computeResizeWidth(
                currentWidth - NotesUtils.getLauncherIconSize(getContext()) - OTHER_VIEW_WIDTH,
                getContext(), DEFAULT_WIDTH);
        // The height ignores heightMeasureSpec and is always half the screen height.
        setMeasuredDimension(listWidth, CommonUtils2.getScreenHeight(getContext()) / HALF);

        // set discription text width  based on layout width
        if (mDiscriptionText != null
            && mDiscriptionText.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) mDiscriptionText.getLayoutParams();
            // The text is 48 dp narrower than the panel. Changing its layout params asks for a new
            // layout of that view.
            params.width = listWidth - TEXT_PADDING;
            mDiscriptionText.setLayoutParams(params);
        }

    }

    public void setDiscriptionText(HwTextView discriptionText) {
        this.mDiscriptionText = discriptionText;
    }
}
