/*
 * Draws one card of a grouped list: the background is a layer list with a background layer and a
 * divider layer, chosen by the card's position (single, top, middle or bottom) and its style
 * (light, dark or translucent). Construction wraps the context in the card theme, reads the
 * attributes, applies divider insets and caches both layers as GradientDrawables. setCardType and
 * setCardStyle swap the background resource and look both layers up again, so later blur calls act
 * on the layers now shown. setViewBlurEnable hides the background fill and recolors the divider
 * while blur is on, and records the grade and flag that setParentViewBlur then reuses for the
 * parent. Clicks can be forwarded to a child view chosen by id.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * 分组布局组件，支持分类型的圆角背景和分隔线下划线或者顶划线动态绘制
 */
public class HnListCardLayout extends LinearLayout {
    /**
     * 单独成组
     */
    public static final int CARD_SINGLE = 0;

    /**
     * 首项
     */
    public static final int CARD_TOP = 1;

    /**
     * 中间项
     */
    public static final int CARD_MIDDLE = 2;

    /**
     * 尾项
     */
    public static final int CARD_BOTTOM = 3;

    /**
     * Default for both divider paddings, so a negative value means the attribute was not given and
     * no inset is applied.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Base for the three style constants (light 0, dark 1, translucent 2), and passed as both type
     * arguments when choosing the device class in instantiate.
     */
    private static final int DEFAULT_VALUE = 1;

    private static final String TAG = "HnListCardLayout";

    /* 轻模式*/
    public static final int LIGHT_STYLE = DEFAULT_VALUE - 1;

    /* 深模式*/
    public static final int DARK_STYLE = DEFAULT_VALUE;

    /* 半透明模式*/
    public static final int TRANSLUCENT_STYLE = DEFAULT_VALUE + 1;

    private static final int UNSET_ID = -1;

    /**
     * Start inset of the divider layer in pixels, or -1 when the attribute is absent.
     */
    private int mDividerPaddingStart;

    private int mDividerPaddingEnd;

    /**
     * One of the CARD_* values; selects the background drawable and, in setCardType, the padding
     * and minimum height.
     */
    private int mCardType;

    /**
     * One of the *_STYLE values; any value other than DARK_STYLE or TRANSLUCENT_STYLE falls back
     * to the plain drawables.
     */
    private int mStyleType;

    /**
     * Top padding, bottom padding and single-card minimum height are read from dimensions once,
     * then reapplied by setCardType for each position.
     */
    private int mPaddingTop;

    private int mPaddingBottom;

    private int mSingleCardMinHeight;

    /**
     * Id of the descendant that receives forwarded clicks; 0 means forwarding is off.
     */
    private int mPerformClickViewId;

    /**
     * Cached background and divider layers of the current background; both are replaced whenever
     * the background resource changes.
     */
    private GradientDrawable mCardBackgroundDrawable;

    private GradientDrawable mDividerDrawable;

    private HnBlurSwitch mBlurSwitch;

    /**
     * Blur grade, or -1 while unset; setViewBlurEnable fills in a default when it is -1.
     */
    private int mBlurGrade = -1;

    /**
     * Last flag passed through setViewBlurEnable, read by setParentViewBlur.
     */
    private boolean mBlurEnable;

    /**
     * Background alpha saved when blur hides the fill; -1 until something is saved.
     */
    private int mSavedAlpha = -1;

    public HnListCardLayout(Context context) {
        this(context, null);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnListCardLayoutStyle);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // super receives the theme-wrapped context, and initAttributes reads from
        // super.getContext() so the card theme's defaults apply.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * 添加 HwWidgetInstantiator 支持
     *
     * @param context Context
     * @return hnListCardLayout
     */
    public static HnListCardLayout instantiate(Context context) {
        // The instantiator is asked for a device-specific class name, and any result that is not
        // an HnListCardLayout gives null.
        Object instantiate = HwWidgetInstantiator.instantiate(context,
            HwWidgetInstantiator
                .getDeviceClassName(context, HnListCardLayout.class,
                    HwWidgetInstantiator
                        .getCurrentType(context, DEFAULT_VALUE, DEFAULT_VALUE)),
            HnListCardLayout.class);
        return instantiate instanceof HnListCardLayout ? (HnListCardLayout) instantiate : null;
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnListCardLayout);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without attributes nothing is read: card type stays CARD_SINGLE, the paddings and
        // minimum height stay 0 and no layer is cached, so setCardType then returns at its guard.
        if (attrs == null || getResources() == null) {
            HnLogger.error(TAG, "Attrs or resources is null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnListCardLayout,
            defStyleAttr, R.style.Theme_Magic_HnListCardLayout);
        mDividerPaddingStart = typedArray.getDimensionPixelSize(
            R.styleable.HnListCardLayout_hnDividerPaddingStart, INVALID_INDEX);
        mDividerPaddingEnd = typedArray.getDimensionPixelSize(
            R.styleable.HnListCardLayout_hnDividerPaddingEnd, INVALID_INDEX);
        mCardType = typedArray.getInt(R.styleable.HnListCardLayout_hnCardLayoutType, CARD_SINGLE);
        mStyleType = typedArray.getInt(R.styleable.HnListCardLayout_hnStyleType, 0);
        mPerformClickViewId = typedArray.getResourceId(R.styleable.HnListCardLayout_hnPerformClickViewId, 0);
        HnLogger.info(TAG, "mCardType = " + mCardType + " mDividerPaddingStart = " + mDividerPaddingStart
            + " mDividerPaddingEnd = " + mDividerPaddingEnd);
        typedArray.recycle();

        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable backgroundDrawable = (LayerDrawable) background;
            // Insets are set only when the divider layer exists and both paddings were given; for
            // example start 16 px with end absent (-1) sets no inset at all.
            int dividerIndex = backgroundDrawable.findIndexByLayerId(R.id.card_divider);

            // 设置自定义分割线偏移
            if (dividerIndex >= 0
                && mDividerPaddingStart >= 0
                && mDividerPaddingEnd >= 0) {
                backgroundDrawable.setLayerInsetStart(dividerIndex, mDividerPaddingStart);
                backgroundDrawable.setLayerInsetEnd(dividerIndex, mDividerPaddingEnd);
            }
            Drawable background2 = backgroundDrawable.findDrawableByLayerId(R.id.card_background);
            if (background2 instanceof GradientDrawable) {
                mCardBackgroundDrawable = (GradientDrawable) background2;
            }
            Drawable divider = backgroundDrawable.findDrawableByLayerId(R.id.card_divider);
            if (divider instanceof GradientDrawable) {
                // 分割线颜色需要根据模糊状态做透传，所以设置为可变
                mDividerDrawable = (GradientDrawable) divider.mutate();
            }
        }

        // 初始化上下padding和最小高度的原始值
        mPaddingTop = getResources().getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_top);
        mPaddingBottom = getResources().getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_bottom);
        mSingleCardMinHeight = getResources().getDimensionPixelSize(R.dimen.hnlistcardlayout_single_card_min_height);
    }

    /**
     * 获取卡片布局类型
     *
     * @return 卡片类型
     * @see HnListCardLayout#CARD_SINGLE
     * @see HnListCardLayout#CARD_TOP
     * @see HnListCardLayout#CARD_MIDDLE
     * @see HnListCardLayout#CARD_BOTTOM
     */
    public int getCardType() {
        return this.mCardType;
    }

    protected boolean isEnableG2InDefault() {
        return true;
    }

    public String getHonorWidgetName() {
        return HnListCardLayout.class.getName();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the forward target exists among the descendants (or is this view), every touch is
        // intercepted so children get none, and the layout's own click reaches the target through
        // performClick.
        if (mPerformClickViewId == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        View performClickView = findViewById(mPerformClickViewId);
        if (performClickView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Returns the target's performClick result; with no id, or an id not found, the normal
        // click handling runs.
        if (mPerformClickViewId == 0) {
            return super.performClick();
        }
        View performClickView = findViewById(mPerformClickViewId);
        if (performClickView == null) {
            return super.performClick();
        }
        return performClickView.performClick();
    }

    /**
     * 设置加载内容区域的ID（用于调用内容区域的performClick）。
     *
     * @param performClickViewId 处理Click事件的view的id
     */
    public void setPerformClickViewId(int performClickViewId) {
        mPerformClickViewId = performClickViewId;
    }

    /**
     * 自定义切换样式。
     *
     * @param style 对应的style，详情HnListCardLayout#LIGHT_STYLE，HnListCardLayout#DARK_STYLE
     */
    public void setCardStyle(int style) {
        // The background for the current card type is reloaded in the new style, and, as in
        // setCardType, the cached drawables are looked up again in the new layer list.
        mStyleType = style;
        // Padding, minimum height and divider insets are not reapplied here; only the drawable
        // changes.
        setBackgroundResource(getBackgroundResource(mCardType));
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable backgroundDrawable = (LayerDrawable) background;
            Drawable background2 = backgroundDrawable.findDrawableByLayerId(R.id.card_background);
            if (background2 instanceof GradientDrawable) {
                mCardBackgroundDrawable = (GradientDrawable) background2;
            }
            Drawable divider = backgroundDrawable.findDrawableByLayerId(R.id.card_divider);
            if (divider instanceof GradientDrawable) {
                mDividerDrawable = (GradientDrawable) divider.mutate();
            }
        }
        invalidate();
    }

    /**
     * 自定义切换卡片类型。
     *
     * @param type 对应的卡片类型，详情HnListCardLayout#CARD_SINGLE等
     */
    public void setCardType(int type) {
        // Ignored cases: the same type, no cached background layer, or a type outside 0..3; for
        // example setCardType(4) only logs.
        if (type == mCardType || mCardBackgroundDrawable == null || type < CARD_SINGLE || type > CARD_BOTTOM) {
            HnLogger.warning(TAG, "Set card type meaningless. target type = " + type +
                " current type = " + mCardType);
            return;
        }
        // Start and end padding are kept; top padding goes only on TOP and SINGLE, bottom padding
        // only on BOTTOM and SINGLE, so TOP, MIDDLE…, BOTTOM stacked in order show outer padding
        // only at the two ends.
        switch (type) {
            case HnListCardLayout.CARD_TOP:
                setPaddingRelative(getPaddingStart(), mPaddingTop, getPaddingEnd(), 0);
                setBackgroundResource(getBackgroundResource(type));
                setMinimumHeight(0);
                break;
            case HnListCardLayout.CARD_MIDDLE:
                setPaddingRelative(getPaddingStart(), 0, getPaddingEnd(), 0);
                setBackgroundResource(getBackgroundResource(type));
                setMinimumHeight(0);
                break;
            case HnListCardLayout.CARD_BOTTOM:
                setPaddingRelative(getPaddingStart(), 0, getPaddingEnd(), mPaddingBottom);
                setBackgroundResource(getBackgroundResource(type));
                setMinimumHeight(0);
                break;
            case HnListCardLayout.CARD_SINGLE:
                setPaddingRelative(getPaddingStart(), mPaddingTop, getPaddingEnd(), mPaddingBottom);
                setBackgroundResource(getBackgroundResource(type));
                setMinimumHeight(mSingleCardMinHeight);
                break;
            default:
                break;
        }
        // The layers are looked up again because the new background is a different layer list, and
        // blur changes must reach the layers now shown.
        mCardType = type;
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable backgroundDrawable = (LayerDrawable) background;
            Drawable background2 = backgroundDrawable.findDrawableByLayerId(R.id.card_background);
            if (background2 instanceof GradientDrawable) {
                mCardBackgroundDrawable = (GradientDrawable) background2;
            }
            Drawable divider = backgroundDrawable.findDrawableByLayerId(R.id.card_divider);
            if (divider instanceof GradientDrawable) {
                mDividerDrawable = (GradientDrawable) divider.mutate();
            }
        }
        invalidate();
    }

    /**
     * 设置模糊化背景
     *
     * @param blurGrade 模糊化等级
     */
    public void setViewBlurGrade(int blurGrade) {
        // Accepts 100 through 107 inclusive; anything else, such as 108, resets to -1 so
        // setViewBlurEnable picks a default.
        if (100 <= blurGrade && blurGrade <= 107) {
            mBlurGrade = blurGrade;
        } else {
            mBlurGrade = -1;
        }
    }

    /**
     * 自定义半透明样式。
     */
    public void setTranslucentCardStyle() {
        setCardStyle(TRANSLUCENT_STYLE);
    }

    /**
     * 设置控件模糊效果。
     *
     * @param enablse true代表模糊，false代表不模糊
     */
    public void setViewBlurEnable(boolean enablse) {
        // Nothing changes, not even mBlurEnable, when the context is null, device blur is off, or
        // container blur mode is unavailable.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!(HnBlurSwitch.isDeviceBlurAbilityOn(context) && HnBlurSwitch.hasContainerBlurMode())) {
            return;
        }
        if (mCardBackgroundDrawable != null) {
            // Enabling saves the current alpha and sets 0; for example alpha 255 is saved, then 0
            // is set, and a second enable leaves the saved 255 intact because the alpha is already
            // 0. Disabling restores the saved value once one exists.
            if (enablse && mCardBackgroundDrawable.getAlpha() != 0) {
                mSavedAlpha = mCardBackgroundDrawable.getAlpha();
                mCardBackgroundDrawable.setAlpha(0);
            } else if (!enablse && mSavedAlpha != -1) {
                mCardBackgroundDrawable.setAlpha(mSavedAlpha);
            }
        }
        if (mDividerDrawable != null) {
            // The divider color is reset to the default on every call; only enabling with grade
            // 103 uses the translucent divider color.
            int dividerColor
                = context.getResources().getColor(R.color.magic_color_divider_horizontal);
            if (enablse) {
                if (mBlurGrade == 103) {
                    dividerColor = context.getResources().getColor(R.color.magic_color_divider_horizontal_translucent);
                }
            }
            mDividerDrawable.setColor(dividerColor);
        }
        // With no grade set, 106 is chosen in night mode and 102 otherwise; the choice is stored,
        // so it also holds for later calls and for setParentViewBlur.
        if (mBlurGrade == -1) {
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            Configuration con = context.getResources().getConfiguration();

            // 判断系统深浅色模式
            if (Configuration.UI_MODE_NIGHT_YES == mode) {
                mBlurGrade = 106;
            } else {
                mBlurGrade = 102;
            }
        }

        // A new HnBlurSwitch is created on each call; for any card other than CARD_SINGLE,
        // enabling first calls setContainerBlurParm(false).
        mBlurSwitch = new HnBlurSwitch(context, this, mBlurGrade);
        int cardType = getCardType();
        if (enablse) {
            if (cardType != CARD_SINGLE) {
                mBlurSwitch.setContainerBlurParm(false);
            }
        }
        mBlurSwitch.setViewBlurEnable(enablse);
        mBlurEnable = enablse;
    }

    /**
     * 设置父布局模糊效果。
     */
    public void setParentViewBlur() {
        if (getContext() == null) {
            return;
        }

        // Needs a grade from setViewBlurGrade or from a previous setViewBlurEnable; while it is -1
        // the parent is left untouched.
        if (mBlurGrade == -1) {
            return;
        }

        if (getParent() instanceof View) {
            // 创建区域模糊Switch，参数为父容器和模糊梯度
            View container = (View) getParent();
            // Uses the same grade and flag as the card, and sets setContainerBlurParm(true) when
            // enabled, unlike the false used on non-single cards.
            HnBlurSwitch blurSwitch = new HnBlurSwitch(getContext(), container, mBlurGrade);
            if (mBlurEnable) {
                blurSwitch.setContainerBlurParm(true);
            }
            blurSwitch.setViewBlurEnable(mBlurEnable);
        }
    }

    /**
     * Maps (type, style) to one of twelve drawables; for example CARD_BOTTOM with style 2 gives
     * card_layout_bottom_background_translucent, while LIGHT_STYLE or an unknown style gives the
     * plain one. An unknown type gives the plain single background.
     */
    private int getBackgroundResource(int type) {
        switch (type) {
            case HnListCardLayout.CARD_TOP:
                if (mStyleType == DARK_STYLE) {
                    return R.drawable.card_layout_top_background_dark;
                }
                if (mStyleType == TRANSLUCENT_STYLE) {
                    return R.drawable.card_layout_top_background_translucent;
                } else {
                    return R.drawable.card_layout_top_background;
                }
            case HnListCardLayout.CARD_MIDDLE:
                if (mStyleType == DARK_STYLE) {
                    return R.drawable.card_layout_middle_background_dark;
                }
                if (mStyleType == TRANSLUCENT_STYLE) {
                    return R.drawable.card_layout_middle_background_translucent;
                } else {
                    return R.drawable.card_layout_middle_background;
                }
            case HnListCardLayout.CARD_BOTTOM:
                if (mStyleType == DARK_STYLE) {
                    return R.drawable.card_layout_bottom_background_dark;
                }
                if (mStyleType == TRANSLUCENT_STYLE) {
                    return R.drawable.card_layout_bottom_background_translucent;
                } else {
                    return R.drawable.card_layout_bottom_background;
                }
            case HnListCardLayout.CARD_SINGLE:
                if (mStyleType == DARK_STYLE) {
                    return R.drawable.card_layout_single_background_dark;
                }
                if (mStyleType == TRANSLUCENT_STYLE) {
                    return R.drawable.card_layout_single_background_translucent;
                } else {
                    return R.drawable.card_layout_single_background;
                }
            default:
                return R.drawable.card_layout_single_background;
        }
    }
}
