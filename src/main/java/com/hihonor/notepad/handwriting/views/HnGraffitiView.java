/*
 * Turns touch input into smoothed pen strokes whose width varies, draws them into cached bitmaps
 * held by a bitmap manager, and saves or restores the handwriting. onTouchEvent converts each
 * event into stroke coordinates and dealGraffitiTouch routes it to onDown, onMove and onUp. Those
 * build raw points, fit the curve smoother through them and sample the curve about every four
 * units into sampledPoints. onDraw either draws only the pending part of the current stroke or,
 * when needsRedraw is set, replays the presenter's stroke records into the bitmap layers.
 * setGraffitiPresentor must be called before strokes can be stored, undo state reported or
 * anything drawn, and detaching from the window drops the presenter again. Pen colour, stroke
 * index and eraser size are kept in shared preferences and reported through NotePadReporter.
 */
package com.hihonor.notepad.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.CanvasState;
import com.hihonor.notepad.handwriting.PointPredictor;
import com.hihonor.notepad.handwriting.StrokeCanvas;
import com.hihonor.notepad.handwriting.StrokeHistory;
import com.hihonor.notepad.handwriting.StrokeInterpolator;
import com.hihonor.notepad.handwriting.StrokeRecord;
import com.hihonor.notepad.handwriting.bitmaps.HandwritingBitmapsManager;
import com.hihonor.notepad.handwriting.presentor.GraffitiPresenter;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;

import ui.graffiti.BackgroundPage;
import ui.graffiti.DashDrawer;
import ui.graffiti.GraffitiCallback;
import ui.graffiti.GuideStatusListener;
import logging2.NotePadLog;
import app.paint.PaintUtil;
import palette.PaletteColors;
import callback.DrawCallback;
import app.scale.ScaleConverter;
import app.smoothing.CurveSmoother;
import app.smoothing.Point3D;
import visionmodel.Measurement;
import visionmodel.Range2;
import visionmodel.ResultGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * 荣耀手写/绘图视图。
 */
public class HnGraffitiView extends View implements GraffitiViewApi, DrawCallback {

    private static final String TAG = "HnGraffitiView";

    /**
     * 触摸删除判断接口
     */
    public interface TouchDeleteListener {
        /**
         * 是否要删除当前点击的控件
         *
         * @param x x坐标
         * @param y y坐标
         * @return 返回值
         */
        boolean isTouchDelete(float x, float y);
    }

    // 绘图线宽最小阈值
    private static final double PAINT_STROKE_WIDTH_MIN = 4.0;

    /**
     * 触摸删除监听器
     */
    private TouchDeleteListener touchDeleteListener;

    /**
     * 背景页面
     */
    private BackgroundPage backgroundPageBottom;

    /**
     * 是否需要重绘全部笔画
     */
    private boolean needsRedraw;

    /**
     * Set by resizeCanvas when the requested height is larger than the bitmap cache; together with
     * showGuide it lets the page guide pop up on the next pen-up.
     */
    private boolean needsResize;

    /**
     * 笔画是否结束
     */
    private boolean strokeFinished;

    /**
     * 绘制模式
     */
    private int mode;

    /**
     * 当前笔画的原始输入点
     */
    private ArrayList<Point3D> strokePoints = new ArrayList<>();

    /**
     * 当前触摸点
     */
    private Measurement currentTouch;

    /**
     * 上一个触摸点
     */
    private Measurement previousTouch;

    /**
     * 是否允许未知类型的触摸
     */
    private boolean allowUnknownToolType;

    /**
     * 是否支持手指书写
     */
    private boolean supportFinger = true;

    /**
     * 笔画是否有改变标记位
     */
    private boolean changed = false;

    /**
     * Observer captured on attach so that detach removes layoutListener from the same observer
     * instance.
     */
    private ViewTreeObserver layoutObserver;

    /**
     * 笔画是否正在进行
     */
    private boolean strokeActive;

    /**
     * 指导页
     */
    private GuideStatusListener pageGuider;

    /**
     * Host callback set through setOnPaintDraw; it supplies the bitmap for list export and
     * receives clear-all, undo/redo and keyboard requests.
     */
    private GraffitiCallback paintListener;

    /**
     * 父布局控件高度
     */
    private int parentHeight;

    /**
     * 滚动偏移
     */
    private int scrollOffset = 0;

    /**
     * 配置是否改变标记位
     */
    private boolean configChanged;

    /**
     * 抬起时间戳
     */
    private long upTime;

    /**
     * 可见区域底部
     */
    private int contentBottom = 0;

    /**
     * 上次上报的画笔颜色
     */
    private int cachedPaintColor = 0;

    /**
     * 上次上报的画笔宽度
     */
    private float cachedPaintStroke = 0.0F;

    /**
     * Last brush size value recorded by onDown while the brush is not in mode 1.
     */
    private double cachedPaintSpacing = 0.0;
    /**
     * Styled attributes read in the constructor and recycled there in a finally block, so they
     * must not be read after construction.
     */
    private TypedArray styledAttrs;

    /**
     * Background dot grid painter; it stays null when the view lives in SketchActivity, so onDraw
     * checks it before use.
     */
    private DashDrawer dashPointDrawer;

    /**
     * 是否显示页面引导
     */
    private boolean showGuide = false;

    /**
     * Start of the next segment: each drawing loop seeds it with a stroke's first point and
     * advances it after every segment, and drawSegment always draws from it to the given point.
     */
    private Point3D lastPoint;

    /**
     * Speed factor of the previous move, blended with the current one in computeStrokeWidth;
     * onDown resets it to zero.
     */
    private double lastSpeed;
    /**
     * Width of the latest raw point; seeded on pen-down from pressure or 0.8 times the stroke
     * width and overwritten on each move.
     */
    private double penWidth;

    /**
     * Last raw point added to the stroke; the distance from it to each new point drives both the
     * speed factor and the number of samples.
     */
    private Point3D previousPoint = new Point3D(0.0f, 0.0f);

    /**
     * Curve fitted through the recent raw points; onMove and onUp sample it at fractions from 0 up
     * to, but not including, 1.
     */
    private CurveSmoother strokeCurve = new CurveSmoother();

    /**
     * 平滑曲线上的采样点
     */
    private ArrayList<Point3D> sampledPoints = new ArrayList<>();

    /**
     * 已绘制到的采样点索引
     */
    private int lastDrawnIndex = -1;

    /**
     * Pen-down time; on a stylus pen-up the elapsed writing time is reported.
     */
    private long strokeStartTime;

    /**
     * Holds the stroke records and the redo history; it is null until setGraffitiPresentor and
     * again after detach, which is why many paths test it.
     */
    private GraffitiPresenter presenter;

    /**
     * Current brush: mode, colour, stroke width, size index and the Paint objects used for
     * drawing.
     */
    private PaintUtil paintHolder;

    /**
     * Its currentId is the first record index that isEmpty and relayoutWidth look at; onUp
     * truncates it before storing a new stroke.
     */
    private StrokeHistory drawState = new StrokeHistory();

    /**
     * In mode 0 it receives the down, move and up points instead of the pen path; it is created
     * with the presenter and dropped on detach.
     */
    private StrokeInterpolator dashPointHandler;

    /**
     * Predicts the end point of a stylus stroke from its raw points on pen-up.
     */
    private PointPredictor strokeSmoother = new PointPredictor();

    /**
     * Owns the cached bitmaps that strokes are rendered into, the height of that cache and the
     * path recorder that tracks the strokes' vertical extent.
     */
    private HandwritingBitmapsManager bitmapManager;

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The layout is requested again when the bitmap cache is taller than the measured
            // height, so onMeasure can pick up the new size. Mode 2 is skipped because onMeasure
            // caps the height there.
            if (2 != mode && bitmapManager.isBitmapReady() && bitmapManager.getCacheSize() > getMeasuredHeight()) {
                requestLayout();
            }
        }
    };
    /**
     * Points are stored unscaled by toGraffitiPoint and scaled back to pixels in drawSegment; the
     * scale is refreshed from the view width before each conversion.
     */
    private ScaleConverter coordinateMapper = new ScaleConverter();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public HnGraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NotePadLog.info(TAG, "HnGraffitiView()");

        // Attributes come from the SignaturePad styleable; index 0 is read below as the pen
        // colour.
        styledAttrs = context.getTheme().obtainStyledAttributes(attrs, com.hihonor.notes.R.styleable.SignaturePad,
                0, 0);

        // No dot grid is prepared inside SketchActivity, which leaves dashPointDrawer null.
        if (context instanceof SketchActivity) {
            NotePadLog.info(TAG, "HnGraffitiView SketchActivity is not dashedpoint");
        } else {
            dashPointDrawer = new GridLinePainter(500);
            dashPointDrawer.initDashPoint(context);
        }

        // The colour falls back to default_pen_color when the attribute is absent; the finally
        // block recycles the array even if building PaintUtil throws.
        try {
            int strokeColor = getResources().getColor(R.color.default_pen_color);
            int colorAttr = styledAttrs.getColor(0, strokeColor);
            paintHolder = new PaintUtil(getContext(), colorAttr);
        } finally {
            styledAttrs.recycle();
        }

        // Created after paintHolder because the manager is given the brush holder and this view.
        bitmapManager = new HandwritingBitmapsManager(paintHolder, this);
    }

    /**
     * 调整画布大小
     *
     * @param width  画布宽度
     * @param height 画布高度
     */
    private void resizeCanvas(int width, int height) {
        // Growing past the cache marks needsResize, which is one of the two conditions for the
        // page guide on pen-up.
        if (height > bitmapManager.getCacheSize()) {
            needsResize = true;
        }
        // The guide requirement is read again on every resize, and onTouchEvent resizes on every
        // event.
        showGuide = NotesUtils.isGuidePageNeeded(this.getContext());

        bitmapManager.resize(width, height, false);
        // 设置View的测量高度为bitmapManager中缓存的高度
        setMeasuredDimension(getWidth(), bitmapManager.getCacheSize());
        // Requests a new measure pass so onMeasure can apply the cache height and the parent
        // minimum.
        requestLayout();
    }

    /**
     * 将指定范围的笔迹bitmap保存为图片
     *
     * @param topRaw    顶部位置
     * @param bottomRaw 底部位置
     * @param noteUuid  用于确定保存目录
     * @return 图片名称，保存失败返回空串，无图返回null
     */
    private String saveListBitmap(float topRaw, float bottomRaw, CharSequence noteUuid) {
        // Negative bounds are clamped to zero before the host is asked for the bitmap of that
        // vertical range.
        float top = topRaw < 0 ? 0 : topRaw;
        float bottom = bottomRaw < 0 ? 0 : bottomRaw;
        String scaleName = null;
        // A null bitmap from the host means there is nothing to save and is returned as null; a
        // failed write returns an empty string instead.
        Bitmap scaleResult = paintListener.getListGraffitiBitmap(top, bottom);
        if (scaleResult == null) {
            return scaleName;
        }

        byte[] images = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            scaleResult.compress(Bitmap.CompressFormat.PNG, 100, stream);
            images = stream.toByteArray();

            // The name is built from a fresh unique id, the bitmap width and the recorder's
            // maximum position.
            String bitmapImageName = NotesUtils.getGraffitiFileName(NoteUtil.generateUniqueId(),
                    scaleResult.getWidth(), bitmapManager.getPathRecorder().getMaxPosition());

            // Recycled once its bytes and width have been taken; the bitmap is not used after
            // this.
            scaleResult.recycle();
            // An empty or null path from saveBytesToCache marks the save as failed and turns the
            // name into an empty string.
            if (TextUtils.isEmpty(saveBytesToCache(this.getContext(), images, bitmapImageName, noteUuid))) {
                bitmapImageName = "";
            }
            scaleName = bitmapImageName;
        } finally {
            IoUtils2.closeOutputStream(stream);
        }
        return scaleName;
    }

    /**
     * 画笔结束
     */
    private void endStroke() {
        // On cancel, an unfinished stroke with more than 25 samples is completed as a normal
        // pen-up from the previous touch and kept.
        if (!strokeFinished && sampledPoints.size() > 25) {
            onUp(previousTouch);
            strokeFinished = true;
            strokeActive = false;
            needsRedraw = true;
            return;
        }
        // A shorter active stroke is dropped: the flags are reset and, in mode 1 with a presenter,
        // its samples are passed to presenter.onCancel inside a stroke record.
        if (strokeActive) {
            strokeFinished = true;
            needsRedraw = true;
            strokeActive = false;

            if (1 == paintHolder.getMode() && presenter != null) {
                ResultGroup gr = new ResultGroup(sampledPoints,
                        new Range2(0, paintHolder.getColorValue(), paintHolder.getStrokeWidth()));
                presenter.onCancel(new StrokeRecord(true, null, true, gr));
            }
            invalidate();
        }
    }


    /**
     * 重新适配绘图宽度
     *
     * @param targetWidth targetWidth
     * @param restoration restoration
     */
    private int relayoutWidth(int targetWidth, boolean restoration) {
        // The manager's row count is compared with the target width to detect a width change.
        int rowCount = bitmapManager.getRowCount();
        int cacheSize = bitmapManager.getCacheSize();

        // Rebuilds when the width differs from a positive target, or after any configuration
        // change; with a target of 0 only configChanged can trigger it.
        if (rowCount != targetWidth && targetWidth > 0 || configChanged) {
            configChanged = false;

            // The cache height is kept and the bitmaps are reset, so every stroke has to be drawn
            // again.
            bitmapManager.resize(targetWidth, cacheSize, true);
            bitmapManager.resetBitmaps();

            setMeasuredDimension(targetWidth, bitmapManager.getCacheSize());
            requestLayout();

            // When restoration is true no replay happens here; onDraw passes
            // presenter.isFullRedraw() as this flag and handles that case itself.
            if (!restoration) {

                // 获取笔画集合并重新绘制
                ArrayList<StrokeRecord> els = presenter.getStrokes();
                // Drawing is suspended during the replay, then resumed and flushed once at the
                // end.
                bitmapManager.suspendDrawing();

                // Replay starts at drawState.currentId; earlier records are skipped.
                int startIdx = drawState.currentId;
                int max = els.size();

                for (int i = startIdx; i < max; i++) {
                    StrokeRecord el = els.get(i);
                    // Only records that are not erased and have paintOrErase set are replayed; a
                    // record whose path has no points is skipped before it is committed.
                    if (!el.erased && el.paintOrErase) {
                        ResultGroup gc = el.getPath();
                        if (gc != null) {
                            if (gc.items == null || gc.items.size() < 1) {
                                continue;
                            }
                            // Each segment runs from lastPoint to the next item, so the first item
                            // only seeds lastPoint and a one-point path draws nothing.
                            lastPoint = gc.items.get(0);
                            int pointsMax = gc.items.size();
                            for (int j = 1; j < pointsMax; j++) {
                                Point3D pt = gc.items.get(j);
                                // The fill paint is set from each record's own header, so the
                                // replay uses the stroke's stored brush data rather than the
                                // current brush.
                                Paint brush = paintHolder.getFillPaint();
                                paintHolder.applyBrush(brush, gc.getHeader());
                                drawSegmentIfMoved(pt, brush, gc.getHeader());
                                lastPoint = pt;
                            }
                        }
                        // Committed under the record's index; onDraw later undoes strokes by that
                        // same index.
                        bitmapManager.commitStroke(el.index);
                    }
                }
                bitmapManager.resumeDrawing();
                bitmapManager.flushDirtyLayers();
            }
        }
        // Returns the cache height read before any resize.
        return cacheSize;
    }

    /**
     * 保存最近使用颜色
     */
    private void saveRecentColors() {
        // Recent colours are kept as one string split on '#'; six entries are saved with the
        // current colour first.
        String colorsString = PaletteColors.getStoredColor(this.getContext(), "recent_colors");
        if (TextUtils.isEmpty(colorsString)) {

            // First save: the current colour followed by five zeros.
            int[] colorCollection = new int[6];
            // 存储当前选中的颜色
            colorCollection[0] = paintHolder.getColorValue();
            for (int i = 1; i < 6; i++) {
                colorCollection[i] = 0;
            }
            PaletteColors.saveColors(this.getContext(), "recent_colors", colorCollection);
        } else {
            String[] colors = colorsString.split("#");
            if (colors.length <= 0) {
                return;
            }

            // Nothing changes when the current colour already heads the list.
            int color = Integer.valueOf(colors[0]);
            if (paintHolder.getColorValue() == color) {
                return;
            }

            // The old list shifts right by one and its sixth entry is dropped; for example, stored
            // "1#2#3" with current colour 9 becomes 9,1,2,3,0,0.
            int[] colorCollection = new int[6];
            colorCollection[0] = paintHolder.getColorValue();
            for (int i = 1; i < 6; i++) {
                if (colors.length > (i - 1)) {
                    colorCollection[i] = Integer.valueOf(colors[i - 1]);
                } else {
                    colorCollection[i] = 0;
                }
            }

            PaletteColors.saveColors(this.getContext(), "recent_colors", colorCollection);
        }
    }

    /**
     * 更新撤销和重做的状态
     *
     * @param undoRedoListener 撤销和重做监听
     * @param undo             是否能撤销
     * @param redo             是否能重做
     */
    private void updateUndoRedoState(GraffitiCallback undoRedoListener, boolean undo, boolean redo) {
        // Button states are pushed only when the view sits in SketchActivity.
        if ((undoRedoListener != null) && (getContext() instanceof SketchActivity)) {
            undoRedoListener.setRedoEnable(undo, redo);
        }
    }

    /**
     * 处理触摸事件
     *
     * @param e e
     */
    private void dealGraffitiTouch(MotionEvent e) {
        // Actions are compared without masking, so down and up events of extra pointers fall to
        // the default branch and are ignored.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onMove(currentTouch);
                break;
            // A new stroke clears the finished flag and the up time; strokeActive is set only
            // after onDown has reset the point buffers.
            case MotionEvent.ACTION_DOWN:
                NotePadLog.info(TAG, "dealGraffitiTouch received MotionEvent ACTION_DOWN");
                strokeFinished = false;
                strokeStartTime = System.currentTimeMillis();
                onDown(currentTouch);
                strokeActive = true;
                upTime = 0L;
                break;
            // The up time recorded here is what getUpTime returns.
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // Only stylus strokes reset the presenter's touch state and report the writing
                // duration.
                if (e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (presenter != null) {
                        presenter.resetTouchState();
                    }
                    NotePadReporter.reportEditGraffitiDuration(this.getContext(), System.currentTimeMillis() - strokeStartTime);
                }
                strokeFinished = true;
                onUp(currentTouch);
                // Every pen-up marks the content as changed.
                setIsChanged(true);
                strokeActive = false;
                // The guide needs both the guide flag from resizeCanvas and a canvas that has
                // grown past its cache.
                if (showGuide && needsResize) {
                    showGuide = false;
                    pageGuider = new PageGuidePopup(this.getContext());
                    pageGuider.showPageGuider(this.getContext());
                }

                // Whether the graffiti is empty after this stroke is passed to the reminder
                // utilities.
                boolean graffitiEmpty = isEmpty();
                RemindUtils.isEmptyDuringWriting(getContext(), graffitiEmpty);

                break;
            // Cancel goes through endStroke, which either completes a long stroke or discards a
            // short one.
            case MotionEvent.ACTION_CANCEL:
                endStroke();
                break;

            default:
                break;
        }
    }

    /**
     * 指针按下
     *
     * @param touch 当前笔触
     */
    private void onDown(Measurement touch) {
        // Returns before any state is touched, so the previous stroke's buffers stay as they were.
        if (paintHolder.getStrokePaint() == null) {
            NotePadLog.error(TAG, "paint can't be null return");
            return;
        }

        // Recent colours are updated on every pen-down, before the points are reset.
        saveRecentColors();

        // Clearing both buffers and lastDrawnIndex makes pending drawing start from the first
        // sample of the new stroke.
        strokePoints.clear();
        sampledPoints.clear();
        lastDrawnIndex = -1;
        Point3D firstPoint = new Point3D(touch.minValue, touch.maxValue);
        // Mode 0 only feeds the interpolator; no pen path or width is prepared.
        if (paintHolder.getMode() == 0) {
            if (dashPointHandler != null) {
                dashPointHandler.onDown(firstPoint);
            }
            return;
        } else if (touch.count == 2) {
            penWidth = touch.step * paintHolder.getStrokeWidth();
        } else {
            penWidth = 0.8f * paintHolder.getStrokeWidth();
        }
        // The z coordinate carries each point's width through smoothing, sampling and scaling.
        firstPoint.z = (float) penWidth;
        lastSpeed = 0;
        strokePoints.add(firstPoint);
        lastPoint = firstPoint;
        previousPoint = firstPoint;

        // Brush selection is reported only when colour or width differ from the last reported
        // stroke.
        if (paintHolder.getColorValue() != cachedPaintColor
                || (!CommonUtils2.isSameStrokeWidth(paintHolder.getStrokeWidth(), cachedPaintStroke))) {
            cachedPaintColor = paintHolder.getColorValue();
            cachedPaintStroke = paintHolder.getStrokeWidth();
            NotePadReporter.reportBrushSelectSubscription(this.getContext(), paintHolder.getColorValue(), paintHolder.findStrokeIndex());
        }
        if ((cachedPaintSpacing != paintHolder.getSizeValue()) && (paintHolder.getMode() != 1)) {
            cachedPaintSpacing = paintHolder.getSizeValue();
        }
        // Pending-only drawing resumes for the new stroke.
        needsRedraw = false;
        paintHolder.buildBrush();
    }

    /**
     * 指针移动
     *
     * @param touch 当前笔触点
     */
    private void onMove(Measurement touch) {
        Point3D changedPoint = new Point3D(touch.minValue, touch.maxValue);

        // Distance in stroke coordinates from the last raw point; for example, a 30-unit move
        // gives speed factor 0.6 and 30/4+1 = 8 samples.
        double distance = Math.hypot(changedPoint.x - previousPoint.x, changedPoint.y - previousPoint.y);

        // 速度因子 = 0.02 * 距离
        double speedFactor = (0.02f * distance);
        // In mode 0 a move only reaches the interpolator, together with drawState's current index.
        if (paintHolder.getMode() == 0) {
            if (dashPointHandler != null) {
                dashPointHandler.onMove(changedPoint, drawState.currentId);
            }
            return;
        }

        double currentSpeed;

        // Second raw point: the curve is restarted from the first two points, and lastSpeed is
        // still zero, so only 0.6 of this move's speed counts.
        if (strokePoints.size() < 2) {
            if (touch.count == 2) {
                // 手写笔：压力值 * 笔宽
                currentSpeed = touch.step * paintHolder.getStrokeWidth();
            } else {
                currentSpeed = computeStrokeWidth(speedFactor, lastSpeed, distance, 3.0, penWidth);
            }
            changedPoint.z = (float) currentSpeed;
            strokeCurve.resetFromPoints(previousPoint, changedPoint);
        } else {

            // lastSpeed still holds the previous speed when computeStrokeWidth runs, and is
            // updated afterwards.
            if (touch.count == 2) {
                currentSpeed = touch.step * paintHolder.getStrokeWidth();
            } else {
                currentSpeed = computeStrokeWidth(speedFactor, lastSpeed, distance, 3.0, penWidth);
            }
            lastSpeed = speedFactor;

            changedPoint.z = (float) currentSpeed;
            // Later points extend the curve by one node.
            strokeCurve.addNode(changedPoint);
        }

        penWidth = currentSpeed;
        strokePoints.add(changedPoint);
        previousPoint = changedPoint;
        // 每4个像素采样一次
        int sampledEnd4Pen = (int) distance / 4 + 1;
        double step = 1.0 / sampledEnd4Pen;

        // Samples run from the start of the current curve segment up to, but not including,
        // fraction 1.
        for (double pos = 0; pos < 1; pos += step) {
            Point3D position = strokeCurve.sampleAt(pos);
            sampledPoints.add(position);
        }

        // Clears the full-redraw flag and invalidates, so onDraw draws only the new samples.
        setShowLasso(false);

    }

    /**
     * Width falls exponentially with the blended speed: stroke width times controlLevel to the
     * power of minus (0.6·speed1 + 0.4·speed2), never below PAINT_STROKE_WIDTH_MIN. For example,
     * width 10, speeds 0.6 and 0 and level 3 give velocity 0.36 and about 10 × 3^-0.36 ≈ 6.7.
     */
    private double computeStrokeWidth(double speed1, double speed2, double distance, double controlLevel, double penWidth) {
        // 速度越快线宽越细，controlLevel越大变化越明显
        double veloc = speed1 * 0.6f + speed2 * 0.4f;
        double targetWidth = paintHolder.getStrokeWidth() * Math.exp(Math.log(controlLevel) * -veloc);
        if (targetWidth < PAINT_STROKE_WIDTH_MIN) {
            return PAINT_STROKE_WIDTH_MIN;
        }
        return targetWidth;
    }

    /**
     * 指针抬起
     *
     * @param touch 当前笔触点
     */
    private void onUp(Measurement touch) {
        // The up position becomes the stroke's last raw point, and its width is set to zero below.
        lastPoint = new Point3D(touch.minValue, touch.maxValue);

        // 抬笔后清空redo
        final GraffitiPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.getStepHistory().clear();
        }

        // In mode 0 the up point goes to the interpolator and a full redraw is requested.
        if (paintHolder.getMode() == 0) {
            if (dashPointHandler != null) {
                dashPointHandler.onUp(lastPoint, drawState.currentId);
            }
            this.needsRedraw = true;
        } else {
            lastPoint.z = 0;
            strokePoints.add(lastPoint);
            // A tap without moves leaves only the down and up points, so the curve is started from
            // those two here.
            if (strokePoints.size() == 2) {
                strokeCurve.resetFromPoints(previousPoint, lastPoint);
            }
            Point3D predicted = lastPoint;
            if (touch.count == 2) {
                // 手写笔时使用预测的终点
                Point3D predictedPoint = strokeSmoother.predictPoint(strokePoints);
                if (predictedPoint != null) {
                    predicted = predictedPoint;
                }
            }
            if (previousPoint == null) {
                return;
            }
            // 距离上个点的距离
            double statisticsUp4PenLength = previousPoint.distanceTo(predicted);
            double remaining;
            if (predicted != null) {
                remaining = previousPoint.distanceTo(predicted);
            } else {
                remaining = statisticsUp4PenLength;
            }
            // The curve is extended to the predicted or actual end and sampled like a move; after
            // shiftSamples it is sampled again with the same step.
            strokeCurve.addNode(predicted);

            // Same rule as onMove, about one sample per 4 units, using the distance to the end
            // point.
            int sampledEnd4Pen = 1 + (int) remaining / 4;
            double step = 1.0 / sampledEnd4Pen;
            for (double pos = 0; pos < 1; pos += step) {
                Point3D position = strokeCurve.sampleAt(pos);
                sampledPoints.add(position);
            }

            strokeCurve.shiftSamples();

            for (double pos = 0; pos < 1; pos += step) {
                Point3D position = strokeCurve.sampleAt(pos);
                sampledPoints.add(position);
            }

            // 采样点小于9时，偏移一个像素补充一次移动和抬起
            int sampledEnd4Pen1 = sampledPoints.size();
            // A short stroke such as a tap is nudged one unit diagonally and replayed as a move
            // plus an up until it has at least 9 samples; the passed Measurement itself is
            // changed, and only the innermost call stores the stroke.
            if (sampledEnd4Pen1 < 9) {
                touch.minValue += 1;
                touch.maxValue += 1;
                onMove(touch);
                onUp(touch);
            } else {
                // The history is truncated before the new stroke is stored.
                drawState.truncate();
                // Only mode 1 strokes become records: the pending samples are drawn, then
                // committed under the index the presenter returns.
                if (1 == paintHolder.getMode()) {
                    ResultGroup resultGroup = new ResultGroup(sampledPoints, paintHolder.getStroke());
                    if (presenter != null) {
                        // 加入新笔画，返回其索引
                        int curId = presenter.addStroke(resultGroup);
                        drawPendingStrokes();
                        bitmapManager.commitStroke(curId);
                    }
                }

                // Density is set to 1000 before the samples' y values are recorded; drawSegment
                // sets it to the view width whenever it draws.
                bitmapManager.getPathRecorder().setDensity(1000.0F);
                int sampledEnd4Pen2 = sampledPoints.size();
                for (int i = 0; i < sampledEnd4Pen2; i++) {
                    bitmapManager.getPathRecorder().addPosition(sampledPoints.get(i).y);
                }
                // Any stroke that reaches this branch enables clear-all in the host.
                if (paintListener != null) {
                    paintListener.setClearAllEnable(true);
                }
            }
        }
        // Undo is enabled when any record exists and redo when the history is non-empty; the
        // history was cleared above whenever a presenter exists.
        if (presenter != null) {
            updateUndoRedoState(paintListener, presenter.getStrokes().size() != 0,
                    presenter.getStepHistory().size() != 0);
        }

        // In mode 0 pending presenter work keeps a full redraw requested; otherwise only the
        // pending samples are drawn.
        if (paintHolder.getMode() == 0) {
            if (presenter == null || presenter.getPendingCount() == 0) {
                setShowLasso(false);
            } else {
                setShowLasso(true);
            }
        } else {
            setShowLasso(false);
        }
    }

    /**
     * Lets an open page guide react to a configuration change.
     */
    private void notifyStatusChanged() {
        if (pageGuider != null) {
            pageGuider.changeStatus(this.getContext());
        }
    }

    /**
     * 将字节数据保存到图片文件
     *
     * @param context     上下文
     * @param bitmapBytes bitmapBytes
     * @param filename    filename
     * @param noteUuid    用于确定保存目录
     * @return 文件路径，失败返回null
     */
    public static String saveBytesToCache(Context context, byte[] bitmapBytes, String filename, CharSequence noteUuid) {
        // Returns the canonical path of the written file, or null for a missing context, full
        // storage, null bytes or an I/O error.
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return null;
        }

        if (FileUtils2.isStorageFull(context)) {
            return null;
        }

        if (bitmapBytes == null) {
            return null;
        }

        FileOutputStream fileOutputStream = null;

        try {
            String imageName = filename;
            // An empty name falls back to the text of the current date.
            if (TextUtils.isEmpty(imageName)) {
                imageName = new Date().toString();
            }

            String picFilePath = NotesUtils.getNotesSubDir(context, noteUuid.toString()).getPath();

            File targetFile = new File(picFilePath, imageName);
            fileOutputStream = new FileOutputStream(targetFile);
            fileOutputStream.write(bitmapBytes, 0, bitmapBytes.length);
            // 设置文件读写权限
            targetFile.setReadable(true, true);
            // Access is limited to the owner; a failure is only logged and the path is still
            // returned.
            if (!targetFile.setWritable(true, true)) {
                NotePadLog.info(TAG, "set image file permission failed");
            }
            return targetFile.getCanonicalPath();
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "copyBytesToCache, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "copyBytesToCache, IOException");
        } finally {
            // The stream is closed on every path, and the timing log below runs only when the
            // write failed.
            IoUtils2.closeQuietly(fileOutputStream);
        }

        NotePadLog.info(TAG, "Copy image bytes to file, usage: " + (System.currentTimeMillis() - startTime));
        return null;
    }

    /**
     * 将屏幕坐标转换为笔点坐标
     *
     * @param event 事件
     * @return Measurement
     */
    private Measurement toGraffitiPoint(MotionEvent event) {
        // Pixel x and y are unscaled with the current width's scale; the pressure and the first
        // pointer's tool type are carried along.
        coordinateMapper.updateScale(getWidth());
        // 将屏幕像素坐标转换为笔画坐标系的值
        return new Measurement(coordinateMapper.unscaleValue(event.getX()),
                coordinateMapper.unscaleValue(event.getY()), event
                .getPressure(), event.getToolType(0));
    }

    /**
     * 绘制尚未绘制的采样点
     */
    private void drawPendingStrokes() {
        if (sampledPoints == null) {
            return;
        }
        if (sampledPoints.size() < 1) {
            return;
        }

        // Resumes one sample before lastDrawnIndex so the new part joins the drawn part; with
        // index 10 and 15 samples, segments 9→10 through 13→14 are drawn.
        int startIdx = lastDrawnIndex > 0 ? lastDrawnIndex - 1 : 0;
        lastPoint = sampledPoints.get(startIdx);
        int sampledEnd4Pen = sampledPoints.size();
        for (int i = startIdx + 1; i < sampledEnd4Pen; i++) {
            Point3D point = sampledPoints.get(i);
            // Mode 0 only advances lastPoint and draws nothing.
            if (paintHolder.getMode() != 0) {
                drawSegmentIfMoved(point, paintHolder.getStrokePaint(), paintHolder.getStroke());
            }
            lastPoint = point;
        }
        // Marks every current sample as drawn.
        lastDrawnIndex = sampledPoints.size();
    }

    /**
     * 重绘所有笔画
     */
    private void redrawAllStrokes() {
        // Full replay of collectErasedStrokes between startDrawing and finishDrawing, starting at
        // index 0 rather than drawState.currentId.
        bitmapManager.startDrawing();
        ArrayList<StrokeRecord> drawElements = presenter.collectErasedStrokes();

        int curId = drawElements.size();
        for (int i = 0; i < curId; i++) {
            if (i >= 0 && i < drawElements.size()) {
                // 跳过已擦除的笔画
                StrokeRecord el = drawElements.get(i);
                if (!el.erased && el.paintOrErase) {
                    ResultGroup gc = el.getPath();
                    if (gc != null) {
                        if (gc.items == null || gc.items.size() < 1) {
                            continue;
                        }
                        lastPoint = gc.items.get(0);
                        int sampledEnd = gc.items.size();
                        for (int j = 1; j < sampledEnd; j++) {
                            if (j < 1 ||  j >= gc.items.size()) {
                                continue;
                            }
                            Point3D point = gc.items.get(j);
                            Paint fill = paintHolder.getFillPaint();
                            paintHolder.applyBrush(fill, gc.getHeader());
                            drawSegmentIfMoved(point, fill, gc.getHeader());
                            lastPoint = point;
                        }
                    }
                    bitmapManager.commitStroke(el.index);
                }
            }
        }

        // 结束绘图
        bitmapManager.finishDrawing();

        // After a full replay the column range is reset to the whole view height.
        int localHeight = HnGraffitiView.this.getHeight();
        bitmapManager.updateColumnRange(0, localHeight);
    }

    /**
     * 线段绘制
     *
     * @param point 笔画点
     * @param paint 画笔
     * @param brush 画笔信息
     */
    private void drawSegment(Point3D point, Paint paint, Range2 brush) {
        // A null point or brush draws nothing.
        if (point == null || brush == null) {
            return;
        }

        // 缩放点到实际大小
        Point3D first = new Point3D();
        first.setCoords(lastPoint.scaledX(coordinateMapper), lastPoint.scaledY(coordinateMapper), lastPoint
                .scaledZ(coordinateMapper));

        Point3D second = new Point3D();
        second.setCoords(point.scaledX(coordinateMapper), point.scaledY(coordinateMapper), point.scaledZ
                (coordinateMapper));

        // The recorder density is set to the view width before each segment.
        bitmapManager.getPathRecorder().setDensity(getWidth());
        bitmapManager.addSegment(paint, brush, first, second);
    }

    /**
     * 与上一个点位置不同时绘制线段
     *
     * @param point 笔画点
     * @param paint 画笔
     * @param brake 画笔信息
     */
    private void drawSegmentIfMoved(Point3D point, Paint paint, Range2 brake) {

        // Points closer than 1e-7 on both axes are skipped, so repeated samples add no zero-length
        // segments; the callers still advance lastPoint.
        if ((Math.abs(lastPoint.x - point.x) < 1e-07F)
                && (Math.abs(lastPoint.y - point.y) < 1e-07F)) {
            return;
        }

        // The scale is refreshed before drawSegment scales both points.
        coordinateMapper.updateScale(getWidth());

        drawSegment(point, paint, brake);
    }

    /**
     * 保存笔迹到图片文件中
     *
     * @param noteUuid 用于确定保存目录
     * @return 返回值
     */
    public String saveListGraffiti(CharSequence noteUuid) {
        // The exported band runs from the recorder's scaled minimum to its scaled maximum.
        return saveListBitmap(new GraffitiRangeHelper(bitmapManager.getPathRecorder(), coordinateMapper).getScaledMin(),
                new GraffitiRangeHelper(bitmapManager.getPathRecorder(), coordinateMapper).getScaledMax(), noteUuid);
    }

    /**
     * 设置画笔线宽索引
     *
     * @param index     选中笔索引
     * @param isSave    是否保存
     */
    @Override
    public void applyStrokeIndex(int index, boolean isSave) {
        // The index is applied even when it is not saved; setDrawingEnabled uses that path to
        // restore the stored index.
        this.paintHolder.setStrokeIndex(index);
        if (isSave) {
            saveSetting("paintStroke", index);
        }
        NotePadReporter.reportBrushStroke(this.getContext(), index);
    }

    /**
     * 重置触摸状态
     */
    @Override
    public void resetView() {
        presenter.resetTouchState();
    }

    /**
     * 读取偏好设置中保存的整数值
     *
     * @param picFolder 键名
     * @param colorRGB  默认值
     */
    @Override
    public int getGraffitiIndex(String picFolder, int colorRGB) {
        // Reads the app-context preferences file that saveSetting also writes; paintStroke,
        // paintColor and eraseStroke are the keys this class stores.
        return CommonUtils2.getAppContext(this.getContext()).getSharedPreferences("com.android.notepad", Context
                .MODE_PRIVATE).getInt(picFolder, colorRGB);
    }

    /**
     * 获取笔迹在逻辑坐标中的最底部位置，未缩放的
     *
     * @return 最底部位置
     */
    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        // Unscaled maximum from the recorder, while getGraffitiCount returns the scaled one.
        return new GraffitiRangeHelper(bitmapManager.getPathRecorder(), coordinateMapper).getRawMax();
    }

    /**
     * 设置是否重绘全部笔画并刷新
     *
     * @param enable enable
     */
    @Override
    public void setShowLasso(boolean enable) {
        // Sets the full-redraw flag that onDraw reads.
        needsRedraw = enable;

        invalidate();
    }

    /**
     * 更新可见的绘图范围
     *
     * @param scrollDistance scrollDistance
     * @param visibleHeight  可视范围高度
     * @param render         为true时不调整画布大小
     */
    @Override
    public void drawGraffitiRange(int scrollDistance, int visibleHeight, boolean render) {
        // In mode 3 without render the canvas grows to the band's bottom; for example, scroll 800
        // and height 1200 ask for 2000.
        int bottom = scrollDistance + visibleHeight;
        if (!render && mode == 3) {
            // 重置控件大小
            resizeCanvas(getWidth(), bottom);
        }

        // Stored for onDraw, which applies this band on every frame.
        scrollOffset = scrollDistance;
        contentBottom = bottom;
        // Invalidated only when the manager reports that the range changed.
        if (bitmapManager.updateColumnRange(scrollDistance, bottom)) {
            invalidate();
        }
    }

    @Override
    public void clearTouchState() {
        // Clears the manager's bitmap; onDetachedFromWindow also calls this.
        bitmapManager.clearBitmap();
    }

    /**
     * 显示视图并恢复画笔状态
     *
     * @param enable 是否重绘全部笔画
     */
    @Override
    public void setDrawingEnabled(boolean enable) {
        // The presenter must already be set; the stored stroke index is restored without being
        // saved again.
        needsRedraw = enable;
        setVisibility(View.VISIBLE);
        updateUndoRedoState(paintListener, presenter.getStrokes().size() != 0,
                presenter.getStepHistory().size() != 0);
        int index = getGraffitiIndex("paintStroke", 0);
        applyStrokeIndex(index, false);
    }

    /**
     * 将视图绘制到新的Bitmap中
     *
     * @return Bitmap
     */
    @Override
    public Bitmap getBitmap() {
        // 无笔画时不进行绘图
        if (!isEmpty()) {
            // A fixed 1000×1600 ARGB_4444 snapshot drawn through draw(), so onDraw runs on a plain
            // Canvas and anything outside that size is cut off.
            int width = 1000;
            int height = 1600;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            return bitmap;
        }
        return null;
    }

    @Override
    public int getDrawBeginIndex() {
        return drawState.currentId;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    @Override
    public Rect getGrafficRange() {
        return null;
    }

    /**
     * 获取当前view关联的presenter
     *
     * @return 获取当前view关联的presenter
     */
    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return presenter;
    }

    @Override
    public boolean getIsFirstLoad() {
        // The same flag onDraw uses to choose the full replay.
        return presenter.isFullRedraw();
    }

    /**
     * 获取笔迹可绘制的最大高度
     *
     * @return 最大高度
     */
    @Override
    public int getMaxGraffitiHeight() {
        // 160 times the width, for example 172800 for width 1080; the multiplication comes first,
        // so nothing is truncated before the division.
        return getWidth() * 160000 / 1000;
    }

    @Override
    public Paint getPaint() {
        return paintHolder.getStrokePaint();
    }

    @Override
    public Range2 getPaintInfo() {
        return paintHolder.getStroke();
    }

    @Override
    public float getPaintStroke() {
        return paintHolder.getStrokeWidth();
    }

    @Override
    public int getPaintType() {
        return paintHolder.getMode();
    }

    @Override
    public LinkedList<StrokeRecord> getRedoList() {
        return presenter.getStepHistory();
    }

    @Override
    public long getUpTime() {
        // 返回抬笔或者抬手指时间
        return upTime;
    }

    @Override
    public int getGraffitiCount() {
        // Returns the scaled maximum from GraffitiRangeHelper, the same bottom that
        // saveListGraffiti uses.
        return new GraffitiRangeHelper(bitmapManager.getPathRecorder(), coordinateMapper).getScaledMax();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    /**
     * 笔画是否为空
     *
     * @return 返回值
     */
    @Override
    public boolean isEmpty() {
        if (presenter == null) {
            return true;
        }

        // The scan works on a copy, so changes to the presenter's list during the scan do not
        // affect it.
        ArrayList<StrokeRecord> els = new ArrayList<>(presenter.getStrokes());
        if (CollectionUtils.isEmpty(els)) {
            return true;
        }

        // The result is false as soon as any paint record from currentId onward is not erased; a
        // range with no paint records stays true.
        boolean allErased = true;
        int startIdx = drawState.currentId;
        int max = els.size();

        for (int i = startIdx; i < max; i++) {
            if (els.get(i) != null && els.get(i).paintOrErase) {
                allErased = els.get(i).erased;
                // 没有擦除，则存在笔画
                if (!allErased) {
                    break;
                }
            }
        }

        return allErased;
    }

    /**
     * 保存SharedPreferences数据
     *
     * @param key   键名
     * @param value 值
     */
    @Override
    public void saveSetting(String key, int value) {
        // Written to both the normal and the device-protected preferences with asynchronous apply.
        SharedPreferences sharedPreferences =
                CommonUtils2.getAppContext(this.getContext()).getSharedPreferences("com.android.notepad",
                        Context.MODE_PRIVATE);

        sharedPreferences.edit().putInt(key, value).apply();

        // 同时保存到设备保护存储
        Context directContext = this.getContext().createDeviceProtectedStorageContext();
        SharedPreferences directSharedPreferences = directContext.getSharedPreferences("com.android.notepad",
                Context.MODE_PRIVATE);
        directSharedPreferences.edit().putInt(key, value).apply();

        // Saving the pen stroke value also sets the readStroke flag.
        if (key.equals("paintStroke")) {
            sharedPreferences.edit().putBoolean("readStroke", true).apply();
        }
    }

    /**
     * 查询笔迹是否已加载
     *
     * @return presenter为空时返回true
     */
    @Override
    public boolean hasGraffiti() {
        if (presenter == null) {
            return true;
        }
        return presenter.isGraffitiLoaded();
    }

    /**
     * 结束当前笔画状态
     */
    @Override
    public void recycle() {
        strokeActive = false;
    }

    @Override
    public void clearGraffiti() {
        // Only enables the host's clear-all button; paintListener must be set.
        paintListener.setClearAllEnable(true);
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is kept so detach removes the listener from the same one.
        layoutObserver = getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 配置改变后控件需重新布局
     *
     * @param newConfig newConfig
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        // Makes relayoutWidth rebuild on the next draw even if the width is unchanged.
        configChanged = true;

        notifyStatusChanged();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Bitmaps are cleared and the presenter is dropped; onDraw then returns early until
        // setGraffitiPresentor is called again.
        clearTouchState();
        presenter = null;
        if (dashPointHandler != null) {
            dashPointHandler.reset();
        }
        dashPointHandler = null;

        if (layoutObserver != null && layoutListener != null) {
            layoutObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a presenter.
        if (presenter == null) {
            return;
        }

        int localWidth = this.getWidth();
        int localHeight = this.getHeight();

        // The presenter's full-redraw flag decides both whether relayoutWidth replays and which
        // replay branch runs below.
        boolean relayout = this.presenter.isFullRedraw();

        // Export canvases (a CanvasState in state 1000, a class named PdfCanvas, or a StrokeCanvas
        // with count 2000) get the cached bitmaps for the whole height and nothing else: no grid
        // and no pending strokes.
        boolean drawToCanvas = (canvas instanceof CanvasState && ((CanvasState) canvas)
                .getState() == 1000) || (canvas != null && TextUtils.equals(canvas.getClass()
                .getSimpleName(), "PdfCanvas")) || (canvas instanceof StrokeCanvas && ((StrokeCanvas) canvas)
                .getStrokeCount() == 2000);
        if (drawToCanvas) {
            bitmapManager.updateColumnRange(0, this.getHeight());
            bitmapManager.drawToCanvas(canvas);
            return;
        }

        // The dot grid is drawn only in mode 3 with finger support enabled.
        if (mode == 3 && supportFinger) {
            if (dashPointDrawer != null) {
                dashPointDrawer.drawDashPoints(canvas, localWidth, localHeight, bitmapManager.getColumnCount(), null);
            }
        }

        // A width change is handled before the cached layers for the stored visible band are
        // drawn.
        if (bitmapManager.isBitmapReady()) {
            relayoutWidth(localWidth, relayout);
            bitmapManager.updateColumnRange(scrollOffset, contentBottom);
            bitmapManager.drawToCanvas(canvas);
        }

        if (!needsRedraw) {
            // 只绘制当前笔画新增部分
            drawPendingStrokes();
        } else {
            // Full replay, after which the refreshed bitmaps are drawn onto the canvas again.
            if (relayout) {
                redrawAllStrokes();
                bitmapManager.drawToCanvas(canvas);
                NotePadLog.info("LoadGraffiti", "finish:" + System.currentTimeMillis());
            } else {
                // Incremental replay: erased or non-paint records are undone by index and the rest
                // are redrawn and committed; this runs on every draw while needsRedraw stays set.
                ArrayList<StrokeRecord> drawElements = presenter.collectErasedStrokes();

                bitmapManager.suspendDrawing();

                int drawElementsSize = drawElements.size();
                for (int i = 0; i < drawElementsSize; i++) {

                    StrokeRecord element = drawElements.get(i);
                    if (element.erased || !element.paintOrErase) {
                        bitmapManager.undoStroke(element.index);
                        continue;
                    }

                    ResultGroup graffiti = element.getPath();
                    if (graffiti != null) {
                        if (graffiti.items == null || graffiti.items.size() < 1) {
                            continue;
                        }

                        lastPoint = graffiti.items.get(0);
                        int graffitiItemsSize = graffiti.items.size();
                        for (int j = 1; j < graffitiItemsSize; j++) {
                            Point3D point = graffiti.items.get(j);
                            Paint fill = paintHolder.getFillPaint();
                            paintHolder.applyBrush(fill, graffiti.getHeader());
                            drawSegmentIfMoved(point, fill, graffiti.getHeader());
                            lastPoint = point;
                        }
                    }

                    bitmapManager.commitStroke(element.index);
                }
                bitmapManager.resumeDrawing();
                bitmapManager.flushDirtyLayers();
            }
        }

        super.onDraw(canvas);
    }

    /**
     * 布局时更新坐标缩放比例
     *
     * @param changed 是否改变
     * @param left    左坐标
     * @param top     顶部
     * @param right   右坐标
     * @param bottom  底部
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scale is refreshed so later conversions use the laid-out width.
        coordinateMapper.updateScale(this.getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 测量高度取缓存高度，且不小于父布局高度
     *
     * @param widthMeasureSpec  宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentHeight = getMeasuredHeight();
        // The parent is cast to ViewGroup, so the view must sit in one; its last laid-out height
        // sets the minimum.
        parentHeight = ((ViewGroup) this.getParent()).getHeight();
        // Until the bitmaps are ready the default measurement stands.
        if (bitmapManager.isBitmapReady()) {
            int measuredHeight = bitmapManager.getCacheSize();
            // Mode 2 caps the height at 300 past the strokes' scaled bottom; for example, a bottom
            // of 900 with a cache of 4000 gives 1200.
            if (2 == mode) {
                int graffitiBottom = new GraffitiRangeHelper(bitmapManager.getPathRecorder(), coordinateMapper)
                        .getScaledMax() + 300;
                if (graffitiBottom < measuredHeight) {
                    measuredHeight = graffitiBottom;
                }
            }

            // Never shorter than the parent; for example, 1200 becomes 1800 in an 1800-high
            // parent.
            if (measuredHeight < parentHeight) {
                measuredHeight = parentHeight;
            }

            if (currentHeight != measuredHeight) {
                setMeasuredDimension(getMeasuredWidth(), measuredHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A delete target under the down point lets the event pass through unhandled.
        if (touchDeleteListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDeleteListener.isTouchDelete(event.getRawX(), event.getRawY())) {
                return false;
            }
        }
        // Outside mode 3 touches are not consumed.
        if (mode != 3) {
            return false;
        }

        // Rejected finger and unknown-tool events are still consumed, so they stop here without
        // drawing.
        if (!supportFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            NotePadLog.info(TAG, "not support finger touch ");
            return true;
        }

        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && !allowUnknownToolType) {
            NotePadLog.info(TAG, "unknown event type");
            return true;
        }
        // The presenter can swallow an event, as the log states for a finger near the stylus.
        if (presenter != null && presenter.handleTouch(event)) {
            NotePadLog.info(TAG, "finger touch is avoided as it is too near to the stylus touch");
            return true;
        }

        Context context = this.getContext();
        if ((context instanceof Activity) && (paintListener != null) && NotesUtils.isSoftInputShowing((Activity) context)) {
            paintListener.hideKeyBoard();
        }

        int realCanvasHeight = this.getHeight();
        // 触摸点下方预留400px
        float touchY = event.getY();
        // The canvas is kept at least 400 below the touch; a touch at 1900 in a 2000-high view
        // asks for 2300, and resizeCanvas runs on every event.
        if (realCanvasHeight < touchY + 400.0F) {
            realCanvasHeight = (int) touchY + 400;
        }

        resizeCanvas(this.getWidth(), realCanvasHeight);

        if ((paintListener != null) && paintListener.getControlViewState()) {
            paintListener.onPaintViewDraw();
        }

        // previousTouch keeps the prior event for endStroke to use on cancel.
        previousTouch = currentTouch;
        currentTouch = toGraffitiPoint(event);
        dealGraffitiTouch(event);
        return true;
    }

    @Override
    public void removeGraffiti(String filePath, int beginIndex) {
        // Delegates to presenter.loadBitmapData with the path, so the presenter must be set.
        presenter.loadBitmapData(filePath);
    }

    /**
     * 保存笔迹
     *
     * @param filePath 文件路径
     */
    @Override
    public boolean saveGraffiti(String filePath) {
        if (presenter != null) {
            return presenter.saveGraffiti(filePath);
        }
        NotePadLog.error(TAG, "save fail");
        return false;
    }

    @Override
    public String saveListGraffitiView(CharSequence noteUuid) {
        return saveListGraffiti(noteUuid);
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPage backgroundPageBottom) {
        this.backgroundPageBottom = backgroundPageBottom;
    }

    @Override
    public void setContentView(TouchDeleteListener touchDeleteListener) {
        this.touchDeleteListener = touchDeleteListener;
    }

    @Override
    public void setDrawBitmapParams(long[] state) {
        // The view is hidden while the manager restores its state; setDrawingEnabled makes it
        // visible again.
        setVisibility(View.GONE);
        bitmapManager.restoreState(state);
    }

    @Override
    public void setEraseStroke(int defaultStrokeWidth) {
        // The erase size is applied and saved under eraseStroke.
        paintHolder.setSizeIndex(defaultStrokeWidth);
        saveSetting("eraseStroke", defaultStrokeWidth);
    }

    /**
     * 设置presenter并创建对应的StrokeInterpolator
     *
     * @param _presenter _presenter
     */
    @Override
    public void setGraffitiPresentor(GraffitiPresenter _presenter) {
        this.presenter = _presenter;
        // A new interpolator is built for each presenter and replaces any earlier one.
        dashPointHandler = new StrokeInterpolator(_presenter);
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        if (changed != isChanged) {
            changed = isChanged;
        }
    }

    @Override
    public void setMode(int mode) {

        // invalidate only schedules a draw, so that draw already sees the new mode.
        invalidate();
        this.mode = mode;
    }

    @Override
    public void setOnPaintDraw(GraffitiCallback listener) {
        this.paintListener = listener;
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener evnent) {
        if (presenter != null) {
            presenter.setOnStepChange(evnent);
        }
    }

    /**
     * 设置画笔模式
     *
     * @param index index
     */
    @Override
    public void setPaint(int index) {
        paintHolder.setMode(index);
        NotePadReporter.reportBrushType(this.getContext(), index);
    }

    @Override
    public void setPaintColor(int color) {
        NotePadLog.info(TAG, "setPaintColor:" + color);
        paintHolder.setColorValue(color);
        saveSetting("paintColor", color);
        NotePadReporter.reportBrushColor(this.getContext(), color);
    }

    @Override
    public void setPaintStroke(float stroke) {
        paintHolder.setStrokeWidth(stroke);
    }

    @Override
    public void setSupportFinger(boolean isSupport) {
        supportFinger = isSupport;
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager manager) {
        presenter.setUndoRedoTaskManager(manager);
    }

    /**
     * 清空笔画和重做记录，并标记为已加载
     */
    @Override
    public void notifyGraffitiState(String filePath, int beginIndex) {
        if (presenter != null) {

            // Clears the redo history and all stroke records, then marks the graffiti as loaded so
            // hasGraffiti returns true.
            presenter.getStepHistory().clear();
            presenter.getStrokes().clear();

            presenter.setGraffitiLoaded(true);
        }
    }

    @Override
    public void onNotify() {
        // 标记重绘全部笔画
        needsRedraw = true;
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onRedrawDone() {
        postInvalidate();
    }

}
