/*
 * Lays out a header row made of a title, optional left icon, two alternative description texts, an
 * export button that can appear in one of two containers, and a close icon, and it sizes the title
 * to fit the space that is left. initView inflates the layout and wires clicks. Attaching
 * registers a layout-change listener, and each change in this view's bounds re-runs
 * updateTitleAndExportLLocation; setButtonVisible also posts that pass. The pass decides whether
 * the layout is over limit, switches the export containers, and then either widens the title to
 * its maximum or clamps the title between computed minimum and maximum widths. isNeedShowExport
 * and the scratch mTextPaint are the state that successive passes share.
 */
package com.hihonor.pelrivex.aigc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.qualanex.VoiceLogger;

import java.lang.ref.WeakReference;

import interpolator.SmoothInterpolator;

import app.voice.util.CommonUtils2;

/**
 * 标题及导出按钮显示View
 */

public class AutoTitleLayoutView extends FrameLayout implements View.OnClickListener {
    /**
     * Duration in milliseconds of every margin animation started by this view.
     */
    public static final long DURATION_300 = 300L;
    private static final String TAG = "AutoTitleLayoutView";
    /**
     * Divisor for the share of the view width the export button may take; for example, a width of
     * 1080 gives a limit of 360 px.
     */
    private static final int THIRD = 3;
    /**
     * Ratio of the estimated unwrapped title length to the available width above which the title
     * counts as over limit.
     */
    private static final Float DOUBLE = 2.0f;
    private HwTextView mTitleView;
    private HwButton mExportBtnOne;
    private HwButton mExportBtnTwo;
    private FrameLayout mIconFrame;
    private View mIconIv;
    private FrameLayout mExportFrameOne;
    private FrameLayout mExportFrameTwo;
    private View mExportBtnOneBg;
    private View mExportBtnTwoBg;
    private ConstraintLayout mContentRootView;
    private HwTextView mToolbarDesTv;
    private HwTextView mToolbarDesTvTwo;
    private HwImageView mTitleLeftIcon;
    private Context mContext;
    private OnAutoLayoutClickListener mOnAutoLayoutListener;
    private AutoTitleLayoutListener mLayoutListener;
    /**
     * Scratch paint shared by the measuring methods. Each one sets the text size and stroke width
     * before it measures, so values left by an earlier caller never matter.
     */
    private TextPaint mTextPaint = new TextPaint();
    /**
     * Last value passed to setButtonVisible. Later layout passes read it, so they keep both export
     * containers hidden while it is false.
     */
    private boolean isNeedShowExport = false;

    /**
     * Every constructor calls initView, so the child view fields are filled before any public
     * setter can run.
     */
    public AutoTitleLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public AutoTitleLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoTitleLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 修改Title左右边距
     *
     * @param margin 边距
     */
    private void changeTitleLRMargin(int margin) {
        // Applies one value to both the start and end margins. Reassigning the params requests a
        // new layout. A missing root or missing params makes this a no-op.
        if (mContentRootView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentRootView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        mContentRootView.setLayoutParams(params);
    }

    /**
     * Without animation, the margin is set at once. With animation, it tweens from the current
     * start margin to the target over 300 ms.
     */
    public void changeTitleLRMargin(int margin, boolean hasAnimation) {
        if (mContentRootView == null) {
            return;
        }
        if (!hasAnimation) {
            changeTitleLRMargin(margin);
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentRootView.getLayoutParams();
        if (params == null) {
            return;
        }

        // Only the start margin is compared, so when it already equals the target the method
        // returns without touching the end margin.
        int marginStart = params.getMarginStart();
        if (marginStart == margin) {
            return;
        }

        // For example, going from 0 to 48 makes the animator emit ints from 0 up to 48, and each
        // one is applied to both sides through the one-argument overload.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(marginStart, margin);
        valueAnimator.setDuration(DURATION_300);
        valueAnimator.setInterpolator(new SmoothInterpolator());
        valueAnimator.addUpdateListener(animation -> changeTitleLRMargin((int) animation.getAnimatedValue()));
        valueAnimator.start();
    }

    /**
     * 修改title底部边距
     *
     * @param margin 底部边距
     */
    public void changeTitleBottomMargin(int margin) {
        if (mContentRootView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentRootView.getLayoutParams();
        if (params == null) {
            return;
        }

        // Returns early when the bottom margin is already at the target, so no animator is
        // created.
        int bottomMargin = params.bottomMargin;
        if (bottomMargin == margin) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(bottomMargin, margin);
        valueAnimator.setDuration(DURATION_300);
        valueAnimator.setInterpolator(new SmoothInterpolator());
        // The lambda captures this one params object, changes it on every frame, and sets it again
        // so each frame requests layout.
        valueAnimator.addUpdateListener(animation -> {
            params.bottomMargin = (int) animation.getAnimatedValue();
            mContentRootView.setLayoutParams(params);
        });
        valueAnimator.start();
    }

    /**
     * 修改title顶部边距
     *
     * @param margin 顶部边距
     */
    public void changeTitleTopMargin(int margin) {
        if (mContentRootView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentRootView.getLayoutParams();
        if (params == null) {
            return;
        }

        // Works the same way as the bottom-margin animation, but drives topMargin.
        int topMargin = params.topMargin;
        if (topMargin == margin) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(topMargin, margin);
        valueAnimator.setDuration(DURATION_300);
        valueAnimator.setInterpolator(new SmoothInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            params.topMargin = (int) animation.getAnimatedValue();
            mContentRootView.setLayoutParams(params);
        });
        valueAnimator.start();
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as the parent attaches the layout's children here, so rootView
        // is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.auto_title_view_layout, this);
        mContentRootView = rootView.findViewById(R.id.content_rootView);
        mTitleView = rootView.findViewById(R.id.bottomsheet_tool_bar_title);
        mExportBtnOne = rootView.findViewById(R.id.export_btn_one);
        mExportBtnTwo = rootView.findViewById(R.id.export_btn_two);
        mIconFrame = rootView.findViewById(R.id.right_bottomsheet_tool_bar_close);
        mIconIv = rootView.findViewById(R.id.icon_iV);
        mExportFrameOne = rootView.findViewById(R.id.export_btn_container_one);
        mExportFrameTwo = rootView.findViewById(R.id.export_btn_container_two);
        mExportBtnOneBg = rootView.findViewById(R.id.export_btn_one_bg);
        mExportBtnTwoBg = rootView.findViewById(R.id.export_btn_two_bg);
        mToolbarDesTv = rootView.findViewById(R.id.bottomsheet_tool_bar_des);
        mToolbarDesTvTwo = rootView.findViewById(R.id.bottomsheet_tool_bar_des_other);
        // Both export buttons and the close frame send clicks to onClick. The null checks let a
        // layout that lacks one of these views still inflate without failing.
        if (mExportBtnTwo != null) {
            mExportBtnTwo.setOnClickListener(this);
        }
        if (mExportBtnOne != null) {
            mExportBtnOne.setOnClickListener(this);
        }

        if (mIconFrame != null) {
            mIconFrame.setOnClickListener(this);
        }

        mTitleLeftIcon = rootView.findViewById(R.id.bottomsheet_tool_bar_left_icon);
    }

    private void addLayoutListener() {
        // A new listener is created on every attach. It holds only a weak reference back to this
        // view.
        mLayoutListener = new AutoTitleLayoutListener(this);
        addOnLayoutChangeListener(mLayoutListener);
    }

    private void removeLayoutListener() {
        // Detaching removes the listener and clears the field, so an attach that follows registers
        // exactly one listener.
        if (mLayoutListener != null) {
            removeOnLayoutChangeListener(mLayoutListener);
        }
        mLayoutListener = null;
    }

    private boolean isShowToolbarTv() {
        // Decides which of the two description views may be shown.
        return CommonUtils2.isChineseLanguage(mContext);
    }

    public void setToolbarDesTvText(String desTxt) {
        // Both description views get the same text; showToolBarDesTv decides which one is visible.
        if (mToolbarDesTv != null && mToolbarDesTvTwo != null) {
            mToolbarDesTv.setText(desTxt);
            mToolbarDesTvTwo.setText(desTxt);
        }
    }

    public void showToolBarDesTv(boolean show) {
        if (mToolbarDesTv != null && mToolbarDesTvTwo != null) {
            // At most one description is visible at a time: the first when isChineseLanguage is
            // true, the second otherwise. Either one stays GONE while its text is empty. For
            // example, show=true in Chinese makes the first visible and the second GONE.
            boolean showToolbarTv = isShowToolbarTv();
            if (TextUtils.isEmpty(mToolbarDesTv.getText())) {
                mToolbarDesTv.setVisibility(View.GONE);
            } else {
                mToolbarDesTv.setVisibility((show && showToolbarTv) ? View.VISIBLE : View.GONE);
            }
            if (TextUtils.isEmpty(mToolbarDesTvTwo.getText())) {
                mToolbarDesTvTwo.setVisibility(View.GONE);
            } else {
                mToolbarDesTvTwo.setVisibility((show && !showToolbarTv) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setButtonEnable(boolean isAbleClick) {
        if (mExportBtnOne == null) {
            return;
        }
        mExportBtnOne.setEnabled(isAbleClick);
        // A fresh drawable is built from the background resource on each call, so the alpha set
        // below affects only this new instance.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ai_sumy_shape_add_into_note_bg);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        // When enabled, the button is fully opaque and the background alpha is 255. When disabled,
        // the button alpha is 0.38 and the background alpha is 96 out of 255, which is about 38%.
        if (isAbleClick) {
            mExportBtnOne.setAlpha(1.0f);
            if (mExportBtnOneBg != null) {
                bitmapDrawable.setAlpha(255);
                mExportBtnOneBg.setBackground(bitmapDrawable);
            }
        } else {
            mExportBtnOne.setAlpha(0.38f);
            if (mExportBtnOneBg != null) {
                bitmapDrawable.setAlpha(96);
                mExportBtnOneBg.setBackground(bitmapDrawable);
            }
        }
    }

    /**
     * 设置右边按钮文案
     *
     * @param exportText 展示文本
     */
    public void setButtonText(CharSequence exportText) {
        // The same text goes to both buttons, so switching between the two containers keeps the
        // label.
        if (mExportBtnOne != null) {
            mExportBtnOne.setText(exportText);
        }
        if (mExportBtnTwo != null) {
            mExportBtnTwo.setText(exportText);
        }
    }

    /**
     * 设置右边按钮文案
     *
     * @param resId 按钮文案
     */
    public void setButtonTextId(int resId) {
        // Resolves the string through the stored context and then delegates to setButtonText.
        if (mContext == null) {
            return;
        }
        setButtonText(mContext.getString(resId));
    }

    /**
     * 设置右边的按钮是否展示
     *
     * @param isNeedShowExport 是否显示
     */
    public void setButtonVisible(boolean isNeedShowExport) {
        // INVISIBLE keeps the first container's space in the layout. The second container is
        // always hidden here, and the posted pass decides whether it is shown.
        if (mExportFrameOne != null) {
            mExportFrameOne.setVisibility(isNeedShowExport ? View.VISIBLE : View.INVISIBLE);
        }
        if (mExportFrameTwo != null) {
            mExportFrameTwo.setVisibility(View.GONE);
        }
        this.isNeedShowExport = isNeedShowExport;
        VoiceLogger.logInfo(TAG, "setButtonVisible visible = " + isNeedShowExport);
        // Posting defers the pass until after the pending layout, so the widths it reads come from
        // measured views.
        post(this::updateTitleAndExportLLocation);
    }

    /**
     * 左侧图标是否显示
     *
     * @param viewState 状态
     */
    public void setLeftIconVisibility(int viewState) {
        // Accepts any View visibility constant and passes it straight through. getLeftIconWidth
        // then counts the icon only while it is VISIBLE.
        if (mTitleLeftIcon == null) {
            return;
        }
        mTitleLeftIcon.setVisibility(viewState);
    }

    private int getExportStartMargin() {
        // Returns the title's start plus end margins. The 8dp value is used only when the title
        // view is absent.
        if (mTitleView != null) {
            ConstraintLayout.LayoutParams exportParams = (ConstraintLayout.LayoutParams) ((View) mTitleView).getLayoutParams();
            return exportParams.getMarginStart() + exportParams.getMarginEnd();
        }
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
    }

    private float getExportWidth() {
        if (mExportBtnOne == null) {
            return 0;
        }
        // Natural button width: the current text measured with the button's own paint, plus its
        // start and end padding.
        return mExportBtnOne.getPaint().measureText(mExportBtnOne.getText().toString()) + mExportBtnOne.getPaddingStart() + mExportBtnOne.getPaddingEnd();
    }

    private float getExportMinWidth() {
        if (mExportBtnOne == null) {
            return 0;
        }
        // The same measurement at the caption1 text size gives the narrowest width expected for
        // the button. The stroke width is copied from the button's paint.
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_caption1));
        mTextPaint.setStrokeWidth(mExportBtnOne.getPaint().getStrokeWidth());
        return mTextPaint.measureText(mExportBtnOne.getText().toString()) + mExportBtnOne.getPaddingStart() + mExportBtnOne.getPaddingEnd();
    }

    private float getExportMaxWidth() {
        if (mExportBtnOne == null) {
            return 0;
        }
        // The same measurement at the body2 text size gives the widest width expected for the
        // button.
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_body2));
        mTextPaint.setStrokeWidth(mExportBtnOne.getPaint().getStrokeWidth());
        return mTextPaint.measureText(mExportBtnOne.getText().toString()) + mExportBtnOne.getPaddingStart() + mExportBtnOne.getPaddingEnd();
    }

    private float getIconWidth() {
        // Uses the icon's laid-out width, which is 0 before layout. The 28dp fallback applies only
        // when the icon view is absent.
        if (mIconIv != null) {
            return mIconIv.getWidth();
        }
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
    }

    private int getLeftIconWidth() {
        // A visible left icon counts its width plus an 8dp gap. An INVISIBLE or GONE icon counts
        // as zero.
        if (mTitleLeftIcon == null || mTitleLeftIcon.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return mTitleLeftIcon.getWidth() + CommonUtils2.dpToPx(getContext(), 8.0);
    }

    private float getMarginSize() {
        // Total horizontal margins: the root's sides, the first export container's sides, and the
        // title's sides.
        return getMinMarginSize() + getExportStartMargin();
    }

    private float getMinMarginSize() {
        int marginSize = 0;
        // Sums the root's side margins and the first export container's side margins. Either view
        // being absent contributes zero.
        if (mContentRootView != null) {
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) mContentRootView.getLayoutParams();
            marginSize += rootParams.getMarginStart() + rootParams.getMarginEnd();
        }
        if (mExportFrameOne != null) {
            ConstraintLayout.LayoutParams oneParams = (ConstraintLayout.LayoutParams) mExportFrameOne.getLayoutParams();
            marginSize += oneParams.getMarginEnd() + oneParams.getMarginStart();
        }
        return marginSize;
    }

    private float getTitleMaxWidth() {
        // Width the title may take when no room is kept for the export button. It is used when the
        // button is hidden or has moved to the second container. The left icon is not subtracted
        // here.
        return getWidth() - getIconWidth() - getMinMarginSize() - getToolbarTvWidth();
    }

    private float getTitleMinWidth() {
        // Smallest width the title may be given, after reserving the export button at body2 size.
        // For example, width 1080, export 200, icon 84, margins 96, and no left icon or
        // description give 700.
        return getWidth() - getExportMaxWidth() - getIconWidth() - getMarginSize() - getLeftIconWidth() - getToolbarTvWidth();
    }

    private float getToolbarTvWidth() {
        if (mToolbarDesTv == null) {
            return 0;
        }
        // An invisible description takes no room in any title width calculation.
        if (mToolbarDesTv.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return ((View) mToolbarDesTv).getWidth();
    }

    private boolean isExportBtnOverLimit() {
        // The button is over limit when the larger of its caption1 width and 80dp exceeds a third
        // of the view width. For example, at width 600 the limit is 200, so an 80dp minimum of 240
        // px makes this true.
        float minWidth = getExportMinWidth();
        int minDimension = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        int limitWidth = getWidth() / THIRD;
        return Math.max(minWidth, minDimension) > limitWidth;
    }

    private boolean isTitleOverLimit() {
        // A missing view or an empty title or button text never counts as over limit.
        if (mTitleView == null || mExportBtnOne == null) {
            return false;
        }

        if (TextUtils.isEmpty(mTitleView.getText()) || TextUtils.isEmpty(mExportBtnOne.getText())) {
            return false;
        }

        // The title is measured at the body2 size, with the stroke width copied from the title
        // paint.
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_body2));
        mTextPaint.setStrokeWidth(mTitleView.getPaint().getStrokeWidth());
        float exportWidth = getExportWidth();
        float maxExportWidth = getWidth() * 1.0f / THIRD;
        // The export reservation is capped at a third of the width, matching the limit used by
        // isExportBtnOverLimit.
        if (exportWidth > maxExportWidth) {
            exportWidth = maxExportWidth;
        }
        // Room for the title: the width minus the capped button width, all margins, and the close
        // icon.
        int limitWidth = (int) (getWidth() - exportWidth - getMarginSize() - getIconWidth());
        int newWidth = measureWidth(mTitleView.getText().toString(), mTextPaint, limitWidth);
        VoiceLogger.logInfo(TAG, "maxLineWidth = " + newWidth + " remainWidth = " + limitWidth);
        // With limitWidth 400, a title wrapping to 3 lines with a widest line of 390 gives 1170, a
        // ratio of 2.93, which is over limit. Two lines with a widest line of 380 give 760 and
        // 1.9, which is not over limit.
        if (newWidth * 1.0f / limitWidth > DOUBLE) {
            return true;
        }
        return false;
    }

    private int measureWidth(CharSequence text, TextPaint textPaint, int textContentWidth) {
        int maxLineWidth = 0;
        // A wrap width of zero or less, as happens before layout, measures the text on one
        // unwrapped line. A null paint returns 0.
        if (textContentWidth <= 0) {
            return textPaint != null ? (int) textPaint.measureText(text, 0, text.length()) : maxLineWidth;
        }
        // Wraps the text at textContentWidth, and then finds the widest resulting line.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textContentWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        int lineCount = staticLayout.getLineCount();
        VoiceLogger.logInfo(TAG, "count = " + lineCount);
        for (int lineCountIndex = 0; lineCountIndex < lineCount; lineCountIndex++) {
            maxLineWidth = (int) Math.max(maxLineWidth, staticLayout.getLineWidth(lineCountIndex));
        }
        // Widest line times line count estimates how long the text would be on a single line. For
        // example, 3 lines at most 390 wide give 1170.
        return maxLineWidth * lineCount;
    }

    /**
     * Uses the same wrapping as measureWidth but returns only the widest line, which is the
     * visible width of the wrapped text.
     */
    private int measureSingleMaxWidth(CharSequence text, TextPaint textPaint, int textContentWidth) {
        int maxLineWidth = 0;
        if (textContentWidth <= 0) {
            return textPaint != null ? (int) textPaint.measureText(text, 0, text.length()) : maxLineWidth;
        }
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textContentWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        int lineCount = staticLayout.getLineCount();
        for (int lineCountIndex = 0; lineCountIndex < lineCount; lineCountIndex++) {
            maxLineWidth = (int) Math.max(maxLineWidth, staticLayout.getLineWidth(lineCountIndex));
        }
        return maxLineWidth;
    }

    private void updateToolbarDesParams() {
        if (mToolbarDesTv == null || mTitleView == null) {
            return;
        }
        CharSequence title = mTitleView.getText();
        Paint titlePaint = mTitleView.getPaint();
        float xOffsetOfTitle = 0;
        if (!TextUtils.isEmpty(title) && titlePaint != null) {
            // The wrap width comes from the title's layout params. WRAP_CONTENT and MATCH_PARENT
            // are negative, so in those cases the title is measured unwrapped.
            xOffsetOfTitle = measureSingleMaxWidth(title, mTitleView.getPaint(), ((View) mTitleView).getLayoutParams().width);
        }
        int margin12dp = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        ViewGroup.MarginLayoutParams desTvParams = (ViewGroup.MarginLayoutParams) mToolbarDesTv.getLayoutParams();
        // Places the description 12dp after the end of the title text. This uses the title's
        // current left and the widest line of the title wrapped to its set width.
        desTvParams.setMarginStart((int) (mTitleView.getLeft() + xOffsetOfTitle + margin12dp));
        mToolbarDesTv.setLayoutParams(desTvParams);
    }

    /**
     * Applies the chosen width to the title's layout params.
     */
    private void setTitleWidth(float titleWidth) {
        if (mTitleView == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((View) mTitleView).getLayoutParams();
        params.width = (int) titleWidth;
        // While the first export container is not VISIBLE, the given width is replaced by the
        // maximum width so the title fills the free space.
        if (mExportFrameOne != null && mExportFrameOne.getVisibility() != View.VISIBLE) {
            params.width = (int) getTitleMaxWidth();
        }
        ((View) mTitleView).setLayoutParams(params);
    }

    /**
     * 根据标题是否超限切换两个导出按钮的显示
     */
    private void updateExportShowState(boolean isTitleOverLimit) {
        // Over limit moves the button from the first container, which becomes INVISIBLE and keeps
        // its space, to the second. Both stay hidden while isNeedShowExport is false.
        if (mExportFrameOne != null) {
            mExportFrameOne.setVisibility(!isTitleOverLimit && isNeedShowExport ? View.VISIBLE : View.INVISIBLE);
        }
        if (mExportFrameTwo != null) {
            mExportFrameTwo.setVisibility(isTitleOverLimit && isNeedShowExport ? View.VISIBLE : View.GONE);
        }
    }

    private void showExportMuchLine() {
        // Sets the second export button's text size to headline7, in pixels.
        if (mExportBtnTwo != null) {
            // The dimension is already in pixels, so it is passed with the pixel unit.
            mExportBtnTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_headline7));
        }
        if (mExportBtnTwoBg != null && mExportBtnTwo != null) {
            // The second background takes the button's current width, which is 0 if the button has
            // not been laid out yet.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mExportBtnTwoBg.getLayoutParams();
            params.width = mExportBtnTwo.getWidth();
        }
    }

    private void showTitleMuchLines() {
        if (mTitleView != null) {
            // Sets the title to the headline7 text size, in pixels.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_headline7));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((View) mTitleView).getLayoutParams();
            // With the button off this row, the title gets the full maximum width, and the
            // description is then placed after it.
            params.width = (int) getTitleMaxWidth();
            ((View) mTitleView).setLayoutParams(params);
            updateToolbarDesParams();
        }
    }

    private void showLayoutMuchLines() {
        // The title is updated first and the second export button after it.
        showTitleMuchLines();
        showExportMuchLine();
    }

    private void showExportOneBg() {
        if (mExportBtnOneBg == null || mExportBtnOne == null) {
            return;
        }
        // Posting waits until the button has its final width. If the width is still 0, the
        // background is left unchanged.
        mExportBtnOne.post(() -> {
            if (mExportBtnOne.getWidth() <= 0) {
                return;
            }
            FrameLayout.LayoutParams exportBgParams = (FrameLayout.LayoutParams) mExportBtnOneBg.getLayoutParams();
            // Sizes and positions the background to match the button exactly, so the rounded
            // outline below covers the same area.
            exportBgParams.width = mExportBtnOne.getWidth();
            mExportBtnOneBg.setLeft(mExportBtnOne.getLeft());
            mExportBtnOneBg.setRight(mExportBtnOne.getRight());
            mExportBtnOneBg.setLayoutParams(exportBgParams);

            // Clipping to the outline rounds the background's corners with the large corner
            // radius.
            mExportBtnOneBg.setClipToOutline(true);
            int dimensionPixelSize = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.magic_corner_radius_large);
            mExportBtnOneBg.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dimensionPixelSize);
                }
            });
        });
    }

    /**
     * 更新标题与按钮的大小、位置
     */
    private void updateTitleAndExportLLocation() {
        // The button check runs first and short-circuits, so the title is not measured when the
        // button alone is already over limit.
        boolean isTitleOverLimit = isExportBtnOverLimit() || isTitleOverLimit();
        VoiceLogger.logInfo(TAG, "updateTitleAndExportLLocation isTitleOverLimit = " + isTitleOverLimit);
        // The containers are switched before either branch, so visibility is correct on both
        // paths.
        updateExportShowState(isTitleOverLimit);
        if (isTitleOverLimit) {
            showLayoutMuchLines();
            return;
        }

        // Normal path: the title's natural width is clamped between a minimum that reserves the
        // button at body2 size and a maximum that reserves it at caption1 size.
        float titleMinWidth = getTitleMinWidth();
        float exportMinWidthWithMargin = getExportMinWidth() + getMarginSize();
        // For example, width 1080, caption export 150, margins 96, and icon 84 give a maximum of
        // 750. A minimum of 700 then turns a natural width of 500 into 700 and 900 into 750.
        float titleMaxWidth = getWidth() - exportMinWidthWithMargin - getIconWidth() - getLeftIconWidth() - getToolbarTvWidth();
        if (mTitleView != null) {
            // Measures with the title's own paint, so the result matches the title's font.
            float titleWidth = measureSingleMaxWidth(mTitleView.getText().toString(), mTitleView.getPaint(), ((View) mTitleView).getWidth());
            VoiceLogger.logInfo(TAG, "updateTitleAndExportLLocation minWidth = " + titleMinWidth + " width = " + titleWidth + "  maxWidth = " + titleMaxWidth);
            // Below the minimum, the title is widened to the minimum, which also holds the
            // description's position steady.
            if (titleWidth < titleMinWidth) {
                titleWidth = titleMinWidth;
            } else if (titleWidth > titleMaxWidth) {
                titleWidth = titleMaxWidth;
            }
            setTitleWidth(titleWidth);
        }
        // Runs after setTitleWidth, so the description margin uses the title's newly set params
        // width.
        updateToolbarDesParams();

        // The background is refreshed last, after the title width may have shifted the button.
        showExportOneBg();
    }

    /**
     * 设置右侧关闭图标是否显示
     *
     * @param isShow 是否显示
     */
    public void setIconVisible(boolean isShow) {
        if (mIconFrame == null) {
            return;
        }
        // GONE removes the close frame's space. getIconWidth measures mIconIv, not this frame.
        mIconFrame.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置标题内容字符串
     *
     * @param title title字段
     */
    public void setTitleText(CharSequence title) {
        // Only sets the text and does not call the layout pass itself.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置标题内容
     *
     * @param titleId title字段
     */
    public void setTitleTextId(int titleId) {
        // Resolves the string through the stored context and then delegates to setTitleText.
        if (mContext == null) {
            return;
        }
        setTitleText(mContext.getString(titleId));
    }

    /**
     * 设置事件回调
     *
     * @param listener 点击事件的回调接口
     */
    public void setAutoLayoutClickListener(OnAutoLayoutClickListener listener) {
        // Holds a single listener. A new call replaces the old one, and null turns the callbacks
        // off.
        mOnAutoLayoutListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the layout listener that runs the sizing pass on each change in this view's
        // bounds.
        addLayoutListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the listener so a detached view no longer runs the pass.
        removeLayoutListener();
    }

    @Override
    public void onClick(View v) {
        // Either export button calls onExport, and the close frame calls onClose. Other ids, or a
        // missing listener, do nothing.
        int id = v.getId();
        if (id == R.id.export_btn_two || id == R.id.export_btn_one) {
            if (mOnAutoLayoutListener != null) {
                mOnAutoLayoutListener.onExport();
            }
        } else if (id == R.id.right_bottomsheet_tool_bar_close) {
            if (mOnAutoLayoutListener != null) {
                mOnAutoLayoutListener.onClose();
            }
        }
    }

    /**
     * 导出及关闭按钮点击监听
     */
    public interface OnAutoLayoutClickListener {
        /**
         * 导出按钮点击的监听
         */
        void onExport();

        /**
         * 关闭监听
         */
        void onClose();
    }

    /**
     * 控件大小改变时监听
     */
    public static class AutoTitleLayoutListener implements OnLayoutChangeListener {
        /**
         * 弱引用对象
         */
        private final WeakReference<AutoTitleLayoutView> weakReference;

        /**
         * 构造方法
         *
         * @param titleView titleView
         */
        public AutoTitleLayoutListener(AutoTitleLayoutView titleView) {
            // The weak reference lets the view be collected while this listener object still
            // exists.
            weakReference = new WeakReference<>(titleView);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs the pass only when this view's bounds actually change, so relayouts with
            // identical bounds are ignored.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                AutoTitleLayoutView titleView = weakReference.get();
                if (titleView != null) {
                    // Skipped once the view has been collected.
                    titleView.updateTitleAndExportLLocation();
                }
            }
        }
    }
}
