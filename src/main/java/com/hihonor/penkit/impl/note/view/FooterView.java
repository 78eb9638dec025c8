/*
 * Footer that combines a CircleProgress, an ArrowProgress and a text label inflated from a layout.
 * setMaxPro and setProgress pass the same values to both progress views, so the arrow fills during
 * the first half of the range and the circle takes over for the second. The footer registers
 * itself as the circle's listener, so the label switches between its two strings depending on
 * whether the last value exceeded the maximum. setScale resizes the children inversely to the note
 * scale, and showFooter hides the footer by collapsing its size.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * 创建新页面处理类
 *
 */
public class FooterView extends LinearLayout implements CircleProgressListener {
    CircleProgress mProgress;
    ArrowProgress mRectTop;
    HwTextView mText;
    float mScale;

    private static final int PROGRESS_SIZE = 48;
    private static final int MARGIN_SMALL_SIZE = 12;
    private static final int MARGIN_BIG_SIZE = 24;
    private static final int RECT_TOP_SIZE = 24;
    private static final int TEXT_SIZE = 14;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footer_progress, this, true);
        mProgress = findViewById(R.id.footer_progress);
        mRectTop = findViewById(R.id.rect_top);
        mText = findViewById(R.id.footer_text);
        // Registering here meets CircleProgress.setCurrentPro's need for a listener, since it
        // calls the listener without a null check.
        mProgress.setCircleProgressListener(this);
    }

    @Override
    public void currentProgress() {
        // Called for any non-negative value up to and including the maximum.
        mText.setText(R.string.create_new_page_to_up);
    }

    /**
     * 是否已到footer的最大值
     */
    public boolean isFull() {
        if (mProgress != null) {
            return mProgress.isFull();
        }
        return false;
    }

    @Override
    public void maxProgress() {
        // Called only when a value above the maximum was passed.
        mText.setText(R.string.create_new_page);
    }

    /**
     * 设置创建新页面的进度条的最大值
     *
     * @param maxPro 进度条最大值
     */
    public void setMaxPro(int maxPro) {
        // Both views get the same maximum, so the arrow's first half and the circle's second half
        // split one range.
        if (mProgress != null && mRectTop != null) {
            mProgress.setMaxPro(maxPro);
            mRectTop.setMaxPro(maxPro);
        }
    }

    /**
     * 设置创建新页面的进度值
     *
     * @param pro 进度值
     */
    public void setProgress(int pro) {
        // The int value is widened to float, and each view clamps it on its own.
        if (mProgress != null && mRectTop != null) {
            mProgress.setCurrentPro(pro);
            mRectTop.setCurrentPro(pro);
        }
    }

    /**
     * set scale of the note, if note bigger, this footer smaller.
     *
     * @param scale scale of the note
     */
    public void setScale(float scale) {
        mScale = scale;
        // Sizes are divided by the scale so the footer shrinks as the note grows; e.g. at scale 2
        // the 48 dp ring gets the pixel size of 24 dp.
        int marginSmall = (int) (Utils.dipToPx(getContext(), MARGIN_SMALL_SIZE) / scale);
        int marginBig = (int) (Utils.dipToPx(getContext(), MARGIN_BIG_SIZE) / scale);

        // The casts assume the children's layout params are LinearLayout.LayoutParams.
        LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) mProgress.getLayoutParams();
        progressLayoutParams.width = progressLayoutParams.height =
            (int) (Utils.dipToPx(getContext(), PROGRESS_SIZE) / scale);
        progressLayoutParams.setMargins(0, marginSmall, 0, marginSmall);
        mProgress.setLayoutParams(progressLayoutParams);
        // The circle also needs the scale so it can thin its ring stroke to match its smaller
        // size.
        mProgress.setScale(scale);

        LinearLayout.LayoutParams rectTopLayoutParams = (LinearLayout.LayoutParams) mRectTop.getLayoutParams();
        rectTopLayoutParams.width = rectTopLayoutParams.height =
            (int) (Utils.dipToPx(getContext(), RECT_TOP_SIZE) / scale);
        rectTopLayoutParams.setMargins(0, marginBig, 0, 0);
        mRectTop.setLayoutParams(rectTopLayoutParams);

        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mText.getLayoutParams();
        textLayoutParams.setMargins(0, 0, 0, marginBig);
        // Text size uses the same inverse scaling, so 14 at scale 2 becomes 7.
        mText.setTextSize(TEXT_SIZE / scale);
        mText.setLayoutParams(textLayoutParams);
    }

    /**
     * show Footer View
     *
     * @param show show
     */
    public void showFooter(boolean show) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A footer with no layout params yet gets fresh ones, which setLayoutParams below then
        // applies.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (!show) {
            // Hiding collapses the width and height to 0 instead of changing visibility; showing
            // restores full width and content height.
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        setLayoutParams(layoutParams);
    }
}
