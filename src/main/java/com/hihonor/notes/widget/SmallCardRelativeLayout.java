/*
 * Fits the secondary title into the vertical space left after the card's fixed parts.
 * onCallRemoteable supplies whether a main title is shown and the secondary title text, and
 * onFinishInflate caches the child views. onMeasure turns the leftover height into a line count
 * capped at two. The text and max lines are set during measuring, but the visibility change is
 * posted so it runs after the current pass.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * SmallCardRelativeLayout
 *
 */
public class SmallCardRelativeLayout extends RemoteableRelativeLayout {
    private static final String TAG = "SmallCardRelativeLayout";
    private HwTextView titleContent;
    private static final int MAX_LINE = 2;
    private String secondTitle;
    private boolean hasTitle;
    private View noteTitle;
    private View iconLayout;
    private ImageView attachment;
    private int availableHeight;

    /**
     * SmallCardRelativeLayout
     *
     */
    public SmallCardRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * SmallCardRelativeLayout
     *
     */
    public SmallCardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SmallCardRelativeLayout
     *
     */
    public SmallCardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * SmallCardRelativeLayout
     *
     */
    public SmallCardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onCallRemoteable(Bundle params) {
        super.onCallRemoteable(params);
        hasTitle = params.getBoolean("isHasTitle");
        secondTitle = params.getString("secondTitle");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        noteTitle = findViewById(R.id.note_title);
        iconLayout = findViewById(R.id.icon_layout);
        attachment = findViewById(R.id.widget_attachment);
        titleContent = findViewById(R.id.small_card_title_content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without the title view there is nothing to fit, so only the normal measurement runs.
        if (titleContent == null) {
            Log.w(TAG, "mTitleContent is null in onMeasure");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured here so the heights read in computeAvailableHeight reflect this
        // pass.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() > 0) {
            computeAvailableHeight();
            //单行高度
            Paint.FontMetrics fontMetrics = titleContent.getPaint().getFontMetrics();
            // One line spans ascent to descent plus the extra line spacing.
            float maxLineByHeight = fontMetrics.descent - fontMetrics.ascent
                    + titleContent.getLineSpacingExtra();
            // maxLines ends as the number of whole lines that fit, capped at MAX_LINE. Example:
            // with a line height of 40, an availableHeight of 90 keeps 2, 50 stops at i=2 giving
            // 1, and 30 stops at i=1 giving 0.
            int maxLines = MAX_LINE;
            //最大显示行数，
            for (int i = 1; i <= MAX_LINE; i++) {
                if (availableHeight < maxLineByHeight * i) {
                    maxLines = i - 1;
                    break;
                }
            }

            // With zero lines, the text and max lines keep their previous values and only the view
            // is hidden.
            if (maxLines == 0) {//如果是0，不显示二级标题
                post(this::hideTitle);
                return;
            }
            titleContent.setMaxLines(maxLines);
            titleContent.setText(secondTitle);
            post(this::showTitle);
        }
    }

    /**
     * The fixed height is the attachment height when it is visible with a drawable, otherwise the
     * icon row height. A shown main title adds its own height, but if that view is missing the
     * fixed height drops to 0. Example: measured 200, bottom padding 10, attachment 60, title 40
     * and 4dp as 8 leave 200 - 10 - 100 - 8 = 82.
     */
    private void computeAvailableHeight() {
        int fixedHeightWithoutGap = 0;
        if (attachment != null && attachment.getVisibility() == VISIBLE
                && attachment != null && attachment.getDrawable() != null) {
            //首先认为attachment会显示
            fixedHeightWithoutGap = attachment.getMeasuredHeight();
        } else if (iconLayout != null) {
            fixedHeightWithoutGap = iconLayout.getMeasuredHeight();
        }
        if (hasTitle) {
            fixedHeightWithoutGap = noteTitle != null
                    ? fixedHeightWithoutGap + noteTitle.getMeasuredHeight() : 0;
        }
        availableHeight = getMeasuredHeight() - getPaddingBottom() - fixedHeightWithoutGap -
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.dimen_4dp);
    }

    private void hideTitle() {
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        CommonUtils2.setViewVisibility(titleContent, View.INVISIBLE);
    }

    private void showTitle() {
        CommonUtils2.setViewVisibility(titleContent, View.VISIBLE);
    }
}
