/*
 * Handwriting area of a note page. It inherits drawing, undo/redo, saving and clearing from
 * HnGraffitiView, mostly by plain delegation, and adds pen state, search highlights and zoom
 * callbacks. setPaint records the pen type and color, then routes to either the erase stroke or
 * the paint width and color. onDraw uses the pen type, the color and the note id from setNoteId to
 * notify ToolBoxManager when the pen type is 1. It then draws the rectangles from setSearchRect,
 * scaled for the current width. Scale end redraws at the current width, and the other scale and
 * scroll callbacks do nothing.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.penkit.impl.hnpaint.handwriting.HnGraffitiView;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.kitpaint.HnHandWritingCommon;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.observer.IPaintParamsObserver;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.Utils;
import com.hihonor.penkit.impl.utils.WindowConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记手写区域
 *
 */
public class HnNoteWritingView extends HnGraffitiView implements HnHandWritingCommon,
        WindowConstants, IPenColor, ZoomLayout.OnScaleListener, ZoomLayout.OnScrollListener, IPaintParamsObserver {
    private static final String TAG = HnNoteWritingView.class.getSimpleName();

    /**
     * Starts as an empty list; setSearchRect stores the caller's list as given and does not copy
     * it.
     */
    private List<RectF> mSearchHitRects = new ArrayList<RectF>();

    /**
     * Last pen type passed to setPaint, where 0 selects the eraser; onDraw reads it.
     */
    private int mPenType;

    /**
     * Last pen color passed to setPaint, handed to ToolBoxManager during drawing.
     */
    private int mColor;

    /**
     * Copy of the id given to setNoteId, kept for the ToolBoxManager call in onDraw.
     */
    private String mNoteId;

    public HnNoteWritingView(Context context) {
        this(context, null);
    }

    public HnNoteWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnNoteWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canRedo() {
        return super.canRedo();
    }

    @Override
    public boolean canUndo() {
        return super.canUndo();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void clearAll() {
        super.clearAll();
    }

    @Override
    public void clearBitmap() {
        super.clearBitmap();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return super.getPaintInfo();
    }

    @Override
    public void getThumbnail(Bitmap originBitmap, RectF rectF) {
        super.getThumbnail(originBitmap, rectF);
    }

    @Override
    public boolean isChanged() {
        return super.isChanged();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public boolean isNoteEmpty() {
        return super.isNoteEmpty();
    }

    @Override
    public void onScale(float scale) {
        // reserve method
    }

    @Override
    public void onScaleStart() {
        /* to do nothing */
    }

    @Override
    public void onScaleEnd(float scale) {
        // After the scale end, reDraw the note handwriting view at the current width.
        reDraw(getWidth());
    }

    @Override
    public void onScroll() {
        // reserve method
    }

    @Override
    public void onScrollStart() {
        // reserve method
    }

    /**
     * The parent drawing comes first so that the search highlights are painted on top of the
     * strokes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pen type 1 calls startDraw on every draw pass, not once per stroke.
        if (mPenType == 1) {
            ToolBoxManager.getInstance().startDraw(mNoteId, mColor);
        }

        // The highlight rects are scaled by a factor derived from the current view width.
        float fWritingScale = Utils.getHandWritingScale(getWidth());
        Utils.drawRectToCanvas(getContext(), canvas, mSearchHitRects, fWritingScale);
    }

    @Override
    public void onScrollEnd() {
        // reserve method
    }

    @Override
    public void redo() {
        super.redo();
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public boolean saveGraffiti(String path) {
        return super.saveGraffiti(path);
    }

    @Override
    public boolean savePathInfoToEnt(String path) {
        return super.savePathInfoToEnt(path);
    }

    @Override
    public void setNoteId(String id) {
        super.setNoteId(id);
        // Stored after the parent call so that onDraw can pass it to ToolBoxManager.
        mNoteId = id;
    }

    /**
     * Set paint params notes
     *
     * @param paint     pen type, 0 for eraser
     * @param penWidth  paint width or erase stroke
     * @param penColor  paint color
     * @param alpha     unused
     * @param colorType unused
     */
    public void setPaint(int paint, float penWidth, int penColor, int alpha, int colorType) {
        // Stored before delegating so that the next onDraw sees the new pen type and color.
        mColor = penColor;
        mPenType = paint;

        setPaint(paint);
        // The eraser uses the width as an erase stroke truncated to int, so 12.7 becomes 12; other
        // pens set both width and color.
        if (paint == 0) {
            setEraseStroke((int) penWidth);
        } else {
            setPaintWidth(penWidth);
            // 设置颜色
            setPaintColor(penColor);
        }
    }

    public void setSearchRect(List<RectF> rects) {
        // The list is drawn on the next onDraw.
        mSearchHitRects = rects;
    }

    @Override
    public void setStylusOnlyMode() {
        super.setStylusOnlyMode();
    }

    @Override
    public void setSupportFinger(boolean isSupportFinger) {
        super.setSupportFinger(isSupportFinger);
    }

    @Override
    public void undo() {
        super.undo();
    }

    /**
     * Returns 0 for every color type.
     */
    @Override
    public int getPenColor(int colorType) {
        return 0;
    }
}
