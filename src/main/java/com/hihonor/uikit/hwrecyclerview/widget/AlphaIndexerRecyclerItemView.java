/*
 * Row layout for the alpha-indexed list that excludes its visible section header from the
 * selection highlight. After inflation it looks up the section text view and the inner container.
 * adjustListItemSelectionBounds then moves the top of the selection rectangle below the header.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * AlphaIndexerRecyclerItemView
 */
public class AlphaIndexerRecyclerItemView extends LinearLayout implements HwRecyclerView.SelectionBoundsAdjuster {
    /**
     * Both views are null until onFinishInflate runs.
     */
    private LinearLayout innerViewContainer;
    private View sectionTextView;

    public AlphaIndexerRecyclerItemView(Context context) {
        this(context, null);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Nothing
    }

    /**
     * Returns the fully qualified class name.
     */
    public String getHonorWidgetName() {
        return AlphaIndexerRecyclerItemView.class.getName();
    }

    /**
     * 获取绑定布局容器
     *
     * @return LinearLayout
     */
    public LinearLayout getInnerViewContainer() {
        return innerViewContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sectionTextView = findViewById(R.id.section_text);
        innerViewContainer = (LinearLayout) findViewById(R.id.inner_view_container);
    }

    @Override
    public void adjustListItemSelectionBounds(Rect bounds) {
        if (bounds != null && sectionTextView != null && sectionTextView.getVisibility() == View.VISIBLE) {
            bounds.top += sectionTextView.getHeight();
        }
    }
}
