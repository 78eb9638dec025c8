/*
 * A drawing View that turns touch input into smoothed stroke points, renders them into bitmaps
 * held by HnGraffitBitmapsUtil, and passes finished strokes to GraffitiPresentor, which holds the
 * undo, redo and draw lists. Touch goes from onTouchEvent through createMotionElement, which
 * converts view pixels to logical units, then dealGraffitiTouch, then onDown, onMove and onUp.
 * onMove feeds a Bezier curve and samples it into mHnPointList, and onDraw draws those points a
 * few at a time while mIsdo is false. When mIsdo is true, onDraw rebuilds the bitmaps from the
 * presentor's draw list instead, and reDraw rebuilds them when zoom, width or configuration
 * change. Undo, redo and clear-all keep the presentor lists and ClearIndex in step; its
 * mDrawBeginIndex marks where visible actions start after a clear, and paint type 0 sends points
 * to EraserOperator instead of drawing them.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.hnpaint.bitmaps.HnGraffitBitmapsUtil;
import com.hihonor.penkit.impl.hnpaint.coordinate.CoordinateAdapter;
import com.hihonor.penkit.impl.hnpaint.paint.PaintUtil;
import com.hihonor.penkit.impl.hnpaint.palette.PaletteUtils;
import com.hihonor.penkit.impl.hnpaint.presentor.GraffitiPresentor;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiBezier;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.HnGraffitiCommonContent;
import com.hihonor.penkit.impl.hnpaint.temporary.MotionElement;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;
import com.hihonor.penkit.impl.hnpaint.utils.Utils;
import com.hihonor.penkit.impl.hnpaint.view.IHandWritingView;
import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.WritingViewUndoRedoTask;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.manager.ZoomManager;
import com.hihonor.penkit.impl.note.observer.IPaintParamsObserver;
import com.hihonor.penkit.impl.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Most IHandWritingView getters and setters here forward to PaintUtil, GraffitiPresentor or
 * HnGraffitBitmapsUtil; the drawing logic lives in the private touch handlers and in onDraw and
 * reDraw.
 */
public class HnGraffitiView extends View implements HnGraffitiCommonContent, IHandWritingView,
    RefreshCallBack, IPaintParamsObserver {
    private static final String TAG = "HnGraffitiView";
    /**
     * Minimum number of sampled points a pen stroke needs in onUp; with fewer, onUp adds a point
     * offset by one unit and finishes the stroke again.
     */
    private static final int PAINT_FOR_ONE_POINT = 9;
    /**
     * Means nothing of the current stroke has been drawn yet, so drawCurrentHnPointList starts
     * from index 0.
     */
    private static final int WAITING_POINT_INDEX_DEFAULT = -1;
    protected int mCurBitmapHeight;
    /**
     * Set from a positive height in notifyVisibleSizeChanged.
     */
    protected int mVisibleHeight;
    /**
     * Scroll offset from invalidateDraw, clamped to at least 0.
     */
    protected int mVisibleScrollY;
    protected int mWidthMeasure;
    /**
     * Zoom last applied to the bitmaps; reDraw compares it with the ZoomManager value to decide
     * whether to rebuild.
     */
    protected float mZoom;
    /**
     * Starts as the display height from initParams and is replaced by each positive visible
     * height.
     */
    protected int mPerHeight;
    /**
     * Raw control points of the live stroke: the down point, one per move and the up point. Its
     * size decides whether the Bezier is initialised or extended, and StrokeOptimizer reads it for
     * the tail point.
     */
    private ArrayList<HnGraffitiControllerPoint> mPointList = new ArrayList<>();
    private boolean mIsChanged = false;
    /**
     * Selects the onDraw path: false draws only the live stroke's pending points, true rebuilds
     * the bitmaps from stored actions.
     */
    private boolean mIsdo;
    /**
     * Gates ACTION_MOVE and ACTION_UP, so they are ignored unless a DOWN was handled first.
     */
    private boolean mIsDown;
    /**
     * Set by undo and cleared by redo; redo reads it to correct the clear state at a clear
     * position.
     */
    private boolean mIsUndo;
    /**
     * Set by redo and cleared by undo; undo reads it the same way.
     */
    private boolean mIsRedo;
    /**
     * When false, finger events are consumed without drawing.
     */
    private boolean mIsResponseFinger = true;
    /**
     * Forces one rebuild in the next reDraw, which resets it.
     */
    private boolean mOnConfigurationChanged;
    // graffitiview绘制范围的Top值
    private int mGraffitiLocationTop = 0;
    // graffitiview绘制范围的Bottom值
    private int mGraffitiLocationBottom = 0;

    // 当前绘制线段的起点
    private HnGraffitiControllerPoint mCurPoint;
    private int mColor = 0;
    private float mPaStroke = (float) 0.0;
    private double mErStroke = 0;
    /**
     * Previous control point; the start of each move's distance and velocity, and the first node
     * when the Bezier is initialised.
     */
    private HnGraffitiControllerPoint mLastPoint = new HnGraffitiControllerPoint(0, 0);
    /**
     * True once a stroke has finished or been cancelled; onCancel only completes a stroke when
     * this is still false.
     */
    private boolean mIsPathEnd;
    /**
     * Smooths control points: init takes two points, addNode extends the curve, end closes it, and
     * getPoint(t) samples it for t in [0, 1).
     */
    private HnGraffitiBezier mBezier = new HnGraffitiBezier();
    /**
     * onDown clears it, onMove and onUp append samples, and onUp wraps it in the PaintState given
     * to the presentor.
     */
    private ArrayList<HnGraffitiControllerPoint> mHnPointList =
        new ArrayList<HnGraffitiControllerPoint>(); // 缓存当前笔迹的曲线插值点
    private GraffitiPresentor mGraffitiPresentor = new GraffitiPresentor();
    /**
     * Built around the same presentor instance, so erasing changes the same lists that drawing and
     * undo use.
     */
    private EraserOperator mEraseOperator = new EraserOperator(mGraffitiPresentor);
    private PaintUtil mPaintUtil;
    private HnGraffitBitmapsUtil mHnGraffitBitmapsUtil;

    /**
     * 用于生成笔迹尾部的点，仅在手动触摸时使用。加载笔迹时不用。
     */
    private StrokeOptimizer mStrokeOptimizer = new StrokeOptimizer();

    /**
     * 当前正在进行的操作第一个可绘的点索引，笔迹绘制过程中使用。
     */
    private int m1stWaitingPointIndex = WAITING_POINT_INDEX_DEFAULT;

    /**
     * Tracks clear-all positions in the undo list; its mDrawBeginIndex is where isEmpty and reDraw
     * start scanning.
     */
    private ClearIndex mClearIndex = new ClearIndex();
    public int hnHeight = 0;
    private int mMaxHPages = 30;
    /**
     * Only grows: the largest scrollY plus visible height seen in invalidateDraw.
     */
    private int maxScrollHeight = 0;
    private String mNoteId;
    private String mPageId;
    /**
     * Converts between logical and physical lengths; its scale is reset from the view width before
     * each conversion, since the width can change after layout.
     */
    private CoordinateAdapter mCoordinateAdapter = new CoordinateAdapter();

    /**
     * A stroke with fewer control points than this is still starting: the first move initialises
     * the Bezier, and onUp initialises it when the list holds exactly the down and up points.
     */
    private static final int POINT_INIT_SIZE = 2;

    /**
     * Width of the previous control point; reset in onDown from pressure or stroke size.
     */
    private double mLastWidth;

    /**
     * Velocity of the previous move, given 40% weight in calcNewWidth; reset to 0 on each down so
     * a new stroke does not inherit the last one's speed.
     */
    private double mLastVel = 0.0;

    /**
     * When set, every path change and clear-all pushes a page-level undo task into it.
     */
    private HnNoteUndoRedoTask mHnNoteUndoRedoTask;

    public HnGraffitiView(Context context) {
        this(context, null);
    }

    public HnGraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds PaintUtil with the default color, links the bitmap helper back to this view,
     * registers the path-change listener and reads the display height; the presentor must know the
     * view before any stroke arrives.
     */
    public HnGraffitiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int defaultColor = getResources().getColor(R.color.magic_color_1);
        mPaintUtil = new PaintUtil(getContext(), defaultColor);
        mHnGraffitBitmapsUtil = new HnGraffitBitmapsUtil(mPaintUtil, this);
        mGraffitiPresentor.setGraffitiView(this);
        // Each path change the presentor reports becomes a page undo task, but only when an undo
        // task host has been set.
        mGraffitiPresentor.setPathChangeListener(new IPathChangeListener() {
            @Override
            public void onPathChange() {
                if (mHnNoteUndoRedoTask != null) {
                    addTaskManager();
                }
            }
        });
        initParams(context);
    }

    /**
     * Pushes a WritingViewUndoRedoTask tagged with the current page id and empties the redo stack,
     * so a new edit makes earlier redo steps unreachable. Both callers check that
     * mHnNoteUndoRedoTask is not null first.
     */
    private void addTaskManager() {
        Log.d(TAG, "addTaskManager");
        HnPageViewAdapter hnPageViewAdapter = mHnNoteUndoRedoTask.getHnPageViewAdapter();
        AbsUndoRedoBaseTask taskCommon = new WritingViewUndoRedoTask(hnPageViewAdapter);
        taskCommon.setPageId(mPageId);
        mHnNoteUndoRedoTask.addUndoTask(taskCommon);
        mHnNoteUndoRedoTask.cleanRedoList();
    }

    /**
     * The strokeWidth and lastWidth arguments are not used; only the paint stroke, decayBase and the
     * two velocities affect the result.
     */
    private double calcNewWidth(double velocity, double lastVelocity, double strokeWidth,
                                double decayBase, double lastWidth) {
        double newWidth;
        // Velocity is smoothed as 60% current plus 40% previous. Width then decays exponentially:
        // stroke * exp(-speed * ln(decayBase)). Example: stroke 10, decayBase 3, speed 0.5 gives
        // 10 * 3^-0.5 ≈ 5.77.
        double speed = velocity * 0.6f + lastVelocity * 0.4f;
        double exp = Math.log(decayBase) * (-speed);
        newWidth = mPaintUtil.getPaintStroke() * Math.exp(exp);
        // 笔迹宽度不小于4，避免绘制时看不见
        if (newWidth < 4.0) {
            newWidth = 4.0;
        }
        return newWidth;
    }

    /**
     * Only pointer 0 is read. Example: with a scale from a 500-pixel-wide view, x and y are
     * rescaled into the adapter's logical range while pressure and tool type pass through
     * unchanged.
     */
    private MotionElement createMotionElement(MotionEvent event) {
        // Scale is refreshed here because the view width can change between events.
        mCoordinateAdapter.setScale(getWidth());
        float pressure;
        pressure = event.getPressure();
        return new MotionElement(mCoordinateAdapter.transLenPhy2Logic(event.getX()),
            mCoordinateAdapter.transLenPhy2Logic(event.getY()), pressure, event
            .getToolType(0));
    }

    /**
     * Works on mMotionElement, which onTouchEvent sets just before this call. Multi-pointer
     * actions carry other action codes, reach default and are ignored.
     */
    private void dealGraffitiTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "dealGraffitiTouch received MotionEvent ACTION_DOWN");
                mIsPathEnd = false;
                onDown(mMotionElement);
                mIsDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDown) {
                    Log.i(TAG, "dealGraffitiTouch received MotionEvent ACTION_MOVE");
                    onMove(mMotionElement);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDown) {
                    Log.i(TAG, "dealGraffitiTouch received MotionEvent ACTION_UP");
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                        && mGraffitiPresentor != null) {
                        // A stylus lifting switches the presentor to stylus-only mode before the
                        // stroke is finished.
                        mGraffitiPresentor.setStylusOnlyMode();
                    }
                    mIsPathEnd = true;
                    onUp(mMotionElement);
                    // Marks the view changed so isChanged reports new content.
                    setIsChanged(true);
                    mIsDown = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Reaches onCancel even without a DOWN; onCancel checks the stroke state itself.
                onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 绘制当前笔迹中尚未绘制的点。
     */
    private void drawCurrentHnPointList() {
        if (mHnPointList == null || mHnPointList.size() < 1) {
            return;
        }
        // 从上次已绘制的最后一个点开始，使新线段与旧线段衔接
        int beginIndex = 0;
        // Example: after a first call with 10 points the index is 10; a later call with 15 points
        // starts at 9 and draws segments 9 to 10 through 13 to 14.
        if (m1stWaitingPointIndex > 0) {
            beginIndex = m1stWaitingPointIndex - 1;
        }
        mCurPoint = mHnPointList.get(beginIndex);
        int hnPointListSize = mHnPointList.size();
        for (int i = beginIndex + 1; i < hnPointListSize; ++i) {
            HnGraffitiControllerPoint endPoint = mHnPointList.get(i);
            // In eraser mode (type 0) no segment is drawn here; mCurPoint still advances so the
            // index stays consistent.
            if (mPaintUtil.getPaintType() != 0) {
                drawToPoint(endPoint, mPaintUtil.getDrawingPaint(), mPaintUtil.getDrawingPaintInfo());
            }
            mCurPoint = endPoint;
        }
        // Recording the size makes the next call skip every point already drawn.
        m1stWaitingPointIndex = mHnPointList.size();
    }

    /**
     * Replays every live drawing action from the presentor's draw list into the bitmaps between
     * beginFirstLoad and finishFirstLoad, then redraws the whole view height. Each action is
     * closed with endStrokeActionDraw and its draw order, which ties the drawn pixels to that
     * action.
     */
    private void drawFirstLoadPoints() {
        mHnGraffitBitmapsUtil.beginFirstLoad();
        ArrayList<StrokeAction> drawList = mGraffitiPresentor.getDrawList();
        int size = drawList.size();
        StrokeAction perAction;
        PaintState pointPath;
        for (int index = 0; index < size; index++) {
            perAction = drawList.get(index);
            // 跳过空的、已擦除的或非绘制的操作
            if (perAction == null) {
                continue;
            }
            if (perAction.mErased || !perAction.mPaintOrErase) {
                continue;
            }
            pointPath = perAction.getPointPath();
            if (pointPath != null) {
                if (pointPath.mPointList == null) {
                    continue;
                }
                ArrayList<HnGraffitiControllerPoint> pointList = pointPath.mPointList;
                if (pointList.size() < 1) {
                    continue;
                }
                mCurPoint = pointPath.mPointList.get(0);
                int length = pointPath.mPointList.size();
                for (int i = 1; i < length; ++i) {
                    // A copy is widened, so the stored path keeps its original widths across
                    // repeated redraws.
                    HnGraffitiControllerPoint endPoint = copyPoint(pointPath.mPointList.get(i));
                    // The shared redraw paint is reconfigured from each stroke's stored PaintInfo,
                    // so old strokes keep their own color and pen type.
                    Paint restoreDrawPaint = mPaintUtil.getReDrawingPaint();
                    mPaintUtil.getRestoreDrawPaint(restoreDrawPaint, pointPath.getPaintInfo());
                    expandPaintWith(pointPath, endPoint);
                    drawToPoint(endPoint, restoreDrawPaint, pointPath.getPaintInfo());
                    mCurPoint = endPoint;
                }
            }
            // Reached even when the action has no point path, so every drawn action gets its draw
            // order closed.
            mHnGraffitBitmapsUtil.endStrokeActionDraw(perAction.mDrawOrder);
        }
        mHnGraffitBitmapsUtil.finishFirstLoad();
        mHnGraffitBitmapsUtil.reDrawLocationY(0, getHeight());
    }

    /**
     * 绘制一条线段到画布像素坐标系。
     *
     * @param endPoint 终点
     * @param paint 画笔属性
     * @param paintInfo 画笔属性
     */
    private void drawLine(HnGraffitiControllerPoint endPoint, Paint paint, PaintInfo paintInfo) {
        // mCurPoint must already hold the segment start; it is not null-checked here.
        if (endPoint == null || paintInfo == null) {
            return;
        }
        // 起点和终点从逻辑坐标转换到画布像素坐标
        HnGraffitiControllerPoint start = new HnGraffitiControllerPoint();
        start.set(mCurPoint.getXPhy(mCoordinateAdapter), mCurPoint.getYPhy(mCoordinateAdapter),
            mCurPoint.getWidthPhy(mCoordinateAdapter));
        HnGraffitiControllerPoint end = new HnGraffitiControllerPoint();
        end.set(endPoint.getXPhy(mCoordinateAdapter), endPoint.getYPhy(mCoordinateAdapter),
            endPoint.getWidthPhy(mCoordinateAdapter));
        // The range manager is given the view width before drawing, matching the conversion above.
        mHnGraffitBitmapsUtil.getDrawableRangeManager().setScale(getWidth());
        mHnGraffitBitmapsUtil.drawCanvasPoint(paint, paintInfo, start, end);
    }

    /**
     * Skips segments whose ends differ by less than 1e-7 in both x and y, so repeated points draw
     * nothing.
     */
    private void drawToPoint(HnGraffitiControllerPoint endPoint, Paint paint, PaintInfo paintInfo) {
        if (Math.abs(mCurPoint.x - endPoint.x) < 1E-7f
            && Math.abs(mCurPoint.y - endPoint.y) < 1E-7f) {
            return;
        }
        mCoordinateAdapter.setScale(getWidth());
        drawLine(endPoint, paint, paintInfo);
    }

    /**
     * Any RuntimeException during the zoom lookup falls back to zoom 1. The bitmaps are then
     * resized to width by height with the configuration flag false, and layout is requested so the
     * view follows.
     */
    private void ensureBitmap(int width, int height) {
        try {
            mZoom =
                ZoomManager.getInstance().getZoomLayoutByNoteId(mNoteId).getZoom();
        } catch (RuntimeException e) {
            mZoom = 1.0f;
            Log.d(TAG, "do not need zoom");
        }
        mHnGraffitBitmapsUtil.adaptiveContentBitmap(width, height, false, mZoom);
        requestLayout();
    }

    // 变更点的宽度
    private void expandPaintWith(PaintState pointPath, HnGraffitiControllerPoint endPoint) {
        // Widens a stored point before redraw: pen type 1 gets a minimum width of 3, pen type 2 is
        // multiplied by 2.5. Callers pass a copy, so the stored point keeps its width.
        float expandVolume = 1;
        switch (pointPath.getPaintInfo().mPenType) {
            case 1:
                if (endPoint.width < 3) {
                    endPoint.width = 3;
                }
                break;
            case 2:
                expandVolume = 2.5f;
                break;
            default:
                break;
        }
        // Pen type 1 keeps factor 1, so width 2 becomes 3 and width 5 stays 5; pen type 2 turns
        // width 4 into 10.
        endPoint.width *= expandVolume;
    }

    /**
     * Copies x, y, width, pressure, angle, orientation and time stamp into a new point, so
     * expandPaintWith can change the width without touching the stored path.
     */
    private static HnGraffitiControllerPoint copyPoint(HnGraffitiControllerPoint source) {
        HnGraffitiControllerPoint copy = new HnGraffitiControllerPoint(source.x, source.y);
        copy.width = source.width;
        copy.pressure = source.pressure;
        copy.angle = source.angle;
        copy.orientation = source.orientation;
        copy.timeStamp = source.timeStamp;
        return copy;
    }

    private void initParams(Context context) {
        Rect displayRect = DisplayUtils.getDisplayRect(context);

        // Only a starting value; notifyVisibleSizeChanged replaces it with any positive visible
        // height.
        mPerHeight = displayRect.height();
    }

    private void onCancel() {
        // A cancelled stroke with more than 25 sampled points is kept: it is finished as a normal
        // up, using the motion element before the cancelling event.
        if (!mIsPathEnd && mHnPointList.size() > 25) {
            onUp(mLastMotionElement);
            mIsPathEnd = true;
            mIsDown = false;
            mIsdo = true;
            return;
        }
        // Otherwise the stroke is dropped. With paint type 1 the current points are first reported
        // to the presentor as a cancelled StrokeAction, and mIsdo true makes the next onDraw
        // rebuild from stored actions instead of drawing live points.
        if (mIsDown) {
            mIsPathEnd = true;
            mIsDown = false;
            mIsdo = true;
            if (1 == mPaintUtil.getPaintType() &&
                mGraffitiPresentor != null) {
                PaintInfo paintInfo =
                    new PaintInfo((short) 0, mPaintUtil.getColor(), mPaintUtil.getEraserStroke());
                PaintState paintState = new PaintState(mHnPointList, paintInfo);
                mGraffitiPresentor.onCancel(new StrokeAction(true, null, true, paintState));
            }
            invalidate();
        }
    }

    /**
     * 当手绘输入开始后，在抬笔之前调用此方法。<br>
     * 主要用于赋值第一个节点。
     *
     */
    private void onDown(MotionElement motionElement) {
        // Without a drawing paint the down is ignored, yet dealGraffitiTouch still sets mIsDown,
        // so moves of this gesture go on to onMove.
        if (mPaintUtil.getDrawingPaint() == null) {
            Log.e(TAG, "paint can't be null return");
            return;
        }
        // The recent-colors list is updated on every down, in eraser mode too.
        refreshRecentColors();
        // 初始化参数
        mPointList.clear();
        mHnPointList.clear();
        // Reset so the new stroke's first draw starts at point 0.
        m1stWaitingPointIndex = WAITING_POINT_INDEX_DEFAULT;
        HnGraffitiControllerPoint point = new HnGraffitiControllerPoint(motionElement.x, motionElement.y);
        // 若当前画笔是橡皮，记录第一个点。
        if (mPaintUtil.getPaintType() == 0) {
            if (mEraseOperator != null) {
                mEraseOperator.onDown(point);
            }
        } else {
            // Example with stroke size 10: a stylus at pressure 0.5 starts at width 5, a finger at
            // 10 times 0.8, which is 8.
            if (motionElement.tooltype == MotionEvent.TOOL_TYPE_STYLUS) {
                mLastWidth = motionElement.pressure * mPaintUtil.getPaintStroke();
            } else {
                mLastWidth = mPaintUtil.getPaintStroke() * 0.8f;
            }
            point.width = (float) mLastWidth;
            // Keeps the previous stroke's speed out of this stroke's first width.
            mLastVel = 0.0;
            mPointList.add(point);
            mCurPoint = point;
            mLastPoint = point;
            // 每次Down时，记录变化后的颜色和画笔大小
            if (mPaintUtil.getColor() != mColor
                || !Utils.isFloatValueEquals(mPaintUtil.getPaintStroke(), mPaStroke)) {
                mColor = mPaintUtil.getColor();
                mPaStroke = mPaintUtil.getPaintStroke();
            }

            if (mErStroke != mPaintUtil.getEraserStroke() &&
                mPaintUtil.getPaintType() != 1) {
                mErStroke = mPaintUtil.getEraserStroke();
            }
            mIsdo = false;
            // Opens a new stroke action in PaintUtil before any segment of it is drawn.
            mPaintUtil.beginStrokeActionDraw();
        }
        // mIsdo false sends the next onDraw down the live-point path.
        invalidateView(false);
    }

    /**
     * 主要用于绘制节点到画布上
     */
    private void onMove(MotionElement motionElement) {
        // Velocity is distance times 0.02. Example for a finger, stroke 10, previous velocity 0: a
        // 50-unit move gives velocity 1.0, smoothed speed 0.6, width 10 times 3 to the power -0.6,
        // about 5.17.
        HnGraffitiControllerPoint newPoint = new HnGraffitiControllerPoint(motionElement.x, motionElement.y);
        double deltaX = newPoint.x - mLastPoint.x; // 求取X轴上的位移值
        double deltaY = newPoint.y - mLastPoint.y; // 求取Y轴上的位移值
        double moveDis = Math.hypot(deltaX, deltaY); // 求出手指移动的距离
        double velocity = moveDis * 0.02f;
        Log.d(TAG, "onMove: paintType" + mPaintUtil.getPaintType());
        if (mPaintUtil.getPaintType() == 0) {
            if (mEraseOperator != null) {
                mEraseOperator.onMove(newPoint, mClearIndex.mDrawBeginIndex);
            }
        } else {
            double width;
            // After onDown the list holds one point, so the first move takes this branch and
            // initialises the Bezier with the previous and new points; mLastVel is not updated
            // here, so the second move still smooths against 0.
            if (mPointList.size() < POINT_INIT_SIZE) {
                if (motionElement.tooltype == MotionEvent.TOOL_TYPE_STYLUS) {
                    width = motionElement.pressure * mPaintUtil.getPaintStroke();
                } else {
                    width = calcNewWidth(velocity, mLastVel, moveDis, 3, mLastWidth);
                }
                newPoint.width = (float) width;
                mBezier.init(mLastPoint, newPoint);
            } else {
                // mLastVel still holds the previous velocity when calcNewWidth runs, and is
                // updated afterwards.
                if (motionElement.tooltype == MotionEvent.TOOL_TYPE_STYLUS) {
                    width = motionElement.pressure * mPaintUtil.getPaintStroke();
                } else {
                    width = calcNewWidth(velocity, mLastVel, moveDis, 3, mLastWidth);
                }
                mLastVel = velocity;
                newPoint.width = (float) width;
                mBezier.addNode(newPoint);
            }
            mLastWidth = width;
            mPointList.add(newPoint);
            mLastPoint = newPoint;
            final int resolutionRatio = 4; // 贝塞尔曲线的分辨率
            // Sample count grows with distance: a 20-unit move gives increment 1/6 and about six
            // samples, and any move under 4 units gives increment 1, one sample at t = 0.
            double increment = 1.0 / (((int) moveDis) / resolutionRatio + 1);
            for (double t = 0; t < 1; t += increment) {
                HnGraffitiControllerPoint point = mBezier.getPoint(t);
                mHnPointList.add(point);
            }
            Log.d(TAG, "onMove: invalidateView");
            invalidateView(false);
        }
    }

    private void onUp(MotionElement motionElement) {
        mCurPoint = new HnGraffitiControllerPoint(motionElement.x, motionElement.y);

        if (mGraffitiPresentor != null) {
            // Any finished stroke or erase empties the presentor's redo list.
            mGraffitiPresentor.getRedoList().clear();
        }
        if (mPaintUtil.getPaintType() == 0) {
            if (mEraseOperator != null) {
                mEraseOperator.onUp(mCurPoint, mClearIndex.mDrawBeginIndex);
            }
            mIsdo = true;
        } else {
            HnGraffitiControllerPoint endPoint = mCurPoint;
            // mCurPoint itself enters mPointList with width 0, so the up position carries no width
            // of its own.
            endPoint.width = 0;
            mPointList.add(endPoint);
            // A tap or a single-move stroke has only the down and up points, so the Bezier is
            // started here instead of in onMove.
            if (mPointList.size() == POINT_INIT_SIZE) {
                mBezier.init(mLastPoint, mCurPoint);
            }
            HnGraffitiControllerPoint lastPoint = mCurPoint;
            if (motionElement.tooltype == MotionEvent.TOOL_TYPE_STYLUS) {
                // For a stylus, StrokeOptimizer may supply a tail point that replaces the raw up
                // position as the curve's last node.
                HnGraffitiControllerPoint result = mStrokeOptimizer.generateTailPoint(mPointList);
                if (result != null) {
                    lastPoint = result;
                }
            }
            if (mLastPoint == null) {
                return;
            }
            double moveDis = mLastPoint.getDisToAnotherPoint(lastPoint);

            // 最后一点平滑到曲线的末端
            if (lastPoint != null) {
                moveDis = mLastPoint.getDisToAnotherPoint(lastPoint);
            }

            // The tail is sampled twice: once after adding the last node and once after end closes
            // the curve, both with the same increment from the last control point's distance to
            // the tail.
            mBezier.addNode(lastPoint);
            final int resolutionRatio = 4; // 贝塞尔曲线的分辨率
            double increment = 1.0 / (((int) moveDis) / resolutionRatio + 1);

            for (double t = 0; t < 1; t += increment) {
                HnGraffitiControllerPoint p = mBezier.getPoint(t);
                mHnPointList.add(p);
            }
            mBezier.end();
            for (double t = 0; t < 1; t += increment) {
                HnGraffitiControllerPoint p = mBezier.getPoint(t);
                mHnPointList.add(p);
            }
            if (mHnPointList.size() < PAINT_FOR_ONE_POINT) {
                // 点数太少时，补一个x、y各偏移1的点后重新抬笔
                motionElement.x = motionElement.x + 1;
                motionElement.y = motionElement.y + 1;
                // The retry recurses through onMove and onUp; each pass appends samples, so the
                // count eventually reaches the minimum and the stroke is stored.
                onMove(motionElement);
                onUp(motionElement);
            } else {
                mClearIndex.resetClearIndex();
                PaintState pointLogicPath =
                    new PaintState(mHnPointList, mPaintUtil.getDrawingPaintInfo());
                if (mGraffitiPresentor != null) {
                    // The presentor returns the draw order; the pending points are drawn before
                    // that order closes the action in the bitmaps.
                    int drawOrder = mGraffitiPresentor.addPath(pointLogicPath);
                    drawCurrentHnPointList();
                    mHnGraffitBitmapsUtil.endStrokeActionDraw(drawOrder);
                }
                // The range manager takes logical y values at scale 1000, unlike drawLine, which
                // sets the view width; these y values later give calcDrawableBottomMostPos its
                // bottom-most extent.
                mHnGraffitBitmapsUtil.getDrawableRangeManager().setScale(1000.0f);
                int length = mHnPointList.size();
                for (int i = 0; i < length; ++i) {
                    mHnGraffitBitmapsUtil.getDrawableRangeManager().addPoint(mHnPointList.get(i).y);
                }
            }
        }
        // An eraser lift with stored actions sets mIsdo true, so onDraw rebuilds and erased
        // strokes disappear; every other case takes the live-point path.
        if (mPaintUtil.getPaintType() == 0) {
            if (mGraffitiPresentor != null && mGraffitiPresentor.drawListSize() != 0) {
                invalidateView(true);
                return;
            }
        }
        invalidateView(false);
    }

    /**
     * Keeps six recent colors read as '#'-separated integers under "recent_colors". Empty storage
     * gives [current, 0, 0, 0, 0, 0]. If the current color differs from the first entry it goes
     * first and the others shift: stored a#b#c gives [current, a, b, c, 0, 0], and entries past
     * the fifth are dropped.
     */
    private void refreshRecentColors() {
        String recentColor =
            PaletteUtils.getPaletteSP(getContext(), "recent_colors");
        if (TextUtils.isEmpty(recentColor)) {
            // 没有最近使用颜色时，将当前颜色放在第一位
            int[] paletteColorArray = new int[6];
            paletteColorArray[0] = mPaintUtil.getColor();
            for (int j = 1; j < 6; j++) {
                paletteColorArray[j] = 0;
            }
            PaletteUtils.setPaletteSP(getContext(), "recent_colors",
                paletteColorArray);
        } else {
            String[] subRecentColor = recentColor.split("#");
            // 当前颜色与第一位不同时，将当前颜色放在第一位，其余颜色依次后移
            if (subRecentColor.length > 0) {
                int firstColorVal = Integer.valueOf(subRecentColor[0]);
                if (mPaintUtil.getColor() != firstColorVal) {
                    int[] paletteColorArray = new int[6];
                    paletteColorArray[0] = mPaintUtil.getColor();
                    for (int j = 1; j < 6; j++) {
                        if (subRecentColor.length > j - 1) {
                            paletteColorArray[j] = Integer.valueOf(subRecentColor[j - 1]);
                        } else {
                            paletteColorArray[j] = 0;
                        }
                    }
                    PaletteUtils.setPaletteSP(getContext(), "recent_colors",
                        paletteColorArray);
                }
            }
        }
    }

    @Override
    public void adaptiveContentBitmap(int height) {
        // Same zoom lookup as ensureBitmap, using the current view width.
        try {
            mZoom =
                ZoomManager.getInstance().getZoomLayoutByNoteId(mNoteId).getZoom();
        } catch (RuntimeException e) {
            mZoom = 1.0f;
            Log.d(TAG, "zoomLayout is null");
        }
        mHnGraffitBitmapsUtil.adaptiveContentBitmap(getWidth(), height, false, mZoom);
        requestLayout();
    }

    public void blankBitmap() {
        mHnGraffitBitmapsUtil.replaceBlankBitmap();
        setIsChanged(true);
    }

    @Override
    public int calcDrawableBottomMostPos() {
        // Builds a fresh wrapper per call, so it reflects the range manager's current points in
        // physical units; the next method gives the same bottom in logical units.
        return new DrawAreaMgrWithPhyCoordinate(mHnGraffitBitmapsUtil.getDrawableRangeManager(),
            mCoordinateAdapter).calcBottomMostPos();
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        return new DrawAreaMgrWithPhyCoordinate(mHnGraffitBitmapsUtil.getDrawableRangeManager(),
            mCoordinateAdapter).calcBottomMostPosInLogic();
    }

    @Override
    public boolean canRedo() {
        if (mGraffitiPresentor != null) {
            return mGraffitiPresentor.canRedo();
        }
        return false;
    }

    @Override
    public boolean canUndo() {
        if (mGraffitiPresentor != null) {
            return mGraffitiPresentor.canUndo();
        }
        return false;
    }

    @Override
    public void clear() {
        clearAll();
    }

    /**
     * Keeps clear-all undoable: every action in the undo list is marked erased and collected in
     * insertion order into a new StrokeAction appended to the undo list. ClearIndex records the
     * clear after that append, then redo is emptied, a page undo task is pushed, the bitmap is
     * blanked and a full rebuild is posted.
     */
    @Override
    public void clearAll() {
        if (mGraffitiPresentor == null) {
            return;
        }

        Set<StrokeAction> redoListTemp = new LinkedHashSet<>();
        for (StrokeAction strokeAction : mGraffitiPresentor.getUndoList()) {
            strokeAction.mErased = true;
            redoListTemp.add(strokeAction);
        }
        StrokeAction clearStrokeAction = new StrokeAction(false, redoListTemp, false, null);
        mGraffitiPresentor.getUndoList().add(clearStrokeAction);
        // Drawn-range points are reset so the bottom-most position no longer counts cleared
        // strokes.
        mHnGraffitBitmapsUtil.getDrawableRangeManager().resetPoint();

        mClearIndex.addIndex(mGraffitiPresentor.getUndoList());
        mClearIndex.setClearState(true);

        mGraffitiPresentor.getRedoList().clear();
        if (mHnNoteUndoRedoTask != null) {
            addTaskManager();
        }
        mIsdo = false;
        mIsPathEnd = true;
        mHnGraffitBitmapsUtil.replaceBlankBitmap();
        setIsChanged(true);
        refreshView();
    }

    @Override
    public void clearAllEnable() {
    }

    @Override
    public void clearBitmap() {
        mHnGraffitBitmapsUtil.clearBitmap();
    }

    @Override
    public void destroy() {
        if (mGraffitiPresentor != null) {
            mGraffitiPresentor.destroy();
        }
        if (mHnGraffitBitmapsUtil != null) {
            mHnGraffitBitmapsUtil.destroy();
        }
    }

    /**
     * Renders through draw() on a plain Canvas, so onDraw takes its normal path, not the thumbnail
     * one; returns null when isEmpty finds no visible stroke.
     */
    @Override
    public Bitmap getBitmap() {
        if (!isEmpty()) {
            final int width = 1000;
            final int height = 1600;
            Bitmap config = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            draw(new Canvas(config));
            return config;
        }
        return null;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    @Override
    public Rect getGrafficRange() {
        return null;
    }

    @Override
    public Rect getContentRange() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public List<StrokeAction> getDataList() {
        return mGraffitiPresentor.getDrawList();
    }

    @Override
    public int getDrawBeginIndex() {
        return mClearIndex.mDrawBeginIndex;
    }

    @Override
    public int getMaxGraffitiHeight() {
        // Always 160 times the view width; a 1000-pixel width gives 160000.
        return getWidth() * 1600 * 100 / 1000;
    }

    @Override
    public int getMaxScrollHeight() {
        return maxScrollHeight;
    }

    @Override
    public Paint getPaint() {
        return mPaintUtil.getDrawingPaint();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return mPaintUtil.getDrawingPaintInfo();
    }

    @Override
    public float getPaintStroke() {
        return mPaintUtil.getPaintStroke();
    }

    @Override
    public int getPaintType() {
        return mPaintUtil.getPaintType();
    }

    @Override
    public LinkedList<StrokeAction> getRedoList() {
        return mGraffitiPresentor.getRedoList();
    }

    @Override
    public float getStartPointX() {
        return 0;
    }

    @Override
    public float getStartPointY() {
        return 0;
    }

    @Override
    public int getVisibleScrollY() {
        return 0;
    }

    @Override
    public View getWritingView() {
        return this;
    }

    /**
     * Scales the canvas so the whole view fits the target bitmap; a 1000 by 2000 view into a 250
     * by 500 bitmap uses 0.25 on both axes. Thumbnail type 1000 makes onDraw take its thumbnail
     * branch.
     */
    @Override
    public void getThumbnail(Bitmap config, RectF rectF) {
        final int previewWidth = config.getWidth();
        final int previewHeight = config.getHeight();

        final int graffitiWidth = getWidth();
        final int graffitiHeight = getHeight();
        final float scaleWidth = previewWidth * 1f / graffitiWidth;
        final float scaleHeight = previewHeight * 1f / graffitiHeight;
        ThumbnailCanvas canvas = new ThumbnailCanvas();
        canvas.setThumbnailType(1000);
        canvas.setBitmap(config);
        canvas.scale(scaleWidth, scaleHeight, 0, 0);
        draw(canvas);
    }

    @Override
    public void updateBitmap(Bitmap newBitmap, boolean isLongThumbnail) {
        if (newBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Redraws the strokes into the caller's bitmap: a long thumbnail takes the whole content
        // height, a plain one the visible view.
        final int height = isLongThumbnail
            ? Math.max(getHeight(), mHnGraffitBitmapsUtil.getTotalHeight()) : getHeight();
        newBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        ThumbnailCanvas canvas = new ThumbnailCanvas();
        canvas.setThumbnailType(1000);
        canvas.setBitmap(newBitmap);
        // Example: a 500 by 800 bitmap from a 1000-wide view with height 1600 scales by 0.5 on
        // both axes.
        canvas.scale(newBitmap.getWidth() * 1f / getWidth(), newBitmap.getHeight() * 1f / height, 0, 0);
        draw(canvas);
    }

    @Override
    public void invalidateAll() {
        invalidate();
    }

    @Override
    public void invalidateDraw(int y, int maxheight, boolean reInit, int notesWidth) {
        // y is the scroll offset and maxheight the visible height. Example: y 300 and maxheight
        // 1200 give a drawing window from 300 to 1500 and raise maxScrollHeight to at least 1500.
        mVisibleScrollY = Math.max(0, y);
        notifyVisibleSizeChanged(notesWidth, maxheight, 0, 0);
        if (maxScrollHeight < mVisibleScrollY + maxheight) {
            maxScrollHeight = mVisibleScrollY + maxheight;
        }
        int locationBottom = maxheight + y;
        // Unless reInit is set, the bitmaps are resized again so they reach the window's bottom,
        // after notifyVisibleSizeChanged sized them to the visible height alone.
        if (!reInit) {
            ensureBitmap(getWidth(), locationBottom);
        }
        mGraffitiLocationTop = y;
        mGraffitiLocationBottom = locationBottom;
        // Only invalidates when the bitmap helper reports that the window needed redrawing.
        if (mHnGraffitBitmapsUtil.reDrawLocationY(y, locationBottom)) {
            invalidate();
        }
    }

    @Override
    public void invalidateView(boolean isdo) {
        mIsdo = isdo;
        invalidate();
    }

    @Override
    public boolean isChanged() {
        return mIsChanged;
    }

    @Override
    public boolean isDown() {
        return mIsDown;
    }

    @Override
    public boolean isEmpty() {
        if (mGraffitiPresentor == null) {
            return true;
        }
        // Works on a copy of the undo list and scans from mDrawBeginIndex, so actions before the
        // last clear never count; any non-null painting action not marked erased makes the view
        // non-empty.
        List<StrokeAction> list = new ArrayList<>(mGraffitiPresentor.getUndoList());

        if (list.isEmpty()) {
            return true;
        }
        int indexStart = mClearIndex.mDrawBeginIndex;
        int length = list.size();
        for (int i = indexStart; i < length; ++i) {
            // 存在未被擦除的绘制笔迹时不为空
            if (list.get(i) != null && list.get(i).mPaintOrErase && !list
                .get(i)
                .mErased) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Without a presentor, loading is treated as finished.
        if (mGraffitiPresentor == null) {
            return true;
        }
        return mGraffitiPresentor.getIsLoaded();
    }

    @Override
    public boolean isNoteEmpty() {
        // Differs from isEmpty: erased or cleared strokes still leave something to undo.
        return !canUndo();
    }

    public void loadBlob(PathInfo pathInfo) {
        if (pathInfo == null) {
            return;
        }
        mGraffitiPresentor.loadBlob(pathInfo);
        // refreshView sets mIsdo, so the loaded strokes are drawn by a full rebuild.
        refreshView();
    }

    @Override
    public void notifyVisibleSizeChanged(int w, int h, int oldw, int oldh) {
        // A non-positive height keeps the stored heights, but the bitmaps are still resized with
        // it.
        if (h > 0) {
            mVisibleHeight = h;
            mPerHeight = h;
        }
        ensureBitmap(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 配置变化时标记需要重绘笔迹，并刷新画笔的深色主题标志
     *
     * @param newConfig 新的系统配置
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        // The flag is consumed by the next reDraw, which then rebuilds even when zoom and width
        // are unchanged.
        mOnConfigurationChanged = true;
        if (mPaintUtil != null) {
            mPaintUtil.initBlackThemeFlag();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Three paths. A thumbnail canvas of type 1000 gets the full height drawn and returns.
     * Otherwise, when bitmaps and actions exist and loading is done, reDraw first rebuilds them if
     * zoom, width or configuration changed. Then mIsdo false draws only the live stroke's pending
     * points, while mIsdo true replays the first load or rebuilds from the draw list.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mGraffitiPresentor == null) {
            return;
        }
        Log.d(TAG, "onDraw");
        Long time = System.currentTimeMillis();
        int width = getWidth();
        boolean isFirstLoad = mGraffitiPresentor.getIsFirstLoad();
        ArrayList<StrokeAction> undoList = mGraffitiPresentor.getUndoList();

        if (canvas instanceof ThumbnailCanvas
            && ((ThumbnailCanvas) canvas).getThumbnailType() == 1000) {
            // A thumbnail requested before the first load still gets every stored stroke replayed
            // into the bitmaps.
            if (isFirstLoad) {
                drawFirstLoadPoints();
            }
            mHnGraffitBitmapsUtil.reDrawLocationY(0, getHeight());
            mHnGraffitBitmapsUtil.drawToCanvas(canvas);
            return;
        }
        if (mHnGraffitBitmapsUtil.isHaveBitmap() && !undoList.isEmpty() && !isFirstLoad) {
            Log.d(TAG, "onDraw HaveBitmap");
            reDraw(width);
            mHnGraffitBitmapsUtil.drawToCanvas(canvas);
        }
        if (!mIsdo) {
            Log.d(TAG, "onDraw mIsdo");
            drawCurrentHnPointList();
            mHnGraffitBitmapsUtil.drawToCanvas(canvas);
        } else {
            if (isFirstLoad) {
                int totalHeight = mHnGraffitBitmapsUtil.getTotalHeight();
                // On first load the bitmaps are sized to their total height before stored strokes
                // are replayed into them.
                ensureBitmap(width, totalHeight);
                drawFirstLoadPoints();
                mHnGraffitBitmapsUtil.drawToCanvas(canvas);
            } else {
                // Iterates a copy, so changes to the presentor's list during the rebuild do not
                // disturb the loop; mIsdo stays true, so later frames rebuild again until a down
                // or invalidateView(false) clears it.
                List<StrokeAction> list = new ArrayList<>(mGraffitiPresentor.getDrawList());
                Log.d(TAG, "onDraw: " + list);
                mHnGraffitBitmapsUtil.beginReloadPath();
                int size = list.size();
                StrokeAction perAction;
                PaintState pointLogicPath;
                for (int index = 0; index < size; index++) {
                    perAction = list.get(index);
                    if (perAction == null) {
                        continue;
                    }
                    // 已擦除或非绘制的操作，从位图中擦除
                    if (perAction.mErased || !perAction.mPaintOrErase) {
                        // Erased or non-painting actions are removed from the bitmaps by their
                        // draw order instead of being redrawn.
                        mHnGraffitBitmapsUtil.eraseAction(perAction.mDrawOrder);
                        continue;
                    }
                    // 它如果是绘制
                    pointLogicPath = perAction.getPointPath();
                    if (pointLogicPath != null) {
                        if (pointLogicPath.mPointList == null) {
                            continue;
                        }
                        ArrayList<HnGraffitiControllerPoint> points =
                            new ArrayList<>(pointLogicPath.mPointList);
                        int length = points.size();
                        if (length < 1) {
                            continue;
                        }
                        mCurPoint = points.get(0);
                        for (int i = 1; i < length; ++i) {
                            HnGraffitiControllerPoint endPoint = copyPoint(points.get(i));
                            Paint restoreDrawPaint = mPaintUtil.getReDrawingPaint();
                            mPaintUtil.getRestoreDrawPaint(restoreDrawPaint, pointLogicPath.getPaintInfo());
                            expandPaintWith(pointLogicPath, endPoint);
                            drawToPoint(endPoint, restoreDrawPaint, pointLogicPath.getPaintInfo());
                            mCurPoint = endPoint;
                        }
                    }

                    mHnGraffitBitmapsUtil.endStrokeActionDraw(perAction.mDrawOrder);
                }
                mHnGraffitBitmapsUtil.endReloadPath();
                // Called once after every action is handled, so the erasures above take effect
                // together.
                mHnGraffitBitmapsUtil.reDrawAfterErase();
            }
            Log.d(TAG, "onDraw: " + (System.currentTimeMillis() - time));
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scale is reset whenever layout may have changed the width, before any touch
        // conversion uses it.
        mCoordinateAdapter.setScale(getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The current event in logical units; dealGraffitiTouch reads it.
     */
    private MotionElement mMotionElement;
    /**
     * The event before the current one; onCancel finishes a long stroke at this position.
     */
    private MotionElement mLastMotionElement;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every filtered event returns true, so the gesture stays with this view even when it
        // draws nothing.
        if (!mIsResponseFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            Log.i(TAG, "not support finger touch ");
            return true;
        }
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            Log.i(TAG, "unknown event type");
            return true;
        }
        if (mGraffitiPresentor != null && mGraffitiPresentor.shouldAvoidAccidentalTouch(event)) {
            // 视为误触的事件直接丢弃
            Log.i(TAG, "finger touch is avoided as it is too near to the stylus touch");
            return true;
        }

        // The previous element is saved before being replaced, so a cancel can still use the last
        // real position.
        mLastMotionElement = mMotionElement;
        mMotionElement = createMotionElement(event);
        dealGraffitiTouch(event);
        // 返回true表示已经处理了事件，后面的事件可以继续传递过来
        return true;
    }

    @Override
    public void openNewGraffitiView() {
        destroy();
    }

    /**
     * Rebuilds only if zoom changed, the view width differs from the bitmaps' width while
     * positive, or the configuration changed. Example: mZoom 2.0, new zoom 1.0 and an unchanged
     * width resize with 2.0; any other change uses the new zoom. Stored strokes from
     * mDrawBeginIndex are then replayed, and the height before resizing is returned.
     */
    protected int reDraw(int width) {
        int sumWidth = mHnGraffitBitmapsUtil.getTotalWidth();
        int oldTotalHeight = mHnGraffitBitmapsUtil.getTotalHeight();
        float zoom;
        try {
            zoom =
                ZoomManager.getInstance().getZoomLayoutByNoteId(mNoteId)
                    .getZoom();
        } catch (RuntimeException e) {
            zoom = 1.0f;
            Log.d(TAG, "zoomLayout is null");
        }
        if ((Float.compare(mZoom, zoom) != 0) || ((sumWidth != width) && (width > 0))
            || mOnConfigurationChanged) {
            if (mZoom > zoom) {
                if (sumWidth == width) {
                    mHnGraffitBitmapsUtil.adaptiveContentBitmap(width, oldTotalHeight, mOnConfigurationChanged,
                        mZoom);
                } else {
                    mHnGraffitBitmapsUtil.adaptiveContentBitmap(width, oldTotalHeight, mOnConfigurationChanged, zoom);
                }
            } else {
                mHnGraffitBitmapsUtil.adaptiveContentBitmap(width, oldTotalHeight, mOnConfigurationChanged, zoom);
            }
            mZoom = zoom;
            // 配置变化标志只用于本次重绘判断
            mOnConfigurationChanged = false;
            mHnGraffitBitmapsUtil.replaceBlankBitmap();
            // The measured height follows the resized bitmaps' total height.
            setMeasuredDimension(width, mHnGraffitBitmapsUtil.getTotalHeight());
            requestLayout();
            int length = mClearIndex.mDrawBeginIndex;
            int size;
            StrokeAction action;
            ArrayList<StrokeAction> undolist = mGraffitiPresentor.getUndoList();
            mHnGraffitBitmapsUtil.beginReloadPath();
            size = undolist.size();
            // Replays from the undo list starting at mDrawBeginIndex, skipping erased and
            // non-painting actions.
            for (int index = length; index < size; index++) {
                action = undolist.get(index);
                if (action == null) {
                    continue;
                }
                if (action.mErased || !action.mPaintOrErase) {
                    continue;
                }
                PaintState pointLogicPath = action.getPointPath();
                if (pointLogicPath != null) {
                    if (pointLogicPath.mPointList == null) {
                        continue;
                    }
                    ArrayList<HnGraffitiControllerPoint> pointList = pointLogicPath.mPointList;
                    if (pointList.size() < 1) {
                        continue;
                    }
                    mCurPoint = pointLogicPath.mPointList.get(0);
                    int pointCount = pointLogicPath.mPointList.size();
                    for (int pointIndex = 1; pointIndex < pointCount; ++pointIndex) {
                        HnGraffitiControllerPoint endPoint = copyPoint(pointLogicPath.mPointList.get(pointIndex));
                        Paint paint = mPaintUtil.getReDrawingPaint();
                        mPaintUtil.getRestoreDrawPaint(paint, pointLogicPath.getPaintInfo());
                        expandPaintWith(pointLogicPath, endPoint);
                        drawToPoint(endPoint, paint, pointLogicPath.getPaintInfo());
                        mCurPoint = endPoint;
                    }
                }
                mHnGraffitBitmapsUtil.endStrokeActionDraw(action.mDrawOrder);
            }
            mHnGraffitBitmapsUtil.endReloadPath();
            mHnGraffitBitmapsUtil.reDrawAfterErase();
        }
        return oldTotalHeight;
    }

    @Override
    public void redo() {
        setIsChanged(true);
        mIsRedo = true;
        mHnPointList.clear();
        m1stWaitingPointIndex = WAITING_POINT_INDEX_DEFAULT;
        if (mGraffitiPresentor == null) {
            return;
        }
        // After an undo at a clear position, the clear state is switched off unless
        // mDrawBeginIndex equals the list size.
        if (mIsUndo && mClearIndex.isClearIndex(mGraffitiPresentor.getUndoList().size())) {
            if (mClearIndex.mDrawBeginIndex != mGraffitiPresentor.getUndoList().size()) {
                mClearIndex.setClearState(false);
            } else {
                mClearIndex.setClearState(true);
            }
        }
        if (mGraffitiPresentor.getRedoList().size() > 0) {
            mIsdo = true;
            if (mClearIndex.isClearIndex(mGraffitiPresentor.getUndoList().size())
                && !mClearIndex.getClearState()) {
                mClearIndex.setClearState(true);
                mClearIndex.setRedoBeginIndex(mGraffitiPresentor.getUndoList().size());
                blankBitmap();
            } else {
                mClearIndex.setClearState(false);
                mGraffitiPresentor.onRedo(mClearIndex.mDrawBeginIndex);
                mClearIndex.setRedoBeginIndex(mGraffitiPresentor.getUndoList().size());
            }
            invalidate();
        } else {
            mClearIndex.setClearState(true);
            mClearIndex.setRedoBeginIndex(mGraffitiPresentor.getUndoList().size());
            blankBitmap();
            invalidate();
            mClearIndex.setClearState(false);
        }
        mIsUndo = false;
    }

    @Override
    public void refreshView() {
        // postInvalidate can be called off the UI thread; mIsdo true makes the next frame rebuild
        // from stored actions.
        mIsdo = true;
        postInvalidate();
    }

    @Override
    public void refreshView(boolean isdo) {
        // Sets the draw mode and makes the view visible again, reversing setDrawBitmapParams.
        mIsdo = isdo;
        setVisibility(VISIBLE);
    }

    @Override
    public void resetData() {
    }

    public PathInfo saveBlob() {
        return mGraffitiPresentor.saveBlob();
    }

    @Override
    public boolean saveGraffiti(String saveName) {
        if (mGraffitiPresentor != null) {
            // Both save methods delegate to the presentor's saveGraffiti with the given name.
            return mGraffitiPresentor.saveGraffiti(saveName);
        } else {
            Log.e(TAG, "save fail");
        }
        return false;
    }

    @Override
    public boolean savePathInfoToEnt(String fileName) {
        if (mGraffitiPresentor != null) {
            return mGraffitiPresentor.saveGraffiti(fileName);
        } else {
            return false;
        }
    }

    @Override
    public void setBitmapData(String data, int editState, boolean isNative) {
        if (mGraffitiPresentor == null) {
            return;
        }
        mGraffitiPresentor.setBitmapData(data);
    }

    @Override
    public void setDrawBitmapParams(long[] params) {
        // The view is hidden before the parameters are passed on; refreshView(boolean) shows it
        // again.
        setVisibility(View.GONE);
        mHnGraffitBitmapsUtil.setDrawBitmapParams(params);
    }

    @Override
    public void setEraseStroke(int eStroke) {
        mPaintUtil.setEraserStroke(eStroke);
    }

    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask hnNoteUndoRedoTask) {
        this.mHnNoteUndoRedoTask = hnNoteUndoRedoTask;
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        if (mIsChanged != isChanged) {
            mIsChanged = isChanged;
        }
    }

    public void setNoteId(String noteId) {
        mNoteId = noteId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    @Override
    public void setPaint(int paint) {
        mPaintUtil.setPaintType(paint);
    }

    @Override
    public void setPaintColor(int color) {
        Log.i(TAG, "setPaintColor:" + color);
        mPaintUtil.setPaintColor(color);
    }

    @Override
    public void setPaintStroke(float stroke) {
        mPaintUtil.setPaintStroke(stroke);
    }

    @Override
    public void setPaintStroke(int strokeId, boolean isFromUser) {
        // Selects the stroke size by index in PaintUtil.
        mPaintUtil.setPaintStrokeIndex(strokeId);
    }

    @Override
    public void setPaintWidth(float width) {
        mPaintUtil.setPaintStroke(width);
    }

    @Override
    public void setPointerUp() {
        // Clearing mIsDown makes further moves and the up of this gesture be ignored until the
        // next DOWN.
        mIsDown = false;
    }

    @Override
    public void setSelectionData() {
    }

    @Override
    public void setStylusOnlyMode() {
        mGraffitiPresentor.setStylusOnlyMode();
    }

    @Override
    public void setSupportFinger(boolean isResponse) {
        mIsResponseFinger = isResponse;
    }

    @Override
    public void setToolActionAndMode() {
    }

    @Override
    public void undo() {
        setIsChanged(true);
        mIsUndo = true;
        if (mIsRedo) {
            if (mClearIndex.isClearIndex(mGraffitiPresentor.getUndoList().size())) {
                if (mClearIndex.mDrawBeginIndex != mGraffitiPresentor.getUndoList().size()) {
                    mClearIndex.setClearState(true);
                } else {
                    mClearIndex.setClearState(false);
                }
            }
        }
        mHnPointList.clear();
        m1stWaitingPointIndex = WAITING_POINT_INDEX_DEFAULT;
        if (mGraffitiPresentor != null && mGraffitiPresentor.getUndoList().size() > 0) {
            mIsdo = true;
            if (!mClearIndex.getClearState() && mClearIndex.isClearIndex(mGraffitiPresentor.getUndoList().size())) {
                mClearIndex.setClearState(true);
                mClearIndex.setUndoBeginIndex(mGraffitiPresentor.getUndoList().size());
                mGraffitiPresentor.setDrawList(mClearIndex.mDrawBeginIndex);
                blankBitmap();
            } else {
                mClearIndex.setClearState(false);
                mGraffitiPresentor.onUndo(mClearIndex.mDrawBeginIndex);
                mClearIndex.setUndoBeginIndex(mGraffitiPresentor.getUndoList().size());
            }
            invalidate();
        }
        mIsRedo = false;
    }

    @Override
    public void upDataPaintParams(PaintParams paintParams) {
        // Applies pen type, color and stroke size in that order through this view's setters.
        setPaint(paintParams.getPenType());
        setPaintColor(paintParams.getColor());
        setPaintStroke(paintParams.getStroke());
    }
}
