/*
 * Keeps handwriting on a grid of tile bitmaps, five tiles per row, and records each drawn point
 * per tile and per stroke action so that tiles can be repainted. Live input enters through
 * drawCanvasPoint, which scales points by the zoom, splits segments that cross tile borders and
 * paints ovals at once; during a first load or path reload it only marks tiles in mReDrawBitmaps.
 * endStrokeActionDraw files the buffered points into each tile's BitmapInfo under the action ID.
 * eraseAction and reDrawAfterErase drop those paths and repaint the affected tiles, on one thread
 * or through ReDrawTask. reDrawLocationY picks the visible rows, and drawToCanvas draws them
 * scaled by 1/zoom.
 */
package com.hihonor.penkit.impl.hnpaint.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.hihonor.penkit.impl.hnpaint.handwriting.DrawAreaMgrWithBaseCoordinate;
import com.hihonor.penkit.impl.hnpaint.handwriting.RefreshCallBack;
import com.hihonor.penkit.impl.hnpaint.paint.PaintUtil;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HnGraffitBitmapsUtil implements HnGraffitiCommonContent {
    private static final String TAG = "HnGraffitBitmapsUtil";

    /**
     * Upper bound, in milliseconds, on how long reDrawBitmapsInternal waits for the multi-threaded
     * redraw to count its latch down.
     */
    private static final long TIME_OUT_MILLINS = 3000;

    /**
     * Owns the tile bitmaps and the grid geometry (tile size, row count, offsets); every tile
     * index used here is resolved through it.
     */
    private final HnGraffitiBitmaps mHnGraffitiBitmaps;

    /**
     * Tile indices currently visible, rebuilt by reDrawLocationY and iterated by drawToCanvas; as
     * a copy-on-write list, an iteration works on a snapshot, so a rebuild running at the same
     * time does not disturb a draw in progress.
     */
    private final CopyOnWriteArrayList<Integer> mDrawBitmapIndex = new CopyOnWriteArrayList<>();

    /**
     * Tiles that must be repainted: filled by eraseAction, and by drawCanvasPointInternal while
     * loading; emptied after each batch redraw.
     */
    private final HashSet<Integer> mReDrawBitmaps = new HashSet<>();

    /**
     * Per-tile stroke records indexed by tile index, grown to the tile count by the sizing
     * methods; every lookup is guarded by a check against its size.
     */
    private final ArrayList<BitmapInfo> mDrawBitmapInfo = new ArrayList<>();

    private final PaintUtil mPaintUtil;

    /**
     * Points of the stroke in progress, each already tagged with its tile; moved into
     * mDrawBitmapInfo and cleared by endStrokeActionDraw.
     */
    private final ArrayList<DrawPoint> mDrawingAction = new ArrayList<>();

    /**
     * IDs of actions whose points have been filed; apart from add, remove and clear, only its size
     * is read, for logging.
     */
    private final HashSet<Integer> mDrawedStrokeAction = new HashSet<>();

    /**
     * Shared canvas that is re-pointed at whichever tile bitmap is being drawn, so it holds no
     * tile of its own between calls.
     */
    private final Canvas mDrawBitmapCanvas;

    /**
     * Counts drawn points by y coordinate: each counted point adds its y, and erasing its action
     * subtracts it again.
     */
    private DrawAreaMgrWithBaseCoordinate mDrawableRangeManager =
            new DrawAreaMgrWithBaseCoordinate();

    /**
     * While this flag or mIsReLoadPath is set, drawing only records the tiles to repaint instead
     * of painting them.
     */
    private boolean mIsFirstLoad = false;

    private boolean mIsReLoadPath = false;

    /**
     * Tile rows last made visible by reDrawLocationY; a change in either row triggers a rebuild of
     * mDrawBitmapIndex.
     */
    private int mDisplayRow1;

    private int mDisplayRow2;

    /**
     * Scale from stroke coordinates to the coordinates stored in DrawPoint; getBitmapIdx divides
     * the grid in these zoomed units.
     */
    private float mZoom;

    /**
     * Zoomed copy of the latest segment's end point; endStrokeActionDraw appends it to the stroke
     * as the closing point.
     */
    private DrawPoint mStrokeEndPoint;

    /**
     * Notified through onReDrawEnd; may be null.
     */
    private final RefreshCallBack mCallBack;

    public HnGraffitBitmapsUtil(PaintUtil util, RefreshCallBack callBack) {
        mHnGraffitiBitmaps = new HnGraffitiBitmaps();
        mPaintUtil = util;
        mDrawBitmapCanvas = new Canvas();
        mCallBack = callBack;
    }

    /**
     * Overrides the default thresholds and step lengths for paint types 1 to 4; any other type
     * keeps the caller's defaults. gearLeverStage holds four ascending pen-width limits, and
     * stageValue holds the step length used below each limit, with index 4 for wider pens. Type 2
     * only changes the two widest bands. Arrays shorter than 4 and 5 are left untouched.
     */
    private void initGearAndStage(int type, double[] gearLeverStage,
            double[] stageValue) {
        if (gearLeverStage.length >= 4 && stageValue.length >= 5) {
            switch (type) {
                case 1:
                    gearLeverStage[0] = 6d; // 6d 像素值

                    gearLeverStage[1] = 12d;

                    gearLeverStage[2] = 18d;

                    gearLeverStage[3] = 24d;

                    stageValue[1] = 2d; // 2d 缩小比例

                    stageValue[2] = 2d;

                    stageValue[3] = 2d;

                    stageValue[4] = 2d;

                    break;
                case 3:
                    gearLeverStage[0] = 6d;

                    gearLeverStage[1] = 7.5d;

                    gearLeverStage[2] = 13.5d;

                    gearLeverStage[3] = 16.5d;

                    stageValue[1] = 1.25d; // 1.25d 缩小比例

                    stageValue[2] = 1.25d;

                    stageValue[3] = 1.25d;

                    stageValue[4] = 1.25d;

                    break;
                case 2:
                    stageValue[3] = 1.25d;

                    stageValue[4] = 1.25d;

                    break;
                case 4:
                    gearLeverStage[0] = 21d; // 21d 像素值

                    gearLeverStage[1] = 45d;

                    gearLeverStage[2] = 60d;

                    gearLeverStage[3] = 75d;

                    stageValue[0] = 0.25d; // 0.25d 缩小比例

                    stageValue[1] = 0.50d; // 0.5d 缩小比例

                    stageValue[2] = 0.75d; // 0.75d 缩小比例

                    stageValue[3] = 1d;

                    stageValue[4] = 1.25d;

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the zoom first, since getBitmapIdx divides by it, then lets the bitmaps adapt and
     * grows mDrawBitmapInfo to one entry per tile; existing entries are kept, and the list never
     * shrinks here.
     */
    public void adaptiveContentBitmap(int width, int height, boolean isAdaptive, float zoom) {
        mZoom = zoom;
        mHnGraffitiBitmaps.adaptiveContentBitmap(width, height, isAdaptive, zoom);

        if (mHnGraffitiBitmaps.getSize() > mDrawBitmapInfo.size()) {
            for (int i = mDrawBitmapInfo.size(); i < mHnGraffitiBitmaps.getSize(); i++) {
                mDrawBitmapInfo.add(new BitmapInfo());
            }
        }
    }

    public void beginFirstLoad() {
        mIsFirstLoad = true;
    }

    public void beginReloadPath() {
        mIsReLoadPath = true;
    }

    /**
     * Drops all stroke records and resets the range counts; mDrawBitmapInfo becomes empty, so
     * points filed before adaptiveContentBitmap or setDrawBitmapParams regrow it fail the index
     * checks and are skipped.
     */
    public void clearBitmap() {
        Log.i(TAG, "clearBitmap..");
        mHnGraffitiBitmaps.clearBitmap();
        mDrawedStrokeAction.clear();
        mDrawBitmapInfo.clear();
        mReDrawBitmaps.clear();
        mDrawableRangeManager.resetPoint();
    }

    public void deleteEmptyBitmap(int direction) {
        mHnGraffitiBitmaps.deleteEmptyBitmap(direction);
    }

    /**
     * Drops the records first, then releases the tile bitmaps.
     */
    public void destroy() {
        clearBitmap();
        if (mHnGraffitiBitmaps != null) {
            mHnGraffitiBitmaps.destroy();
        }
    }

    /**
     * Records one zoomed point and paints it, or only marks its tiles while loading. The point
     * always goes to its own tile. If isCross is set, the four corners of its oval's bounding box
     * (half-width w/4, half-height w/3) are tested, and a copy is added for each further distinct
     * tile they touch. Example: with 200-pixel tiles at zoom 1, a point at x=198 with w=12 spans x
     * 195 to 201, so one copy also goes to the next column's tile.
     */
    public void drawCanvasPoint(Paint targetPaint, DrawPoint point, DrawPoint nextPoint) {
        if (point == null) {
            return;
        }
        double x = point.x;
        double y = point.y;
        double w = point.w;
        double bitmapWidth = w / 4.0;
        double bitmapHeight = w / 3.0;

        // get current bitmapIdx
        int bitmapIdx = getBitmapIdx(x, y);
        // The next point's tile is needed while loading, where a non-cross point also marks the
        // tile of its successor.
        if (nextPoint != null) {
            nextPoint.bitmapIdx = getBitmapIdx(nextPoint.x, nextPoint.y);
        }

        DrawPoint drawPoint = new DrawPoint(x, y, w, point.paintInfo);
        drawPoint.isCross = point.isCross;
        drawPoint.bitmapIdx = bitmapIdx;
        // Only this primary copy is counted, so the range manager sees each input point once;
        // copies on neighbouring tiles keep isCounted false, and DrawPath.reducePoints skips them.
        drawPoint.isCounted = true;
        mDrawingAction.add(drawPoint);

        // normal part drawn
        drawCanvasPointInternal(mDrawBitmapCanvas, targetPaint, drawPoint, nextPoint);

        // cross part drawn
        if (drawPoint.isCross) {
            // calculate left-top cornor point
            double xLeftTop = x - bitmapWidth;
            double yLeftTop = y - bitmapHeight;
            int idxLeftTop = getBitmapIdx(xLeftTop, yLeftTop);
            // Each corner test excludes every tile already used for this point, so the point lands
            // on each touched tile exactly once.
            if (idxLeftTop != bitmapIdx) {
                drawPoint = new DrawPoint(x, y, w, point.paintInfo);
                drawPoint.isCross = true;
                drawPoint.bitmapIdx = idxLeftTop;
                mDrawingAction.add(drawPoint);

                drawCanvasPointInternal(mDrawBitmapCanvas, targetPaint, drawPoint, nextPoint);
            }
            // calculate left-bottom cornor point
            double y_leftBottom = y + bitmapHeight;
            int idxLeftBottom = getBitmapIdx(xLeftTop, y_leftBottom);
            if (idxLeftBottom != bitmapIdx && idxLeftBottom != idxLeftTop) {
                drawPoint = new DrawPoint(x, y, w, point.paintInfo);
                drawPoint.isCross = true;
                drawPoint.bitmapIdx = idxLeftBottom;
                mDrawingAction.add(drawPoint);

                drawCanvasPointInternal(mDrawBitmapCanvas, targetPaint, drawPoint, nextPoint);
            }
            // calculate right-top cornor point
            double xRightTop = x + bitmapWidth;
            int idxRightTop = getBitmapIdx(xRightTop, yLeftTop);
            if (idxRightTop != bitmapIdx && idxRightTop != idxLeftTop
                    && idxRightTop != idxLeftBottom) {
                drawPoint = new DrawPoint(x, y, w, point.paintInfo);
                drawPoint.isCross = true;
                drawPoint.bitmapIdx = idxRightTop;
                mDrawingAction.add(drawPoint);

                drawCanvasPointInternal(mDrawBitmapCanvas, targetPaint, drawPoint, nextPoint);
            }
            // calculate right-bottom cornor point
            int idxRightBottom = getBitmapIdx(xRightTop, y_leftBottom);
            if (idxRightBottom != bitmapIdx && idxRightBottom != idxRightTop
                    && idxRightBottom != idxLeftTop && idxRightBottom != idxLeftBottom) {
                drawPoint = new DrawPoint(x, y, w, point.paintInfo);
                drawPoint.isCross = true;
                drawPoint.bitmapIdx = idxRightBottom;
                mDrawingAction.add(drawPoint);

                drawCanvasPointInternal(mDrawBitmapCanvas, targetPaint, drawPoint, nextPoint);
            }
        }
        // Added once per call, with the y of the input point rather than of any corner.
        mDrawableRangeManager.addPoint((float) point.y);
    }

    /**
     * Entry for live strokes; it scales the segment from point to nextPoint by mZoom. When the
     * segment changes tile, or either end's oval straddles a tile border, the segment is split
     * into count evenly spaced points, each painted as a standalone cross point. Otherwise the
     * start point is painted, and completionPointDraw fills toward the end point. In both cases
     * the end point itself is not painted here but kept in mStrokeEndPoint.
     */
    public void drawCanvasPoint(Paint targetPaint, PaintInfo paintInfo,
            HnGraffitiControllerPoint point, HnGraffitiControllerPoint nextPoint) {
        Log.d(TAG, "drawCanvasPoint");
        double x = point.x * mZoom;
        double y = point.y * mZoom;
        double w = point.width * mZoom;
        double nextX = nextPoint.x * mZoom;
        double nextY = nextPoint.y * mZoom;
        double nextW = nextPoint.width * mZoom;

        int currentIdx = getBitmapIdx(x, y);
        int nextIdx = getBitmapIdx(nextX, nextY);
        mStrokeEndPoint = new DrawPoint(nextX, nextY, nextW, paintInfo);
        if (currentIdx != nextIdx || isCross(point) || isCross(nextPoint)) {
            mStrokeEndPoint.isCross = true;
            double distance = Math.hypot((x - nextX), (y - nextY));
            double[] gearLeverStage = new double[4];
            // 间距阈值
            gearLeverStage[0] = 3d;

            gearLeverStage[1] = 4.5d;

            gearLeverStage[2] = 6d;

            gearLeverStage[3] = 9d;
            // 点间距
            double[] stageValue = new double[5];
            stageValue[0] = 1d;

            stageValue[1] = 1d;

            stageValue[2] = 1d;

            stageValue[3] = 1d;

            stageValue[4] = 1d;

            // Defaults are threshold widths 3, 4.5, 6 and 9, with a step length of 1 in every
            // band; the paint type may replace them.
            initGearAndStage(paintInfo.mPaintType, gearLeverStage, stageValue);
            int count = 0;
            // Type 1 picks its band by the drawing paint's stroke width rather than by the point's
            // zoomed width.
            if (paintInfo.mPaintType == 1) {
                count = calculateSteps(distance, mPaintUtil.getDrawingPaint().getStrokeWidth(),
                        gearLeverStage, stageValue);
            } else {
                count = calculateSteps(distance, w, gearLeverStage, stageValue);
            }

            // calculateSteps returns at least 1 here, so these divisions are safe. The loop starts
            // at the current point and stops one step short of the end point. Example: a 10-unit
            // segment with step length 1 gives 11 points spaced 10/11 apart.
            double stepX = (nextX - x) / count;
            double stepY = (nextY - y) / count;
            double stepW = (nextW - w) / count;

            for (int i = 0; i < count; i++) {
                DrawPoint drawPoint = new DrawPoint(x, y, w, paintInfo);
                drawPoint.isCross = true;
                // A null next point is enough here: cross points are painted as single ovals and
                // never need a successor.
                drawCanvasPoint(targetPaint, drawPoint, null);
                x = x + stepX;
                y = y + stepY;
                w = w + stepW;
            }
        } else {
            DrawPoint drawPoint = new DrawPoint(x, y, w, paintInfo);
            drawPoint.isCross = false;
            mStrokeEndPoint.isCross = false;
            drawCanvasPoint(targetPaint, drawPoint, mStrokeEndPoint);
        }
    }

    /**
     * Replaces the canvas matrix with a uniform 1/zoom scale, then draws each visible tile at its
     * offset under that scale. At zoom 2, for example, a tile offset of 400 lands at 200.
     * Exceptions are logged and end the pass early.
     */
    public void drawToCanvas(Canvas canvas) {
        Log.d(TAG, "drawToCanvas");
        try {
            Matrix matrix = new Matrix();
            float eZoom = 1 / mZoom;
            matrix.postScale(eZoom, eZoom);
            canvas.setMatrix(matrix);

            Iterator it = mDrawBitmapIndex.iterator();
            while (it.hasNext()) {
                int idx = ((Integer) it.next()).intValue();
                drawToCanvasInternal(canvas, idx);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "the mDrawBitmapIndex exists ArrayIndexOutOfBoundsException");
        } catch (Exception e) {
            Log.e(TAG, "drawToCanvas Exception");
        }
    }

    public void endReloadPath() {
        mIsReLoadPath = false;
    }

    /**
     * Closes the stroke with ID actionID. It appends the saved end point flagged isEnd, then files
     * each buffered point into the path for actionID on the point's own tile, creating the path on
     * first use and registering the action with that tile. A repeated actionID extends the
     * existing paths. Points whose tile index lies outside mDrawBitmapInfo are dropped. Every
     * point buffered since the last call is assigned to this action.
     */
    public void endStrokeActionDraw(int actionID) {
        if (mStrokeEndPoint != null) {
            mStrokeEndPoint.isEnd = true;
            mStrokeEndPoint.bitmapIdx = getBitmapIdx(mStrokeEndPoint.x, mStrokeEndPoint.y);
            mDrawingAction.add(mStrokeEndPoint);
        }

        Iterator it = mDrawingAction.iterator();
        while (it.hasNext()) {
            DrawPoint drawPoint = (DrawPoint) it.next();
            if (mDrawBitmapInfo.size() > drawPoint.bitmapIdx && drawPoint.bitmapIdx >= 0) {
                DrawPath drawPath = mDrawBitmapInfo.get(drawPoint.bitmapIdx).mDrawPaths
                        .get(actionID);
                if (drawPath != null) {
                    drawPath.addPoint(drawPoint);
                } else {
                    drawPath = new DrawPath();
                    drawPath.addPoint(drawPoint);

                    mDrawBitmapInfo.get(drawPoint.bitmapIdx).mDrawPaths.put(actionID,
                            drawPath);
                }
                if (!mDrawBitmapInfo.get(drawPoint.bitmapIdx).mDrawActionOrder
                        .contains(Integer.valueOf(actionID))) {
                    mDrawBitmapInfo.get(drawPoint.bitmapIdx).mDrawActionOrder
                            .add(Integer.valueOf(actionID));
                }
            }
        }
        mDrawedStrokeAction.add(Integer.valueOf(actionID));
        mDrawingAction.clear();
    }

    /**
     * Moves actionID from the draw set to the erase set of every tile that holds it and marks
     * those tiles for repaint; the paths themselves stay until reDrawAfterErase. An unknown ID
     * changes nothing except the removal from mDrawedStrokeAction.
     */
    public void eraseAction(int actionID) {
        for (int i = 0; i < mDrawBitmapInfo.size(); i++) {
            BitmapInfo bitmapInfo = mDrawBitmapInfo.get(i);
            if (bitmapInfo.mDrawActionOrder.contains(Integer.valueOf(actionID))) {
                bitmapInfo.mDrawActionOrder.remove(Integer.valueOf(actionID));
                bitmapInfo.mEraseActionOrder.add(Integer.valueOf(actionID));
                mReDrawBitmaps.add(Integer.valueOf(i));
            }
        }
        mDrawedStrokeAction.remove(Integer.valueOf(actionID));
    }

    /**
     * The flag must be cleared before repainting: drawCanvasPointInternal paints only while no
     * load is in progress, so clearing it afterwards would make the replay merely re-mark tiles.
     * The summed point count of the marked tiles decides between single- and multi-threaded
     * redraw.
     */
    public void finishFirstLoad() {
        mIsFirstLoad = false;
        int totalDrawPoints = 0;
        Iterator<Integer> iterator = mReDrawBitmaps.iterator();
        while (iterator.hasNext()) {
            int drawBitmapIdx = iterator.next();
            if (mDrawBitmapInfo.size() > drawBitmapIdx && drawBitmapIdx >= 0) {
                BitmapInfo bitmapInfo = mDrawBitmapInfo.get(drawBitmapIdx);
                totalDrawPoints += bitmapInfo.getPointsCount();
            }
        }

        reDrawBitmapsInternal(totalDrawPoints);
        mReDrawBitmaps.clear();
    }

    public DrawAreaMgrWithBaseCoordinate getDrawableRangeManager() {
        return mDrawableRangeManager;
    }

    public int getRowCount() {
        return mHnGraffitiBitmaps.mColPages;
    }

    /**
     * Number of tile rows times the tile height.
     */
    public int getTotalHeight() {
        return mHnGraffitiBitmaps.mColPages * mHnGraffitiBitmaps.mBitmapHeight;
    }

    public int getTotalWidth() {
        return mHnGraffitiBitmaps.mRealWidth;
    }

    public boolean isHaveBitmap() {
        return mHnGraffitiBitmaps.isHaveBitmap();
    }

    /**
     * Asks the view to refresh; does nothing when no callback was given.
     */
    public void onReDrawEnd() {
        if (mCallBack != null) {
            mCallBack.refreshView();
        }
    }

    /**
     * For each marked tile, subtracts the counted points of each erased action from the range
     * manager and removes that action's path. It then totals the points that remain and repaints
     * those tiles. Erase sets are emptied per tile, and the marked set is emptied after the
     * repaint, so each erase is applied once.
     */
    public void reDrawAfterErase() {
        int totalDrawPoints = 0;
        Iterator it1 = mReDrawBitmaps.iterator();
        while (it1.hasNext()) {
            int drawBitmapIdx = ((Integer) it1.next()).intValue();
            if (mDrawBitmapInfo.size() > drawBitmapIdx && drawBitmapIdx >= 0) {
                BitmapInfo bitmapInfo = mDrawBitmapInfo.get(drawBitmapIdx);
                Iterator it = bitmapInfo.mEraseActionOrder.iterator();
                while (it.hasNext()) {
                    int eraseIdx = ((Integer) it.next()).intValue();

                    DrawPath drawPath = bitmapInfo.mDrawPaths.get(eraseIdx);
                    if (drawPath != null) {
                        drawPath.reducePoints(mDrawableRangeManager);
                        bitmapInfo.mDrawPaths.remove(eraseIdx);
                    }
                }
                totalDrawPoints += bitmapInfo.getPointsCount();
                bitmapInfo.mEraseActionOrder.clear();
            }
        }
        reDrawBitmapsInternal(totalDrawPoints);
        mReDrawBitmaps.clear();
    }

    /**
     * Clears the tile and then replays each stored path as consecutive point pairs. The first
     * point of a path restores its paint style. An exception stops the remaining paths of this
     * tile. Out-of-range indices are logged and ignored.
     */
    public void reDrawBitmap(int bitmapIdx, Canvas canvas, Paint targetPaint) {
        if (mDrawBitmapInfo.size() <= bitmapIdx || bitmapIdx < 0) {
            Log.w(TAG,
                    "reDrawBitmap return, mDrawBitmapInfo size: " + mDrawBitmapInfo.size()
                            + ",idx: " + bitmapIdx);
            return;
        }

        BitmapInfo drawInfo = mDrawBitmapInfo.get(bitmapIdx);

        cleanBitmap(bitmapIdx, canvas);

        // Paths are replayed from a copy, in ascending action ID order, because SparseArray keeps
        // its keys sorted; mDrawActionOrder is not used for ordering.
        SparseArray<DrawPath> drawPaths = getDrawPathSparseArray(drawInfo);
        int size = drawPaths.size();
        for (int j = 0; j < size; j++) {
            DrawPoint lastDrawPoint = null;
            try {
                Iterator it =
                        drawPaths.get(drawPaths.keyAt(j)).mDrawPoints.iterator();
                while (it.hasNext()) {
                    DrawPoint drawPoint = (DrawPoint) it.next();
                    if (lastDrawPoint == null) {
                        // First point was drawn with style.
                        mPaintUtil.getRestoreDrawPaint(targetPaint, drawPoint.paintInfo);
                    } else {
                        // Each pair paints the earlier point filled toward the later one, unless
                        // the earlier point is a cross or end point, which is painted as a lone
                        // oval.
                        drawCanvasPointInternal(canvas, targetPaint, lastDrawPoint, drawPoint);
                    }

                    lastDrawPoint = drawPoint;
                }
                // The last point has no next one, so it is drawn on its own, unless it is the
                // stroke's end point, which the live stroke does not draw either.
                if (lastDrawPoint != null && !lastDrawPoint.isEnd) {
                    drawCanvasPointInternal(canvas, targetPaint, lastDrawPoint, lastDrawPoint);
                }
            } catch (Exception e) {
                Log.e(TAG, "reDrawBitmap error");
                return;
            }
        }
    }

    /**
     * Maps a vertical pixel range to tile rows. When the row range has changed, it lists all five
     * tiles of each row as visible and returns true; otherwise it returns false. A range with both
     * edges at or below 0 yields false, and a negative top is clamped to 0. Example: with
     * 300-pixel tiles, top 250 and bottom 700 give rows 0 to 2 and indices 0 to 14.
     */
    public boolean reDrawLocationY(int rectTop, int rectBottom) {
        Log.d(TAG, "reDrawLocationY: locationY1" + rectTop + "locationY2" + rectBottom);
        if (rectTop <= 0 && rectBottom <= 0) {
            return false;
        }
        if (rectTop < 0) {
            rectTop = 0;
        }
        boolean isRefreshBitmap = false;
        if (!mHnGraffitiBitmaps.isHaveBitmap()) {
            return false;
        }
        int row1 = rectTop / mHnGraffitiBitmaps.mBitmapHeight;
        int row2 = rectBottom / mHnGraffitiBitmaps.mBitmapHeight;
        if (mDisplayRow1 != row1 || mDisplayRow2 != row2) {
            isRefreshBitmap = true;

            mDrawBitmapIndex.clear();

            // each row holds 5 bitmaps
            for (int i = row1; i <= row2; i++) {
                for (int j = 0; j < 5; j++) {
                    mDrawBitmapIndex.add(Integer.valueOf((i * 5) + j));
                }
            }
        }

        // The rows are stored even when unchanged, so the next call compares against this range.
        mDisplayRow1 = row1;
        mDisplayRow2 = row2;
        return isRefreshBitmap;
    }

    /**
     * Re-creates blank tiles and starts over with one empty record per tile, dropping all filed
     * strokes, repaint marks and range counts.
     */
    public void replaceBlankBitmap() {
        mHnGraffitiBitmaps.initBitmap();
        mDrawBitmapInfo.clear();
        if (mHnGraffitiBitmaps.getSize() > mDrawBitmapInfo.size()) {
            for (int i = mDrawBitmapInfo.size(); i < mHnGraffitiBitmaps.getSize(); i++) {
                mDrawBitmapInfo.add(new BitmapInfo());
            }
        }
        mReDrawBitmaps.clear();
        mDrawableRangeManager.resetPoint();
        mDrawedStrokeAction.clear();
    }

    /**
     * Like adaptiveContentBitmap, this only grows mDrawBitmapInfo to the new tile count.
     */
    public void setDrawBitmapParams(long[] bitmapParams) {
        mHnGraffitiBitmaps.setDrawBitmapParams(bitmapParams);

        if (mHnGraffitiBitmaps.getSize() > mDrawBitmapInfo.size()) {
            for (int i = mDrawBitmapInfo.size(); i < mHnGraffitiBitmaps.getSize(); i++) {
                mDrawBitmapInfo.add(new BitmapInfo());
            }
        }
    }

    /**
     * Number of points to place along a segment. The pen width picks a band from the four
     * ascending thresholds, that band's step length divides the distance, and 1 is added so even a
     * zero distance yields one point. Example for type 4: width 30 falls below 45, so the step is
     * 0.5 and a distance of 10 gives 21. Short arrays or any zero step length yield 1.
     */
    private int calculateSteps(double distance, double penWidth, double[] gearLeverStage,
            double[] stageValue) {
        if (gearLeverStage.length < 4 || stageValue.length < 5) {
            return 1;
        }
        for (double value : stageValue) {
            if (value == 0) {
                return 1;
            }
        }
        double stepUnit = 1;
        if (penWidth < gearLeverStage[0]) {
            stepUnit = stageValue[0];
        } else if (penWidth < gearLeverStage[1]) {
            stepUnit = stageValue[1];
        } else if (penWidth < gearLeverStage[2]) {
            stepUnit = stageValue[2];
        } else if (penWidth < gearLeverStage[3]) {
            stepUnit = stageValue[3];
        } else {
            stepUnit = stageValue[4];
        }
        return (int) (distance / stepUnit) + 1;
    }

    /**
     * Points the canvas at the tile and paints the whole tile rectangle with the eraser paint
     * before a replay.
     */
    private void cleanBitmap(int bitmapIdx, Canvas canvas) {
        Bitmap bitmap = mHnGraffitiBitmaps.getDrawBitmap(bitmapIdx);
        canvas.setBitmap(bitmap);
        // clean canvas
        mHnGraffitiBitmaps.getDrawBitmapCoordinate(bitmapIdx);
        canvas.drawRect(0, 0, (float) mHnGraffitiBitmaps.mBitmapWidth,
                (float) mHnGraffitiBitmaps.mBitmapHeight, mPaintUtil.getEraserPaint());
    }

    /**
     * Fills the gap from point toward nextPoint with interpolated ovals, painting only those whose
     * centre falls in point's own tile; centres in other tiles are skipped. The step count uses
     * the same bands as the live stroke, and nextPoint itself is not painted. If either point is
     * null, nothing is drawn.
     */
    private void completionPointDraw(Canvas canvas, Paint targetPaint, DrawPoint point,
            DrawPoint nextPoint) {
        if (point == null || nextPoint == null) {
            return;
        }
        double x = point.x;
        double y = point.y;
        double w = point.w;
        double nextX = nextPoint.x;
        double nextY = nextPoint.y;
        double nextW = nextPoint.w;
        double distance = Math.hypot((x - nextX), (y - nextY));
        double[] gearLeverStage = new double[4];
        // 间距阈值
        gearLeverStage[0] = 3d;

        gearLeverStage[1] = 4.5d;

        gearLeverStage[2] = 6d;

        gearLeverStage[3] = 9d;
        // 点间距
        double[] stageValue = new double[5];
        stageValue[0] = 1d;

        stageValue[1] = 1d;

        stageValue[2] = 1d;

        stageValue[3] = 1d;

        stageValue[4] = 1d;

        initGearAndStage(point.paintInfo.mPaintType, gearLeverStage, stageValue);
        int count = 0;

        if (point.paintInfo.mPaintType == 1) {
            count = calculateSteps(distance, mPaintUtil.getDrawingPaint().getStrokeWidth(),
                    gearLeverStage, stageValue);
        } else {
            count = calculateSteps(distance, w, gearLeverStage, stageValue);
        }
        int bitmapIdx = point.bitmapIdx;
        Bitmap bitmap = mHnGraffitiBitmaps.getDrawBitmap(bitmapIdx);
        canvas.setBitmap(bitmap);

        HnGraffitiBitmaps.BitmapCoordinate coordinate =
                mHnGraffitiBitmaps.getDrawBitmapCoordinate(bitmapIdx);

        double stepX = (nextX - x) / count;
        double stepY = (nextY - y) / count;
        double stepW = (nextW - w) / count;

        for (int i = 0; i < count; i++) {
            // Oval size follows the interpolated width, so a stroke tapering from w=12 to w=6
            // shrinks its ovals from 6 by 8 to 3 by 4.
            double curBitmapWidth = w / 4.0;
            double curBitmapHeight = w / 3.0;
            int currentIdx = getBitmapIdx(x, y);
            mHnGraffitiBitmaps.getSize();
            if (currentIdx == bitmapIdx) {
                RectF drawR = new RectF();
                // The tile offsets turn zoomed stroke coordinates into coordinates local to the
                // tile; without a coordinate the rect stays empty.
                if (coordinate != null) {
                    int offsetX = coordinate.offsetX;
                    int offsetY = coordinate.offsetY;

                    drawR.set((float) ((x - offsetX) - curBitmapWidth),
                            (float) ((y - offsetY) - curBitmapHeight),
                            (float) ((x - offsetX) + curBitmapWidth),
                            (float) ((y - offsetY) + curBitmapHeight));
                }
                canvas.drawOval(drawR, targetPaint);
            }
            x = x + stepX;
            y = y + stepY;
            w = w + stepW;
        }
    }

    /**
     * Paints one recorded point, or only marks tiles while loading. A cross or end point becomes a
     * single oval of width w/2 and height 2w/3 around its centre on the point's tile, so w=12
     * gives a 6 by 8 oval. Any other point goes to completionPointDraw, which draws nothing
     * without nextPoint. While loading, a non-cross point also marks nextPoint's tile.
     */
    private void drawCanvasPointInternal(Canvas canvas, Paint targetPaint, DrawPoint point,
            DrawPoint nextPoint) {
        if (point == null) {
            return;
        }
        if (!mIsFirstLoad && !mIsReLoadPath) {
            if (point.isCross || point.isEnd) {
                double x = point.x;
                double y = point.y;
                double w = point.w;
                double halfWidth = w / 4.0;
                double halfHeight = w / 3.0;

                Bitmap bitmap = mHnGraffitiBitmaps.getDrawBitmap(point.bitmapIdx);
                canvas.setBitmap(bitmap);

                HnGraffitiBitmaps.BitmapCoordinate coordinate =
                        mHnGraffitiBitmaps.getDrawBitmapCoordinate(point.bitmapIdx);

                RectF drawR = new RectF();
                if (coordinate != null) {
                    int offsetX = coordinate.offsetX;
                    int offsetY = coordinate.offsetY;

                    drawR.set((float) ((x - offsetX) - halfWidth),
                            (float) ((y - offsetY) - halfHeight),
                            (float) ((x - offsetX) + halfWidth),
                            (float) ((y - offsetY) + halfHeight));
                }
                canvas.drawOval(drawR, targetPaint);
            } else {
                completionPointDraw(canvas, targetPaint, point, nextPoint);
            }
        } else {
            if (point.isCross) {
                mReDrawBitmaps.add(Integer.valueOf(point.bitmapIdx));
            } else {
                mReDrawBitmaps.add(Integer.valueOf(point.bitmapIdx));
                if (nextPoint != null) {
                    mReDrawBitmaps.add(Integer.valueOf(nextPoint.bitmapIdx));
                }
            }
        }
    }

    /**
     * Skips a tile with no bitmap, no coordinate or a recycled bitmap, so a missing tile leaves a
     * gap instead of failing.
     */
    private void drawToCanvasInternal(Canvas canvas, int bitmapIdx) {
        Bitmap bitmap = mHnGraffitiBitmaps.getDrawBitmap(bitmapIdx);
        HnGraffitiBitmaps.BitmapCoordinate coordinate =
                mHnGraffitiBitmaps.getDrawBitmapCoordinate(bitmapIdx);

        if (bitmap == null || coordinate == null || canvas == null || bitmap.isRecycled()) {
            return;
        }

        canvas.drawBitmap(bitmap, coordinate.offsetX, coordinate.offsetY, null);
    }

    /**
     * Clamps the point into the grid, which is five tiles wide, then divides by the zoomed tile
     * size to get the row and column; points beyond any edge map to the nearest edge tile.
     * Example: with 200 by 300 tiles, zoom 1 and at least three rows, the point (450, 700) gives
     * column 2 and row 2.
     */
    private int getBitmapIdx(double x, double y) {
        double nonNegativeX = Math.max(0d, x);
        double clampedX = Math.min(
                ((this.mHnGraffitiBitmaps.mBitmapWidth * 5) - 1)
                        * this.mZoom,
                nonNegativeX);

        double nonNegativeY = Math.max(0d, y);
        double clampedY = Math.min(
                ((this.mHnGraffitiBitmaps.mBitmapHeight * this.mHnGraffitiBitmaps.mColPages) - 1)
                        * this.mZoom,
                nonNegativeY);

        int row =
                (int) (clampedY
                        / (((float) this.mHnGraffitiBitmaps.mBitmapHeight) * this.mZoom));
        int column =
                (int) (clampedX / (((float) this.mHnGraffitiBitmaps.mBitmapWidth) * this.mZoom));

        return this.mHnGraffitiBitmaps.getBitmapIndex(row, column);
    }

    /**
     * Shallow copy: the paths and their point lists are shared, and only the key-to-path mapping
     * is copied, so paths added or removed during a replay do not shift its iteration.
     * SparseArray.clone is used from API 14 on.
     */
    private SparseArray<DrawPath> getDrawPathSparseArray(BitmapInfo drawInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return drawInfo.mDrawPaths.clone();
        }
        SparseArray<DrawPath> copySparseArray = new SparseArray<>();
        int size = drawInfo.mDrawPaths.size();
        for (int i = 0; i < size; i++) {
            int key = drawInfo.mDrawPaths.keyAt(i);
            DrawPath path = drawInfo.mDrawPaths.get(key);
            copySparseArray.put(key, path);
        }
        return copySparseArray;
    }

    /**
     * True when any corner of the point's oval bounding box (half-width w/4, half-height w/3, in
     * zoomed units) lies in a different tile from the centre. The extra inequalities cannot change
     * the result, because an earlier corner has already returned true in every case where they
     * would matter.
     */
    private boolean isCross(HnGraffitiControllerPoint point) {
        double x = point.x * mZoom;
        double y = point.y * mZoom;
        double w = point.width * mZoom;
        double bitmapWidth = w / 4.0;
        double bitmapHeight = w / 3.0;

        int currentIdx = getBitmapIdx(x, y);

        // left-top
        double xLeftTop = x - bitmapWidth;
        double yLeftTop = y - bitmapHeight;
        int idxLeftTop = getBitmapIdx(xLeftTop, yLeftTop);
        if (idxLeftTop != currentIdx) {
            return true;
        }

        // left-bottom
        double y_leftBottom = y + bitmapHeight;
        int idxLeftBottom = getBitmapIdx(xLeftTop, y_leftBottom);
        if (idxLeftBottom != currentIdx && idxLeftBottom != idxLeftTop) {
            return true;
        }

        // right-top
        double xRightTop = x + bitmapWidth;
        int idxRightTop = getBitmapIdx(xRightTop, yLeftTop);
        if (idxRightTop != currentIdx) {
            return true;
        }
        // right-bottom
        int idxRightBottom = getBitmapIdx(xRightTop, y_leftBottom);
        if (idxRightBottom != currentIdx && idxRightBottom != idxRightTop) {
            return true;
        }

        return false;
    }

    /**
     * At 20000 points or more, the marked tiles and their point counts are handed to ReDrawTask,
     * and this thread waits on its latch for at most TIME_OUT_MILLINS. Below that, each marked
     * tile is replayed here on the shared canvas with the redraw paint. Callers clear
     * mReDrawBitmaps only after this returns.
     */
    private void reDrawBitmapsInternal(int totalDrawPoints) {
        Log.i(TAG,
                "reDrawBitmapsInternal begin totalDrawPoints = " + totalDrawPoints
                        + " totalDrawActions = " + mDrawedStrokeAction.size());

        if (totalDrawPoints >= 20000) {
            // multi thread ReDraw
            ReDrawTask.setCurrentLevel(totalDrawPoints);
            CountDownLatch countDownLatch = ReDrawTask.getCountDown();
            Iterator it = mReDrawBitmaps.iterator();
            while (it.hasNext()) {
                int drawBitmapIdx = ((Integer) it.next()).intValue();
                if (mDrawBitmapInfo.size() > drawBitmapIdx && drawBitmapIdx >= 0) {
                    BitmapInfo bitmapInfo = mDrawBitmapInfo.get(drawBitmapIdx);
                    ReDrawTask.insertNextDrawTaskIdx(drawBitmapIdx, bitmapInfo.getPointsCount());
                }
            }

            ReDrawTask.startTask(this, countDownLatch, mPaintUtil);

            try {
                countDownLatch.await(TIME_OUT_MILLINS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "ReDraw fail");
            }
        } else {
            // single thread ReDraw
            Iterator it = mReDrawBitmaps.iterator();
            while (it.hasNext()) {
                int bitmapIdx = ((Integer) it.next()).intValue();
                reDrawBitmap(bitmapIdx, mDrawBitmapCanvas, mPaintUtil.getReDrawingPaint());
            }
        }
        Log.i(TAG, "reDrawBitmapsInternal finish");
    }

    /**
     * Points of one action on one tile, in the order they were filed.
     */
    public class DrawPath {
        LinkedList<DrawPoint> mDrawPoints = new LinkedList<>();

        DrawPath() {
        }

        public void addPoint(DrawPoint drawPoint) {
            this.mDrawPoints.add(drawPoint);
        }

        public int getPointsSize() {
            return this.mDrawPoints.size();
        }

        /**
         * Undoes the range counting for this path: only counted points were added to the manager,
         * so only they are subtracted. A null manager is ignored.
         */
        public void reducePoints(DrawAreaMgrWithBaseCoordinate rangeManager) {
            if (rangeManager == null) {
                return;
            }
            Iterator it = this.mDrawPoints.iterator();
            while (it.hasNext()) {
                DrawPoint point = (DrawPoint) it.next();
                if (point.isCounted) {
                    rangeManager.reducePoint((float) point.y);
                }
            }
        }
    }

    /**
     * A point in zoomed coordinates, plus the tile it is filed under; one input point can produce
     * several DrawPoints, one per touched tile.
     */
    public class DrawPoint {
        double x;

        double y;

        double w;

        PaintInfo paintInfo;

        /**
         * Set only on the stroke's closing point, added by endStrokeActionDraw.
         */
        boolean isEnd;

        /**
         * Cross points are painted as one oval on their own tile instead of being filled toward a
         * successor.
         */
        boolean isCross;

        /**
         * True only for the primary copy made by drawCanvasPoint, the one whose y was added to the
         * range manager.
         */
        boolean isCounted;

        int bitmapIdx;

        DrawPoint(double x, double y, double w, PaintInfo paintInfo) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.paintInfo = paintInfo;
        }
    }

    /**
     * Stroke records of one tile: its paths by action ID, the actions drawn on it, and the actions
     * erased but not yet removed.
     */
    private class BitmapInfo {
        SparseArray<DrawPath> mDrawPaths = new SparseArray<>();

        HashSet<Integer> mEraseActionOrder = new HashSet<>();

        HashSet<Integer> mDrawActionOrder = new HashSet<>();

        BitmapInfo() {
        }

        /**
         * Total points across all paths of the tile, used to choose the redraw strategy.
         */
        public int getPointsCount() {
            int result = 0;
            int size = this.mDrawPaths.size();
            for (int i = 0; i < size; i++) {
                int key = this.mDrawPaths.keyAt(i);
                result += this.mDrawPaths.get(key).getPointsSize();
            }
            return result;
        }
    }
}
