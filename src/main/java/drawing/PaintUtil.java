/*
 * Holds the current pen state (type, size level, width, colour, solid flag) and the paints built
 * from it, and turns stored stroke records back into paints. Sizes come from a per-pen-type table
 * indexed by level. Colours pass through adjustColor, which applies raw mode, night mode and
 * inversion, unless the solid flag is set. startStroke snapshots pen type, colour and width into a
 * new TaskRecord for the stroke being drawn.
 */
package drawing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.handwriting.palette.PaletteColors;

import model.TaskRecord;

public class PaintUtil {

    private Context context;
    private final int[] colors;
    private final int[] widths;

    private float strokeWidth;
    private Paint strokePaint;

    private Paint previewPaint;

    private float currentWidth;
    private Paint clearPaint;

    /**
     * Index into widths for the eraser; 2 selects the third entry.
     */
    private int widthIndex = 2;
    private int strokeLevel = 0; // 默认粗细
    private boolean solid;
    private int color;
    private int penType;

    private TaskRecord currentStroke;

    private final float[] thinSizes = new float[]{2, 4, 6, 8, 10};
    private final float[] mediumSizes = new float[]{4, 8, 12, 16, 20};
    private final float[] thickSizes = new float[]{16, 32, 48, 64, 80};
    private final float[] pencilSizes = new float[]{2, 4, 6, 8, 10};

    /**
     * Read by adjustColor; volatile so a change made on another thread is seen by the next colour
     * adjustment.
     */
    private volatile boolean nightMode = false;

    private volatile boolean invertColors = false;

    private boolean rawColors = false;

    public PaintUtil(Context context, int color1) {
        previewPaint = new Paint();
        this.context = context;
        colors = new int[]{
                CommonUtils2.getAttrColor(context, 33620163),
                CommonUtils2.getAttrColor(context, 33620166),
                CommonUtils2.getAttrColor(context, 33620159),
                CommonUtils2.getAttrColor(context, 33620157),
                CommonUtils2.getAttrColor(context, 33620156),
                CommonUtils2.getAttrColor(context, 33620161),
                context.getColor(33882538),
        };
        widths = new int[]{
                CommonUtils2.dpToPx(context, 6.0f),
                CommonUtils2.dpToPx(context, 10.0f),
                CommonUtils2.dpToPx(context, 14.0f),
                CommonUtils2.dpToPx(context, 18.0f),
        };
        // Thin pen by default, so the initial stroke width is the thin size for the level
        penType = 1;
        strokeWidth = sizeForLevel(strokeLevel);
        // Both paints take strokeWidth at creation.
        strokePaint = createPaint();
        strokePaint.setColor(color1);
        previewPaint = createPaint();
        previewPaint.setColor(color1);
        currentWidth = widths[widthIndex];
        clearPaint = new Paint();
        clearPaint.setAlpha(0);
        // DST_IN with a source alpha of 0 leaves the destination at zero alpha, so drawing with
        // this paint erases what lies under it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeWidth(currentWidth);
        // The stored colour starts as the colour passed in, the one the two paints draw with.
        color = color1;
        nightMode = CommonUtils2.isDarkMode(context);
    }

    // pen types: 1 thin, 2 pencil, 3 medium, 4 thick
    private float sizeForLevel(int level) {
        float res = 0;
        // A negative level, or a pen type outside 1 to 4, gives 0. A level past the table end
        // gives the table's first size, so pen type 3 with level 2 gives 12 but level 7 gives 4.
        if (level >= 0) {
            if (penType == 1) {
                res = level >= thinSizes.length ? thinSizes[0] : thinSizes[level];
            } else if (penType == 2) {
                res = level >= pencilSizes.length ? pencilSizes[0] : pencilSizes[level];
            } else if (penType == 3) {
                res = level >= mediumSizes.length ? mediumSizes[0] : mediumSizes[level];
            } else if (penType == 4) {
                res = level >= thickSizes.length ? thickSizes[0] : thickSizes[level];
            }
        }
        return res;
    }

    private int adjustColor(int color) {
        // Raw mode returns the colour untouched, ahead of every other rule.
        if (rawColors) {
            return color;
        }
        // In night mode, a colour whose PaletteColors.findNearestKey result is 6 maps to a fixed
        // resource colour before inversion is considered.
        if (PaletteColors.findNearestKey(color) == 6 && nightMode) {
            return context.getColor(33882538);
        }
        if (invertColors) {
            // Each RGB channel becomes 255 minus itself and alpha is kept, so 0xFF102030 becomes
            // 0xFFEFDFCF.
            int a = Color.alpha(color);
            int r = 255 - (Color.red(color));
            int g = 255 - (Color.green(color));
            int b = 255 - (Color.blue(color));
            return Color.argb(a, r, g, b);
        }
        // Reached only with rawColors false, so that is the flag passed on.
        return ColorUtils.invertNightColor(color, rawColors);
    }

    public void startStroke() {
        // Later setColor2 or setStrokeLevel calls do not alter a record already made; the colour
        // kept is the unadjusted one.
        currentStroke = new TaskRecord(penType, color, strokeWidth);
        currentStroke.setTimeStamp(System.currentTimeMillis());
    }

    /**
     * Builds a round-capped, anti-aliased fill paint using whatever strokeWidth holds at call
     * time; callers set the colour.
     */
    public Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(0xFF);
        paint.setStrokeMiter(0.1f);
        return paint;
    }

    public int getColor() {
        return color;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public TaskRecord getStroke() {
        return currentStroke;
    }

    public Paint getClearPaint() {
        return clearPaint;
    }

    public float getCurrentWidth() {
        return currentWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeLevel() {
        return strokeLevel;
    }

    public int getPenType() {
        return this.penType;
    }

    public Paint getPreviewPaint() {
        return previewPaint;
    }

    public Paint applyStroke(Paint paint, TaskRecord record) {
        if (isSolid()) {
            // The record's index field is used as the colour and its score field as the width;
            // solid mode skips adjustColor.
            paint.setColor(record.index);
        } else {
            paint.setColor(adjustColor(record.index));
        }
        paint.setStrokeWidth(record.score);
        return paint;
    }

    /**
     * Call after the system theme changes; the colour already set on strokePaint is not recomputed
     * until the next setColor2.
     */
    public void refreshNightMode() {
        nightMode = CommonUtils2.isDarkMode(context);
    }

    public boolean isSolid() {
        return solid;
    }

    public void setWidthIndex(int index) {
        // Indexes past the end and negative indexes are both ignored, leaving the eraser width
        // unchanged.
        if (index >= widths.length) {
            return;
        }
        if (index >= 0) {
            currentWidth = widths[index];
            widthIndex = index;
            clearPaint.setStrokeWidth(currentWidth);
        }
    }

    public void setRawColors(boolean rawColors) {
        this.rawColors = rawColors;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public void setColor2(int color) {
        this.color = color;
        // The raw colour is stored while the paint gets the adjusted one, so toggling solid
        // afterwards affects strokePaint only on the next call here.
        if (isSolid()) {
            strokePaint.setColor(color);
        } else {
            strokePaint.setColor(adjustColor(color));
        }
    }

    public void setInvertColors(boolean invert) {
        this.invertColors = invert;
    }
    public void setStrokeWidth(float stroke) {
        Log.i("PaintUtil", "setPaintStrokeIndex  stroke:" + stroke);
        // Changes the width for new paints and strokes only; strokePaint keeps its old width.
        this.strokeWidth = stroke;
    }

    public void setStrokeLevel(int level) {
        Log.i("PaintUtil", "setPaintStrokeIndex  stroke:" + level);
        this.strokeLevel = level;
        // Uses the current penType, so call setPenType before setStrokeLevel for the new type's
        // size to apply.
        this.strokeWidth = sizeForLevel(level);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }
}
