/*
 * Holds the pen state: a stroke Paint, a redraw Paint, an eraser Paint that clears pixels, and the
 * current color, width and type. Widths are chosen by index from dp-based tables. Colors pass
 * through a theme substitution unless PDF mode is on. beginStrokeActionDraw snapshots the settings
 * into a PaintInfo at the start of a stroke, and getRestoreDrawPaint later applies a saved
 * PaintInfo to a Paint with the same color rule.
 */
package com.hihonor.penkit.impl.hnpaint.paint;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.utils.Utils;

public class PaintUtil {
    private static final String TAG = "PaintUtil";

    /**
     * Palette index, as returned by PaletteUtils.getOldVersionColorIndex, that getThemeColor
     * replaces while the theme flag is set.
     */
    private static final int BLACK_INDEX = 6;

    private final int[] SUB_MENU_COLOR_VALUE;

    /**
     * Pen widths for indices 0 to 4, converted from 2 to 10 dp in steps of 2.
     */
    private final int[] SUB_PAINT_STROKE_LEVEL_VALUE;

    private final int[] SUB_ERASE_STROKE_LEVEL_VALUE;

    private Paint mRedrawPaint = new Paint();

    private float mEraserStroke;

    private int mEraserStrokeIndex = 2;

    private Paint mEraserPaint;

    private Paint mPaint;

    // 画笔粗细
    private float mPaintStroke;

    private int mPaintStrokeIndex = 0;

    private int mPaintColor;

    private int mDrawingPaintType;

    private Context mContext;

    private boolean mIsUseForPdf; //记录是否用于pdf画图

    private PaintInfo mDrawingPaintInfo; //记录当前正在绘制的画笔

    /**
     * Marked volatile so that a write from one thread is seen by the thread that reads it in
     * getThemeColor.
     */
    private volatile boolean mIsBlackThemes = false;

    public PaintUtil(Context context, int strokeColor) {
        mContext = context;
        SUB_MENU_COLOR_VALUE = new int[] {
                Utils.getSystemColorId(mContext, 33620163),
                Utils.getSystemColorId(mContext, 33620166),
                Utils.getSystemColorId(mContext, 33620159),
                Utils.getSystemColorId(mContext, 33620157),
                Utils.getSystemColorId(mContext, 33620156),
                Utils.getSystemColorId(mContext, 33620161),
                mContext.getColor(33882538)};

        SUB_PAINT_STROKE_LEVEL_VALUE = new int[]{
                Utils.dipToPx(mContext, 2),
                Utils.dipToPx(mContext, 4),
                Utils.dipToPx(mContext, 6),
                Utils.dipToPx(mContext, 8),
                Utils.dipToPx(mContext, 10)
        };

        SUB_ERASE_STROKE_LEVEL_VALUE = new int[]{
                Utils.dipToPx(mContext, 6),
                Utils.dipToPx(mContext, 10),
                Utils.dipToPx(mContext, 14),
                Utils.dipToPx(mContext, 18)
        };

        // This must be set before createNewPaint runs, because that method copies mPaintStroke
        // into each new Paint's width; the pen therefore starts at the 2 dp level, matching
        // mPaintStrokeIndex 0.
        mPaintStroke = SUB_PAINT_STROKE_LEVEL_VALUE[0];

        mPaint = createNewPaint();
        mPaint.setColor(strokeColor);

        mRedrawPaint = createNewPaint();
        mRedrawPaint.setColor(strokeColor);

        mEraserStroke = SUB_ERASE_STROKE_LEVEL_VALUE[2];
        mEraserPaint = new Paint();
        // With alpha 0 and DST_IN, the destination is multiplied by the source alpha, so whatever
        // this paint covers becomes fully transparent.
        mEraserPaint.setAlpha(0);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.FILL);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeWidth(mEraserStroke);
        mPaintColor = strokeColor;
        mDrawingPaintType = 1;
        mIsBlackThemes = false;
    }

    /**
     * Returns the color unchanged unless the flag is on and the color's nearest palette entry is
     * BLACK_INDEX; in that case it returns the resource color. The nearest-entry search runs on
     * every call, even when the flag is off.
     */
    private int getThemeColor(int color) {
        if ((PaletteUtils.getOldVersionColorIndex(color) != BLACK_INDEX) || (!mIsBlackThemes)) {
            return color;
        }
        return mContext.getColor(33882538);
    }

    /**
     * Snapshots the type, the raw unthemed color and the width with the current time.
     * getDrawingPaintInfo returns null until this has run, and later setter calls leave an
     * existing snapshot as it is.
     */
    public void beginStrokeActionDraw() {
        mDrawingPaintInfo = new PaintInfo(mDrawingPaintType, mPaintColor, mPaintStroke);
        mDrawingPaintInfo.setTimeStamp(System.currentTimeMillis());
    }

    public Paint createNewPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setDither(true);
        paint.setStrokeWidth(mPaintStroke);
        paint.setAlpha(255);
        paint.setStrokeMiter(.1f);
        return paint;
    }

    public int getColor() {
        return mPaintColor;
    }

    public Paint getDrawingPaint() {
        return mPaint;
    }

    public PaintInfo getDrawingPaintInfo() {
        return mDrawingPaintInfo;
    }

    public Paint getEraserPaint() {
        return mEraserPaint;
    }

    public float getEraserStroke() {
        return mEraserStroke;
    }

    public float getPaintStroke() {
        return mPaintStroke;
    }

    public int getPaintStrokeIndex() {
        return mPaintStrokeIndex;
    }

    public int getPaintType() {
        return mDrawingPaintType;
    }

    public Paint getReDrawingPaint() {
        return mRedrawPaint;
    }

    /**
     * Changes and returns the Paint passed in. In PDF mode the stored color is used as is;
     * otherwise it goes through getThemeColor.
     */
    public Paint getRestoreDrawPaint(Paint paint, PaintInfo paintInfo) {
        if (isUseForPdf()) {
            paint.setColor(paintInfo.mColor);
        } else {
            paint.setColor(getThemeColor(paintInfo.mColor));
        }
        paint.setStrokeWidth(paintInfo.mPaintStroke);
        return paint;
    }

    public void initBlackThemeFlag() {
        mIsBlackThemes = false;
    }

    public boolean isUseForPdf() {
        return mIsUseForPdf;
    }

    /**
     * Indices outside 0 to 3 are ignored. For example, index 1 sets both the stored width and the
     * eraser paint to the 10 dp value.
     */
    public void setEraserStroke(int strokeIndex) {
        if (strokeIndex >= SUB_ERASE_STROKE_LEVEL_VALUE.length || strokeIndex < 0) {
            return;
        }
        mEraserStroke = SUB_ERASE_STROKE_LEVEL_VALUE[strokeIndex];
        mEraserStrokeIndex = strokeIndex;
        mEraserPaint.setStrokeWidth(mEraserStroke);
    }

    public void setIsUseForPdf(boolean use) {
        mIsUseForPdf = use;
    }

    /**
     * mPaintColor keeps the color exactly as given, so stroke snapshots hold the raw value while
     * mPaint may show the theme substitute.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
        if (isUseForPdf()) {
            mPaint.setColor(color);
        } else {
            mPaint.setColor(getThemeColor(color));
        }
    }

    /**
     * Stores a free width that later createNewPaint and beginStrokeActionDraw calls read; mPaint's
     * width and mPaintStrokeIndex stay as they are.
     */
    public void setPaintStroke(float strokeWidth) {
        Log.i(TAG, "setPaintStrokeIndex  stroke:" + strokeWidth);
        mPaintStroke = strokeWidth;
    }

    /**
     * Indices outside 0 to 4 are ignored. For example, index 3 sets the 8 dp width on both
     * mPaintStroke and mPaint.
     */
    public void setPaintStrokeIndex(int strokeIndex) {
        Log.i(TAG, "setPaintStrokeIndex  stroke:" + strokeIndex);
        if (strokeIndex >= SUB_PAINT_STROKE_LEVEL_VALUE.length || strokeIndex < 0) {
            return;
        }
        mPaintStroke = SUB_PAINT_STROKE_LEVEL_VALUE[strokeIndex];
        mPaintStrokeIndex = strokeIndex;
        mPaint.setStrokeWidth(mPaintStroke);
    }

    public void setPaintType(int paintType) {
        mDrawingPaintType = paintType;
    }

}
