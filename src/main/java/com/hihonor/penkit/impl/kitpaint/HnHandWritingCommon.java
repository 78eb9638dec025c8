/*
 * Collects shared constants for the pen kit's drawing and palette UI: palette color indices, tool
 * type and stroke-level codes, key strings for stored settings, layout offsets, animation timings,
 * change flags and lasso type bits. Most fields are compile-time int, float or String constants.
 * The five stroke-level tables are instead int arrays of pixel sizes, each built from dp values
 * through Utils.dipToPx with VersionHelper.getContext(). They are indexed by stroke levels 0 to 4.
 */
package com.hihonor.penkit.impl.kitpaint;

import android.graphics.Color;

import com.hihonor.penkit.impl.utils.Utils;
import com.hihonor.penkit.impl.version.VersionHelper;

/**
 * Reading one of the int[] fields initializes the interface and runs every dipToPx call at that
 * moment; reading a plain int, float or String constant does not, because Java inlines
 * compile-time constants into the caller.
 */
public interface HnHandWritingCommon {
    /**
     * 笔尖颜色系列
     */
    int YELLOW = 75;
    /**
     * These color ints fall in the 7 to 136 range set by the palette corner indices below, and
     * BLACK's 124 equals PALETTE_COLOR_BOTTOM_LEFT_INDEX and the last entry of BLACK_COLORS_INDEX.
     */
    int BLUE = 80;
    int RED = 73;
    int GREEN = 78;
    /**
     * WHITE, PALETTE, PALETTE_COLOR_TOP_LEFT_INDEX and the first entry of BLACK_COLORS_INDEX all
     * hold 7, so the number alone does not tell them apart.
     */
    int WHITE = 7;
    int PALETTE = 7;
    /**
     * 深黑色色
     */
    int BLACK = 124;
    /**
     * 深蓝色
     */
    int DEEPBLUE = 82;
    /**
     * 深紫色
     */
    int PURPLE = 83;

    /**
     * 颜色索引
     */
    int THE_COLOR_DOES_NOT_EXIST = -1;
    /**
     * OTHER_COLOR_SERIES and BLANK reuse the same -1, so a -1 index matches all three names.
     */
    int OTHER_COLOR_SERIES = -1;
    int BLANK = -1;

    /**
     * 一层黑的数值
     */
    int BLACK_BASE = 6;

    /**
     * 画笔类型
     */
    int STROKE_TYPE_ERASER = 0;
    int STROKE_TYPE_PEN = 1;
    int STROKE_TYPE_BALLPOINT = 2;
    int STROKE_TYPE_PENCIL = 3;
    int STROKE_TYPE_MARKER = 4;
    int STROKE_TYPE_LASSO = 5;
    /**
     * This value does not continue the 0 to 5 sequence of the other stroke types.
     */
    int STROKE_TYPE_MARK_BELOW = 21;

    /**
     * 调色盘加号颜色
     */
    int PALETTE_BUTTON_COLOR_UNSELECTED = Color.WHITE;

    /**
     * 笔迹大小
     */
    int PAINT_STROKE0 = 0;
    /**
     * Levels 0 to 4 match the five entries that each stroke-level array below holds. For example,
     * level 2 on PENCIL_STROKE_LEVEL is the pixel size of 4.5 dp.
     */
    int PAINT_STROKE1 = 1;
    int PAINT_STROKE2 = 2;
    int PAINT_STROKE3 = 3;
    int PAINT_STROKE4 = 4;

    /**
     * 独立配置笔迹大小等级值
     */
    int[] mSubPaintStrokeLevelValues = {
            Utils.dipToPx(VersionHelper.getContext(), 2),
            Utils.dipToPx(VersionHelper.getContext(), 4),
            Utils.dipToPx(VersionHelper.getContext(), 6),
            Utils.dipToPx(VersionHelper.getContext(), 8),
            Utils.dipToPx(VersionHelper.getContext(), 10)
    };

    /**
     * 笔的笔迹大小等级值
     */
    int[] PEN_STROKE_LEVEL = {
            Utils.dipToPx(VersionHelper.getContext(), 1.5f),
            Utils.dipToPx(VersionHelper.getContext(), 1.8f),
            Utils.dipToPx(VersionHelper.getContext(), 2.5f),
            Utils.dipToPx(VersionHelper.getContext(), 3.5f),
            Utils.dipToPx(VersionHelper.getContext(), 4)
    };

    /**
     * 铅笔的笔迹大小等级值
     */
    int[] PENCIL_STROKE_LEVEL = {
            Utils.dipToPx(VersionHelper.getContext(), 2),
            Utils.dipToPx(VersionHelper.getContext(), 2.5f),
            Utils.dipToPx(VersionHelper.getContext(), 4.5f),
            Utils.dipToPx(VersionHelper.getContext(), 5.5f),
            Utils.dipToPx(VersionHelper.getContext(), 6.5f)
    };

    /**
     * 马克笔的笔迹大小等级值
     */
    int[] MARK_PEN_STROKE_LEVEL = {
            Utils.dipToPx(VersionHelper.getContext(), 7),
            Utils.dipToPx(VersionHelper.getContext(), 15),
            Utils.dipToPx(VersionHelper.getContext(), 20),
            Utils.dipToPx(VersionHelper.getContext(), 25),
            Utils.dipToPx(VersionHelper.getContext(), 30)
    };

    /**
     * 圆珠笔的笔迹大小等级值
     */
    int[] BALLPOINT_PEN_STROKE_LEVEL = {
            Utils.dipToPx(VersionHelper.getContext(), 1),
            Utils.dipToPx(VersionHelper.getContext(), 1.5f),
            Utils.dipToPx(VersionHelper.getContext(), 2f),
            Utils.dipToPx(VersionHelper.getContext(), 3),
            Utils.dipToPx(VersionHelper.getContext(), 4)
    };

    /**
     * 黑色系颜色在调色板中的索引
     */
    int[] BLACK_COLORS_INDEX = {7, 20, 33, 46, 59, 72, 85, 98, 111, 124};



    String PAINT_BRUSH = "paintBrush";
    String LAST_PAINT_BRUSH = "lastPaintBrush";
    String LAST_PAINT_BRUSH_EXCLUDE_LASSO = "lastPaintBrushIncludeLasso";

    /**
     * Each tool has its own pair of stroke and color keys.
     */
    String PEN_STROKE = "penStroke";
    String PEN_COLOR = "penColor";

    String PENCIL_STROKE = "pencilStroke";
    String PENCIL_COLOR = "pencilColor";

    String MARKER_STROKE = "markerStroke";
    String MARKER_COLOR = "markerColor";

    String BALL_POINT_STROKE = "ballPointStroke";
    String BALL_POINT_COLOR = "ballPointColor";

    String PALETTE_COMMON_COLORS = "palette_common_colors";

    String PALETTE_BTN_CENTER_COLOR = "palette_btn_center_color";

    //调色板边框粗细
    int UNSELECTED_PALETTE_COLORS_STROKE_WIDTH = 0;
    float SELECTED_PALETTE_COLORS_STROKE_WIDTH = 0.8f;
    float SELECTED_PALETTE_CORNER_RADIUS = 4.0f;

    /**
     * key
     */
    String ONLY_PEN = "onlyPen";
    String KEY_STYLUS_STATE = "stylus_enable";
    String PEN_CONNECTION_STATE = "honor_bt_pencil_connection_state";
    String PAINT_COLOR_CHANGE = "paint_color_change";
    String BRUSH_CHANGE = "brush_change";
    String STROKE_LEVEL_CHANGE = "STROKE_LEVEL_CHANGE";
    String STYLUS_FEATURE = "hihonor.android.hardware.stylus";
    String ERASER_ACTION_CHANGE = "eraser_action_change";
    String DOUBLE_TAP_TO_SWITCH = "key_double_tap_to_switch";

    /**
     * 橡皮擦类型key
     */
    String ERASER_TYPE = "eraserType";

    int ERASER_ACTION_NO_CHANGED = 4;
    int ERASER_ACTION_HAS_CHANGED = 5;

    int DEFAULT_DELAY_MILLIS = 310;

    /**
     * 画笔变化
     */
    int BRUSH_NO_CHANGED = 0;
    int BRUSH_HAS_CHANGED = 1;

    String SHOW_GRID_LINE = "showLine";
    int SHOW_GRID_CLOSE = 0;
    int SHOW_GRID = 1;

    /**
     * 笔迹大小变化
     */
    int STROKE_LEVEL_NO_CHANGED = 2;
    /**
     * The change pairs use separate values: brush 0 and 1, stroke level 2 and 3, eraser action 4
     * and 5, paint color 6 and 7. So one int shows both which setting it concerns and whether that
     * setting changed.
     */
    int STROKE_LEVEL_HAS_CHANGED = 3;

    /**
     * 画笔颜色变化
     */
    int PAINT_COLOR_NO_CHANGED = 6;
    int PAINT_COLOR_HAS_CHANGED = 7;

    /**
     * 三等分
     */
    int ONE_THIRD = 3;

    /**
     * 画布加书写区域
     */
    int COMMON_WIDTH = 1000;
    int SHADOW_INDEX2 = 2;
    int SHADOW_INDEX3 = 3;
    int DELAY_TIME = 150;

    /**
     * 手写笔/手指支持模式
     */
    int ONLY_SUPPORT_STYLUS = 1;
    int SUPPORT_ALL = 0;

    /**
     * 调色板位置偏移
     */
    int PALETTE_OFFSET_Y1 = 17;
    int PALETTE_OFFSET_Y2 = 0;

    /**
     * 调色板每行色块个数
     */
    int PALETTE_ROW_NUMBER = 13;

    /**
     * 颜色盘区域
     */
    int PALETTE_AREA = 1;

    /**
     * 调色板的共有颜色区域
     */
    int COMMON_AREA = 2;

    /**
     * 调色板四角颜色索引
     */
    int PALETTE_COLOR_TOP_LEFT_INDEX = 7;
    /**
     * The corners fit a 13-wide grid that starts at 7. The top row ends at 7 + 12 = 19, the tenth
     * row starts at 7 + 9 × 13 = 124 and ends at 124 + 12 = 136, so palette indices span ten rows.
     * BLACK_COLORS_INDEX steps by 13 from 7 to 124 down the left column.
     */
    int PALETTE_COLOR_BOTTOM_LEFT_INDEX = 124;
    int PALETTE_COLOR_TOP_RIGHT_INDEX = 19;
    int PALETTE_COLOR_BOTTOM_RIGHT_INDEX = 136;

    /**
     * 调色盘相关控件的偏移
     */
    int COLOR_OFFSET_X = 128;
    int COLOR_OFFSET_Y = 85;

    int ERASER_OFFSET_Y = 85;
    float ERASER_OFFSET_X = 13f;
    float PEN_OFFSET_X = 131.125f;
    float PENCIL_OFFSET_X = 133.2625f;
    float MARK_OFFSET_X = 129.7f;
    float BALL_POINT_OFFSET_X = 131.6f;
    int INNER_SHADOW_MARGIN = 2;

    int COMMON_OFFSET_Y = 82;

    /**
     * 示例笔迹的颜色透明度
     */
    float TOOL_ALPHA = 1.0f;

    /**
     *手机默认偏移
     */
    int PHONE_DEFAULT_OFFSEX_X = 15;

    /**
     * 平板画布工具栏宽度
     */
    int GRAFFITI_PAD_TOOL_WIDTH = 424;

    /**
     * 大分区GRAFFITI_MORE_OFFSET_Y
     */
    int GRAFFITI_MORE_OFFSET_Y = 139;

    /**
     * 大分区GRAFFITI_MORE_LINE_OFFSET_Y
     */
    int GRAFFITI_MORE_LINE_OFFSET_Y = 91;

    /**
     * mmpen默认支持标志
     */
    String RO_MPEN_DEFAULT_SUPPORT = "ro.mpen.default.support";

    int LASSO_TYPE_MASK = 0xFF;
    int LASSO_TYPE_NONE = 0;
    /**
     * Each type is one bit, so types combine with OR and are tested with AND. For example,
     * handwriting plus text is 0x01 | 0x04 = 0x05, and 0x05 & LASSO_TYPE_IMAGE is 0. NONE, being
     * 0, is found only by comparing the whole value with 0.
     */
    int LASSO_TYPE_HAND_WRITING = 0x01;
    int LASSO_TYPE_IMAGE = 0x02;
    int LASSO_TYPE_TEXT = 0x04;
    int LASSO_TYPE_FORMULA = 0x10;
    int LASSO_TYPE_SHAPE = 0x08;
    /**
     * Equal to LASSO_TYPE_MASK, it sets all eight low bits: the five defined types (0x1F) plus
     * three bits that no type uses.
     */
    int LASSO_TYPE_ALL = 0xFF;

    int LASSO_MODE_RECTANGLE = 1;
    int LASSO_MODE_DEFAULT = 0;
    /**
     * 二倍值
     */
    int DOUBLE_NUM = 2;
    float ENABLE_PALETTE_CENTER_ALPHA = 1.0F;

    float DISABLE_PALETTE_CENTER_ALPHA = 0.38F;
    /**
     * 页数相关数字
     */
    int ONE_PAGE = 1;

    /**
     * 标识打开状态
     */
    int SWITCH_STATE_OPEN = 1;

    /**
     * 选中颜色的边框的距离
     */
    int SELECTED_PALETTE_COLORS_DISTANCE = 3;

    int ANIMATION_DURATION_TIME = 200;
    int ANIMATION_DURATION_UP_TIME = 250;
    int ANIMATION_DURATION_LONG_TIME = 400;
    int CLICK_DURATION_TIME = 300;
    /**
     * 动画位移相关
     */
    int ANIMATION_TRANSLATE_VALUE = 16;
    int ANIMATION_UP_TRANSLATE_VALUE = 48;
    int ANIMATION_TOOL_TRANSLATE_VALUE = 92;
    /**
     * pad画布加一页高度值
     */
    int EXPEND_ONE_PAGE_WIDRH = 1000;
    /**
     * pad默认阈值大小
     */
    int EXPEND_ONE_PAGE_VALUE = 1600;
    /**
     * pad画布笔触偏移量
     */
    int X_Y = 2;
    int YY = 1;
    float GRAFFITI_POP_TEXT_ALPHA = 0.62F;
    float GRAFFITI_POP_TEXT_SHOW = 1.0F;

    /**
     * 动作类型
     */
    int ACTION_NONE = 0;
    /**
     * These action codes are plain sequential values from 0 to 4, not bit flags like the lasso
     * types.
     */
    int ACTION_HANDWRITING = 1;
    int ACTION_ERASE = 2;
    int ACTION_SOFTERASE = 3;
    int ACTION_SELECTION = 4;
}
