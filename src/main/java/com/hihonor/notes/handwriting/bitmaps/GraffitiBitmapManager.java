/*
 * Renders handwriting strokes into a grid of tile bitmaps held by GraffitiBitmapCache and copies
 * the visible tiles onto a screen canvas. drawStrokeSegment either draws a line inside one tile or
 * splits the segment into stamps. drawPoint paints each stamp through tempCanvas and queues it in
 * pendingPoints under lock, and commitAction then files the queued points into per-tile PageInfo
 * buckets keyed by action id. undoAction and markPagesDirty mark tiles dirty, and commitDirtyPages
 * or resumeDrawing clears those tiles and repaints them from the stored buckets; while paused or
 * frozen nothing is painted and touched tiles only collect in dirtyIndices. Tiles must first be
 * set up by allocateBitmaps, restoreState or reset, because points whose tile has no PageInfo are
 * dropped on commit.
 */
package com.hihonor.notes.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import com.hihonor.framework.common.Logger;

import com.hihonor.notes.handwriting.bitmaps.GraffitiBitmapCache.BitmapOffset;
import com.hihonor.notes.handwriting.views.WidthHistogram;

import drawing.PaintTextures;
import drawing.PaintUtil;

import geometry.spline.Vector3;

import model.TaskRecord;

import callback.DrawCallback;

import scale.ScaleConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GraffitiBitmapManager {

    private static final String TAG = "HnGraffitBitmapsUtil";

    private final float scale = 1.0f;

    /**
     * Owns the tile bitmaps, their sizes and per-tile offsets, and the lock that drawTo holds
     * while copying tiles to the screen.
     */
    private final GraffitiBitmapCache bitmapCache;

    private final PaintUtil brush;

    /**
     * Ids of committed actions that have not been undone; filled by commitAction, emptied by
     * undoAction, reset and clearBitmap, and read only for its size in the redraw log.
     */
    private final HashSet<Integer> drawActionIds;

    /**
     * Tile indices that drawTo copies to the screen, rebuilt by updateTileRange; being
     * copy-on-write, drawTo's loop walks a snapshot even if the list is rebuilt meanwhile.
     */
    private final CopyOnWriteArrayList<Integer> drawTileIndices;

    /**
     * Indices into pages whose bitmaps need repainting; it is cleared only after a redraw runs, so
     * it keeps growing while paused or frozen.
     */
    private final HashSet<Integer> dirtyIndices;

    /**
     * One PageInfo per tile bitmap, indexed by the tile index that tileIndexAt returns; it only
     * grows in allocateBitmaps and restoreState and is rebuilt by reset.
     */
    private final ArrayList<PageInfo> pages;

    /**
     * Points painted since the last commitAction, each tagged with its tile; guarded by lock and
     * moved into pages on commit.
     */
    private final List<DrawPoint> pendingPoints;

    /**
     * Keeps drawPoint's queuing and painting apart from commitAction's move of pendingPoints.
     */
    private final Lock lock;

    /**
     * Shared canvas, rebound to whichever tile bitmap is being painted before each stamp, line or
     * clear.
     */
    private final Canvas tempCanvas;

    private DrawCallback callback;

    /**
     * Receives the y of every queued point, once per tile copy, and loses those values again when
     * commitDirtyPages drops undone buckets.
     */
    private WidthHistogram strokeRecorder = new WidthHistogram();

    /**
     * Supplies the scale for type 2 and type 4 stamp sizes; 1.0 is used while it is unset.
     */
    private ScaleConverter coordinateAdapter;

    /**
     * Row range of the last updateTileRange call, used to skip rebuilding drawTileIndices when the
     * range is unchanged; both fields start at 0.
     */
    private int tileStart;

    private int tileEnd;

    /**
     * End of the most recent segment; commitAction appends it as the committed last point of the
     * action.
     */
    private DrawPoint lastPoint;

    /**
     * Set by pauseDrawing and cleared only by resumeDrawing; while set, drawing only marks tiles
     * dirty.
     */
    private boolean paused = false;

    /**
     * Has the same effect as paused but is cleared by unfreezeDrawing, which does not repaint.
     */
    private boolean frozen = false;

    /**
     * Vertical shift added to each tile's top when drawTo copies it to the screen.
     */
    private int offsetY = 0;

    public GraffitiBitmapManager(PaintUtil paintUtil, DrawCallback drawCallback) {
        drawTileIndices = new CopyOnWriteArrayList<>();
        dirtyIndices = new HashSet<>();
        pages = new ArrayList<>();
        pendingPoints = new ArrayList<>();
        lock = new ReentrantLock();
        drawActionIds = new HashSet<>();
        bitmapCache = new GraffitiBitmapCache();
        brush = paintUtil;
        tempCanvas = new Canvas();
        callback = drawCallback;
    }

    /**
     * Repaints every page in dirtyIndices without clearing the set; callers clear it afterwards.
     * pointsTotalCount only picks the path: 25000 points go to ReDrawTask workers and the call
     * waits on the latch, while 500 points are repainted page by page on tempCanvas with the
     * preview paint. Any exception stops the work and is only logged.
     */
    private void reDrawBitmapsInternal(int pointsTotalCount) {
        Log.i(TAG, "reDrawBitmapsInternal begin totalDrawPoints = "
                + pointsTotalCount + " totalDrawActions = " + drawActionIds.size());
        try {
            // large redraws are split over worker tasks
            if (pointsTotalCount >= 20000) {
                ReDrawTask.chooseLevel(pointsTotalCount);
                CountDownLatch doneLatch = ReDrawTask.newLatch();
                for (Integer row : dirtyIndices) {
                    // Indices without a PageInfo are skipped before queuing.
                    if (pages.size() > row && row >= 0) {
                        PageInfo rowPage = pages.get(row);
                        ReDrawTask.enqueueRow(row, rowPage.pointCount());
                    }
                }
                ReDrawTask.dispatch(this, doneLatch, brush);
                // Waits at most 3000 ms; a timeout is not detected, and the method carries on and
                // logs that it finished.
                try {
                    doneLatch
                            .await(3000L,
                                    TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Log.e(TAG, "ReDraw fail");
                }
            } else {
                for (Integer row : dirtyIndices) {
                    redrawPage(row, tempCanvas, brush.getPreviewPaint());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "reDrawBitmapsInternal: ConcurrentException");
        }
        Log.i(TAG, "reDrawBitmapsInternal finish");
    }

    /**
     * Returns how many stamps to place along a stroke of length distance. segmentSize, the
     * pressure or stroke width, falls into one of five bands split by the four thresholds, and
     * that band's multiplier is the spacing. Example with the defaults {3, 4.5, 6, 9}: segmentSize
     * 5 is below 6, so the spacing is multiplies[2] = 1.0, and distance 10 gives 10 / 1.0 + 1 =
     * 11. Short arrays or a zero multiplier return 1, so the division never divides by zero.
     */
    private int calculateStepCount(double distance, double segmentSize,
            double[] thresholds, double[] multiplies) {
        int defaultCount = 1;
        if (thresholds.length < 4 || multiplies.length < 5) {
            return defaultCount;
        }
        for (double multiply : multiplies) {
            if (multiply == 0) {
                return defaultCount;
            }
        }
        double step;
        if (segmentSize < thresholds[0]) {
            step = multiplies[0];
        } else if (segmentSize < thresholds[1]) {
            step = multiplies[1];
        } else if (segmentSize < thresholds[2]) {
            step = multiplies[2];
        } else if (segmentSize < thresholds[3]) {
            step = multiplies[3];
        } else {
            step = multiplies[4];
        }
        return (int) (distance / step) + 1;
    }

    /**
     * Binds canvas to the tile's bitmap and paints the clear paint over its full bitmapWidth by
     * bitmapHeight, so redrawPage starts from an empty tile; a missing or recycled bitmap is
     * logged and leaves canvas bound as before.
     */
    private void cleanBitmap(int tileIndex, Canvas canvas) {
        Bitmap bitmap = bitmapCache.getBitmap(tileIndex);
        if (bitmap == null) {
            String msg = "cleanBitmap:drawBitmap null:idx=" + tileIndex;
            Logger.e(TAG, msg);
            return;
        }
        if (bitmap.isRecycled()) {
            Logger.e(TAG, "cleanBitmap:drawBitmap recycled:idx=" + tileIndex);
            return;
        }
        canvas.setBitmap(bitmap);
        BitmapOffset offset = bitmapCache.getBitmapInfo(tileIndex);
        canvas.drawRect(0, 0, bitmapCache.bitmapWidth, bitmapCache.bitmapHeight,
                brush.getClearPaint());
    }

    /**
     * Paints one live or stored point. While paused or frozen nothing is drawn: the point's tile,
     * plus last's tile for a plain point, goes into dirtyIndices for a later repaint. Otherwise a
     * plain point (neither interpolated nor committed) is drawn as a line of stamps toward last,
     * and an interpolated or committed point is stamped once on its own tile.
     */
    private void drawCurrentOrLastPoint(Canvas canvas, Paint paint,
            DrawPoint current, DrawPoint last) {
        if (current == null) {
            return;
        }
        if (paused || frozen) {
            if (current.interpolated) {
                dirtyIndices.add(current.pageIndex);
            } else {
                dirtyIndices.add(current.pageIndex);
                if (last != null) {
                    dirtyIndices.add(last.pageIndex);
                }
            }
        } else {
            if (!current.interpolated && !current.committed) {
                drawLineToCanvas(canvas, paint, current, last);
            } else {
                // The stamp rectangle is the point's radii around it, moved into tile-local
                // coordinates by subtracting the tile's left and top; for example, x 450 with left
                // 400 and rw 3 gives edges 47 and 53. Without offset info the rectangle stays all
                // zero.
                double x = current.x;
                double y = current.y;
                double[] radii = computeRadii(current, current.pressure);
                double rw = radii[0];
                double rh = radii[1];
                Bitmap bitmap = bitmapCache.getBitmap(current.pageIndex);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.setBitmap(bitmap);
                }
                BitmapOffset limit = bitmapCache.getBitmapInfo(current.pageIndex);
                RectF scaledRect = new RectF();
                if (limit != null) {
                    int left = limit.left;
                    int top = limit.top;
                    scaledRect.set((float) (x - left - rw),
                            (float) (y - top - rh),
                            (float) (x - left + rw),
                            (float) (y - top + rh));
                }
                drawPointTextures(canvas, paint, current.style.type, scaledRect);
            }
        }
    }

    /**
     * Stamps evenly spaced points from startPoint toward endPoint, interpolating position and
     * pressure linearly, into startPoint's tile only; any stamp whose centre falls in another tile
     * is skipped. The loop runs stepCount times starting at startPoint, so the last stamp lands
     * one step short of endPoint.
     */
    private void drawLineToCanvas(Canvas canvas, Paint paint, DrawPoint startPoint,
            DrawPoint endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        double p1Width = startPoint.x;
        double p1Height = startPoint.y;
        double p1Pressure = startPoint.pressure;
        double p2Width = endPoint.x;
        double p2Height = endPoint.y;
        double p2Pressure = endPoint.pressure;
        double span = Math.hypot(p1Width - p2Width, p1Height - p2Height);
        double[] thresholds = new double[] {3, 4.5, 6, 9};
        double[] multiplies = new double[] {1.0, 1.0, 1.0, 1.0, 1.0};
        configureBrushSteps(startPoint.style.type, thresholds, multiplies);
        // Type 1 picks its band by the stroke paint's width; the other types use the start
        // pressure.
        int stepCount = calculateStepCount(span,
                startPoint.style.type == 1
                        ? brush.getStrokePaint().getStrokeWidth() : p1Pressure, thresholds, multiplies);
        int tileIdx = startPoint.pageIndex;
        Bitmap bitmap = bitmapCache.getBitmap(tileIdx);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.setBitmap(bitmap);
        }
        BitmapOffset offset = bitmapCache.getBitmapInfo(tileIdx);
        // Type 4 ignores the bands and places one stamp per score times 0.0125 of length, rounded:
        // span 5 with score 8 gives 5 / 0.1 + 0.5, so 50 stamps. A zero span gives 0, and the loop
        // below then draws nothing.
        if (4
                == startPoint.style.type) {
            double interval = 0.0125;
            stepCount = (int) ((span / (startPoint.style.score * interval)) + 0.5);
        }
        double dx = (p2Width - p1Width) / stepCount;
        double dy = (p2Height - p1Height) / stepCount;
        double dp = (p2Pressure - p1Pressure) / stepCount;
        double curX = p1Width;
        double curY = p1Height;
        double curP = p1Pressure;
        for (int s = 0; s < stepCount; s++) {
            double[] radii = computeRadii(startPoint, curP);
            double rw = radii[0];
            double rh = radii[1];
            if (tileIndexAt(curX, curY) == tileIdx) {
                RectF scaledRect = new RectF();
                if (offset != null) {
                    int left = offset.left;
                    int top = offset.top;
                    scaledRect.set((float) (curX - left - rw),
                            (float) (curY - top - rh), (float) (curX - left + rw),
                            (float) (curY - top + rh));
                }
                drawPointTextures(canvas, paint, startPoint.style.type, scaledRect);
            }
            curX += dx;
            curY += dy;
            curP += dp;
        }
    }

    /**
     * Draws one stamp into rect. Type 3 scales a PaintTextures texture chosen with the paint
     * colour and the rect's integer left and top, type 4 scales the colour's light-tint bitmap,
     * and every other type fills an oval.
     */
    private void drawPointTextures(Canvas tgtCanvas, Paint drawPaint, int type, RectF rect) {
        if (tgtCanvas == null || drawPaint == null) {
            Log.e(TAG, "Draw point texture params is null.");
            return;
        }
        switch (type) {
            case 3:
                Bitmap bitmap = PaintTextures
                        .getRandomTexture(drawPaint.getColor(), (int) rect.left, (int) rect.top);
                tgtCanvas.drawBitmap(bitmap, null, rect, drawPaint);
                break;
            case 4:
                Bitmap sketch = PaintTextures.getLightTint(drawPaint.getColor());
                tgtCanvas.drawBitmap(sketch, null, rect, drawPaint);
                break;
            default:
                tgtCanvas.drawOval(rect, drawPaint);
                break;
        }
    }

    /**
     * Copies one tile to the screen at its cached left and top, shifted down by offsetY; a tile
     * with no bitmap, no offset or a recycled bitmap is silently skipped.
     */
    private void drawBitmapAt(Canvas screenCanvas, int tileIndex) {
        Bitmap bitmap = bitmapCache.getBitmap(tileIndex);
        BitmapOffset offset = bitmapCache.getBitmapInfo(tileIndex);
        if (bitmap == null || offset == null || screenCanvas == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        screenCanvas.drawBitmap(bitmap, offset.left, offset.top + offsetY, null);
    }

    /**
     * Maps a point to its tile: x is clamped to the five-column width and y to the colPages rows,
     * each is divided by the tile size, and the row and column go to getIndex. Example with 200 by
     * 300 tiles: (450, 700) gives row 2 and column 2, and a negative x clamps to column 0. Returns
     * -1 when either tile dimension is not positive.
     */
    private int tileIndexAt(double x, double y) {
        double col = Math.max(0, x);
        // five tile columns per row
        col = Math.min(bitmapCache.bitmapWidth * 5 - 1, col);
        double row = Math.max(0, y);
        row = Math.min(bitmapCache.bitmapHeight * bitmapCache.colPages - 1, row);
        if (bitmapCache.bitmapHeight <= 0 || bitmapCache.bitmapWidth <= 0) {
            return -1;
        }
        return bitmapCache.getIndex((int) row / bitmapCache.bitmapHeight,
                (int) col / bitmapCache.bitmapWidth);
    }

    /**
     * Shallow copy of the page's table: the buckets are shared, but puts and removes on the page's
     * table during a redraw do not shift the indices that redrawPage walks.
     */
    private SparseArray<PointBucket> clonePoints(PageInfo rowInfo) {
        return rowInfo.points.clone();
    }

    /**
     * Returns the stamp's half width and half height. By default they come from pressure, so
     * pressure 12 gives 3 wide and 4 tall. Types 2 and 4 ignore pressure and use half the style
     * score times the adapter scale, so score 10 at scale 1.5 gives 7.5 both ways; type 3 doubles
     * the pressure-based size.
     */
    private double[] computeRadii(DrawPoint point, double pressure) {
        double widthScale = pressure / 4.0;
        double heightScale = pressure / 3.0;
        if (4
                == point.style.type) {
            double adjustedScale = coordinateAdapter != null ? coordinateAdapter.getScale() : 1.0;
            widthScale = point.style.score * adjustedScale / 2.0;
            heightScale = point.style.score * adjustedScale / 2.0;
        } else if (2
                == point.style.type) {
            double adjustedScale = coordinateAdapter != null ? coordinateAdapter.getScale() : 1.0;
            widthScale = point.style.score * adjustedScale / 2.0;
            heightScale = point.style.score * adjustedScale / 2.0;
        } else if (3
                == point.style.type) {
            widthScale *= 2.0;
            heightScale *= 2.0;
        }
        return new double[]{widthScale, heightScale};
    }

    /**
     * Overwrites the default bands in place for a brush type before calculateStepCount runs. Type
     * 4 sets every spacing to 2.0 on wider bands, though both callers then replace its count;
     * types 3 and 1 keep spacing 1.0 only in the lowest band and use 2.0 above it; type 2 keeps
     * the default thresholds and widens the two highest spacings to 1.25. Arrays shorter than the
     * defaults are left unchanged.
     */
    private void configureBrushSteps(int type, double[] thresholds, double[] multiplies) {
        if (thresholds.length < 4 || multiplies.length < 5) {
            return;
        }
        switch (type) {
            case 4:
                thresholds[0] = 21;
                thresholds[1] = 45;
                thresholds[2] = 60;
                thresholds[3] = 75;
                multiplies[0] = 2.0;
                multiplies[1] = 2.0;
                multiplies[2] = 2.0;
                multiplies[3] = 2.0;
                multiplies[4] = 2.0;
                break;
            case 3:
                thresholds[0] = 6;
                thresholds[1] = 7.5;
                thresholds[2] = 13.5;
                thresholds[3] = 16.5;
                multiplies[1] = 2.0;
                multiplies[2] = 2.0;
                multiplies[3] = 2.0;
                multiplies[4] = 2.0;
                break;
            case 1:
                thresholds[0] = 6;
                thresholds[1] = 12;
                thresholds[2] = 18;
                thresholds[3] = 24;
                multiplies[1] = 2.0;
                multiplies[2] = 2.0;
                multiplies[3] = 2.0;
                multiplies[4] = 2.0;
                break;
            case 2:
                multiplies[3] = 1.25;
                multiplies[4] = 1.25;
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether any corner of the point's stamp rectangle lies in a different tile than its
     * centre. The bottom-corner tests also compare with the corner above, but they are reached
     * only when that corner matched the centre, so in effect each of the four corners is checked
     * against the centre alone.
     */
    private boolean isCrossTileBoundary(DrawPoint point) {
        double x = point.x;
        double y = point.y;
        double[] radii = computeRadii(point, point.pressure);
        double rw = radii[0];
        double rh = radii[1];
        int primaryTile = tileIndexAt(x, y);
        if (tileIndexAt(x - rw, y - rh) != primaryTile) {
            return true;
        }
        int midTile = tileIndexAt(x - rw, y + rh);
        if (midTile != primaryTile && midTile
                != tileIndexAt(x - rw, y - rh)) {
            return true;
        }
        if (tileIndexAt(x + rw, y - rh) != primaryTile) {
            return true;
        }
        int bottomTile = tileIndexAt(x + rw, y + rh);
        if (bottomTile != primaryTile && bottomTile
                != tileIndexAt(x + rw, y - rh)) {
            return true;
        }
        return false;
    }

    /**
     * True once the cache holds tile bitmaps; until then updateTileRange returns false.
     */
    public boolean isReady() {
        return bitmapCache.hasBitmaps();
    }

    public void setOffsetY(int offset) {
        offsetY = offset;
    }

    public void notifyRedraw() {
        if (callback != null) {
            callback.onRedrawDone();
        }
    }

    /**
     * Applies pending undos before redrawing: the removed actions' buckets are dropped and their y
     * values are taken out of strokeRecorder, then the dirty pages are repainted. While paused or
     * frozen the pages stay dirty so that resumeDrawing, or the next commit, repaints them.
     */
    public void commitDirtyPages() {
        int totalPoints = 0;
        for (Integer rowIdx : dirtyIndices) {
            if (pages.size() > rowIdx && rowIdx >= 0) {
                PageInfo record = pages.get(rowIdx);
                for (int pointIdx : record.removedIds) {
                    PointBucket bucket = record.points.get(pointIdx);
                    if (bucket != null) {
                        bucket.reducePoints(strokeRecorder);
                        record.points.remove(pointIdx);
                    }
                }
                // The count is taken after the removals, so it covers only points that will be
                // repainted, and it decides the redraw path.
                totalPoints += record.pointCount();
                record.removedIds.clear();
            }
        }
        // The removals above happen even while paused or frozen; only the repaint waits.
        if (paused || frozen) {
            return;
        }
        reDrawBitmapsInternal(totalPoints);
        dirtyIndices.clear();
    }

    /**
     * Clears one tile and repaints it from every action bucket stored for it, in ascending action
     * id order and in each bucket's insertion order. An index outside pages is logged and ignored,
     * and an exception during repainting is only logged, leaving the tile partly drawn.
     */
    public void redrawPage(int tileIndex, Canvas canvas, Paint paint) {
        if (pages.size() <= tileIndex || tileIndex < 0) {
            String warning = "reDrawBitmap return, mDrawBitmapInfo size: " + pages.size() + ",idx: " + tileIndex;
            Log.w(TAG, warning);
            return;
        }
        PageInfo record = pages.get(tileIndex);
        cleanBitmap(tileIndex, canvas);
        SparseArray<PointBucket> snapshot = clonePoints(record);
        int snapshotSize = snapshot.size();
        try {
            for (int i = 0; i < snapshotSize; i++) {
                int key = snapshot.keyAt(i);
                PointBucket bucket = snapshot.get(key);
                DrawPoint previous = null;
                // The first point of each bucket sets the paint from its style. Each point is drawn
                // once, paired with the next one as when it was drawn live, so a line runs to the
                // next point. The last point has no next one and is stamped on its own, unless it
                // is the committed end point, which the live stroke does not stamp either.
                for (DrawPoint currentPoint : bucket.points) {
                    if (previous == null) {
                        brush.applyStroke(paint, currentPoint.style);
                    }
                    // Styles with enabled set are repainted at alpha 10 out of 255.
                    if (currentPoint.style.enabled) {
                        paint.setAlpha(10);
                    }
                    if (previous != null) {
                        drawCurrentOrLastPoint(canvas, paint, previous, currentPoint);
                    }
                    previous = currentPoint;
                }
                if (previous != null && !previous.committed) {
                    drawCurrentOrLastPoint(canvas, paint, previous, previous);
                }
            }
        } catch (Exception error) {
            Log.e(TAG, "reDrawBitmap error");
        }
    }

    /**
     * Turns the visible y span into tile rows and, when the row range changes, rebuilds
     * drawTileIndices with all five columns of each row; it returns true only then. Example with
     * 300-pixel tiles: minY 450 and maxY 1000 give rows 1 to ceil(3.33) = 4, so tiles 5 to 24.
     * Returns false when both bounds are at most 0, no bitmaps exist or the tile height is not
     * positive; a negative minY counts as 0.
     */
    public boolean updateTileRange(int minY, int maxY) {
        if (minY <= 0 && maxY <= 0) {
            return false;
        }
        int safeMin = minY < 0 ? 0 : minY;
        if (!bitmapCache.hasBitmaps()) {
            return false;
        }
        boolean changed = false;
        if (bitmapCache.bitmapHeight <= 0) {
            return false;
        }
        int start = safeMin / bitmapCache.bitmapHeight;
        int end = (int) Math.ceil(maxY / (double) bitmapCache.bitmapHeight);
        if (tileStart != start || tileEnd != end) {
            drawTileIndices.clear();
            for (int row = start; row <= end; row++) {
                // five tile columns per row
                for (int col = 0; col < 5; col++) {
                    // Indices are built directly as row * 5 + col, not through
                    // bitmapCache.getIndex as tileIndexAt does.
                    int tileIndex = row * 5 + col;
                    drawTileIndices.add(tileIndex);
                }
            }
            changed = true;
        }
        tileStart = start;
        tileEnd = end;
        return changed;
    }

    /**
     * Marks every tile holding points of the action for the next commitDirtyPages or
     * resumeDrawing, without removing anything.
     */
    public void markPagesDirty(int actionId) {
        for (int i = 0; i < pages.size(); i++) {
            PageInfo record = pages.get(i);
            if (record.pointIndices.contains(actionId)) {
                dirtyIndices.add(i);
            }
        }
    }

    /**
     * Reinitialises the bitmaps and replaces the pages with one empty PageInfo per bitmap,
     * dropping all stored strokes, dirty marks, recorded y values and action ids.
     */
    public void reset() {
        bitmapCache.initBitmaps();
        pages.clear();
        if (bitmapCache.bitmapCount() > pages.size()) {
            for (int j = pages.size(); j < bitmapCache.bitmapCount(); j++) {
                pages.add(new PageInfo());
            }
        }
        dirtyIndices.clear();
        strokeRecorder.clearWidths();
        drawActionIds.clear();
    }

    /**
     * Resizes the cache from the given keys and adds an empty PageInfo for each new tile; existing
     * pages and their strokes are kept, and pages never shrink here.
     */
    public void restoreState(long[] keys) {
        bitmapCache.updateFromDimensions(keys);
        if (bitmapCache.bitmapCount() > pages.size()) {
            for (int i = pages.size(); i < bitmapCache.bitmapCount(); i++) {
                pages.add(new PageInfo());
            }
        }
    }

    /**
     * Passes the tile size to the cache, then grows pages by the same rule as restoreState.
     */
    public void allocateBitmaps(int bitmapWidth, int bitmapHeight, boolean callbackEnabled) {
        bitmapCache.updateSize(bitmapWidth, bitmapHeight, callbackEnabled);
        if (bitmapCache.bitmapCount() > pages.size()) {
            for (int i = pages.size(); i < bitmapCache.bitmapCount(); i++) {
                pages.add(new PageInfo());
            }
        }
    }

    public void pauseDrawing() {
        paused = true;
    }

    public void freezeDrawing() {
        frozen = true;
    }

    /**
     * Releases the bitmaps and empties pages and all bookkeeping; until pages is regrown,
     * commitAction drops every point and redrawPage ignores every index.
     */
    public void clearBitmap() {
        Log.i(TAG, "clearBitmap..");
        if (bitmapCache != null) {
            bitmapCache.releaseBitmaps();
        }
        if (drawActionIds != null) {
            drawActionIds.clear();
        }
        if (pages != null) {
            pages.clear();
        }
        if (dirtyIndices != null) {
            dirtyIndices.clear();
        }
        if (strokeRecorder != null) {
            strokeRecorder.clearWidths();
        }
    }

    /**
     * Clears everything as clearBitmap does, then resets the cache itself.
     */
    public void release() {
        clearBitmap();
        if (bitmapCache != null) {
            bitmapCache.reset();
        }
    }

    /**
     * Queues a copy of anchor on its tile and paints it through tempCanvas under lock, so
     * commitAction cannot move pendingPoints partway through. A plain anchor becomes a line toward
     * previous. An interpolated one is stamped, plus one extra copy for each other tile its stamp
     * rectangle reaches, each stamped in that tile's coordinates so the stamp is not cut at the
     * tile edge. previous only gets its tile index refreshed and is not queued.
     */
    public void drawPoint(Paint tool, DrawPoint anchor, DrawPoint previous) {
        if (anchor == null) {
            return;
        }
        double x = anchor.x;
        double y = anchor.y;
        double pressure = anchor.pressure;
        double[] radii = computeRadii(anchor, pressure);
        double rw = radii[0];
        double rh = radii[1];
        int namespaceIndex = tileIndexAt(x, y);
        if (previous != null) {
            previous.pageIndex = tileIndexAt(previous.x, previous.y);
        }
        // The copy starts uncommitted, so a plain anchor is drawn as a line and not as a lone
        // stamp.
        DrawPoint entry = new DrawPoint(x, y, pressure, anchor.style);
        entry.interpolated = anchor.interpolated;
        entry.pageIndex = namespaceIndex;
        lock.lock();
        try {
            pendingPoints.add(entry);
            drawCurrentOrLastPoint(tempCanvas, tool, entry, previous);
            if (entry.interpolated) {
                // the point's rectangle may reach into neighbouring tiles
                int topLeft = tileIndexAt(x - rw, y - rh);
                int bottomLeft = tileIndexAt(x - rw, y + rh);
                int topRight = tileIndexAt(x + rw, y - rh);
                int bottomRight = tileIndexAt(x + rw, y + rh);
                Set<Integer> tiles = new HashSet<>();
                tiles.add(topLeft);
                tiles.add(bottomLeft);
                tiles.add(topRight);
                tiles.add(bottomRight);
                // The anchor's own tile is removed so it gets no second copy, leaving at most
                // three extra copies.
                tiles.remove(namespaceIndex);
                Iterator<Integer> iterator = tiles.iterator();
                while (iterator.hasNext()) {
                    Integer tile = iterator.next();
                    DrawPoint alt = new DrawPoint(x, y, pressure, anchor.style);
                    alt.interpolated = true;
                    alt.pageIndex = tile;
                    pendingPoints.add(alt);
                    strokeRecorder.addWidth((float) y);
                    drawCurrentOrLastPoint(tempCanvas, tool, alt, previous);
                }
            }
        } finally {
            lock.unlock();
        }
        // Adds the anchor's y for the anchor itself; each tile copy has added its own above.
        strokeRecorder.addWidth((float) anchor.y);
    }

    /**
     * Draws one spline segment whose z is pressure and stores its end as lastPoint for
     * commitAction. When both ends share a tile and neither end's stamp crosses a tile edge, one
     * drawPoint call draws a stamped line from start to end inside that tile. Otherwise the
     * segment is cut into steps, and each step becomes an interpolated stamp with no previous
     * point, so drawPoint copies it into every tile it touches.
     */
    public void drawStrokeSegment(Paint paint, TaskRecord task, Vector3 start, Vector3 end) {
        double x0 = start.x;
        double y0 = start.y;
        double z0 = start.z;
        double x1 = end.x;
        double y1 = end.y;
        double z1 = end.z;
        int startTile = tileIndexAt(x0, y0);
        int endTile = tileIndexAt(x1, y1);
        DrawPoint startPoint = new DrawPoint(x0, y0, z0, task);
        DrawPoint endPoint = new DrawPoint(x1, y1, z1, task);
        lastPoint = endPoint;
        if (startTile == endTile && !isCrossTileBoundary(startPoint) && !isCrossTileBoundary(lastPoint)) {
            DrawPoint start2 = new DrawPoint(x0, y0, z0, task);
            start2.interpolated = false;
            DrawPoint end2 = lastPoint;
            end2.interpolated = false;
            drawPoint(paint, start2, end2);
            return;
        }
        lastPoint.interpolated = true;
        double distance = Math.hypot(x0 - x1, y0 - y1);
        double[] thresholds = new double[] {3, 4.5, 6, 9};
        double[] multipliers = new double[] {1.0, 1.0, 1.0, 1.0, 1.0};
        configureBrushSteps(task.type, thresholds, multipliers);
        // Bands are chosen as in drawLineToCanvas: stroke width for type 1, start pressure
        // otherwise. Example with the defaults: start (0, 0), end (30, 40) and z0 5 give distance
        // 50, spacing 1.0 and 51 steps.
        double widthRef = task.type == 1
                ? brush.getStrokePaint().getStrokeWidth() : z0;
        int steps = calculateStepCount(distance, widthRef, thresholds, multipliers);
        // Type 4 counts steps from its score instead; a distance under half a step rounds to 0 and
        // nothing is stamped.
        if (4 == task.type) {
            double resolution = 0.0125;
            steps = (int) ((distance / (task.score * resolution)) + 0.5);
        }
        double dx = (x1 - x0) / steps;
        double dy = (y1 - y0) / steps;
        double dz = (z1 - z0) / steps;
        double curX = x0;
        double curY = y0;
        double curZ = z0;
        // Stamps start at the segment's start and stop one step short of its end.
        for (int i = 0; i < steps; i++) {
            DrawPoint midPoint = new DrawPoint(curX, curY, curZ, task);
            midPoint.interpolated = true;
            drawPoint(paint, midPoint, null);
            curX += dx;
            curY += dy;
            curZ += dz;
        }
    }

    /**
     * Copies each visible tile to the screen while holding the cache's lock; an exception is
     * logged and ends the pass.
     */
    public void drawTo(Canvas targetCanvas) {
        try {
            synchronized (bitmapCache.getLock()) {
                for (Integer tileIndex : drawTileIndices) {
                    drawBitmapAt(targetCanvas, tileIndex);
                }
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            Log.e(TAG, "the mDrawBitmapIndex exists ArrayIndexOutOfBoundsException");
        } catch (Exception exception) {
            Log.e(TAG, "drawToCanvas Exception");
        }
    }

    public void unfreezeDrawing() {
        frozen = false;
    }

    /**
     * Ends an action. lastPoint is added as its committed last point, then every pending point is
     * appended to the bucket for actionId on the point's tile, creating the bucket and recording
     * the id on that tile as needed. Points whose tile index lies outside pages are dropped.
     * Bucket order follows drawing order, which redrawPage relies on to pair each point with the
     * next one.
     */
    public void commitAction(int actionId) {
        lock.lock();
        try {
            if (lastPoint != null) {
                lastPoint.committed = true;
                // In the segment-splitting path of drawStrokeSegment, lastPoint never gets a tile
                // index, so it is computed here.
                lastPoint.pageIndex = tileIndexAt(lastPoint.x, lastPoint.y);
                pendingPoints.add(lastPoint);
                strokeRecorder.addWidth((float) lastPoint.y);
            }
            for (DrawPoint entry : pendingPoints) {
                if (pages.size() > entry.pageIndex && entry.pageIndex >= 0) {
                    PointBucket bucket = pages.get(entry.pageIndex).points.get(actionId);
                    if (bucket != null) {
                        bucket.addPoint(entry);
                    } else {
                        bucket = new PointBucket();
                        bucket.addPoint(entry);
                        pages.get(entry.pageIndex).points.put(actionId, bucket);
                    }
                    if (!pages.get(entry.pageIndex).pointIndices.contains(actionId)) {
                        pages.get(entry.pageIndex).pointIndices.add(actionId);
                    }
                }
            }
            drawActionIds.add(actionId);
            pendingPoints.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Hides an action: every tile holding it forgets the id, queues it in removedIds and becomes
     * dirty. The buckets stay until commitDirtyPages drops them and repaints.
     */
    public void undoAction(int actionId) {
        for (int i = 0; i < pages.size(); i++) {
            PageInfo record = pages.get(i);
            if (record.pointIndices.contains(actionId)) {
                record.pointIndices.remove(actionId);
                record.removedIds.add(actionId);
                dirtyIndices.add(i);
            }
        }
        drawActionIds.remove(actionId);
    }

    /**
     * Clears only paused and repaints all dirty tiles from their stored buckets, leaving frozen as
     * it was. Unlike commitDirtyPages, it does not drop the buckets queued in removedIds.
     */
    public void resumeDrawing() {
        paused = false;
        int totalPoints = 0;
        for (Integer rowIdx : dirtyIndices) {
            if (pages.size() > rowIdx && rowIdx >= 0) {
                PageInfo record = pages.get(rowIdx);
                totalPoints += record.pointCount();
            }
        }
        reDrawBitmapsInternal(totalPoints);
        dirtyIndices.clear();
    }

    public void setCoordinateAdapter(ScaleConverter adapter) {
        coordinateAdapter = adapter;
    }

    public WidthHistogram getStrokeRecorder() {
        return strokeRecorder;
    }

    /**
     * Height in pixels covered by the tile rows, the same y bound that tileIndexAt clamps to.
     */
    public int getCacheArea() {
        return bitmapCache.colPages * bitmapCache.bitmapHeight;
    }

    public int getBitmapCount() {
        return bitmapCache.realWidth;
    }

    /**
     * Stored strokes of one tile.
     */
    private class PageInfo {

        /**
         * Maps each action id to that action's points on this tile, iterated in ascending id
         * order.
         */
        SparseArray<PointBucket> points;

        /**
         * Undone action ids whose buckets commitDirtyPages still has to drop.
         */
        HashSet<Integer> removedIds;

        /**
         * Ids of actions that have points on this tile and are not undone; markPagesDirty and
         * undoAction look them up here.
         */
        HashSet<Integer> pointIndices;

        PageInfo() {
            points = new SparseArray<>();
            removedIds = new HashSet<>();
            pointIndices = new HashSet<>();
        }

        /**
         * Total points across all buckets, used to choose the redraw path.
         */
        public int pointCount() {
            int size = points.size();
            int total = 0;
            for (int i = 0; i < size; i++) {
                int key = points.keyAt(i);
                PointBucket bucket = points.get(key);
                total += bucket.size();
            }
            return total;
        }
    }

    /**
     * Points of one action on one tile, in the order commitAction added them.
     */
    public class PointBucket {

        LinkedList<DrawPoint> points;

        PointBucket() {
            points = new LinkedList<>();
        }

        public int size() {
            return points.size();
        }

        public void addPoint(DrawPoint point) {
            points.add(point);
        }

        /**
         * Takes each point's y back out of the recorder, undoing the adds made when the points
         * were drawn; a null recorder does nothing.
         */
        public void reducePoints(WidthHistogram recorder) {
            if (recorder == null) {
                return;
            }
            for (DrawPoint p : points) {
                recorder.removeWidth((float) p.y);
            }
        }
    }

    /**
     * One stroke sample in page coordinates, tagged with the tile it is drawn into.
     */
    public class DrawPoint {

        double x;

        double y;

        /**
         * Third coordinate of the spline point, read as pressure for stamp size and spacing.
         */
        double pressure;

        TaskRecord style;

        /**
         * Tile index from tileIndexAt; commitAction drops points whose index is negative or
         * outside pages.
         */
        int pageIndex;

        /**
         * Set for stamps from a split segment; such points are stamped alone instead of being
         * drawn as a line.
         */
        boolean interpolated;

        /**
         * Set by commitAction only on an action's last point; that point is stamped alone and is
         * skipped when it ends a bucket during a redraw.
         */
        boolean committed;

        DrawPoint(double px, double py, double pz, TaskRecord taskRecord) {
            x = px;
            y = py;
            pressure = pz;
            style = taskRecord;
        }
    }
}
