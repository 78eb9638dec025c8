/*
 * Draws a row of six recent-colour swatches and reports the colour of the one the user taps.
 * Colours come from the "recent_colors" preference. They are read at construction and read again
 * whenever setIsUseForPdf or setIsNewHandWriteView changes how they are converted. onDraw paints
 * each swatch over a checkerboard so translucent colours stay visible. In right-to-left layouts,
 * drawing and hit testing both mirror the index, so recentColors keeps stored order while index 0
 * appears at the right. A tap selects a swatch on down and fires OnColorClickListener on up.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.ArrayList;

/**
 * 最近颜色视图
 */
public class RecentColorView extends View {

    // 每行显示的颜色数量
    private static final int COLORS_PER_ROW = 6;

    // 最近使用的颜色
    protected ArrayList<Integer> recentColors = new ArrayList<>();

    // 画笔
    private Paint fillPaint;

    // 每行颜色色块的中心点
    private ArrayList<PointF> swatchCenters = new ArrayList<>();

    // 圆形半径
    private float circleRadius;

    // 棋盘格图片
    private Bitmap checkerBitmap;

    // 棋盘格画笔
    private Paint checkerPaint;

    // 外圈画笔
    private Paint ringPaint;

    // 阴影画笔
    private Paint shadowPaint;

    // 选择颜色的边框画笔
    private Paint selectedBorderPaint;

    // 颜色点击监听器
    private OnColorClickListener listener;

    // 选择索引
    private int selectedIndex = -1;

    // 选择半径
    private float selectedRadius = 0;

    private int viewWidth;

    private boolean useForPdf;

    private boolean newHandWriteView = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public RecentColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 检查指定点是否在色块范围内
     *
     * @param dx x轴差值
     * @param dy y轴差值
     * @return 是否在范围内
     */
    private boolean hitSwatch(float dx, float dy) {
        // π appears on both sides, so this is a plain squared-distance check: a touch counts only
        // if it falls strictly within circleRadius of the swatch centre.
        double distSq = (dx * dx + dy * dy) * Math.PI;
        return distSq < Math.PI * circleRadius * circleRadius;
    }

    /**
     * 根据触点位置选择对应的颜色
     *
     * @param px x轴位置
     * @param py y轴位置
     */
    private void selectAt(float px, float py) {
        // The selection is reset first, so a touch between swatches clears it. In RTL, on-screen
        // slot i maps to colour index size − 1 − i, the same mirror onDraw uses, so slot 0 selects
        // index 5.
        selectedIndex = -1;
        for (int i = 0; i < swatchCenters.size(); i++) {
            PointF pt = swatchCenters.get(i);
            if (hitSwatch(px - pt.x, py - pt.y)) {
                if (CommonUtils2.isRtlLayout()) {
                    selectedIndex = swatchCenters.size() - 1 - i;
                } else {
                    selectedIndex = i;
                }
                break;
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Runs from the constructor, where useForPdf and newHandWriteView are still false, so the
        // colours start in night-converted form.
        readRecentColors(context);

        // 初始化棋盘格资源
        checkerBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.color_alpha_backgroud);

        checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // REPEAT tiling lets the small checker bitmap fill any circle drawn with this paint.
        checkerPaint.setShader(new BitmapShader(checkerBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(PaletteColors.dpToPx(getContext(), 0.5f));
        ringPaint.setColor(getResources().getColor(R.color.recent_slider_color));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x32000000); // 20% 透明度的黑色
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(
                new BlurMaskFilter(PaletteColors.dpToPx(context, 2), BlurMaskFilter.Blur.OUTER));

        // The selection marker is a 7dp dot in the card background colour over a shadow, smaller
        // than the 14dp swatch.
        selectedRadius = PaletteColors.dpToPx(context, 7);
        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setColor(getResources().getColor(R.color.magic_card_bg_2));

        circleRadius = PaletteColors.dpToPx(context, 14);

        viewWidth = (int) PaletteColors.dpToPx(context, 264);
        // The six centres span viewWidth edge to edge, (264 − 28) / 5 = 47.2dp apart. That puts x
        // at 14, 61.2, … up to 250dp, all on one row at y = 14dp. The layout is fixed in dp rather
        // than taken from the measured width.
        float spacing = (viewWidth - 2 * circleRadius) / (COLORS_PER_ROW - 1);

        // 计算每行颜色色块的中心点
        swatchCenters.clear();

        for (int i = 0; i < COLORS_PER_ROW; i++) {
            float centerX = circleRadius + i * spacing;
            float centerY = circleRadius;
            swatchCenters.add(new PointF(centerX, centerY));
        }
    }

    public boolean isUseForPdf() {
        return useForPdf;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制每个颜色色块
        for (int i = 0; i < swatchCenters.size(); i++) {
            boolean isRtl = CommonUtils2.isRtlLayout();
            if (isRtl) {
                // In RTL, slot i shows the mirrored colour, so recent index 0 appears at the right
                // end.
                fillPaint.setColor(
                        recentColors.get(swatchCenters.size() - i - 1));
            } else {
                fillPaint.setColor(recentColors.get(i));
            }
            PointF pt = swatchCenters.get(i);

            // 绘制棋盘格背景
            canvas.drawCircle(pt.x, pt.y, circleRadius - 1, checkerPaint);

            // The checkerboard sits 1px inside the swatch, under the colour, so it shows only
            // through transparent or translucent colours.
            canvas.drawCircle(pt.x, pt.y, circleRadius, fillPaint);
            // A 0.5dp stroke centred 0.25dp inside the edge keeps the outline within the swatch.
            canvas.drawCircle(pt.x, pt.y, circleRadius
                            - PaletteColors.dpToPx(getContext(), 0.25f),
                    ringPaint);

            // Both tests pick the slot whose colour index equals selectedIndex for the current
            // layout direction.
            if ((selectedIndex == i && isRtl == false) ||
                    (selectedIndex == swatchCenters.size() - i - 1 && isRtl)) {
                canvas.drawCircle(pt.x, pt.y, selectedRadius, shadowPaint);
                canvas.drawCircle(pt.x, pt.y, selectedRadius,
                        selectedBorderPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectAt(event.getX(), event.getY());
                return true;
            // Once a swatch is selected, moves are consumed without effect. With no selection, a
            // move falls through to the up branch, where the index check stops any callback.
            case MotionEvent.ACTION_MOVE:
                // 按下状态时禁用移动
                if (selectedIndex != -1) {
                    return true;
                }
                // fall through
            case MotionEvent.ACTION_UP:
                // 捕获触摸时已选择项目，则触发回调
                if (selectedIndex >= 0 && selectedIndex < recentColors.size()) {
                    // The colour passed on is the one held in recentColors, after any night
                    // conversion. selectedIndex is not cleared, so the marker stays on this swatch
                    // after the redraw.
                    listener.onColorClick(recentColors.get(selectedIndex));
                    invalidate(); // 强制重绘，更新外圈样式
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 读取最近使用的颜色
     *
     * @param context 上下文
     */
    protected void readRecentColors(Context context) {
        // The preference holds up to six "#"-separated decimal colour ints. Slots with no entry
        // get 0, a fully transparent colour that shows only the checkerboard.
        String colorStr = PaletteColors.getColorPref(context, "recent_colors");
        String[] items = colorStr.split("#");
        for (int i = 0; i < COLORS_PER_ROW; i++) {
            if (i < items.length) {
                // The PDF path keeps colours as stored, and other uses convert them for night
                // mode. The flag setters read the colours again so that a later flag change
                // applies.
                if (isUseForPdf()) {
                    recentColors.add(Integer.valueOf(items[i]));
                } else {
                    recentColors.add(ColorUtils.invertNightColor(Integer.valueOf(items[i]),
                        newHandWriteView));
                }
            } else {
                recentColors.add(0);
            }
        }
    }

    public void setIsNewHandWriteView(boolean isNewHandWriteView) {
        newHandWriteView = isNewHandWriteView;
        // Clears first because readRecentColors appends. Without the clear, the list would grow
        // past six and onDraw would keep drawing the old first six colours.
        recentColors.clear();
        readRecentColors(getContext());
        invalidate();
    }

    public void setIsUseForPdf(boolean useForPdf) {
        this.useForPdf = useForPdf;
        recentColors.clear();
        readRecentColors(getContext());
        invalidate();
    }

    /**
     * 设置颜色点击监听器
     *
     * @param listener 监听器
     */
    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * 颜色点击监听器接口
     */
    public interface OnColorClickListener {

        /**
         * 颜色被点击时的回调
         *
         * @param color 颜色值
         */
        void onColorClick(int color);
    }
}
