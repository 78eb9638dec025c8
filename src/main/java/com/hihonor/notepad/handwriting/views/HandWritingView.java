/*
 * Implements a handwriting canvas on top of the stylus drawing view, which holds the strokes, runs
 * undo and redo, and draws the content. Logical coordinates map the view width to 1000 units, and
 * one page is 1600 units tall. A private handler thread waits for two messages, a file path (1)
 * and engine initialisation (2), before it loads the graffiti (3). It then blocks on a latch that
 * setDrawingEnabled releases once the view is shown. Touch events in edit mode (drawMode 3) go to
 * the inherited engine after the tool, the eraser ring and lasso state are updated. Reaching the
 * bottom grows the canvas page by page, up to 160000 units.
 */
package com.hihonor.notepad.handwriting.views;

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

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.CanvasState;
import com.hihonor.notepad.handwriting.StrokeCanvas;
import com.hihonor.notepad.handwriting.bitmaps.GraffitiBitmapCache;
import com.hihonor.notepad.handwriting.recognization.RecognizationHelper;
import com.hihonor.notepad.handwriting.recognization.SearchGraffitiHelper;
import com.hihonor.notes.HnNotePadApplication;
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
import palette.PaletteColors;
import visionmodel.Measurement;
import visionmodel.Range2;
import app.scale.ScaleConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as its own handler callback, pen view listener, pen color getter and selection change
 * listener, so the engine and the handler thread call back into this one object.
 */
public class HandWritingView extends HnStylusView implements GraffitiViewApi, Handler.Callback, IPenColor, IHnPenViewListener, IHnSelectionChangeListener {
    /**
     * Static, so every instance shares one lasso start point; getPathStart writes it and onDraw
     * reads it to place the rotate/scale icon.
     */
    private static float startPointX = 0.0f;
    private static float startPointY = 0.0f;
    /**
     * Top of the visible scroll window in view pixels, never negative; onSelectActionDoing adds it
     * to the selection transform's y values.
     */
    private int visibleScrollTop;
    /**
     * Last tool passed to setToolAction: 1 for drawing, 4 for lasso, or the stored eraser type;
     * comparing against it avoids repeating the call for pen and lasso.
     */
    private int toolType;
    /**
     * Selection outline after onSelectActionDoing transforms it; onDraw strokes it with the lasso
     * controller's dash paint.
     */
    private Path selectionPath;
    private Paint selectionPaint;
    private GestureDetector lassoGestureDetector;
    private Paint paint = new Paint();
    private IHnSelection currentSelection;
    private LassoActions lassoActions;
    private View scrollContainer;
    private HnGraffitiView.TouchDeleteListener touchDeleteListener;
    private BackgroundPage backgroundPage;
    /**
     * Handed to the dash drawer on every edit-mode draw.
     */
    private CopyOnWriteArrayList dashPoints = new CopyOnWriteArrayList<>();
    /**
     * Fallback change flag, read by isChanged only when the engine has no isNoteChanged.
     */
    private boolean changed = false;
    /**
     * Set from the guide-page setting when a touch lands near the bottom; the next lift shows the
     * page guide once and clears it.
     */
    private boolean guidePageNeeded = false;
    private boolean nearBottom = false;
    private boolean supportFinger = true;
    /**
     * Pen type: 0 selects the eraser and 5 the lasso in updateEraserMode, and 1 to 4 pick a width
     * table in getStrokeWidthAt.
     */
    private int paintType = 1;
    private boolean touching = false;
    private GuideStatusListener guideStatusListener;
    private long lassoStartTime;
    /**
     * Opened once by setDrawingEnabled; the handler thread waits on it after loading a non-empty
     * file, and because a latch never closes again, later loads do not wait.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private GraffitiCallback graffitiCallback;
    private JsUndoRedoTaskManager undoRedoTaskManager;
    /**
     * Written on the handler thread by message 1; an empty string stands for a new, blank
     * graffiti.
     */
    private String filePath = null;
    private NoteWebViewManager.WvNoteManagerEventListener noteChangeListener;
    /**
     * Together with filePathSet, must be true before message 3 loads anything; neither is ever
     * reset.
     */
    private boolean engineInit = false;
    /**
     * Pixel height derived from graffitiHeight times the scale; onMeasure uses it as the starting
     * height.
     */
    private int measuredHeight = 0;
    private float touchX;
    private float touchY;
    /**
     * Width seen by the last onDraw; setting it to 0 makes the next onDraw reapply the measured
     * size.
     */
    private int lastLayoutWidth = 0;
    private int parentHeight = 0;
    private boolean filePathSet = false;
    private DashDrawer dashDrawer;
    /**
     * Seven colors resolved from theme attributes; entry 6 is the default for any index outside 0
     * to 6.
     */
    private final int[] colorTable;
    /**
     * Five pixel widths; applyStrokeIndex uses only their count as the valid index range, and
     * entry 2 seeds the initial stroke.
     */
    private final int[] strokeWidths;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Width tables per pen type, indexed by stroke index; type 3 doubles type 1 and type 4 is
     * eight times it, e.g. index 2 gives 6, 12 and 48.
     */
    private final float[] widthsType1 = {2.0f, 4.0f, 6.0f, 8.0f, 10.0f};
    private final float[] widthsType3 = {4.0f, 8.0f, 12.0f, 16.0f, 20.0f};
    private final float[] widthsType4 = {16.0f, 32.0f, 48.0f, 64.0f, 80.0f};
    private final float[] widthsType2 = {2.0f, 4.0f, 6.0f, 8.0f, 10.0f};
    private SearchGraffitiHelper searchGraffitiHelper;
    private int moveCount = 0;
    private float firstX = 0.0f;
    private float firstY = 0.0f;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    /**
     * Content height in logical units, normally a whole number of 1600-unit pages and capped at
     * 160000 (100 pages); 0 means not yet known.
     */
    private int graffitiHeight = 0;
    /**
     * Set by onLoaded or notifyGraffitiState; until then isChanged and hasGraffiti report false
     * and onSizeChanged does nothing.
     */
    private boolean viewReady = false;
    /**
     * Mode from setMode; 3 is the only mode in which touches draw, the canvas expands and dash
     * points are drawn.
     */
    private int drawMode;
    private ScaleConverter scaleConverter = new ScaleConverter();
    /**
     * Pixels per logical unit, width / 1000, forwarded to the search helper whenever the width
     * changes.
     */
    private double scaleRatio = 1.0d;
    private float lastWidth = 0.0f;
    private float paintStroke;
    private int paintColor;
    private GraffitiBitmapCache bitmapCache = new GraffitiBitmapCache();
    /**
     * Cleared by finishLasso and set again by onPathSelected unless the lasso is already in status
     * 1; onDraw shows the scale icon only while it is set.
     */
    private boolean showSelectionIcon = true;
    private boolean eraserActive = false;
    /**
     * 60-pixel square centred on the lasso start point, rebuilt in onDraw; a down inside it in
     * lasso status 1 starts rotate/scale.
     */
    private RectF iconBounds = new RectF();
    /**
     * Eraser ring radius in dp: 20 for a finger, 10 for any other tool, and 0 until the first ring
     * eraser touch.
     */
    private float eraserRadius = 0.0f;
    /**
     * Set by resetOffsets to 1.5 times the width and 1.6 times that, with zeroOffset at the
     * origin.
     */
    private PointF largeOffset = new PointF();
    private PointF zeroOffset = new PointF();
    private Bitmap scaleIcon;

    public HandWritingView(Context context) {
        this(context, null);
    }

    /**
     * Builds the color and width tables, the dash drawer (skipped in SketchActivity, so dashDrawer
     * can stay null), the handler thread and the listeners. The selection listener is registered
     * only when the engine reports lasso support.
     */
    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorTable = new int[]{
                CommonUtils2.getAttrColor(getContext(), 33620163),
                CommonUtils2.getAttrColor(getContext(), 33620166),
                CommonUtils2.getAttrColor(getContext(), 33620159),
                CommonUtils2.getAttrColor(getContext(), 33620157),
                CommonUtils2.getAttrColor(getContext(), 33620156),
                CommonUtils2.getAttrColor(getContext(), 33620161),
                getContext().getColor(33882538)};
        this.strokeWidths = new int[]{
                CommonUtils2.dpToPx(getContext(), 2.0f),
                CommonUtils2.dpToPx(getContext(), 4.0f),
                CommonUtils2.dpToPx(getContext(), 6.0f),
                CommonUtils2.dpToPx(getContext(), 8.0f),
                CommonUtils2.dpToPx(getContext(), 10.0f)};
        // Starts at the middle pixel width; later setters replace it with values from the per-type
        // tables.
        this.paintStroke = (float) this.strokeWidths[2];
        if (context instanceof SketchActivity) {
            NotePadLog.info("HandWritingView", "HnView SketchActivity is not dashedpoint");
        } else {
            this.dashDrawer = new GridLinePainter(100);
            this.dashDrawer.initDashPoint(context);
        }
        setEngineFactory();
        // handleMessage runs on this thread's looper, so file loading stays off the UI thread;
        // onDetachedFromWindow quits it.
        this.handlerThread = new HandlerThread("HwViewCreated");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this);
        setPenViewListener(this);
        if (HnEngineFactory.checkLassoAvailable()) {
            setSelectionChangeListener(this);
        }
        this.searchGraffitiHelper = new SearchGraffitiHelper();
        this.scaleIcon = drawableToBitmap(getResources().getDrawable(R.drawable.edit_img_scale));
    }

    private void notifyGuideStatusChanged() {
        if (this.guideStatusListener != null) {
            this.guideStatusListener.changeStatus(getContext());
        }
    }

    /**
     * Writes bytes to a file named title in the note's subdirectory and returns its canonical
     * path. It returns null for a null context, full storage, null bytes or an I/O failure. An
     * empty title becomes the current date string, and noteUuid must not be null because toString
     * is called on it.
     */
    public static String saveBytesToCache(Context context, byte[] bytes, String title, CharSequence noteUuid) {
        long time = System.currentTimeMillis();
        if (context == null || FileUtils2.isStorageFull(context)) {
            return null;
        }
        if (bytes == null) {
            return null;
        }
        FileOutputStream bos = null;
        try {
            if (TextUtils.isEmpty(title)) {
                title = new Date().toString();
            }
            File file = new File(NotesUtils.getNotesSubDir(context, noteUuid.toString()), title);
            bos = new FileOutputStream(file);
            bos.write(bytes, 0, bytes.length);
            // The file is made readable and writable by its owner only; a failed write permission
            // is logged but still returns the path.
            file.setReadable(true, true);
            if (!file.setWritable(true, true)) {
                NotePadLog.info("HandWritingView", "set image file permission failed");
            }
            String canonicalPath = file.getCanonicalPath();
            IoUtils2.closeQuietly(bos);
            return canonicalPath;
        } catch (FileNotFoundException e) {
            NotePadLog.warn("HandWritingView", "copyBytesToCache, FileNotFoundException");
            IoUtils2.closeQuietly(bos);
            NotePadLog.info("HandWritingView", "Copy image bytes to file, usage: " + (System.currentTimeMillis() - time));
            return null;
        } catch (IOException e) {
            NotePadLog.warn("HandWritingView", "copyBytesToCache, IOException");
            IoUtils2.closeQuietly(bos);
            NotePadLog.info("HandWritingView", "Copy image bytes to file, usage: " + (System.currentTimeMillis() - time));
            return null;
        } catch (Throwable th) {
            IoUtils2.closeQuietly(bos);
            throw th;
        }
    }

    /**
     * Refreshes the scale from the current width, then converts the event to logical units with
     * pressure and tool type; for a 1080-pixel width, x = 540 becomes 500.
     */
    private Measurement toGraffitiPoint(MotionEvent event) {
        setScale((float) getWidth());
        this.scaleConverter.updateScale(getWidth());
        return new Measurement(this.scaleConverter.unscaleValue(event.getX()), this.scaleConverter.unscaleValue(event.getY()), event.getPressure(), event.getToolType(0));
    }

    /**
     * Locks the lasso and sends action 10 to the selection before status 3 is set; lassoStartTime
     * is read back in onPathSelected to report the rotate/scale duration.
     */
    private void beginLassoRotate() {
        this.lassoActions.lockLasso();
        this.currentSelection.doSelectAction(10);
        this.lassoActions.dismissPopWindow();
        this.lassoStartTime = System.currentTimeMillis();
        this.lassoActions.setStatus(3);
        NotePadReporter.reportLassoRotateAndScaleBegin(getContext());
    }

    /**
     * Opacity -1 is PixelFormat.OPAQUE, so opaque drawables use the smaller RGB_565 config and all
     * others keep alpha with ARGB_8888. The drawable needs a positive intrinsic size for
     * createBitmap.
     */
    private static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Inner fill of the eraser ring; -1 is opaque white.
     */
    private Paint createWhitePaint() {
        Paint whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(-1);
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        return whitePaint;
    }

    /**
     * Outer fill of the eraser ring; -3355444 is 0xFFCCCCCC, a light grey.
     */
    private Paint createGreyPaint() {
        Paint greyPaint = new Paint();
        greyPaint.setStyle(Paint.Style.FILL);
        greyPaint.setColor(-3355444);
        greyPaint.setAntiAlias(true);
        greyPaint.setDither(true);
        return greyPaint;
    }

    /**
     * Looks the index up in the table for the current pen type. A negative index or a type other
     * than 1 to 4 (eraser 0, lasso 5) gives 0, and an index past the end gives the table's first
     * entry; e.g. type 3, index 2 gives 12.
     */
    private float getStrokeWidthAt(int index) {
        if (index >= 0) {
            if (this.paintType == 1) {
                if (index >= this.widthsType1.length) {
                    return this.widthsType1[0];
                }
                return this.widthsType1[index];
            } else if (this.paintType == 2) {
                if (index >= this.widthsType2.length) {
                    return this.widthsType2[0];
                }
                return this.widthsType2[index];
            } else if (this.paintType == 3) {
                if (index >= this.widthsType3.length) {
                    return this.widthsType3[0];
                }
                return this.widthsType3[index];
            } else if (this.paintType == 4) {
                if (index >= this.widthsType4.length) {
                    return this.widthsType4[0];
                }
                return this.widthsType4[index];
            }
        }
        return 0.0f;
    }

    /**
     * Maps a palette index to a color; with no context or an index outside 0 to 6 it falls back to
     * entry 6.
     */
    private int resolveColor(int index) {
        Context context = getContext();
        if (context == null) {
            return this.colorTable[6];
        }
        // In dark mode inside SketchActivity the default entry is replaced by the magic_black
        // resource color.
        if (index == 6 && CommonUtils2.isDarkMode(context) && (context instanceof SketchActivity)) {
            return context.getColor(R.color.magic_black);
        }
        if (index >= 0 && index <= 6) {
            return this.colorTable[index];
        }
        return this.colorTable[6];
    }

    /**
     * Only runs once both a selection and the scroll container exist; for a width of 1000 the
     * large offset becomes (1500, 2400).
     */
    private void resetOffsets() {
        if (!(this.currentSelection == null || this.scrollContainer == null)) {
            float scaledWidth = getWidth() * 1.5f;
            this.largeOffset.set(scaledWidth, 1.6f * scaledWidth);
            this.zeroOffset.set(0.0f, 0.0f);
        }
    }

    /**
     * Pulls the engine's current selection and hands it to the lasso controller; does nothing
     * before onMeasure has created the controller.
     */
    private void syncSelection() {
        if (this.lassoActions != null) {
            this.currentSelection = getSelection();
            this.lassoActions.setSelection(this.currentSelection);
        }
    }

    /**
     * Load path type 1 means the ent format; 0 and any other value load through the regular file
     * path.
     */
    private boolean isEntPath(String path) {
        int loadPathType = getLoadPathType(path);
        if (loadPathType == 1) {
            NotePadLog.info("HandWritingView", "type is ent ");
            return true;
        }
        if (loadPathType == 0) {
            NotePadLog.info("HandWritingView", "type is not ent ");
        } else {
            NotePadLog.info("HandWritingView", "type is unknown type ");
        }
        return false;
    }

    public static boolean isStylusFeatureExist() {
        return HnEngineFactory.isHnStylusFeatureExist();
    }

    /**
     * Runs on the handler thread from message 3. A non-empty path first applies the height stored
     * in its name, then restores it as ent or regular data. Either failure falls back to a blank
     * load().
     */
    private void loadGraffitiFile() {
        enableColorWheel(true);
        if (!this.filePath.isEmpty()) {
            applyFileTimes();
            NotePadLog.info("HandWritingView", "load griffiti filePath" + this.filePath);
            boolean result = isEntPath(this.filePath) ? restoreEnt(this.filePath) : load(this.filePath);
            if (!result) {
                NotePadLog.error("HandWritingView", "handleMessage Load fail");
                load();
            }
            return;
        }
        if (!load()) {
            NotePadLog.error("HandWritingView", "handleMessage openNewGraffitiView fail");
        }
    }

    /**
     * Keeps six recent colors as "#"-separated ints, newest first. With nothing stored, the
     * current color is followed by five zeros. If the newest entry differs, the current color is
     * prepended and the five older entries shift down, dropping the sixth; e.g. a#b#c#d#e#f with g
     * stored as g,a,b,c,d,e. Every stored entry must parse as an int.
     */
    private void updateRecentColors() {
        String storedColor = PaletteColors.getStoredColor(getContext(), "recent_colors");
        if (TextUtils.isEmpty(storedColor)) {
            int[] recColors = new int[6];
            recColors[0] = this.paintColor;
            for (int i = 1; i < 6; i++) {
                recColors[i] = 0;
            }
            PaletteColors.saveColors(getContext(), "recent_colors", recColors);
            return;
        }
        String[] colors = storedColor.split("#");
        if (colors.length > 0 && Integer.valueOf(colors[0]).intValue() != this.paintColor) {
            int[] recColors2 = new int[6];
            recColors2[0] = this.paintColor;
            for (int i = 1; i < 6; i++) {
                if (colors.length > i - 1) {
                    recColors2[i] = Integer.valueOf(colors[i - 1]).intValue();
                } else {
                    recColors2[i] = 0;
                }
            }
            PaletteColors.saveColors(getContext(), "recent_colors", recColors2);
        }
    }

    /**
     * Reads the times encoded in the file name after the last '/'; a path without '/' or a result
     * that is not exactly two values leaves the height alone.
     */
    private void applyFileTimes() {
        int nPos = this.filePath.lastIndexOf("/");
        if (nPos != -1) {
            long[] fileTime = NotesUtils.parseFileTimes(this.filePath.substring(nPos));
            final boolean hasHeight = fileTime != null && fileTime.length == 2;
            int height = 0;
            // For example a stored 2000 becomes 3200 (two pages), and anything above 160000 is
            // clamped to 100 pages.
            if (hasHeight) {
                height = (int) fileTime[1];
                // Round the stored height up to a whole number of 1600-unit pages
                int redundantHeight = height % 1600;
                if (redundantHeight > 0) {
                    height = (height - redundantHeight) + 1600;
                }
                if (height - 160000 > 0) {
                    height = 160000;
                }
            }
            final int storedHeight = height;
            // The height and the width reset are applied on the UI thread, where onDraw reads them.
            post(new Runnable() {
                @Override
                public void run() {
                    if (hasHeight) {
                        HandWritingView.this.graffitiHeight = storedHeight;
                    }
                    if (HandWritingView.this.lastLayoutWidth != 0) {
                        HandWritingView.this.lastLayoutWidth = 0;
                        HandWritingView.this.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Pushes the pen type, width and color to the engine; the same int goes to the palette lookup,
     * the color wheel and, through its alpha channel, the pen alpha.
     */
    private void applyPenSettings(int type, float strokeWidth, int colorIndex, int alpha) {
        setPenType(type);
        setPenWidth(strokeWidth);
        setPenColor(PaletteColors.getColor(colorIndex));
        setPenColorByWheel(colorIndex);
        setPenAlpha(Color.alpha(colorIndex));
    }

    /**
     * Forwards undo and redo availability to the callback when one is set.
     */
    private void updateRedoUndo(GraffitiCallback callback, boolean canUndo, boolean canRedo) {
        if (callback != null) {
            callback.setRedoEnable(canUndo, canRedo);
        }
    }

    /**
     * Runs on each edit-mode touch. Eraser type 0 rereads the eraser setting (default 2) and
     * applies it every time. Lasso type 5 switches to tool 4 and resets the lasso status only on
     * the change, and every other type selects tool 1 once.
     */
    private void updateEraserMode() {
        if (this.paintType == 0) {
            int eraserType = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
            setToolAction(eraserType);
            this.toolType = eraserType;
        } else if (this.paintType == 5) {
            if (this.toolType != 4) {
                setToolAction(4);
                this.toolType = 4;
                this.lassoActions.setStatus(0);
            }
        } else if (this.toolType != 1) {
            setToolAction(1);
            this.toolType = 1;
        }
    }

    /**
     * Growth is limited to edit mode (3).
     */
    private void expandIfNeeded() {
        if (this.drawMode == 3) {
            expandCanvas();
        }
    }

    /**
     * Called from the handler thread, so the parent update is posted to the UI thread; only a
     * HandWritingLayout parent is told to enable drawing.
     */
    private void notifyLayoutReady() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent viewParent = HandWritingView.this.getParent();
                if (viewParent instanceof HandWritingLayout) {
                    ((HandWritingLayout) viewParent).setDrawingEnabled(true);
                }
            }
        });
    }

    /**
     * PathMeasure.getMatrix at distance 0 with flag 1 (position only) yields a translation whose
     * entries 2 and 5 are the x and y of the path's start.
     */
    private void getPathStart(IHnSelection selection) {
        PathMeasure pathMeasure = new PathMeasure(selection.getSelectPath(), false);
        Matrix matrix = new Matrix();
        pathMeasure.getMatrix(0.0f, matrix, 1);
        float[] value = new float[9];
        matrix.getValues(value);
        startPointX = value[2];
        startPointY = value[5];
    }

    /**
     * Pixels per logical unit, e.g. 1.08 for a 1080-pixel width; 0 before the first layout.
     */
    private float getScale() {
        return ((float) getWidth()) / 1000.0f;
    }

    public static float getStartPointX() {
        return startPointX;
    }

    public static float getStartPointY() {
        return startPointY;
    }

    /**
     * A cancel after more than 10 moves and over 50 pixels of travel on either axis is turned into
     * an UP so the stroke is kept. For example 12 moves from x 100 to x 180 qualifies. The event
     * is also moved to the last seen point.
     */
    private void onCancle(MotionEvent mv) {
        NotePadLog.info("HandWritingView", "ACTION_CANCEL");
        if (this.moveCount > 10 && (Math.abs(this.firstX - this.lastX) > 50.0f || Math.abs(this.firstY - this.lastY) > 50.0f)) {
            mv.setAction(MotionEvent.ACTION_UP);
        }
        mv.setLocation(this.lastX, this.lastY);
        this.moveCount = 0;
        this.firstX = 0.0f;
        this.firstY = 0.0f;
        // The action is still ACTION_CANCEL only if it was not turned into an UP above; a
        // cancelled lasso stops its animation without reaching the engine.
        if (this.toolType == 4 && mv.getAction() == MotionEvent.ACTION_CANCEL) {
            this.lassoActions.cancelPhaseAnimation();
        } else {
            super.onTouchEvent(mv);
        }
    }

    /**
     * Tracks the gesture before each event reaches the engine. Down records the start and recent
     * colors, and up marks the note changed, may show the page guide and unlocks the lasso. Move
     * counts steps only between a down and an up.
     */
    private void processEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.lastX = event.getX();
                this.lastY = event.getY();
                // firstX and firstY are captured only once per gesture; a lift and onCancle reset
                // them to zero, and a start exactly at (0, 0) is recaptured on the next down.
                if (0.0f == this.firstX && 0.0f == this.firstY) {
                    this.firstX = event.getX();
                    this.firstY = event.getY();
                }
                updateRecentColors();
                super.onTouchEvent(event);
                return;
            case MotionEvent.ACTION_UP:
                this.touching = false;
                clearGraffiti();
                setIsChanged(true);
                if (this.guidePageNeeded && this.nearBottom) {
                    this.guidePageNeeded = false;
                    this.guideStatusListener = new PageGuidePopup(getContext());
                    this.guideStatusListener.showPageGuider(getContext());
                }
                this.moveCount = 0;
                this.firstX = 0.0f;
                this.firstY = 0.0f;
                // lassoActions is set by onMeasure only when the lasso is available and the parent
                // is a HandWritingLayout.
                if (this.lassoActions != null) {
                    this.lassoActions.unlockLasso();
                }
                super.onTouchEvent(event);
                return;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                if (this.touching) {
                    this.moveCount++;
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                return;
            case MotionEvent.ACTION_CANCEL:
                onCancle(event);
                return;
            default:
                return;
        }
    }

    /**
     * Recomputes only when the width changes; ratio = width / 1000, so 720 pixels gives 0.72.
     */
    private void setScale(float width) {
        if (this.lastWidth != width) {
            this.lastWidth = width;
            this.scaleRatio = (double) (this.lastWidth / 1000.0f);
            this.searchGraffitiHelper.setScale(this.scaleRatio);
        }
    }

    /**
     * Asks the callback to render the content rows, stores them as a PNG and returns the file
     * name. It returns null if the view has no width, there is no content or callback, or no
     * bitmap is produced. It returns "" if writing fails.
     */
    public String saveListBitmapFile(CharSequence noteUuid) {
        Rect list_rect = getContentRange();
        if (getWidth() == 0 || list_rect.width() <= 0 || this.graffitiCallback == null) {
            return null;
        }
        Bitmap bitmap = this.graffitiCallback.getListGraffitiBitmap(list_rect.top, list_rect.bottom);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            // The name encodes width 1000 and the content bottom in logical units, e.g. bottom
            // 2160 pixels at width 1080 gives 2000.
            String name = NotesUtils.getGraffitiFileName(NoteUtil.generateUniqueId(), 1000, (int) (((float) list_rect.bottom) / getScale()));
            // The bitmap is recycled right after compression and must not be drawn afterwards.
            bitmap.recycle();
            if (!TextUtils.isEmpty(saveBytesToCache(getContext(), bytes, name, noteUuid))) {
                return name;
            }
        } finally {
            IoUtils2.closeOutputStream(stream);
        }
        return "";
    }

    public void scrollToSearchResult(int x, int y) {
        if (this.graffitiCallback != null) {
            this.graffitiCallback.scrollToSearchResult(x, y);
        }
    }

    @Override
    public void applyStrokeIndex(int strokeIndex, boolean isSave) {
        // The index chooses a stroke width; it is checked against the 5 pixel widths and then
        // resolved through the width table for the pen type.
        if (strokeIndex < this.strokeWidths.length && strokeIndex >= 0) {
            // The setting saved below is the index, not the resulting width.
            this.paintStroke = getStrokeWidthAt(strokeIndex);
            this.paint.setStrokeWidth(this.paintStroke);
            applyPenSettings(getPaintType(), this.paintStroke, this.paintColor, 0);
            if (isSave) {
                saveSetting("paintStroke", strokeIndex);
            }
            NotePadReporter.reportBrushStroke(getContext(), strokeIndex);
        }
    }

    @Override
    public int getGraffitiIndex(String key, int defaultValue) {
        // Reads from the "com.android.notepad" preferences of the storage context, the first of
        // the two places saveSetting writes.
        return CommonUtils2.getStorageContext(getContext()).getSharedPreferences("com.android.notepad", 0).getInt(key, defaultValue);
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        // Content bottom converted from pixels to logical units by dividing by the scale.
        Rect grafficRange = getContentRange();
        return (int) (((float) grafficRange.bottom) / getScale());
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        return super.checkColorPickerAvailable(context);
    }

    /**
     * After the engine clears, the callback's undo/redo and clear-all controls are refreshed from
     * the engine state.
     */
    @Override
    public void clearAll() {
        super.clearAll();
        if (this.graffitiCallback != null) {
            this.graffitiCallback.setRedoEnable(super.canUndo(), super.canRedo());
            this.graffitiCallback.setClearAllEnable(super.canUndo());
        }
        setIsChanged(true);
    }

    @Override
    public void drawGraffitiRange(int visibleTop, int height, boolean isMeasure) {
        // Ignores calls until the view is at least 100 pixels wide.
        if (getWidth() < 100) {
            return;
        }
        // Outside measuring, a visible window that reaches the view's bottom adds a page in edit
        // mode.
        if (!isMeasure && visibleTop + height >= getHeight()) {
            expandIfNeeded();
        }
        // The clamped top, with the given visible height, is pushed to the engine as the visible
        // size and scroll position.
        this.visibleScrollTop = visibleTop <= 0 ? 0 : visibleTop;
        notifyVisibleSizeChanged(getWidth(), height, 0, 0);
        notifyScrollChanged(getWidth(), this.visibleScrollTop, 0, 0);
        nofityRefreshVisiableSize();
        NotePadLog.info("HandWritingView", "invalidateDraw visibleTop: " + this.visibleScrollTop + ", mScrollHeight: " + height + ", curHeight: " + getHeight() + ", getWidth(): " + getWidth());
    }

    @Override
    public void finishLasso() {
        // Does nothing without both a selection and a controller; it hides the scale icon, stops
        // the dash animation and popup, and then ends the engine selection.
        if (this.currentSelection != null && this.lassoActions != null) {
            NotePadLog.info("HandWritingView", "finishLasso");
            this.showSelectionIcon = false;
            invalidate();
            this.lassoActions.cancelPhaseAnimation();
            this.lassoActions.setStatus(0);
            this.lassoActions.dismissPopWindow();
            this.currentSelection.finishSelect();
        }
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public void setDrawingEnabled(boolean isEnable) {
        // Called once the layout is ready. It shows the view and opens the latch so the handler
        // thread can proceed. It then re-syncs the selection and pen.
        setVisibility(View.VISIBLE);
        updateRedoUndo(this.graffitiCallback, canUndo(), canRedo());
        nofityRefreshVisiableSize();
        this.readyLatch.countDown();
        syncSelection();
        applyPenSettings(getPaintType(), this.paintStroke, this.paintColor, 0);
        final ViewTreeObserver vto = getViewTreeObserver();
        // A one-shot layout listener looks up the note scroll container, redraws the visible range
        // with its height and then sets the lasso offsets.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vto.removeOnGlobalLayoutListener(this);
                HandWritingView handWritingView = HandWritingView.this;
                handWritingView.scrollContainer = handWritingView.getRootView().findViewById(R.id.note_content_container_scrollview);
                if (HandWritingView.this.scrollContainer != null) {
                    HandWritingView handWritingView2 = HandWritingView.this;
                    handWritingView2.drawGraffitiRange(handWritingView2.visibleScrollTop, HandWritingView.this.scrollContainer.getHeight(), false);
                }
                HandWritingView.this.resetOffsets();
            }
        });
    }

    @Override
    public Bitmap getBitmap() {
        // Renders the whole view into a fixed 1000 x 1600 ARGB_4444 bitmap; null when the note is
        // empty.
        if (!isEmpty()) {
            Bitmap tempBitmap = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_4444);
            draw(new Canvas(tempBitmap));
            return tempBitmap;
        }
        return null;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        try {
            Rect grafficRect = getContentRange();
            // An empty content range gives null, and an OutOfMemoryError while allocating also
            // gives null.
            if (grafficRect.width() <= 0 || grafficRect.height() <= 0) {
                return null;
            }
            int maxBottom = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            // The bitmap covers from y 0 to 40 dp below the content, so space above the content is
            // kept; e.g. top 100, height 500 and a 40-pixel margin give a height of 640.
            Bitmap canvasBitmap = Bitmap.createBitmap(grafficRect.width(), grafficRect.height() + maxBottom + grafficRect.top, Bitmap.Config.ARGB_8888);
            getThumbnail(canvasBitmap, new RectF((float) grafficRect.left, 0.0f, (float) grafficRect.right, (float) (grafficRect.bottom + maxBottom)));
            return canvasBitmap;
        } catch (OutOfMemoryError e) {
            NotePadLog.info("HandWritingView", "create bitmap error");
            return null;
        }
    }

    @Override
    public Rect getGrafficRange() {
        return getContentRange();
    }

    @Override
    public int getMaxGraffitiHeight() {
        // Uses the engine's page range when present, otherwise 160000 logical units in pixels,
        // e.g. 172800 for a width of 1080.
        if (getPagesMaxRange() != null) {
            return getPagesMaxRange().height();
        }
        return (getWidth() * 160000) / 1000;
    }

    @Override
    public Paint getPaint() {
        return this.paint;
    }

    @Override
    public Range2 getPaintInfo() {
        return null;
    }

    @Override
    public float getPaintStroke() {
        return this.paintStroke;
    }

    @Override
    public int getPaintType() {
        return this.paintType;
    }

    @Override
    public int getPenColor(int colorIndex) {
        return resolveColor(colorIndex);
    }

    public SearchGraffitiHelper getSearchGraffitiHelper() {
        return this.searchGraffitiHelper;
    }

    @Override
    public int getVisibleScrollY() {
        return this.visibleScrollTop;
    }

    @Override
    public int getGraffitiCount() {
        // Returns the content bottom in pixels, not a count of items.
        return getContentRange().bottom;
    }

    // 1: file path received, 2: engine initialized, 3: load once both are ready
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.filePath = (String) msg.obj;
                this.filePathSet = true;
                NotePadLog.debug("HandWritingView", "handleMessage case 1: ");
                this.handler.sendEmptyMessageDelayed(3, 0L);
                break;
            case 2:
                this.engineInit = true;
                NotePadLog.debug("HandWritingView", "handleMessage case 2: ");
                this.handler.sendEmptyMessageDelayed(3, 0L);
                break;
            case 3:
                NotePadLog.debug("HandWritingView", "handleMessage case 3 engineInit: " + this.engineInit + ", mIsFilePathSetted: " + this.filePathSet);
                // Messages 1 and 2 each enqueue a 3; the hasMessages check means only the last
                // queued 3 does the load, and only after both flags are set.
                if (this.engineInit && this.filePathSet && !this.handler.hasMessages(3)) {
                    setPenColorGetter(this);
                    loadGraffitiFile();
                    notifyLayoutReady();
                    try {
                        // An empty path means a new, blank graffiti and nothing waits; otherwise
                        // the handler thread blocks until setDrawingEnabled counts the latch down,
                        // so later messages queue behind the visible view.
                        if (!this.filePath.isEmpty()) {
                            this.readyLatch.await();
                        }
                    } catch (InterruptedException e) {
                        NotePadLog.error("HandWritingView", "gate wait fail");
                    }
                }
                break;
            default:
                NotePadLog.debug("HandWritingView", "default no need message");
                break;
        }
        // Returning false lets the Handler's own handleMessage run too; the handler here adds
        // nothing to it.
        return false;
    }

    /**
     * Hides the lasso popup and hands the engine the selection stored in the application by
     * onPathCopied, so copied strokes can be inserted here.
     */
    @Override
    public void updateGraffiti() {
        if (this.lassoActions != null) {
            this.lassoActions.dismissPopWindow();
        }
        HnNotePadApplication app = NotesUtils.getApplication(getContext());
        if (app != null) {
            setSelectionData(app.getLassoSelectInfo());
        }
    }

    @Override
    public boolean isChanged() {
        // When the engine exposes isNoteChanged it is used, but it reads false until the view is
        // loaded; otherwise the local flag is returned.
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "isNoteChanged")) {
            return this.viewReady ? isNoteChanged() : false;
        }
        return this.changed;
    }

    @Override
    public boolean isEmpty() {
        if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "isNoteEmpty")) {
            return isNoteEmpty();
        }
        // Without engine support, the note counts as empty only when loaded and the content bottom
        // is 0.
        return this.viewReady && getContentRange().bottom == 0;
    }

    @Override
    public void saveSetting(String key, int value) {
        // Written both to the storage context's preferences and to device-protected storage, so a
        // read from either place finds the same value.
        CommonUtils2.getStorageContext(getContext()).getSharedPreferences("com.android.notepad", 0).edit().putInt(key, value).apply();
        getContext().createDeviceProtectedStorageContext().getSharedPreferences("com.android.notepad", 0).edit().putInt(key, value).apply();
    }

    @Override
    public boolean hasGraffiti() {
        // Reports only whether a load has finished or been set up, not whether strokes exist.
        return this.viewReady;
    }

    /**
     * Only enables the clear-all control; no strokes are removed.
     */
    @Override
    public void clearGraffiti() {
        if (this.graffitiCallback != null) {
            this.graffitiCallback.setClearAllEnable(true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The guide popup is told first so it can react before the view handles the new
        // configuration.
        notifyGuideStatusChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handlerThread != null) {
            // quitSafely lets messages already due run, then stops the loader thread.
            this.handlerThread.quitSafely();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A CanvasState in state 1000 receives a square thumbnail, content width by content width,
        // drawn at the content top instead of the live view.
        if ((canvas instanceof CanvasState) && ((CanvasState) canvas).getState() == 1000) {
            Rect backCanvaRect = getContentRange();
            RectF thumbnailBound = new RectF((float) backCanvaRect.left, (float) backCanvaRect.top, (float) backCanvaRect.right, (float) (backCanvaRect.top + backCanvaRect.width()));
            Bitmap canvasBitmap = Bitmap.createBitmap(backCanvaRect.width(), backCanvaRect.width(), Bitmap.Config.ARGB_4444);
            getThumbnail(canvasBitmap, thumbnailBound);
            canvas.drawBitmap(canvasBitmap, 0.0f, (float) backCanvaRect.top, this.paint);
            return;
        }
        // A StrokeCanvas with stroke count 2000 receives the full content range as a thumbnail.
        if ((canvas instanceof StrokeCanvas) && ((StrokeCanvas) canvas).getStrokeCount() == 2000) {
            Rect backCanvaRect2 = getContentRange();
            RectF thumbnailBound2 = new RectF((float) backCanvaRect2.left, (float) backCanvaRect2.top, (float) backCanvaRect2.right, (float) backCanvaRect2.bottom);
            Bitmap canvasBitmap2 = Bitmap.createBitmap(backCanvaRect2.width(), backCanvaRect2.height(), Bitmap.Config.ARGB_4444);
            getThumbnail(canvasBitmap2, thumbnailBound2);
            canvas.drawBitmap(canvasBitmap2, 0.0f, (float) backCanvaRect2.top, this.paint);
            return;
        }
        // During a ring-eraser touch a grey circle with a white inner disc is drawn, the inner one
        // 1 dp smaller for radius 10 and 1.5 dp for radius 20.
        if (this.eraserActive && this.eraserRadius != 0.0f) {
            canvas.drawCircle(this.touchX, this.touchY, CommonUtils2.dpToPx(getContext(), this.eraserRadius), createGreyPaint());
            canvas.drawCircle(this.touchX, this.touchY, CommonUtils2.dpToPx(getContext(), this.eraserRadius - (this.eraserRadius == 10.0f ? 1.0f : 1.5f)), createWhitePaint());
        }
        int width = getWidth();
        // Pixel height from logical height, e.g. 3200 units at width 1080 gives 3456.
        this.measuredHeight = (int) (((float) this.graffitiHeight) * getScale());
        // A width change resizes the view to the derived height; above 160000 units the engine's
        // page range height is used.
        if (this.lastLayoutWidth != width) {
            this.lastLayoutWidth = width;
            if (this.graffitiHeight > 160000) {
                this.measuredHeight = getPagesMaxRange().height();
            }
            setMeasuredDimension(width, this.measuredHeight);
            requestLayout();
        }
        int height = getHeight();
        if (this.drawMode == 3 && this.dashDrawer != null) {
            // The page count passed is graffitiHeight / 1600, e.g. 3 for 4800.
            this.dashDrawer.drawDashPoints(canvas, width, height, this.graffitiHeight / 1600, this.dashPoints);
        }
        super.onDraw(canvas);
        if (this.lassoActions != null) {
            this.selectionPaint = this.lassoActions.getDashPaint();
            if (!(this.selectionPath == null || this.selectionPaint == null)) {
                canvas.drawPath(this.selectionPath, this.selectionPaint);
            }
        }
        // The icon position is skipped while either coordinate is exactly 0.
        if (!(startPointX == 0.0f || startPointY == 0.0f)) {
            this.iconBounds.left = (float) ((int) (startPointX - 30.0f));
            this.iconBounds.right = (float) ((int) (startPointX + 30.0f));
            this.iconBounds.top = (float) ((int) (startPointY - 30.0f));
            this.iconBounds.bottom = (float) ((int) (startPointY + 30.0f));
            // The scale icon shows only for a selected lasso (status 1) with a path and dash paint
            // and while showSelectionIcon is set.
            if (!(!this.showSelectionIcon || this.selectionPath == null || this.selectionPaint == null || this.lassoActions == null || this.lassoActions.getCurrentStatus() != 1)) {
                canvas.drawBitmap(this.scaleIcon, startPointX - 24.0f, startPointY - 24.0f, this.paint);
            }
        }
        RecognizationHelper.drawSearchHighlights(canvas, getPaint(), this);
    }

    @Override
    public void onDrawSelection(Canvas canvas, int type, IHnSelection selection) {
        NotePadLog.info("HandWritingView", "onDrawSelection");
    }

    /**
     * Runs on the engine's side; it only queues message 2 so the load gate is checked on the
     * handler thread.
     */
    @Override
    public void onEngineInit() {
        NotePadLog.debug("HandWritingView", "HnView onEngineInit ");
        enableColorWheel(true);
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
    }

    @Override
    public void onFocusChanged(long timeStamp) {
        this.searchGraffitiHelper.onFocusChanged(timeStamp, getContext());
    }

    @Override
    protected void onLayout(boolean changed2, int left, int top, int right, int bottom) {
        // The scale is refreshed on every layout so logical conversions follow width changes.
        setScale((float) getWidth());
        this.scaleConverter.updateScale(getWidth());
        super.onLayout(changed2, left, top, right, bottom);
    }

    @Override
    public void onLoaded() {
        this.viewReady = true;
    }

    /**
     * Outside edit mode the height grows to at least the content bottom plus 300 pixels, capped by
     * the page range. The view is then stretched to the parent if the parent is taller, again
     * capped. For example a bottom of 2000 gives 2300, and a 2500-pixel parent raises it to 2500.
     * A new height is applied only if it differs and is positive.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() <= 0) {
            NotePadLog.info("HandWritingView", "onMeasure getMeasuredWidth zero.");
            return;
        }
        int toHeight = this.measuredHeight;
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            this.parentHeight = ((ViewGroup) parent).getHeight();
            if (this.drawMode != 3) {
                int recHeight = getContentRange().bottom + 300;
                if (recHeight > getPagesMaxRange().height()) {
                    recHeight = getPagesMaxRange().height();
                }
                if (toHeight < recHeight) {
                    toHeight = recHeight;
                }
            }
            if (this.parentHeight > toHeight) {
                if (this.parentHeight > getPagesMaxRange().height()) {
                    toHeight = getPagesMaxRange().height();
                } else {
                    toHeight = this.parentHeight;
                }
            }
            if (!(getMeasuredHeight() == toHeight || toHeight <= 0)) {
                NotePadLog.info("HandWritingView", "measuredHeight !=toHeight");
                setMeasuredDimension(getMeasuredWidth(), toHeight);
                requestLayout();
            }
        }
        // The lasso controller is built once, on the first measure with a HandWritingLayout parent
        // and lasso support, along with its gesture detector, dash animation and popups.
        if (HnEngineFactory.checkLassoAvailable() && (parent instanceof HandWritingLayout) && this.lassoActions == null) {
            NotePadLog.info("HandWritingView", "lassoAdapter INIT");
            this.lassoActions = new LassoController(getContext(), (HandWritingLayout) parent);
            this.lassoGestureDetector = this.lassoActions.createGestureDetector();
            this.lassoActions.initPhaseAnimator();
            this.lassoActions.createMenuPopup();
            this.lassoActions.createPastePopup();
            if (this.currentSelection == null) {
                syncSelection();
            }
        }
    }

    @Override
    public void onOperationDone(int type) {
    }

    @Override
    public void onOutlineSelectCompleted() {
    }

    /**
     * The copied selection is stored in the application so updateGraffiti in any view can insert
     * it.
     */
    @Override
    public void onPathCopied(IHnSelectionData selcetionCopyData) {
        NotePadLog.info("HandWritingView", "onPathCopied");
        HnNotePadApplication app = NotesUtils.getApplication(getContext());
        if (app != null) {
            app.setLassoSelectInfo(selcetionCopyData);
        }
    }

    @Override
    public void onPathCopiedChange(IHnSelectionData selcetionCopyData) {
        NotePadLog.info("HandWritingView", "onPathCopiedChange");
        HnNotePadApplication app = NotesUtils.getApplication(getContext());
        if (app != null) {
            app.setLassoSelectInfo(selcetionCopyData);
        }
    }

    /**
     * Engine callback when a selection is made or a move or rotate ends; it needs the lasso
     * controller. Reporting depends on the status before the update. Status 2 reports a move end
     * timed from the controller's start, 3 reports a rotate/scale end timed from lassoStartTime,
     * and 0 reports a new selection.
     */
    @Override
    public void onPathSelected(IHnSelection selection) {
        getPathStart(selection);
        if (this.lassoActions.getCurrentStatus() != 1) {
            this.showSelectionIcon = true;
        }
        this.lassoActions.showRotateGuide();
        NotePadLog.info("HandWritingView", "onPathSelected");
        if (this.lassoActions.getCurrentStatus() == 2) {
            long lassoEndTime = System.currentTimeMillis() - this.lassoActions.getLassoStartTime();
            NotePadReporter.reportLassoMoveEnd(getContext(), lassoEndTime);
        }
        if (this.lassoActions.getCurrentStatus() == 3) {
            long lassoRotateEndTime = System.currentTimeMillis() - this.lassoStartTime;
            NotePadReporter.reportLassoRotateAndScaleEnd(getContext(), lassoRotateEndTime);
        }
        if (this.lassoActions.getCurrentStatus() == 0) {
            NotePadReporter.reportLassoSelected(getContext());
        }
        // Afterwards the lasso is in status 1 (selected) with the dash animation running on the
        // new selection.
        this.lassoActions.setStatus(1);
        invalidate();
        this.lassoActions.startPhaseAnimation();
        this.currentSelection = selection;
        this.lassoActions.setSelection(this.currentSelection);
    }

    @Override
    public void onRefreshWindow() {
        invalidate();
    }

    @Override
    public void onRefreshWindow(RectF region) {
        // A null region invalidates the whole view; otherwise the rectangle is truncated to ints.
        if (region == null) {
            invalidate();
        } else {
            invalidate((int) region.left, (int) region.top, (int) region.right, (int) region.bottom);
        }
    }

    @Override
    public void onSelectActionDoing(int type, IHnSelection selection) {
        // While a selection moves, rotates or scales, its outline is rebuilt from the engine's
        // offset, angle and ratio. Rotation and scaling are about the original centre shifted down
        // by visibleScrollTop, then the offset is added with the same shift. The result goes to
        // the controller for drawing.
        if (selection != null && this.lassoActions != null) {
            NotePadLog.info("HandWritingView", "onSelectionDoing");
            this.selectionPath = selection.getSelectPath();
            PointF offsetPointF = selection.getOffset();
            float rotateAngle = selection.getRotateAngle();
            float ratio = selection.getScaleRatio();
            RectF originRectF = selection.getOriginRect();
            Matrix matrix = new Matrix();
            if (originRectF != null) {
                float x = originRectF.centerX();
                float y = originRectF.centerY();
                matrix.postRotate(rotateAngle, x, ((float) this.visibleScrollTop) + y);
                matrix.postScale(ratio, ratio, x, y + ((float) this.visibleScrollTop));
            }
            matrix.postTranslate(offsetPointF.x, offsetPointF.y + ((float) this.visibleScrollTop));
            this.selectionPath.transform(matrix);
            this.lassoActions.setLassoPath(this.selectionPath);
            RectF compoutedRectF = new RectF();
            this.selectionPath.computeBounds(compoutedRectF, true);
            if (type == 3 && this.scrollContainer != null) {
                int scrollContainerHeight = this.scrollContainer.getHeight();
                float visibleBottom = (float) (scrollContainerHeight + this.visibleScrollTop);
                if (!(compoutedRectF.bottom > visibleBottom && compoutedRectF.top >= this.visibleScrollTop)
                        && !(compoutedRectF.top < this.visibleScrollTop && compoutedRectF.bottom <= visibleBottom)) {
                    NotePadLog.info("HandWritingView", "no need scroll");
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ignores size changes until loaded and at least 100 pixels wide; the super call is made
        // only then.
        if (this.viewReady && w >= 100) {
            if (this.scrollContainer != null) {
                notifyVisibleSizeChanged(getWidth(), this.scrollContainer.getHeight(), 0, 0);
            }
            super.onSizeChanged(w, h, oldw, oldh);
            applyPenSettings(getPaintType(), this.paintStroke, this.paintColor, 0);
            syncSelection();
            resetOffsets();
        }
    }

    @Override
    public void onStepChanged(int state) {
        // State 0 in a note edit with a HandWritingLayout parent notifies the note listener and
        // clears the page's redo tasks. In SketchActivity it refreshes the callback's undo/redo
        // controls.
        if (state == 0) {
            if (this.undoRedoTaskManager != null) {
                if (getParent() instanceof HandWritingLayout) {
                    if (this.noteChangeListener != null) {
                        this.noteChangeListener.onNoteChange();
                    }
                    this.undoRedoTaskManager.clearRedoTask();
                }
            } else if (this.graffitiCallback == null || !(getContext() instanceof SketchActivity)) {
                NotePadLog.error("HandWritingView", "onStepChanged no redo and undo.");
            } else {
                updateRedoUndo(this.graffitiCallback, canUndo(), canRedo());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down inside the scale icon while a selection is in status 1 starts rotate/scale,
        // before the mode check, so it runs outside edit mode too.
        if (this.iconBounds.left < event.getX() && this.iconBounds.right > event.getX() && this.iconBounds.top < event.getY() && this.iconBounds.bottom > event.getY() && event.getAction() == MotionEvent.ACTION_DOWN
                && this.lassoActions != null && this.currentSelection != null && this.lassoActions.getCurrentStatus() == 1) {
            beginLassoRotate();
        }
        // A down on the delete area is left to other views by returning false.
        if (this.touchDeleteListener != null && event.getAction() == MotionEvent.ACTION_DOWN && this.touchDeleteListener.isTouchDelete(event.getRawX(), event.getRawY())) {
            return false;
        }
        if (this.paintType == 0 && event.getAction() == MotionEvent.ACTION_DOWN && CommonUtils2.getIntSetting(getContext(), "eraserType", 2) == 3) {
            this.eraserActive = true;
            // Tool type 1 is MotionEvent.TOOL_TYPE_FINGER, which gets the larger 20 dp ring.
            if (event.getToolType(0) == 1) {
                this.eraserRadius = 20.0f;
            } else {
                this.eraserRadius = 10.0f;
            }
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && this.eraserActive) {
            this.eraserActive = false;
        }
        // Outside edit mode touches are not consumed, but the icon and eraser state above were
        // still updated.
        if (this.drawMode != 3) {
            return false;
        }
        // A finger is consumed without drawing when finger input is off.
        if (!this.supportFinger && event.getToolType(0) == 1) {
            NotePadLog.info("HandWritingView", "Don't support finger touch ");
            return true;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            if (this.graffitiCallback != null && NotesUtils.isKeyboardShowing((Activity) context)) {
                this.graffitiCallback.hideKeyBoard();
            }
            View view = ((Activity) context).findViewById(R.id.title);
            if (view != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                view.clearFocus();
            }
        }
        updateEraserMode();
        // A touch within 400 pixels of the view's bottom marks it near the bottom and reads
        // whether the page guide is still needed.
        if (event.getY() > ((float) (getBottom() - 400))) {
            this.nearBottom = true;
            this.guidePageNeeded = NotesUtils.isGuidePageNeeded(getContext());
        }
        processEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // After each lift the reminder utility is told whether the note is now empty.
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
        toGraffitiPoint(event);
        // Lasso gestures reach the detector only with the lasso tool active.
        if (this.lassoGestureDetector != null && this.toolType == 4) {
            this.lassoGestureDetector.onTouchEvent(event);
        }
        // The last touch point is where onDraw centres the eraser ring.
        this.touchX = event.getX();
        this.touchY = event.getY();
        return true;
    }

    @Override
    public void redo() {
        // Nothing happens when there is nothing to redo. An active lasso is finished first. After
        // the engine redoes, controls, listener and emptiness are refreshed.
        if (super.canRedo()) {
            if (this.toolType == 4) {
                finishLasso();
            }
            super.redo();
            setIsChanged(true);
            if (this.graffitiCallback != null) {
                this.graffitiCallback.setRedoEnable(super.canUndo(), super.canRedo());
                this.graffitiCallback.setClearAllEnable(super.canUndo());
            }
            if (this.noteChangeListener != null) {
                this.noteChangeListener.onNoteChange();
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    @Override
    public void refreshLassoPopwindow() {
        if (this.currentSelection != null && this.lassoActions != null) {
            NotePadLog.info("HandWritingView", "refreshLassoPopwindow");
            this.lassoActions.dismissPopWindow();
        }
    }

    @Override
    public void removeGraffiti(String graffitiPath, int height) {
        // Hides the view and queues graffitiPath for loading on the handler thread; a pending path
        // message is dropped so only the newest path is loaded.
        setVisibility(View.GONE);
        notifyVisibleSizeChanged(0, height, 0, 0);
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        Message msg = this.handler.obtainMessage();
        msg.what = 1;
        msg.obj = graffitiPath;
        msg.sendToTarget();
    }

    @Override
    public boolean saveGraffiti(String graffitiPath) {
        boolean isSave = false;
        NotePadLog.info("HandWritingView", "saveGraffiti path" + graffitiPath);
        if (TextUtils.isEmpty(graffitiPath)) {
            return false;
        }
        try {
            // Paths ending in "ent.txt" are written in the ent format; all others use the engine's
            // save. An IOException leaves isSave false.
            if (graffitiPath.endsWith("ent.txt")) {
                isSave = savePathInfoToEnt(graffitiPath);
                NotePadLog.info("HandWritingView", "saveGraffiti savePathInfoToEnt = " + isSave);
            } else {
                isSave = save(graffitiPath);
                NotePadLog.info("HandWritingView", "saveGraffiti isSave = " + isSave);
            }
        } catch (IOException e) {
            NotePadLog.error("HandWritingView", "saveGraffiti save error");
        }
        if (isSave) {
            // After a successful save the engine's changed state is reset where supported.
            if (HnEngineFactory.checkFuntionValidForNotePad("HnStylusView", "resetChangedState")) {
                NotePadLog.info("HandWritingView", "reset graffiti changed state");
                resetChangedState();
            }
            NotePadLog.debug("HandWritingView", "save successful");
            return true;
        }
        NotePadLog.error("HandWritingView", "save fail");
        return false;
    }

    @Override
    public String saveListGraffitiView(CharSequence noteUuid) {
        return saveListBitmapFile(noteUuid);
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPage backgroundPage) {
        // A null page is ignored; expandCanvas calls it, so it must be set before the canvas
        // grows.
        if (backgroundPage != null) {
            this.backgroundPage = backgroundPage;
        }
    }

    @Override
    public void setContentView(HnGraffitiView.TouchDeleteListener listener) {
        this.touchDeleteListener = listener;
    }

    @Override
    public void setDrawBitmapParams(long[] drawBitmapParams) {
        this.bitmapCache.setRealSize(drawBitmapParams);
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        if (this.changed != isChanged) {
            this.changed = isChanged;
        }
    }

    @Override
    public void setMode(int mode) {
        this.drawMode = mode;
        this.searchGraffitiHelper.setMode(mode);
        // Switching to mode 2 drops a pending search focus.
        if (this.searchGraffitiHelper.isFocusPending() && this.drawMode == 2) {
            this.searchGraffitiHelper.setFocusPending(false);
        }
    }

    @Override
    public void setOnPaintDraw(GraffitiCallback graffitiCallback2) {
        if (graffitiCallback2 != null) {
            this.graffitiCallback = graffitiCallback2;
        }
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener onChangedListener) {
        this.noteChangeListener = onChangedListener;
    }

    /**
     * Stores the type under "paintBrush" always, under "lastPaintBrush" only for pen types (not
     * eraser 0 or lasso 5), and under "lastPaintBrushIncludeLasso" for all but the eraser.
     */
    @Override
    public void setPaint(int paintStyleIndex) {
        this.paintType = paintStyleIndex;
        applyPenSettings(getPaintType(), this.paintStroke, this.paintColor, 0);
        saveSetting("paintBrush", paintStyleIndex);
        if (!(paintStyleIndex == 0 || paintStyleIndex == 5)) {
            saveSetting("lastPaintBrush", paintStyleIndex);
        }
        if (paintStyleIndex != 0) {
            saveSetting("lastPaintBrushIncludeLasso", paintStyleIndex);
        }
        NotePadReporter.reportBrushType(getContext(), this.paintType);
    }

    @Override
    public void setPaintColor(int color) {
        NotePadLog.info("HandWritingView", "setPaintColor" + color);
        this.paintColor = color;
        applyPenSettings(getPaintType(), this.paintStroke, this.paintColor, 0);
        saveSetting("paintColor", color);
        NotePadReporter.reportBrushColor(getContext(), color);
    }

    @Override
    public void setPaintStroke(float paintStroke2) {
        // Only stores the width; the engine gets it at the next applyPenSettings.
        this.paintStroke = paintStroke2;
    }

    @Override
    public void setSupportFinger(boolean needFinger) {
        this.supportFinger = needFinger;
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager undoRedoTaskManager2) {
        if (undoRedoTaskManager2 != null) {
            this.undoRedoTaskManager = undoRedoTaskManager2;
        }
    }

    @Override
    public void showColorPicker(Handler callbackHandler, boolean isChecked, int color) {
        super.showColorPicker(callbackHandler, isChecked, color);
    }

    @Override
    public void undo() {
        // Nothing happens when there is nothing to undo. An active lasso is finished first. After
        // the engine undoes, controls, listener and emptiness are refreshed.
        if (super.canUndo()) {
            if (this.toolType == 4) {
                finishLasso();
            }
            super.undo();
            setIsChanged(true);
            if (this.graffitiCallback != null) {
                this.graffitiCallback.setRedoEnable(super.canUndo(), super.canRedo());
                this.graffitiCallback.setClearAllEnable(super.canUndo());
            }
            if (this.noteChangeListener != null) {
                this.noteChangeListener.onNoteChange();
            }
            RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
        }
    }

    // Adds one 1600-unit page to the canvas, capped at the maximum page range
    public void expandCanvas() {
        // Nothing happens before the view has a width.
        if (getWidth() == 0) {
            return;
        }
        float scale = getScale();
        if (this.graffitiHeight == 0) {
            // When there is no stored height, the current height in logical units is rounded up
            // to whole pages first; for example 2000 becomes 3200 and then 4800 after the page is added.
            int logicalHeight = (int) (((float) getHeight()) / scale);
            if (logicalHeight % 1600 == 0) {
                this.graffitiHeight = (logicalHeight / 1600) * 1600;
            } else {
                this.graffitiHeight = ((logicalHeight / 1600) + 1) * 1600;
            }
        }
        // measuredHeight follows the new logical height, e.g. 4800 units at scale 1.08 gives 5184
        // pixels.
        this.graffitiHeight += 1600;
        this.measuredHeight = (int) (((float) this.graffitiHeight) * scale);
        int pageHeight = getPagesMaxRange().height();
        // Without a page range the cap falls back to 100 pages in pixels.
        if (pageHeight <= 0) {
            pageHeight = (int) (scale * 1600.0f * 100.0f);
        }
        // The new pixel height is the current height plus one page; e.g. 3456 + 1728 = 5184 at
        // scale 1.08. Past the cap, the height is pinned to 160000 units and the maximum is
        // reported.
        int realHeight = (int) (((float) getHeight()) + (scale * 1600.0f));
        if (realHeight > pageHeight) {
            this.graffitiHeight = 160000;
            NotePadReporter.reportMaxPages(getContext(), this.graffitiHeight);
            this.measuredHeight = pageHeight;
        } else {
            pageHeight = realHeight;
        }
        setMeasuredDimension(getWidth(), pageHeight);
        requestLayout();
        // The background page is told about the new bottom; backgroundPage must already be set.
        this.backgroundPage.refreshPageBottom();
    }

    @Override
    public void notifyGraffitiState(String graffitiPath, int realScrollHeight) {
        NotePadLog.info("HandWritingView", "HandWritingView openNewGraffitiView");
        notifyVisibleSizeChanged(getWidth(), realScrollHeight, 0, 0);
        NotePadLog.info("HandWritingView", "openNewGraffitiView getWidth(): " + getWidth() + ", visibleHeight: " + realScrollHeight);
        // Hides the view and queues an empty path, so the handler thread loads a blank graffiti
        // with no wait on the latch.
        setVisibility(View.GONE);
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        Message msg = this.handler.obtainMessage();
        msg.what = 1;
        msg.obj = "";
        msg.sendToTarget();
        // Marked loaded at once, before the queued load runs.
        this.viewReady = true;
    }
}
