/*
 * Hosts a stylus drawing surface on top of HnStylusView that loads, shows, grows, edits and saves
 * handwriting for a note or a PDF page. Loading runs on a private HandlerThread. addText or
 * insertText posts message 1 with the file path, and onEngineInit posts message 2. Message 3 loads
 * only once both have arrived, then waits on a latch that setSelectable releases on the UI thread.
 * Height is kept in logical units: the view width spans 1000 of them and pages are 1600 tall.
 * finishDrawing and onScrollTo grow the height, capped at maxPageCount pages. Touches pass from
 * onTouchEvent to processEvent and on to the engine, while the lasso callbacks keep an anchor
 * point where the rotate/scale icon is drawn.
 */
package com.hihonor.notes.handwriting.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.ILoadDataFinishListener;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnAudioListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColorWheel;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.handwriting.GraffitiCanvas;
import com.hihonor.notes.handwriting.HandwritingCanvas;
import com.hihonor.notes.handwriting.StrokeFileWriter;
import com.hihonor.notes.handwriting.bitmaps.GraffitiBitmapCache;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.handwriting.recognization.SearchGraffitiHelper;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.GraffitiUndoRedoExecutor;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.main.PdfAdapter;
import com.hihonor.notes.pdfviewer.view.PaintToolHost;
import com.hihonor.notes.pdfviewer.view.ZoomRecyclerView;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import app.notes.util.NoteLog;
import app.viewer.DashPointInitializer;
import app.viewer.GuideController;
import app.viewer.PdfViewCallback;
import viewer.BackgroundPageBottomListener;
import pdf.thumbnail.BitmapUtils2;
import model.Measure2;
import model.TaskRecord;
import scale.ScaleConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class HandWritingView extends HnStylusView implements GraffitiController, Handler.Callback, IPenColor, IHnPenViewListener, IHnSelectionChangeListener, IPenColorWheel, ILoadDataFinishListener {
    /**
     * Draws thumbnails, the scale icon and the annotation background. setEditable keeps its stroke
     * width in step with strokeWidth, and getPaint hands it to the search highlighter.
     */
    private Paint paint = new Paint();

    /**
     * Five pixel widths for 2 to 10 dp. Only the array's length bounds the index accepted by
     * setEditable; index 2 gives the initial strokeWidth.
     */
    private final int[] strokeWidths;

    private PaintToolHost stylusClickHost;

    private float strokeWidth;

    private CopyOnWriteArrayList pendingListeners = new CopyOnWriteArrayList();

    /**
     * Decoded by setAnnotationBackground. While it is set, isEmpty reports false and the snapshot
     * and page bitmaps draw it scaled to the view width beneath the strokes.
     */
    private Bitmap annotationBackground;

    /**
     * Fallback change flag, used by isChanged only when the engine lacks isNoteChanged.
     */
    private boolean changed = false;

    /**
     * Set on a touch within 400 px of the bottom when the guide page is still wanted. On the next
     * completed stroke the PageGuider is shown once, and this flag is cleared.
     */
    private boolean needGuide = false;

    private boolean nearBottom = false;

    private boolean supportFinger = true;

    /**
     * 0 is the eraser and 5 the lasso, as setPaint's own comments show. Values 1 to 4 pick a width
     * table in getStrokeWidth, and any other value gets width 0.
     */
    private int paintType = 1;

    /**
     * Last forwarded touch position. onCancle moves a cancelled event here before passing it on.
     */
    private float downX;

    private float downY;

    /**
     * Position of the first down of the current gesture; both are zero while no gesture is open.
     * onCancle measures how far the stroke travelled from here.
     */
    private float firstDownX;

    private float firstDownY;

    private BackgroundPageBottomListener backgroundBottomCallback;

    private GuideController guideController;

    /**
     * Count of one. setSelectable counts it down, which releases the handler thread after loading
     * a non-empty file. Once released it stays open, so later awaits return at once.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Written only by message 1 on the handler thread. It is empty for a new blank drawing and
     * otherwise names the file to restore.
     */
    private String filePath = null;

    /**
     * engineReady and pathSet both start false and, once set, stay true. Message 3 loads only when
     * both are true.
     */
    private boolean engineReady = false;

    private boolean pathSet = false;

    /**
     * Pixel height wanted by the view. onDraw, finishDrawing and onScrollTo set it from
     * logicalHeight times the scale, and onMeasure uses it as the starting height.
     */
    private int measuredHeight = 0;

    /**
     * Width seen by the previous onDraw. Resetting it to 0 forces the next draw to set the
     * measured size again and request a layout.
     */
    private int lastLayoutWidth = 0;

    private int parentHeight = 0;

    private OnRenderFinishCallBack renderFinishCallback;

    private boolean allowedVisible = true;

    private JsUndoRedoTaskManager undoRedoManager;

    /**
     * Set by addText. onLoaded consumes it to run the old-attachment shift after the engine has
     * finished loading.
     */
    private boolean pendingLoad = false;

    private EditWebFragment editFragment;

    private NoteWebViewManager.WvNoteManagerEventListener noteChangeListener;

    private LoadedListener loadedListener;

    /**
     * Bound to handlerThread's looper, with this view as callback, so file parsing and loading
     * stay off the UI thread.
     */
    private final Handler handler;

    private HandlerThread handlerThread;

    /**
     * Absolute start and end times of the recorded audio. dealTouchRecall accepts a tapped time
     * only inside [first, last].
     */
    private long[] audioTimes;

    /**
     * Top of the visible window in view pixels. It is clamped to zero or more by moveGraffiti and
     * added to selection geometry in onSelectActionDoing.
     */
    private int scrollY;

    private int audioOffset;

    private float touchX;

    private float touchY;

    private PdfViewCallback paintDrawCallback;

    private FloatToolManager floatToolManager;

    private ZoomRecyclerView pdfRecyclerView;

    private final int[] penColors;

    private final float[] widthsType1;

    private final float[] widthsType2;

    private final float[] widthsType3;

    private final float[] widthsType4;

    /**
     * Only mode 3 lets ACTION_DOWN reach the engine and lets moveGraffiti extend the page; in
     * other modes onMeasure grows the height to fit the content.
     */
    private int mode;

    /**
     * Refreshed on every finger/pen up and after clearAll. While true, any non-eraser down is
     * turned into a cancel.
     */
    private boolean attachLimited;

    private HandWritingLayout.AttachLimitedCallback actionListener;

    private HiNoteScrollView.TouchListener touchListener;

    private GestureDetector gestureDetector;

    /**
     * Tool action last pushed to the engine. 4 is used for the lasso and 1 for drawing tools; for
     * the eraser it holds the eraserType setting.
     */
    private int toolAction;

    private HandWritingLayout handWritingLayout;

    private SelectionController selectionController;

    private Paint lassoPaint;

    private Path lassoPath;

    private float startX;

    private float startY;

    private IHnSelection selection;

    /**
     * Logical height, rounded up to a multiple of 1600 and never above maxPageCount * 1600 once
     * set by parsePageOffset or onScrollTo.
     */
    private int logicalHeight;

    private boolean loaded;

    private ScaleConverter scaleConverter;

    /**
     * Main-looper handler for message 10000, which shows the cannot-save toast.
     * handleGraffitiAttachLimit queues it only when none is pending, so repeated downs give one
     * toast.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    ToastUtil.getInstance().showToastById(getContext(), R.string.Toast_EditNote_Cannot_Save);
                    break;
            }
        }
    };

    private long lassoStartTime;

    private int paintColor;

    /**
     * Eraser preview radius in dp, set to 20 for a finger and 10 for other tools when eraserType
     * is 3. onDraw draws the ring only while eraserCircleVisible is true.
     */
    private float eraserRadius = 0.0F;

    private boolean eraserCircleVisible = false;

    /**
     * Page cap, set to 100 in the constructor. It limits every height computed from 1600-unit
     * pages.
     */
    private int maxPageCount = 0;

    private GraffitiBitmapCache bitmapCache;

    /**
     * Volatile, so a value written by setPaintDarkMode is seen by whichever thread calls
     * getPenColorWheel.
     */
    private volatile boolean darkMode = false;

    /**
     * Set once by pauseDrawing and reported through canRedo2. When true, the PDF paths are taken:
     * PdfAdapter storage limit, recycler-based lasso bounds and the doubled icon hit area.
     */
    private boolean drawingPaused = false;

    /**
     * Canvas matrix captured in onDraw when divideScale is positive. onRefreshWindow maps dirty
     * rects through it, and onTouchEvent inverts it to map touches back.
     */
    private Matrix canvasMatrix = new Matrix();

    private Matrix inverseMatrix = new Matrix();

    private int needHeight = 0;

    private boolean newHandWriteView = false;
    private boolean limitShow = false;
    private boolean dataLoaded = false;
    /**
     * Tells onDraw to compute the anchor point once a curved lasso outline exists. resetLasso sets
     * it again.
     */
    private boolean pendingOutlineCalc = true;
    private boolean pathReset = true;
    /**
     * Square around the anchor, 30 or 60 px in each direction. A down inside it starts
     * rotate/scale.
     */
    private RectF hitRect = new RectF();
    private boolean lassoOutlineVisible = true;
    private Bitmap scaleIcon;
    /**
     * Anchor on the lasso outline where the scale icon is drawn. updateNearestPoint sets it,
     * onSelectActionDoing moves it with the selection, and adjustPathByWidth rescales it.
     */
    private PointF closestPoint;
    /**
     * Sum of the changes in the selection's center y during a drag. It is added to the anchor so
     * the anchor follows vertical movement, and reset when the action ends.
     */
    private float accumulatedDelta;
    private float deltaY;
    private float currentCentralY;
    private float previousCentralY;
    private PointF offsetPoint;
    private PointF lassoAnchor = new PointF();
    private PathMeasure pathMeasure = new PathMeasure();
    private PointF startPoint;
    private PointF centerPoint;
    /**
     * Scratch buffer for PathMeasure.getPosTan positions, reused to avoid allocation.
     */
    private float[] posTan = new float[2];
    private Path lassoContour = null;  // 套索路径（轮廓）
    private Path lassoCurve = null;//修整后的套索路径（曲线）
    /**
     * Thin closed triangle along the line through the outline's start point and its center. Its
     * intersection with lassoCurve gives the anchor candidates.
     */
    private Path hitPath = new Path();
    private Path intersectPath = new Path();
    private boolean configChanged = false;
    private float lastHandWritingWidth = 0;
    private PointF lineStart;
    private PointF lineEnd;
    private float lastWidth;
    /**
     * Width divided by 1000, recomputed by setScale only when the width changes, and passed to the
     * search helper.
     */
    private double scaleValue;
    /**
     * Largest selection size the engine may scale to: 1.2 times the width across and 1.44 times
     * the width down. The minimum is zero.
     */
    private PointF scaleMax = new PointF();
    private PointF scaleMin = new PointF();
    private boolean touching = false;
    private int moveCount;
    /**
     * Copy of the last down refused because the mode is not 3. onClearSelection replays it to
     * dealTouchRecall so a tap can seek the audio.
     */
    private MotionEvent pendingDownEvent = null;
    /**
     * True after a successful file load. The next onRefreshWindow then requests a layout instead
     * of invalidating, and clears it.
     */
    private boolean needsRelayout;
    private DashPointInitializer dashPointInitializer;
    /**
     * Set once an extracted curve outline exists. getPathStartPoint then takes the bounding-box
     * center from the curve rather than the raw contour.
     */
    private boolean useCurveContour = false;
    /**
     * Guards startOutlineTask, so only one extraction runs until onOutlineReady clears it.
     */
    private boolean outlineTaskRunning = false;
    /**
     * When positive, onDraw scales the canvas by its inverse and touches are mapped back through
     * the inverted matrix. Example: 2 draws at half size.
     */
    private float divideScale = -1f;
    private HwScrollView scrollView;

    private SearchGraffitiHelper searchGraffitiHelper;

    /**
     * Keeps a six-slot recent-colour list stored as '#'-separated integers. When the current
     * colour differs from the first entry, it is put first and up to five older entries shift
     * down; missing slots become 0. Example: stored "5#7#9" with colour 3 saves [3,5,7,9,0,0].
     * With nothing stored, the list is [colour,0,0,0,0,0].
     */
    private void updateRecentColors() {
        String colorList = PaletteColors.getColorPref(this.getContext(), "recent_colors");
        int[] colors = new int[6];
        if (TextUtils.isEmpty(colorList)) {
            colors[0] = paintColor;
            for (int i = 1; i < 6; ++i) {
                colors[i] = 0;
            }
            PaletteColors.saveColors(this.getContext(), "recent_colors", colors);
        } else {
            String[] colorStrs = colorList.split("#");
            if (colorStrs.length > 0) {
                int firstColor = Integer.valueOf(colorStrs[0]);
                if (paintColor != firstColor) {
                    colors[0] = paintColor;
                    for (int i = 1; i < 6; ++i) {
                        if (colorStrs.length > i - 1) {
                            colors[i] = Integer.valueOf(colorStrs[i - 1]);
                        } else {
                            colors[i] = 0;
                        }
                    }
                    PaletteColors.saveColors(this.getContext(), "recent_colors", colors);
                }
            }
        }
    }

    /**
     * Drops both lasso paths and the hit line. pathReset and pendingOutlineCalc go back to true,
     * so the next outline and draw rebuild the anchor from scratch.
     */
    private void resetLasso() {
        pathReset = true;
        pendingOutlineCalc = true;
        if (lassoContour != null) {
            lassoContour.reset();
            lassoContour = null;
        }

        if (lassoCurve != null) {
            lassoCurve.reset();
            lassoCurve = null;
        }
        hitPath.reset();
        lineStart = null;
        lineEnd = null;
    }

    /**
     * The PDF view asks its PdfAdapter whether storage is full, and the note view asks the
     * layout's callback. If the needed source is missing, the previous value stays.
     */
    private void updateAttachLimit() {
        if (canRedo2()) {
            if (pdfRecyclerView != null) {
                RecyclerView.Adapter pdfAdapter = pdfRecyclerView.getAdapter();
                if (pdfAdapter instanceof PdfAdapter) {
                    attachLimited = ((PdfAdapter) pdfAdapter).hasReachedStorageLimit();
                }
            }
        } else {
            if (actionListener != null) {
                attachLimited = actionListener.isAttachLimitedForGraffiti();
            }
        }
    }

    /**
     * Runs on the handler thread during loading. The second time stamp in the file name is the
     * saved end height. It is rounded up to a whole page and capped. Example: 2500 leaves 900, so
     * it becomes 3200. With no '/' in the path, nothing changes.
     */
    private void parsePageOffset() {
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex != -1) {
        long[] endHeightStamp = NotesUtils.parseFileTimes(filePath.substring(lastIndex));
        if (endHeightStamp != null && endHeightStamp.length == 2) {
            logicalHeight = (int) endHeightStamp[1];
            // 逻辑高度舍入整数， 高度对齐画布高度边界
            int residue = logicalHeight % 1600;
            if (residue > 0) {
                logicalHeight += 1600 - residue;
            }

            int limitHeight = maxPageCount * 1600;
                if ((logicalHeight - limitHeight) > 0) {
                    logicalHeight = limitHeight;
                }
        }
        // If a draw already happened at some width, the UI thread is made to forget that width so
        // the next onDraw sets the new measured height.
        if (lastLayoutWidth != 0) {
            post(() -> {
                lastLayoutWidth = 0;
                invalidate();
            });
        }
        }
    }

    private void updateUndoState(PdfViewCallback paintDrawCallback, boolean isUndoAble, boolean isRedoAble) {
        if (paintDrawCallback != null) {
            paintDrawCallback.setRedoEnable(isUndoAble, isRedoAble);
        }
    }

    /**
     * The eraser re-reads eraserType (default 2) and pushes it every time. The lasso switches to
     * action 4 and resets the selection status to 0 only when not already on 4. All other brushes
     * use action 1. Called on every touch, so a brush change takes effect on the next event.
     */
    private void updateToolAction() {
        if (paintType == 0) {
            int eraserType = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
            setToolAction(eraserType);
            toolAction = eraserType;
            return;
        }
        if (paintType == 5) {
            if (toolAction != 4) {
                setToolAction(4);
                toolAction = 4;
                selectionController.setStatus(0);
            }
        } else if (toolAction != 1) {
            setToolAction(1);
            toolAction = 1;
        }
    }

    /**
     * Posted, because it is called from the handler thread and the parent layout must be touched
     * on the UI thread.
     */
    private void notifyGraffitiLoaded() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent viewParent = getParent();
                if (viewParent instanceof HandWritingLayout) {
                    ((HandWritingLayout) viewParent).setGraffitiLoaded(true);
                }
            }
        });
    }

    /**
     * Brings both scale holders up to date with the current width, then builds a Measure2 in
     * unscaled units with pressure and tool type.
     */
    private Measure2 toMeasure(MotionEvent event) {
        setScale(getWidth());
        scaleConverter.setScale(getWidth());
        return new Measure2(scaleConverter.toUnscaled(event.getX()), scaleConverter.toUnscaled(event.getY()),
                event.getPressure(), event.getToolType(0));
    }

    /**
     * Caches the width so the division and the search helper update happen only on change.
     * Example: 1080 px gives 1.08.
     */
    private void setScale(float width) {
        if (lastWidth != width) {
            lastWidth = width;
            scaleValue = width / 1000.0F;
            searchGraffitiHelper.setScale(scaleValue);
        }
    }

    /**
     * Queued on the loading thread, so the file shift runs after any load message already queued.
     */
    private void dealOldAttach() {
        handler.post(() -> loadOldGraffitiAttach());
    }

    /**
     * Clears the current selection, sends engine action 10, closes the popup, and stamps the start
     * time used by the end report in onPathSelected. Status 3 then hides the lasso path while
     * dragging.
     */
    private void startLassoRotate() {
        selectionController.resetSelection();
        selection.doSelectAction(10);
        selectionController.dismissPopWindow();
        lassoStartTime = System.currentTimeMillis();
        selectionController.setStatus(3);
        NotePadReporter.reportLassoRotateAndScaleBegin(getContext());
    }

    //图片drawable转换成bitmap
    private static final Bitmap drawableToBitmap(Drawable drawable) {
        // Uses ARGB_8888 when the drawable reports any non-opaque format, so transparency is kept,
        // and RGB_565 otherwise. Bitmap.createBitmap throws if the intrinsic size is not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven pen colours by index. Index 6 is also the fallback returned by resolvePenColor for
        // a null context or an out-of-range index.
        penColors = new int[] {
                CommonUtils2.getAttrColor(getContext(), 33620163),
                CommonUtils2.getAttrColor(getContext(), 33620166),
                CommonUtils2.getAttrColor(getContext(), 33620159),
                CommonUtils2.getAttrColor(getContext(), 33620157),
                CommonUtils2.getAttrColor(getContext(), 33620156),
                CommonUtils2.getAttrColor(getContext(), 33620161),
                getContext().getColor(33882538)
        };
        strokeWidths = new int[] {
                CommonUtils2.dpToPx(getContext(), 2.0F),
                CommonUtils2.dpToPx(getContext(), 4.0F),
                CommonUtils2.dpToPx(getContext(), 6.0F),
                CommonUtils2.dpToPx(getContext(), 8.0F),
                CommonUtils2.dpToPx(getContext(), 10.0F)
        };
        // Logical widths for paint types 1 to 4, picked by getStrokeWidth from the seek index
        // 0..4. Type 4 widths are eight times type 1.
        widthsType1 = new float[] {2.0F, 4.0F, 6.0F, 8.0F, 10.0F};
        widthsType3 = new float[] {4.0F, 8.0F, 12.0F, 16.0F, 20.0F};
        widthsType4 = new float[] {16.0F, 32.0F, 48.0F, 64.0F, 80.0F};
        widthsType2 = new float[] {2.0F, 4.0F, 6.0F, 8.0F, 10.0F};
        moveCount = 0;
        downX = 0;
        downY = 0;
        firstDownX = 0;
        firstDownY = 0;
        logicalHeight = 0;
        loaded = false;
        scaleConverter = new ScaleConverter();
        scaleValue = 1.0;
        lastWidth = 0;
        strokeWidth = strokeWidths[2];
        this.bitmapCache = new GraffitiBitmapCache();
        // Must be set before DashedFramePainter is built, since that painter takes the page count.
        maxPageCount = 100;
        // A SketchActivity host gets no dashed-point initializer; every other context builds and
        // initializes one.
        if (context instanceof SketchActivity) {
            NotePadLog.info("HandWritingView", "HnView SketchActivity is not dashedpoint");
        } else {
            dashPointInitializer = new DashedFramePainter(maxPageCount);
            dashPointInitializer.initDashPoint(context);
        }
        setEngineFactory();
        // The thread started here is quit in onDetachedFromWindow. The handler is final, so a view
        // that is detached does not get a new loading thread.
        handlerThread = new HandlerThread("HwViewCreated");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        setPenViewListener(this);
        setLoadDataFinishListener(this);
        // The selection listener is registered only when the engine reports lasso support;
        // otherwise none of the lasso callbacks arrive.
        if (HnEngineFactory.checkLassoAvailable()) {
            setSelectionChangeListener(this);
        }
        searchGraffitiHelper = new SearchGraffitiHelper();
        // Converted once here. pauseDrawing may later double it for the PDF view.
        scaleIcon = drawableToBitmap(getResources().getDrawable(R.drawable.edit_img_scale));
    }

    /**
     * White disc drawn slightly inside the gray one in onDraw, which leaves a gray ring as the
     * eraser outline. It is built anew on each draw.
     */
    private Paint createWhitePaint() {
        Paint border = new Paint();
        border.setStyle(Paint.Style.FILL);
        border.setColor(Color.WHITE);
        border.setAntiAlias(true);
        border.setDither(true);
        return border;
    }

    private Paint createGrayPaint() {
        Paint content = new Paint();
        content.setStyle(Paint.Style.FILL);
        content.setColor(Color.LTGRAY);
        content.setAntiAlias(true);
        content.setDither(true);
        return content;
    }

    /**
     * The guide is updated and the popup closed. configChanged makes the next onDraw rescale the
     * anchor through adjustPathByWidth.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        updateGuideStatus();
        configChanged = true;
        super.onConfigurationChanged(newConfig);
        if (selectionController != null) {
            selectionController.dismissPopWindow();
        }
    }

    private void updateGuideStatus() {
        if (guideController != null) {
            guideController.changeStatus(getContext());
        }
    }

    /**
     * Needs getPathStartPoint to have set startPoint and the hit line. Intersects the hit triangle
     * with the curved outline. For each contour of the result, the start and mid points are
     * compared against startPoint, and the nearest overall becomes closestPoint, the anchor and
     * startX/startY. The layout width is recorded for later rescaling. An empty intersection
     * leaves everything unchanged.
     */
    private void updateNearestPoint() {
        if (startPoint == null || lineStart == null || lineEnd == null) {
            return;
        }
        if (handWritingLayout == null) {
            return;
        }
        lastHandWritingWidth = handWritingLayout.getWidth();
        intersectPath.op(hitPath, lassoCurve, (Path.Op.INTERSECT));
        pathMeasure.setPath(intersectPath, true);
        if (pathMeasure.getLength() > 0) {
            PointF closest = null;
            double minDistance = Double.MAX_VALUE;//最大值
            do {
                pathMeasure.getPosTan(0, posTan, null);
                PointF frontPoint = new PointF(posTan[0], posTan[1]);
                pathMeasure.getPosTan(pathMeasure.getLength() / 2f, posTan, null);
                PointF centerPoint = new PointF(posTan[0], posTan[1]);
                double frontDistance = distance(startPoint, frontPoint);
                double centerDistance = distance(startPoint, centerPoint);
                if (frontDistance < centerDistance) {
                    closest = frontPoint;
                } else {
                    closest = centerPoint;
                    frontDistance = centerDistance;
                }
                if (frontDistance < minDistance) {
                    minDistance = frontDistance;
                    closestPoint = closest;
                }
            } while (pathMeasure.nextContour());

            lassoAnchor.set(closestPoint.x, closestPoint.y);
            startX = closestPoint.x;
            startY = closestPoint.y;

            if (selectionController != null) {
                selectionController.invalidateSelection();
            }
        }
    }

    /**
     * Plain Euclidean distance. Example: (0,0) to (3,4) gives 5.
     */
    private static double distance(PointF first, PointF second) {
        return Math.sqrt(Math.pow((double)(first.y - second.y), 2.0D) + Math.pow((double)(first.x - second.x), 2.0D));
    }

    /**
     * Stops the loading looper after its queued messages. Messages sent to the handler afterwards
     * are not delivered, and the selection reference is dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        NotePadLog.info("HandWritingView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        selection = null;
    }

    @Override
    public void refreshLassoPopwindow() {
        if (selection == null || selectionController == null) {
            return;
        }
        NotePadLog.info("HandWritingView", "refreshLassoPopwindow");
        selectionController.dismissPopWindow();
    }

    @Override
    public void onDetach() {
        if (selectionController != null) {
            selectionController.dismissPopWindow();
        }
        HnNotePadApplication app = NotesUtils.getNotePadApplication(getContext());
        if (app != null) {
            setSelectionData(app.getSelectionData());
        }
    }

    /**
     * The fragment converts the absolute time into a progress position within audioTimes.
     */
    private void seekAudio(long seekTime, NoteEditorAudioController controller) {
        controller.seekTo(editFragment.convert2ProgressByAbsTime(audioTimes, seekTime));
    }

    /**
     * Acts only while audio is playing. super.audioClick maps the tap to a recorded time; 0 means
     * no match. A time inside the recorded range seeks the player, when the fragment's audio view
     * and controller exist, and moves the engine's progress marker.
     */
    private void dealTouchRecall(MotionEvent event) {
        if (event == null || editFragment == null || !editFragment.isAudioPerformPlaying()) {
            return;
        }
        long clickTime = audioClick(event.getX(), event.getY());
        NotePadLog.info("HandWritingView", "dealTouchRecall clickTime = " + clickTime);
        if (clickTime != 0 && clickTime <= audioTimes[audioTimes.length - 1] && clickTime >= audioTimes[0]) {
            Optional.ofNullable(editFragment).map(e -> e.mRecordAudioView).map(l -> l.mNoteEditorAudioController).ifPresent(ctrl -> seekAudio(clickTime, ctrl));
            setAudioProgressTime(clickTime);
        }
    }

    @Override
    public void preparePaste() {
        View focused = getRootView().findFocus();
        if (focused != null && focused != this) {
            focused.clearFocus();
        }
    }

    @Override
    public void onClearSelection() {
        NotePadLog.info("HandWritingView", "skipAuto.");
        dealTouchRecall(pendingDownEvent);
    }

    /**
     * Engines with isNoteChanged are asked, but only once loading finished, so a half-loaded note
     * never counts as changed. Older engines fall back to the flag.
     */
    @Override
    public boolean isChanged() {
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "isNoteChanged")) {
            if (loaded) {
                return isNoteChanged();
            }
            return false;
        }
        return changed;
    }

    /**
     * An annotation background makes the note non-empty. Without isNoteEmpty, the note is empty
     * only once loaded with a zero content bottom, so an unloaded note reports false.
     */
    @Override
    public boolean isEmpty() {
        if (annotationBackground != null) {
            return false;
        }
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "isNoteEmpty")) {
            return isNoteEmpty();
        }
        return loaded && getContentRange().bottom == 0;
    }

    /**
     * Maps a palette index 0..6 to a colour. Index 6 in a dark-mode SketchActivity becomes
     * magic_black. A null context or any other index gives penColors[6].
     */
    private int resolvePenColor(int originColor) {
        Context context = this.getContext();
        if (context == null) {
            return penColors[6];
        }
        if (originColor == 6 && CommonUtils2.isDarkMode(context)
                && context instanceof SketchActivity) {
            return context.getColor(R.color.magic_black);
        } else if (originColor >= 0 && originColor <= 6) {
            return penColors[originColor];
        }
        return penColors[6];
    }

    /**
     * Picks the table for the current paint type. A negative index gives 0, an index past the
     * table gives its first entry, and an unknown type gives 0. Example: paint type 3 with index 2
     * gives 12.
     */
    private float getStrokeWidth(int seekProgress) {
        if (seekProgress < 0) {
            return 0f;
        }
        if (paintType == 1) {
            if (seekProgress >= widthsType1.length) {
                return widthsType1[0];
            } else {
                return widthsType1[seekProgress];
            }
        }
        else if (paintType == 2) {
            if (seekProgress >= widthsType2.length) {
                return widthsType2[0];
            } else {
                return widthsType2[seekProgress];
            }
        }
        else if (paintType == 3) {
            if (seekProgress >= widthsType3.length) {
                return widthsType3[0];
            } else {
                return widthsType3[seekProgress];
            }
        }
        else if (paintType == 4) {
            if (seekProgress >= widthsType4.length) {
                return widthsType4[0];
            } else {
                return widthsType4[seekProgress];
            }
        }
        return 0f;
    }

    /**
     * Sets startPoint from the contour's start, centerPoint from the bounding-box center, and
     * stretches the line through them to the visible window's borders. The result is stored in
     * lineStart/lineEnd and traced into hitPath for updateNearestPoint. Both lasso paths must
     * exist.
     */
    private void getPathStartPoint() {
        if (lassoContour == null || lassoCurve == null) {
            return;
        }

        //获取起始点的x y 坐标
        pathMeasure.setPath(lassoContour, true);
        pathMeasure.getPosTan(0, posTan, null);
        startPoint = new PointF(posTan[0], posTan[1]);

        //边界框中心点
        RectF rectF = new RectF();
        if (useCurveContour) {
            lassoCurve.computeBounds(rectF, true);
        } else {
            lassoContour.computeBounds(rectF, true);
        }
        centerPoint = new PointF(rectF.centerX(), rectF.centerY());

        int left = 0;//左边界
        int right;//右边界

        int top;//上边界
        int bottom;//下边界

        // Note view: top is the scroll offset and bottom is the scroll view's height less the
        // selection controller's count. right comes from the activity's available height less the
        // two dimension sizes.
        if (!canRedo2()) {
            int bottomPadding = selectionController.getSelectionCount();
            int scrollHeight = scrollView == null ? 0 : scrollView.getHeight();
            top = scrollY;
            bottom = top + scrollHeight - bottomPadding;

            Activity host = CommonUtils2.getActivity(handWritingLayout);
            int actionModeHeight = CommonUtils2.getDimensionPixelSize(host, 33620170);
            int bottomBarHeight = CommonUtils2.getDimensionPixelSize(host, 33620168);
            right = CommonUtils2.getAvailableHeight(host) - actionModeHeight - bottomBarHeight;
        } else {
            // PDF view: the window is bounded by the recycler's on-screen position relative to
            // this view. Heights and width are doubled in this branch.
            int myNoteViewScreenY = CommonUtils2.getScreenY(this);
            int recyclerViewScreenY = CommonUtils2.getScreenY(pdfRecyclerView);
            if (myNoteViewScreenY >= recyclerViewScreenY) {
                int myNoteViewBottom = pdfRecyclerView.getHeight() * 2 - (myNoteViewScreenY - recyclerViewScreenY);
                top = 0;
                bottom = Math.min(this.getHeight() * 2,  myNoteViewBottom * 2);
            } else {
                top = recyclerViewScreenY - myNoteViewScreenY;
                bottom = top + Math.min(pdfRecyclerView.getHeight() * 2, this.getHeight() * 2);
            }

            right = this.getWidth() * 2;
        }

        // Equal x would make the slope below divide by zero, so a vertical line from top to bottom
        // is used instead.
        if (startPoint.x == centerPoint.x) {
            //x=k
            PointF linePointA = new PointF(centerPoint.x, top);
            PointF linePointB = new PointF(centerPoint.x, bottom);
            //X=K 直线，那交点就是 （k， top） 或 （k， bottom）
            lineStart = linePointA;
            lineEnd = linePointB;
        } else if (startPoint.y == centerPoint.y) {
            //y=k
            PointF linePointA = new PointF(left, centerPoint.y);
            PointF linePointB = new PointF(right, centerPoint.y);
            //y=k 直线，那交点就是 （left， k） 或 （right， k）
            lineStart = linePointA;
            lineEnd = linePointB;
        } else {
            // Line y = kx + b through both points, cut by the four borders; in-window hits are
            // kept in order left, right, top, bottom. Example: start (50,100), center (150,200)
            // gives k = 1, b = 50. In a 0..1000 by 0..600 window that yields (0,50) and (550,600).
            float k = (startPoint.y - centerPoint.y) / (startPoint.x - centerPoint.x); //平面直角坐标系中，直线的斜率等于直线上两点y的差除以x的差，即k=(y2-y1)/(x2-x1)
            float b = (startPoint.y * centerPoint.x - startPoint.x * centerPoint.y) / (centerPoint.x - startPoint.x); //b=(y1x2-y2x1)/(x2-x1)
            //y=kx+b 得到通用的直线方程
            List<PointF> resPointFList = new ArrayList<>(2);//交点
            ArrayList<PointF> pointF = new ArrayList<>(4);//直线与 left top right bottom 四条边界的交点
            pointF.add(new PointF(left, k * left + b));//与左边的交点
            pointF.add(new PointF(right, k * right + b));//与右边的交点
            pointF.add(new PointF((top - b) / k, top));//与上边的交点
            pointF.add(new PointF((bottom - b) / k, bottom));//与下边的交点
            // 在边界范围内的交点放入 resPointFList；不足2个时，取起始点和中心点
            for (PointF pf : pointF) {
                if (pf.x >= left && pf.x <= right && pf.y >= top && pf.y <= bottom) {
                    resPointFList.add(pf);
                }
            }
            // With fewer than two border hits, the segment between the two points themselves is
            // used.
            if (resPointFList.size() < 2) {
                NotePadLog.warn("HandWritingView", "getPathStartPoint resPointFList size less than 2");
                lineStart = startPoint;
                lineEnd = centerPoint;
            } else {
                lineStart = resPointFList.get(0);
                lineEnd = resPointFList.get(1);
            }
        }
        // The third point, 5 px below lineEnd, gives the line a sliver of area; an area-less
        // closed path leaves nothing for the INTERSECT to keep. Points are appended to hitPath,
        // which only resetLasso clears.
        hitPath.moveTo(lineEnd.x, lineEnd.y);
        hitPath.lineTo(lineStart.x, lineStart.y);
        hitPath.lineTo(lineEnd.x, lineEnd.y + 5);
        hitPath.close();//闭合
    }

    /**
     * Pixels per logical unit. Example: 1080 px wide gives 1.08.
     */
    private float getScale() {
        return getWidth() / 1000.0F;
    }

    /**
     * Runs only once a selection controller exists. The engine's current selection is handed to it
     * with tiling turned off.
     */
    private void updateSelection() {
        if (selectionController != null) {
            IHnSelection currentSelection = getSelection();
            selection = currentSelection;
            if (currentSelection != null) {
                selectionController.setSelection(currentSelection);
                selection.enableTile(false);
            }
        }
    }

    /**
     * Example: a 1000 px wide view allows a selection up to 1200 by 1440.
     */
    private void updateScaleLimit() {
        if (selection != null) {
            float maxScale = getWidth() * 1.2f;
            scaleMax.set(maxScale, maxScale * 1.2f);
            scaleMin.set(0, 0);
            selection.setScaleSizeLimit(true, scaleMax, scaleMin);
        }
    }

    /**
     * Drawing, not erasing, while the attachment limit is reached: the engine's stroke is
     * cancelled and the down itself becomes a cancel, so processEvent then forwards a cancel. One
     * toast is queued at a time.
     */
    private void handleGraffitiAttachLimit(MotionEvent event) {
        if (paintType != 0 && attachLimited) {
            onCancle(event);
            event.setAction(MotionEvent.ACTION_CANCEL);
            if (toastHandler != null && !toastHandler.hasMessages(10000)) {
                toastHandler.sendEmptyMessage(10000);
            }
        }
    }

    /**
     * Widths under 100 px are ignored, since the engine has no usable layout yet. When not
     * scrolling and the visible bottom reaches the view height, a page may be added. The engine is
     * then told the new visible size and scroll position.
     */
    @Override
    public void moveGraffiti(int height, int visibleHeight, boolean iscroll) {
        if (getWidth() < 100) {
            return;
        }
        if (!iscroll && height + visibleHeight >= getHeight()) {
            maybeExtendPage();
        }
        scrollY = height <= 0 ? 0 : height;
        notifyVisibleSizeChanged(getWidth(), visibleHeight, 0, 0);
        notifyScrollChanged(getWidth(), scrollY, 0, 0);
        nofityRefreshVisiableSize();
        NotePadLog.info("HandWritingView",
                "invalidateDraw visibleTop: " + scrollY + ", mScrollHeight: " + visibleHeight + ", curHeight: " + getHeight()
                        + ", getWidth(): " + getWidth());
    }

    private void maybeExtendPage() {
        if (mode == 3) {
            finishDrawing();
        }
    }

    /**
     * Load type 1 means an ent file. 0 and any other value are treated as not ent, and only the
     * log differs.
     */
    private boolean isEntPath(String myFilePath) {
        int loadPathType = getLoadPathType(myFilePath);
        if (loadPathType == 1) {
            NotePadLog.info("HandWritingView", "type is ent ");
            return true;
        } else if (loadPathType == 0) {
            NotePadLog.info("HandWritingView", "type is not ent ");
            return false;
        } else {
            NotePadLog.info("HandWritingView", "type is unknown type ");
            return false;
        }
    }

    /**
     * Scales the anchor by the ratio of new to old layout width, applying that same ratio to y.
     * Example: 1000 to 1500 moves (200,400) to (300,600). Nothing happens before a width is
     * recorded.
     */
    private void adjustPathByWidth() {
        if (handWritingLayout == null) {
            return;
        }
        float currentWidth = handWritingLayout.getWidth();
        if (lastHandWritingWidth == 0) {
            return;
        }
        float scaleX = currentWidth / lastHandWritingWidth;
        if (closestPoint != null) {
            float x = closestPoint.x * scaleX;
            float y = closestPoint.y * scaleX;
            closestPoint.x = x;
            closestPoint.y = y;
            lassoAnchor.set(x, y);
        }

        lastHandWritingWidth = currentWidth;
    }

    /**
     * The engine gets both the nearest palette index and the exact colour; alpha is taken from the
     * colour itself. Only the note view, not the PDF view or a new handwriting view, installs this
     * view as colour-wheel mapper.
     */
    private void applyPenSettings(int type, float width, int color, int alpha) {
        // 应用笔刷类型
        setPenType(type);
        // 应用笔刷粗细
        setPenWidth(width);
        int colorIndex = PaletteColors.findNearestKey(color);
        // 应用颜色索引
        setPenColor(colorIndex);
        // 应用颜色值
        setPenColorByWheel(color);
        // 应用透明度
        setPenAlpha(Color.alpha(color));
        NotePadLog.info("HandWritingView", "setPenMode: pentype = " + type + ", width = " + width + ", colorIndex = " + colorIndex
                + ", color = " + color + ", color alpha = " + Color.alpha(color));
        if (!canRedo2() && !newHandWriteView) {
            setPenColorWheelInterface(this);
        }
    }

    @Override
    public void onScrollTo(int scrollY) {
        NotePadLog.info("HandWritingView", "adaptiveContentBitmap " + scrollY);
        //Prevent division by zero.
        if (getWidth() <= 0) {
            return;
        }
        //Display after relayout.
        if (scrollY < getHeight()) {
            requestLayout();
            return;
        }
        // Rounds scrollY up into logical units, then up to a whole page, capped. Example: scale
        // 1.08 and scrollY 5000 gives 4630, then 4800, so measuredHeight is 5184.
        logicalHeight = (int) (scrollY / getScale() + 0.9999999999d);
        int residue = logicalHeight % 1600;
        if (residue > 0) {
            logicalHeight += 1600 - residue;
        }
        int limitHeight = maxPageCount * 1600;

        if ((logicalHeight - limitHeight) > 0) {
            logicalHeight = limitHeight;
        }

        measuredHeight = (int) (logicalHeight * getScale());
        requestLayout();
    }

    //加载数据结束回调
    @Override
    public void loadDataFinish() {
        NotePadLog.info("HandWritingView", "loadDataFinish");
        // Marks the engine's data as read, which isHandWriting reports, before the loaded listener
        // runs.
        dataLoaded = true;
        if (loadedListener != null) {
            loadedListener.onLoaded();
        }
    }

    /**
     * 完全加载完成后回调
     */
    @Override
    public void onLoaded() {
        // Sets loaded, which isChanged, isEmpty and onSizeChanged wait for. A still-zero height
        // gets a layout, the render callback runs, and any old-attachment shift asked for by
        // addText is run.
        NotePadLog.info("HandWritingView", "onLoaded.");
        loaded = true;
        updateScaleLimit();
        if (measuredHeight == 0) {
            requestLayout();
        }
        if (renderFinishCallback != null) {
            renderFinishCallback.onRenderFinish();
        }
        if (pendingLoad) {
            pendingLoad = false;
            dealOldAttach();
        }
    }

    /**
     * Takes the content top in logical units. A zero or negative top means nothing sits above the
     * content, so no file shift is done.
     */
    private void loadOldGraffitiAttach() {
        if (filePath == null || filePath.isEmpty()) {
            NotePadLog.error("HandWritingView", "ent file path is empty.");
            return;
        }
        int topPos = getTopPosition();
        NotePadLog.info("HandWritingView", "run: dealOldGraffitiAttach topPos is:" + topPos);
        if (topPos <= 0) {
            return;
        }
        readEntFileAndUpdate(filePath, topPos);
    }

    /**
     * Goes on only for an existing file whose name holds time stamps and whose load type is ent.
     */
    private void readEntFileAndUpdate(String filePathTmp, int position) {
        File graffitiFile = new File(filePathTmp);
        if (!graffitiFile.exists()) {
            NotePadLog.error("HandWritingView", "readEntFileAndUpdate error, ent file not exists.");
            return;
        }
        long[] timeStamp = NotesUtils.parseFileTimes(graffitiFile.getName());
        if (timeStamp != null && isEntPath(graffitiFile.getPath())) {
            readEntFileAsync(filePathTmp, graffitiFile, position);
        }
    }

    /**
     * Parses the ent file on the pool thread and shifts every version 1 curve point up by
     * position. Sections after the 12-byte header are int-prefixed blocks whose length counts the
     * int itself. usedLength tracks the bytes consumed, so absolute offsets in the file become
     * forward skips. In every case the finally block asks the loading thread to reload the path.
     */
    private void readEntFileAsync(String path, File file, int position) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
             @Override
             public void run() {
                DataInputStream dataInputStream = null;
                RandomAccessFile input = null;
                try {
                    final byte[] headerBuffer = new byte[12];
                    input = new RandomAccessFile(file, "rw");

                    /* 读框架头 */
                    int itemLen = input.read(headerBuffer);
                    if (itemLen != 12) {
                        throw new IOException("read FORMATE_HEARDER err, read len = " + itemLen);
                    }

                    /* 读数据头 */
                    itemLen = input.readInt();
                    // The block length includes its own 4-byte int, so a length of 8 leaves 4
                    // content bytes.
                    int byteCount = itemLen - 4;
                    final byte[] heardSizeBuf = new byte[byteCount];
                    int length = input.read(heardSizeBuf);
                    if (length != byteCount) {
                        throw new IOException("read HEARD_SIZE err, read len = " + length);
                    }
                    int usedLength = 12 + itemLen;
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(heardSizeBuf));
                    final int samplingRate = dataInputStream.readInt();
                    dataInputStream.close();

                    itemLen = input.readInt();
                    byteCount = itemLen - 4;
                    final byte[] publicProSizeBuf = new byte[byteCount];
                    length = input.read(publicProSizeBuf);
                    if (length != byteCount) {
                        throw new IOException("read PUBLIC_PRO_SIZE err, read len = " + length);
                    }
                    usedLength += itemLen;
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(publicProSizeBuf));
                    final int pointDataSize = dataInputStream.readInt();
                    final int itemProSize = dataInputStream.readInt();
                    final int tailSize = dataInputStream.readInt();
                    dataInputStream.close();

                    itemLen = input.readInt();
                    byteCount = itemLen - 4;
                    final byte[] groupHeardSizeBuf = new byte[byteCount];
                    length = input.read(groupHeardSizeBuf);
                    if (length != byteCount) {
                        throw new IOException("read GROUP_HEARD_SIZE err, read len = " + length);
                    }
                    usedLength += itemLen;
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(groupHeardSizeBuf));
                    // Absolute offset where the next section begins. Only forward gaps are
                    // skipped.
                    int jumpLen = dataInputStream.readInt();
                    if (jumpLen > usedLength) {
                        input.skipBytes(jumpLen - usedLength);
                        usedLength = jumpLen;
                    }
                    dataInputStream.close();

                    itemLen = input.readInt();
                    byteCount = itemLen - 4;
                    final byte[] temHeardSizeBuf = new byte[byteCount];
                    length = input.read(temHeardSizeBuf);
                    if (length != byteCount) {
                        throw new IOException("read TEM_HEAD_SIZE err, read len = " + length);
                    }
                    usedLength += itemLen;
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(temHeardSizeBuf));
                    int count = dataInputStream.readInt();
                    // Each record entry is an absolute offset. The record starts with a size int
                    // and two shorts, 8 bytes in all, so recordStart points just past them and
                    // endPos is offset plus size.
                    for (int i = 0; i < count; i++) {
                        int jumpSize = dataInputStream.readInt();
                        TaskRecord rcd = new TaskRecord(0, 0, 0.0F);
                        if (jumpSize > usedLength) {
                            input.skipBytes(jumpSize - usedLength);
                            usedLength = jumpSize;
                        }
                        final int recordHeardSize = input.readInt();
                        rcd.version = input.readShort();
                        rcd.shortCode = input.readShort();
                        int recordStart = usedLength + 8;
                        int skippedBytes;
                        if (rcd.version == 1) {
                            // 曲线
                            skippedBytes = readCurveData(samplingRate, rcd, recordStart, jumpSize + recordHeardSize,
                                    pointDataSize, itemProSize, tailSize, input, position);
                        } else {
                            // Records other than version 1 are stepped over; their size includes
                            // the 8 bytes already read.
                            skippedBytes = input.skipBytes(recordHeardSize - 8);
                        }
                        usedLength = skippedBytes + recordStart;
                    }
                    dataInputStream.close();
                } catch (IOException e) {
                    NotePadLog.info("HandWritingView", "loadGraffitiTaskForEnt IOException");
                } finally {
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {
                            NotePadLog.info("HandWritingView", "loadGraffitiTaskForEnt IOException");
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            NotePadLog.info("HandWritingView", "loadGraffitiTaskForEnt IOException");
                        }
                    }
                    // Any pending path message is dropped, so only this reload of the shifted file
                    // runs.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = path;
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * The first parameter is compared to ELEMENT_KIND_A to decide whether each point has a fifth
     * float. Item properties are skipped. Each point is read, the file pointer is moved back to
     * its start, and the same values are written with the second float lowered by visibleHeight.
     * The pointer then goes back to the next point. Returns the bytes consumed from fileIndex.
     * Example: properties 16, points 28, endPos 72 past fileIndex gives 2 points and returns 72.
     */
    private int readCurveData(int version, TaskRecord rcd, int fileIndex, int endPos, int pointDataSize, int itemProSize, int tailSize, RandomAccessFile input, int visibleHeight) throws IOException {
        //item_pro
        int length = input.read(new byte[itemProSize]);
        if (length != itemProSize) {
            throw new IOException("read ITEM_PRO_SIZE err, read len = " + length);
        }
        int nextFileIndex = fileIndex + itemProSize;
        while (nextFileIndex < endPos) {
            byte[] thisPointData = new byte[pointDataSize];
            int eachPointtDataLength = input.read(thisPointData);
            if (eachPointtDataLength != pointDataSize) {
                throw new IOException("read EACH POINT err, read len = " + eachPointtDataLength);
            }

            DataInputStream eachDataInputStream = null;
            DataOutputStream eachDataOutputStream = null;
            try {
                eachDataInputStream = new DataInputStream(new ByteArrayInputStream(thisPointData));
                float eachFloat0 = eachDataInputStream.readFloat();
                float eachFloat1 = eachDataInputStream.readFloat();
                float eachFloat2 = eachDataInputStream.readFloat();
                float eachFloat3 = eachDataInputStream.readFloat();
                long eachFloat4 = eachDataInputStream.readLong();
                float eachFloat5 = (float) (Math.PI / 2);
                if (version >= StrokeFileWriter.ELEMENT_KIND_A) {
                    eachFloat5 = eachDataInputStream.readFloat();
                }
                // The output stream shares the file descriptor and so its position. The seek back
                // makes the write land on the point just read, and the seek after it resumes
                // reading after that point.
                final long nextPos = input.getFilePointer();//下一个文件指针的位置
                input.seek(nextPos - pointDataSize);//当前指针
                // 将点的纵坐标减去偏移高度后写回原位置
                eachDataOutputStream = new DataOutputStream(new FileOutputStream(input.getFD()));
                eachDataOutputStream.writeFloat(eachFloat0);
                eachDataOutputStream.writeFloat(eachFloat1 - visibleHeight);
                eachDataOutputStream.writeFloat(eachFloat2);
                eachDataOutputStream.writeFloat(eachFloat3);
                eachDataOutputStream.writeLong(eachFloat4);
                if (version >= StrokeFileWriter.ELEMENT_KIND_A) {
                    eachDataOutputStream.writeFloat(eachFloat5);
                }
                eachDataOutputStream.flush();
                input.seek(nextPos);
                nextFileIndex = nextFileIndex + pointDataSize;
            } catch (IOException e) {
                Log.i("HandWritingView", "readCurv IOException");
                throw e;
            } finally {
                IoUtils2.closeQuietly(eachDataOutputStream);
                IoUtils2.closeQuietly(eachDataInputStream);
            }
        }

        // A tail block is read and counted only for records flagged 1.
        if (rcd.flags == 1) {
            nextFileIndex = nextFileIndex + tailSize;
            input.read(new byte[tailSize]);
        }

        return nextFileIndex - fileIndex;
    }

    @Override
    public void onRefreshWindow(RectF rectRange) {
        NotePadLog.info("HandWritingView", "onRefreshWindow " + rectRange);
        // The first refresh after a successful load becomes a full relayout, since the restored
        // content may change the height.
        if (needsRelayout) {
            requestLayout();
            needsRelayout = false;
            return;
        }
        if (rectRange == null) {
            invalidate();
        } else {
            // Dirty rects are in drawing coordinates. Mapping them through the divide-scale matrix
            // makes the partial invalidate match screen pixels.
            canvasMatrix.mapRect(rectRange);
            invalidate((int) rectRange.left, (int) rectRange.top, (int) rectRange.right, (int) rectRange.bottom);
        }
    }

    @Override
    public void onRefreshWindow() {
        NotePadLog.info("HandWritingView", "onRefreshWindow");
        invalidate();
    }

    //提取套索区域绘制范围回调
    @Override
    public void onPathSelected(IHnSelection selection) {
        // A fresh contour is taken only while no anchor exists; finishLasso zeroes startX/startY.
        // The timing report chosen depends on the status before selection: move, rotate/scale, or
        // new select. The status then becomes 1.
        if (startX == 0 && startY == 0) {
            lassoContour = selection.getSelectPath();
        }
        if (selectionController.getCurrentStatus() != 1) {
            lassoOutlineVisible = true;
        }
        NotePadLog.info("HandWritingView", "onPathSelected");
        if (selectionController.getCurrentStatus() == 2) {
            long time = System.currentTimeMillis() - selectionController.getDownTime();
            NotePadReporter.reportLassoMoveEnd(getContext(), time);
        }
        if (selectionController.getCurrentStatus() == 3) {
            long time = System.currentTimeMillis() - lassoStartTime;
            NotePadReporter.reportLassoRotateAndScaleEnd(getContext(), time);
        }
        if (selectionController.getCurrentStatus() == 0) {
            NotePadReporter.reportLassoSelected(getContext());
        }
        selectionController.setStatus(1);
        invalidate();
        selectionController.onLassoStart();
        this.selection = selection;
        selectionController.setSelection(selection);
    }

    @Override
    public void onOutlineSelectCompleted() {
        // Other pages' lassos are ended through the host before this page's outline is extracted.
        if (stylusClickHost != null) {
            stylusClickHost.finishOtherLasso(handWritingLayout);
        }
        startOutlineTask();
    }

    private void startOutlineTask() {
        // A second request while extraction runs is ignored; the pending result will still arrive.
        if (outlineTaskRunning) {
            return;
        }
        outlineTaskRunning = true;
        new ExtractOutlineTask(this).execute();
    }

    /**
     * Called on the UI thread with the extracted outline. The engine gets it as the curve contour.
     * While selected, the curve is copied only once and the hit line is built, so the next onDraw
     * computes the anchor.
     */
    private void onOutlineReady(Path outline) {
        outlineTaskRunning = false;
        useCurveContour = true;
        setSelectCurveContour(outline);
        if (selectionController.getCurrentStatus() == 1 && lassoCurve == null) {
            lassoCurve = new Path(outline);
            getPathStartPoint();
        }
    }

    //套索路径被复制回调
    @Override
    public void onPathCopied(IHnSelectionData selectionData) {
        NotePadLog.info("HandWritingView", "onPathCopied");
        // The application keeps the copied lasso data, so onDetach can hand it back to the engine.
        HnNotePadApplication app = NotesUtils.getNotePadApplication(getContext());
        if (app != null) {
            app.setLassoSelectInfo(selectionData);
        }
    }

    @Override
    public void onPathCopiedChange(IHnSelectionData selectionData) {
        NotePadLog.info("HandWritingView", "onPathCopiedChange");
        HnNotePadApplication app = NotesUtils.getNotePadApplication(getContext());
        if (app != null) {
            app.setLassoSelectInfo(selectionData);
        }
    }

    /**
     * Rebuilds the lasso outline from the selection's rotation, scale and offset. Rotation and
     * scale act about the original rect's center and everything is shifted down by scrollY. Action
     * 0 clears the lasso; action 1 ends a move and restores the anchor. Action 3 scrolls 5 px when
     * the selection crosses one window edge. Otherwise the anchor follows the selection.
     */
    @Override
    public void onSelectActionDoing(int action, IHnSelection selection) {

        if (selection == null || selectionController == null) {
            return;
        }

        NotePadLog.info("HandWritingView", "onSelectionDoing");
        lassoPath = selection.getSelectPath();
        PointF offset = selection.getOffset();
        float angle = selection.getRotateAngle();
        float scaleRatio = selection.getScaleRatio();
        RectF originRect = selection.getOriginRect();
        Matrix matrix = new Matrix();
        if (originRect != null) {
            float oCenterX = originRect.centerX();
            float oCenterY = originRect.centerY();
            matrix.postRotate(angle, oCenterX, oCenterY + scrollY);
            matrix.postScale(scaleRatio, scaleRatio, oCenterX, oCenterY + scrollY);
        }
        matrix.postTranslate(offset.x, offset.y + scrollY);
        lassoPath.transform(matrix);
        selectionController.drawLasso(lassoPath);

        RectF boundRect = new RectF();
        lassoPath.computeBounds(boundRect, true);
        if (action == 0) {
            resetLasso();
        }
        // The anchor is moved by the offset, scroll and accumulated center drift. It is then
        // rotated about the current rect center, the factor 0.017453292 turning degrees into
        // radians, and scaled about it. Example: 90 degrees about (100,100) takes (150,100) to
        // (100,150).
        if (closestPoint != null) {
            //获取移动过程中的锚点坐标
            offsetPoint = new PointF(lassoAnchor.x, lassoAnchor.y);
            previousCentralY = currentCentralY;
            currentCentralY = selection.getRectF().centerY();
            if (previousCentralY != 0) {
                deltaY = currentCentralY - previousCentralY;
                accumulatedDelta += deltaY;
            }
            if (action == 1) {
                lassoAnchor.set(closestPoint.x, closestPoint.y);
                offsetPoint = null;
                accumulatedDelta = 0;
                return;
            }
            if (scrollView != null) {
                if (action == 3) {
                    int bottomPadding = selectionController.getSelectionCount();
                    int scrollHeight = scrollView.getHeight();
                    int top = scrollY;
                    int bottom = top + scrollHeight - bottomPadding;
                    if (boundRect.bottom > bottom && boundRect.top >= top) {
                        scrollView.smoothScrollBy(0, 5);
                    } else if (boundRect.top < top && boundRect.bottom <= bottom) {
                        scrollView.smoothScrollBy(0, -5);
                    } else {
                        NotePadLog.info("HandWritingView", "no need scroll");
                    }
                }
            }
            offsetPoint.offset(offset.x, offset.y + scrollY);
            offsetPoint.offset(0, accumulatedDelta);
            //计算旋转后新点的坐标
            float oldX = offsetPoint.x;
            float oldY = offsetPoint.y;
            RectF rectF = selection.getRectF();
            double radians = angle * 0.017453292F;
            float newX = (float) (rectF.centerX() + (oldX - rectF.centerX()) * Math.cos(radians)
                    - (oldY - rectF.centerY()) * Math.sin(radians));
            float newY = (float) (rectF.centerY() + (oldX - rectF.centerX()) * Math.sin(radians)
                    + (oldY - rectF.centerY()) * Math.cos(radians));
            offsetPoint.x = newX;
            offsetPoint.y = newY;
            //计算放大缩小后的坐标
            offsetPoint.x = (newX - rectF.centerX()) * scaleRatio + rectF.centerX();
            offsetPoint.y = (offsetPoint.y - rectF.centerY()) * scaleRatio + rectF.centerY();
            closestPoint.set(offsetPoint.x, offsetPoint.y);
        }

    }

    @Override
    public void onDrawSelection(Canvas canvas, int action, IHnSelection selection) {
        NotePadLog.info("HandWritingView", "onDrawSelection");
        // On action 1 the lasso is closed when the web view's lasso is not open, the saved brush
        // is not the lasso and a selection is shown.
        if (action != 1) {
            return;
        }
        LassoHelper.findWebViewManager(CommonUtils2.getActivity(handWritingLayout)).ifPresent(manager -> {
            boolean isOpenViewLasso = manager.isOpenViewLasso();
            int paintBrush = CommonUtils2.getIntSetting(getContext(), "paintBrush", 0);
            if (!isOpenViewLasso && paintBrush != 5 && selectionController.getCurrentStatus() == 1) {
                finishLasso();
            }
        });
    }


    @Override
    public void finishLasso() {
        // The selection is taken again from the engine first. Zeroing startX/startY hides the
        // scale icon and lets the next onPathSelected take a new contour.
        if ((selection = getSelection()) != null) {
            if (selectionController != null) {
                NotePadLog.info("HandWritingView", "finishLasso");
                lassoOutlineVisible = false;
                invalidate();
                selectionController.onLassoEnd();
                selectionController.setStatus(0);
                selectionController.dismissPopWindow();
                selection.finishSelect();
                startX = 0;
                startY = 0;
            }
        }
    }

    public void setStylusClickCallBack(PaintToolHost stylusClickHost) {
        this.stylusClickHost = stylusClickHost;
    }

    @Override
    public void onEngineInit() {
        NotePadLog.debug("HandWritingView", "HnView onEngineInit ");
        enableColorWheel(true);
        // Signals the loading thread that the engine is ready; the file loads once a path has also
        // arrived.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.sendToTarget();
        ViewParent viewParent = getParent();
        //套索初始化
        if (HnEngineFactory.checkLassoAvailable()) {
            // The same lasso setup also runs in onMeasure; whichever comes first builds the
            // controller and the other skips it.
            if (viewParent instanceof HandWritingLayout && selectionController == null) {
                NotePadLog.info("HandWritingView", "lassoAdapter INIT 1");
                selectionController = new LassoHelper(getContext(), (HandWritingLayout) viewParent);
                gestureDetector = selectionController.getGestureDetector();
                handWritingLayout = (HandWritingLayout) viewParent;
                selectionController.initBubblePop();
                selectionController.hideSelection();
                selectionController.clearSelection();
                if (selection == null) {
                    updateSelection();
                }
            }
        }

        // 开启曲线变直线纠正
        enableRecognizeShape(true);
        // Shape correction turns strokes into straight lines, with a 9 dp length setting and 3 as
        // the time setting.
        int recognizeLength = CommonUtils2.dpToPx(getContext(), 9.0F);
        int recognizeSecond = 3;
        configRecognizeShape(recognizeLength,  recognizeSecond, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps both scale holders in step with the width on every layout.
        setScale(getWidth());
        scaleConverter.setScale(getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Height rule: start from measuredHeight. Outside mode 3, grow to content bottom plus 300 px,
     * capped at the pages' max range. Grow to at least the parent height, also capped, and never
     * pass maxPageCount * 1600. Example: measuredHeight 0, content bottom 900, parent 1800 gives
     * 1800. A changed height is set and laid out again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredWidth() <= 0) {
            NotePadLog.info("HandWritingView", "onMeasure getMeasuredWidth zero.");
            return;
        }
        int toHeight = measuredHeight;
        ViewParent viewParent = getParent();

        if (viewParent != null && viewParent instanceof ViewGroup) {
            parentHeight = ((ViewGroup) viewParent).getHeight();
            if (mode != 3) {
                final int showBottomPadding = 300;
                int currentHeight = getContentRange().bottom + showBottomPadding;
                if (currentHeight > getPagesMaxRange().height()) {
                    currentHeight = getPagesMaxRange().height();
                }
                if (toHeight < currentHeight) {
                    toHeight = currentHeight;
                }
            }

            if (parentHeight > toHeight) {
                if (parentHeight > getPagesMaxRange().height()) {
                    toHeight = getPagesMaxRange().height();
                } else {
                    toHeight = parentHeight;
                }
            }

            if (toHeight > maxPageCount * 1600) {
                toHeight = maxPageCount * 1600;
            }

            if (getMeasuredHeight() != toHeight && toHeight > 0) {
                NotePadLog.info("HandWritingView", "measuredHeight !=toHeight");
                setMeasuredDimension(getMeasuredWidth(), toHeight);
                requestLayout();
            }
        }

        //套索初始化
        if (HnEngineFactory.checkLassoAvailable()) {
            if (viewParent instanceof HandWritingLayout && selectionController == null) {
                NotePadLog.info("HandWritingView", "lassoAdapter INIT");
                selectionController = new LassoHelper(getContext(), (HandWritingLayout) viewParent);
                gestureDetector = selectionController.getGestureDetector();
                handWritingLayout = (HandWritingLayout) viewParent;
                selectionController.initBubblePop();
                selectionController.hideSelection();
                selectionController.clearSelection();
                if (selection == null) {
                    updateSelection();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing at 1/divideScale; the resulting matrix is kept for touch mapping and dirty
        // rects.
        if (divideScale > 0) {
            float scale = 1f / divideScale;
            canvas.scale(scale, scale);
            canvasMatrix = canvas.getMatrix();
        }
        // Thumbnail canvases get a bitmap snapshot instead of the live view. Mode 1000 draws a
        // square of the visible width from the content top. A stroke count of 2000 uses the full
        // content height for the source rect, but still a square bitmap.
        if (canvas instanceof GraffitiCanvas && ((GraffitiCanvas) canvas).getMode() == 1000) {
            Rect range = getContentRange();
            Rect rectRange = getVisibleRange();
            RectF rectF = new RectF(rectRange.left, range.top, rectRange.right,
                    range.top + rectRange.width());
            if (range.width() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(rectRange.width(), rectRange.width(), Bitmap.Config.ARGB_4444);
                getThumbnail(bitmap, rectF);
                canvas.drawBitmap(bitmap, 0, range.top, paint);
            } else {
                NotePadLog.error("HandWritingView", "onDraw:THUMBNAIL_MARK rectRange.width() < 0, so return");
            }
            return;
        } else if (canvas instanceof HandwritingCanvas && ((HandwritingCanvas) canvas).getStrokeCount() == 2000) {
            Rect range = getContentRange();
            Rect rectRange = getVisibleRange();
            RectF rectF = new RectF(rectRange.left, range.top, rectRange.right, range.bottom);
            if (range.width() > 0 && range.height() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(rectRange.width(), rectRange.width(), Bitmap.Config.ARGB_4444);
                getThumbnail(bitmap, rectF);
                canvas.drawBitmap(bitmap, 0, range.top, paint);
            } else {
                NotePadLog.error("HandWritingView", "onDraw:HANDWRITING_MARK rectRange.width() or rectRange.height() < 0, so return");
            }
            return;
        }

        if (eraserCircleVisible && eraserRadius != 0f) {
            canvas.drawCircle(touchX, touchY,
                    CommonUtils2.dpToPx(getContext(), eraserRadius), createGrayPaint());
            // The white disc is 1 dp smaller for radius 10 and 1.5 dp smaller otherwise, which
            // sets the ring thickness.
            float visiableOffset = eraserRadius != 10.0f ? 1.5f : 1.0f;
            canvas.drawCircle(touchX, touchY,
                    CommonUtils2.dpToPx(getContext(), eraserRadius - visiableOffset),
                    createWhitePaint());
        }

        int canvasWidth = this.getWidth();
        // The height is synced to logicalHeight on every draw. When the width changed since the
        // last draw, the measured size is set and, on the main thread only, a layout is requested
        // and the bottom listener told.
        measuredHeight = (int) (logicalHeight * getScale());
        if (lastLayoutWidth != canvasWidth) {
            lastLayoutWidth = canvasWidth;
            int limitHeight = maxPageCount * 1600;
            if (logicalHeight > limitHeight) {
                measuredHeight = getPagesMaxRange().height();
            }
            setMeasuredDimension(canvasWidth, measuredHeight);
            if (ThreadManager.getInstance().isMainThread()) {
                requestLayout();
                if (backgroundBottomCallback != null) {
                    backgroundBottomCallback.onBottomChanged();
                }
            }
        }
        super.onDraw(canvas);
        //初始化套索路径画笔
        if (selectionController != null) {
            lassoPaint = selectionController.getSelectionPaint();
            if (lassoPath != null && lassoPaint != null) {
                if (selectionController.getCurrentStatus() != 2 &&
                        selectionController.getCurrentStatus() != 3) {
                    //拖动或旋转时不绘制套索路径
                    canvas.drawPath(lassoPath, lassoPaint);
                }
            }
        }
        // Runs once per outline: the anchor is computed during the first draw after the curve
        // exists.
        if (pendingOutlineCalc && lassoCurve != null) {
            pendingOutlineCalc = false;
            updateNearestPoint();
        }
        if (handWritingLayout != null && (configChanged || lastHandWritingWidth != handWritingLayout.getWidth())) {
            configChanged = false;
            adjustPathByWidth();
        }
        int rad;
        int alphaWidth;
        // The PDF view uses double the hit radius and icon offset, matching the icon doubled by
        // pauseDrawing.
        if (canRedo2()) {
            rad = 60;
            alphaWidth = 72;
        } else {
            rad = 30;
            alphaWidth = 36;
        }

        // The hit square is kept whenever an anchor exists. The icon is drawn only while the
        // outline shows, the selection is in status 1 and closestPoint is known.
        if (startX != 0 && startY != 0) {
            hitRect.left = (int) (startX - rad);
            hitRect.right = (int) (startX + rad);
            hitRect.top = (int) (startY - rad);
            hitRect.bottom = (int) (startY + rad);

            if (lassoOutlineVisible && lassoPath != null && lassoPaint != null) {
                if (selectionController != null && selectionController.getCurrentStatus() == 1 && closestPoint != null) {
                    startX = closestPoint.x;
                    startY = closestPoint.y;
                    canvas.drawBitmap(scaleIcon, startX - alphaWidth, startY - alphaWidth, paint);
                }
            }
        }

        if (!isEmpty()) {
            RecognizeHelper.drawSearchHighlights(canvas, getPaint(), this);
        }
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // Size changes are ignored until loading finishes and while narrower than 100 px. After
        // that the engine's visible size, pen, selection and scale limit are refreshed for the new
        // width.
        if (!loaded) {
            return;
        }
        if (width < 100) {
            return;
        }
        if (scrollView != null) {
            notifyVisibleSizeChanged(getWidth(), scrollView.getHeight(), 0, 0);
        }
        super.onSizeChanged(width, height, oldW, oldH);
        applyPenSettings(getPaintType(), strokeWidth, paintColor, 0);
        updateSelection();
        updateScaleLimit();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // TOOL_TYPE_UNKNOWN events are refused outright.
        if (event.getToolType(0) == 0) {
            NotePadLog.error("HandWritingView", "onTouchEvent event tool type unknown ");
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (floatToolManager != null) {
                if (floatToolManager.isAttached()
                        && CommonUtils2.getBoolPref(getContext(), "NOTE_AUTOMATIC_SWITCH", false)) {
                    floatToolManager.onToolbarDragged(getContext(), true, false);
                }
            }

        }
        // Touches arrive in screen pixels. The inverted divide-scale matrix maps them into drawing
        // coordinates for everything below.
        if (divideScale > 0) {
            inverseMatrix = new Matrix(canvasMatrix);
            inverseMatrix.invert(inverseMatrix);
            event.transform(inverseMatrix);
        }

        // A down on the scale icon starts rotate/scale before any other handling.
        if (hitRect.left < event.getX() && hitRect.right > event.getX() && hitRect.top < event.getY() && hitRect.bottom > event.getY()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startLassoRotate();
            }
        }

        //橡皮擦大小size提示
        boolean isErasePaint = (paintType == 0);
        boolean isTouchScreen = (event.getAction() == MotionEvent.ACTION_DOWN);
        if (isErasePaint & isTouchScreen) {
            int eraserType = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
            if (eraserType == 3) {
                eraserCircleVisible = true;
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    eraserRadius = 20f;
                } else {
                    eraserRadius = 10f;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (eraserCircleVisible) {
                eraserCircleVisible = false;
            }
        }
        // Outside mode 3 a down is refused, so the view gets no more events of that gesture. Its
        // copy is kept for the audio tap check. In mode 3 a down on a video is refused too.
        if (mode != 3) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pendingDownEvent = MotionEvent.obtain(event);
                eraserCircleVisible = false;
                return false;
            }
        } else if (touchListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchListener.isTouchVideo(event)) {
                    eraserCircleVisible = false;
                    return false;
                }
            }
        }
        if (loadedListener != null) {
            loadedListener.onTouchEvent(event);
        }
        // Finger input is consumed without drawing when fingers are off, so the gesture does not
        // fall through to views below.
        if (!supportFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            NotePadLog.info("HandWritingView", "Don't support finger touch ");
            return true;
        }

        // 触摸时隐藏软键盘并清除标题焦点
        Context activityContext = getContext();
        if (activityContext instanceof Activity) {
            if (paintDrawCallback != null && NotesUtils.isKeyboardShowing(((Activity) activityContext))) {
                paintDrawCallback.hideKeyBoard();
            }
            View titleView = ((Activity) activityContext).findViewById(com.airbnb.lottie.R.id.title);
            if (titleView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                titleView.clearFocus();
            }
        }

        updateToolAction();
        // A touch within 400 px of the view's bottom arms the page guide for the next completed
        // stroke.
        if (event.getY() > getBottom() - 400) {
            nearBottom = true;
            needGuide = NotesUtils.isGuidePageNeeded(getContext());
        }
        processEvent(event);
        if (selectionController != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (selectionController.getCurrentStatus() == 0) {
                    // After a plain stroke, not a lasso action, the empty state is reported for
                    // reminders.
                    RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
                }
            }
        }
        toMeasure(event);
        // The lasso controller's gesture detector sees events only while the lasso tool is active.
        if (gestureDetector != null && toolAction == 4) {
            gestureDetector.onTouchEvent(event);
        }
        touchX = event.getX();
        touchY = event.getY();
        return true;

    }


    /**
     * A down records the position and keeps the first down until the gesture ends, then may be
     * cancelled by the attachment limit. Moves and ups reach the engine only after a down has set
     * touching. The up marks the note changed, may show the guide once and clears the gesture
     * counts.
     */
    private void processEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = event.getX();
                downY = event.getY();
                if (firstDownX == 0 && firstDownY == 0) {
                    firstDownX = event.getX();
                    firstDownY = event.getY();
                }
                updateRecentColors();
                handleGraffitiAttachLimit(event);
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    super.onTouchEvent(event);
                    if (touching) {
                        moveCount++;
                    }
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                updateAttachLimit();
                if (touching) {
                    touching = false;
                    refreshView();
                    setIsChanged(true);
                    if (needGuide && nearBottom) {
                        needGuide = false;
                        guideController = new PageGuider(getContext());
                        guideController.showPageGuider(getContext());
                        NotesUtils.closeShowGuidePage(getContext());
                    }
                    moveCount = 0;
                    firstDownX = 0;
                    firstDownY = 0;
                    if (selectionController != null) {
                        selectionController.onSelectionStart();
                    }
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancle(event);
                break;
        }
    }

    /**
     * Clears the gesture counts that touch events handed over from the smooth-switch layer built
     * up, so the next gesture is measured from its own down.
     */
    public void resetTransferState() {
        moveCount = 0;
        firstDownX = 0;
        firstDownY = 0;
    }

    /**
     * A cancelled gesture that moved more than 10 times and strayed over 50 px from its first down
     * is passed on as an up. Example: 12 moves from x 100 to 180. The event is placed at the last
     * recorded point. A cancel with the lasso tool goes to the selection controller instead of the
     * engine.
     */
    private void onCancle(MotionEvent event) {
        NotePadLog.info("HandWritingView", "ACTION_CANCEL");
        if (moveCount > 10 && (Math.abs(firstDownX - downX) > 50f || Math.abs(firstDownY - downY) > 50f)) {
            event.setAction(MotionEvent.ACTION_UP);
        }
        event.setLocation(downX, downY);
        moveCount = 0;
        firstDownX = 0;
        firstDownY = 0;
        if (toolAction == 4 && event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectionController.onSelectionEnd();
        } else {
            super.onTouchEvent(event);
        }
        touching = false;
    }

    @Override
    public void redo() {
        // An open lasso selection is finished before the history changes, then listeners hear of
        // the change.
        if (super.canRedo()) {
            if (toolAction == 4) {
                finishLasso();
            }
            super.redo();
            setIsChanged(true);
            if (noteChangeListener != null) {
                noteChangeListener.onNoteChange();
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }

    }

    @Override
    public void undo() {
        if (super.canUndo()) {
            if (toolAction == 4) {
                finishLasso();
            }
            super.undo();
            setIsChanged(true);
            if (noteChangeListener != null) {
                noteChangeListener.onNoteChange();
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    @Override
    public void finishDrawing() {
        if (getWidth() == 0) {
            return;
        }
        // The engine's max page range gives the limit. When that is zero or less, the limit is
        // computed from the scale and page cap. Adding a page beyond the limit pins the height to
        // the cap and reports it. Otherwise the view grows by exactly one page of pixels.
        float scale = getScale();
        // With no logical height yet, start from the current height in logical units rounded up
        // to whole pages. Example: height 2000 gives 3200, then one more page makes 4800.
        if (logicalHeight == 0) {
            int currentHeight = (int) (getHeight() / scale);
            if (currentHeight % 1600 == 0) {
                logicalHeight = currentHeight / 1600 * 1600;
            } else {
                logicalHeight = (currentHeight / 1600 + 1) * 1600;
            }
        }
        logicalHeight += 1600;
        measuredHeight = (int) (logicalHeight * scale);

        int limitHeight = getPagesMaxRange().height();
        if (limitHeight <= 0) {
            limitHeight = (int) (scale * 1600.0F * maxPageCount);
        }
        int extendHeight = (int) (getHeight() + scale * 1600.0F);

        if (extendHeight > limitHeight) {
            logicalHeight = maxPageCount * 1600;
            NotePadReporter.reportMaxPages(getContext(), logicalHeight);
            measuredHeight = limitHeight;
        } else {
            limitHeight = extendHeight;
        }

        setMeasuredDimension(this.getWidth(), limitHeight);
        requestLayout();

        if (backgroundBottomCallback != null) {
            backgroundBottomCallback.onBottomChanged();
        }
    }

    public void scrollToSearchResult(int top, int bottom) {
        if (paintDrawCallback != null) {
            paintDrawCallback.scrollToSearchResult(top, bottom);
        }
    }

    /**
     * Runs on the loading thread. Messages 1 and 2 each record their half and queue 3. Message 3
     * loads only when both are recorded and no other 3 is queued, so two quick signals load once.
     * After loading a real file, the thread waits for setSelectable, which holds back any later
     * message.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                filePath = (String) message.obj;
                pathSet = true;
                NotePadLog.debug("HandWritingView", "handleMessage case 1: ");
                handler.sendEmptyMessageDelayed(3, 0);
                break;
            case 2:
                engineReady = true;
                NotePadLog.debug("HandWritingView", "handleMessage case 2: ");
                handler.sendEmptyMessageDelayed(3, 0);
                break;
            case 3:
                NotePadLog.debug("HandWritingView", "handleMessage case 3 engineInit: " + engineReady + ", mIsFilePathSetted: " + pathSet);
                if (!engineReady || !pathSet || handler.hasMessages(3)) {
                    break;
                }
                setPenColorGetter(this);
                loadGraffitiFile();
                notifyGraffitiLoaded();
                try {
                    if (!filePath.isEmpty()) {
                        readyLatch.await();
                    }
                } catch (InterruptedException ex) {
                    NotePadLog.error("HandWritingView", "gate wait fail");
                }
                break;
            default:
                NotePadLog.debug("HandWritingView", "default no need message");
                break;
        }
        return false;
    }

    /**
     * Ent files are restored and other files loaded by the engine; parsePageOffset first takes the
     * saved height from the name. A failed load falls back to a blank page. An empty path opens a
     * blank page directly. Only a successful file load arms needsRelayout.
     */
    private void loadGraffitiFile() {
        enableColorWheel(true);
        boolean succeed = false;
        if (!filePath.isEmpty()) {
            parsePageOffset();
            NotePadLog.info("HandWritingView", "load griffiti filePath" + filePath);
            if (isEntPath(filePath)) {
                succeed = restoreEnt(filePath);
            } else {
                succeed = load(filePath);
            }
            needsRelayout = succeed;
            if (!succeed) {
                NotePadLog.error("HandWritingView", "handleMessage Load fail");
                succeed = load();
            }
        } else {
            succeed = load();
            if (!succeed) {
                NotePadLog.error("HandWritingView", "handleMessage openNewGraffitiView fail");
            }
        }
    }

    /**
     * The view stays hidden until setSelectable. With iscroll the heights are cleared and the
     * layout collapsed. A pending path message is replaced, so only the newest path loads.
     */
    @Override
    public void addText(String filePath, int visibleHeight, boolean iscroll, boolean pendingLoad) {
        setVisibility(View.GONE);
        notifyVisibleSizeChanged(0, visibleHeight, 0, 0);
        if (iscroll) {
            logicalHeight = 0;
            measuredHeight = 0;
            if (handWritingLayout != null) {
                handWritingLayout.layout(0, 0, 0, 0);
            }
        }
        this.pendingLoad = pendingLoad;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = filePath;
        message.sendToTarget();
    }

    @Override
    public void setSelectable(boolean result) {
        // The view is shown only if allowed. Releasing the latch frees the loading thread.
        if (allowedVisible) {
            setVisibility(View.VISIBLE);
        }
        updateUndoState(paintDrawCallback, canUndo(), canRedo());
        nofityRefreshVisiableSize();
        readyLatch.countDown();
        updateSelection();
        applyPenSettings(getPaintType(), strokeWidth, paintColor, 0);
        // Unless display is limited, the first layout pass after this finds the note's scroll view
        // and pushes its scroll and height into the engine. The listener removes itself, so this
        // runs once.
        if (!limitShow) {
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    observer.removeOnGlobalLayoutListener(this);
                    scrollView = (HwScrollView) getRootView().findViewById(R.id.note_content_container_scrollview);
                    if (scrollView != null) {
                        Rect rect = new Rect();
                        getLocalVisibleRect(rect);
                        scrollY = rect.top;
                        moveGraffiti(scrollY, scrollView.getHeight(), false);
                    }
                    updateScaleLimit();
                }
            });
        }
    }

    public void setEditFragment(EditWebFragment fragment, int offset) {
        editFragment = fragment;
        audioOffset = offset;
        setAudioListener(new IHnAudioListener() {
            @Override
            public void onProgress(RectF rect) {
                // The engine reports the playing stroke's rect in pixels. It is turned into dp and
                // shifted by the offset given here before the fragment highlights it.
                int top = CommonUtils2.pxToDp(getContext(), rect.top) + audioOffset;
                int bottom = CommonUtils2.pxToDp(getContext(), rect.bottom) + audioOffset;
                editFragment.onUpdatePlayElementPos(top, bottom, 0);
            }
        });
    }

    @Override
    public Rect getGrafficRange() {
        return getContentRange();
    }

    @Override
    public int getCurrentHandWriteTop() {
        return getContentRange().top;
    }

    @Override
    public int getCurrentHandWriteBottom() {
        return getContentRange().bottom;
    }

    /**
     * Content bottom in logical units. Example: bottom 2160 at width 1080 gives 2000.
     */
    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        Rect rect = getContentRange();
        float mScale = getScale();
        return (int) (rect.bottom / mScale);
    }

    @Override
    public void refreshView() {
        if (paintDrawCallback != null) {
            paintDrawCallback.setClearAllEnable(true);
        }
    }

    @Override
    public int getNeedHeight() {
        return needHeight;
    }

    @Override
    public void setNeedHeight(int needHeight) {
        this.needHeight = needHeight;
    }

    @Override
    public void setCurrentPage(int height) {
        // Only updates a height that was already set; while needHeight is 0 the call does nothing.
        if (needHeight == 0) {
            return;
        }
        setNeedHeight(height);
    }

    public HandWritingLayout getHandWritingView() {
        return handWritingLayout;
    }

    /**
     * With content, draws it into a view-wide bitmap as tall as the content. With an annotation
     * background, the bitmap is as tall as the larger of the content bottom and the background
     * scaled to the width. Example: 500 by 1000 at width 1000 scales to 2000. Without content,
     * only the background is returned, or null. Out of memory also gives null.
     */
    @Override
    public Bitmap getSnapshotBitmap(boolean withBg) {
        try {
            Rect range = getContentRange();
            if (range.width() > 0 && range.height() > 0) {
                int totalTight = getWidth();
                int tatalHeight = range.height();

                RectF rectF = new RectF(0, range.top,
                        range.right, range.bottom);
                Bitmap backGround = null;
                if (annotationBackground != null) {
                    NoteLog.info("HandWritingView", "handle annotation type");
                    totalTight = getMeasuredWidth();
                    int tempHeight = annotationBackground.getHeight() * getMeasuredWidth()
                            / annotationBackground.getWidth();
                    tatalHeight = Math.max(range.bottom, tempHeight);
                    backGround = BitmapUtils2.scaleBitmap(
                            annotationBackground, getMeasuredWidth(), tempHeight);
                    rectF = new RectF(0, 0, totalTight, tatalHeight);
                }
                Bitmap bitmap = Bitmap.createBitmap(totalTight, tatalHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                if (withBg) {
                    canvas.drawColor(Color.WHITE);
                }
                if (backGround != null) {
                    canvas.drawBitmap(backGround, 0, 0, paint);
                    NoteLog.info("HandWritingView", "draw annotation background");
                }
                getThumbnail(bitmap, rectF);
                return bitmap;
            }
            if (annotationBackground != null) {
                return annotationBackground;
            }
        } catch (OutOfMemoryError e) {
            NotePadLog.info("HandWritingView", "create bitmap error");
            return null;
        }
        return null;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        try {
            Rect range = getContentRange();
            if (range.width() > 0 && range.height() > 0) {
                // The bitmap spans from y 0 to the content bottom plus a 40 dp margin, as wide as
                // the content.
                int bottomPadding = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
                Bitmap bitmap = Bitmap.createBitmap(range.width(),
                        range.height() + bottomPadding + range.top, Bitmap.Config.ARGB_8888);
                getThumbnail(bitmap, new RectF(range.left, 0, range.right, range.bottom + bottomPadding));
                return bitmap;
            }
            return null;
        } catch (OutOfMemoryError e) {
            NotePadLog.info("HandWritingView", "create bitmap error");
            return null;
        }
    }

    @Override
    public void setOnPaintDraw(PdfViewCallback callback) {
        if (callback != null) {
            paintDrawCallback = callback;
        }
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener eventListener) {
        noteChangeListener = eventListener;
    }

    public void setOnRenderFinishCallBack(OnRenderFinishCallBack callback) {
        renderFinishCallback = callback;
    }

    @Override
    public void setEditable(int value, boolean fromClick) {
        // Indexes outside 0..4 are ignored. Only taps from the user store the index in
        // preferences.
        if (value >= strokeWidths.length || value < 0) {
            return;
        }
        strokeWidth = getStrokeWidth(value);
        paint.setStrokeWidth(strokeWidth);
        applyPenSettings(getPaintType(), strokeWidth, paintColor, 0);
        if (fromClick) {
            setPageText("paintStroke", value);
        }

        NotePadReporter.reportBrushStroke(getContext(), value);
    }

    @Override
    public int findGraffitiIndex(String key, int defaultValue) {
        // Reads from the storage context's preferences; setPageText writes there too.
        return CommonUtils2.getStorageContext(getContext())
                .getSharedPreferences("com.android.notepad", 0).getInt(key, defaultValue);
    }

    @Override
    public void setPageText(String key, int value) {
        // The same key is written both to the storage context and to device-protected storage.
        CommonUtils2.getStorageContext(getContext())
                .getSharedPreferences("com.android.notepad", 0).edit().putInt(key, value).apply();
        getContext().createDeviceProtectedStorageContext()
                .getSharedPreferences("com.android.notepad", 0).edit().putInt(key, value).apply();
    }

    @Override
    public void setPaint(int paintType) {
        this.paintType = paintType;
        applyPenSettings(getPaintType(), strokeWidth, paintColor, 0);
        setPageText("paintBrush", paintType);
        // "lastPaintBrush" skips the eraser and the lasso, while "lastPaintBrushIncludeLasso"
        // skips only the eraser.
        if (paintType != 0 && paintType != 5) {
            // 最后的非橡皮/套索模式
            setPageText("lastPaintBrush", paintType);
        }
        if (paintType != 0) {
            // 最后非橡皮模式
            setPageText("lastPaintBrushIncludeLasso", paintType);
        }

        NotePadReporter.reportBrushType(getContext(), this.paintType);
    }

    @Override
    public int getPaintType() {
        return paintType;
    }

    @Override
    public void setPaintStroke(float stroke) {
        strokeWidth = stroke;

    }

    @Override
    public float getPaintStroke() {
        return strokeWidth;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public TaskRecord getPaintInfo() {
        return null;
    }

    @Override
    public void setPaintColor(int paintColor) {
        NotePadLog.info("HandWritingView", "setPaintColor" + paintColor);
        // The colour is applied before it is saved, so the pen matches at once.
        this.paintColor = paintColor;
        applyPenSettings(getPaintType(), strokeWidth, this.paintColor, 0);
        setPageText("paintColor", paintColor);
        NotePadReporter.reportBrushColor(getContext(), paintColor);
    }

    @Override
    public boolean isHandWriting() {
        return dataLoaded;
    }

    @Override
    public void setPaintDarkMode(boolean darkModeTmp) {
        darkMode = darkModeTmp;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        searchGraffitiHelper.setMode(mode);
        // Switching to mode 2 ends any running handwriting search.
        if (searchGraffitiHelper.isSearching()
                && this.mode == 2) {
            searchGraffitiHelper.setSearching(false);
        }
    }

    @Override
    public int getMaxGraffitiHeight() {
        if (getPagesMaxRange() != null) {
            return getPagesMaxRange().height();
        }
        // Without a page range, it falls back to the pixel height of the page cap. Example: width
        // 1080 gives 172800.
        return getWidth() * 1600 * maxPageCount / 1000;
    }

    @Override
    public void onOperationDone(int action) {
    }

    @Override
    public void resetData() {

    }

    @Override
    public void setDrawBitmapParams(long[] height) {
        bitmapCache.updateFromDimensions(height);
    }

    public void setIsNewHandWriteView (boolean isNew) {
        newHandWriteView = isNew;
    }

    public void setDivideScale(float divideScale) {
        this.divideScale = divideScale;
    }

    public void setFloatManager(FloatToolManager floatToolManager) {
        this.floatToolManager = floatToolManager;
    }

    @Override
    public void setIsAllowedVisible(boolean allowedVisible) {
        this.allowedVisible = allowedVisible;
    }

    @Override
    public void setIsChanged(boolean changed) {
        if (this.changed != changed) {
            this.changed = changed;
        }
    }

    @Override
    public void setLimitShow(boolean limitShow) {
        this.limitShow = limitShow;
    }

    @Override
    public void setLoadedListener(LoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void clearAll() {
        // After clearing, the undo, redo and clear-all buttons follow the engine's history. The
        // attachment limit is checked again, since content was removed.
        super.clearAll();
        if (paintDrawCallback != null) {
            paintDrawCallback.setRedoEnable(super.canUndo(), super.canRedo());
            paintDrawCallback.setClearAllEnable(super.canUndo());
        }
        setIsChanged(true);
        updateAttachLimit();
    }

    @Override
    public void destroy() {
        destroyEngine();
    }

    @Override
    public boolean isBlank() {
        // Reports whether a gesture is in progress.
        return touching;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getPageCount() {
        // Returns the content bottom in pixels.
        return getContentRange().bottom;
    }

    /**
     * Content top in logical units, as used by the old-attachment shift.
     */
    public int getTopPosition() {
        Rect rect = getContentRange();
        float mScale = getScale();
        return (int) (rect.top / mScale);
    }

    public float getStartPointX() {
        return startX;
    }

    public float getStartPointY() {
        return startY;
    }

    public SearchGraffitiHelper getSearchGraffitiHelper() {
        return searchGraffitiHelper;
    }

    @Override
    public void onStepChanged(int step) {
        NotePadLog.info("HandWritingView", "onStepChanged " + step);
        // Step 0 is a new engine step. The note view records an undo task for its layout and
        // clears redo. Without a task manager only a SketchActivity updates its buttons. Steps 1
        // and 2 only refresh the button states.
        if (step == 0) {
            if (undoRedoManager == null) {
                if (this.paintDrawCallback != null && getContext() instanceof SketchActivity) {
                    updateUndoState(this.paintDrawCallback, canUndo(), canRedo());
                } else {
                    NotePadLog.error("HandWritingView", "onStepChanged no redo and undo.");
                }
                return;
            }
            ViewParent viewParent = getParent();
            if (viewParent instanceof HandWritingLayout) {
                if (noteChangeListener != null) {
                    noteChangeListener.onNoteChange();
                }
                undoRedoManager.addHandUndoTask(new GraffitiUndoRedoExecutor((HandWritingLayout) viewParent));
                undoRedoManager.clearRedoTask();
            }
        } else if (step == 1 || step == 2) {
            if (paintDrawCallback != null) {
                paintDrawCallback.setRedoEnable(super.canUndo(), super.canRedo());
                paintDrawCallback.setClearAllEnable(super.canUndo());
            }
        }
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        return super.checkColorPickerAvailable(context);
    }

    @Override
    public void showColorPicker(Handler handler, boolean show, int color) {
        super.showColorPicker(handler, show, color);
    }

    @Override
    public void setPageAdapterListener(IPageAdapterListener listener) {
        super.setPageAdapterListener(listener);
    }

    @Override
    public int getPenColor(int index) {
        return resolvePenColor(index);
    }

    @Override
    public int getPenColorWheel(int color) {
        // In dark mode each RGB channel is inverted and alpha kept; example 0xFF102030 becomes
        // 0xFFEFDFCF. Otherwise ColorUtils decides.
        return darkMode ?
                Color.argb(Color.alpha(color),
                255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color
        )) : ColorUtils.invertNightColor(color, newHandWriteView);
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager undoRedoManager) {
        if (undoRedoManager != null) {
            this.undoRedoManager = undoRedoManager;
        }
    }

    public static boolean isLaserAvailable() {
        return HnEngineFactory.checkLaserAvailable();
    }

    public static boolean isMathAvailable() {
        return HnEngineFactory.checkMathAvailable();
    }

    public static boolean isShapeSupported() {
        return HnEngineFactory.isShapeFeatureSupport();
    }

    public static boolean isRulerSupported() {
        return HnEngineFactory.isRulerSupport();
    }

    public static boolean isAmpAvailable() {
        return HnEngineFactory.isAmpAvailable();
    }

    /**
     * Whether this view, not the legacy graffiti view, draws the handwriting: the rule by which
     * HandWritingLayout chooses its view.
     */
    public static boolean isHandWritingViewEnabled() {
        return isStylusFeatureExist() && HnEngineFactory.checkPaintEngineAvailable();
    }

    public static boolean isStylusFeatureExist() {
        return HnEngineFactory.isHnStylusFeatureExist();
    }

    /**
     * The stroke width follows the pen pressure when the engine takes a pressure sensitivity.
     */
    public static boolean isPressureSensitive() {
        return HnEngineFactory.checkFuntionValidForNotePad("IHnNoteEngine", "setPressureSensitivity");
    }

    /**
     * Handwriting needs the paint engine; without it only the PDF tools are offered.
     */
    public static boolean isHandwritingSupported() {
        return HnEngineFactory.checkPaintEngineAvailable();
    }

    /**
     * The highlighter (pen type 21) draws below the text on the mark layer, which the engine shows
     * by taking the erase-marks-only switch.
     */
    public static boolean isHighlighterSupported() {
        return HnEngineFactory.checkFuntionValidForNotePad("IHnNoteEngine", "setEraseMarkOnly");
    }

    /**
     * Math input is recognised by the recognition engine, so it is on only where that engine is.
     */
    public static boolean isMathFeatureEnabled() {
        return HnEngineFactory.checkRecognizeEngineAvailable();
    }

    /**
     * The pixel eraser erases with a width, which the tool box editor must take.
     */
    public static boolean isPixelEraserSupported() {
        return HnEngineFactory.checkFuntionValidForNotePad("IToolBoxEditor", "setEraseStroke");
    }

    @Override
    public void setAudioInfo(long[] audioTimes, int viewWidth) {
        this.audioTimes = audioTimes;
        super.setAudioInfo(audioTimes, viewWidth);
    }

    @Override
    public void setAttachLimitedCallBack(HandWritingLayout.AttachLimitedCallback actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getVisibleScrollY() {
        return scrollY;
    }

    @Override
    public ZoomRecyclerView getPdfRecyclerView() {
        return pdfRecyclerView;
    }

    @Override
    public void setPdfRecyclerView(ZoomRecyclerView pdfRecyclerView) {
        this.pdfRecyclerView = pdfRecyclerView;
    }

    @Override
    public void setTouchListener(HiNoteScrollView.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void pauseDrawing() {
        drawingPaused = true;
        // Doubles the scale icon's size, to match the doubled hit radius used while canRedo2 is
        // true.
        scaleIcon = (CommonUtils2.scaleBitmap(scaleIcon, scaleIcon.getWidth() * 2, scaleIcon.getHeight() * 2));
    }

    @Override
    public boolean canRedo2() {
        return drawingPaused;
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomListener pageCallback) {
        if (pageCallback != null) {
            backgroundBottomCallback = pageCallback;
        }
    }

    @Override
    public boolean saveGraffiti(String filePath) {
        NotePadLog.info("HandWritingView", "saveGraffiti path" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean isSave;
        try {
            // Names ending in "ent.txt" or "ent.draw" are saved as ent. A detached note view
            // reports failure even after writing. On success the engine's changed state is reset
            // where it is supported.
            if (filePath.endsWith("ent.txt") || filePath.endsWith("ent.draw")) {
                isSave = savePathInfoToEnt(filePath);
                NotePadLog.info("HandWritingView", "saveGraffiti savePathInfoToEnt = " + isSave);
                if (!isAttachedToWindow() && !canRedo2()) {
                    NotePadLog.info("HandWritingView", "saveGraffiti handWritingView detached, abandon new added handWriting");
                    isSave = false;
                }
            } else {
                isSave = save(filePath);
                NotePadLog.info("HandWritingView", "saveGraffiti isSave = " + isSave);
            }
        } catch (IOException e) {
            isSave = false;
            NotePadLog.error("HandWritingView", "saveGraffiti save error");
        }
        if (isSave) {
            if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "resetChangedState")) {
                NotePadLog.info("HandWritingView", "reset graffiti changed state");
                resetChangedState();
            }
            NotePadLog.debug("HandWritingView", "save successful");
            return true;
        } else {
            NotePadLog.error("HandWritingView", "save fail");
            return false;
        }
    }

    @Override
    public String saveListGraffitiView(CharSequence noteId) {
        return buildListGraffitiName(noteId);
    }


    /**
     * Nothing is produced without width or content. The bitmap of the content's vertical span is
     * saved as PNG under a name built from a new id, width 1000 and the logical bottom. A failed
     * write gives "", otherwise the name.
     */
    public String buildListGraffitiName(CharSequence noteId) {
        Rect range = getContentRange();
        if (getWidth() == 0 || range.width() <= 0) {
            return null;
        }
        Bitmap graffitibitmap = paintDrawCallback.getListGraffitiBitmap(range.top, range.bottom);
        if (graffitibitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            graffitibitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, outputStream);
            byte[] imgBytes = outputStream.toByteArray();
            float scale = getScale();
            String imageName = NotesUtils.getGraffitiFileName(NoteUtil.generateUniqueId(), 1000, (int) (range.bottom / scale));
            graffitibitmap.recycle();
            String imagePutPath = writeBytesToCache(this.getContext(), imgBytes, imageName, noteId);
            if (TextUtils.isEmpty(imagePutPath)) {
                return "";
            }
            return imageName;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("HandWritingView", "getImgNameFromDrawRange IllegalArgumentException.");
            return "";
        } finally {
            IoUtils2.closeOutputStream(outputStream);
        }
    }

    /**
     * Returns null for a missing context, full storage, null bytes or any write error. A missing
     * name falls back to the current date string. The file is made readable and writable by its
     * owner only, and its canonical path is returned.
     */
    public static String writeBytesToCache(Context context, byte[] values, String imageName,
                                           CharSequence noteId) {
        long start = System.currentTimeMillis();
        if (context == null) {
            return null;
        }
        if (FileUtils2.isStorageFull(context)) {
            return null;
        }
        if (values == null) {
            return null;
        }
        FileOutputStream output = null;
        try {
            String filename = TextUtils.isEmpty(imageName) ? new Date().toString() : imageName;
            File imageFile = new File(NotesUtils.getNotesSubDir(context, noteId.toString()), filename);
            output = new FileOutputStream(imageFile);
            output.write(values, 0, values.length);
            imageFile.setReadable(true, true);
            if (!imageFile.setWritable(true, true)) {
                NotePadLog.info("HandWritingView", "set image file permission failed");
            }
            return imageFile.getCanonicalPath();
        } catch (FileNotFoundException e) {
            NotePadLog.warn("HandWritingView", "copyBytesToCache, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.warn("HandWritingView", "copyBytesToCache, IOException");
        } finally {
            IoUtils2.closeQuietly(output);
        }
        NotePadLog.info("HandWritingView", "Copy image bytes to file, usage: " + (System.currentTimeMillis() - start));
        return null;
    }

    @Override
    public Bitmap getPageBitmap(boolean withBg, int pageHeight) {
        Bitmap bitmap = null;
        Bitmap backGround = null;
        RectF rectF = null;
        int totalTight;
        int tatalHeight;
        try {
            Rect range = getContentRange();
            totalTight = getWidth();
            // Height is needHeight when set, otherwise the content bottom, and never below
            // pageHeight. An annotation background can make it taller still. Without content the
            // blank bitmap, or the scaled background, is returned as it is.
            tatalHeight = needHeight > 0 ? needHeight : range.bottom;
            if (pageHeight > 0) {
                tatalHeight = Math.max(tatalHeight, pageHeight);
            }
            rectF = new RectF(0, 0, totalTight, tatalHeight);
            if (annotationBackground != null) {
                NoteLog.info("HandWritingView", "handle annotation type");
                totalTight = getMeasuredWidth();
                rectF.right = totalTight;
                tatalHeight = Math.max(tatalHeight, range.bottom);
                int tempHeight = annotationBackground.getHeight() * getMeasuredWidth()
                        / annotationBackground.getWidth();
                tatalHeight = Math.max(tatalHeight, tempHeight);
                backGround = BitmapUtils2.scaleBitmap(
                        annotationBackground, getMeasuredWidth(), tempHeight);
                rectF = new RectF(0, 0, totalTight, tatalHeight);
            }
            bitmap = Bitmap.createBitmap(totalTight, tatalHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            if (range.width() > 0 && range.height() > 0) {
                if (withBg) {
                    canvas.drawColor(Color.WHITE);
                }
                if (backGround != null) {
                    canvas.drawBitmap(backGround, 0, 0, paint);
                    NoteLog.info("HandWritingView", "draw annotation background");
                }
                getThumbnail(bitmap, rectF);
            } else {
                if (backGround != null) {
                    bitmap = backGround;
                }
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            NotePadLog.info("HandWritingView", "create bitmap error");
            return null;
        }
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        NotePadLog.info("handwriting view on touch event:", "set is support finger:" + supportFinger);
        this.supportFinger = supportFinger;
    }

    @Override
    public void onPagesLoaded(List<String> textList) {
        searchGraffitiHelper.onSearchTextChanged(textList);
    }

    @Override
    public void onTextChanged(String text) {
        searchGraffitiHelper.onFocusChangedByText(text, getContext());
    }

    @Override
    public void onFocusChanged(long sketchFileId) {
        searchGraffitiHelper.onFocusChangedById(sketchFileId, getContext());
    }

    @Override
    public void setAnnotationBackground(String path) {
        // The file is decoded now; isEmpty and the bitmap exports use it from then on.
        annotationBackground = BitmapFactory.decodeFile(path);
    }

    @Override
    public void insertText(String filePath, int pageHeight, boolean clear) {
        // Opens a blank drawing: the empty path makes message 3 take the blank-load branch without
        // waiting on the latch. loaded is set at once, not by onLoaded.
        NotePadLog.info("HandWritingView", "HandWritingView openNewGraffitiView");
        notifyVisibleSizeChanged(getWidth(), pageHeight, 0, 0);
        if (clear) {
            logicalHeight = 0;
            measuredHeight = 0;
            if (handWritingLayout != null) {
                handWritingLayout.layout(0, 0, 0, 0);
            }
        }
        NotePadLog.info("HandWritingView", "openNewGraffitiView getWidth(): " + getWidth() + ", visibleHeight: " + pageHeight);
        setVisibility(GONE);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = "";
        message.sendToTarget();
        loaded = true;
    }

    @Override
    public Bitmap getBitmap() {
        // Draws the whole view into a fixed 1000 by 1600 bitmap; null when the note is empty.
        if (!isEmpty()) {
            Bitmap thumbnail = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(thumbnail);
            draw(canvas);
            return thumbnail;
        } else {
            return null;
        }
    }

    public interface OnRenderFinishCallBack {
        void onRenderFinish();
    }

    /**
     * Runs outline extraction off the UI thread and hands the result back on it. The weak
     * reference lets a view that is gone skip both steps.
     */
    private static class ExtractOutlineTask extends AsyncTask<Void, Void, Path> {
        private WeakReference<HandWritingView> viewRef;

        private ExtractOutlineTask(HandWritingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Path doInBackground(Void... voids) {
            if (viewRef.get() != null) {
                return viewRef.get().extractOutLine();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Path path) {
            if (viewRef.get() != null) {
                viewRef.get().onOutlineReady(path);
            }
        }
    }

}
