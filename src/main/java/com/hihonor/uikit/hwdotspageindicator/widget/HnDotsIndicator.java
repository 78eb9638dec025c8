/*
 * Shows one dot per page in a row or column, or a "current/total" text label, and moves a selected
 * dot as pages scroll. On SDKs older than TIRAMISU it hosts an HwDotsIndicator child and passes
 * setters to it; otherwise it adds tagged dots to a HnFusionViewV2 child. onMeasure sizes the view
 * and computes dot positions, then onLayout posts updateRunnable, which rebuilds the child and its
 * dots. Setters go through updateIndicator, which drops any posted rebuild and requests layout so
 * that cycle runs again. Scroll and selection callbacks only move the dots already created,
 * addressed by tag.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwFastOutSlowInInterpolator;
import com.hihonor.uikit.hwdotspageindicator.R;

import java.util.Locale;

/**
 * dotsIndicator
 */
public class HnDotsIndicator extends FrameLayout {
    /**
     * dotType values: DOUBLE_DOT highlights two adjacent slots, the current one and the next,
     * while SINGLE_DOT highlights one.
     */
    public static final int DOUBLE_DOT = 1;

    public static final int SINGLE_DOT = 0;

    public static final String TAG = "HnDotsIndicator";

    private static final float FLOAT_FOUR = 4f;

    private static final float FLOAT_ONE_AND_HALF = 1.5f;

    private static final float DEFAULT_SCALE_FACTOR = 1.2f;

    /**
     * Tags handed to the fusion view for the selected ball, the second selected ball in DOUBLE_DOT
     * mode and the shadow ball of the cyclic edge effect; unselected dots are tagged with their
     * slot index as a string.
     */
    private static final String CURRENT_DOUBLE_TAG = "current_double";

    /**
     * Exponent applied to each dot's distance from the touch point in applyEyeEffect; being below
     * 1, it compresses large distances more than small ones.
     */
    private static final float EYE_EFFECT_EXPONENT = 0.6f;

    private static final int ZERO_INT = 0;

    private static final int ONE_INT = 1;

    private static final float FLOAT_TWO = 2.0f;

    private static final String CURRENT_TAG = "current";

    private static final float HALF = 0.5f;

    private static final String CURRENT_SHADOW_TAG = "current_shadow";

    /**
     * When true, initData forces orientation 1 (vertical) and, on the legacy path, zeroes the
     * child's top and bottom margins.
     */
    protected boolean mIsForcedVertical = false;

    /**
     * Top and bottom margins are added to the desired height; computeDotMetrics or initTextPaint
     * derive them from totalHeight.
     */
    protected int mBottomMargin;

    /**
     * Index of the selected slot, already shifted by one when a custom icon occupies slot 0.
     */
    protected int mCurrentPage;

    protected boolean mIsAutoPlay;

    protected boolean mIsTurnedPages;

    protected int mPageCount;

    protected int mSelectedColour;

    protected int mTopMargin;

    protected int mUnselectedColour;

    private boolean hasCustomDot;

    private boolean hasEndAddIcon;

    private boolean hasStartAddIcon;

    private float centerX;

    private float centerY;

    private int dotType;

    private float dotDiameter;

    private float dotRadius;

    private ValueAnimator dotsScaleAnimator;

    /**
     * Centre x of each slot in fusion view coordinates, rebuilt with length mPageCount by
     * computeHorizontalPositions and possibly reshaped by applyEyeEffect.
     */
    private float[] horizontalDotX;

    private boolean isCycleSupported = false;

    private boolean isFishEyeActive;

    private boolean isMoveEffectEnabled = true;

    private boolean isRtlEnabled = true;

    private boolean isShowAsDot;

    /**
     * Set when onLayout posts updateRunnable; while true, later layouts post nothing. In this
     * class only updateIndicator and setPageCount clear it, so dots are rebuilt after a layout
     * only once one of those has run.
     */
    boolean isPendingUpdate;

    private int orientation;

    /**
     * Size ratio of selected to unselected dots; initData rejects values below 1.
     */
    private float scaleFactor;

    /**
     * Non-null only on the legacy SDK path; most public methods check it first and then forward to
     * it or return.
     */
    private HwDotsIndicator oldDotsIndicator;

    /**
     * When positive, margins are derived so that content plus margins fill this height; otherwise
     * fixed margin resources are used.
     */
    private int totalHeight;

    private float selectedRadius;

    private float gap;

    private float selectedDotDiameter;

    /**
     * Touch x in dot coordinates, set by setFishEyeEffectTouchX and clamped to the first and last
     * slot in applyEyeEffect.
     */
    private float fishEyeTouchX;

    private float extraSpace;

    private Drawable customDrawable;

    /**
     * Multiplier on gap, animated by scaleDotsDistance; any value other than exactly 1.0 turns off
     * the move effect and the shadow.
     */
    private float distanceScale = 1.0f;

    private boolean useCustomIconHeight = true;

    /**
     * Per-slot distance from the touch raised to EYE_EFFECT_EXPONENT, refilled on every
     * applyEyeEffect call.
     */
    private float[] eyeEffectDistances;

    private int numTextColor;

    private Paint textPaint;

    private String pageText;

    private float textSize;

    private float textHeight;

    private Paint.FontMetrics fontMetrics;

    /**
     * Anchor for the page label: horizontal centre and text baseline, set by layoutPageText.
     */
    private float textX;

    private float textY;

    /**
     * Centre y of each slot in vertical mode, sized to mPageCount by computeVerticalPositions.
     */
    private float[] verticalDotY;

    private HnFusionViewV2 fusionView;

    private Runnable updateRunnable;

    private EyeEffectSelectListener eyeEffectListener;

    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * EyeEffectSelectListener
     */
    public interface EyeEffectSelectListener {
        /**
         * onEyeEffectSelect
         *
         * @param position int
         */
        void onEyeEffectSelect(int position);
    }

    public HnDotsIndicator(Context context) {
        this(context, null);
    }

    public HnDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initData runs before layoutChangeListener and updateRunnable are assigned, so nothing it
     * triggers may use them.
     */
    public HnDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context, attrs, defStyleAttr);
        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
                // Direction is read again on every layout of the fusion view, so a change in
                // locale or layout direction reaches it without a rebuild.
                fusionView.setShouldRTL(isRtl());
            }
        };
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Tears down the previous fusion view first; removeAllViews detaches every child
                // of this layout, not only the fusion view. A new child sized from the current
                // metrics then receives dots at the positions computed during measuring.
                if (fusionView != null) {
                    fusionView.removeOnLayoutChangeListener(layoutChangeListener);
                    fusionView.removeAllBall();
                    removeAllViews();
                }
                addFusionView();
                createDots();
                recoverBallAnimation();
            }
        };
    }

    /**
     * Adds dots to a freshly created fusion view: one unselected dot per slot tagged with its
     * index, then the selected ball or pair, then the optional shadow ball. The colours set first
     * apply to these new dots; custom and add icons exist only in horizontal mode.
     */
    private void createDots() {
        fusionView.setSelectedColor(mSelectedColour, selectedRadius);
        fusionView.setUnselectedColor(mUnselectedColour, dotRadius);
        if (isHorizontal()) {
            if (horizontalDotX == null || horizontalDotX.length <= ZERO_INT) {
                return;
            }
            // 创建所有的圆点
            for (int i = 0; i < horizontalDotX.length; i++) {
                // Slot 0 takes the custom icon when one is set, which is why mCurrentPage is
                // shifted by one in that case.
                if (i == 0 && hasCustomDot) {
                    // 自定义图标
                    fusionView.createCustomDot(horizontalDotX[i], centerY, dotRadius, customDrawable,
                        useCustomIconHeight);
                    continue;
                }
                // The custom check runs first, so a start add icon appears in slot 0 only without
                // a custom icon, and the end add icon is dropped whenever a custom icon exists.
                if ((i == 0 && hasStartAddIcon) || (i == horizontalDotX.length - 1 && hasEndAddIcon && !hasCustomDot)) {
                    // 创建加号
                    Drawable drawable = getResources().getDrawable(R.drawable.icsvg_add_filled);
                    drawable.setTint(mUnselectedColour);
                    fusionView.createCustomDot(horizontalDotX[i], centerY, dotRadius, drawable, false);
                    continue;
                }
                fusionView.createDot(horizontalDotX[i], centerY, dotRadius, 0, String.valueOf(i));
            }
            int currentPage;
            // Out of range pages, such as -1 after removeCustomDot on page 0, fall back to slot 0.
            if (mCurrentPage >= 0 && mCurrentPage < horizontalDotX.length) {
                currentPage = mCurrentPage;
            } else {
                currentPage = ZERO_INT;
            }
            // The pair starts at mCurrentPage and needs a following slot, so the valid start range
            // is 0 to length-2; with 4 slots and mCurrentPage 3 the pair falls back to slots 0 and
            // 1, and the main selected ball follows doublePage.
            if (dotType == DOUBLE_DOT && horizontalDotX.length > ONE_INT) {
                int doublePage = mCurrentPage;
                if (!(doublePage >= 0 && doublePage < horizontalDotX.length - 1)) {
                    doublePage = ZERO_INT;
                }
                fusionView.createDot(horizontalDotX[doublePage + ONE_INT], centerY, selectedRadius, 0,
                        CURRENT_DOUBLE_TAG);
                currentPage = doublePage;
            }
            fusionView.createDot(horizontalDotX[currentPage], centerY, selectedRadius, 0, CURRENT_TAG);
            if (shouldShowShadow()) {
                // The shadow ball starts on the current slot with colour 0, fully transparent,
                // until an edge effect gives it alpha.
                fusionView.createDot(horizontalDotX[currentPage], centerY, selectedRadius, 0, CURRENT_SHADOW_TAG);
                // 阴影圆点初始为透明
                fusionView.setSelectedColorByTag(ZERO_INT, selectedRadius, CURRENT_SHADOW_TAG);
            }
        } else {
            if (verticalDotY == null || verticalDotY.length <= ZERO_INT) {
                return;
            }
            // Bound mPageCount equals verticalDotY's length because computeVerticalPositions sizes
            // the array from it.
            for (int i = 0; i < mPageCount; i++) {
                fusionView.createDot(centerX, verticalDotY[i], dotRadius, 0, String.valueOf(i));
            }
            int currentPage;
            // 防止越界
            if (mCurrentPage >= 0 && mCurrentPage < verticalDotY.length) {
                currentPage = mCurrentPage;
            } else {
                currentPage = ZERO_INT;
            }
            if (dotType == DOUBLE_DOT && verticalDotY.length > ONE_INT) {
                int doublePage = mCurrentPage;
                if (!(doublePage >= 0 && doublePage < verticalDotY.length - 1)) {
                    doublePage = ZERO_INT;
                }
                fusionView.createDot(centerX, verticalDotY[doublePage + ONE_INT], selectedRadius, 0,
                        CURRENT_DOUBLE_TAG);
                currentPage = doublePage;
            }
            fusionView.createDot(centerX, verticalDotY[currentPage], selectedRadius, 0, CURRENT_TAG);
            if (shouldShowShadow()) {
                fusionView.createDot(centerX, verticalDotY[currentPage], selectedRadius, 0, CURRENT_SHADOW_TAG);
                // 阴影圆点初始为透明
                fusionView.setSelectedColorByTag(ZERO_INT, selectedRadius, CURRENT_SHADOW_TAG);
            }
        }
    }

    /**
     * addCustomDot
     *
     * @param drawable drawable
     */
    public void addCustomDot(Drawable drawable) {
        // Slot 0 becomes the custom icon; mCurrentPage is not shifted here, only by later
        // setSelectedPage calls.
        hasCustomDot = true;
        customDrawable = drawable;
        updateIndicator();
    }

    /**
     * getCustomDrawable
     *
     * @return Drawable
     */
    public Drawable getCustomDrawable() {
        return customDrawable;
    }

    /**
     * getDotType
     *
     * @return int
     */
    public int getDotType() {
        return dotType;
    }

    /**
     * getHonorWidgetName
     *
     * @return 所属控件名称
     */
    public String getHonorWidgetName() {
        return HnDotsIndicator.class.getName();
    }

    /**
     * getRealWidth
     *
     * @return int
     */
    public int getRealWidth() {
        return getRealDesiredWidth();
    }

    /**
     * initData
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    protected void initData(Context context, AttributeSet attrs, int defStyle) {
        // Orientation, dot type and auto-play are read on both paths; the colour, size and icon
        // attributes are read only on the current-SDK path.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwDotsPageIndicator, defStyle, 0);
        // 获取方向
        int getOrientation = typedArray.getInt(R.styleable.HwDotsPageIndicator_hnOrientation, ZERO_INT);
        if (mIsForcedVertical) {
            // 强制竖排
            orientation = ONE_INT;
        } else {
            orientation = getOrientation;
        }
        dotType = typedArray.getInt(R.styleable.HwDotsPageIndicator_hnDotType, SINGLE_DOT);
        mIsAutoPlay = typedArray.getBoolean(R.styleable.HwDotsPageIndicator_hwIsAutoPlay, false);
        // On the legacy path the child reads the same attributes itself and this view only hosts
        // it centred, with clipping off so it may draw past its bounds.
        if (isLegacySdk()) {
            this.removeAllViews();
            setClipChildren(false);
            setClipToPadding(false);
            oldDotsIndicator = new HwDotsIndicator(context, attrs, defStyle);
            oldDotsIndicator.mIsForcedVertical = this.mIsForcedVertical;
            oldDotsIndicator.initData(context, attrs, defStyle);
            if (mIsForcedVertical) {
                // 强制竖排时上下边距置0
                oldDotsIndicator.mBottomMargin = 0;
                oldDotsIndicator.mTopMargin = 0;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            this.addView(oldDotsIndicator, lp);
            oldDotsIndicator.setVisibility(VISIBLE);
            HnLogger.info(TAG, "downgrade to mOldDotsIndicator Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        } else {
            mUnselectedColour = typedArray.getColor(R.styleable.HwDotsPageIndicator_hwUnselectedDotColor,
                    ContextCompat.getColor(getContext(), R.color.magic_pageindicator_dot_normal));
            mSelectedColour = typedArray.getColor(R.styleable.HwDotsPageIndicator_hwSelectedDotColor,
                    ContextCompat.getColor(getContext(), R.color.magic_accent));
            isShowAsDot = typedArray.getBoolean(R.styleable.HwDotsPageIndicator_hwIsShowAsDot, true);
            numTextColor = typedArray.getColor(R.styleable.HwDotsPageIndicator_hwNumTextColor,
                    ContextCompat.getColor(getContext(), R.color.magic_selector_text_secondary));
            scaleFactor = typedArray.getFloat(R.styleable.HwDotsPageIndicator_hwScaleFactor, DEFAULT_SCALE_FACTOR);
            // A factor of 0.8, for example, throws, so selectedRadius starts no smaller than
            // dotRadius.
            if (scaleFactor < ONE_INT) {
                throw new IllegalArgumentException("The scale factor must not be less than 1");
            }
            hasStartAddIcon = typedArray.getBoolean(R.styleable.HwDotsPageIndicator_hnHasStartAddIcon, false);
            hasEndAddIcon = typedArray.getBoolean(R.styleable.HwDotsPageIndicator_hnHasEndAddIcon, false);
            customDrawable = typedArray.getDrawable(R.styleable.HwDotsPageIndicator_hnCustomIcon);
            dotDiameter = typedArray.getDimensionPixelSize(R.styleable.HwDotsPageIndicator_hnDotDiameter, ZERO_INT);
            // A custom icon given as an attribute occupies slot 0 just as addCustomDot does.
            if (customDrawable != null) {
                hasCustomDot = true;
            }
            typedArray.recycle();
            // 显示为圆点时加载圆点尺寸，否则初始化文本画笔
            if (isShowAsDot) {
                loadDefaultDimens();
            } else {
                initTextPaint();
            }
        }
    }

    /**
     * isSupportCycle
     *
     * @return boolean
     */
    protected boolean isSupportCycle() {
        return isCycleSupported;
    }

    /**
     * recoverBallAnimation
     */
    void recoverBallAnimation() {
        // Same call as restoreBallAnimation; does nothing before the first fusion view exists.
        if (fusionView != null) {
            fusionView.recoverMinorBallAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a rebuild that onLayout posted but that has not run yet.
        removeCallbacks(updateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= ZERO_INT) {
            // 防止空指针，未调用setPageCount就不绘制
            return;
        }
        // 不显示为圆点时绘制数字
        if (!isShowAsDot) {
            drawPageText(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (oldDotsIndicator != null) {
            return;
        }
        // ViewGroups skip onDraw by default; turning that off lets text mode draw its label.
        setWillNotDraw(false);
        if (isShowAsDot && !isPendingUpdate) {
            // Posting waits until both measured sizes are non-zero.
            if (getMeasuredWidth() == ZERO_INT || getMeasuredHeight() == ZERO_INT) {
                return;
            }
            if (isHorizontal()) {
                if (horizontalDotX != null) {
                    // The rebuild is posted so child views change after the layout pass; removing
                    // any earlier post keeps at most one queued.
                    isPendingUpdate = true;
                    removeCallbacks(updateRunnable);
                    // 重新计算小球的位置，然后删除之前的小球，添加新的小球
                    post(updateRunnable);
                }
            } else if (verticalDotY != null) {
                isPendingUpdate = true;
                removeCallbacks(updateRunnable);
                post(updateRunnable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (oldDotsIndicator != null) {
            return;
        }
        int dotsWidth;
        int dotsHeight;
        int desiredHeight;
        // In dot mode the cross axis takes the exact size if given, otherwise the ball desired
        // height (selected diameter plus margins and padding), while the dot axis keeps the
        // incoming spec value. Text mode takes the width size and getNumberDesiredHeight.
        // Positions are recomputed on every measure.
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int dotsWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int dotsHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (isShowAsDot) {
            // 计算并显示圆点
            if (isHorizontal()) {
                desiredHeight = getRealDesiredHeight();
                // 横向时宽度直接沿用传入的测量规格
                dotsWidth = widthMeasureSpec;
                dotsHeight = dotsHeightMode == MeasureSpec.EXACTLY ? sizeHeight : desiredHeight;
            } else {
                desiredHeight = getRealDesiredHeight();
                dotsWidth = dotsWidthMode == MeasureSpec.EXACTLY ? sizeWidth : desiredHeight;
                // 竖向时高度直接沿用传入的测量规格
                dotsHeight = heightMeasureSpec;
            }
            setMeasuredDimension(dotsWidth, dotsHeight);
        } else {
            // 显示文本
            int measureHeight = getNumberDesiredHeight();
            int desiredWidthNum = sizeWidth;
            int finalWidth = desiredWidthNum;
            int finalHeight = measureHeight;
            // 设置测量的宽高
            setMeasuredDimension(finalWidth, finalHeight);
        }
        // 重新计算位置
        refreshDotsLayout();
    }

    /**
     * onPageScrolled
     *
     * @param position                   position
     * @param positionOffset             positionOffset
     * @param positionOffsetPixelsUseLess positionOffsetPixelsUseLess
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixelsUseLess) {
        // Places the selected ball at fractional slot id+offset: x = first slot + (dotDiameter +
        // gap*distanceScale)*(id+offset). With first slot 10.8, dotDiameter 6, gap 8, id 2 and
        // offset 0.5, x = 10.8 + 14*2.5 = 45.8, midway between slots 2 and 3.
        if (fusionView == null) {
            return;
        }
        int id = position;
        float offset = positionOffset;
        // With a custom icon in slot 0, pager position -1 is ignored and other positions shift by
        // one past the icon.
        if (hasCustomDot && position == -1) {
            return;
        }
        if (hasCustomDot) {
            id++;
        }
        if (isHorizontal()) {
            if (horizontalDotX != null && horizontalDotX.length > 0) {
                // In cycle mode, scrolling before the first or beyond the last slot crossfades the
                // selected and shadow balls instead of moving them.
                if (shouldShowShadow() && isOutOfBounds(id, offset)) {
                    applyHorizontalEdgeEffect(id, offset);
                    return;
                }
                fusionView.updateMinorBallPosition(horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (id + offset)),
                    centerY, CURRENT_TAG);
                moveBallsHorizontal(id, offset);
                // The second selected ball runs one slot ahead, and its neighbours get the same
                // pull effect.
                if (dotType == DOUBLE_DOT) {
                    fusionView.updateMinorBallPosition(horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (id + ONE_INT + offset)),
                        centerY, CURRENT_DOUBLE_TAG);
                    moveBallsHorizontal(id + ONE_INT, offset);
                }
            }
        } else {
            if (verticalDotY != null && verticalDotY.length > 0) {
                if (shouldShowShadow() && isOutOfBounds(id, offset)) {
                    applyVerticalEdgeEffect(id, offset);
                    return;
                }
                fusionView.updateMinorBallPosition(centerX, verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (id + offset)),
                    CURRENT_TAG);
                moveBallsVertical(id, offset);
                if (dotType == DOUBLE_DOT) {
                    fusionView.updateMinorBallPosition(centerX, verticalDotY[0] + ((dotDiameter + gap * distanceScale)
                        * (id + ONE_INT + offset)), CURRENT_DOUBLE_TAG);
                    moveBallsVertical(id + ONE_INT, offset);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Positions are refreshed for the new size; the label's x depends on getWidth.
        this.setMeasuredDimension(width, height);
        refreshDotsLayout();
    }

    /**
     * restoreBallAnimation
     */
    void restoreBallAnimation() {
        if (fusionView != null) {
            fusionView.recoverMinorBallAnimation();
        }
    }

    /**
     * removeCustomDot
     */
    public void removeCustomDot() {
        hasCustomDot = false;
        // Reverses the shift setSelectedPage applied for the icon; on page 0 this gives -1, which
        // createDots maps back to slot 0.
        --mCurrentPage;
        updateIndicator();
    }

    /**
     * scaleDotsDistance
     *
     * @param targetValue float
     * @param duration    long
     */
    public void scaleDotsDistance(final float targetValue, long duration) {
        // Cancelling a running animation first keeps two animators from writing distanceScale at
        // once. Each frame calls updateIndicator, so positions and size follow the growing or
        // shrinking gap; the end listener stores the exact target.
        if (dotsScaleAnimator != null && dotsScaleAnimator.isRunning()) {
            dotsScaleAnimator.cancel();
        }
        dotsScaleAnimator = ValueAnimator.ofFloat(distanceScale, targetValue);
        dotsScaleAnimator.setInterpolator(new HwFastOutSlowInInterpolator());
        dotsScaleAnimator.setDuration(duration);
        dotsScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                distanceScale = (float) animation.getAnimatedValue();
                updateIndicator();
            }
        });
        dotsScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                distanceScale = targetValue;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        dotsScaleAnimator.start();
    }

    /**
     * setAddIcon
     *
     * @param hasAddIcon boolean
     */
    public void setAddIcon(boolean hasAddIcon) {
        setAddIcon(hasAddIcon, hasAddIcon);
    }

    /**
     * setColors
     *
     * @param unselectedColor unselectedColor
     * @param selectedColor   Selected dot color
     */
    public void setColors(int unselectedColor, int selectedColor) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.mUnselectedColour = unselectedColor;
            oldDotsIndicator.mSelectedColour = selectedColor;
            oldDotsIndicator.mUnselectedPaint.setColor(unselectedColor);
            oldDotsIndicator.mSelectedPaint.setColor(selectedColor);
            oldDotsIndicator.mPreviousSelectedPaint.setColor(selectedColor);
            oldDotsIndicator.invalidate();
            return;
        }
        if (mUnselectedColour == unselectedColor && mSelectedColour == selectedColor) {
            return;
        }
        mUnselectedColour = unselectedColor;
        mSelectedColour = selectedColor;
        updateIndicator();
    }

    /**
     * setCurrentPageImmediate
     */
    protected void setCurrentPageImmediate() {
        // Only builds the label, putting the total first in RTL: page index 1 of 5 gives "2/5", or
        // "5/2" in RTL.
        if (!isShowAsDot) {
            if (isRtl()) {
                pageText = mPageCount + "/" + (mCurrentPage + 1);
            } else {
                pageText = (mCurrentPage + 1) + "/" + mPageCount;
            }
        }
    }

    /**
     * setDotDiameter
     *
     * @param diameter diameter
     */
    public void setDotDiameter(float diameter) {
        // Ignored until a positive diameter exists from the attribute or loadDefaultDimens;
        // afterwards radii and margins are recomputed, but no layout is requested, so the change
        // shows at the next update.
        if (this.dotDiameter <= 0) {
            return;
        }
        this.dotDiameter = diameter;
        computeDotMetrics();
    }

    /**
     * setDotScale
     *
     * @param factor factor
     */
    public void setDotScale(float factor) {
        // Scales all four sizes in place, so repeated calls compound (1.5 twice gives 2.25);
        // nothing is redrawn until the next update.
        this.dotRadius *= factor;
        this.dotDiameter *= factor;
        this.selectedRadius *= factor;
        this.selectedDotDiameter *= factor;
    }

    /**
     * setDotType
     *
     * @param type type
     */
    public void setDotType(int type) {
        dotType = type;
        updateIndicator();
    }

    /**
     * setEnableMoveEffection
     *
     * @param isEnableMoveEffection isEnableMoveEffection
     */
    public void setEnableMoveEffection(boolean isEnableMoveEffection) {
        this.isMoveEffectEnabled = isEnableMoveEffection;
    }

    /**
     * setEyeEffectSelectListener
     *
     * @param listener listener
     */
    public void setEyeEffectSelectListener(EyeEffectSelectListener listener) {
        this.eyeEffectListener = listener;
    }

    /**
     * setFishEyeEffectTouchX
     *
     * @param xPosition xPosition
     */
    public void setFishEyeEffectTouchX(float xPosition) {
        // Turns a window x into dot coordinates by subtracting the dots' left edge, the dots being
        // centred by gravity: window x 100, width 300, real width 120 give edge 100+150-60 = 190,
        // so touch 230 becomes 40.
        int[] location = new int[2];
        this.getLocationInWindow(location);
        fishEyeTouchX = xPosition - (float) (location[0] + this.getWidth() / 2 - this.getRealWidth() / 2);
        isFishEyeActive = true;
        updateIndicator();
    }

    /**
     * setGap
     *
     * @param gap gap
     */
    public void setGap(int gap) {
        // No update is triggered; the gap takes effect at the next position refresh.
        this.gap = gap;
    }

    /**
     * setIsShowAsDot
     *
     * @param isShowAsDot isShowAsDot
     */
    public void setIsShowAsDot(boolean isShowAsDot) {
        if (this.isShowAsDot == isShowAsDot) {
            return;
        }
        this.isShowAsDot = isShowAsDot;
        // initData creates the text paint only in text mode, so switching later creates it here.
        if (this.textPaint == null) {
            // 文本画笔未初始化时先初始化
            initTextPaint();
        }
        updateIndicator();
    }

    /**
     * setNumTextColor
     *
     * @param numTextColor numTextColor
     */
    public void setNumTextColor(int numTextColor) {
        // Ignored in dot mode, and the colour is not kept for a later switch to text.
        if (this.isShowAsDot) {
            return;
        }
        if (this.numTextColor == numTextColor) {
            return;
        }
        this.numTextColor = numTextColor;
        if (this.textPaint != null) {
            this.textPaint.setColor(numTextColor);
        }
        invalidate();
    }

    /**
     * setPageCount
     *
     * @param pageCount pageCount
     */
    public void setPageCount(int pageCount) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.setPageCount(pageCount);
            return;
        }
        // Equal counts are ignored. Counts above 1 rebuild through updateIndicator; 1 or fewer
        // store the count and remove the fusion view, so no dots show, and clear isPendingUpdate
        // so a later layout can rebuild again.
        if (pageCount != mPageCount && mPageCount >= ZERO_INT) {
            if (pageCount > ONE_INT) {
                mPageCount = pageCount;
                updateIndicator();
            } else {
                mPageCount = pageCount;
                isPendingUpdate = false;
                if (fusionView != null) {
                    fusionView.removeAllBall();
                    removeView(fusionView);
                }
            }
        }
    }

    /**
     * setRtlEnable set rtl enable for hnDotsIndicator
     *
     * @param isRtlEnable isRtlEnable
     */
    public void setRtlEnable(boolean isRtlEnable) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.setRtlEnable(isRtlEnable);
            return;
        }
        if (this.isRtlEnabled == isRtlEnable) {
            return;
        }
        isRtlEnabled = isRtlEnable;
        updateIndicator();
    }

    /**
     * setSelectedColor
     *
     * @param color color
     */
    public void setSelectedColor(int color) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.mSelectedColour = color;
            oldDotsIndicator.mSelectedPaint.setColor(color);
            oldDotsIndicator.mPreviousSelectedPaint.setColor(color);
            oldDotsIndicator.invalidate();
            return;
        }
        if (this.mSelectedColour == color) {
            return;
        }
        this.mSelectedColour = color;
        updateIndicator();
    }

    /**
     * setSelectedPage
     *
     * @param position position
     */
    public void setSelectedPage(int position) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.setSelectedPage(position);
            return;
        }
        if (mPageCount == ZERO_INT) {
            return;
        }
        // 如果越界取模位置
        int page = (position >= mPageCount) ? position % mPageCount : position;
        // 特殊处理hasCustomDot的情况
        mCurrentPage = hasCustomDot ? page + ONE_INT : page;
        setCurrentPageImmediate();
        // isShowAsDot为false时不进行小球的绘制和位置更新
        if (isShowAsDot && fusionView != null) {
            if (isHorizontal()) {
                if (horizontalDotX != null && horizontalDotX.length > 0) {
                    // Jumps the selected ball straight to its slot using the fixed pitch;
                    // neighbouring dots are not moved.
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * mCurrentPage), centerY, CURRENT_TAG);
                    // 如果双点
                    if (dotType == DOUBLE_DOT) {
                        fusionView.updateMinorBallPosition(
                            horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (mCurrentPage + ONE_INT)), centerY,
                            CURRENT_DOUBLE_TAG);
                    }
                }
            } else {
                if (verticalDotY != null && verticalDotY.length > 0) {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * mCurrentPage), CURRENT_TAG);
                    // 如果双点
                    if (dotType == DOUBLE_DOT) {
                        fusionView.updateMinorBallPosition(centerX,
                            verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (mCurrentPage + ONE_INT)),
                            CURRENT_DOUBLE_TAG);
                    }
                }
            }
            // 复位当前圆点和阴影圆点的颜色
            if (shouldShowShadow()) {
                // An edge effect may have left the selected ball faded and shrunk, so both balls
                // get their normal colour and size back.
                fusionView.setSelectedColorByTag(mSelectedColour, selectedRadius, CURRENT_TAG);
                fusionView.setSelectedColorByTag(ZERO_INT, selectedRadius, CURRENT_SHADOW_TAG);
            }
        }
        // 使显示文本的位置更新和重新绘制
        invalidate();
    }

    /**
     * setSupportCycle
     *
     * @param isSupportCycle isSupportCycle
     */
    protected void setSupportCycle(boolean isSupportCycle) {
        isCycleSupported = isSupportCycle;
    }

    /**
     * setUnselectedColor
     *
     * @param unselectedColor unselectedColor
     */
    public void setUnselectedColor(int unselectedColor) {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.mUnselectedColour = unselectedColor;
            oldDotsIndicator.mUnselectedPaint.setColor(unselectedColor);
            oldDotsIndicator.invalidate();
            return;
        }
        if (this.mUnselectedColour == unselectedColor) {
            return;
        }
        this.mUnselectedColour = unselectedColor;
        updateIndicator();
    }

    /**
     * 是否适配动态控件高度
     *
     * @param useIcon 是否使用自定义图标的高度
     */
    public void setUseCustomIconHeight(boolean useIcon) {
        this.useCustomIconHeight = useIcon;
    }

    /**
     * startDotsAnimation
     */
    protected void startDotsAnimation() {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.startDotsAnimation();
        }
    }

    /**
     * stopFishEyeEffect
     */
    public void stopFishEyeEffect() {
        isFishEyeActive = false;
        updateIndicator();
    }

    /**
     * Moves the unselected dot the selected ball is passing so it looks pulled along; positions
     * use the same fixed pitch as onPageScrolled, and the dot is addressed by its index tag.
     */
    private void moveBallsHorizontal(int position, float objOffset) {
        if (!isMoveEffectActive() || fusionView == null) {
            return;
        }
        if (objOffset >= 0 && objOffset <= 1) {
            // Between 0.5 and about 0.83 the next slot's dot is drawn back by (offset-0.5)/2 slot:
            // position 2, offset 0.7 puts tag "3" at slot 2.9, x = 10.8 + 14*2.9 = 51.4. Beyond
            // that it sits under the selected ball and reaches its own slot at offset 1.
            if (objOffset > 0.5) {
                float fraction = (float) (Math.ceil(position + objOffset));
                int tempPosition = (int) fraction;
                if (objOffset < 0.8333333432674408) {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + (ONE_INT - (objOffset - HALF)
                            / FLOAT_TWO))), centerY, String.valueOf(tempPosition));
                } else {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)), centerY,
                        String.valueOf(tempPosition));
                }
            } else if (objOffset < 0.5) {
                if (objOffset > 0.1666666567325592) {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + (float) ((0.5 - objOffset) * HALF))),
                        centerY, String.valueOf(position));
                } else {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)), centerY,
                        String.valueOf(position));
                }
            }
        }
        // Negative offsets mirror this: up to |offset| 0.5 the current dot trails downward; beyond
        // that the dot of floor(position+offset) is pulled, e.g. position 3, offset -0.7 puts tag
        // "2" at slot 2.1.
        if (objOffset < 0 && objOffset >= -1) {
            float newOffset = Math.abs(objOffset);
            if (newOffset <= 0.5) {
                if (newOffset > 0.1666666567325592) {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position - (float) ((0.5 - newOffset) * HALF))),
                        centerY, String.valueOf(position));
                } else {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)), centerY,
                        String.valueOf(position));
                }
            } else if (newOffset > 0.5) {
                float fraction = (float) (Math.floor(position + objOffset));
                int tempPosition = (int) fraction;
                if (newOffset < 0.8333333432674408) {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (tempPosition + (newOffset - HALF)
                            / FLOAT_TWO)), centerY, String.valueOf(tempPosition));
                } else {
                    fusionView.updateMinorBallPosition(
                        horizontalDotX[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)), centerY,
                        String.valueOf(tempPosition));
                }
            }
        }
    }

    /**
     * Same rules as moveBallsHorizontal, applied on the y axis with verticalDotY and centerX.
     */
    private void moveBallsVertical(int position, float objOffset) {
        if (!isMoveEffectActive() || fusionView == null) {
            return;
        }
        if (objOffset >= 0 && objOffset <= 1) {
            if (objOffset > 0.5) {
                float fraction = (float) (Math.ceil(position + objOffset));
                int tempPosition = (int) fraction;
                if (objOffset < 0.8333333432674408) {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + (dotDiameter + gap * distanceScale) * (position + (ONE_INT - (objOffset - HALF)
                            / FLOAT_TWO)), String.valueOf(tempPosition));
                } else {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)),
                        String.valueOf(tempPosition));
                }
            } else if (objOffset < 0.5) {
                if (objOffset > 0.1666666567325592) {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + (dotDiameter + gap * distanceScale) * (position + (float) ((0.5 - objOffset) * HALF)),
                        String.valueOf(position));
                } else {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)),
                        String.valueOf(position));
                }
            }
        }
        if (objOffset < 0 && objOffset >= -1) {
            float newOffset = Math.abs(objOffset);
            if (newOffset <= 0.5) {
                if (newOffset > 0.1666666567325592) {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + (dotDiameter + gap * distanceScale) * (position - (float) ((0.5 - newOffset) * HALF)),
                        String.valueOf(position));
                } else {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)),
                        String.valueOf(position));
                }
            } else if (newOffset > 0.5) {
                float fraction = (float) (Math.floor(position + objOffset));
                int tempPosition = (int) fraction;
                if (newOffset < 0.8333333432674408) {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (tempPosition + (newOffset - HALF)
                            / FLOAT_TWO)), String.valueOf(tempPosition));
                } else {
                    fusionView.updateMinorBallPosition(centerX,
                        verticalDotY[0] + ((dotDiameter + gap * distanceScale) * (position + objOffset)),
                        String.valueOf(tempPosition));
                }
            }
        }
    }

    /**
     * Before slot 0 the selected ball fades and shrinks while the shadow ball at the last slot
     * appears. With offset -0.4 and scaleFactor 1.2: scale = 0.4*(1/1.2-1)+1 ≈ 0.933, selected
     * alpha (int)(255*0.6) = 153 and radius 3.6*0.933 ≈ 3.36, shadow alpha 102 and radius 3/0.933
     * ≈ 3.21.
     */
    private void applyHorizontalEdgeEffect(int position, float positionOffset) {
        if (position + positionOffset < 0) {
            positionOffset = positionOffset < -1 ? -1 : positionOffset;
            float shadowAlpha = 1 + positionOffset;
            float whiteAlpha = 1 - shadowAlpha;
            float scale = Math.abs(positionOffset) * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
            int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * shadowAlpha)));
            fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
            fusionView.updateMinorBallPosition(horizontalDotX[horizontalDotX.length - ONE_INT], centerY,
                CURRENT_SHADOW_TAG);
            int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
            fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
        } else if (position + positionOffset > horizontalDotX.length - ONE_INT) {
            positionOffset = positionOffset > ONE_INT ? ONE_INT : positionOffset;
            if (mCurrentPage == ZERO_INT) {
                float whiteAlpha = 1 - positionOffset;
                float scale = (1 - positionOffset) * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
                int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * positionOffset)));
                fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
                fusionView.updateMinorBallPosition(horizontalDotX[horizontalDotX.length - ONE_INT], centerY,
                    CURRENT_SHADOW_TAG);
                int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
                fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
            } else {
                // From a later page the shadow sits on slot 0. Offset 0.25, scaleFactor 1.2: scale
                // ≈ 0.958, selected alpha (int)(191.25) = 191 with radius ≈ 3.45, shadow alpha 63
                // with radius ≈ 3.13.
                float whiteAlpha = 1 - positionOffset;
                float scale = positionOffset * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
                int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
                fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
                fusionView.updateMinorBallPosition(horizontalDotX[0], centerY, CURRENT_SHADOW_TAG);
                int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * (1 - whiteAlpha))));
                fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
            }
        }
    }

    /**
     * Same crossfade as the horizontal version on the y axis, with the offset clamped to [-1, 1]
     * up front and alphas taken from its absolute value.
     */
    private void applyVerticalEdgeEffect(int position, float positionOffset) {
        positionOffset = positionOffset <= 1 ? positionOffset : 1;
        positionOffset = positionOffset >= -1 ? positionOffset : -1;
        if (position + positionOffset < 0) {
            float whiteAlpha = 1 - Math.abs(positionOffset);
            float scale = Math.abs(positionOffset) * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
            int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
            fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
            fusionView.updateMinorBallPosition(centerX, verticalDotY[verticalDotY.length - ONE_INT],
                CURRENT_SHADOW_TAG);
            int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * (1 - whiteAlpha))));
            fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
        } else if (position + positionOffset > verticalDotY.length - ONE_INT) {
            if (mCurrentPage == ZERO_INT) {
                float whiteAlpha = Math.abs(positionOffset);
                float scale = (1 - positionOffset) * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
                int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
                fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
                fusionView.updateMinorBallPosition(centerX, verticalDotY[verticalDotY.length - ONE_INT],
                    CURRENT_SHADOW_TAG);
                int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * (1 - whiteAlpha))));
                fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
            } else {
                float whiteAlpha = 1 - Math.abs(positionOffset);
                float scale = positionOffset * (ONE_INT / scaleFactor - ONE_INT) + ONE_INT;
                int whiteColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * whiteAlpha)));
                fusionView.setSelectedColorByTag(whiteColor, selectedRadius * scale, CURRENT_TAG);
                fusionView.updateMinorBallPosition(centerX, verticalDotY[0], CURRENT_SHADOW_TAG);
                int shaowColor = ColorUtils.setAlphaComponent(mSelectedColour, (int) ((255 * (1 - whiteAlpha))));
                fusionView.setSelectedColorByTag(shaowColor, ONE_INT / scale * dotRadius, CURRENT_SHADOW_TAG);
            }
        }
    }

    /**
     * The shadow is used only by cyclic single-dot indicators with no icons, no fish-eye and an
     * unscaled gap; createDots, onPageScrolled and setSelectedPage each check it.
     */
    private boolean shouldShowShadow() {
        return isCycleSupported && dotType != DOUBLE_DOT && !hasCustomDot && !hasStartAddIcon && !hasEndAddIcon
            && !isFishEyeActive && distanceScale == 1.0f;
    }

    /**
     * True when the fractional position falls outside the slots: with 4 slots, id 3 and offset 0.2
     * give 3.2 > 3.
     */
    private boolean isOutOfBounds(int id, float offset) {
        if (id + offset < 0) {
            return true;
        }
        if (isHorizontal()) {
            return id + offset > horizontalDotX.length - ONE_INT;
        }
        return id + offset > verticalDotY.length - ONE_INT;
    }

    /**
     * In vertical mode width and height are swapped so the strip runs downward; the child is
     * centred, which setFishEyeEffectTouchX relies on.
     */
    private void addFusionView() {
        fusionView = new HnFusionViewV2(getContext());
        FrameLayout.LayoutParams lp;
        if (isHorizontal()) {
            lp = new FrameLayout.LayoutParams((int) getBallDesiredWidth(), (int) getBallDesiredHeight());
        } else {
            lp = new FrameLayout.LayoutParams((int) getBallDesiredHeight(), (int) getBallDesiredWidth());
        }
        lp.gravity = Gravity.CENTER;
        fusionView.setClipChildren(false);
        fusionView.setClipToPadding(false);
        fusionView.addOnLayoutChangeListener(layoutChangeListener);
        this.addView(fusionView, lp);
    }

    /**
     * Derives sizes from dotDiameter and scaleFactor, replacing any selected size loaded before: 6
     * * 1.2 gives selected diameter 7.2, radius 3 and selected radius 3.6. With totalHeight 24
     * each margin is (int)((24-7.2)/2) = 8.
     */
    private void computeDotMetrics() {
        selectedDotDiameter = dotDiameter * scaleFactor;
        dotRadius = dotDiameter / FLOAT_TWO;
        selectedRadius = dotRadius * scaleFactor;
        if (totalHeight <= 0) {
            mTopMargin = getResources().getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_m);
            mBottomMargin = getResources().getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_m);
        } else {
            // 自定义高度
            int marginPixelSize = (int) (((float) totalHeight - selectedDotDiameter) / FLOAT_TWO);
            mTopMargin = marginPixelSize;
            mBottomMargin = marginPixelSize;
        }
    }

    /**
     * The neighbour pull runs only with the fish-eye off and an unscaled gap, since both change
     * slot positions away from the fixed pitch.
     */
    private boolean isMoveEffectActive() {
        return isMoveEffectEnabled && !isFishEyeActive && distanceScale == 1.0f;
    }

    // 是否横向排列
    private boolean isHorizontal() {
        return orientation == ZERO_INT;
    }

    /**
     * RTL needs both the enable flag and an RTL language or layout direction.
     */
    private boolean isRtl() {
        // 用isRtlEnable决定是否需要rtl布局，用isRtlLanguage决定是否是rtl语言
        return isRtlEnabled && isRtlLanguage();
    }

    /**
     * The fish-eye reshape exists only for horizontal dots; text mode only places its label.
     */
    private void refreshDotsLayout() {
        if (oldDotsIndicator != null) {
            return;
        }
        if (isShowAsDot) {
            if (isHorizontal()) {
                computeHorizontalPositions();
                applyEyeEffect();
            } else {
                computeVerticalPositions();
            }
        } else {
            // 显示文本
            layoutPageText();
        }
    }

    private boolean isLayoutDirectionRtl() {
        int direction = getLayoutDirection();
        if (View.LAYOUT_DIRECTION_RTL == direction) {
            return true;
        }
        return false;
    }

    private boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Checks whether the language code contains any listed code, and an RTL layout direction alone
     * is also enough.
     */
    private boolean isRtlLanguage() {
        // 判断当前是否为rtl语言
        String lan = Locale.getDefault().getLanguage();
        boolean isRTL = false;
        boolean isUR = false;
        boolean boolAr = lan.contains("ar"); // 阿拉伯语
        boolean boolPer = lan.contains("fa"); // 波斯语
        boolean boolIw = lan.contains("iw");
        isRTL |= boolAr;
        isRTL |= boolPer;
        isRTL |= boolIw;

        boolean boolUg = lan.contains("ug"); // 中文维语
        boolean boolUr = lan.contains("ur"); // 乌尔土语
        isUR |= boolUg;
        isUR |= boolUr;

        isRTL |= isUR;

        isRTL |= isLayoutDirectionRtl();
        return isRTL;
    }

    /**
     * A diameter from the attribute wins over the default; gap and totalHeight always come from
     * the orientation's resources.
     */
    private void loadDefaultDimens() {
        Resources res = getResources();
        if (isHorizontal()) {
            if (dotDiameter <= 0) {
                dotDiameter = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_default_dot_size);
            }
            gap = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_default_gap);
            selectedDotDiameter = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_default_selected_dot_size);
            totalHeight = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_total_height);
        } else {
            if (dotDiameter <= 0) {
                dotDiameter = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_vertical_dot_size);
            }
            gap = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_vertical_gap);
            selectedDotDiameter = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_vertical_selected_dot_size);
            totalHeight = res.getDimensionPixelOffset(R.dimen.hwdotspageindicator_vertical_total_height);
        }
        computeDotMetrics();
    }

    /**
     * Drops any posted rebuild and clears isPendingUpdate, so the requested layout measures,
     * positions and posts a fresh rebuild. With zero pages nothing happens.
     */
    private void updateIndicator() {
        if (oldDotsIndicator != null) {
            oldDotsIndicator.requestLayout();
            return;
        }
        if (mPageCount == ZERO_INT) {
            return;
        }
        isPendingUpdate = false;
        removeCallbacks(updateRunnable);
        refreshDotsLayout();
        setCurrentPageImmediate();
        requestLayout();
    }

    /**
     * Margins centre the text within totalHeight when it is positive; the font metrics are kept
     * for baseline placement.
     */
    private void initTextPaint() {
        Resources res = getResources();
        textSize = res.getDimensionPixelSize(R.dimen.magic_text_size_body2);
        totalHeight = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_total_height);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(numTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.create(res.getString(R.string.magic_text_font_family_regular), Typeface.NORMAL);
        textPaint.setTypeface(typeface);
        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
        if (totalHeight <= 0) {
            mTopMargin = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_l);
            mBottomMargin = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_margin_l);
        } else {
            // 自定义高度
            mTopMargin = (int) ((totalHeight - textHeight) / 2);
            mBottomMargin = (int) ((totalHeight - textHeight) / 2);
        }
    }

    private void drawPageText(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "drawNumText, the canvas is null.");
            return;
        }
        // pageText is set by setCurrentPageImmediate, which runs on every position refresh.
        canvas.drawText(pageText, textX, textY, textPaint);
    }

    /**
     * Without padding, 7.2 + 8 + 8 gives 23.2, truncated to 23 by getRealDesiredHeight.
     */
    private float getBallDesiredHeight() {
        float margins = mTopMargin + mBottomMargin;
        return getPaddingTop() + getPaddingBottom() + selectedDotDiameter + margins;
    }

    /**
     * Dots and gaps plus the extra size of the selected dot and two selected diameters for icons:
     * 5 pages, diameter 6, gap 8 give 30 + 32 + 1.2 + 14.4 = 77.6; DOUBLE_DOT counts the extra
     * size twice, giving 78.8.
     */
    private float getBallDesiredWidth() {
        int dotNum = mPageCount;
        float dotWith = (dotNum - ONE_INT) * gap * distanceScale;
        float ballWidth = dotNum * dotDiameter;
        float drawableWidth = (selectedDotDiameter - dotDiameter);
        float addIconWidth = selectedDotDiameter * FLOAT_TWO;
        float width = ballWidth + dotWith + drawableWidth + addIconWidth;
        return dotType == DOUBLE_DOT ? dotWith + ballWidth + drawableWidth * FLOAT_TWO + addIconWidth : width;
    }

    private int getNumberDesiredHeight() {
        int margins = mTopMargin + mBottomMargin;
        // Adding 0.5 before the int cast rounds the text height to the nearest pixel.
        int textHeightPixels = (int) (textHeight + HALF);
        return getPaddingTop() + textHeightPixels + getPaddingBottom() + margins;
    }

    private int getRealDesiredHeight() {
        return (int) getBallDesiredHeight();
    }

    private int getRealDesiredWidth() {
        return (int) getBallDesiredWidth();
    }

    private void computeHorizontalPositions() {
        horizontalDotX = new float[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            // The first centre sits at selectedDotDiameter + selectedRadius to leave room at the
            // start; with the example sizes slots land at 10.8 + 14*i.
            horizontalDotX[i] = selectedDotDiameter + selectedRadius + (i * (dotDiameter + (gap * distanceScale)));
        }
        centerY = getBallDesiredHeight() / FLOAT_TWO;
        setCurrentPageImmediate();
    }

    private void computeVerticalPositions() {
        verticalDotY = new float[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            verticalDotY[i] = selectedDotDiameter + selectedRadius + (i * (dotDiameter + (gap * distanceScale)));
        }
        // Half the ball desired height, because a vertical fusion view is that wide.
        centerX = getBallDesiredHeight() / FLOAT_TWO;
        setCurrentPageImmediate();
    }

    /**
     * Fish-eye: each dot is placed from d = |touch - x|^0.6, keeping both end slots fixed. Slots
     * 10.8, 24.8, 38.8 and touch 17.8 give d ≈ 3.21, 3.21, 6.21 and factor 28/9.43 ≈ 2.97; slot 1
     * moves to 38.8 + 2.97*(3.21-6.21) ≈ 29.9.
     */
    private void applyEyeEffect() {
        if (!isHorizontal() || !isFishEyeActive) {
            return;
        }
        int eyeEffectSelectedPosition = ZERO_INT;
        fishEyeTouchX =
            fishEyeTouchX <= horizontalDotX[0] ? horizontalDotX[0] : (fishEyeTouchX >= horizontalDotX[horizontalDotX.length
            - ONE_INT] ? horizontalDotX[horizontalDotX.length - ONE_INT] : fishEyeTouchX);
        eyeEffectDistances = new float[mPageCount];
        for (int i = 0; i < horizontalDotX.length; i++) {
            eyeEffectDistances[i] = (float) Math.pow(Math.abs(fishEyeTouchX - horizontalDotX[i]), EYE_EFFECT_EXPONENT);
            // The selected index is the slot whose interval [x_i, x_i+1) holds the touch, or the
            // last slot when the touch reaches it.
            if (i < horizontalDotX.length - ONE_INT
                    && (fishEyeTouchX >= horizontalDotX[i] && fishEyeTouchX < horizontalDotX[i + ONE_INT])
                    || (i == horizontalDotX.length - ONE_INT
                    && fishEyeTouchX >= horizontalDotX[i])) {
                eyeEffectSelectedPosition = i;
            }
        }
        // Sized so that the first and last formulas map the end slots onto themselves and span the
        // original width.
        float totalEffectDistance =
            (horizontalDotX[horizontalDotX.length - ONE_INT] - horizontalDotX[0]) / (eyeEffectDistances[0]
            + eyeEffectDistances[horizontalDotX.length - ONE_INT]);
        for (int i = 0; i < horizontalDotX.length; i++) {
            // Slots up to the selected one are measured from the first slot, later ones from the
            // last.
            if (i <= eyeEffectSelectedPosition) {
                horizontalDotX[i] = horizontalDotX[0] + totalEffectDistance * (eyeEffectDistances[0] - eyeEffectDistances[i]);
            } else {
                horizontalDotX[i] = horizontalDotX[horizontalDotX.length - ONE_INT] + totalEffectDistance * (
                    eyeEffectDistances[i] - eyeEffectDistances[horizontalDotX.length - ONE_INT]);
            }
        }
        if (eyeEffectListener != null) {
            eyeEffectListener.onEyeEffectSelect(eyeEffectSelectedPosition);
        }
    }

    private void layoutPageText() {
        int pageTextBackX = getPaddingLeft();
        int pageTextBackR = getWidth() - getPaddingRight();
        // The baseline sits at the content centre plus half the text height minus the descent,
        // which centres the text box vertically.
        textX = pageTextBackX + (pageTextBackR - pageTextBackX) / FLOAT_TWO;
        textY =
            getPaddingTop() + (mTopMargin + textHeight + mBottomMargin) / FLOAT_TWO + textHeight / FLOAT_TWO
                - fontMetrics.bottom;
        setCurrentPageImmediate();
    }

    /**
     * setAddIcon
     *
     * @param hasStartAddIcon boolean
     * @param hasEndAddIcon   boolean
     */
    public void setAddIcon(boolean hasStartAddIcon, boolean hasEndAddIcon) {
        // Nothing is rebuilt when both flags are unchanged.
        if (this.hasStartAddIcon == hasStartAddIcon && this.hasEndAddIcon == hasEndAddIcon) {
            return;
        }
        this.hasStartAddIcon = hasStartAddIcon;
        this.hasEndAddIcon = hasEndAddIcon;
        updateIndicator();
    }
}
