/*
 * Implements a drawing surface for finger and stylus strokes. It smooths each stroke into spline
 * samples, hands finished strokes to a presenter, and paints them into tile bitmaps owned by a
 * bitmap manager. Touch input goes from onTouchEvent through dealGraffitiTouch to onDown, onMove
 * and onUp, which share sampledPoints, lastPoint and lastIndex with the drawing code. onDraw
 * either draws only the samples added since the last frame or replays every visible stroke from
 * the presenter; the first replay runs on a background executor. Undo and redo keep the presenter
 * and a StrokeHistory in step, and while audio plays, strokes are highlighted by timestamp and can
 * be tapped to seek.
 */
package com.hihonor.notes.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.handwriting.GraffitiCanvas;
import com.hihonor.notes.handwriting.HandwritingCanvas;
import com.hihonor.notes.handwriting.PointInterpolator;
import com.hihonor.notes.handwriting.StrokeExtrapolator;
import com.hihonor.notes.handwriting.StrokeHistory;
import com.hihonor.notes.handwriting.StrokeItem;
import com.hihonor.notes.handwriting.bitmaps.GraffitiBitmapManager;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.main.PdfAdapter;
import com.hihonor.notes.pdfviewer.view.ZoomRecyclerView;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;
import geometry.spline.SplineInterpolator;
import geometry.spline.Vector3;
import model.Measure2;
import model.TaskBundle;
import model.TaskRecord;
import viewer.BackgroundPageBottomListener;
import app.viewer.DashPointInitializer;
import app.viewer.GuideController;
import app.viewer.PdfViewCallback;
import app.notes.util.NoteLog;
import drawing.PaintTextures;
import drawing.PaintUtil;
import logging2.NotePadLog;
import pdf.thumbnail.BitmapUtils2;
import scale.ScaleConverter;
import graffiti.GraffitiListener;
import callback.DrawCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Touch handling and drawing use shared per-stroke fields, so these methods expect to run one at a
 * time on the UI thread. The one exception is redrawFromPresenter, which runs on loadExecutor
 * while rendering is true. During that time onDraw and ACTION_DOWN return early, so the live
 * drawing path does not write lastPoint at the same time.
 */
public class HnGraffitiView extends View implements GraffitiController, DrawCallback {
    private static final String TAG = "HnGraffitiView";

    /**
     * Key for an integer preference that setPageText writes to both the credential and
     * device-protected "com.android.notepad" stores. Saving this key also sets the boolean under
     * PAINT_READ_STROKE_KEY, and setSelectable reads the value back through findGraffitiIndex with
     * a default of 0.
     */
    private static final String PAINT_WIDTH_INDEX_KEY = "paintStroke";

    private static final String ERASER_WIDTH_INDEX_KEY = "eraseStroke";

    private static final String PAINT_COLOR_KEY = "paintColor";

    private static final String PAINT_READ_STROKE_KEY = "readStroke";

    /**
     * Owns the tile bitmaps that strokes are painted into. onDraw copies them to the canvas, and
     * its getCacheArea() drives the measured height in onMeasure, resizeCanvas and adjustWidth.
     */
    private GraffitiBitmapManager bitmapRenderer;

    /**
     * Undo and redo bookkeeping. Its currentSize is the index of the first stroke in the
     * presenter's list that counts as visible, so isEmpty, updateAudioHighlight, dealTouchRecall
     * and adjustWidth's replay all start their loops there.
     */
    private StrokeHistory drawState;

    /**
     * Holds the stroke list and the redo stack. setGraffitiPresentor assigns it and also builds
     * touchDelegate from it; many methods here do nothing when it is null.
     */
    private GraffitiPresentor presenter;

    /**
     * Raw control points of the stroke being drawn, each with its width in z. onDown seeds it with
     * one point, onMove appends, and onUp appends the end point. Its size decides whether the
     * spline is seeded with setTrackPoints or extended with addNode.
     */
    private ArrayList<Vector3> points = new ArrayList<>();

    /**
     * Selects the onDraw path. When false, only samples not yet drawn are painted through
     * drawNewPoints. When true, every visible stroke is replayed. onDown clears it; undo, redo,
     * onRedrawDone and onUp with pen type 0 set it.
     */
    private boolean needRedraw;

    /**
     * Set by redo and cleared at the end of undo, so undo can tell whether the previous history
     * step was a redo before it adjusts drawState's reverse flag.
     */
    private boolean redoPending;

    /**
     * Set by undo and cleared at the end of redo, which reads it the same way to pick drawState's
     * reverse flag.
     */
    private boolean undoPending;

    /**
     * Becomes true after strokes, clears, undo and redo, and isChanged reports it. Within this
     * class only an outside setIsChanged(false) puts it back to false.
     */
    private boolean changed = false;

    /**
     * True from an accepted ACTION_DOWN until up, cancel, finishPendingStroke or onPause. Move
     * events are dropped while it is false, and isBlank returns it.
     */
    private boolean drawing;

    /**
     * Created the first time a finished stroke follows a height overflow while the guide is still
     * wanted. onConfigurationChanged asks it to refresh.
     */
    private GuideController pageGuider;

    /**
     * Top of the visible range passed to updateTileRange in onDraw, set by moveGraffiti together
     * with scrollBottom.
     */
    private int scrollY = 0;

    private int scrollBottom = 0;

    /**
     * When false, finger events are consumed in onTouchEvent without drawing, so only stylus and
     * other tools can write.
     */
    private boolean supportFinger = true;

    /**
     * Host callback used for clear-all and undo/redo button state, hiding the keyboard, and
     * producing the list bitmap in saveListBitmap.
     */
    private PdfViewCallback paintView;

    /**
     * Receives each touch event that reaches the drawing path, and onLoaded once after the first
     * draw that follows markLoading.
     */
    private LoadedListener loadedListener;

    /**
     * Used only in the constructor to read the initial pen colour; it is recycled there in a
     * finally block.
     */
    private TypedArray styleAttrs;

    /**
     * False from ACTION_DOWN until the stroke ends. finishPendingStroke uses it to tell a stroke
     * still in progress, which may need completing, from one that has already ended.
     */
    private boolean strokeFinished;

    /**
     * lastPaintColor and lastStroke hold the values from the last brush report, so onDown reports
     * a brush selection only when colour or width has changed since then.
     */
    private int lastPaintColor = 0;

    private float lastStroke = 0.0f;

    private double lastPaintParam = 0.0d;

    /**
     * Set by resizeCanvas when a requested height exceeds the cache area. Together with
     * showGuideCandidate, it makes the page guide appear after the next finished stroke.
     */
    private boolean heightOverflowed = false;

    private HandWritingLayout.AttachLimitedCallback attachLimitCallback;

    /**
     * Refreshed on ACTION_UP and clearAll by refreshAttachLimit. When true, checkSaveLimit ends
     * the new stroke at ACTION_DOWN and shows a cannot-save toast.
     */
    private boolean attachLimited;

    /**
     * The touch point from the event before the current one. finishPendingStroke completes a
     * stroke with it because lastTouchPoint already belongs to the event being handled.
     */
    private Measure2 prevTouchPoint;

    /**
     * Unscaled point of the current event, built by toTouchPoint before dealGraffitiTouch reads
     * it.
     */
    private Measure2 lastTouchPoint = null;

    private BackgroundPageBottomListener backgroundPageBottom;

    /**
     * Attach limits are read from this list's PdfAdapter when canRedo2() is true.
     */
    private ZoomRecyclerView pdfRecyclerView;

    /**
     * Pixel distance the drawing is shifted between startMove or moveDown and endMove. endMove
     * divides it by the current scale and applies it to the stored strokes.
     */
    private int moveOffset;

    /**
     * Background image decoded by setAnnotationBackground. While it is set, isEmpty returns false,
     * and snapshots draw it scaled to the view width beneath the strokes.
     */
    private Bitmap annotationBackground;

    /**
     * Recomputed on every resizeCanvas from NotesUtils.isGuidePageNeeded, and cleared once the
     * guide has been shown.
     */
    private boolean showGuideCandidate;

    public float divideScale = 1.0f;

    /**
     * Size used by getHnBitmap. If either value is 0 or less, getHnBitmap falls back to
     * getBitmap's fixed 1000 by 1600 bitmap.
     */
    public int bitmapWidth = 0;

    public int bitmapHeight = 0;

    /**
     * For stylus strokes, onUp asks it to predict an end point from the control points.
     */
    private StrokeExtrapolator strokeSmoother = new StrokeExtrapolator();

    /**
     * upTime is reset to 0 on ACTION_DOWN and set on ACTION_UP, and getUpTime returns it. downTime
     * is used to report how long a stylus stroke lasted.
     */
    private long upTime;

    private long downTime;

    /**
     * On ACTION_DOWN the float toolbar is told the user started touching, but only when it is
     * attached and the automatic-switch preference is on.
     */
    private FloatToolManager floatManager;

    /**
     * In mode 3, a down event that this listener reports as over a video is declined, so the video
     * gets the gesture.
     */
    private HiNoteScrollView.TouchListener touchListener;

    private GraffitiListener graffitiListener;

    /**
     * Set by onConfigurationChanged. It forces the next adjustWidth to reallocate bitmaps and
     * replay the strokes even if the width is unchanged.
     */
    private boolean configChanged;

    /**
     * Kept from onAttachedToWindow so onDetachedFromWindow removes the layout listener from the
     * same observer it was added to.
     */
    private ViewTreeObserver viewTreeObserver;

    /**
     * Set to 100 in the constructor. onMeasure caps the height at maxHeightRatio*1600, and
     * getMaxGraffitiHeight returns width*1600*ratio/1000; for example, a width of 1080 gives
     * 172800.
     */
    private int maxHeightRatio = 0;

    /**
     * Set by setMode. In mode 3, down events start strokes and moveGraffiti may grow the canvas.
     * In mode 2, onMeasure limits the height to the lowest stroke plus 300. In any mode other than
     * 3, a down event only triggers touch recall.
     */
    private int mode;

    /**
     * Set by pauseDrawing. It is passed to paintConfig.setSolid, returned by canRedo2, and chooses
     * where refreshAttachLimit reads the attach limit from.
     */
    private boolean released;

    /**
     * When positive, getPageBitmap uses it as the bitmap height instead of the lowest stroke.
     * setCurrentPage changes it only while it is already non-zero.
     */
    private int needHeight = 0;

    /**
     * The audio host. Touch recall and stroke highlighting act only while it reports audio as
     * playing.
     */
    private EditWebFragment editFragment;

    /**
     * Absolute timestamps of the recording. The first and last entries bound which stroke
     * timestamps count as part of the audio, so the array must hold at least one entry before
     * highlighting or recall runs during playback.
     */
    private long[] audioTimes;

    private boolean audioPaused;

    private long audioProgressTime;

    // offset added to the positions reported for audio playback
    private int audioPosOffset;

    /**
     * 0 at first, 1 after markLoading or insertText, and 2 once onDraw has told loadedListener.
     * isHandWriting checks for 2.
     */
    private int loadState = 0;

    /**
     * Width seen by the previous adjustWidth call. Any change reallocates the bitmaps and replays
     * the strokes.
     */
    private int lastMeasureWidth = -1;

    /**
     * Holds the pen type, colour and widths. Pen type 0 sends touches to touchDelegate instead of
     * building a spline stroke, and onUp then checks the presenter's erased count.
     */
    private PaintUtil paintConfig;

    /**
     * Number of sampledPoints already painted, or -1 when none have been. drawNewPoints restarts
     * one sample before it so each new run joins the line already drawn.
     */
    private int lastIndex;

    /**
     * Width of the newest control point: stylus pressure times the base width, or the velocity
     * model of computeStrokeWidth for fingers.
     */
    private double strokeWidth;

    /**
     * Converts between view pixels and the unscaled coordinates stored in strokes. Callers refresh
     * it with setScale(getWidth()) before converting, because the width can change between
     * layouts.
     */
    private ScaleConverter coordinateAdapter;

    /**
     * Previous control point. onMove measures the move distance from it, and the spline is seeded
     * from it.
     */
    private Vector3 lastMovePoint;

    /**
     * True while the first-load replay runs on loadExecutor. It is cleared on the UI thread
     * through post once the replay is done.
     */
    private boolean rendering = false;

    // allows events whose tool type is unknown
    private boolean allowUnknownTool;

    /**
     * Only created when the context is not a SketchActivity.
     */
    private DashPointInitializer dashPointHelper;

    /**
     * Start of the next segment that drawSegmentIfMoved paints. Live drawing and all replay loops
     * move it forward point by point.
     */
    private Vector3 lastPoint;

    /**
     * Spline through the control points. onMove and onUp sample it into sampledPoints, and onUp
     * calls smoothStep before sampling the final part a second time.
     */
    private SplineInterpolator strokeCurve;

    /**
     * Spline samples of the current stroke. onUp wraps them in the TaskBundle handed to the
     * presenter.
     */
    private ArrayList<Vector3> sampledPoints;

    /**
     * Receives down, move and up points when the pen type is 0. It is built around the presenter
     * in setGraffitiPresentor.
     */
    private PointInterpolator touchDelegate;

    /**
     * Parent height read in onMeasure, used as the minimum measured height.
     */
    private int parentHeight;

    /**
     * A copy of the last down event seen outside mode 3, made with MotionEvent.obtain.
     * onClearSelection replays it for touch recall.
     */
    private MotionEvent lastMotionEvent = null;

    /**
     * Shared across all instances. It starts a thread named graffiti_first_load when needed and
     * runs the first-load replay started from onDraw.
     */
    private static final ExecutorService loadExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "graffiti_first_load");
        }
    });

    /**
     * Bound to the main looper so the toast can be shown from here. checkSaveLimit sends message
     * 10000 only when none is already queued, so quick repeated touches show a single toast.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 10000) {
                ToastUtil.getInstance().showToastById(getContext(), R.string.Toast_EditNote_Cannot_Save);
            }
        }
    };

    /**
     * Relayouts whenever the cache area exceeds the measured height, so the view grows with the
     * canvas. Mode 2 is skipped because onMeasure caps the height there.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (2 != mode && bitmapRenderer.isReady() && bitmapRenderer.getCacheArea() > getMeasuredHeight()) {
                requestLayout();
            }
        }
    };

    /**
     * The pen colour comes from the first SignaturePad attribute, falling back to
     * default_pen_color. paintConfig must exist before the bitmap manager because the manager is
     * built with it, and the same coordinateAdapter is shared with the manager so both convert
     * points alike.
     */
    public HnGraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NotePadLog.info(TAG, "HnGraffitiView()");
        lastMovePoint = new Vector3(0.0f, 0.0f);
        strokeCurve = new SplineInterpolator();
        sampledPoints = new ArrayList<>();
        lastIndex = -1;
        this.maxHeightRatio = 100;
        this.drawState = new StrokeHistory();
        this.coordinateAdapter = new ScaleConverter();
        this.styleAttrs = context.getTheme().obtainStyledAttributes(attrs,
                com.hihonor.notes.R.styleable.SignaturePad, 0, 0);
        if (context instanceof SketchActivity) {
            NotePadLog.info(TAG, "HnGraffitiView SketchActivity is not dashedpoint");
        } else {
            this.dashPointHelper = new DashedFramePainter(500);
            this.dashPointHelper.initDashPoint(context);
        }
        try {
            int defPaintColor = getResources().getColor(R.color.default_pen_color);
            this.paintConfig = new PaintUtil(getContext(), this.styleAttrs.getColor(0, defPaintColor));
        } finally {
            this.styleAttrs.recycle();
        }
        this.bitmapRenderer = new GraffitiBitmapManager(this.paintConfig, this);
        this.bitmapRenderer.setCoordinateAdapter(this.coordinateAdapter);
        PaintTextures.initPaintTexture(context);
    }

    /**
     * The width shrinks exponentially with speed: base * exp(-ln(minScale) * (0.6*velocity +
     * 0.4*avgVelocity)), never below 4. For example, base 20, minScale 3 and both speeds 0.5 give
     * 20/sqrt(3), about 11.5; base 10 with both speeds 1 gives 3.33, which becomes 4.
     */
    private double computeStrokeWidth(double velocity,
                                      double avgVelocity,
                                      double distance,
                                      double minScale,
                                      double maxWidth) {
        double minFactor = 0.6f;
        double maxFactor = 0.4f;
        double actualWidth = this.paintConfig.getStrokeWidth()
                * Math.exp(-Math.log(minScale) * (minFactor * velocity + maxFactor * avgVelocity));
        if (actualWidth < 4) {
            return 4;
        }
        return actualWidth;
    }

    private void refreshPageGuider() {
        if (this.pageGuider != null) {
            this.pageGuider.changeStatus(getContext());
        }
    }

    /**
     * Writes the bytes to a file in the note's subdirectory, named by name or the current date
     * string when name is empty, and returns its canonical path. It returns null for a null
     * context, full storage, null data, or an I/O error. The file is made readable and writable by
     * the owner only. noteId must not be null because toString is called on it.
     */
    public static String saveBitmapToCache(Context context, byte[] dataList, String name, CharSequence noteId) {
        long dataLen = System.currentTimeMillis();
        if (context == null) {
            return null;
        }
        if (FileUtils2.isStorageFull(context)) {
            return null;
        }
        if (dataList == null) {
            return null;
        }
        FileOutputStream output = null;
        try {
            if (TextUtils.isEmpty(name)) {
                name = new Date().toString();
            }
            File cacheImageFile = new File(
                    NotesUtils.getNotesSubDir(context, noteId.toString()),
                    name);
            output = new FileOutputStream(cacheImageFile);
            output.write(dataList, 0, dataList.length);
            cacheImageFile.setReadable(true, true);
            if (!cacheImageFile.setWritable(true, true)) {
                NotePadLog.info(TAG, "set image file permission failed");
            }
            return cacheImageFile.getCanonicalPath();
        } catch (FileNotFoundException fe) {
            NotePadLog.warn(TAG, "copyBytesToCache, FileNotFoundException");
        } catch (IOException io) {
            NotePadLog.warn(TAG, "copyBytesToCache, IOException");
        } finally {
            IoUtils2.closeQuietly(output);
        }
        NotePadLog.info(TAG, "Copy image bytes to file, usage: " + (System.currentTimeMillis() - dataLen));
        return null;
    }

    /**
     * Converts an event into stroke coordinates at the current width. Measure2's width and height
     * carry the unscaled x and y, depth carries pressure, and count carries the tool type of the
     * first pointer, as onDown and onMove read them.
     */
    private Measure2 toTouchPoint(MotionEvent event) {
        this.coordinateAdapter.setScale(getWidth());
        return new Measure2(
                this.coordinateAdapter.toUnscaled(event.getX()),
                this.coordinateAdapter.toUnscaled(event.getY()),
                event.getPressure(),
                event.getToolType(0));
    }

    /**
     * Paints only the segments whose end samples were added since the last call. For example, with
     * lastIndex 10 and 15 samples, it starts at sample 9 and draws 9–10 through 13–14, then sets
     * lastIndex to 15. With pen type 0 nothing is painted, but lastPoint and lastIndex still
     * advance.
     */
    private void drawNewPoints() {
        if (this.sampledPoints != null && this.sampledPoints.size() >= 1) {
            int startIndex = 0;
            if (this.lastIndex > 0) {
                startIndex = this.lastIndex - 1;
            }
            this.lastPoint = this.sampledPoints.get(startIndex);
            int len = this.sampledPoints.size();
            for (int i = startIndex + 1; i < len; i++) {
                Vector3 currentPoint = this.sampledPoints.get(i);
                if (this.paintConfig.getPenType() != 0) {
                    drawSegmentIfMoved(currentPoint, this.paintConfig.getStrokePaint(), this.paintConfig.getStroke());
                }
                this.lastPoint = currentPoint;
            }
            this.lastIndex = this.sampledPoints.size();
        }
    }

    /**
     * Replays every visible, unerased paint stroke into the bitmaps while drawing is paused,
     * commits each stroke under its index, and then shows the whole height. It runs on
     * loadExecutor from onDraw, which is why the rendering flag blocks the UI-thread paths that
     * also move lastPoint.
     */
    private void redrawFromPresenter() {
        this.bitmapRenderer.pauseDrawing();
        ArrayList<StrokeItem> strokeList = this.presenter.getVisibleStrokes();
        int len = strokeList.size();
        for (int i = 0; i < len; i++) {
            if (i < 0) {
                continue;
            }
            if (i >= strokeList.size()) {
                continue;
            }
            StrokeItem stroke = strokeList.get(i);
            if (stroke != null && !stroke.erased && stroke.paintOrErase) {
                TaskBundle task = stroke.getPath();
                if (task != null) {
                    ArrayList<Vector3> points = task.items;
                    if (points == null || points.size() < 1) {
                        continue;
                    }
                    // The first point only positions lastPoint; each later point draws the segment
                    // from the point before it.
                    this.lastPoint = task.items.get(0);
                    int len2 = task.items.size();
                    for (int j = 1; j < len2; j++) {
                        if (j < 1) {
                            continue;
                        }
                        if (j >= task.items.size()) {
                            continue;
                        }
                        // Works on a copy because applyWidthScale changes z, and the stored stroke
                        // must keep its original widths.
                        Vector3 point = copyPoint(task.items.get(j));
                        Paint paint = this.paintConfig.getPreviewPaint();
                        this.paintConfig.applyStroke(paint, task.getRecord());
                        applyWidthScale(task, point);
                        drawSegmentIfMoved(point, paint, task.getRecord());
                        this.lastPoint = point;
                    }
                }
                this.bitmapRenderer.commitAction(stroke.index);
            }
        }
        this.bitmapRenderer.resumeDrawing();
        this.bitmapRenderer.updateTileRange(0, getHeight());
    }

    /**
     * Both ends are converted from stored to view coordinates, including the width in z, before
     * drawing. The recorder's base width is reset to the current view width each time. A null
     * point or record draws nothing.
     */
    private void drawSegment(Vector3 currentPoint, Paint paint, TaskRecord task) {
        if (currentPoint == null || task == null) {
            return;
        }
        Vector3 previousPoint = new Vector3();
        previousPoint.setCoordinates(
                lastPoint.getX(this.coordinateAdapter),
                lastPoint.getY(this.coordinateAdapter),
                lastPoint.getZ(this.coordinateAdapter));
        Vector3 traversePoint = new Vector3();
        traversePoint.setCoordinates(
                currentPoint.getX(this.coordinateAdapter),
                currentPoint.getY(this.coordinateAdapter),
                currentPoint.getZ(this.coordinateAdapter));
        this.bitmapRenderer.getStrokeRecorder().setBaseWidth(getWidth());
        this.bitmapRenderer.drawStrokeSegment(paint, task, previousPoint, traversePoint);
    }

    private void drawSegmentIfMoved(Vector3 currentPoint, Paint paint, TaskRecord task) {
        // Skips segments whose ends differ by less than 1e-7 on both axes, so repeated samples add
        // no zero-length pieces.
        if (Math.abs(this.lastPoint.x - currentPoint.x) < 1 / 10000000.0f
                && Math.abs(this.lastPoint.y - currentPoint.y) < 1 / 10000000.0f) {
            return;
        }
        this.coordinateAdapter.setScale(getWidth());
        drawSegment(currentPoint, paint, task);
    }

    /**
     * The overflow flag is tested against the old cache area before allocateBitmaps can enlarge
     * it. The measured height then follows the new cache area, and the page-bottom listener is
     * told about it.
     */
    private void resizeCanvas(int width, int height) {
        if (height > this.bitmapRenderer.getCacheArea()) {
            this.heightOverflowed = true;
        }
        this.showGuideCandidate = NotesUtils.isGuidePageNeeded(getContext());
        this.bitmapRenderer.allocateBitmaps(width, height, false);
        setMeasuredDimension(getWidth(), this.bitmapRenderer.getCacheArea());
        if (this.backgroundPageBottom != null) {
            this.backgroundPageBottom.onBottomChanged();
        }
        requestLayout();
    }

    /**
     * Adjusts stroke widths by record version. Version 1 raises z to at least 3, version 2
     * multiplies it by 2.5, and other versions are left unchanged. For example, version 2 with z 4
     * gives 10, and version 1 with z 2 gives 3.
     */
    private void applyWidthScale(TaskBundle task, Vector3 point) {
        float scale = 1.0f;
        short version = task.getRecord().version;
        if (version != 1) {
            if (version == 2) {
                scale = 2.5f;
            }
        } else {
            if (point.z < 3) {
                point.z = 3;
            }
        }
        point.z *= scale;
    }

    private static Vector3 copyPoint(Vector3 source) {
        Vector3 copy = new Vector3();
        copy.set(source);
        return copy;
    }

    /**
     * Negative bounds are clamped to 0. It returns "" when there is no paintView or saving fails,
     * null when the host supplies no bitmap, and otherwise the generated file name. The bitmap is
     * recycled only after its width has been read into the name.
     */
    private String saveListBitmap(float minSize, float maxSize, CharSequence fileDir) {
        if (minSize < 0) {
            minSize = 0;
        }
        if (maxSize < 0) {
            maxSize = 0;
        }
        if (this.paintView == null) {
            return "";
        }
        Bitmap dataList = this.paintView.getListGraffitiBitmap(minSize, maxSize);
        if (dataList != null) {
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                dataList.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                byte[] data = outputStream.toByteArray();
                String fileName =
                        NotesUtils.getGraffitiFileName(NoteUtil.generateUniqueId(),
                                dataList.getWidth(), this.bitmapRenderer.getStrokeRecorder().getMaxWidth());
                dataList.recycle();
                if (TextUtils.isEmpty(saveBitmapToCache(getContext(), data, fileName, fileDir))) {
                    return "";
                }
                return fileName;
            } catch (IllegalArgumentException ex) {
                NotePadLog.error(TAG, "getImageName IllegalArgumentException.");
            } finally {
                IoUtils2.closeOutputStream(outputStream);
            }
            return "";
        }
        return null;
    }

    /**
     * Runs on every ACTION_DOWN. For non-zero pen types under an attach limit, it ends the stroke
     * just begun and queues the cannot-save toast.
     */
    private void checkSaveLimit() {
        if (this.paintConfig == null) {
            return;
        }
        if (this.paintConfig.getPenType() == 0) {
            return;
        }
        if (!this.attachLimited) {
            return;
        }
        // onDown has just cleared sampledPoints and drawing is already true, so this takes the
        // cancel branch of finishPendingStroke and the new stroke never reaches the presenter.
        finishPendingStroke();
        if (this.handler == null) {
            return;
        }
        if (this.handler.hasMessages(10000)) {
            return;
        }
        this.handler.sendEmptyMessage(10000);
    }

    /**
     * Sets each visible stroke's enabled flag from the audio state. It returns true when any flag
     * changed, so the callers redraw only then.
     */
    private boolean updateAudioHighlight() {
        if (this.presenter == null || this.bitmapRenderer == null || this.drawState == null) {
            return false;
        }
        ArrayList<StrokeItem> strokes = this.presenter.getStrokeList();
        int startIndex = this.drawState.currentSize;
        boolean changed = false;
        TaskBundle bestTask = null;
        long bestTimeDiff = Long.MAX_VALUE;
        for (int size = strokes.size(); startIndex < size; startIndex++) {
            StrokeItem item = strokes.get(startIndex);
            if (item == null) {
                continue;
            }
            if (item.erased || !item.paintOrErase) {
                continue;
            }
            TaskBundle task = item.getPath();
            if (task == null || task.items == null || task.items.size() < 1) {
                continue;
            }
            // With no audio host, audio not playing, or audio paused, every enabled stroke is
            // switched off and its pages are marked for repaint.
            if (this.editFragment == null || !this.editFragment.isAudioPerformPlaying() || this.audioPaused) {
                if (task.getRecord().enabled) {
                    this.bitmapRenderer.markPagesDirty(item.index);
                    task.getRecord().enabled = false;
                    changed = true;
                }
            } else {
                // While audio plays, a stroke is enabled only if its timestamp is after the
                // progress and within the recording's span. For example, with audioTimes {1000,
                // 5000} and progress 3000, a stroke at 4000 is enabled, while strokes at 2000 and
                // 6000 are not.
                long stroketimestamp = task.getRecord().getTimeStamp();
                boolean enabled = stroketimestamp > this.audioProgressTime;
                if (enabled) {
                    enabled = stroketimestamp >= this.audioTimes[0]
                            && stroketimestamp <= this.audioTimes[this.audioTimes.length - 1];
                }
                if (task.getRecord().enabled != enabled) {
                    task.getRecord().enabled = enabled;
                    this.bitmapRenderer.markPagesDirty(item.index);
                    changed = true;
                }
                // Tracks the stroke nearest to the playback time. The view follows it only when
                // the gap is below 100, so distant strokes do not pull the position around.
                long diff = Math.abs(stroketimestamp - this.audioProgressTime);
                if (diff < bestTimeDiff) {
                    bestTimeDiff = diff;
                    bestTask = task;
                }
            }
        }
        // try to sync hand record with audio time
        if (this.editFragment != null
                && this.editFragment.isAudioPerformPlaying()
                && bestTimeDiff < 100) {
            slideWithAudioProgress(bestTask);
        }
        // Dirty pages are committed once after the loop, not once per stroke.
        if (changed) {
            this.bitmapRenderer.commitDirtyPages();
        }
        return changed;
    }

    /**
     * Turns an absolute stroke time into a playback progress using the recording's timestamps,
     * then seeks there.
     */
    private void seekAudio(long stroketimestamp, EditWebFragment editFragment) {
        editFragment.seekAudioTo(
                editFragment.convert2ProgressByAbsTime(audioTimes, stroketimestamp));
    }

    private void notifyGraffitiListener() {
        if (this.graffitiListener != null) {
            this.graffitiListener.onGraffitiChanged();
        }
    }

    /**
     * A stroke still in progress with more than 25 samples is kept by finishing it through onUp
     * with the previous point. Otherwise an active stroke is dropped: the flags are reset and, for
     * pen type 1, the presenter gets a cancel item built from the samples so far.
     */
    private void finishPendingStroke() {
        if (!this.strokeFinished && this.sampledPoints.size() > 25) {
            onUp(this.prevTouchPoint);
            this.strokeFinished = true;
            this.drawing = false;
            this.needRedraw = true;
            return;
        }
        if (!this.drawing) {
            return;
        }
        this.strokeFinished = true;
        this.drawing = false;
        this.needRedraw = true;
        if (1 == this.paintConfig.getPenType()
                && this.presenter != null) {
            TaskBundle cancelTask = new TaskBundle(this.sampledPoints,
                    new TaskRecord(0, this.paintConfig.getColor(),
                            this.paintConfig.getCurrentWidth()));
            this.presenter.onCancel(new StrokeItem(true, null, true, cancelTask));
        }
        invalidate();
    }

    private void dealGraffitiTouch(MotionEvent motionEvent) {
        int motionAction = motionEvent.getAction();
        switch (motionAction) {
            case MotionEvent.ACTION_DOWN:
                NotePadLog.info(TAG, "dealGraffitiTouch received MotionEvent ACTION_DOWN");
                // A down event during the first-load replay is ignored, so drawing stays false and
                // the whole gesture draws nothing.
                if (rendering) {
                    break;
                }
                strokeFinished = false;
                downTime = System.currentTimeMillis();
                onDown(lastTouchPoint);
                // drawing becomes true only after onDown, and checkSaveLimit relies on that to
                // cancel the stroke when the attach limit is reached.
                drawing = true;
                upTime = 0;
                checkSaveLimit();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    onMove(lastTouchPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The attach limit is refreshed on every up, even without a stroke, so the next
                // down sees the current limit.
                refreshAttachLimit();
                if (drawing) {
                    upTime = System.currentTimeMillis();
                    // Only stylus strokes record the touch on the presenter and report their
                    // duration.
                    if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        if (presenter != null) {
                            presenter.recordTouch();
                        }
                        NotePadReporter.reportEditGraffitiDuration(getContext(), System.currentTimeMillis() - downTime);
                    }
                    strokeFinished = true;
                    onUp(lastTouchPoint);
                    notifyGraffitiListener();
                    setIsChanged(true);
                    drawing = false;
                    // The page guide is shown at most once, after the first stroke that follows a
                    // height overflow, and the stored preference is closed so later sessions skip
                    // it.
                    if (showGuideCandidate && heightOverflowed) {
                        showGuideCandidate = false;
                        pageGuider = new PageGuider(getContext());
                        pageGuider.showPageGuider(getContext());
                        NotesUtils.closeShowGuidePage(getContext());
                    }
                    boolean isEmpty = isEmpty();
                    // Reminder processing
                    RemindUtils.isEmptyDuringWriting(getContext(), isEmpty);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finishPendingStroke();
                break;
            default:
                break;
        }
    }

    /**
     * While audio plays, finds the first visible stroke with a point within 20 units of the touch
     * on both axes and a timestamp inside the recording, and seeks the audio to it. For example, a
     * touch at (100, 200) matches a point at (115, 190). Strokes outside the recording do not end
     * the search.
     */
    private void dealTouchRecall(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        if (editFragment == null || !editFragment.isAudioPerformPlaying()) {
            return;
        }
        Measure2 touchPoint = toTouchPoint(ev);
        ArrayList<StrokeItem> strokes = presenter.getStrokeList();
        int startIndex = this.drawState.currentSize;
        int size = strokes.size();
        for (; startIndex < size; startIndex++) {
            StrokeItem item = strokes.get(startIndex);
            if (item == null) {
                continue;
            }
            if (item.erased || !item.paintOrErase) {
                continue;
            }
            TaskBundle task = item.getPath();
            if (task == null || task.items == null || task.items.size() < 1) {
                continue;
            }
            int size2 = task.items.size();
            for (int i = 0; i < size2; i++) {
                Vector3 point = task.items.get(i);
                if (Math.abs(point.x - touchPoint.width) < 20
                        && Math.abs(point.y - touchPoint.height) < 20) {
                    long stroketimestamp = task.getRecord().getTimeStamp();
                    if (stroketimestamp <= audioTimes[audioTimes.length - 1]
                            && stroketimestamp >= audioTimes[0]) {
                        Optional.ofNullable(editFragment).ifPresent(e -> seekAudio(stroketimestamp, e));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reallocates and resets the bitmaps when getBitmapCount() differs from a positive width,
     * after a configuration change, or when the width changed since the previous call. Measured
     * size is set only on the main thread. Unless flush is true, the visible strokes are then
     * replayed while drawing is frozen. It returns the cache area read before any reallocation.
     */
    private int adjustWidth(int sh, boolean flush) {
        int bitmapWidth = this.bitmapRenderer.getBitmapCount();
        int width = sh;
        int height = this.bitmapRenderer.getCacheArea();
        if (bitmapWidth != width && width > 0 || configChanged || lastMeasureWidth != width) {
            configChanged = false;
            bitmapRenderer.allocateBitmaps(width, height, true);
            bitmapRenderer.reset();
            if (ThreadManager.getInstance().isMainThread()) {
                if (this.backgroundPageBottom != null) {
                    this.backgroundPageBottom.onBottomChanged();
                }
                setMeasuredDimension(sh, this.bitmapRenderer.getCacheArea());
                requestLayout();
            }
            if (!flush) {
                ArrayList<StrokeItem> strokes = this.presenter.getStrokeList();
                this.bitmapRenderer.freezeDrawing();
                int startIndex = this.drawState.currentSize;
                int size = strokes.size();
                for (; startIndex < size; startIndex++) {
                    StrokeItem stroke = strokes.get(startIndex);
                    if (stroke != null && !stroke.erased && stroke.paintOrErase) {
                        TaskBundle task = stroke.getPath();
                        if (task != null) {
                            ArrayList<Vector3> points = task.items;
                            if (points == null || points.size() < 1) {
                                continue;
                            }
                            this.lastPoint = points.get(0);
                            int len2 = points.size();
                            for (int j = 1; j < len2; j++) {
                                Vector3 point = copyPoint(points.get(j));
                                Paint paint = this.paintConfig.getPreviewPaint();
                                this.paintConfig.applyStroke(paint, task.getRecord());
                                applyWidthScale(task, point);
                                drawSegmentIfMoved(point, paint, task.getRecord());
                                lastPoint = point;
                            }
                        }
                        bitmapRenderer.commitAction(stroke.index);
                    }
                }
                this.bitmapRenderer.unfreezeDrawing();
                this.bitmapRenderer.commitDirtyPages();
            }
        }
        this.lastMeasureWidth = width;
        return height;
    }

    /**
     * Keeps six recent colours in a "#"-separated preference, newest first. With nothing stored,
     * it saves the current colour followed by five zeros. When the current colour differs from the
     * first entry, older entries shift right; for example, stored A#B#C with current colour D
     * becomes D, A, B, C, 0, 0. The sixth old entry is dropped.
     */
    private void updateRecentColors() {
        String recentColors = PaletteColors.getColorPref(getContext(), "recent_colors");
        if (TextUtils.isEmpty(recentColors)) {
            int[] colors = new int[6];
            colors[0] = paintConfig.getColor();
            for (int i = 1; i < 6; i++) {
                colors[i] = 0;
            }
            PaletteColors.saveColors(getContext(), "recent_colors", colors);
            return;
        }
        String[] datas = recentColors.split("#");
        if (datas.length > 0) {
            int recentColor = Integer.valueOf(datas[0]);
            if (paintConfig.getColor() != recentColor) {
                int[] colors = new int[6];
                colors[0] = paintConfig.getColor();
                for (int i = 1; i < 6; i++) {
                    if (datas.length > i - 1) {
                        colors[i] = Integer.valueOf(datas[i - 1]);
                    } else {
                        colors[i] = 0;
                    }
                }
                PaletteColors.saveColors(getContext(), "recent_colors", colors);
            }
        }
    }

    /**
     * The limit comes from the PDF adapter when canRedo2() is true, and from the attach-limit
     * callback otherwise. If the chosen source is missing, the previous value stays.
     */
    private void refreshAttachLimit() {
        if (canRedo2()) {
            if (pdfRecyclerView != null) {
                RecyclerView.Adapter adapter = pdfRecyclerView.getAdapter();
                if (adapter instanceof PdfAdapter) {
                    attachLimited = ((PdfAdapter) adapter).isAttachLimited();
                }
            }
        } else {
            if (attachLimitCallback != null) {
                attachLimited = attachLimitCallback.isAttachLimitedForGraffiti();
            }
        }
    }

    /**
     * Undo and redo buttons are updated only when the view lives in a SketchActivity.
     */
    private void setRedoUndoEnable(PdfViewCallback callback, boolean hasStrokes, boolean hasRedo) {
        if (callback == null) {
            return;
        }
        if (!(getContext() instanceof SketchActivity)) {
            return;
        }
        callback.setRedoEnable(hasStrokes, hasRedo);
    }

    /**
     * Resets the per-stroke state and seeds the first control point. Pen type 0 hands the point to
     * touchDelegate and stops there.
     */
    private void onDown(Measure2 point) {
        if (this.paintConfig.getStrokePaint() == null) {
            NotePadLog.error(TAG, "paint can't be null return");
            return;
        }
        updateRecentColors();
        this.points.clear();
        this.sampledPoints.clear();
        this.lastIndex = -1;
        Vector3 initP = new Vector3(point.width, point.height);
        if (this.paintConfig.getPenType() == 0) {
            if (this.touchDelegate != null) {
                this.touchDelegate.onDown(initP);
            }
            return;
        }
        // The starting width is pressure times the base width for a stylus, and 0.8 times the base
        // width otherwise. For example, with base 10, pressure 0.5 gives 5 and a finger gives 8.
        if (point.count == MotionEvent.TOOL_TYPE_STYLUS) {
            // handpen
            strokeWidth = point.depth * this.paintConfig.getStrokeWidth();
        } else {
            // finger
            strokeWidth = (this.paintConfig.getStrokeWidth() * 0.8f);
        }
        initP.z = (float) strokeWidth;
        // init smooth distance
        smoothDistance = 0.0;
        this.points.add(initP);
        this.lastPoint = initP;
        lastMovePoint = initP;
        // A brush selection is reported only when colour or width differs from the last reported
        // stroke.
        if (this.paintConfig.getColor() != lastPaintColor
                || !CommonUtils2.floatEquals(this.paintConfig.getStrokeWidth(), lastStroke)) {
            lastPaintColor = this.paintConfig.getColor();
            lastStroke = this.paintConfig.getStrokeWidth();
            NotePadReporter.reportBrushSelectSubscription(getContext(), this.paintConfig.getColor(),
                    this.paintConfig.getStrokeLevel());
        }
        if (lastPaintParam != this.paintConfig.getCurrentWidth()
                && this.paintConfig.getPenType() != 1) {
            lastPaintParam = this.paintConfig.getCurrentWidth();
        }
        this.needRedraw = false;
        this.paintConfig.startStroke();
    }

    /**
     * Speed of the previous move, stored as 0.02 times its distance, used as the average-speed
     * term in computeStrokeWidth.
     */
    private double smoothDistance = 0.0f;

    /**
     * Adds a control point, computes its width, and extends the spline. It then samples the new
     * span at steps of 1/(floor(distance/4)+1): a 50-pixel move gives step 1/13 and 13 samples,
     * and a move under 4 pixels gives one sample. It ends by asking for a redraw of only the new
     * samples.
     */
    private void onMove(Measure2 point) {
        Vector3 currentVec = new Vector3(point.width, point.height);
        double moveDistance = Math.hypot(currentVec.x - lastMovePoint.x, currentVec.y - lastMovePoint.y);
        double currentSmooth = 0.02f * moveDistance;
        if (this.paintConfig.getPenType() == 0) {
            if (this.touchDelegate != null) {
                this.touchDelegate.onMove(currentVec, this.drawState.currentSize);
            }
            return;
        }
        // With only the down point stored, the spline is seeded from two points. Later moves
        // extend it with addNode.
        if (this.points.size() < 2) {
            if (point.count == MotionEvent.TOOL_TYPE_STYLUS) {
                // handpen
                strokeWidth = point.depth * this.paintConfig.getStrokeWidth();
            } else {
                // finger
                strokeWidth = computeStrokeWidth(currentSmooth, smoothDistance, moveDistance, 3f, strokeWidth);
            }
            currentVec.z = (float) strokeWidth;
            this.strokeCurve.setTrackPoints(lastMovePoint, currentVec);
        } else {
            // smoothDistance still holds the previous speed when the width is computed, and is
            // updated afterwards.
            if (point.count == MotionEvent.TOOL_TYPE_STYLUS) {
                // handpen
                strokeWidth = point.depth * this.paintConfig.getStrokeWidth();
            } else {
                // finger
                strokeWidth = computeStrokeWidth(currentSmooth, smoothDistance, moveDistance, 3f, strokeWidth);
            }
            // Updated only after the width has been computed, so each width blends the current
            // speed with the previous one.
            smoothDistance = currentSmooth;
            currentVec.z = (float) strokeWidth;
            this.strokeCurve.addNode(currentVec);
        }
        this.points.add(currentVec);
        lastMovePoint = currentVec;
        double area = moveDistance;
        double step = 1.0 / (((int) area / 4) + 1);
        for (double u = 0.0f; u < 1.0f; u += step) {
            Vector3 sample = this.strokeCurve.pointAt(u);
            this.sampledPoints.add(sample);
        }
        onEditModeChanged(false);
    }

    /**
     * Finishes the stroke: it clears the redo stack, because a new stroke ends any redo chain, and
     * then either hands the end point to touchDelegate for pen type 0 or completes the spline
     * stroke.
     */
    private void onUp(Measure2 point) {
        this.lastPoint = new Vector3(point.width, point.height);
        if (this.presenter != null) {
            this.presenter.getRedoStack().clear();
        }
        if (this.paintConfig.getPenType() == 0) {
            if (this.touchDelegate != null) {
                this.touchDelegate.onUp(this.lastPoint, this.drawState.currentSize);
            }
            this.needRedraw = true;
        } else {
            // The end point gets width 0, so the line tapers to its final sample.
            this.lastPoint.z = 0;
            this.points.add(this.lastPoint);
            // A tap with no moves leaves just the down and up points, so the spline is seeded here
            // instead of in onMove.
            if (this.points.size() == 2) {
                this.strokeCurve.setTrackPoints(lastMovePoint, lastPoint);
            }
            Vector3 endPoint = lastPoint;
            if (point.count == MotionEvent.TOOL_TYPE_STYLUS) {
                Vector3 adjusted = this.strokeSmoother.predictNextPoint(this.points);
                if (adjusted != null) {
                    endPoint = adjusted;
                }
            }
            if (lastMovePoint == null) {
                return;
            }
            // The last span is sampled twice, before and after smoothStep, both at a step based on
            // its distance as in onMove.
            double distance = lastMovePoint.distanceTo(endPoint);
            strokeCurve.addNode(endPoint);
            double rd = 1.0 / (((int) distance / 4) + 1);
            for (double u = 0.0f; u < 1.0f; u += rd) {
                Vector3 sample = this.strokeCurve.pointAt(u);
                this.sampledPoints.add(sample);
            }
            this.strokeCurve.smoothStep();
            for (double u = 0.0f; u < 1.0f; u += rd) {
                Vector3 sample = this.strokeCurve.pointAt(u);
                this.sampledPoints.add(sample);
            }
            // With fewer than 9 samples, the point is nudged by one unit on each axis and the
            // stroke is extended and finished again. This repeats until enough samples exist and
            // changes the caller's Measure2.
            if (sampledPoints.size() < 9) {
                point.width = point.width + 1;
                point.height++;
                onMove(point);
                onUp(point);
            } else {
                // The history is truncated before the new stroke is added. The stroke is then
                // drawn and committed under the index the presenter returns.
                this.drawState.truncateHistory();
                TaskBundle task =
                        new TaskBundle(this.sampledPoints, this.paintConfig.getStroke());
                if (presenter != null) {
                    int index = this.presenter.addStroke(task);
                    drawNewPoints();
                    bitmapRenderer.commitAction(index);
                }
                bitmapRenderer.getStrokeRecorder().setBaseWidth(1000.0f);
                int size = sampledPoints.size();
                for (int i = 0; i < size; i++) {
                    bitmapRenderer.getStrokeRecorder().addWidth(sampledPoints.get(i).y);
                }
                if (null != this.paintView) {
                    this.paintView.setClearAllEnable(true);
                }
            }
        }
        if (this.presenter != null && this.paintView != null) {
            setRedoUndoEnable(this.paintView, this.presenter.getStrokeList().size() != 0,
                    this.presenter.getRedoStack().size() != 0);
        }
        // Pen type 0 with erased strokes leaves needRedraw true so the next draw replays
        // everything; otherwise only new samples are drawn.
        if (this.paintConfig.getPenType() == 0 && this.presenter != null
                && this.presenter.getErasedCount() != 0) {
            this.onEditModeChanged(true);
        } else {
            this.onEditModeChanged(false);
        }
    }

    /**
     * Sets the graffiti file at once. When needStroke is set, after 300 ms and only if the layout
     * offset is positive, it turns on the presenter's offset, uses that offset as the current
     * index, and sets the file again.
     */
    @Override
    public void addText(String imagePath, int start, boolean insertRecord, boolean needStroke) {
        if (this.presenter == null) {
            return;
        }
        if (needStroke && this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLayoutOffset() > 0) {
                        if (presenter != null) {
                            presenter.setOffsetEnabled(true);
                            presenter.setCurrentIndex(getLayoutOffset());
                            presenter.setGraffitiFile(imagePath);
                        }
                    }
                }
            }, 300);
        }
        this.presenter.setGraffitiFile(imagePath);
    }

    /**
     * Renders the strokes' vertical band, from the smallest to the largest y plus 4, into a new
     * bitmap. For example, min 300 and max 900 give a 904-high render cropped from 300, so 604
     * rows remain.
     */
    @Override
    public Bitmap getSnapshotBitmap(boolean hasWhite) {
        float minVal = new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMinSize();
        float maxVal = new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMaxSize();

        int drawHeight;
        int drawStart = (int) (minVal < 0.0f ? 0.0f : minVal);
        drawHeight = ((int) (maxVal < 0.0f ? 0.0f : maxVal)) + 4;
        // With a background, the band starts at 0 and is at least as tall as the background scaled
        // to the view width; for example, a 500 by 1000 image on a 1000-wide view needs 2000.
        if (annotationBackground != null) {
            drawHeight =
                    Math.max(drawHeight, this.annotationBackground.getHeight() * getWidth() / annotationBackground
                            .getWidth());
            drawStart = 0;
        }
        // When there are no strokes but a background exists, the background bitmap itself is
        // returned unscaled. With neither, the result is null.
        if (isEmpty() && annotationBackground != null) {
            return this.annotationBackground;
        }
        Bitmap returnBitmap = null;
        if (!isEmpty()) {
            int width = getWidth();
            if (width <= 0) {
                NotePadLog.error(TAG, "width is zero");
                return returnBitmap;
            }
            Bitmap tmp = null;
            try {
                tmp = Bitmap.createBitmap(width, drawHeight, Bitmap.Config.ARGB_4444);
                GraffitiCanvas canvas = new GraffitiCanvas();
                canvas.setBitmap(tmp);
                // Mode 1000 makes onDraw copy the full bitmap height instead of the visible tile
                // range.
                canvas.setMode(1000);
                this.draw(canvas);
                tmp =
                        Bitmap.createBitmap(tmp, 0, drawStart, Math.min(getWidth(), tmp.getWidth()),
                                Math.min(tmp.getHeight() - drawStart, tmp.getHeight()));
                returnBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_4444);
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "createBitmap IllegalArgumentException ");
                return null;
            }
            Canvas handCanvas = new Canvas(returnBitmap);
            Paint whitePaint = new Paint();
            if (hasWhite) {
                whitePaint.setColor(Color.WHITE);
                handCanvas.drawRect(0, 0, tmp.getWidth(), tmp.getHeight(), whitePaint);
            }
            Bitmap annotateBitmap = null;
            if (annotationBackground != null) {
                NoteLog.info(TAG, "handle annotation type");
                annotateBitmap =
                        BitmapUtils2.scaleBitmap(annotationBackground, getWidth(), (annotationBackground.getHeight()
                                * getWidth()) / annotationBackground.getWidth());
            }
            if (annotateBitmap != null) {
                handCanvas.drawBitmap(annotateBitmap, 0, 0, null);
            }
            // The composite is built bottom-up: optional white fill, then the scaled background,
            // then the cropped strokes.
            handCanvas.drawBitmap(tmp, 0, 0, whitePaint);
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                Log.e(TAG, "getHnBitmap error");
            }
        }
        return returnBitmap;
    }

    @Override
    public boolean isHandWriting() {
        // True only after onDraw has moved the load state from 1 to 2.
        return loadState == 2;
    }

    /**
     * The height is needHeight when positive, otherwise the lowest stroke, raised to thumbPadding
     * when that is larger, plus 1. When empty, it returns the scaled background or, without one,
     * the rendered transparent bitmap. Otherwise it builds a composite like getSnapshotBitmap,
     * without cropping.
     */
    @Override
    public Bitmap getPageBitmap(boolean hasWhite, int thumbPadding) {
        float maxVal = needHeight <= 0 ? new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMaxSize() : needHeight;
        if (thumbPadding > 0) {
            maxVal = Math.max(maxVal, thumbPadding);
        }
        if (maxVal < 0) {
            maxVal = 0;
        }
        int width = getWidth();
        if (width <= 0) {
            NotePadLog.error(TAG, "width is zero");
            return null;
        }
        Bitmap tmp = null;
        Bitmap returnBitmap = null;
        Bitmap annotateBitmap = null;
        try {
            int drawHeight = (int) maxVal + 1;
            tmp = Bitmap.createBitmap(width, drawHeight, Bitmap.Config.ARGB_8888);
            GraffitiCanvas canvas = new GraffitiCanvas();
            canvas.setBitmap(tmp);
            canvas.setMode(1000);
            this.draw(canvas);
            returnBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException ex) {
            NotePadLog.error(TAG, "createBitmap IllegalArgumentException ");
            return null;
        }
        // scale the annotation background to the view width
        if (annotationBackground != null) {
            NoteLog.info(TAG, "handle annotation type");
            annotateBitmap =
                    BitmapUtils2.scaleBitmap(annotationBackground, getWidth(), (annotationBackground.getHeight()
                            * getWidth()) / annotationBackground.getWidth());
        }
        if (isEmpty()) {
            return annotateBitmap == null ? tmp : annotateBitmap;
        } else {
            Canvas handCanvas = new Canvas(returnBitmap);
            Paint whitePaint = new Paint();
            if (hasWhite) {
                whitePaint.setColor(Color.WHITE);
                handCanvas.drawRect(0, 0, tmp.getWidth(), tmp.getHeight(), whitePaint);
            }
            if (annotateBitmap != null) {
                handCanvas.drawBitmap(annotateBitmap, 0, 0, null);
            }
            handCanvas.drawBitmap(tmp, 0, 0, null);
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            NotePadLog.error(TAG, "getHnBitmap error");
        }
        return returnBitmap;
    }

    /**
     * The topmost stroke position from the raw minimum, cut to an int. addText uses it as the
     * presenter's offset.
     */
    public int getLayoutOffset() {
        return (int) (float) new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getRawMin();
    }

    /**
     * Told by the presenter once the loaded strokes are rendered: the view draws again and its
     * layout redraws its children, so the strokes show.
     */
    public void onRenderFinished() {
        invalidate();
        if (getParent() instanceof HandWritingLayout) {
            ((HandWritingLayout) getParent()).setGraffitiLoaded(true);
        }
    }

    /**
     * Clears the bitmaps, so the next replay in onDraw repaints from scratch, and marks the note
     * changed.
     */
    public void refreshCanvas() {
        this.bitmapRenderer.reset();
        setIsChanged(true);
    }

    /**
     * Makes a drag permanent. The pixel offset is divided by the scale, so 300 pixels at scale 1.5
     * moves the strokes by 200 units. The renderer offset is cleared, the bitmaps are rebuilt, a
     * full redraw is requested, and the presenter's point map is rebuilt.
     */
    public void endMove() {
        NotePadLog.info(TAG, "endMove lastOffset : " + moveOffset);
        if (this.presenter == null || this.bitmapRenderer == null) {
            return;
        }
        presenter.offsetAllStrokes((int) (moveOffset / coordinateAdapter.getScale()));
        this.presenter.setFullRedraw(true);
        this.bitmapRenderer.setOffsetY(0);
        this.bitmapRenderer.release();
        this.bitmapRenderer.allocateBitmaps(getWidth(), getHeight(), false);
        moveOffset = 0;
        this.needRedraw = true;
        this.onResume();
        this.presenter.rebuildPointMap();
    }

    /**
     * Shifts only the rendered bitmaps; the strokes stay put until endMove applies the offset.
     */
    public void moveDown(int offsetVal) {
        NotePadLog.info(TAG, "move down offset: " + offsetVal);
        this.moveOffset = offsetVal;
        this.bitmapRenderer.setOffsetY(offsetVal);
        this.onResume();
    }

    public String getListGraffitiPath(CharSequence fileDir) {
        return saveListBitmap(new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMinSize(), new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMaxSize(), fileDir);
    }

    /**
     * Always sets the stroke level and reports it, but saves it to preferences only when isReport
     * is true.
     */
    @Override
    public void setEditable(int strokeIndex, boolean isReport) {
        this.paintConfig.setStrokeLevel(strokeIndex);
        if (isReport) {
            this.setPageText(PAINT_WIDTH_INDEX_KEY, strokeIndex);
        }
        NotePadReporter.reportBrushStroke(getContext(), strokeIndex);
    }

    @Override
    public void onViewReset() {
        this.presenter.recordTouch();
    }

    public void markLoading() {
        this.loadState = 1;
    }

    /**
     * The second argument is only the default returned when the key is absent.
     */
    @Override
    public int findGraffitiIndex(String key, int paintColor) {
        Context context = CommonUtils2.getStorageContext(getContext());
        return context.getSharedPreferences("com.android.notepad", 0).getInt(key, paintColor);
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        return new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(), this.coordinateAdapter).getRawMax();
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        return false;
    }

    /**
     * Empties the canvas while keeping undo possible. The current list is recorded in drawState,
     * redo is cleared, an undo step is recorded, and the bitmaps are reset; the presenter's list
     * itself is not emptied here.
     */
    @Override
    public void clearAll() {
        if (this.presenter == null) {
            return;
        }
        if (this.paintView != null) {
            this.paintView.setClearAllEnable(false);
            this.setRedoUndoEnable(this.paintView, !this.presenter.getStrokeList().isEmpty(),
                    !this.presenter.getRedoStack().isEmpty());
        }
        bitmapRenderer.getStrokeRecorder().clearWidths();
        drawState.record(this.presenter.getStrokeList());
        this.presenter.getRedoStack().clear();
        this.presenter.recordHandUndo();
        this.presenter.notifyStepChanged();
        this.needRedraw = false;
        this.strokeFinished = true;
        this.bitmapRenderer.reset();
        setIsChanged(true);
        refreshAttachLimit();
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        this.needRedraw = isEditing;
        this.invalidate();
    }

    /**
     * Clears the presenter's strokes and frees the bitmaps. resetData and insertText also land
     * here.
     */
    @Override
    public void destroy() {
        if (presenter != null) {
            presenter.clearStrokes();
        }
        if (bitmapRenderer != null) {
            bitmapRenderer.release();
        }
    }

    /**
     * The visible range runs from oldTop to oldTop+newTop; for example, 500 and 1200 give tiles
     * 500 to 1700. In mode 3, unless keepScroll is set, the canvas first grows to that height. It
     * redraws only when updateTileRange returns true.
     */
    @Override
    public void moveGraffiti(int oldTop, int newTop, boolean keepScroll) {
        int targetHeight = newTop + oldTop;
        if (!keepScroll && this.mode == 3) {
            resizeCanvas(getWidth(), targetHeight);
        }
        this.scrollY = oldTop;
        this.scrollBottom = targetHeight;
        if (this.bitmapRenderer.updateTileRange(oldTop, targetHeight)) {
            invalidate();
        }
    }

    @Override
    public void onPrepareDraw() {
        this.bitmapRenderer.clearBitmap();
    }

    /**
     * Makes the view visible, sets the redraw mode, refreshes the undo/redo buttons, and restores
     * the saved width index, with 0 as the default, without saving it again.
     */
    @Override
    public void setSelectable(boolean paintSelect) {
        this.needRedraw = paintSelect;
        setVisibility(VISIBLE);
        if (this.presenter != null && this.paintView != null) {
            setRedoUndoEnable(this.paintView, this.presenter.getStrokeList().size() != 0,
                    this.presenter.getRedoStack().size() != 0);
        }
        setEditable(findGraffitiIndex(PAINT_WIDTH_INDEX_KEY, 0), false);
    }

    /**
     * Draws into a fixed 1000 by 1600 bitmap regardless of the view size; it returns null when
     * there are no visible strokes.
     */
    @Override
    public Bitmap getBitmap() {
        if (!isEmpty()) {
            Bitmap nBitmap = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_4444);
            draw(new Canvas(nBitmap));
            return nBitmap;
        }
        return null;
    }

    /**
     * Negative bounds are clamped to 0 before adding 1, so an empty drawing gives 1.
     */
    @Override
    public int getCurrentHandWriteBottom() {
        float maxVal = new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(), this.coordinateAdapter)
                .getMaxSize();
        return ((int) (maxVal < 0.0f ? 0.0f : maxVal)) + 1;
    }

    @Override
    public int getCurrentHandWriteTop() {
        float minVal = new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(), this.coordinateAdapter)
                .getMinSize();
        return ((int) (minVal < 0.0f ? 0.0f : minVal)) + 1;
    }

    @Override
    public int getDrawBeginIndex() {
        return this.drawState.currentSize;
    }

    @Override
    public float getEntFileSize() {
        if (this.presenter != null) {
            return this.presenter.getStrokeMemoryMb();
        }
        return 0;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    @Override
    public Rect getGrafficRange() {
        float minVal = new StrokeSizeProvider(bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMinSize();
        float maxVal = new StrokeSizeProvider(bitmapRenderer.getStrokeRecorder(),
                this.coordinateAdapter).getMaxSize();
        int verticalOffset = (int) (minVal < 0.0f ? 0.0f : minVal);
        int drawHeight = ((int) (maxVal < 0.0f ? 0.0f : maxVal)) + 4;
        return new Rect(getLeft(), verticalOffset, getRight(), drawHeight);
    }

    @Override
    public GraffitiPresentor getGraffitiPresentor() {
        return this.presenter;
    }

    public Bitmap getHnBitmap() {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return getBitmap();
        }
        if (!isEmpty()) {
            Bitmap nBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            draw(new Canvas(nBitmap));
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                NotePadLog.error(TAG, "getHnBitmap error");
            }
            return nBitmap;
        }
        return null;
    }

    @Override
    public boolean getIsFirstLoad() {
        return this.presenter.isFullRedraw();
    }

    @Override
    public int getMaxGraffitiHeight() {
        // For example, width 1000 with ratio 100 gives 1000*1600*100/1000 = 160000.
        return (getWidth() * 1600 * maxHeightRatio) / 1000;
    }

    @Override
    public int getNeedHeight() {
        return this.needHeight;
    }

    @Override
    public Paint getPaint() {
        return this.paintConfig.getStrokePaint();
    }

    @Override
    public TaskRecord getPaintInfo() {
        return this.paintConfig.getStroke();
    }

    @Override
    public float getPaintStroke() {
        return this.paintConfig.getStrokeWidth();
    }

    @Override
    public int getPaintType() {
        return this.paintConfig.getPenType();
    }

    @Override
    public ZoomRecyclerView getPdfRecyclerView() {
        return this.pdfRecyclerView;
    }

    @Override
    public LinkedList<StrokeItem> getRedoList() {
        return this.presenter.getRedoStack();
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public int getPageCount() {
        return new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(), this.coordinateAdapter).getMaxSize();
    }

    public void bindAudioFragment(EditWebFragment editController, int offset) {
        this.editFragment = editController;
        this.audioPosOffset = offset;
    }

    public void refreshPaintConfig() {
        if (paintConfig != null) {
            paintConfig.setSolid(released);
        }
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    /**
     * A background counts as content. Otherwise the presenter's list is copied, and the drawing is
     * empty unless some stroke at or after drawState.currentSize is a paint stroke that is not
     * erased.
     */
    @Override
    public boolean isEmpty() {
        if (annotationBackground != null) {
            return false;
        } else if (presenter == null) {
            return true;
        } else {
            ArrayList<StrokeItem> strokeArr = new ArrayList<>(presenter.getStrokeList());
            if (CollectionUtils.isEmpty(strokeArr)) {
                return true;
            }
            for (int i = this.drawState.currentSize; i < strokeArr.size(); i++) {
                if (strokeArr.get(i) != null && strokeArr.get(i).paintOrErase) {
                    if (!strokeArr.get(i).erased) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * The value is written to both the credential-encrypted and the device-protected store, so it
     * can be read before the user unlocks the device.
     */
    @Override
    public void setPageText(String key, int winval) {
        Context context = CommonUtils2.getStorageContext(getContext());
        SharedPreferences ced =
                context.getSharedPreferences("com.android.notepad", 0);
        ced.edit().putInt(key, winval).apply();
        Context deviceContext = getContext().createDeviceProtectedStorageContext();
        SharedPreferences dcd =
                deviceContext.getSharedPreferences("com.android.notepad", 0);
        dcd.edit().putInt(key, winval).apply();
        if (key.equals(PAINT_WIDTH_INDEX_KEY)) {
            ced.edit().putBoolean(PAINT_READ_STROKE_KEY, true).apply();
        }
    }

    @Override
    public boolean isLoaded() {
        return this.presenter != null && this.presenter.isRenderFinished();
    }

    @Override
    public boolean isShowingLimit() {
        // Unlike isLoaded, this is true when no presenter is set.
        if (this.presenter == null) {
            return true;
        }
        return this.presenter.isRenderFinished();
    }

    public void startMove() {
        NotePadLog.info(TAG, "startMove");
        this.moveOffset = 0;
    }

    @Override
    public void onPause() {
        // Move events stop drawing until the next down event.
        this.drawing = false;
    }

    @Override
    public void refreshView() {
        if (this.paintView != null) {
            this.paintView.setClearAllEnable(true);
        }
    }

    @Override
    public void onResume() {
        invalidate();
    }

    @Override
    public void setCurrentPage(int val) {
        // Does nothing until needHeight has been set to a non-zero value.
        if (needHeight == 0) {
            return;
        }
        this.setNeedHeight(val);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only flags the change; the next onDraw reallocates through adjustWidth. The page guide and
     * night-mode colours are refreshed right away.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        configChanged = true;
        refreshPageGuider();
        if (paintConfig != null) {
            paintConfig.refreshNightMode();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewTreeObserver != null && layoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Does nothing without a presenter or during the first-load replay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (presenter == null) {
            return;
        }
        if (rendering) {
            return;
        }
        int measuredWidth = getWidth();
        getHeight();
        boolean firstLoad = presenter.isFullRedraw();
        // Snapshot canvases (GraffitiCanvas in mode 1000, a class named PdfCanvas, or a
        // HandwritingCanvas with stroke count 2000) get the full height from the bitmaps and
        // return early, skipping the live stroke and loading logic.
        if ((canvas instanceof GraffitiCanvas && ((GraffitiCanvas) canvas).getMode()
                == 1000) || canvas != null && TextUtils.equals(canvas.getClass().getSimpleName(),
        "PdfCanvas") || (canvas instanceof HandwritingCanvas && ((HandwritingCanvas) canvas)
                .getStrokeCount() == 2000)) {
            bitmapRenderer.updateTileRange(0, getHeight());
            bitmapRenderer.drawTo(canvas);
            return;
        } else if (bitmapRenderer.isReady()) {
            // On a normal screen draw, the size is checked first so the bitmaps match the width,
            // and then only the scrolled range is copied.
            adjustWidth(measuredWidth, firstLoad);
            bitmapRenderer.updateTileRange(scrollY, scrollBottom);
            bitmapRenderer.drawTo(canvas);
        }
        if (!needRedraw) {
            NotePadLog.debug(TAG, "onDraw mIsdo");
            drawNewPoints();
        } else {
            // The replay runs synchronously on later draws: erased or non-paint strokes are undone
            // in the renderer, and the others are repainted and committed.
            if (!firstLoad) {
                ArrayList<StrokeItem> strokeList = new ArrayList<>(presenter.getVisibleStrokes());
                bitmapRenderer.freezeDrawing();
                int len2 = strokeList.size();
                for (int i = 0; i < len2; i++) {
                    StrokeItem stroke = strokeList.get(i);
                    if (stroke != null) {
                        if (stroke.erased || !stroke.paintOrErase) {
                            bitmapRenderer.undoAction(stroke.index);
                        } else {
                            TaskBundle task = stroke.getPath();
                            if (task != null) {
                                ArrayList<Vector3> points = task.items;
                                if (points == null) {
                                    continue;
                                }
                                ArrayList<Vector3> pointData = new ArrayList<>(points);
                                if (pointData.size() < 1) {
                                    continue;
                                }
                                this.lastPoint = pointData.get(0);
                                int len = pointData.size();
                                for (int j = 1; j < len; j++) {
                                    Vector3 point = copyPoint(pointData.get(j));
                                    Paint paint = this.paintConfig.getPreviewPaint();
                                    this.paintConfig.applyStroke(paint, task.getRecord());
                                    applyWidthScale(task, point);
                                    this.drawSegmentIfMoved(point, paint, task.getRecord());
                                    this.lastPoint = point;
                                }
                            }
                            bitmapRenderer.commitAction(stroke.index);
                        }
                    }
                }
                bitmapRenderer.unfreezeDrawing();
                bitmapRenderer.commitDirtyPages();
            } else {
                // On first load, the replay moves to loadExecutor. rendering blocks drawing and
                // new strokes until the posted refresh clears it on the UI thread.
                rendering = true;
                resizeCanvas(measuredWidth, bitmapRenderer.getCacheArea());
                loadExecutor.execute(new Runnable() {
                    private void refresh() {
                        invalidate();
                        rendering = false;
                    }

                    @Override
                    public void run() {
                        redrawFromPresenter();
                        post(() -> refresh());
                    }
                });
            }
        }
        super.onDraw(canvas);
        // The loaded listener fires once, on the first normal draw after markLoading.
        if (loadState == 1 && loadedListener != null) {
            loadState = 2;
            loadedListener.onLoaded();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The scale is updated before children are laid out so conversions use the new width.
        this.coordinateAdapter.setScale(getWidth());
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The desired height, kept in desiredWidth, starts at the cache area. Mode 2 limits it to the
     * lowest stroke plus 300, it is raised to the parent height, and it is capped at
     * maxHeightRatio*1600. For example, in mode 2 with cache 5000, lowest stroke 1200 and parent
     * 2000, it becomes 2000. The parent must be a ViewGroup.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.parentHeight = ((ViewGroup) getParent()).getHeight();
        if (bitmapRenderer.isReady()) {
            desiredWidth = bitmapRenderer.getCacheArea();
            if (2 == mode) {
                int bottomPos = new StrokeSizeProvider(this.bitmapRenderer.getStrokeRecorder(),
                        coordinateAdapter).getMaxSize();
                int secureSpacePart2 = bottomPos + 300;
                desiredWidth = secureSpacePart2 < desiredWidth ? secureSpacePart2 : desiredWidth;
            }
            if (desiredWidth < parentHeight) {
                desiredWidth = this.parentHeight;
            }
            int maxHeight = maxHeightRatio * 1600;
            if (desiredWidth > maxHeight) {
                desiredWidth = maxHeight;
            }
            if (getMeasuredHeight() != desiredWidth && desiredWidth > 0) {
                setMeasuredDimension(getMeasuredWidth(), desiredWidth);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && floatManager != null && floatManager.isAttached()
                && CommonUtils2.getBoolPref(getContext(), "NOTE_AUTOMATIC_SWITCH", false)) {
            floatManager.onToolbarDragged(getContext(), true, false);
        }

        if (mode == 3 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null && touchListener.isTouchVideo(motionEvent)) {
                return false;
            }
        }
        // Outside mode 3, a down event only drives touch recall and is refused; by Android's touch
        // rules, returning false here also sends the rest of the gesture elsewhere.
        if (mode != 3 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dealTouchRecall(motionEvent);
            lastMotionEvent = MotionEvent.obtain(motionEvent);
            return false;
        }
        // Disallowed fingers, unknown tools and touches the presenter rejects are consumed without
        // drawing.
        if (!supportFinger && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            NotePadLog.info(TAG, "not support finger touch ");
            return true;
        }
        if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && !allowUnknownTool) {
            NotePadLog.info(TAG, "unknown event type");
            return true;
        }
        if (presenter != null && presenter.handleTouch(motionEvent)) {
            NotePadLog.info(TAG, "finger touch is avoided as it is too near to the stylus touch");
            return true;
        }
        Context context = getContext();
        if (context instanceof Activity && paintView != null && NotesUtils.isKeyboardShowing((Activity) context)) {
            paintView.hideKeyBoard();
        }
        int maxValidHeight = getHeight();
        int freeLineHeight = maxValidHeight;
        float touchY = motionEvent.getY();
        // Keeps 400 pixels of canvas below the touch. For example, a 2000-high view touched at y
        // 1800 grows to 2200; otherwise the current height is requested again.
        if (freeLineHeight < touchY + 400.0f) {
            maxValidHeight = (int) touchY + 400;
        }
        resizeCanvas(getWidth(), maxValidHeight);
        if (paintView != null && paintView.getControlViewState()) {
            paintView.onPaintViewDraw();
        }
        // The previous point is saved before conversion so finishPendingStroke can still end a
        // stroke at the last accepted position.
        prevTouchPoint = lastTouchPoint;
        lastTouchPoint = toTouchPoint(motionEvent);
        if (loadedListener != null) {
            loadedListener.onTouchEvent(motionEvent);
        }
        dealGraffitiTouch(motionEvent);
        return true;
    }

    @Override
    public void pauseDrawing() {
        released = true;
        refreshPaintConfig();
    }

    @Override
    public boolean isBlank() {
        return this.drawing;
    }

    @Override
    public boolean canRedo2() {
        return this.released;
    }

    /**
     * Redo works only on the history. Live samples are discarded; if the last step was an undo and
     * drawState knows the current size, the reverse flag is set from whether currentSize matches
     * the list size.
     */
    @Override
    public void redo() {
        boolean canRedo;
        this.setIsChanged(true);
        redoPending = true;
        this.sampledPoints.clear();
        this.lastIndex = -1;
        if (presenter == null) {
            return;
        }
        if (undoPending && drawState.containsSize(this.presenter.getStrokeList().size())) {
            if (drawState.currentSize != this.presenter.getStrokeList().size()) {
                drawState.setReverse(false);
            } else {
                drawState.setReverse(true);
            }
        }
        if (this.presenter.getRedoStack().size() > 0) {
            needRedraw = true;
            // Either the presenter redoes from currentSize and drawState steps back, or, in
            // reverse, drawState steps back and the canvas is reset without a presenter redo. Redo
            // stays enabled while drawState's last size equals the list size.
            if (!drawState.containsSize(this.presenter.getStrokeList().size()) || drawState.isReverse()) {
                drawState.setReverse(false);
                presenter.redo(drawState.currentSize);
                drawState.stepBack(presenter.getStrokeList().size());
                if (null != paintView) {
                    paintView.setClearAllEnable(true);
                }
            } else {
                drawState.setReverse(true);
                drawState.stepBack(presenter.getStrokeList().size());
                if (null != paintView) {
                    paintView.setClearAllEnable(false);
                }
                refreshCanvas();
            }
            invalidate();
            if (paintView != null) {
                if (drawState.getLastSize() == presenter.getStrokeList().size()) {
                    canRedo = this.presenter.getStrokeList().size() != 0;
                    setRedoUndoEnable(this.paintView, canRedo, true);
                } else {
                    canRedo = this.presenter.getStrokeList().size() != 0;
                    setRedoUndoEnable(this.paintView, canRedo, this.presenter.getRedoStack().size() != 0);
                }
            }
        } else {
            // With nothing to redo, drawState steps back in reverse, the canvas is reset, redo is
            // disabled, and the reverse flag is cleared again.
            drawState.setReverse(true);
            drawState.stepBack(presenter.getStrokeList().size());
            refreshCanvas();
            invalidate();
            if (paintView != null) {
                canRedo = presenter.getStrokeList().size() != 0;
                setRedoUndoEnable(paintView, canRedo, false);
            }
            drawState.setReverse(false);
        }
        undoPending = false;
        this.presenter.notifyStepChanged();
        // Reminder processing
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    @Override
    public void resetData() {
        destroy();
    }

    @Override
    public boolean saveGraffiti(String selectText) {
        if (this.presenter != null) {
            return presenter.saveGraffiti(selectText);
        } else {
            NotePadLog.error(TAG, "save fail");
            return false;
        }
    }

    @Override
    public String saveListGraffitiView(CharSequence insertSubnoteView) {
        return this.getListGraffitiPath(insertSubnoteView);
    }

    @Override
    public void setAnnotationBackground(String imageFilePath) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves no
        // background.
        annotationBackground = BitmapFactory.decodeFile(imageFilePath);
    }

    @Override
    public void setAttachLimitedCallBack(HandWritingLayout.AttachLimitedCallback callback) {
        this.attachLimitCallback = callback;
    }

    public void setAudioInfo(long[] audioInfo) {
        this.audioTimes = audioInfo;
    }

    /**
     * A redraw is requested only when the pause changed a stroke's highlight.
     */
    public void setAudioPause(boolean audioStatus) {
        this.audioPaused = audioStatus;
        if (updateAudioHighlight()) {
            this.onEditModeChanged(false);
        }
    }

    public void setAudioProgressTime(long absTimestamp) {
        this.audioProgressTime = absTimestamp;
        // A new progress time also means playback has resumed.
        this.audioPaused = false;
        if (updateAudioHighlight()) {
            this.onEditModeChanged(false);
        }
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomListener pageBottom) {
        this.backgroundPageBottom = pageBottom;
    }

    public void setDivideScale(float scale) {
        divideScale = scale;
    }

    @Override
    public void setDrawBitmapParams(long[] params) {
        // The view is hidden while the renderer restores its state from the given values.
        setVisibility(GONE);
        bitmapRenderer.restoreState(params);
    }

    @Override
    public void setEraseStroke(int eraseStroke) {
        this.paintConfig.setWidthIndex(eraseStroke);
        setPageText(ERASER_WIDTH_INDEX_KEY, eraseStroke);
    }

    public void setFloatManager(FloatToolManager floatManager) {
        this.floatManager = floatManager;
    }

    public void setGraffitiListener(GraffitiListener listener) {
        this.graffitiListener = listener;
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresentor graffitiPresentor) {
        // touchDelegate is rebuilt around each new presenter, so pen type 0 touches reach the
        // current one.
        this.presenter = graffitiPresentor;
        this.touchDelegate = new PointInterpolator(graffitiPresentor);
    }

    @Override
    public void setIsAllowedVisible(boolean isAllowedVisible) {
    }

    @Override
    public void setIsChanged(boolean changedTag) {
        if (this.changed != changedTag) {
            this.changed = changedTag;
        }
    }

    public void setIsNewHandWriteView(boolean isNew) {
        if (this.paintConfig != null) {
            this.paintConfig.setRawColors(isNew);
        }
    }

    @Override
    public void setLimitShow(boolean limitShow) {
    }

    @Override
    public void setLoadedListener(LoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void setMode(int paintMode) {
        this.invalidate();
        this.mode = paintMode;
    }

    @Override
    public void setNeedHeight(int needHeight) {
        this.needHeight = needHeight;
    }

    @Override
    public void setOnPaintDraw(PdfViewCallback paintView) {
        this.paintView = paintView;
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener stepListener) {
        if (this.presenter != null) {
            this.presenter.setOnStepChange(stepListener);
        }
    }

    @Override
    public void setPageAdapterListener(IPageAdapterListener adapterListener) {
    }

    @Override
    public void setPaint(int paintType) {
        this.paintConfig.setPenType(paintType);
        NotePadReporter.reportBrushType(getContext(), paintType);
    }

    @Override
    public void setPaintColor(int color) {
        NotePadLog.info(TAG, "setPaintColor:" + color);
        this.paintConfig.setColor2(color);
        this.setPageText(PAINT_COLOR_KEY, color);
        NotePadReporter.reportBrushColor(getContext(), color);
    }

    @Override
    public void setPaintDarkMode(boolean isDarkMode) {
        this.paintConfig.setInvertColors(isDarkMode);
    }

    @Override
    public void setPaintStroke(float paintStroke) {
        this.paintConfig.setStrokeWidth(paintStroke);
    }

    @Override
    public void setPdfRecyclerView(ZoomRecyclerView pdfRecyclerView) {
        this.pdfRecyclerView = pdfRecyclerView;
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public void setTouchListener(HiNoteScrollView.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager ftPdfRecordManager) {
        // Needs the presenter to be set first.
        this.presenter.setUndoRedoTaskManager(ftPdfRecordManager);
    }

    @Override
    public void showColorPicker(Handler mHandler, boolean showPaintView, int adjustPos) {
    }

    /**
     * Finds the vertical extent of the stroke in view coordinates, converts both ends from dp to
     * pixels, adds audioPosOffset, and tells the audio host where the playing element is.
     */
    public void slideWithAudioProgress(TaskBundle taskBundle) {
        if (taskBundle == null || taskBundle.items == null) {
            return;
        }

        if (this.coordinateAdapter == null) {
            return;
        }
        this.coordinateAdapter.setScale(getWidth());
        float minYpos = Float.MAX_VALUE;
        float maxYpos = Float.MIN_VALUE;
        for (Vector3 point : taskBundle.items) {
            if (point == null) {
                continue;
            }
            if (maxYpos < point.getY(coordinateAdapter)) {
                maxYpos = point.getY(coordinateAdapter);
            }
            if (minYpos > point.getY(coordinateAdapter)) {
                minYpos = point.getY(coordinateAdapter);
            }
        }
        if (this.editFragment != null) {
            int absMin = CommonUtils2.dpToPx(getContext(), minYpos);
            int absMax = CommonUtils2.dpToPx(getContext(), maxYpos);
            // should add offset to position
            this.editFragment.onUpdatePlayElementPos(absMin + this.audioPosOffset, absMax + this.audioPosOffset, 0);
        }
    }

    @Override
    public void finishDrawing() {
    }

    @Override
    public void onScrollTo(int canvasHeight) {
        // Grows the bitmaps to the scrolled canvas height and asks for a layout, so onMeasure
        // picks up the new cache area.
        this.bitmapRenderer.allocateBitmaps(getWidth(), canvasHeight, false);
        requestLayout();
    }

    /**
     * Mirror of redo. If the last step was a redo and drawState knows the current size, the
     * reverse flag is set from whether currentSize differs from the list size.
     */
    @Override
    public void undo() {
        boolean canUndo;
        this.setIsChanged(true);
        undoPending = true;
        if (redoPending && drawState.containsSize(this.presenter.getStrokeList().size())) {
            if (drawState.currentSize != this.presenter.getStrokeList().size()) {
                drawState.setReverse(true);
            } else {
                drawState.setReverse(false);
            }
        }
        this.sampledPoints.clear();
        this.lastIndex = -1;
        if (null != presenter && presenter.getStrokeList().size() > 0) {
            needRedraw = true;
            // Either drawState steps forward, strokes from currentSize are queued, and the canvas
            // is reset; or the presenter undoes from currentSize and drawState steps forward. The
            // second path is taken when reverse is set or drawState does not know the size.
            if (!drawState.isReverse() && drawState.containsSize(presenter.getStrokeList().size())) {
                drawState.setReverse(true);
                drawState.stepForward(presenter.getStrokeList().size());
                presenter.queueStrokesFrom(drawState.currentSize);
                if (null != paintView) {
                    paintView.setClearAllEnable(false);
                }
                refreshCanvas();
            } else {
                drawState.setReverse(false);
                presenter.undo(drawState.currentSize);
                drawState.stepForward(presenter.getStrokeList().size());
                if (null != paintView) {
                    paintView.setClearAllEnable(true);
                }
            }
            invalidate();
            if (paintView != null) {
                if (drawState.getLastSize() == presenter.getStrokeList().size()) {
                    canUndo = presenter.getStrokeList().size() != 0;
                    setRedoUndoEnable(paintView, canUndo, true);
                } else {
                    canUndo = presenter.getStrokeList().size() != 0;
                    setRedoUndoEnable(paintView, canUndo, presenter.getRedoStack().size() != 0);
                }
            }
        }
        redoPending = false;
        if (presenter != null) {
            presenter.notifyStepChanged();
        }
        // Whether is empty
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    /**
     * postInvalidate lets the redraw be requested from any thread, and the next draw replays every
     * stroke.
     */
    @Override
    public void onRedrawDone() {
        needRedraw = true;
        postInvalidate();
    }

    @Override
    public void onNotify() {
        postInvalidate();
    }

    @Override
    public void onClearSelection() {
        // Replays the stored down event for touch recall; a null event returns at once.
        this.dealTouchRecall(lastMotionEvent);
    }

    /**
     * Marks the view as loading and drops the current strokes and bitmaps, so the next draw after
     * a reload reports loaded.
     */
    @Override
    public void insertText(String text, int start, boolean changeHeight) {
        this.loadState = 1;
        this.destroy();
    }
}
