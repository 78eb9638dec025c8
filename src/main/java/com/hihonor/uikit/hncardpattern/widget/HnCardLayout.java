/*
 * Builds a card view that inflates one of three template layouts chosen by an XML type attribute
 * and fills each named area with a layout referenced by a matching attribute. For the 4x1 type it
 * also adjusts area visibility, paddings, text limits and widths. The constructor runs
 * readAttributes, then inflateLayout, then caches the area containers and message views from the
 * first child before calling updateLayout, so later methods rely on those cached fields.
 * updateLayout sets visibility and start paddings at once and posts the width work, which runs
 * through setMessagesArea and adjustMessageWidth, then either adjust method, and down to
 * scaleChildren. setCornerRadius and setHoleInfo both recompute the view's own padding from the
 * shared innerPadding and topPadding fields, so the order of the two calls does not change the
 * final padding.
 */
package com.hihonor.uikit.hncardpattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片模板布局控件，根据卡片类型加载对应布局，并在各区域插入xml中指定的自定义内容。
 */
@RemoteViews.RemoteView
public final class HnCardLayout extends FrameLayout {
    /**
     * 4x2 卡片布局类型
     */
    private static final int TYPE_4_2 = 0;
    /**
     * 4x1 卡片布局类型
     */
    private static final int TYPE_4_1 = 1;
    /**
     * 2x2 卡片布局类型
     */
    private static final int TYPE_2_2 = 2;
    /**
     * 挖孔信息为空
     */
    public static final int DEFAULT_HOLE_MODE = -1;
    /**
     * 挖孔信息为LEFT
     */
    public static final int LEFT_HOLE_MODE = 0;
    /**
     * 挖孔信息为MIDDLE
     */
    public static final int MIDDLE_HOLE_MODE = 1;
    /**
     * 挖孔信息为RIGHT
     */
    public static final int RIGHT_HOLE_MODE = 2;
    /**
     * 定义TAG，日志用
     */
    public static final String TAG = "HnCardTemplate";
    /**
     * 头像区域控件ID
     */
    public static final int HN_CARD_LAYOUT_AREA_ICON_ID = 34603230;
    /**
     * 标题区域控件ID
     */
    public static final int HN_CARD_LAYOUT_AREA_TITLE_ID = 34603231;
    /**
     * 插图区域控件ID
     */
    public static final int HN_CARD_LAYOUT_AREA_ILLUSTRATION_ID = 34603233;
    /**
     * 消息区域控件ID
     */
    public static final int HN_CARD_LAYOUT_AREA_MESSAGE_ID = 34603232;
    /**
     * 操作区域控件ID
     */
    public static final int HN_CARD_LAYOUT_AREA_OPERATION_ID = 34603234;
    /**
     * 底部操作区域1控件ID
     */
    public static final int HN_CARD_LAYOUT_OPERATION_BOTTOM_ID = 34603235;
    /**
     * 底部操作区域2控件ID
     */
    public static final int HN_CARD_LAYOUT_OPERATION_BOTTOM_2_ID = 34603236;
    /**
     * Default maxEms for the first message text in a 4x1 card: 8 ems when the icon area is hidden,
     * 4 when it shows. These are copied into maxEmsWithoutIcon and maxEmsWithIcon below.
     */
    private static final int HN_CARD_LAYOUT_CHAR_THRESHOLD_WITHOUT_ICON = 8;
    private static final int HN_CARD_LAYOUT_CHAR_THRESHOLD_WITH_ICON = 4;
    /**
     * Pixel max widths passed to setMaxWidth on the first message text when the hole is in the
     * middle: 216 without an icon, 360 with one, chosen in updateTextMaxWidth.
     */
    private static final int HN_CARD_LAYOUT_TEXT_MAX_WIDTH_WITHOUT_ICON = 216;
    private static final int HN_CARD_LAYOUT_TEXT_MAX_WIDTH_WITH_ICON = 360;
    /**
     * The type, the corner flag and the area layouts are read from the app namespace first, with
     * the second namespace as fallback; the 4x1-only flags are read from the app namespace alone.
     */
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final String HNEXT_NAMESPACE = "http://schemas.android.com/apk/res/androidhnext";
    private int maxEmsWithIcon = HN_CARD_LAYOUT_CHAR_THRESHOLD_WITH_ICON;
    private int maxEmsWithoutIcon = HN_CARD_LAYOUT_CHAR_THRESHOLD_WITHOUT_ICON;
    /**
     * Pixel distance the hole takes from the message row. It is passed to setMessagesArea only
     * when avoArea is set, otherwise 0 is passed, and only setCutMode changes it.
     */
    private int messagesOffset = 0;
    private ViewGroup iconArea;  // 头像区域
    private ViewGroup messageArea;  // 消息区域
    private ViewGroup illustrationArea;  // 插画区域
    private ViewGroup operationArea; // 操作区域
    private ViewGroup operationBottomArea; // 底部操作区域1
    private ViewGroup operationBottom2Area; // 底部操作区域2
    private int holeMode;
    private int layoutType;
    private float baselineRadius;
    /**
     * Last radius given to setCornerRadius, returned unchanged by getInnerRadius.
     */
    private float innerRadius;
    /**
     * Top padding needed below a left or right hole, set by setHoleInfo. The view's real top
     * padding is the larger of this and innerPadding.
     */
    private int topPadding;
    /**
     * Extra padding beyond basePadding that half the corner radius requires; it is 0 until
     * setCornerRadius runs.
     */
    private int innerPadding;
    private int holeExtraHeight;
    /**
     * Default padding dimension as a float. It is subtracted in the hole and corner math and added
     * back in getInnerPadding.
     */
    private float basePadding = 0;
    /**
     * Same dimension as basePadding, truncated to int. It serves as a start padding, as the bottom
     * area's start margin and as the gap to the illustration in the width math.
     */
    private int defaultPadding;
    private int textIndent;
    private boolean headHidden;   //是否隐藏头像
    private boolean operationHidden;//是否隐藏操作区域
    private float cornerOffset;
    /**
     * Cleared when either namespace sets the corner attribute to false; when false,
     * setCornerRadius never clips the icon area.
     */
    private boolean iconDynamicCorner = true;
    /**
     * Comma-separated view id names from the crop attribute. It is null when the attribute is
     * absent, and the posted task then skips the crop step.
     */
    private String cropViewIds;
    /**
     * When true, applyAreaVisibility hides areas whose flag is false and the crop views go GONE
     * instead of VISIBLE. It also selects the width path in adjustMessageWidth.
     */
    private boolean cutMode = false;
    private Path clipPath = new Path();
    /**
     * Decides whether messagesOffset or 0 is used for the posted width adjustment.
     */
    private boolean avoArea = false;
    /**
     * Message views found by tag inside the message area. textView1 may be any view type, so it is
     * type-checked before text limits are set.
     */
    private View textView1;
    private TextView textView2;
    private View textView3;
    /**
     * Both width adjusters set this view to GONE once they run.
     */
    private View avoView;
    private boolean headOperReduce;
    /**
     * Read with default true for 4x1 cards and passed to setGroupVisible in the same way as
     * headHidden and operationHidden.
     */
    private boolean msgHidden;
    /**
     * Each entry pairs an area container id with the attribute whose layout reference is inflated
     * into that container. inflateLayout walks the list in this order and skips ids absent from
     * the chosen template.
     */
    private List<AreaAttribute> areaAttributes = new ArrayList<AreaAttribute>() {
        {
            add(new AreaAttribute(R.id.hncard_layout_area_icon, "hncard_layout_icon"));
            add(new AreaAttribute(R.id.hncard_layout_area_title, "hncard_layout_title"));
            add(new AreaAttribute(R.id.hncard_layout_area_illustration, "hncard_layout_illustration"));
            add(new AreaAttribute(R.id.hncard_layout_area_message, "hncard_layout_message"));
            add(new AreaAttribute(R.id.hncard_layout_area_operation, "hncard_layout_operation"));
            add(new AreaAttribute(R.id.hncard_layout_area_operation_bottom, "hncard_layout_operation_bottom"));
            add(new AreaAttribute(R.id.hncard_layout_area_operation_bottom_2, "hncard_layout_operation_bottom_2"));
        }
    };
    private Context context;
    /**
     * Set by readAttributes from the card type; it stays 0 for an unknown type.
     */
    private int layoutResId; // 布局文件id

    /**
     * 构造函数
     *
     * @param context : 上下文对象
     */
    public HnCardLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context : 上下文对象
     * @param attrs : 可以通过xml和代码设置属性的参数
     */
    public HnCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context : 上下文对象
     * @param attrs : 可以通过xml和代码设置属性的参数
     * @param defStyleAttr : 此属性在当前Theme中的属性资源，如果设置为0，不去寻找style给view带来的默认值
     */
    public HnCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造函数
     *
     * @param context : 上下文对象
     * @param attrs : 可以通过xml和代码设置属性的参数
     * @param defStyleAttr : 此属性在当前Theme中的属性资源，如果设置为0，不去寻找style给view带来的默认值
     * @param defStyleRes : 一个资源的id,此资源提供了这个view的默认值。当且仅当 defStyleAttr
     *            为 0或在theme中找不到属性时，此东西才会被使用
     */
    public HnCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;

        // 1、读属性 layoutType值对应layout文件，
        readAttributes(context, attrs);

        // 2、加载布局
        inflateLayout(context, attrs, this);

        // The inflated template is the first child. Without it the area fields stay null and
        // updateLayout is not run.
        if (getChildAt(0) != null) {
            // Containers are searched within the template, so a field stays null for any area that
            // template lacks.
            iconArea = getChildAt(0).findViewById(R.id.hncard_layout_area_icon);
            messageArea = getChildAt(0).findViewById(R.id.hncard_layout_area_message);
            illustrationArea = getChildAt(0).findViewById(R.id.hncard_layout_area_illustration);
            operationArea = getChildAt(0).findViewById(R.id.hncard_layout_area_operation);
            operationBottomArea = getChildAt(0).findViewById(R.id.hncard_layout_area_operation_bottom);
            operationBottom2Area = getChildAt(0).findViewById(R.id.hncard_layout_area_operation_bottom_2);
            // The message views are searched by tag under messageArea, so the template must
            // contain a message area.
            textView1 = messageArea.findViewWithTag("hncard_view_message_text_1");
            textView2 = (TextView) messageArea.findViewWithTag("hncard_view_message_text_2");
            textView3 = messageArea.findViewWithTag("hncard_view_message_text_3");
            avoView = messageArea.findViewWithTag("hncard_avoview");
            updateLayout();
        }
    }

    /**
     * 更新布局
     */
    private void updateLayout() {
        // Every adjustment below applies only to the 4x1 type; other types keep the template as
        // inflated and filled.
        if (layoutType == TYPE_4_1) {
            // 2、根据参数内容修改控件属性
            // 如果插图隐藏，操作默认饱满显示。
            if (illustrationArea != null && operationArea != null) {
                // With no visible illustration, the operation area takes the full height and its
                // parent gets basePadding at the top only.
                if (illustrationArea.getVisibility() != View.VISIBLE) {
                    ((View) operationArea.getParent()).setPadding(0, (int) basePadding, 0, 0);
                    ViewGroup.LayoutParams params = operationArea.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    operationArea.setLayoutParams(params);
                } else {
                    // Illustration shown but the operation area flagged and already hidden: weight
                    // 0 stops the illustration from taking the free space. Its params must be
                    // LinearLayout params.
                    if (operationHidden && operationArea.getVisibility() != View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) illustrationArea
                                .getLayoutParams();
                        params.weight = 0;
                        illustrationArea.setLayoutParams(params);
                    }
                }
            }
            // Visibility is settled first, because the icon check below reads the icon area's
            // resulting visibility.
            applyAreaVisibility();
            // update text character limit
            HnLogger.info(TAG, iconArea.getVisibility() + "mIconArea.getVisibility()");
            // Example: a hidden icon gives the message area start padding defaultPadding, a start
            // margin of textIndent and maxEms 8 on the first text. A shown icon gives padding 0, a
            // bottom-area margin of 0 and maxEms 4.
            if (iconArea.getVisibility() != View.VISIBLE) {
                // if no icon , set content ident
                setAreaStartPadding(messageArea, defaultPadding);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageArea.getLayoutParams();
                layoutParams.setMarginStart(textIndent);
                HnLogger.info(TAG, "4x1 card without icon area, set indent for message area");
                // if no icon ,set operation bottom area padding
                setOpeBottomAreaMargin(defaultPadding);
                // Only a visible first text that is a TextView gets an ems limit.
                if (textView1 instanceof TextView && textView1.getVisibility() == View.VISIBLE) {
                    // if no icon , set textview character limit
                    ((TextView) textView1).setMaxEms(maxEmsWithoutIcon);
                    HnLogger.info(TAG, "textView1 character limit : " + 9);
                }
            } else {
                HnLogger.info(TAG, "4x1 card with icon area");
                if (textView1 instanceof TextView && textView1.getVisibility() == View.VISIBLE) {
                    HnLogger.info(TAG, "textView1 character limit : " + 4);
                    // if icon , set textview character limit 4
                    ((TextView) textView1).setMaxEms(maxEmsWithIcon);
                }
                HnLogger.info(TAG, "mIsHeaderArea ：" + headHidden);
                setAreaStartPadding(messageArea, 0);
                // if has icon ,set operation bottom area padding 0
                setOpeBottomAreaMargin(0);
            }
            // Deferred with post because the width math reads getLeft, getRight, getWidth and
            // measured sizes, which are still 0 while the constructor runs.
            messageArea.post(new Runnable() {
                @Override
                public void run() {
                    if (cropViewIds != null) {
                        // Example: a value of "a,b" splits into two names, each resolved to an id.
                        // Names are not trimmed, so a space after a comma makes that lookup return
                        // 0.
                        String[] cropViews = cropViewIds.split(",");
                        List<Integer> formatIdList = parseIdList(cropViews);
                        if (formatIdList.size() > 0) {
                            setAreasVisibility(formatIdList);
                        }
                    }
                    if (avoArea) {
                        setMessagesArea(messagesOffset);
                    } else {
                        setMessagesArea(0);
                    }
                }
            });
        }
    }

    /**
     * 设置同心圆的圆角
     *
     * @param radius 头像区域的圆角半径
     */
    private void setConcentricCorner(final float radius) {
        // Only the 4x1 icon area gets the rounded outline. The outline spans the view's current
        // size each time it is queried, and clipToOutline makes the icon content follow it.
        if (layoutType == TYPE_4_1 && getChildAt(0) != null) {
            ViewGroup child = getChildAt(0).findViewById(R.id.hncard_layout_area_icon);
            if (child != null) {
                child.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                        outline.setRoundRect(rect, radius);
                    }
                });
                child.setClipToOutline(true);
                HnLogger.info(TAG, "set corner radius for icon: " + radius);
            }
        }
    }

    /**
     * 设置消息区域与avoview镂空
     *
     * @param messagesOffset 挖孔占用距离
     */
    private void setMessagesArea(int messagesOffset) {
        // Each guard ends silently. The expected tree is messageArea, then contentView as its
        // first child, then contentViewGroup with at least two children, the second being the
        // message view adjusted later.
        if (messageArea == null) {
            return;
        }
        if (messageArea.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup contentView = (ViewGroup) messageArea.getChildAt(0);
        if (contentView == null) {
            return;
        }
        if (contentView.getChildCount() == 0) {
            return;
        }
        if (!(contentView.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup contentViewGroup = (ViewGroup) contentView.getChildAt(0);
        if (contentViewGroup.getChildCount() <= 1) {
            return;
        }
        adjustMessageWidth(messagesOffset, contentView, contentViewGroup);
    }

    /**
     * 改变消息区域与其他控件的关系
     *
     * @param relative 相对控件id（0表示清除该规则）
     */
    private void setMsgAreaRealtive(int relative) {
        // Looked up from this view rather than the cached messageArea; the params must be
        // RelativeLayout params.
        View msgAreaView = findViewById(R.id.hncard_layout_area_message);
        RelativeLayout.LayoutParams msgLayoutParams = (RelativeLayout.LayoutParams) msgAreaView.getLayoutParams();
        msgLayoutParams.addRule(RelativeLayout.START_OF, relative);
        msgAreaView.setLayoutParams(msgLayoutParams);
    }

    /**
     * 设置底部操作区域的起始间距
     *
     * @param margin 起始间距大小
     */
    private void setOpeBottomAreaMargin(int margin) {
        // Only a visible bottom operation area gets its start margin changed, and its params must
        // be margin params.
        if (operationBottomArea == null) {
            return;
        }
        if (operationBottomArea.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) operationBottomArea
                .getLayoutParams();
        layoutParams.setMarginStart(margin);
        operationBottomArea.setLayoutParams(layoutParams);
    }

    public String getHonorWidgetName() {
        return HnCardLayout.class.getName();
    }

    /**
     * 获取内部边距
     *
     * @return 内部边距
     */
    public int getInnerPadding() {
        // Example: basePadding 12.0 and innerPadding 8 give 20; the float sum is truncated.
        return (int) (innerPadding + basePadding);
    }

    /**
     * 获取圆角半径
     *
     * @return 圆角半径
     */
    public float getInnerRadius() {
        return innerRadius;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Uses only the minimum height, so a background's own minimum height does not raise the
        // suggested height as it would in the default View behaviour.
        return getMinimumHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径
     */
    public void setCornerRadius(float radius) {
        innerRadius = radius;
        // The shift is how far half the radius exceeds basePadding and is never negative:
        // basePadding 12 and radius 40 give max(20, 12) - 12 = 8, while radius 16 gives 0.
        int shift = (int) (Math.max(0.5f * radius, basePadding) - basePadding);
        innerPadding = shift;
        // The top side also keeps any hole padding from setHoleInfo, so the larger of the two is
        // used.
        int realTopPadding = Math.max(innerPadding, topPadding);
        setPadding(innerPadding, realTopPadding, innerPadding, innerPadding);
        HnLogger.debug(TAG, "setCornerRadius : radius = " + radius + " mInnerPadding = " + innerPadding
                + " real top padding =  " + realTopPadding);
        // Concentric icon radius is the outer radius minus the total inset, e.g. 40 - 8 - 12 = 20.
        // A zero or negative result leaves the icon outline unchanged.
        float cornerRadius = radius - innerPadding - basePadding;
        if (iconDynamicCorner && cornerRadius > 0) {
            setConcentricCorner(cornerRadius);
        }
    }

    /**
     * 设置挖孔信息
     *
     * @param holeRect 位置信息
     * @param holeMode 挖孔类型
     */
    public void setHoleInfo(Rect holeRect, int holeMode) {
        // A null rect changes nothing, not even the stored hole mode.
        if (holeRect == null) {
            return;
        }
        this.holeMode = holeMode;
        // Side holes push content below the hole: a height of 40 plus holeExtraHeight 8 minus
        // basePadding 12 gives 36. Every other mode, including the default -1, uses 0.
        if (holeMode == LEFT_HOLE_MODE || holeMode == RIGHT_HOLE_MODE) {
            // 计算上边距topPadding
            topPadding = (int) (holeRect.bottom - holeRect.top + holeExtraHeight - basePadding);
            HnLogger.info(TAG, "setHoleInfo : LEFT_HOLE_MODE or RIGHT_HOLE_MODE");
        } else {
            // MIDDLE_HOLE
            topPadding = 0;
            HnLogger.info(TAG, "setHoleInfo : MIDDLE_HOLE_INFO");
        }
        HnLogger.debug(TAG, "setHoleInfo : mTopPadding = " + topPadding);
        int realTopPadding = Math.max(topPadding, innerPadding);
        // The sides stay at innerPadding; the top takes the larger value, so a corner shift larger
        // than the hole padding wins.
        setPadding(innerPadding, realTopPadding, innerPadding, innerPadding);
        // A middle hole caps the first text's width, and any other mode removes the cap again.
        if (holeMode == HnCardLayout.MIDDLE_HOLE_MODE) {
            updateTextMaxWidth();
        } else {
            resetTextMaxWidth();
        }
    }

    private void updateTextMaxWidth() {
        if (layoutType != TYPE_4_1) {
            return;
        }
        // The icon counts as present when its area is null or visible, which gives 360 px; only a
        // non-visible icon area gives 216.
        if (iconArea == null || iconArea.getVisibility() == View.VISIBLE) {
            if (textView1 instanceof TextView) {
                ((TextView) textView1).setMaxWidth(HN_CARD_LAYOUT_TEXT_MAX_WIDTH_WITH_ICON);
                HnLogger.info(TAG, "textView1 max width : " + 360);
            }
        } else {
            if (textView1 instanceof TextView) {
                ((TextView) textView1).setMaxWidth(HN_CARD_LAYOUT_TEXT_MAX_WIDTH_WITHOUT_ICON);
                HnLogger.info(TAG, "textView1 max width : " + 216);
            }
        }
    }

    private void setCutMode(boolean isCutMode, int offset) {
        // Only a change in mode or offset reruns updateLayout, which also posts a new width
        // adjustment; an unchanged call just logs.
        if (isCutMode != cutMode || offset != messagesOffset) {
            HnLogger.info(TAG, isCutMode + "..." + cutMode + "...width....." + offset + "...." + messagesOffset);
            messagesOffset = offset;
            cutMode = isCutMode;
            updateLayout();
        } else {
            HnLogger.info(TAG, illustrationArea.getMeasuredWidth() + "...width....."
                + illustrationArea.getLayoutParams().width + "..." + this);
            HnLogger.info(TAG, isCutMode + "..." + cutMode + "...width....." + offset + "...." + messagesOffset);
        }
    }

    private void setAreaStartPadding(ViewGroup viewGroup, int padding) {
        // Only visible groups change. In LTR the end padding equals the right padding, so passing
        // getPaddingEnd keeps the right side as it was.
        if (viewGroup != null && viewGroup.getVisibility() == VISIBLE) {
            // In RTL the start side is the right, so the padding goes there. The left keeps its
            // value.
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                viewGroup.setPadding(padding, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(),
                    viewGroup.getPaddingBottom());
            } else {
                viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), padding,
                    viewGroup.getPaddingBottom());
            }
        }
    }

    /**
     * 属性区域  内部类
     */
    private static final class AreaAttribute {
        /**
         * Looked up in the inflated template; a missing container makes inflateLayout skip the
         * entry.
         */
        public int resId; // 控件id
        public String attrName; // 属性名

        AreaAttribute(int initResId, String initAttrName) {
            this.resId = initResId;
            this.attrName = initAttrName;
        }

    }

    /**
     * Ids with no matching view are skipped. The rest follow cutMode: GONE in cut mode, VISIBLE
     * otherwise.
     */
    private void setAreasVisibility(List<Integer> viewIds) {
        for (Integer viewId : viewIds) {
            if (findViewById(viewId) == null) {
                continue;
            }
            findViewById(viewId).setVisibility(cutMode ? GONE : VISIBLE);
        }
    }


    /**
     * true makes the group VISIBLE and false makes it GONE; callers pass the area flags here
     * directly.
     */
    private void setGroupVisible(ViewGroup groupVisible, boolean hidden) {
        if (hidden) {
            groupVisible.setVisibility(VISIBLE);
        } else {
            groupVisible.setVisibility(GONE);
        }
    }

    private void applyAreaVisibility() {
        // In cut mode only areas that are currently visible are touched: an area whose flag is
        // false goes GONE, and one whose flag is true stays visible.
        if (cutMode) {
            if (iconArea.getVisibility() == VISIBLE) {
                setGroupVisible(iconArea, headHidden);
            }
            if (operationArea.getVisibility() == VISIBLE) {
                setGroupVisible(operationArea, operationHidden);
            }
            if (messageArea.getVisibility() == VISIBLE) {
                setGroupVisible(messageArea, msgHidden);
            }
        } else {
            // Outside cut mode the message area is anchored to the start of the illustration's
            // parent, and each area whose flag is false is made visible. Areas flagged true keep
            // their current visibility. Example: headHidden false shows the icon here but hides it
            // in cut mode.
            setMsgAreaRealtive(((ViewGroup) illustrationArea.getParent()).getId());
            if (!headHidden) {
                setGroupVisible(iconArea, true);
            }
            if (!operationHidden) {
                setGroupVisible(operationArea, true);
            }
            if (!msgHidden) {
                setGroupVisible(messageArea, true);
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        String pkg = context.getPackageName();

        HnLogger.info(TAG, "initResource resources = " + resources + " pkg = " + pkg);
        // 读控件属性
        layoutType = attrs.getAttributeIntValue(APP_NAMESPACE, "hncard_type", -1);
        if (layoutType == -1) {
            layoutType = attrs.getAttributeIntValue(HNEXT_NAMESPACE, "hncard_type", -1);
        }
        // Ends true only if neither namespace sets false; the second read is skipped once the
        // first gives false.
        iconDynamicCorner = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_is_icon_need_dynamic_corner", true);
        if (iconDynamicCorner) {
            iconDynamicCorner = attrs.getAttributeBooleanValue(HNEXT_NAMESPACE, "hncard_is_icon_need_dynamic_corner",
                    true);
        }
        HnLogger.info(TAG, "initResource mLayoutType = " + layoutType + " mIsIconNeedDynamicCorner: "
            + iconDynamicCorner);
        // Any other type leaves layoutResId at 0, so no template can be inflated.
        switch (layoutType) {
            case TYPE_4_2:
                layoutResId = R.layout.hncard_template_notification_layout_4_2;
                break;
            case TYPE_4_1:
                layoutResId = R.layout.hncard_template_notification_layout_4_1;
                break;
            case TYPE_2_2:
                layoutResId = R.layout.hncard_template_notification_layout_2_2;
                break;
            default:
                break;
        }
        // 读资源属性
        baselineRadius = resources.getDimension(R.dimen.hn_card_baseline_radius);
        basePadding = resources.getDimension(R.dimen.hn_card_default_padding);
        // Inner padding holds only the extra shift over the base padding, which is none until
        // setCornerRadius computes it.
        innerPadding = 0;
        holeExtraHeight = (int) resources.getDimension(R.dimen.hn_card_hole_extra_height);
        textIndent = (int) resources.getDimension(R.dimen.hn_card_text_indent);
        defaultPadding = (int) resources.getDimension(R.dimen.hn_card_default_padding);
        // The 4x1-only flags come from the app namespace alone. The three hide flags default to
        // true, the cut and avoid flags to false, and the crop list to null.
        if (layoutType == TYPE_4_1) {
            headHidden = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_head_ishide", true);
            operationHidden = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_operation_ishide", true);
            msgHidden = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_msg_ishide", true);
            headOperReduce = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_head_oper_reduce", false);
            cutMode = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_cutmode", false);
            avoArea = attrs.getAttributeBooleanValue(APP_NAMESPACE, "hncard_is_avoarea_avo", false);
            cropViewIds = attrs.getAttributeValue(APP_NAMESPACE, "hncard_crop_view");
        }
    }

    private List<Integer> parseIdList(String[] ids) {
        // One id per name, in the same order; a name that resolves nowhere adds 0.
        List<Integer> idList = new ArrayList<>();
        for (String id : ids) {
            idList.add(lookupViewId(id));
        }
        return idList;
    }

    private int lookupViewId(String name) {
        // First tries the library's own R.id by reflection, so names declared there resolve
        // without a resource search; any exception leaves 0.
        int viewId = 0;
        Class<R.id> id = R.id.class;
        try {
            Field field = id.getField(name); // 反射获取字段
            viewId = field.getInt(null); // 获取字段的值
        } catch (Exception e) {
            HnLogger.info(TAG, "NoSuchFieldException");
        }
        // Fallback for names not in that class is a resource lookup in the app's package, which
        // also returns 0 when the name is unknown.
        if (viewId == 0) {
            viewId = context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return viewId;
    }

    /**
     * 加载布局，设置中间布局和区域挂子布局
     *
     * @param context : 上下文对象
     * @param attrs : 可以通过xml和代码设置属性的参数
     * @param viewParent : HnCardLayout对象
     *
     * @return 加载后的布局
     */
    private View inflateLayout(Context context, AttributeSet attrs, ViewParent viewParent) {
        // Inflating with this card as root attaches the template to it. The returned view is
        // therefore this card, and findViewById below searches the whole template.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        View view = inflater.inflate(layoutResId, this);
        if (viewParent == null || !(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("HnCardTemplate must have a non-null ViewGroup viewParent");
        }
        if (layoutResId == 0) {
            throw new IllegalArgumentException("HnCardTemplate must have a valid layoutResource");
        }
        // 默认处理方式
        for (AreaAttribute attribute : areaAttributes) {
            ViewGroup areaView = view.findViewById(attribute.resId);
            if (areaView == null) {
                continue;
            }
            // The attribute holds a layout reference. 0 in both namespaces means no custom content
            // for this area, and the area keeps the template's own visibility.
            int resource = attrs.getAttributeResourceValue(APP_NAMESPACE, attribute.attrName, 0);
            if (resource == 0) {
                resource = attrs.getAttributeResourceValue(HNEXT_NAMESPACE, attribute.attrName, 0);
            }
            if (resource == 0) {
                continue;
            }
            // Inflated with the area as parent for its layout params but attached through addView;
            // filling an area also makes it visible.
            areaView.addView(inflater.inflate(resource, areaView, false));
            areaView.setVisibility(VISIBLE);
        }
        return view;
    }

    private void resetTextMaxWidth() {
        if (textView1 instanceof TextView) {
            ((TextView) textView1).setMaxWidth(Integer.MAX_VALUE);
            HnLogger.info(TAG, "textView1 max width : MAX_VALUE");
        }
    }

    private void adjustMessageWidth(int dp, ViewGroup contentView, ViewGroup contentViewGroup) {
        // The second child of the inner group is the message view whose width is traded against
        // the illustration.
        View messageView = contentViewGroup.getChildAt(1);
        // In cut mode the message view must be a visible TextView. The text shrinks when only the
        // illustration shows, and the illustration shrinks when both it and the operation area
        // show. Outside cut mode only the illustration path runs, and nothing runs when the
        // illustration is hidden.
        if (cutMode) {
            if (messageView == null || !(messageView instanceof TextView) ||  messageView.getVisibility() != VISIBLE) {
                return;
            }
            if (illustrationArea.getVisibility() == VISIBLE && operationArea.getVisibility() != VISIBLE) {
               adjustTextWidth(dp , contentView , messageView);
            } else if (illustrationArea.getVisibility() == VISIBLE){
               adjustIllustrationWidth(dp ,  messageView);
            }
        } else {
            if (illustrationArea.getVisibility() == VISIBLE) {
                adjustIllustrationWidth(dp , messageView);
            }
        }
    }

    private void adjustTextWidth(int dp , ViewGroup contentView , View messageView) {
        // The text ends dp plus defaultPadding before the illustration's column, on the side that
        // faces the text in the current direction.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int cutlimit = ((ViewGroup) illustrationArea.getParent()).getRight() + dp + defaultPadding;
            ViewGroup.LayoutParams messageParams = messageView.getLayoutParams();
            int textViewRight = messageArea.getRight() - messageArea.getPaddingStart();
            messageParams.width = textViewRight - cutlimit;
            messageView.setLayoutParams(messageParams);
        } else {
            // Example in LTR: column left 600, dp 40 and defaultPadding 12 give a limit of 548.
            // Message area left 100 with start padding 24 puts the text start at 124, so the width
            // is 424.
            int cutlimit = ((ViewGroup) illustrationArea.getParent()).getLeft() - dp - defaultPadding;
            ViewGroup.LayoutParams messageParams = messageView.getLayoutParams();
            int textViewRight = messageArea.getLeft() + messageArea.getPaddingStart();
            messageParams.width = cutlimit - textViewRight;
            messageView.setLayoutParams(messageParams);
        }
        messageView.invalidate();
        // With exactly two children in the content view, the start-of rule is cleared unless the
        // operation flag is true. With any other count the illustration loses its weight and the
        // message area is anchored to the illustration's column.
        if (contentView.getChildCount() == 2) {
            if (!operationHidden) {
                setMsgAreaRealtive(0);
            }
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) illustrationArea.getLayoutParams();
            params.weight = 0;
            illustrationArea.setLayoutParams(params);
            setMsgAreaRealtive(((ViewGroup) illustrationArea.getParent()).getId());
        }
        ViewGroup.LayoutParams layoutParams = illustrationArea.getLayoutParams();
        // The illustration gains the dp the text gave up, e.g. 200 + 40 = 240.
        layoutParams.width = illustrationArea.getWidth() + dp;
        illustrationArea.setLayoutParams(layoutParams);
        HnLogger.info(TAG, layoutParams.width + "............." + layoutParams.height);
        avoView.setVisibility(View.GONE);
        // A zero measured width would divide by zero, so the scaling is skipped.
        if (illustrationArea.getMeasuredWidth() == 0) {
            return;
        }
         // Example: 240 / 200 = 1.2, and 240 / 210 = 1.142857 rounds half-up to 1.14. Only widths
         // are scaled; heights use factor 1.
         double widthPercent = (float) layoutParams.width /
                 illustrationArea.getMeasuredWidth();
         scaleChildren(new BigDecimal(widthPercent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 1,
         illustrationArea);
        illustrationArea.invalidate();
    }

    private void adjustIllustrationWidth(int dp , View messageView) {
        // A true operation flag skips the whole adjustment.
        if (operationHidden) {
            return;
        }
        setMsgAreaRealtive(((ViewGroup) illustrationArea.getParent()).getId());
        // This is the opposite trade to adjustTextWidth. With column left 600, dp 40,
        // defaultPadding 12 and text start 124, the text gets 600 + 40 - 12 - 124 = 504 while the
        // illustration loses dp, e.g. 200 - 40 = 160, for a factor of 0.8.
        int cutlimit = ((ViewGroup) illustrationArea.getParent()).getLeft() + dp;
        int textViewRight = messageArea.getLeft() + messageArea.getPaddingStart();
        ViewGroup.LayoutParams messageParams = messageView.getLayoutParams();
        messageParams.width = cutlimit - defaultPadding - textViewRight;
        messageView.setLayoutParams(messageParams);
        ViewGroup.LayoutParams layoutParams = illustrationArea.getLayoutParams();
        layoutParams.width = illustrationArea.getWidth() - dp;
        illustrationArea.setLayoutParams(layoutParams);
        avoView.setVisibility(View.GONE);
        if (illustrationArea.getMeasuredWidth() == 0) {
            return;
        }
         double widthPercent = (float) layoutParams.width /
                 illustrationArea.getMeasuredWidth();
         scaleChildren(new BigDecimal(widthPercent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 1,
         illustrationArea);
    }

    private void scaleChildren(double wPercent, double hPercent, ViewGroup viewGroup) {
        // Sizes come from the last measured sizes times the factors, truncated to int, so a repeat
        // call before a new measure pass scales from the same old sizes.
        if (viewGroup.getChildCount() > 0) {
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                // Nested groups get only their size scaled and are then walked in turn; leaf views
                // also get their padding and margins scaled.
                if (viewGroup.getChildAt(index) instanceof ViewGroup) {
                    ViewGroup vGroup = (ViewGroup)(viewGroup.getChildAt(index));
                    ViewGroup.LayoutParams layoutParams = vGroup.getLayoutParams();
                    layoutParams.width = (int) (vGroup.getMeasuredWidth() * wPercent);
                    layoutParams.height = (int) (vGroup.getMeasuredHeight() * hPercent);
                    vGroup.setLayoutParams(layoutParams);
                    scaleChildren(wPercent, hPercent, vGroup);
                } else {
                    View view = viewGroup.getChildAt(index);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = (int) (view.getMeasuredWidth() * wPercent);
                    layoutParams.height = (int) (view.getMeasuredHeight() * hPercent);
                    view.setLayoutParams(layoutParams);
                    view.setPadding((int) (view.getPaddingStart() * wPercent), (int) (view.getPaddingTop() * hPercent),
                        (int) (view.getPaddingEnd() * wPercent), (int) (view.getPaddingBottom() * hPercent));
                    // Leaf params must be margin params. Start and end margins follow the width
                    // factor, top and bottom the height factor.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    marginParams.setMarginStart((int) (marginParams.getMarginStart() * wPercent));
                    marginParams.setMarginEnd((int) (marginParams.getMarginEnd() * wPercent));
                    marginParams.topMargin = (int) (marginParams.topMargin * hPercent);
                    marginParams.bottomMargin = (int) (marginParams.bottomMargin * hPercent);
                    view.setLayoutParams(marginParams);
                }
            }
        }
    }

}
