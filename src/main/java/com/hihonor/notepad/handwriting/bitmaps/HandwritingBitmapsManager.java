/*
 * Splits a handwriting canvas into a grid of cached bitmaps, five per row, and keeps each bitmap's
 * stroke points grouped by action id, so strokes can be drawn, undone and redrawn one bitmap at a
 * time. addSegment and addStrokePoint turn incoming segments into points tagged with the bitmap
 * under them. They queue those points in pendingPoints and stamp them as ovals, or only mark their
 * bitmaps dirty while drawing is started or suspended. commitStroke files the queued points into
 * per-bitmap LayerInfo records under an action id, undoStroke marks them for removal, and
 * flushDirtyLayers or finishDrawing repaints the dirty bitmaps, in parallel through ReDrawTask
 * from 20000 points up. updateColumnRange picks which bitmap rows are visible, drawToCanvas paints
 * them onto a target canvas, and a StrokeHistogram tracks the y position of every queued point.
 */
package com.hihonor.notepad.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import callback.DrawCallback;
import com.hihonor.notepad.handwriting.views.StrokeHistogram;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import app.paint.PaintUtil;
import app.smoothing.Point3D;
import visionmodel.Range2;

public class HandwritingBitmapsManager {
    private static final String TAG = "HnGraffitBitmapsUtil";

    /**
     * Bitmap indices currently visible, rebuilt by updateColumnRange and read by drawToCanvas;
     * being a copy-on-write list, drawToCanvas iterates a snapshot even while the list is cleared
     * and refilled.
     */
    private final CopyOnWriteArrayList<Integer> drawBitmapIndex = new CopyOnWriteArrayList<>();
    /**
     * Indices of bitmaps whose content is out of date; filled by undoStroke and by drawPoint while
     * drawing is deferred, and emptied only after redrawBitmaps has walked it.
     */
    private final HashSet<Integer> dirtyLayers = new HashSet<>();
    /**
     * One LayerInfo per cached bitmap, indexed by bitmap index; resetBitmaps, restoreState and
     * resize grow it to getBitmapCount, and every lookup checks the index against its size first.
     */
    private final ArrayList<LayerInfo> drawBitmapInfos = new ArrayList<>();
    /**
     * Points of the stroke in progress, already tagged with their bitmap index; commitStroke files
     * them under an action id and empties the list.
     */
    private final ArrayList<StrokePoint> pendingPoints = new ArrayList<>();
    /**
     * Action ids of committed strokes; undoStroke removes an id and redrawBitmaps logs the count.
     */
    private final HashSet<Integer> drawActions = new HashSet<>();
    /**
     * Holds the y coordinate of each queued point: added when the point is queued, removed by
     * StrokeBucket.reducePoints when its stroke is dropped.
     */
    private StrokeHistogram pathRecorder = new StrokeHistogram();
    /**
     * While true, or while suspended is true, drawPoint only marks bitmaps dirty instead of
     * drawing; finishDrawing clears it and repaints them.
     */
    private boolean inDrawing = false;
    private boolean suspended = false;
    private final PaintUtil brushConfig;
    /**
     * End point of the most recent addSegment; each call overwrites it, and commitStroke queues
     * only this one as the stroke's last point.
     */
    private StrokePoint lastPoint;
    private final GraffitiBitmapCache bitmapCache = new GraffitiBitmapCache();
    private final Canvas tempCanvas;
    private final DrawCallback callback;
    /**
     * Row range from the last updateColumnRange call, compared with the new range so
     * drawBitmapIndex is rebuilt only when it changes.
     */
    private int firstColumn;
    private int lastColumn;

    public HandwritingBitmapsManager(PaintUtil brushConfig, DrawCallback callback) {
        this.brushConfig = brushConfig;
        this.tempCanvas = new Canvas();
        this.callback = callback;
    }

    /**
     * Stroke points that fall on one bitmap, grouped by action id, plus the action ids still shown
     * (activeIndices) and those undone but not yet dropped (pendingRemoval).
     */
    private class LayerInfo {
        SparseArray<StrokeBucket> pointsByIndex = new SparseArray<>();
        HashSet<Integer> pendingRemoval = new HashSet<>();
        HashSet<Integer> activeIndices = new HashSet<>();

        /**
         * Sums the bucket sizes of every action on this bitmap; the repaint path adds these up to
         * choose between serial and parallel redraw.
         */
        public int getPointCount() {
            int total = 0;
            int len = pointsByIndex.size();
            for (int i = 0; i < len; i++) {
                int key = pointsByIndex.keyAt(i);
                StrokeBucket bucket = pointsByIndex.get(key);
                total += bucket.getSize();
            }
            return total;
        }
    }

    /**
     * A stamped point in canvas coordinates with its brush and target bitmap. Interpolated points
     * are drawn as a single oval, other points are joined to the following point, and isLast marks
     * the stroke's final point.
     */
    public class StrokePoint {
        double x;
        double y;
        double width;
        Range2 brush;
        boolean isInterpolated;
        boolean isLast;
        int bitmapIndex;

        StrokePoint(double x, double y, double width, Range2 brush) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.brush = brush;
        }
    }

    /**
     * Points of one action on one bitmap, in the order they were committed.
     */
    public class StrokeBucket {
        LinkedList<StrokePoint> points = new LinkedList<>();

        StrokeBucket() {
        }

        public int getSize() {
            return points.size();
        }

        public void addPoint(StrokePoint point) {
            points.add(point);
        }

        /**
         * Each point's y was added to the histogram when the point was queued, so removing them
         * here keeps the histogram in step with the points still stored; a null histogram is
         * ignored.
         */
        public void reducePoints(StrokeHistogram histogram) {
            if (histogram == null) {
                return;
            }
            for (StrokePoint point : points) {
                histogram.removePosition((float) point.y);
            }
        }
    }

    /**
     * Applies pending undos and repaints: for each dirty bitmap it drops the buckets of undone
     * actions, then sums the points left so redrawBitmaps can choose serial or parallel drawing.
     */
    public void flushDirtyLayers() {
        int totalDrawPoints = 0;
        for (Integer parts : dirtyLayers) {
            if (drawBitmapInfos.size() > parts && parts >= 0) {
                LayerInfo bitmapCanvasInfo = drawBitmapInfos.get(parts);
                // Buckets are dropped here, not in undoStroke, so the histogram and the stored
                // points change only when the bitmap is repainted.
                for (int i : bitmapCanvasInfo.pendingRemoval) {
                    StrokeBucket drawBitmapPoint = bitmapCanvasInfo.pointsByIndex.get(i);
                    if (drawBitmapPoint != null) {
                        drawBitmapPoint.reducePoints(
                                pathRecorder
                        );
                        bitmapCanvasInfo.pointsByIndex.remove(i);
                    }
                }
                // Counted after removal, so the threshold in redrawBitmaps sees only the points
                // that will be drawn.
                totalDrawPoints += bitmapCanvasInfo.getPointCount();
                bitmapCanvasInfo.pendingRemoval.clear();

            }
        }
        // dirtyLayers is cleared only after the redraw because redrawBitmaps iterates it.
        redrawBitmaps(totalDrawPoints);
        dirtyLayers.clear();
    }

    /**
     * At 20000 points or more, each dirty bitmap is handed to ReDrawTask with its own point count
     * and drawn in parallel; below that, every dirty bitmap is redrawn in turn on tempCanvas with
     * the fill paint.
     */
    private void redrawBitmaps(int totalDrawPoints) {
        Log.i(
                TAG,
                "reDrawBitmapsInternal begin totalDrawPoints = "
                        + totalDrawPoints
                        + " totalDrawActions = " + drawActions.size()
        );
        if (totalDrawPoints >= 20000) {
            ReDrawTask.setThreadLevel(totalDrawPoints);
            CountDownLatch countDownLatch = ReDrawTask.newLatch();
            for (Integer index : dirtyLayers) {
                if (drawBitmapInfos.size() > index && index >= 0) {
                    LayerInfo drawBitmapInfo = drawBitmapInfos.get(index);
                    ReDrawTask.dispatch(index, drawBitmapInfo.getPointCount());
                }
            }
            ReDrawTask.startTasks(this, countDownLatch, brushConfig);
            try {
                // Waits at most 3000 ms and returns after that whether or not the latch reached
                // zero.
                countDownLatch.await(3000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "ReDraw fail");
            }
        } else {
            for (Integer c : dirtyLayers) {
                redrawBitmap(c, tempCanvas, brushConfig.getFillPaint());
            }
        }
        Log.i(TAG, "reDrawBitmapsInternal finish");
    }

    /**
     * Turns a segment length dx into a stamp count: the width passed as dy selects one of five
     * spacing values by comparing it with four thresholds, and the result is floor(dx / spacing) +
     * 1. With the default arrays, width 5 and dx 10, 5 < 6 selects weightList[2] = 1, giving 11
     * stamps.
     */
    private int computeStepCount(double dx, double dy, double[] listinterval, double[] weightList) {
        // Short arrays or any zero spacing fall back to a single stamp, which also keeps the
        // division below from dividing by zero.
        if (listinterval.length < 4) {
            return 1;
        }
        if (weightList.length < 5) {
            return 1;
        }
        for (double v : weightList) {
            if (v == 0) {
                return 1;
            }
        }
        double interval;
        if (dy < listinterval[0]) {
            interval = weightList[0];
        } else if (dy < listinterval[1]) {
            interval = weightList[1];
        } else if (dy < listinterval[2]) {
            interval = weightList[2];
        } else if (dy < listinterval[3]) {
            interval = weightList[3];
        } else {
            interval = weightList[4];
        }
        return (int) (dx / interval) + 1;
    }

    /**
     * Points the canvas at the bitmap and covers its whole area with the mask paint before
     * redrawBitmap draws the layer's points onto it.
     */
    private void prepareBitmap(int index, Canvas canvas) {
        canvas.setBitmap(bitmapCache.getBitmap(index));
        bitmapCache.getBitmapCoordinate(index);
        canvas.drawRect(
                0,
                0,
                bitmapCache.bitmapWidth,
                bitmapCache.bitmapHeight,
                brushConfig.getMaskPaint()
        );
    }

    /**
     * Stamps ovals along the line from previous towards current, interpolating position and width
     * over steps equal parts, so the stamps run from previous to one step short of current. Only
     * stamps whose centre lies on previous's own bitmap are drawn, in that bitmap's local
     * coordinates.
     */
    private void drawSegment(Canvas canvas, Paint paint, StrokePoint previous, StrokePoint current) {
        if (previous == null) {
            return;
        }
        if (current == null) {
            return;
        }
        double px = previous.x;
        double py = previous.y;
        double pw = previous.width;
        double cx = current.x;
        double cy = current.y;
        double cw = current.width;
        double dx = Math.hypot(px - cx, py - cy);
        double[] listinterval = new double[] {3, 4.5, 6, 9};
        double[] weightList = new double[] {1, 1, 1, 1, 1};
        applyBrushPreset(previous.brush.end, listinterval, weightList);

        // For brush end 1, the paint's stroke width rather than the point width selects the
        // spacing.
        int steps = computeStepCount(
                dx,
                previous.brush.end == 1 ? brushConfig.getStrokePaint().getStrokeWidth() : pw,
                listinterval,
                weightList
        );
        int index = previous.bitmapIndex;
        canvas.setBitmap(bitmapCache.getBitmap(index));
        GraffitiBitmapCache.BitmapCoordinate offset = bitmapCache.getBitmapCoordinate(index);
        double stepX = (cx - px) / steps;
        double stepY = (cy - py) / steps;
        double stepW = (cw - pw) / steps;
        for (int i = 0; i < steps; i++) {
            // The oval's half-width is a quarter of the interpolated width and its half-height a
            // third; for width 12 that gives a 6 by 8 oval.
            double posXF = pw / 4;
            double posYF = pw / 3;
            double posXT = pw / 4;
            double posYT = pw / 3;
            double x = px;
            double y = py;
            // Stamps whose centre has crossed into another bitmap are skipped; addSegment turns
            // segments whose ends lie on different bitmaps into interpolated points instead, so
            // each bitmap gets its own stamps.
            int pIndex = bitmapIndexAt(x, y);
            bitmapCache.getBitmapCount();
            if (pIndex == index) {
                RectF rectF = new RectF();
                // With no coordinate the rectangle stays at zero size, so the oval covers nothing.
                if (offset != null) {
                    rectF.set(
                            (float) (x - offset.offsetX - posXF),
                            (float) (y - offset.offsetY - posYF),
                            (float) (x - offset.offsetX + posXT),
                            (float) (y - offset.offsetY + posYT)
                    );
                }
                canvas.drawOval(rectF, paint);
            }
            py += stepY;
            pw += stepW;
            px += stepX;
        }
    }

    /**
     * Draws previous now, or, while drawing is started or suspended, only marks its bitmap dirty
     * for a later repaint. Interpolated and last points are stamped alone, and any other point is
     * joined to current by drawSegment.
     */
    private void drawPoint(
            Canvas canvas, Paint paint, StrokePoint previous,
            StrokePoint current
    ) {
        if (previous == null) {
            return;
        }
        if (!inDrawing && !suspended) {
            if (previous.isInterpolated || previous.isLast) {
                double x = previous.x;
                double y = previous.y;
                double r = previous.width / 4;
                double u = previous.width / 3;
                canvas.setBitmap(bitmapCache.getBitmap(previous.bitmapIndex));
                GraffitiBitmapCache.BitmapCoordinate offset =
                    bitmapCache.getBitmapCoordinate(previous.bitmapIndex);
                RectF rectF = new RectF();
                if (offset != null) {
                    rectF.set(
                            (float) (x - offset.offsetX - r),
                            (float) (y - offset.offsetY - u),
                            (float) (x - offset.offsetX + r),
                            (float) (y - offset.offsetY + u)
                    );
                }
                canvas.drawOval(rectF, paint);
            } else {
                drawSegment(canvas, paint, previous, current);
            }
        } else if (previous.isInterpolated) {
            dirtyLayers.add(previous.bitmapIndex);
        } else {
            dirtyLayers.add(previous.bitmapIndex);
            if (current != null) {
                dirtyLayers.add(current.bitmapIndex);
            }
        }
    }

    /**
     * Repaints one bitmap from its stored points: it masks the bitmap, then replays each action's
     * points through drawPoint in ascending action id order, since SparseArray keeps keys sorted.
     * drawPoint draws only when drawing is neither started nor suspended; otherwise this pass just
     * marks bitmaps dirty. Any exception stops the repaint and is only logged, which can leave the
     * bitmap partly drawn.
     */
    public void redrawBitmap(int index, Canvas canvas, Paint paint) {
        if (drawBitmapInfos.size() <= index || index < 0) {
            Log.w(
                    TAG,
                    "reDrawBitmap return, mDrawBitmapInfo size: "
                            + drawBitmapInfos.size()
                            + ",idx: "
                            + index
            );
            return;
        }
        LayerInfo drawBitmapInfo = drawBitmapInfos.get(index);
        prepareBitmap(index, canvas);
        StrokePoint current = null;
        // The loop runs over a clone of the action map, so changes to pointsByIndex during the
        // loop do not disturb it.
        SparseArray<StrokeBucket> pathStackPoints = cloneLayerPoints(
                drawBitmapInfo);
        try {
            int size = pathStackPoints.size();
            for (int i = 0; i < size; i++) {
                StrokeBucket points = pathStackPoints.get(pathStackPoints.keyAt(i));
                LinkedList<StrokePoint> pathPoints = points.points;
                Iterator<StrokePoint> it = pathPoints.iterator();
                StrokePoint previous = null;
                while (it.hasNext()) {
                    current = it.next();
                    // The paint is set from the first point's brush. Each point is drawn once with
                    // the next one; the last has none and is drawn on its own, unless it is the
                    // stroke's end point, which the live stroke does not draw either.
                    if (previous == null) {
                        brushConfig.applyBrush(paint, current.brush);
                    } else {
                        drawPoint(canvas, paint, previous, current);
                    }
                    previous = current;
                }
                if (previous != null && !previous.isLast) {
                    drawPoint(canvas, paint, previous, previous);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reDrawBitmap error");
        }
    }

    /**
     * Rebuilds the visible index list from a pixel range: start and height are divided by the
     * bitmap height to give the first and last rows, and each row contributes its five indices.
     * With bitmapHeight 1000, start 1500 and height 3200, rows 1 to 3 give indices 5 to 19.
     * Returns true only when the row range changed.
     */
    public boolean updateColumnRange(int start, int height) {
        boolean needRefresh = false;
        // Both values at zero or below means no range, while a negative start on its own is
        // clamped to 0.
        if (start <= 0 && height <= 0) {
            return false;
        }
        if (start < 0) {
            start = 0;
        }
        if (!bitmapCache.hasBitmaps()) {
            return false;
        }
        int topColumn = start / bitmapCache.bitmapHeight;
        int bottomColumn = height / bitmapCache.bitmapHeight;
        if (firstColumn != topColumn || lastColumn != bottomColumn) {
            drawBitmapIndex.clear();
            for (int column = topColumn; column <= bottomColumn; column++) {
                // each row holds five bitmaps side by side
                for (int r = 0; r < 5; r++) {
                    drawBitmapIndex.add(column * 5 + r);
                }
            }
            needRefresh = true;
        }
        firstColumn = topColumn;
        lastColumn = bottomColumn;
        return needRefresh;
    }

    /**
     * Reinitialises the bitmaps and discards all stored strokes, then creates one empty LayerInfo
     * per bitmap and clears the dirty set, histogram and action ids.
     */
    public void resetBitmaps() {
        bitmapCache.initBitmaps();
        drawBitmapInfos.clear();
        if (bitmapCache.getBitmapCount() > drawBitmapInfos.size()) {
            for (int i = drawBitmapInfos.size(); i < bitmapCache.getBitmapCount(); i++) {
                drawBitmapInfos.add(new LayerInfo());
            }
        }
        dirtyLayers.clear();
        pathRecorder.clear();
        drawActions.clear();
    }

    /**
     * Applies saved size data to the cache and adds LayerInfo records for any new bitmaps;
     * existing records and their points are kept, and the list never shrinks.
     */
    public void restoreState(long[] stateData) {
        bitmapCache.setRealSize(stateData);
        if (bitmapCache.getBitmapCount() > drawBitmapInfos.size()) {
            for (int i = drawBitmapInfos.size(); i < bitmapCache.getBitmapCount(); i++) {
                drawBitmapInfos.add(new LayerInfo());
            }
        }
    }

    /**
     * Resizes the cache bitmaps, then adds LayerInfo records for bitmaps beyond the current list,
     * leaving existing records untouched.
     */
    public void resize(int targetWidth, int targetHeight, boolean maintainQuality) {
        bitmapCache.adaptiveContentBitmap(targetWidth, targetHeight, maintainQuality);
        if (bitmapCache.getBitmapCount() > drawBitmapInfos.size()) {
            for (int i = drawBitmapInfos.size(); i < bitmapCache.getBitmapCount(); i++) {
                drawBitmapInfos.add(new LayerInfo());
            }
        }
    }

    public void startDrawing() {
        inDrawing = true;
    }

    public void suspendDrawing() {
        suspended = true;
    }

    /**
     * Clears the bitmaps and every stored stroke. drawBitmapInfos is left empty, so commitStroke
     * files no point and redrawBitmap returns early until resetBitmaps, restoreState or resize
     * adds layer records again.
     */
    public void clearBitmap() {
        Log.i(TAG, "clearBitmap..");
        bitmapCache.clearBitmaps();
        drawActions.clear();
        drawBitmapInfos.clear();
        dirtyLayers.clear();
        pathRecorder.clear();
    }

    /**
     * Copies one cached bitmap to the target canvas at its offset; a missing, recycled or unplaced
     * bitmap is skipped.
     */
    private void drawBitmapAt(Canvas canvas, int index) {
        Bitmap bitmap = bitmapCache.getBitmap(index);
        GraffitiBitmapCache.BitmapCoordinate offset = bitmapCache.getBitmapCoordinate(index);
        if (bitmap == null || offset == null || canvas == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, offset.offsetX, offset.offsetY, null);
    }

    /**
     * Maps a canvas position to a bitmap index: the point is clamped into the grid of five bitmaps
     * across and colPages rows down, then row = y / bitmapHeight and column = x / bitmapWidth.
     * With 400 by 1000 bitmaps, (950, 2300) falls in row 2, column 2, and points outside the grid
     * map to the nearest edge bitmap.
     */
    private int bitmapIndexAt(double x, double y) {
        x = Math.max(0, x);
        x = Math.min(bitmapCache.bitmapWidth * 5 - 1, x);
        y = Math.max(0, y);
        y = Math.min(bitmapCache.bitmapHeight * bitmapCache.colPages - 1, y);
        int m = (int) y / bitmapCache.bitmapHeight;
        int n = (int) x / bitmapCache.bitmapWidth;
        return bitmapCache.getBitmapIndex(m, n);
    }

    /**
     * Queues current on the bitmap under it and draws it, or defers it, with next as the point it
     * is joined to. Interpolated stamps can overlap neighbouring bitmaps, so the four corners of
     * the stamp box (w/4 across, w/3 up or down) are checked, and a copy is queued for each corner
     * on another bitmap. With 400-pixel-wide bitmaps, x 398 and width 12, the corner at x 401 lies
     * on the next bitmap, which gets its own copy.
     */
    public void addStrokePoint(Paint paint, StrokePoint current, StrokePoint next) {
        if (current == null) {
            return;
        }
        double x = current.x;
        double y = current.y;
        double w = current.width;
        double stepX0 = w / 4;
        double stepY0 = w / 3;
        int index = bitmapIndexAt(x, y);
        if (next != null) {
            // next's bitmap must be known before drawPoint runs, so that a deferred draw can mark
            // that bitmap dirty too.
            next.bitmapIndex = bitmapIndexAt(next.x, next.y);
        }
        // The queued copy carries the bitmap index, while the caller's point is left unchanged.
        StrokePoint interpolatedCurrent = new StrokePoint(x, y, w, current.brush);
        interpolatedCurrent.isInterpolated = current.isInterpolated;
        interpolatedCurrent.bitmapIndex = index;
        pendingPoints.add(interpolatedCurrent);
        drawPoint(tempCanvas, paint, interpolatedCurrent, next);
        if (interpolatedCurrent.isInterpolated) {
            double x2 = x - stepX0;
            double y2 = y - stepY0;
            int indexXmYm = bitmapIndexAt(x2, y2);
            if (indexXmYm != index) {
                interpolatedCurrent = new StrokePoint(x, y, w, current.brush);
                interpolatedCurrent.isInterpolated = true;
                interpolatedCurrent.bitmapIndex = indexXmYm;
                pendingPoints.add(interpolatedCurrent);
                pathRecorder.addPosition((float) y);
                drawPoint(tempCanvas, paint, interpolatedCurrent, next);
            }
            x2 = x - stepX0;
            y2 = y + stepY0;
            int indexXmYp = bitmapIndexAt(x2, y2);
            // Compared with the other corner on the same side, so a bitmap reached by both of
            // those corners gets one copy, not two.
            if (indexXmYp != index && indexXmYp != indexXmYm) {
                interpolatedCurrent = new StrokePoint(x, y, w, current.brush);
                interpolatedCurrent.isInterpolated = true;
                interpolatedCurrent.bitmapIndex = indexXmYp;
                pendingPoints.add(interpolatedCurrent);
                pathRecorder.addPosition((float) y);
                drawPoint(tempCanvas, paint, interpolatedCurrent, next);
            }
            x2 = x + stepX0;
            y2 = y - stepY0;
            int indexXpYm = bitmapIndexAt(x2, y2);
            if (indexXpYm != index) {
                interpolatedCurrent = new StrokePoint(x, y, w, current.brush);
                interpolatedCurrent.isInterpolated = true;
                interpolatedCurrent.bitmapIndex = indexXpYm;
                pendingPoints.add(interpolatedCurrent);
                pathRecorder.addPosition((float) y);
                drawPoint(tempCanvas, paint, interpolatedCurrent, next);
            }
            x2 = x + stepX0;
            y2 = y + stepY0;
            int indexXpYp = bitmapIndexAt(x2, y2);
            if (indexXpYp != index && indexXpYp != indexXpYm) {
                interpolatedCurrent = new StrokePoint(x, y, w, current.brush);
                interpolatedCurrent.isInterpolated = true;
                interpolatedCurrent.bitmapIndex = indexXpYp;
                pendingPoints.add(interpolatedCurrent);
                pathRecorder.addPosition((float) y);
                drawPoint(tempCanvas, paint, interpolatedCurrent, next);
            }
        }
        // Each extra copy above recorded its own y, so with this entry for the base point every
        // queued point has exactly one histogram entry for reducePoints to remove.
        pathRecorder.addPosition((float) current.y);
    }

    /**
     * Overrides the default thresholds (compared with the width) and spacings (divided into the
     * length) by brush end type; types other than 1 to 4 keep the defaults. Smaller spacings give
     * more stamps: for type 4, a width under 21 uses spacing 0.25, which is four stamps per pixel
     * of length.
     */
    private void applyBrushPreset(int brushEnd, double[] listinterval, double[] weightList) {
        if (listinterval.length < 4) {
            return;
        }
        if (weightList.length < 5) {
            return;
        }
        switch (brushEnd) {
            case 1:
                listinterval[0] = 3 * 2;
                listinterval[1] = 12;
                listinterval[2] = 18;
                listinterval[3] = 24;
                weightList[1] = 1 * 2;
                weightList[2] = 1 * 2;
                weightList[3] = 1 * 2;
                weightList[4] = 1 * 2;
                break;
            case 2:
                weightList[3] = 1 * 1.25;
                weightList[4] = 1 * 1.25;
                break;
            case 3:
                listinterval[0] = 3 * 2;
                listinterval[1] = 7.5;
                listinterval[2] = 13.5;
                listinterval[3] = 16.5;
                weightList[1] = 1 * 1.25;
                weightList[2] = 1 * 1.25;
                weightList[3] = 1 * 1.25;
                weightList[4] = 1 * 1.25;
                break;
            case 4:
                listinterval[0] = 3 * 7;
                listinterval[1] = 4.5 * 10;
                listinterval[2] = 6 * 10;
                listinterval[3] = 75;
                weightList[0] = 1 * 0.25;
                weightList[1] = 1 * 0.5;
                weightList[2] = 1 * 0.75;
                weightList[3] = 1 * 1;
                weightList[4] = 1 * 1.25;
                break;
            default:
                break;
        }
    }

    /**
     * Records one smoothed segment whose z values are widths. If the ends lie on different
     * bitmaps, or either end's stamp crosses a bitmap edge, the segment is replaced by
     * interpolated stamps, each routed to its own bitmap. Otherwise only begin is queued, joined
     * to the end point, so a single drawSegment covers the segment.
     */
    public void addSegment(Paint paint, Range2 brush, Point3D begin, Point3D end) {
        double x = begin.x;
        double y = begin.y;
        double w = begin.z;
        double ex = end.x;
        double ey = end.y;
        float endWidth = end.z;
        int beginLayerIndex = bitmapIndexAt(x, y);
        int endLayerIndex = bitmapIndexAt(ex, ey);
        // The end point is kept in lastPoint and is queued only by commitStroke, not here.
        this.lastPoint = new StrokePoint(ex, ey, endWidth, brush);
        if (beginLayerIndex != endLayerIndex || needsSplit(begin) || needsSplit(end)) {
            this.lastPoint.isInterpolated = true;
            double dx = Math.hypot(x - ex, y - ey);
            double[] listinterval = new double[] {3, 4.5, 6, 9};
            double[] weightList = new double[] {1, 1, 1, 1, 1};
            applyBrushPreset(brush.end, listinterval, weightList);
            int steps = computeStepCount(
                    dx,
                    brush.end == 1 ? brushConfig.getStrokePaint().getStrokeWidth() : w,
                    listinterval,
                    weightList
            );
            double deltaX = (ex - x) / steps;
            double deltaY = (ey - y) / steps;
            double deltaW = (endWidth - w) / steps;
            // The stamps start at begin and stop one step short of end.
            for (int i = 0; i < steps; i++) {
                StrokePoint stepPoint = new StrokePoint(x, y, w, brush);
                stepPoint.isInterpolated = true;
                addStrokePoint(paint, stepPoint, null);
                x += deltaX;
                y += deltaY;
                w += deltaW;
            }
            return;
        }
        StrokePoint pointA = new StrokePoint(x, y, w, brush);
        pointA.isInterpolated = false;
        this.lastPoint.isInterpolated = false;
        addStrokePoint(paint, pointA, this.lastPoint);
    }

    /**
     * True when any corner of the point's stamp box (width/4 across, width/3 up and down) lies on
     * a different bitmap than its centre, which is the same test addStrokePoint uses to add
     * copies.
     */
    private boolean needsSplit(Point3D point) {
        double x = point.x;
        double y = point.y;
        double w = point.z;
        double r = w / 4;
        double u = w / 3;
        int index = bitmapIndexAt(x, y);
        int indexXmYm = bitmapIndexAt(x - r, y - u);
        if (indexXmYm != index) {
            return true;
        }
        int indexXmYp = bitmapIndexAt(x - r, y + u);
        if (indexXmYp != index && indexXmYp != indexXmYm) {
            return true;
        }
        int indexXpYm = bitmapIndexAt(x + r, y - u);
        if (indexXpYm != index) {
            return true;
        }
        int indexXpYp = bitmapIndexAt(x + r, y + u);
        return indexXpYp != index && indexXpYp != indexXpYm;
    }

    private SparseArray<StrokeBucket> cloneLayerPoints(LayerInfo layerInfo) {
        return layerInfo.pointsByIndex.clone();
    }

    /**
     * Paints the visible bitmaps in drawBitmapIndex order; an exception ends the pass and is only
     * logged.
     */
    public void drawToCanvas(Canvas canvas) {
        try {
            for (int index : drawBitmapIndex) {
                drawBitmapAt(canvas, index);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG,"the mDrawBitmapIndex exists ArrayIndexOutOfBoundsException");
        } catch (Exception e) {
            Log.e(TAG,"drawToCanvas Exception");
        }
    }

    public void resumeDrawing() {
        suspended = false;
    }

    /**
     * Closes the stroke: it queues lastPoint as the final point, then files every queued point
     * into the bucket for actionId on the point's bitmap, appending if that bucket already exists.
     * Points whose bitmap index is outside drawBitmapInfos are not filed, although their y stays
     * in the histogram.
     */
    public void commitStroke(int actionId) {
        if (lastPoint != null) {
            lastPoint.isLast = true;
            lastPoint.bitmapIndex = bitmapIndexAt(lastPoint.x, lastPoint.y);
            pendingPoints.add(lastPoint);
            pathRecorder.addPosition((float) lastPoint.y);
        }
        for (StrokePoint point : pendingPoints) {
            if (drawBitmapInfos.size() <= point.bitmapIndex || point.bitmapIndex < 0) {
                continue;
            }
            StrokeBucket bitmapCanvasPoint =
                    drawBitmapInfos.get(point.bitmapIndex).pointsByIndex.get(actionId);
            if (bitmapCanvasPoint != null) {
                bitmapCanvasPoint.addPoint(point);
            } else {
                bitmapCanvasPoint = new StrokeBucket();
                bitmapCanvasPoint.addPoint(point);
                drawBitmapInfos.get(point.bitmapIndex).pointsByIndex
                        .put(actionId, bitmapCanvasPoint);
            }
            if (!drawBitmapInfos.get(point.bitmapIndex).activeIndices.contains(actionId)) {
                drawBitmapInfos.get(point.bitmapIndex).activeIndices.add(actionId);
            }
        }
        drawActions.add(actionId);
        pendingPoints.clear();
    }

    /**
     * Marks actionId as undone on every bitmap holding it and flags those bitmaps dirty. The
     * points stay until flushDirtyLayers drops them, so finishDrawing on its own would redraw the
     * stroke.
     */
    public void undoStroke(int actionId) {
        for (int l = 0; l < drawBitmapInfos.size(); l++) {
            LayerInfo layer = drawBitmapInfos.get(l);
            if (layer.activeIndices.contains(actionId)) {
                layer.activeIndices.remove(actionId);
                layer.pendingRemoval.add(actionId);
                dirtyLayers.add(l);
            }
        }
        drawActions.remove(actionId);
    }

    /**
     * Ends deferred drawing and repaints every dirty bitmap from its committed points, without
     * applying pending undos. inDrawing is cleared first so that drawPoint draws during the
     * repaint, provided drawing is not suspended; a stroke appears only if commitStroke ran before
     * this.
     */
    public void finishDrawing() {
        inDrawing = false;
        int totalDrawPoints = 0;
        for (Integer parts : dirtyLayers) {
            if (drawBitmapInfos.size() > parts && parts >= 0) {
                LayerInfo bitmapCanvasInfo = drawBitmapInfos.get(parts);
                totalDrawPoints += bitmapCanvasInfo.getPointCount();
            }
        }
        redrawBitmaps(totalDrawPoints);
        dirtyLayers.clear();
    }

    public StrokeHistogram getPathRecorder() {
        return pathRecorder;
    }

    public int getColumnCount() {
        return bitmapCache.colPages;
    }

    public int getCacheSize() {
        // Total pixel height of the bitmap rows, colPages times bitmapHeight.
        return bitmapCache.colPages * bitmapCache.bitmapHeight;
    }

    public int getRowCount() {
        return bitmapCache.realWidth;
    }

    public boolean isBitmapReady() {
        return bitmapCache.hasBitmaps();
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onNotify();
        }
    }
}
