/*
 * Shows a footer made of a circular progress indicator, an arrow progress view and a hint text,
 * all inflated from one layout into this LinearLayout. setMaxPro and setProgress pass the same
 * values to both progress views so they stay in step. The circle calls back through
 * CircleProgressListener to swap the hint between two create-page strings. setScale divides
 * dp-based sizes, margins and the text size by a scale factor so the children keep their size
 * inside a scaled parent. showFooter collapses or restores the view's own layout size.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * Horizontal footer with a progress circle, an arrow and a hint text for creating a new page.
 */
public class HorizontalFooterView extends LinearLayout implements CircleProgressListener {
    /**
     * Circle width and height in dp; setScale converts this value and divides it by the scale.
     */
    private static final int PROGRESS_SIZE = 48;

    private static final int TEXT_SIZE = 14;

    private static final int RECT_TOP_SIZE = 24;

    private static final int MARGIN_BIG_SIZE = 12;

    /**
     * End margin of the footer container in dp, applied in setScale.
     */
    private static final int MARGIN_SMALL_SIZE = 12;

    CircleProgress mHorizontalProgress;

    HwTextView mHorizontalText;

    RelativeLayout mHorizontalLayout;

    ArrowProgress mHorizontalRectTop;

    LinearLayout mFooterContainer;

    LinearLayout mRectTopContainer;

    /**
     * Last scale given to setScale; it must be nonzero, since every size there is divided by it.
     */
    float mScale;

    public HorizontalFooterView(Context context) {
        this(context, null);
    }

    public HorizontalFooterView(Context context, AttributeSet attrs) {
        // The two-argument constructor passes attrs on, so XML attributes reach the superclass.
        this(context, attrs, 0);
    }

    public HorizontalFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the layout's children its own children, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.horizontal_footer_progress, this, true);
        mHorizontalProgress = (CircleProgress) findViewById(R.id.horizontal_footer_progress);
        mHorizontalRectTop = (ArrowProgress) findViewById(R.id.horizontal_rect_top);
        mHorizontalText = (HwTextView) findViewById(R.id.horizontal_footer_text);
        mHorizontalLayout = (RelativeLayout) findViewById(R.id.horizontal_layout);
        mFooterContainer = (LinearLayout) findViewById(R.id.footer_container);
        mRectTopContainer = (LinearLayout) findViewById(R.id.rect_top_container);
        // Without this registration the hint text would not follow the circle's progress
        // callbacks.
        mHorizontalProgress.setCircleProgressListener(this);
    }

    @Override
    public void currentProgress() {
        // Listener callback from the circle; sets the hint to the create-to-left string.
        mHorizontalText.setText(R.string.create_new_page_to_left);
    }

    @Override
    public void maxProgress() {
        mHorizontalText.setText(R.string.create_new_page);
    }

    /**
     * Reports false when the circle view was not found in the layout.
     */
    public boolean isFull() {
        if (mHorizontalProgress != null) {
            return mHorizontalProgress.isFull();
        }
        return false;
    }

    public void setMaxPro(int maxPro) {
        // Both views get the same value or neither does, so the circle and the arrow never hold
        // different ranges.
        if (mHorizontalProgress != null && mHorizontalRectTop != null) {
            mHorizontalProgress.setMaxPro(maxPro);
            mHorizontalRectTop.setMaxPro(maxPro);
        }
    }

    public void setProgress(int progress) {
        if (mHorizontalProgress != null && mHorizontalRectTop != null) {
            mHorizontalProgress.setCurrentPro(progress);
            mHorizontalRectTop.setCurrentPro(progress);
        }
    }

    /**
     * Resizes the child views so that they keep their size when the view is scaled.
     *
     * @param scale scale
     */
    public void setScale(float scale) {
        mScale = scale;
        LinearLayout.LayoutParams progressParam =
                (mHorizontalProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) ? (LinearLayout
                        .LayoutParams) mHorizontalProgress
                        .getLayoutParams() : null;
        if (progressParam == null) {
            return;
        }
        // Dividing by the scale offsets the parent's scaling: if dipToPx returns 144 and the scale
        // is 2, the circle is laid out at 72 px, and scaling by 2 brings it back to 144.
        int progressSize = (int) (Utils.dipToPx(getContext(), PROGRESS_SIZE) / mScale);
        progressParam.width = progressSize;
        progressParam.height = progressSize;
        int margin = (int) (Utils.dipToPx(getContext(), MARGIN_BIG_SIZE) / mScale);
        progressParam.setMargins(0, 0, 0, margin);
        mHorizontalProgress.setLayoutParams(progressParam);
        // The raw scale is also passed on to the circle itself.
        mHorizontalProgress.setScale(scale);

        LinearLayout.LayoutParams rectTopParam =
                (mHorizontalRectTop.getLayoutParams() instanceof LinearLayout.LayoutParams) ? (LinearLayout
                        .LayoutParams) mHorizontalRectTop
                        .getLayoutParams() : null;
        // Each early return keeps the changes already applied, so a mismatched parent layout type
        // stops the resize part way.
        if (rectTopParam == null) {
            return;
        }
        RelativeLayout.LayoutParams rintContainerParam =
                (mRectTopContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                        ? (RelativeLayout.LayoutParams) mRectTopContainer.getLayoutParams() : null;
        if (rintContainerParam == null) {
            return;
        }
        int rectTopSize = (int) (Utils.dipToPx(getContext(), RECT_TOP_SIZE) / mScale);
        rectTopParam.width = rectTopSize;
        rectTopParam.height = rectTopSize;

        rintContainerParam.width = rectTopSize;
        // The arrow's container is as tall as the circle, and the arrow's top margin below equals
        // the circle's bottom margin.
        rintContainerParam.height = progressSize;
        rectTopParam.setMargins(0, margin, 0, 0);
        mRectTopContainer.setLayoutParams(rintContainerParam);
        mHorizontalRectTop.setLayoutParams(rectTopParam);

        RelativeLayout.LayoutParams footerParam =
                (mFooterContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) ? (RelativeLayout
                        .LayoutParams) mFooterContainer
                        .getLayoutParams() : null;
        if (footerParam == null) {
            return;
        }
        footerParam.setMargins(0, 0, (int) (Utils.dipToPx(getContext(), MARGIN_SMALL_SIZE) / mScale), 0);
        // The text size gets the same compensation, e.g. 14 / 2 = 7.
        mHorizontalText.setTextSize(TEXT_SIZE / mScale);
        mFooterContainer.setLayoutParams(footerParam);
    }

    /**
     * Shows the footer, or collapses it to zero size when hidden.
     *
     * @param show true to show the footer
     */
    public void showFooter(boolean show) {
        // Layout params are null before the view is added to a parent; the fallback uses the same
        // sizes as the shown state.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
        }
        if (!show) {
            // Hiding shrinks the view to zero size rather than changing its visibility.
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParams);
    }
}
