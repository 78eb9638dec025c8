/*
 * Collects the constants shared by the graffiti paint code: width gears per tool, smoothing and
 * width factors, stroke-type, color and grid codes, key strings, layout offsets and animation
 * timings. The interface has no methods and no state. Every field of an interface is implicitly
 * public static final. Each one here is a constant expression, so Java inlines its value into
 * every class that reads it, and those classes must be recompiled to see a change. Several groups
 * reuse the same small ints, such as the stroke types 0 to 5 and the color codes 0 to 6. A value
 * is therefore only meaningful within the group it came from.
 */
package com.hihonor.penkit.impl.hnpaint.temporary;

public interface HnGraffitiCommonContent {

    /**
     * 判断两个浮点是否相等的精度值
     */
    float JUDGE_FLOAT_EQUAL = 0.0000001f;

    /**
     * 曲线平滑处理的速度因子
     */
    float LAST_SMOOTH_FACTOR = 0.4f;

    /**
     * 曲线平滑处理的速度因子
     */
    float CUR_SMOOTH_FACTOR = 0.6f;

    /**
     * 曲线平滑步长因子
     */
    int STEP_FACTOR = 4;

    /**
     * 曲线平滑步长的最小值
     */
    int MIN_STEP = 1;

    /**
     * 滑动时沿X轴方向运动速度值与最大值的比较阈值
     */
    float SCROLL_PROPORTION = .75f;

    /**
     * 消息 区分更多页面
     */
    int MORE = 1;

    /**
     * 消息 区分普通页面
     */
    int LESS = -1;

    /**
     * 一页笔记包含的stroke数量
     */
    int ONE_PAGE = 1;

    /**
     * 空白区域整需要补充内容的stroke数量
     */
    int EXPEND_AREA_VALUE = 400;

    /**
     * 点击判定时长
     */
    int CLICK_TIME = 100;

    /**
     * Y坐标
     */
    int Y = 1;

    /**
     * 双笔迹的笔画类型
     */
    int X_Y = 2;

    /**
     * 三笔迹的笔画类型
     */
    int X_Y_WIDTH = 3;

    /**
     * 设置变换后的x轴因子
     */
    float X_FACTOR = 4.0F;

    /**
     * 设置变换后的y轴因子
     */
    float Y_FACTOR = 3.0F;

    /**
     * x轴最小值
     */
    float FROM_X = .3F;

    /**
     * y轴最小值
     */
    float FROM_Y = .15F;

    /**
     * x轴最大值
     */
    float TO_X = 0.1F;

    /**
     * y轴最大值
     */
    float TO_Y = 0.85F;

    /**
     * 循环索引值
     */
    int ARRAY_INDEX_ZERO = 0;

    /**
     * 循环索引值
     */
    int ARRAY_INDEX_ONE = 1;

    /**
     * 已有太多页面
     */
    int MAX_PAGES = 100;

    /**
     * Pairs with SHOW_CLOSE below, so the two states differ only as 1 versus 0.
     */
    int SHOW = 1;

    /**
     * 增加一页时，该参数来隐藏布局文件
     */
    int SHOW_CLOSE = 0;

    /**
     * 分隔线颜色值
     */
    int BLANK = 0xffffffff;

    /**
     * 初始化直线的宽度
     */
    int FIRSTLINE_OFFSET = 21;

    /**
     * 增加行距
     */
    int NEW_LINES_OFFSET = 1;

    /**
     * Four pencil width gears rise 6.0, 7.5, 13.5, 16.5 in uneven steps (1.5, 6.0, 3.0), so no
     * formula derives one gear from the previous one.
     */
    double PENCIL_GEAR_ONE = 6.0;

    double PENCIL_GEAR_TWO = 7.5;

    double PENCIL_GEAR_THREE = 13.5;

    double PENCIL_GEAR_FOUR = 16.5;

    /**
     * Upper pressure bound of 1.0f. PRESSURE_LIMIT below holds the same value as a separate
     * constant, so changing one leaves the other as it is.
     */
    float MAX_PRESSURE = 1.0f;

    /**
     * Tool keys follow one pattern: a camelCase width key (such as pencilStroke) and snake_case
     * color, hue, saturation and brightness keys. Strings match only when equal, so keep each
     * spelling exactly.
     */
    String NEED_READ_STROKE = "readStroke";

    String PAINT_STROKE = "paintStroke";

    String PENCIL_STROKE = "pencilStroke";

    String PENCIL_COLOR = "pencil_color";

    String PEN_COLOR = "pen_color";

    String PENCIL_HUE = "pencil_hue";

    String PENCIL_SATURATION = "pencil_saturation";

    String PENCIL_BRIGHT = "pencil_bright";

    /**
     * Same 1.0f as MAX_PRESSURE, declared on its own.
     */
    float PRESSURE_LIMIT = 1.0f;

    String PEN_STROKE = "penStroke";

    String PEN_HUE = "pen_hue";

    String PEN_SATURATION = "pen_saturation";

    String PEN_BRIGHT = "pen_bright";

    /**
     * Distinct from 1 only as a double: cast to float, 0.9999999999 rounds to exactly 1.0f, so
     * keep any comparison with it in double.
     */
    double BIG_FLOAT = 0.9999999999;

    /**
     * Pen width gears step evenly by 6 (6, 12, 18, 24); the first gear equals PENCIL_GEAR_ONE.
     */
    double PEN_GEAR_ONE = 6.0;

    double PEN_GEAR_TWO = 12.0;

    double PEN_GEAR_THREE = 18.0;

    double PEN_GEAR_FOUR = 24.0;

    /**
     * Marker keys follow the same camelCase stroke and snake_case color, hue, saturation and
     * brightness pattern as the pencil and pen keys.
     */
    String MARKER_STROKE = "markerStroke";

    String MARKER_COLOR = "marker_color";

    String MARKER_HUE = "marker_hue";

    String MARKER_SATURATION = "marker_saturation";

    String MARKER_BRIGHT = "marker_bright";

    String KEY_STYLUS_STATE = "stylus_enable";

    /**
     * Same feature string that Utils.isSupportStylus passes as its own literal to
     * PackageManager.hasSystemFeature, so editing this constant does not change that check.
     */
    String STYLUS_FEATURE = "hihonor.android.hardware.stylus";

    String PEN_CONNECTION_STATE = "honor_bt_pencil_connection_state";

    String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    /**
     * 一页包含六行
     */
    int SIX_GRIDS_EACH_LINE = 6;

    /**
     * 一页包含12行
     */
    int TWELVE_GRIDS_EACH_LINE = 12;

    /**
     * 一页包含24行
     */
    int TWENTYFOUR_GRIDS_EACH_LINE = 24;

    /**
     * Line styles take 1 to 3 and grid styles 4 to 6, so the sets never overlap and one int can
     * hold either; for example, any value above HORIZONTAL_LINE_THREE is a grid.
     */
    int HORIZONTAL_LINE_ONE = 1;

    int HORIZONTAL_LINE_TWO = 2;

    int HORIZONTAL_LINE_THREE = 3;

    int GRID_ONE = 4;

    int GRID_TWO = 5;

    int GRID_THREE = 6;

    int ONE_SP = 1;

    /**
     * 保存上一次使用的画笔
     */
    String LAST_PAINT_BRUSH = "lastPaintBrush";

    /**
     * 保存上一次使用的画笔,套索也使用画笔颜色
     */
    String LAST_PAINT_BRUSH_INCLUDE_LASSO = "lastPaintBrushIncludeLasso";

    /**
     * 笔预览的笔宽
     */
    String PAINT_BRUSH = "paintBrush";

    /**
     * 笔预览的颜色
     */
    String PAINT_COLOR = "paintColor";

    /**
     * 是否显示“荧光笔不支持”提示信息
     */
    String SHOW_LINE = "showLine";

    /**
     * 是否只有笔进行操作
     */
    String ONLY_PEN = "onlyPen";

    /**
     * 是否显示引导页
     */
    String GUIDE_STATUS = "guideStatus";

    /**
     * 当打开引导页时，转到相应引导页，若没有则跳到1
     */
    String GUIDE_PAGE = "guidePage";

    /**
     * Six ascending stages, 0.25 apart up to 1.25, then a jump to 2.0 for the last.
     */
    double POINT_STAGE_ONE = 0.25;

    double POINT_STAGE_TWO = 0.5;

    double POINT_STAGE_THREE = 0.75;

    double POINT_STAGE_FOUR = 1.0;

    double POINT_STAGE_FIVE = 1.25;

    double POINT_STAGE_SIX = 2.0;

    /**
     * Name of an Android read-only system property (the ro. prefix), whose value is fixed once the
     * device has booted.
     */
    String RO_MPEN_DEFAULT_SUPPORT = "ro.mpen.default.support";

    /**
     * 文档切换界面间隔高度
     */
    int DETAIL_PAGE_OFFSET = 300;

    /**
     * 创建历史笔记中，1字节笔迹的类型
     */
    int BYTE_STROKE = 1;

    /**
     * 创建历史笔记中，3字节笔迹的类型
     */
    int ERASE_STROKE2 = 2;

    /**
     * 创建历史笔记中，4字节笔迹的画笔
     */
    int PAINT_STROKE0 = 0;

    /**
     * 创建历史笔记中，4字节笔迹的画笔
     */
    int PAINT_STROKE1 = 1;

    /**
     * 创建历史笔记中，4字节笔迹的画笔
     */
    int PAINT_STROKE2 = 2;

    /**
     * 创建历史笔记中，4字节笔迹的画笔
     */
    int PAINT_STROKE3 = 3;

    /**
     * 创建历史笔记中，4字节笔迹的画笔
     */
    int PAINT_STROKE4 = 4;

    /**
     * 创建历史笔记中，3字节笔迹的类型
     */
    int ERASE_STROKEN = 3;

    /**
     * 最薄的画笔宽度
     */
    int MIN_WIDTH = 6;

    /**
     * 中等画笔宽度
     */
    int MIDDLE_WIDTH = 40;

    /**
     * 最厚的画笔宽度
     */
    int MAX_WIDTH = 60;

    /**
     * 追加图片的最大行数
     */
    int MAX_BITMAP_LINES = 500;

    /**
     * 图片压缩质量
     */
    int BITMAP_COMPRESS_QUALITY = 100;

    /**
     * 比较宽度值
     */
    int COMMON_WIDTH = 1000;

    /**
     * 涂鸦手势的宽度
     */
    int GRAFFITI_PAD_TOOL_WIDTH = 424;

    /**
     * y轴方向的偏移量
     */
    int COMMON_OFFSET_Y = 82;

    /**
     * 颜色选择盘的偏移量
     */
    int COLOR_OFFSET_Y = 506;

    /**
     * 第一页扩增后的空间
     */
    int EXPEND_ONE_PAGE_VALUE = 1600;

    /**
     * 第一页扩增后的空间
     */
    int EXPEND_ONE_PAGE_WIDRH = 1000;

    /**
     * 黑色
     */
    int BLACK = 6;

    /**
     * 深蓝色
     */
    int DEEPBLUE = 4;

    /**
     * 紫色
     */
    int PURPLE = 5;

    /**
     * 红色
     */
    int RED = 0;

    /**
     * 蓝色
     */
    int BLUE = 3;

    /**
     * 绿色
     */
    int GREEN = 2;

    /**
     * 橘色
     */
    int YELLOW = 1;

    /**
     * Version numbers are not consecutive: VERSION_THREE is 6, not 3.
     */
    int VERSION_ONE = 1;

    int VERSION_TWO = 2;

    int VERSION_THREE = 6;

    /**
     * Resolves through VERSION_THREE to 6; being inlined, any class compiled against an earlier
     * value keeps that number until rebuilt.
     */
    int CURRENT_VERSION = VERSION_THREE;

    String PDF_CANVAS = "PdfCanvas";

    /**
     * 表示既不暗化，也不变淡
     */
    float TOOL_ALPHA = 1.0f;

    /**
     * 荧光笔画笔中间值
     */
    double MARK_GEAR_TWO = 45.0f;

    /**
     * 荧光笔画笔低值
     */
    double MARK_GEAR_ONE = 21.0f;

    /**
     * 荧光笔画笔高值
     */
    double MARK_GEAR_THREE = 60.0f;

    /**
     * 荧光笔画笔高值
     */
    double MARK_GEAR_FOUR = 75.0f;

    /**
     * 荧光笔宽度因子
     */
    float PAINT_WIDTH_FACTOR = 0.8f;

    /**
     * 橡皮擦类型
     */
    int STROKE_TYPE_ERASER = 0;

    /**
     * 状态为带压感画笔的类型
     */
    int STROKE_TYPE_PEN = 1;

    /**
     * 状态为触屏画笔的类型
     */
    int STROKE_TYPE_BALLPOINT = 2;

    /**
     * 铅笔类型
     */
    int STROKE_TYPE_PENCIL = 3;

    /**
     * 状态为带纹理无压感荧光笔类型
     */
    int STROKE_TYPE_MARKER = 4;

    /**
     * 套索类型
     */
    int STROKE_TYPE_LASSO = 5;

    /**
     * 未知状态类型
     */
    int STROKE_TYPE_UNKNOWN = -1;

    /**
     * 正在移动手指，且之前未套索操作
     */
    int ERASER_ACTION_NO_CHANGED = 4;

    /**
     * 手指已抬回，或者移出页面范围
     */
    int ERASER_ACTION_HAS_CHANGED = 5;

    int TOOL_BACKGROUND_OFFSET = 28;

    /**
     * String key, separate from the int codes ERASE_STROKE2 (2) and ERASE_STROKEN (3) despite the
     * similar names.
     */
    String ERASE_STROKE = "eraseStroke";

    String ERASER_ACTION_CHANGE = "eraser_action_change";

    String ERASER_TYPE = "eraserType";

    /**
     * 笔的动画上浮效果定义
     */
    int ANIMATION_TRANSLATE_VALUE = 16;

    /**
     * 笔的动画上浮效果定义
     */
    int ANIMATION_UP_TRANSLATE_VALUE = 48;

    /**
     * 笔的动画上浮效果定义
     */
    int ANIMATION_TOOL_TRANSLATE_VALUE = 96;

    /**
     * 笔的动画上浮效果定义
     */
    int ANIMATION_TOOL_TRANSLATE_PHONE_VALUE = 96;

    /**
     * 笔的动画时长定义
     */
    int ANIMATION_DURATION_TIME = 200;

    /**
     * 笔的动画时长定义
     */
    int ANIMATION_DURATION_UP_TIME = 250;

    /**
     * 笔的动画时长定义
     */
    int ANIMATION_DURATION_LONG_TIME = 400;

    int CANCLE_POINT_SIZE = 25;

    int DELAY_TIME = 150;

    /**
     * 圆珠笔基础宽度
     */
    double BALLPEN_GEAR_ONE = 3.0;

    /**
     * 圆珠笔基础宽度
     */
    double BALLPEN_GEAR_TWO = 4.5;

    /**
     * 圆珠笔基础宽度
     */
    double BALLPEN_GEAR_THREE = 6.0;

    /**
     * 圆珠笔基础宽度
     */
    double BALLPEN_GEAR_FOUR = 9.0;

    /**
     * 手绘时预测步长
     */
    int DEFAULT_PIXEL_RADIO = 30;

    /**
     * 钢笔最小宽度
     */
    float PEN_MIN_WIDTH = 3f;

    /**
     * 笔类型宽度缩放因子
     */
    float PEN_SCALE_FACTOR = 1.8f;

    /**
     * 钢笔横向偏移量
     */
    float PEN_OFFSET_X = 131.125f;

    /**
     * 铅笔横向偏移量
     */
    float PENCIL_OFFSET_X = 133.2625f;

    /**
     * 荧光笔横向偏移量
     */
    float MARK_OFFSET_X = 129.7f;

    /**
     * 圆珠笔横向偏移量
     */
    float BALL_POINT_OFFSET_X = 131.6f;

    /**
     * 圆珠笔宽度缩放因子
     */
    float BALLPEN_SCALE_FACTOR = 2.5f;

    /**
     * 宽度转换算法因子
     */
    float CALC_NEW_WIDTH_FACTOR = 3f;

    /**
     * 宽度最小阈值
     */
    float WIDTH_THRES_MIN = 4f;

    /**
     * 弧段平滑过程中速率阈值
     */
    float DIS_VEL_CAL_FACTOR = 0.02f;

    /**
     * 画笔动画偏移量
     */
    float CLEAR_ALL_OFFSET_X = 70.7f;

    /**
     * 实际偏移量
     */
    int CLEAR_ALL_OFFSET_Y = 300 - 98;

    /**
     * 画笔横向偏移量
     */
    int COLOR_OFFSET_X = 161;

    /**
     * 画笔动画偏移量
     */
    int POP_VIEW_OFFSET = 16;

    /**
     * OTS最小笔宽度
     */
    float STROKE_MITER = 0.1f;

    /**
     * THUMBNAIL_MARK's 1000 equals COMMON_WIDTH and GRAFFITI_PROPORTY, so searching the code by
     * the number alone does not find one constant.
     */
    int HANDWRITING_MARK = 2000;

    int THUMBNAIL_MARK = 1000;

    float ALPHA_FACTOR = 0.1960784f;

    /**
     * 存入一个int占用的字节数
     */
    int INT_BYTES = 4;

    /**
     * 存入一个float占用的字节数
     */
    int FLOAT_BYTES = 4;

    /**
     * 套索画笔Alpha值
     */
    int PAINT_ALPHA = 255;

    int ALPHA_MULTIPLE = 2;

    /**
     * 设置绘制最大宽度因子
     */
    float ALPHA_MAX_FACTOR = 0.3f;

    /**
     * 设置绘制中间宽度因子
     */
    float ALPHA_MIDDLE_FACTOR = 0.36f;

    /**
     * 设置绘制最小宽度因子
     */
    float ALPHA_MIN_FACTOR = 0.42f;

    /**
     * Among the ball-point keys, the color key is ball_color while the other three begin with
     * ballpoint_, so none can be built from a shared prefix.
     */
    String BALL_POINT_STROKE = "ballPointStroke";

    String BALL_POINT_COLOR = "ball_color";

    String BALLPOINT_SATURATION = "ballpoint_saturation";

    String BALLPOINT_BRIGHT = "ballpoint_bright";

    String BALLPOINT_HUE = "ballpoint_hue";

    int GRAFFITI_PROPORTY = 1000;

    /**
     * Pair of support modes, 0 and 1; the values coincide with STROKE_TYPE_ERASER and
     * STROKE_TYPE_PEN but belong to a different group.
     */
    int SUPPORT_ALL = 0;

    int ONLY_SUPPORT_STYLUS = 1;

    /**
     * DELETE动作ID
     */
    int ACTION_ERASE = 2;

    /**
     * Follows ACTION_ERASE (2) as 3; both equal ARRAY_INDEX_TWO and ARRAY_INDEX_THREE, so compare
     * against these names, not raw numbers.
     */
    int ACTION_SOFTERASE = 3;

    /**
     * 字节计算
     */
    int ARRAY_INDEX_TWO = 2;

    /**
     * 字节计算
     */
    int ARRAY_INDEX_THREE = 3;

    /**
     * 字节计算
     */
    int ARRAY_INDEX_FOUR = 4;

    /**
     * 字节计算
     */
    int ARRAY_INDEX_FIVE = 5;
}
