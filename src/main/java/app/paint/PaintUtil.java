/*
 * Holds the pen state for drawing: preset colors, preset stroke widths and mask sizes, the current
 * color, width and mode, and three paints for stroke, fill and mask. setSizeIndex, setStrokeIndex
 * and setColorValue update both the stored value and the paint that uses it. buildBrush snapshots
 * mode, color and stroke index into a Range2, and applyBrush copies a brush's color and width onto
 * any Paint. Colors reach the stroke paint and brush-applied paints through resolveColor, which
 * swaps one palette key for a resource color in dark mode.
 */
package app.paint;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.hihonor.baselib.utils.CommonUtils2;

import java.util.Arrays;

import palette.PaletteColors;
import visionmodel.Range2;

/*
 * 绘画相关
 */
public class PaintUtil {

    private Range2 stroke;
    private Paint strokePaint;
    private int colorValue;
    private final int[] colors;
    private float strokeWidth;
    private int sizeIndex;
    private int strokeIndex;
    private Paint maskPaint;
    private float sizeValue;
    private final int[] strokeWidths;
    private final int[] sizeWidths;
    private int mode;

    private Paint fillPaint;

    private Context context;

    /**
     * Order matters here: strokeWidth must be set from the width table before createPaint runs,
     * because createPaint copies it, so both paints start at the smallest preset width. The
     * defaults are stroke index 0 and mask size index 2. The default color goes onto both paints
     * without passing through resolveColor.
     */
    public PaintUtil(Context context1, int defaultColor) {
        sizeIndex = 2;
        strokeIndex = 0;
        fillPaint = new Paint();
        // 预设画笔颜色：前六个取自主题属性，最后一个为颜色资源
        colors = new int[]{CommonUtils2.getAttrColor(context1, 33620163),
                CommonUtils2.getAttrColor(context1, 33620166),
                CommonUtils2.getAttrColor(context1, 33620159),
                CommonUtils2.getAttrColor(context1, 33620157), CommonUtils2.getAttrColor(context1, 33620156),
                CommonUtils2.getAttrColor(context1, 33620161),
                context1.getColor(33882538)};
        strokeWidths = new int[]{CommonUtils2.dpToPx(context1, 2.0F),
                CommonUtils2.dpToPx(context1, 4.0F),
                CommonUtils2.dpToPx(context1, 6.0F),
                CommonUtils2.dpToPx(context1, 8.0F), CommonUtils2.dpToPx(context1, 10.0F)};
        sizeWidths = new int[]{CommonUtils2.dpToPx(context1, 6.0F),
                CommonUtils2.dpToPx(context1, 10.0F), CommonUtils2.dpToPx(context1, 14.0F), CommonUtils2.dpToPx(context1, 18.0F)};
        strokeWidth = (float) strokeWidths[0];
        context = context1;
        strokePaint = createPaint();
        strokePaint.setColor(defaultColor);
        fillPaint = createPaint();
        fillPaint.setColor(defaultColor);
        sizeValue = sizeWidths[2];
        maskPaint = new Paint();
        maskPaint.setAlpha(0);
        // Porter-Duff DST_IN keeps the destination scaled by the source alpha. With alpha 0,
        // whatever this paint covers becomes transparent, over a width of the current mask size.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeWidth(sizeValue);
        colorValue = defaultColor;
        mode = 1;
    }

    // 颜色键为 6 且处于深色模式时换用资源中的适配颜色
    private int resolveColor(int color) {
        return PaletteColors.findNearestKey(color) == 6 && CommonUtils2.isDarkMode(context) ? context.getColor(33882538) : color;
    }

    public void buildBrush() {
        // getStroke returns null until this has been called. The snapshot does not follow later
        // setter calls.
        stroke = new Range2(mode, colorValue, strokeIndex);
    }

    /**
     * 创建 Paint
     * @return Paint
     */
    public Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(255);
        paint.setStrokeMiter(0.1F);
        return paint;
    }

    public int getColorValue() {
        return colorValue;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public Range2 getStroke() {
        return stroke;
    }

    public Paint getMaskPaint() {
        return maskPaint;
    }

    public float getSizeValue() {
        return sizeValue;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Binary search needs sorted input, and the preset widths come from rising dp sizes. A width
     * set through setStrokeWidth that is not a preset gives a negative result. The float is cut to
     * an int first, so 4.7 px is looked up as 4.
     */
    public int findStrokeIndex() {
        return Arrays.binarySearch(strokeWidths, (int) strokeWidth);
    }

    public int getMode() {
        return mode;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * 按笔刷设置 Paint 的颜色和宽度
     * @param paint Paint
     * @param brush Range2
     * @return Paint
     */
    public Paint applyBrush(Paint paint, Range2 brush) {
        // The brush's start field is read as the color, and its ratio field as the width.
        paint.setColor(resolveColor(brush.start));
        paint.setStrokeWidth(brush.ratio);
        return paint;
    }

    public void setSizeIndex(int index) {
        // Indexes outside 0..3 are ignored and leave the size and the mask width unchanged.
        if (index < sizeWidths.length && index >= 0) {
            sizeValue = (float) sizeWidths[index];
            sizeIndex = index;
            maskPaint.setStrokeWidth(sizeValue);
        }

    }

    public void setColorValue(int color) {
        // colorValue keeps the color as given, so getColorValue can differ from the stroke paint's
        // color in dark mode. The fill paint keeps its old color.
        colorValue = color;
        strokePaint.setColor(resolveColor(color));
    }

    /**
     * Only the field changes here. The stroke paint and strokeIndex keep their values, so brushes
     * built later keep the old index, but paints made afterwards by createPaint use the new width.
     */
    public void setStrokeWidth(float width) {
        Log.i("PaintUtil", "setPaintStrokeIndex  stroke:" + width);
        strokeWidth = width;
    }

    public void setStrokeIndex(int index) {
        Log.i("PaintUtil", "setPaintStrokeIndex  stroke:" + index);
        // Indexes outside 0..4 are ignored. buildBrush records the index, not the width.
        if (index < strokeWidths.length && index >= 0) {
            strokeWidth = (float) strokeWidths[index];
            strokeIndex = index;
            strokePaint.setStrokeWidth(strokeWidth);
        }

    }

    /**
     * Takes effect on the next buildBrush call; no paint is changed.
     */
    public void setMode(int penType) {
        mode = penType;
    }
}
