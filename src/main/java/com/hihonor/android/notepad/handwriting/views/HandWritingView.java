/*
 * Hosts the stylus drawing surface for a note and connects the inherited stylus engine to the note
 * screen's paging, lasso, search highlighting, undo/redo and preferences. Loading runs on a
 * private handler thread: a file-path message and an engine-ready message each set a flag, and a
 * third message starts the load only once both flags are set. The thread then waits on a latch
 * until onLoadFinished shows the view. Page height is kept in a coordinate space 1000 units wide.
 * It grows in 1600-unit pages and is converted to pixels through getScale. Touch events pass
 * through onTouchEvent and processEvent, which track gesture start, recent colours and eraser
 * state before handing off to the engine.
 */
package com.hihonor.android.notepad.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.handwriting.ExportCanvas;
import com.example.android.notepad.handwriting.input.TouchInputHandler;
import com.example.android.notepad.handwriting.palette.PaletteUtils;
import com.example.android.notepad.handwriting.render.DrawBitmapHelper;
import com.example.android.notepad.handwriting.views.DashPointRenderer;
import com.example.android.notepad.handwriting.views.PageGuiderView;
import com.example.android.notepad.handwriting.views.graffiti.HandWritingListener;
import com.example.android.notepad.handwriting.views.graffiti.PaintInfo;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.undo.StepChangeTask;
import com.example.android.notepad.undo.UndoRedoTaskManager;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.graffiti.callback.BackgroundPageBottomCallback;
import com.hihonor.android.notepad.graffiti.callback.DashPointDrawer;
import com.hihonor.android.notepad.graffiti.callback.OnPaintDrawListener;
import com.hihonor.android.notepad.graffiti.callback.ThemeStatusHandler;
import com.hihonor.android.notepad.handwriting.recognization.RecognitionEngine;
import com.hihonor.android.notepad.handwriting.recognization.SearchGraffitiHelper;
import com.hihonor.android.notepad.views.SketchActivity;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class HandWritingView extends HnStylusView implements HandWritingListener, GraffitiCallback,
        Handler.Callback, IPenColor, IHnPenViewListener, IHnSelectionChangeListener {
    /**
     * Height of one page in the 1000-unit-wide coordinate space; page heights are always rounded
     * up to a multiple of this.
     */
    private static final int BITMAP_HEIGHT = 1600;

    /**
     * Upper limit on page height in units, equal to 100 pages of 1600.
     */
    private static final int MAX_PAGE_HEIGHT = 160000;

    private static final String TAG = "HandWritingView";

    /**
     * Carries the file path to load ("" for a new note); sets filePathReady.
     */
    private static final int MESSAGE_CASE_1 = 1;

    /**
     * Sent by onEngineInit; sets engineReady.
     */
    private static final int MESSAGE_CASE_2 = 2;

    /**
     * Checks both readiness flags and performs the load when both are true.
     */
    private static final int MESSAGE_CASE_3 = 3;

    private static final int MESSAGE_DELAY_TIME = 0;

    /**
     * Half-size of the lasso rotate handle's hit box before scaling by DEFAULT_SCALE_VALUE, giving
     * a box 30 px each side of the path start point.
     */
    private static final int DIRTY_RECT_X_AND_Y = 15;

    private static final int DEFAULT_SCALE_VALUE = 2;

    /**
     * Touches within this many pixels of the view bottom count as bottom touches that can trigger
     * the page guider.
     */
    private static final int KEYBOARD_BOTTOM_PADDING = 400;

    private static final int LINE_HEIGHT_SIMPLE = 100;

    /**
     * A cancelled stroke is kept as a lift only if it moved more than MAX_MOVES times and drifted
     * more than this many pixels from its first point on either axis.
     */
    private static final int MAX_DISTANCE = 50;

    private static final int MAX_MOVES = 10;

    /**
     * Reference width: getScale is the view width divided by this, so a 1080 px wide view maps 1
     * unit to 1.08 px.
     */
    private static final int SCALE_ONE = 1000;

    /**
     * Only in this mode does the view accept drawing input, draw dash points and grow pages on
     * scroll.
     */
    private static final int MODE_EDIT = 3;

    /**
     * Paint types 0 and 5 select tools instead of drawing pens; paintType is compared with these
     * in onTouchEvent and setPaint.
     */
    private static final int PAINT_ERASER = 0;

    private static final int PAINT_LASSO = 5;

    /**
     * Tool-action value passed to setToolAction for lasso; the other tool actions are 1 for pens
     * and the stored eraserType for the eraser.
     */
    private static final int TOOL_ACTION_LASSO = 4;

    /**
     * Lasso helper states; state 3, set in onTouchEvent and checked in onPathSelected, marks
     * rotate-and-scale.
     */
    private static final int LASSOSTATUS_INIT = 0;

    private static final int LASSOSTATUS_SELECTED = 1;

    private static final int LASSOSTATUS_MOVE = 2;

    /**
     * Pixels scrolled per lasso drag update when the dragged selection passes the visible top or
     * bottom.
     */
    private static final int LASSO_SCROLL_SPEED = 5;

    ScrollView mScrollView;

    /**
     * Current scroll offset of the visible area in view pixels, never negative; added to lasso
     * path coordinates so they match the view's content.
     */
    int visibleScrollY = 0;

    private GestureDetector gestureDetector;

    private Paint mPaint = new Paint();

    /**
     * Set when the stylus touches near the bottom; the page guider is shown on the next lift while
     * both this and bottomTouch are true, then cleared.
     */
    private boolean guiderPending = false;

    private boolean supportFinger = true;

    /**
     * Active pen type: 1 to 4 are drawing pens with stroke tables in setStrokeLevel, 0 is eraser
     * and 5 is lasso.
     */
    private int paintType = 1;

    private int paintColor;

    /**
     * Static, so every instance shares the latest lasso path start point; onDraw uses it to place
     * the rotate handle, and a value of 0 on either axis hides it.
     */
    private static float startPointX;

    private static float startPointY;

    private Path mPath;

    /**
     * Seven pen colours; index 6 is also the fallback for unknown positions in getPenColor.
     */
    private final int[] penColors = {DeviceUtils.getThemeColor(getContext(), 33620163),
            DeviceUtils.getThemeColor(getContext(), 33620166), DeviceUtils.getThemeColor(getContext(),
                    33620159), DeviceUtils.getThemeColor(getContext(), 33620157),
            DeviceUtils.getThemeColor(getContext(), 33620156), DeviceUtils.getThemeColor(getContext(),
            33620161), getContext().getColor(33882538)};

    /**
     * Stroke widths in pixels; setStrokeLevel uses only its length to bound the level, and index 2
     * (6 dp) is the initial paintStroke.
     */
    private final int[] strokeSizesPx = {
            DeviceUtils.dpToPx(getContext(), 2.0f), DeviceUtils.dpToPx(getContext(), 4.0f),
            DeviceUtils.dpToPx(getContext(), 6.0f), DeviceUtils.dpToPx(getContext(), 8.0f),
            DeviceUtils.dpToPx(getContext(), 10.0f)
    };

    /**
     * Per-pen stroke tables indexed by stroke level 0 to 4, picked by paintType in setStrokeLevel.
     */
    private final float[] pencilStrokes = {2, 4, 6, 8, 10};

    private final float[] markerStrokes = {4, 8, 12, 16, 20};

    private final float[] highlighterStrokes = {16, 32, 48, 64, 80};

    private final float[] brushStrokes = {2, 4, 6, 8, 10};

    private CopyOnWriteArrayList dashPoints = new CopyOnWriteArrayList();
    
    /**
     * Pixel height derived from maxHeight times getScale; onMeasure uses it as the starting
     * height.
     */
    private int measuredContentHeight = 0;

    /**
     * Width seen by the last onDraw; a mismatch makes onDraw re-measure, and handleMessage resets
     * it to 0 to force that after loading a height.
     */
    private int lastWidth = 0;

    /**
     * Background thread whose looper runs handleMessage, so loading and the latch wait never block
     * the UI thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private int mode;

    private int parentHeight = 0;

    private float currentX = 0;
    private float currentY = 0;
    private float firstX = 0;
    private float firstY = 0;
    private int moveCount = 0;
    /**
     * Page height in units, 0 until first set; always a multiple of BITMAP_HEIGHT when set by
     * updateMaxHeight, expandPageHeight or handleMessage, and at most MAX_PAGE_HEIGHT.
     */
    private int maxHeight = 0;
    private boolean loaded = false;

    private TouchInputHandler touchInput = new TouchInputHandler();
    private UndoRedoTaskManager undoRedoManager;
    private OnPaintDrawListener paintListener;
    private BackgroundPageBottomCallback backgroundCallback;

    /**
     * Units-to-pixels factor (width / 1000) passed to the search helper; viewScale holds the width
     * it came from.
     */
    private double mScale = 1;
    private float viewScale = 0;

    /**
     * Tool action last given to the engine, cached so setToolAction is only re-sent when the tool
     * changes (the eraser is re-sent on every event).
     */
    private int toolAction;

    private float paintStroke = strokeSizesPx[2];

    private DrawBitmapHelper drawParams = new DrawBitmapHelper();

    private boolean showLassoHandle = true;    

    /**
     * Hit box around the lasso start point; a DOWN inside it begins rotate-and-scale.
     */
    private RectF lassoHandleRect = new RectF();

    /**
     * Position of the lasso rotate handle, set in updateRotateHandle.
     */
    private PointF rotateHandle = new PointF();

    private PointF pivotPoint = new PointF();

    private LassoHelper lassoHelper;

    private IHnSelection selection;

    /**
     * Rotate handle image drawn at the lasso start point when a selection is in the selected
     * state.
     */
    private Bitmap mBitmap;

    private DashPointDrawer dashPointDrawer;
    /**
     * Fallback change flag for hasUnsavedChanges when the engine lacks isNoteChanged.
     */
    private boolean changed = false;
    private boolean bottomTouch = false;

    private ThemeStatusHandler themeStatusHandler;
    private float lastTouchX;
    private float lastTouchY;
    private Paint pathPaint;
    private long rotateStartTime;
    private boolean engineReady = false;
    private boolean filePathReady = false;
    private String mFilePath = null;
    /**
     * Single-count latch: the handler thread waits on it after starting a non-empty load, and
     * onLoadFinished releases it; once counted down, later waits return at once.
     */
    private final CountDownLatch loadLatch = new CountDownLatch(1);
    /**
     * True from DOWN to UP; only moves while true are counted toward MAX_MOVES.
     */
    private boolean drawing = false;
    private NotePadRecyclerLayout mContentView;
    /**
     * Eraser ring state drawn in onDraw: active from a partial-eraser DOWN until UP or CANCEL,
     * with a radius in dp of 20 for fingers and 10 otherwise.
     */
    private boolean eraserActive = false;

    private float eraserRadius = 0.0f;
    private SearchGraffitiHelper searchHelper;

    public HandWritingView(Context context, AttributeSet attributeSet) {
        // The attribute set is not passed to the superclass; the engine view is created with null
        // attributes and style 0.
        super(context, (AttributeSet) null, 0);
        // Dash point guides are created only outside SketchActivity, so dashPointDrawer stays null
        // there and onDraw skips them.
        if (context instanceof SketchActivity) {
            AppLogger.i(TAG, "HnView SketchActivity is not dashedpoint");
        } else {
            dashPointDrawer = new DashPointRenderer(LINE_HEIGHT_SIMPLE);
            dashPointDrawer.initDashPoint(context);
        }
        setEngineFactory();
        // The handler is bound to this thread's looper, so every message posted through mHandler
        // runs handleMessage off the UI thread.
        mHandlerThread = new HandlerThread("HwViewCreated");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        setPenViewListener(this);
        // The selection listener is registered only when the engine reports lasso support;
        // otherwise onPathSelected and related callbacks are not wired.
        if (HnEngineFactory.checkLassoAvailable()) {
            setSelectionChangeListener(this);
        }
        searchHelper = new SearchGraffitiHelper();
        Drawable drawable = getResources().getDrawable(R.drawable.rotate_scale_point);
        // Rasterises the rotate handle drawable at its intrinsic size; an opaque drawable (opacity
        // -1) uses RGB_565, and any other uses ARGB_8888 to keep alpha.
        Bitmap tmpBitmap =
                Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tmpBitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        mBitmap = tmpBitmap;
    }

    public HandWritingView(Context context) {
        this(context, null);
    }

    public static boolean isStylusFeatureAvailable() {
        return HnEngineFactory.isHnStylusFeatureExist();
    }

    /**
     * Places the rotate handle relative to the view width, for example width 1000 gives (1500,
     * 2400), with the pivot at the origin; this is skipped until a selection and a scroll view
     * exist.
     */
    final void updateRotateHandle() {
        if (selection == null || mScrollView == null) {
            return;
        }
        float size = getWidth() * 1.5f;
        rotateHandle.set(size, 1.6f * size);
        pivotPoint.set(0.0f, 0.0f);
    }

    private void syncSelection() {
        if (lassoHelper != null) {
            selection = getSelection();
            lassoHelper.setSelection(selection);
        }
    }

    /**
     * Reads the point at distance 0 along the selection path from the translation entries of the
     * PathMeasure matrix, which is the path's start point; the result goes into the shared static
     * start point.
     */
    private void getPathStart(IHnSelection selection) {
        PathMeasure pathMeasure = new PathMeasure(selection.getSelectPath(), false);
        float dis = 0.0f;
        Matrix matrix1 = new Matrix();
        pathMeasure.getMatrix(dis, matrix1, PathMeasure.POSITION_MATRIX_FLAG);
        float[] matrixVal = new float[9];
        matrix1.getValues(matrixVal);
        startPointX = matrixVal[Matrix.MTRANS_X];
        startPointY = matrixVal[Matrix.MTRANS_Y];
    }

    private float getScale() {
        return getWidth() / (float) SCALE_ONE;
    }

    public static float getStartPointX() {
        return startPointX;
    }

    public static float getmStartPointY() {
        return startPointY;
    }

    /**
     * A cancel after a long, wide stroke (more than 10 moves and more than 50 px on one axis) is
     * turned into an UP at the last move point so the stroke is kept. Gesture tracking is then
     * cleared. A cancel that stays a cancel under the lasso only cancels the lasso move; every
     * other case goes to the engine.
     */
    private void onCancle(MotionEvent event) {
        AppLogger.i(TAG, "ACTION_CANCEL");
        if (moveCount > MAX_MOVES && (Math.abs(firstX - currentX) > MAX_DISTANCE
                || Math.abs(firstY - currentY) > MAX_DISTANCE)) {
            event.setAction(MotionEvent.ACTION_UP);
        }
        event.setLocation(currentX, currentY);
        moveCount = 0;
        firstX = 0;
        firstY = 0;

        if (toolAction == TOOL_ACTION_LASSO && event.getAction() == MotionEvent.ACTION_CANCEL) {
            lassoHelper.cancelMove();
        } else {
            super.onTouchEvent(event);
        }
    }

    private void processEvent(MotionEvent event) {
        int actionType = event.getAction();
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                currentX = event.getX();
                currentY = event.getY();
                // firstX and firstY are treated as unset while both are 0. They are cleared after
                // a lift, a cancel or a gesture, so only the first DOWN of a gesture records them.
                if (0f == firstX && 0f == firstY) {
                    firstX = event.getX();
                    firstY = event.getY();
                }
                // Recent colours are a "#"-separated list of up to six ints. When the current
                // colour is not first, it is put in front and the old entries shift right, with
                // empty slots set to 0. For example, stored "A#B#C" with colour D becomes D, A, B,
                // C, 0, 0. With no list stored yet, a new list of D followed by five zeros is
                // saved.
                String penColor = PaletteUtils.getStoredString(getContext(), "recent_colors");
                if (TextUtils.isEmpty(penColor)) {
                    int[] colors = new int[6];
                    colors[0] = paintColor;
                    for (int index = 1; index < 6; index++) {
                        colors[index] = 0;
                    }
                    PaletteUtils.storeColors(getContext(), "recent_colors", colors);
                } else {
                    String[] penColors = penColor.split("#");
                    if (penColors.length > 0) {
                        int tempColor = Integer.valueOf(penColors[0]);
                        if (paintColor != tempColor) {
                            int[] colors = new int[6];
                            colors[0] = paintColor;
                            for (int index = 1; index < 6; index++) {
                                if (penColors.length > index - 1) {
                                    colors[index] = Integer.valueOf(penColors[index - 1]);
                                } else {
                                    colors[index] = 0;
                                }
                            }
                            PaletteUtils.storeColors(getContext(), "recent_colors", colors);
                        }
                    }
                }
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // Lift ends the stroke: it enables clear-all, marks the note changed, may show the
                // page guider once, clears gesture tracking and ends any lasso touch before the
                // engine sees the UP.
                drawing = false;
                enableClearAll();
                setIsChanged(true);
                if (guiderPending && bottomTouch) {
                    guiderPending = false;
                    themeStatusHandler = new PageGuiderView(getContext());
                    themeStatusHandler.showPageGuider(getContext());
                }
                moveCount = 0;
                firstX = 0;
                firstY = 0;
                if (lassoHelper != null) {
                    lassoHelper.endTouch();
                }
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                if (drawing) {
                    moveCount += 1;
                }
                currentX = event.getX();
                currentY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancle(event);
                break;
            default:
        }
    }

    /**
     * The scale is taken from the view width: width 1080 gives mScale 1.08. The search helper is
     * told only when the width actually changes.
     */
    private void setScale(float scale) {
        if (viewScale != scale) {
            viewScale = scale;
            mScale = viewScale / SCALE_ONE;
            searchHelper.setScaleValue(mScale);
        }
    }

    @Override
    public boolean saveGraffiti(String path) {
        AppLogger.i(TAG, "saveGraffiti path" + path);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isSaved = false;
        try {
            if (path.endsWith("ent.txt")) {
                isSaved = savePathInfoToEnt(path);
                AppLogger.i(TAG, "saveGraffiti savePathInfoToEnt = " + isSaved);
            } else {
                isSaved = save(path);
                AppLogger.i(TAG, "saveGraffiti isSave = " + isSaved);
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "saveGraffiti save error");
        }
        if (isSaved) {
            if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "resetChangedState")) {
                AppLogger.i(TAG, "reset graffiti changed state");
                resetChangedState();
            }
            AppLogger.d(TAG, "save successful");
            return true;
        }
        AppLogger.e(TAG, "save fail");
        return false;
    }

    @Override
    public void searchGraffiti(String text) {
        searchHelper.search(text);
    }

    @Override
    public void updateMaxHeight(int height) {
        if (getWidth() <= 0) {
            return;
        }
        if (height < getHeight()) {
            requestLayout();
            return;
        }
        maxHeight = (int) (height / getScale() + 0.9999999999);
        int quotient = maxHeight % BITMAP_HEIGHT;
        if (quotient > 0) {
            maxHeight = maxHeight - quotient + BITMAP_HEIGHT;
        }
        if ((maxHeight - MAX_PAGE_HEIGHT) > 0) {
            maxHeight = MAX_PAGE_HEIGHT;
        }

        measuredContentHeight = (int)(maxHeight * getScale());
        requestLayout();
    }

    @Override
    public void expandPageHeight() {
        if (getWidth() == 0) {
            return;
        }
        float scale = getScale();
        if (maxHeight == 0) {
            if (getHeight() % BITMAP_HEIGHT == 0) {
                maxHeight = getHeight() / BITMAP_HEIGHT * BITMAP_HEIGHT;
            } else {
                maxHeight = (getHeight() / BITMAP_HEIGHT + 1) * BITMAP_HEIGHT;
            }
        }
        maxHeight += BITMAP_HEIGHT;

        measuredContentHeight = (int) (maxHeight * scale);
        int maxGraffitiHeight = getPagesMaxRange().height();
        if (maxGraffitiHeight <= 0 ) {
            // With no limit from the engine, 100 pages at the current scale are used.
            maxGraffitiHeight = (int) (scale * BITMAP_HEIGHT * 100.0f);
        }
        int newHeight = (int) (scale * BITMAP_HEIGHT + getHeight());
        if (newHeight > maxGraffitiHeight) {
            maxHeight = MAX_PAGE_HEIGHT;
            Context context = getContext();
            if (context == null) {
                AppLogger.w("NotePadReporter", "reportMaxPages error");
            } else {
                OrientationUtils.reportEvent(context, 343, "{max_pages_height:" + maxHeight + "}");
            }
            measuredContentHeight = getContentRange().height();
            newHeight = maxGraffitiHeight;
        }
        setMeasuredDimension(getWidth(), newHeight);
        requestLayout();
        backgroundCallback.onPageExpanded();
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Uses the engine's change tracking when available, and reports no change before the note
        // is loaded; otherwise it uses the local changed flag.
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "isNoteChanged")) {
            return loaded ? isNoteChanged() : false;
        }
        return changed;
    }

    @Override
    public void refreshLassoPopup() {
        if (selection == null || lassoHelper == null) {
            return;
        }
        AppLogger.i(TAG, "refreshLassoPopwindow");
        lassoHelper.refresh();
    }

    @Override
    public void enableClearAll() {
        if (paintListener != null) {
            paintListener.setClearAllEnable(true);
        }
    }

    @Override
    public void loadGraffitiFile(String filePath, int height) {
        // The view stays hidden until onLoadFinished. Any queued path message is dropped so only
        // the latest path is loaded, and the path is handed to the handler thread.
        setVisibility(View.GONE);
        notifyVisibleSizeChanged(0, height, 0, 0);
        if (mHandler.hasMessages(MESSAGE_CASE_1)) {
            mHandler.removeMessages(MESSAGE_CASE_1);
        }
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_CASE_1;
        message.obj = filePath;
        message.sendToTarget();
    }

    @Override
    public void clearAll() {
        super.clearAll();
        if (paintListener != null) {
            paintListener.updateUndoRedo(super.canUndo(), super.canRedo());
            paintListener.setClearAllEnable(super.canUndo());
        }
        setIsChanged(true);
    }

    @Override
    public void savePrefInt(String key, int value) {
        // Each value is written both to the storage context's preferences and to device-protected
        // storage, while getPrefInt reads only the storage context copy.
        DeviceUtils.getStorageContext(getContext()).getSharedPreferences("com.android.notepad", 0)
                .edit().putInt(key, value).apply();
        getContext().createDeviceProtectedStorageContext().getSharedPreferences("com.android.notepad", 0).edit()
                .putInt(key, value)
                .apply();
    }

    @Override
    public int getPrefInt(String key, int def) {
        return DeviceUtils.getStorageContext(getContext()).getSharedPreferences("com.android.notepad", 0)
                .getInt(key, def);
    }

    @Override
    public void openNewGraffitiView(String filePath, int height) {
        AppLogger.i(TAG, "HandWritingView openNewGraffitiView");
        notifyVisibleSizeChanged(getWidth(), height, 0, 0);
        AppLogger.i(TAG, "openNewGraffitiView getWidth(): " + getWidth() + ", visibleHeight: " + height);
        setVisibility(View.GONE);
        if (mHandler.hasMessages(MESSAGE_CASE_1)) {
            mHandler.removeMessages(MESSAGE_CASE_1);
        }
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_CASE_1;
        message.obj = "";
        message.sendToTarget();
        loaded = true;
    }

    @Override
    public void refreshLassoSelectionData() {
        if (lassoHelper != null) {
            lassoHelper.refresh();
        }
        getContext();
        // Pushes the application-wide copied lasso data back into the engine, so a copy made in
        // one view can be pasted here.
        HnNotePadApplication application = IntentUtils.getApplication();
        if (application != null) {
            setSelectionData(application.getLassoSelectInfo());
        }
    }

    @Override
    public int getScaledContentBottom() {
        Rect pageRect = getContentRange();
        return pageRect.bottom;
    }

    @Override
    public Bitmap getBitmap() {
        // Renders the whole view into a fixed 1000 x 1600 ARGB_4444 bitmap; an empty note returns
        // null.
        if (!isEmpty()) {
            Bitmap out = Bitmap.createBitmap(SCALE_ONE,
                    BITMAP_HEIGHT,
                    Bitmap.Config.ARGB_4444);
            draw(new Canvas(out));
            return out;

        }
        return null;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        // The bitmap is as wide as the content and reaches from y 0 to the content bottom plus a
        // 40 dp margin. The thumbnail rect starts at 0 so the space above the content is kept.
        // Empty content, or running out of memory, returns null.
        Bitmap bitmap = null;
        try {
            Rect graffitiRect = getContentRange();
            if (graffitiRect.width() > 0 && graffitiRect.height() > 0) {
                int round = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
                bitmap = Bitmap.createBitmap(graffitiRect.width(),
                        graffitiRect.height() + round + graffitiRect.top,
                        Bitmap.Config.ARGB_8888);
                getThumbnail(bitmap, new RectF(graffitiRect.left, 0, graffitiRect.right,
                        graffitiRect.bottom + round));
            }
        } catch (OutOfMemoryError error) {
            AppLogger.i(TAG, "create bitmap error");
        }
        return bitmap;
    }

    @Override
    public Rect getGrafficRange() {
        return getContentRange();
    }

    @Override
    public int getMaxGraffitHeight() {
        // Falls back to 100 pages at the current scale, for example width 1080 gives 172800 px.
        return getPagesMaxRange() != null ? getPagesMaxRange().height() :
                ((getWidth() * BITMAP_HEIGHT * 100) / SCALE_ONE);
    }

    @Override
    public Paint getPaint() {
        return mPaint;
    }

    @Override
    public float getPaintStroke() {
        return paintStroke;
    }

    @Override
    public int getPaintType() {
        return paintType;
    }

    @Override
    public int getPenColor(int position) {
        Context context = getContext();
        if (context == null) {
            return penColors[6];
        }
        if (position == 6 && DeviceUtils.isNightMode(context)
                && context instanceof SketchActivity) {
            return context.getColor(R.color.magic_black);
        } else if (position < 0 || position > 6) {
            return penColors[6];
        } else {
            return penColors[position];
        }
    }

    public SearchGraffitiHelper getSearchGraffitiHelper() {
        return searchHelper;
    }

    @Override
    public int getVisibleScrollY() {
        return visibleScrollY;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_CASE_1:
                mFilePath = (String) message.obj;
                filePathReady = true;
                AppLogger.d(TAG, "handleMessage case 1: ");
                mHandler.sendEmptyMessageDelayed(MESSAGE_CASE_3, MESSAGE_DELAY_TIME);
                break;
            case MESSAGE_CASE_2:
                engineReady = true;
                AppLogger.d(TAG, "handleMessage case 2: ");
                mHandler.sendEmptyMessageDelayed(MESSAGE_CASE_3, MESSAGE_DELAY_TIME);
                break;
            case MESSAGE_CASE_3:
                AppLogger.d(TAG, "handleMessage case 3 "
                        + "engineInit: " + engineReady + ", "
                        + "mIsFilePathSetted: " + filePathReady);
                if (engineReady && filePathReady) {
                    setPenColorGetter(this);
                    enableColorWheel(true);
                    setColorWheelNeed(true);
                    // A non-empty path supplies a height range in its file name. The second value
                    // is the height in units, rounded up to whole pages and capped at 100 pages.
                    // lastWidth is reset so the next onDraw re-measures with it.
                    if (!mFilePath.isEmpty()) {
                        int position = mFilePath.lastIndexOf("/");
                        boolean isEntFormat = true;
                        if (position != -1) {
                            long[] fileLength =
                                    IntentUtils.parseFileRange(mFilePath.substring(position));
                            if (fileLength != null && fileLength.length == 2) {
                                maxHeight = (int) fileLength[1];
                                int quotient = maxHeight % BITMAP_HEIGHT;
                                if (quotient > 0) {
                                    maxHeight = maxHeight - quotient + BITMAP_HEIGHT;
                                }
                                if ((maxHeight - MAX_PAGE_HEIGHT) > 0) {
                                    maxHeight = MAX_PAGE_HEIGHT;
                                }
                            }
                            if (lastWidth != 0) {
                                lastWidth = 0;
                                invalidate();
                            }
                        }
                        AppLogger.i(TAG, "load griffiti filePath" + mFilePath);
                        // The engine reports the file type: 1 loads with restoreEnt, and 0 or any
                        // other value uses the plain load. If either fails, a blank note is loaded
                        // instead.
                        int type = getLoadPathType(mFilePath);
                        if (type == 1) {
                            AppLogger.i(TAG, "type is ent ");
                        } else if (type == 0) {
                            AppLogger.i(TAG, "type is not ent ");
                            isEntFormat = false;
                        } else {
                            AppLogger.i(TAG, "type is unknown type ");
                            isEntFormat = false;
                        }
                        boolean loadSuccess = isEntFormat ? restoreEnt(mFilePath) : load(mFilePath);
                        if (!loadSuccess) {
                            AppLogger.e(TAG, "handleMessage Load fail");
                            load();
                        }
                    } else {
                        boolean loadSuccess = load();
                        if (!loadSuccess) {
                            AppLogger.e(TAG, "handleMessage openNewGraffitiView fail");
                        }
                    }
                    // The refresh is posted to the UI thread. For a non-empty path, this thread
                    // then blocks until onLoadFinished counts down the latch, so later messages
                    // wait for the load to finish.
                    this.post(new RefreshRunnable(this));
                    try {
                        if (!mFilePath.isEmpty()) {
                            loadLatch.await();
                        }
                    } catch (InterruptedException e) {
                        AppLogger.e(TAG, "gate wait fail");
                    }
                }
                break;
            default:
                AppLogger.d(TAG, "default no need message");
        }
        // Returns false, so the Handler does not treat the message as fully handled by its
        // callback.
        return false;
    }

    @Override
    public int getScaledContentBottomInUnits() {
        Rect pageRect = getContentRange();
        // Converts the content bottom from pixels to units by dividing by the width/1000 scale.
        return (int) (pageRect.bottom / getScale());
    }

    @Override
    public boolean isEmpty() {
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView",
                "isNoteEmpty")) {
            return isNoteEmpty();
        }
        // Without the engine's emptiness check, a note counts as empty only after loading and when
        // its content bottom is 0.
        return loaded && (getContentRange().bottom == 0);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onLoadFinished(boolean success) {
        this.setVisibility(View.VISIBLE);
        boolean canUndo = canUndo();
        boolean canRedo = canRedo();
        if (paintListener != null) {
            paintListener.updateUndoRedo(canUndo, canRedo);
        }
        nofityRefreshVisiableSize();
        loadLatch.countDown();
        syncSelection();
        applyPenSettings(getPaintType(), paintStroke, paintColor);
        final ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateRotateHandle();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (themeStatusHandler != null) {
            themeStatusHandler.changeStatus(getContext());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An export canvas of type 1000 gets only a square snapshot of the content. Its side
        // equals the content width, starting at the content top, and it is drawn at that top;
        // normal drawing is skipped.
        if (canvas instanceof ExportCanvas) {
            ExportCanvas exportCanvas = (ExportCanvas) canvas;
            if (exportCanvas.getCanvasType() == 1000) {
                Rect pageRect = getContentRange();
                RectF rect = new RectF(pageRect.left, pageRect.top, pageRect.right,
                        pageRect.top + pageRect.width());
                Bitmap out = Bitmap.createBitmap(pageRect.width(),
                        pageRect.width(),
                        Bitmap.Config.ARGB_4444);
                getThumbnail(out, rect);
                canvas.drawBitmap(out, 0.0f, pageRect.top, mPaint);
                return;
            }
        }
        // The partial eraser is shown as a grey disc with a white disc inside, making a ring at
        // the last touch point. The inner radius is 1 dp smaller for a 10 dp eraser and 1.5 dp
        // smaller otherwise, so 20 dp gives an 18.5 dp inner disc.
        if (eraserActive && eraserRadius != 0.0f) {
            float eraserX = this.lastTouchX;
            float eraserY = this.lastTouchY;
            float eraserRadius = DeviceUtils.dpToPx(getContext(), this.eraserRadius);
            Paint toolTypePaint = new Paint();
            toolTypePaint.setStyle(Paint.Style.FILL);
            toolTypePaint.setColor(Color.LTGRAY);
            toolTypePaint.setAntiAlias(true);
            toolTypePaint.setDither(true);
            canvas.drawCircle(eraserX, eraserY, eraserRadius, toolTypePaint);
            float INSIDE_EDGE_WIDTH_EXTRA_BIG = 1.0f;
            float INSIDE_EDGE_WIDTH_BIG = 1.5f;
            float innerRadius =
                    this.eraserRadius == 10 ? INSIDE_EDGE_WIDTH_EXTRA_BIG : INSIDE_EDGE_WIDTH_BIG;
            float eraserX1 = this.lastTouchX;
            float eraserY1 = this.lastTouchY;
            float eraserRadius1 = DeviceUtils.dpToPx(getContext(), this.eraserRadius - innerRadius);
            Paint eraserPainter = new Paint();
            eraserPainter.setStyle(Paint.Style.FILL);
            eraserPainter.setColor(Color.WHITE);
            eraserPainter.setAntiAlias(true);
            eraserPainter.setDither(true);
            canvas.drawCircle(eraserX1, eraserY1, eraserRadius1, eraserPainter);
        }
        int width = this.getWidth();
        // Each draw recomputes the pixel height from maxHeight. When the width has changed, the
        // new size is set and a layout requested, so pages follow rotation or resizing.
        measuredContentHeight = (int) (maxHeight * getScale());
        if (lastWidth != width) {
            lastWidth = width;
            if (maxHeight > MAX_PAGE_HEIGHT) {
                measuredContentHeight = getPagesMaxRange().height();
            }
            setMeasuredDimension(width, measuredContentHeight);
            this.requestLayout();
        }

        int height = this.getHeight();
        if (mode == MODE_EDIT && dashPointDrawer != null) {
            // One dash-point page is drawn per whole page of maxHeight, for example 4800 units
            // gives 3 pages.
            dashPointDrawer.drawDashPoints(canvas, width, height,
                    maxHeight / BITMAP_HEIGHT, dashPoints);
        }
        super.onDraw(canvas);
        // The transformed lasso path from onSelectActionDoing is drawn over the engine's output
        // with the helper's paint.
        if (lassoHelper != null) {
            pathPaint = lassoHelper.getPathPaint();
            if (mPath != null && pathPaint != null) {
                canvas.drawPath(mPath, pathPaint);
            }
        }

        float drawX = startPointX;
        float drawY = startPointY;

        // The handle hit box is refreshed on every draw, but the handle image appears only while
        // the lasso is in the selected state. It is offset by 24 px so the image is centred on the
        // start point.
        if (drawX != 0.0f && drawY != 0.0f) {
            lassoHandleRect.left = (int) (drawX - DIRTY_RECT_X_AND_Y * DEFAULT_SCALE_VALUE);
            lassoHandleRect.right = (int) (drawX + DIRTY_RECT_X_AND_Y * DEFAULT_SCALE_VALUE);
            lassoHandleRect.top = (int) (drawY - DIRTY_RECT_X_AND_Y * DEFAULT_SCALE_VALUE);
            lassoHandleRect.bottom = (int) (drawY + DIRTY_RECT_X_AND_Y * DEFAULT_SCALE_VALUE);

            if (showLassoHandle && mPath != null && pathPaint != null) {
                if (lassoHelper != null && lassoHelper.getState() == LASSOSTATUS_SELECTED) {
                    canvas.drawBitmap(mBitmap, startPointX - 24.0f, startPointY - 24.0f, mPaint);
                }
            }
        }

        Paint searchPaint = getPaint();
        if (canvas == null || getContext() == null ||
                getContext().getApplicationContext() == null) {
            return;
        }
        Context applicationContext = getContext().getApplicationContext();
        SearchGraffitiHelper helper = getSearchGraffitiHelper();
        // Search highlights need the recognition engine. If it is not ready it is started and
        // nothing is highlighted on this draw. Highlights are drawn only for match mode 2.
        if (!RecognitionEngine.getInstance(applicationContext, null).isReady()) {
            RecognitionEngine.getInstance(applicationContext, null).startEngine();
        } else if (helper.isActive()) {
            if (helper.getMatchMode() != 2) {
                return;
            }
            if (helper.isReady()) {
                List<RectF> rectFList = helper.getRects();
                if (rectFList == null || rectFList.isEmpty()) {
                    AppLogger.e("RecognizationHelper", "rectF list is empty");
                } else {
                    if (searchPaint == null) {
                        searchPaint = new Paint();
                    } else {
                        // A copy of the shared paint is used so setting the stroke style and
                        // colour does not change mPaint.
                        searchPaint = new Paint(searchPaint);
                    }
                    searchPaint.setColor(applicationContext.getResources().getColor(R.color.colorAccent111, null));
                    searchPaint.setStrokeWidth(DeviceUtils.dpToPx(applicationContext, 2.0f));
                    float round = applicationContext.getResources().getDimension(R.dimen.defaultCornerRadiusM);
                    searchPaint.setStyle(Paint.Style.STROKE);
                    searchPaint.setAntiAlias(true);
                    // Finds the topmost highlight rect while outlining all of them. Its top minus
                    // 2 dp and its height are reported once per search, for example so the note
                    // can scroll to the first match.
                    int length = Integer.MAX_VALUE;
                    int rectHeight = 0;
                    for (RectF rect : rectFList) {
                        canvas.drawRoundRect(rect, round, round, searchPaint);
                        if (Math.round(rect.top) < length) {
                            length = Math.round(rect.top);
                            rectHeight = Math.round(rect.height());
                        }
                    }
                    if (helper.shouldNotify()) {
                        notifyHighlightRange(length - DeviceUtils.dpToPx(applicationContext, 2.0f), rectHeight);
                        helper.clearNotify();
                    }
                }
            }
        }
    }

    @Override
    public void onDrawSelection(Canvas canvas, int color, IHnSelection selection) {
        AppLogger.i(TAG, "onDrawSelection");
    }

    @Override
    public void onEngineInit() {
        AppLogger.d(TAG, "HnView onEngineInit ");
        enableColorWheel(true);
        setColorWheelNeed(true);
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_CASE_2;
        message.sendToTarget();
    }

    @Override
    public void onFocusChanged(long pageId) {
        searchHelper.updateFocus(pageId, getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Scale is taken from the width before the engine lays out, so coordinates match the new
        // size.
        setScale(getWidth());
        touchInput.setScale(this.getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onLoaded() {
        loaded = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is skipped while the note list is loading notes or the width is still 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getContext() != null && getContext() instanceof NotePadActivity) {
            if (((NotePadActivity) getContext()).getNoteListFragment() != null
                    && ((NotePadActivity) getContext()).getNoteListFragment().isLoadingNotes()) {
                return;
            }
        }
        if (getMeasuredWidth() <= 0) {
            AppLogger.i(TAG, "onMeasure getMeasuredWidth zero.");
            return;
        }
        int maxHeight = measuredContentHeight;

        ViewParent viewParent = this.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            parentHeight = ((ViewGroup) viewParent).getHeight();
            // Outside edit mode the height grows to the content bottom plus 300 px, capped at the
            // engine's page limit. It also never falls below the parent's height, which is capped
            // at that limit too. The view is only re-measured when the result differs and is
            // positive.
            if (mode != MODE_EDIT) {
                int ADDITIONAL_HEIGHT = 300;
                int contentHeight = getContentRange().bottom + ADDITIONAL_HEIGHT;
                if (contentHeight > getPagesMaxRange().height()) {
                    contentHeight = getPagesMaxRange().height();
                }
                if (maxHeight < contentHeight) {
                    maxHeight = contentHeight;
                }
            }

            if (parentHeight > maxHeight) {
                if (parentHeight > getPagesMaxRange().height()) {
                    maxHeight = getPagesMaxRange().height();
                } else {
                    maxHeight = parentHeight;
                }
            }

            if (this.getMeasuredHeight() != maxHeight && maxHeight > 0) {
                AppLogger.i(TAG, "measuredHeight !=toHeight");
                setMeasuredDimension(this.getMeasuredWidth(), maxHeight);
                this.requestLayout();
            }
        }

        // The lasso adapter is created once, on the first measure whose parent is a
        // HandWritingLayout. Its gesture detector then receives lasso touches in onTouchEvent.
        if (HnEngineFactory.checkLassoAvailable()) {
            if (viewParent instanceof HandWritingLayout && lassoHelper == null) {
                AppLogger.i(TAG, "lassoAdapter INIT");
                lassoHelper = new LassoAdapter(getContext(), (HandWritingLayout) viewParent);
                gestureDetector = lassoHelper.createGestureDetector();
                lassoHelper.initAdapter();
                lassoHelper.setupListeners();
                lassoHelper.attachView();
                if (selection == null) {
                    syncSelection();
                }
            }
        }
    }

    @Override
    public void onOperationDone(int i) {
    }

    @Override
    public void onOutlineSelectCompleted() {
    }

    @Override
    public void onPathCopied(IHnSelectionData iHnSelectionData) {
        AppLogger.i(TAG, "onPathCopied");
        getContext();
        HnNotePadApplication notepadApplication = IntentUtils.getApplication();
        if (notepadApplication != null) {
            notepadApplication.setLassoSelectInfo(iHnSelectionData);
        }
    }

    @Override
    public void onPathCopiedChange(IHnSelectionData iHnSelectionData) {
        AppLogger.i(TAG, "onPathCopiedChange");
        getContext();
        HnNotePadApplication notepadApplication = IntentUtils.getApplication();
        if (notepadApplication != null) {
            notepadApplication.setLassoSelectInfo(iHnSelectionData);
        }
    }

    @Override
    public void onPathSelected(IHnSelection select) {
        getPathStart(select);
        int state = lassoHelper.getState();
        if (state != LASSOSTATUS_SELECTED) {
            showLassoHandle = true;
        }
        lassoHelper.onSelectStart();
        AppLogger.i(TAG, "onPathSelected");
        if (lassoHelper.getState() == LASSOSTATUS_MOVE) {
            long duration = System.currentTimeMillis() - lassoHelper.getMoveStartTime();
            Context context = getContext();
            if (context == null) {
                AppLogger.w("NotePadReporter", "reportLassoMoveEnd error");
            } else {
                OrientationUtils.reportEvent(context, 379, "{duration:" + duration + "}");
            }
        }
        if (lassoHelper.getState() == 3) {
            long duration = System.currentTimeMillis() - rotateStartTime;
            Context context = getContext();
            if (context == null) {
                AppLogger.w("NotePadReporter", "reportLassoRotateAndScaleEnd error");
            } else {
                OrientationUtils.reportEvent(context, 556, "{DURATION:" + duration + "}");
            }
        }
        if (lassoHelper.getState() == LASSOSTATUS_INIT) {
            OrientationUtils.reportLassoSelected(getContext());
        }

        //set to selected logic
        lassoHelper.setState(LASSOSTATUS_SELECTED);
        invalidate();
        lassoHelper.onSelectEnd();
        selection = select;
        lassoHelper.setSelection(selection);
    }

    @Override
    public void onRefreshWindow() {
        invalidate();
    }

    @Override
    public void onSelectActionDoing(int type, IHnSelection select) {
        if (select == null) {
            return;
        }
        if (lassoHelper == null) {
            return;
        }
        AppLogger.i(TAG, "onSelectionDoing");
        mPath = select.getSelectPath();
        PointF offset = select.getOffset();
        float rotateAngle = select.getRotateAngle();
        float scaleRatio = select.getScaleRatio();
        RectF bound = select.getOriginRect();
        Matrix matrix = new Matrix();
        if (bound != null) {
            float centerX = bound.centerX();
            float centerY = bound.centerY();
            matrix.postRotate(rotateAngle, centerX, visibleScrollY + centerY);
            matrix.postScale(scaleRatio, scaleRatio, centerX, centerY + visibleScrollY);
        }
        matrix.postTranslate(offset.x, offset.y + visibleScrollY);
        mPath.transform(matrix);
        lassoHelper.updatePath(mPath);
        RectF pathBound = new RectF();
        mPath.computeBounds(pathBound, true);

        // During a type 3 action, the scroll view moves 5 px down when the path crosses the
        // visible bottom, and 5 px up when it crosses the visible top. Nothing moves when the path
        // spans both edges.
        if (type == 3 && mScrollView != null) {
            if (pathBound.bottom > mScrollView.getHeight() + visibleScrollY
                    && pathBound.top >= visibleScrollY) {
                mScrollView.smoothScrollBy(0,
                        LASSO_SCROLL_SPEED);
            } else {
                if (pathBound.top < visibleScrollY
                        && pathBound.bottom <= mScrollView.getHeight() + visibleScrollY) {
                    mScrollView.smoothScrollBy(0,
                            -LASSO_SCROLL_SPEED);
                } else {
                    AppLogger.i(TAG, "no need scroll");
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int widthNow, int heightNow, int widthBefore, int heightBefore) {
        // Size changes are ignored until loaded and until the width reaches 100 px. After that the
        // engine gets the visible size and the pen, selection and handle are refreshed.
        if (!loaded || widthNow < 100) {
            return;
        }
        if (mScrollView != null) {
            notifyVisibleSizeChanged(getWidth(), mScrollView.getHeight(), 0, 0);
        }
        super.onSizeChanged(widthNow, heightNow, widthBefore, heightBefore);
        applyPenSettings(getPaintType(), paintStroke, paintColor);
        syncSelection();
        updateRotateHandle();
    }

    @Override
    public void onStepChanged(int index) {
        if (index == 0) {
            if (undoRedoManager != null) {
                ViewParent parent = getParent();
                if (parent instanceof HandWritingLayout) {
                    undoRedoManager.addTask(new StepChangeTask((HandWritingLayout) parent));
                    undoRedoManager.notifyStateChanged();
                }
            } else if (paintListener != null && getContext() instanceof SketchActivity) {
                OnPaintDrawListener canvasListener = paintListener;
                boolean canUndo = canUndo();
                boolean canRedo = canRedo();
                if (canvasListener != null) {
                    canvasListener.updateUndoRedo(canUndo, canRedo);
                }
            } else {
                AppLogger.e(TAG, "onStepChanged no redo and undo.");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A DOWN inside the handle box starts rotate-and-scale. It sets state 3 and records the
        // start time for the report in onPathSelected.
        if (lassoHandleRect.left < event.getX()
                && lassoHandleRect.right > event.getX()
                && lassoHandleRect.top < event.getY()
                && lassoHandleRect.bottom > event.getY()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lassoHelper.prepareRotate();
                selection.doSelectAction(10);
                lassoHelper.refresh();
                rotateStartTime = System.currentTimeMillis();
                lassoHelper.setState(3);
                OrientationUtils.reportLassoRotateAndScaleBegin(getContext());
            }
        }
        // A DOWN on the content view's delete area is not consumed, so the delete control gets it.
        if (mContentView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mContentView.isDeleteTouched(event.getRawX(), event.getRawY())) {
                return false;
            }
        }

        // The eraser ring is updated before the mode check, so it is also cleared outside edit
        // mode. Only eraser type 3 (partial) draws a ring.
        boolean penTypeChanged = paintType == PAINT_ERASER;
        boolean eraserJustDown = penTypeChanged & (event.getAction() == MotionEvent.ACTION_DOWN);
        if (eraserJustDown) {
            int eraserType = DeviceUtils.getIntSetting(getContext(), "eraserType", 2);
            final int PARTIAL_ERASER_TYPE = 3;
            if (eraserType == PARTIAL_ERASER_TYPE) {
                eraserActive = true;
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    eraserRadius = 20.0f;
                } else {
                    eraserRadius = 10.0f;
                }
            }
        }
        boolean eraserJustUpOrCancell = event.getAction() == MotionEvent.ACTION_UP ||
                                        event.getAction() == MotionEvent.ACTION_CANCEL;
        if (eraserJustUpOrCancell && eraserActive) {
            eraserActive = false;
        }

        // Outside edit mode the view does not consume touches, so scrolling and other views
        // receive them.
        if (this.mode != MODE_EDIT) {
            return false;
        }

        if (!supportFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            AppLogger.i(TAG, "Don't support finger touch ");
            return true;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            if (paintListener != null && IntentUtils.isInMultiWindow((Activity) context)) {
                paintListener.onTouchInMultiWindow();
            }
            View title = ((Activity) context).findViewById(R.id.title);
            if (title != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                title.clearFocus();
            }
        }

        // The tool is chosen from paintType on each event. The eraser uses the stored eraserType,
        // default 2, and lasso switches the helper back to its initial state only when first
        // selected.
        if (paintType == PAINT_ERASER) {
            int eraserType = DeviceUtils.getIntSetting(getContext(), "eraserType", 2);
            setToolAction(eraserType);
            toolAction = eraserType;
        } else if (paintType == PAINT_LASSO) {
            if (toolAction != TOOL_ACTION_LASSO) {
                setToolAction(TOOL_ACTION_LASSO);
                toolAction = TOOL_ACTION_LASSO;
                lassoHelper.setState(LASSOSTATUS_INIT);
            }
        } else {
            if (toolAction != 1) {
                setToolAction(1);
                toolAction = 1;
            }
        }
        // A touch in the bottom 400 px makes the page guider pending when the stylus setting is
        // on, and it is shown on the next lift.
        if (event.getY() > getBottom() - KEYBOARD_BOTTOM_PADDING) {
            bottomTouch = true;
            guiderPending = IntentUtils.isStylusEnabled(getContext());
        }

        processEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
        // Scale is refreshed on every event and both coordinates go to the touch input handler.
        setScale(this.getWidth());
        touchInput.setScale(this.getWidth());
        touchInput.addCoordinate(event.getX());
        touchInput.addCoordinate(event.getY());

        event.getPressure();
        event.getToolType(0);

        // The lasso gesture detector sees events only while the lasso tool is active; this also
        // needs the adapter created in onMeasure.
        if (gestureDetector != null && toolAction == TOOL_ACTION_LASSO) {
            gestureDetector.onTouchEvent(event);
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }

    @Override
    public void redo() {
        if (super.canRedo()) {
            if (toolAction == TOOL_ACTION_LASSO) {
                finishLasso();
            }
            super.redo();
            setIsChanged(true);
            if (paintListener != null) {
                paintListener.updateUndoRedo(super.canUndo(), super.canRedo());
                paintListener.setClearAllEnable(super.canUndo());
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomCallback pageBottomCallback) {
        if (pageBottomCallback != null) {
            backgroundCallback = pageBottomCallback;
        }
    }

    @Override
    public void setContentView(NotePadRecyclerLayout layout) {
        this.mContentView = layout;
    }

    @Override
    public void setDrawBitmapParams(long[] params) {
        drawParams.setDrawBitmapParams(params);
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        if (changed != isChanged) {
            changed = isChanged;
        }
    }

    @Override
    public void setMode(int m) {
        this.mode = m;
        searchHelper.setPenMode(m);
        if (searchHelper.isReady() && mode == 2) {
            searchHelper.setAutoSearch(false);
        }
    }

    @Override
    public void setOnPaintDraw(OnPaintDrawListener listener) {
        if (listener != null) {
            this.paintListener = listener;
        }
    }

    @Override
    public void setPaint(int type) {
        this.paintType = type;
        applyPenSettings(getPaintType(), paintStroke, paintColor);
        savePrefInt("paintBrush", type);
        if (type != PAINT_ERASER && type != PAINT_LASSO) {
            savePrefInt("lastPaintBrush", type);
        }
        if (type != PAINT_ERASER) {
            savePrefInt("lastPaintBrushIncludeLasso", type);
        }

        OrientationUtils.reportPaintBrush(getContext(), this.paintType);
    }

    @Override
    public void setPaintColor(int color) {
        AppLogger.d(TAG, "setPaintColor" + color);
        paintColor = color;

        applyPenSettings(getPaintType(), paintStroke, paintColor);
        savePrefInt("paintColor", color);
        OrientationUtils.reportPaintColor(getContext(), color);
    }

    @Override
    public void setPaintStroke(float stroke) {
        this.paintStroke = stroke;
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoTaskManager taskManager) {
        if (taskManager != null) {
            undoRedoManager = taskManager;
        }
    }

    @Override
    public void undo() {
        if (super.canUndo()) {
            if (toolAction == TOOL_ACTION_LASSO) {
                finishLasso();
            }
            super.undo();
            setIsChanged(true);
            if (paintListener != null) {
                paintListener.updateUndoRedo(super.canUndo(), super.canRedo());
                paintListener.setClearAllEnable(super.canUndo());
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    /**
     * Pushes type, width and colour to the engine; the colour wheel listener is attached only when
     * the device setting enables the wheel.
     */
    private void applyPenSettings(int type, float stroke, int color) {
        setPenType(type);
        setPenWidth(stroke);
        setPenColor(PaletteUtils.getPaletteColor(color));
        setPenColorByWheel(color);
        if (DeviceUtils.isWheelEnabled(getContext())) {
            setPenColorWheelInterface(new PenColorWheelListener(this));
        }
    }

    public void notifyHighlightRange(int top, int height) {
        if (paintListener != null) {
            paintListener.onHighlightRange(top, height);
        }
    }

    @Override
    public void onRefreshWindow(RectF rectF) {
        if (rectF == null) {
            invalidate();
        } else {
            invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    @Override
    public void onVisibleAreaChanged(int visibleTop, int height, boolean needFix) {
        int curWidth  = getWidth();
        if (curWidth < 100) {
            return;
        }
        if (!needFix && visibleTop + height >= getHeight() && this.mode == MODE_EDIT) {
            expandPageHeight();
        }
        visibleScrollY = visibleTop <= 0 ? 0 : visibleTop;
        notifyVisibleSizeChanged(getWidth(), height, 0, 0);
        notifyScrollChanged(getWidth(), visibleScrollY, 0, 0);
        nofityRefreshVisiableSize();
        AppLogger.i(TAG, "invalidateDraw visibleTop: " + visibleScrollY + ", mScrollHeight: " + height
                + ", curHeight: " + getHeight() + ", getWidth(): " + curWidth);
    }

    public String buildPreview(CharSequence noteName) {
        // Returns null when the width or content width is 0 or no thumbnail is made. It returns ""
        // when saving the PNG gives no path, and the thumbnail name otherwise. The name depends on
        // the note name and the content bottom in units.
        Rect rect = getContentRange();
        if (getWidth() == 0) {
            return null;
        } else if (rect.width() <= 0) {
            return null;
        } else {
            String thumbnailPath = null;
            String thumbnailName = null;
            Bitmap thumbnail = paintListener.createThumbnail(rect.top, rect.bottom);
            if (thumbnail != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    byte[] thumbData = outputStream.toByteArray();
                    float scale = getScale();
                    thumbnailName = IntentUtils
                            .limitText(noteName, SCALE_ONE, (int) (rect.bottom / scale));
                    thumbnail.recycle();
                    thumbnailPath = IntentUtils.saveThumbnail(getContext(), thumbData, thumbnailName);
                } finally {
                    androidx.core.app.b_2.b(outputStream);
                }
                return TextUtils.isEmpty(thumbnailPath) ? "" : thumbnailName;
            }
        }
        return null;
    }

    @Override
    public String getPreview(CharSequence name) {
        return buildPreview(name);
    }

    @Override
    public void finishLasso() {
        if (selection == null) {
            return;
        }
        if (lassoHelper == null) {
            return;
        }
        AppLogger.i(TAG, "finishLasso");
        showLassoHandle = false;
        invalidate();
        lassoHelper.clearSelection();

        lassoHelper.setState(LASSOSTATUS_INIT);
        lassoHelper.refresh();
        selection.finishSelect();
    }

    @Override
    public void setStrokeLevel(int level, boolean save) {
        if (level >= strokeSizesPx.length || level < 0) {
            return;
        }
        paintStroke = 0;
        if (level >= 0) {
            switch (paintType) {
                case 1:
                    paintStroke = level >= pencilStrokes.length ? pencilStrokes[0] : pencilStrokes[level];
                    break;
                case 2:
                    paintStroke = level >= brushStrokes.length ? brushStrokes[0] : brushStrokes[level];
                    break;
                case 3:
                    paintStroke = level >= markerStrokes.length ? markerStrokes[0] : markerStrokes[level];
                    break;
                case 4:
                    paintStroke =
                            level >= highlighterStrokes.length ? highlighterStrokes[0] : highlighterStrokes[level];
                    break;
                default:
                    paintStroke = 0;
            }
        }
        mPaint.setStrokeWidth(paintStroke);
        applyPenSettings(getPaintType(), paintStroke, paintColor);
        if (save) {
            savePrefInt("paintStroke", level);
        }
        OrientationUtils.reportPaintStroke(getContext(), level);
    }

    @Override
    public PaintInfo getPaintInfo() {
        return null;
    }
}
