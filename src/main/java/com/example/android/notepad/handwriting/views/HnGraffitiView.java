/*
 * Turns touch input into handwritten strokes and draws them on a bitmap held by GraffitiRenderer;
 * finished strokes go to a GraffitiPresenter, which owns the stroke and redo lists. onTouchEvent
 * filters each event, scales it into a TouchPoint and passes it to dealGraffitiTouch, which calls
 * onDown, onMove or onUp. onMove smooths raw points with a PointCurve into drawPoints, onDraw
 * draws the new ones through drawPendingPoints, and onUp samples the stroke's end and commits it
 * to the presenter and renderer. Full redraws replay the presenter's strokes through the shared
 * lastPoint and drawSegment. Undo and redo keep the presenter's lists and StrokeCursor in step.
 * The presenter, paint-draw listener and background callback should be set before drawing, because
 * several paths use them without null checks.
 */
package com.example.android.notepad.handwriting.views;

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

import com.example.android.notepad.Styleable;
import com.example.android.notepad.handwriting.CanvasWrapper;
import com.example.android.notepad.handwriting.GeneralPaintHandler;
import com.example.android.notepad.handwriting.GraffitiCallback;
import com.example.android.notepad.handwriting.PointSelector;
import com.example.android.notepad.handwriting.StrokeCursor;
import com.example.android.notepad.handwriting.StrokeItem;
import com.example.android.notepad.handwriting.input.TouchInputHandler;
import com.example.android.notepad.handwriting.paint.PaintManager;
import com.example.android.notepad.handwriting.palette.PaletteUtils;
import com.example.android.notepad.handwriting.presenter.GraffitiPresenter;
import com.example.android.notepad.handwriting.render.GraffitiRenderer;
import com.example.android.notepad.handwriting.views.curve.GraffitiPoint;
import com.example.android.notepad.handwriting.views.curve.PointCurve;
import com.example.android.notepad.handwriting.views.stroke.HandWritingListener;
import com.example.android.notepad.handwriting.views.stroke.PaintInfo;
import com.example.android.notepad.handwriting.views.stroke.StrokeSegment;
import com.example.android.notepad.handwriting.views.stroke.TouchPoint;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.pen.colors.PenColors;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.example.android.notepad.undo.UndoRedoTaskManager;
import com.example.android.notepad.util.CommonUtil;
import com.example.android.notepad.util.NotePadReporter;
import com.example.android.notepad.util.NoteUtil;
import com.hihonor.android.notepad.handwriting.views.GraffitiViewCallback;
import com.hihonor.android.notepad.sketch.page.BackgroundPageBottomCallback;
import com.hihonor.android.notepad.sketch.page.DashPointDrawer;
import com.hihonor.android.notepad.sketch.page.OnPaintDrawListener;
import com.hihonor.android.notepad.sketch.page.ThemeStatusHandler;
import com.hihonor.android.notepad.views.SketchActivity;
import com.hihonor.notepad.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class HnGraffitiView extends View implements HandWritingListener, GraffitiViewCallback, GraffitiCallback {
    /**
     * Compared with mode in onMeasure: in this mode the measured height is capped near the content
     * height.
     */
    private static final int ADD_TYPE_FOR_HAND = 2;

    /**
     * Minimum free space, in pixels, that onTouchEvent keeps below the touch point by growing the
     * canvas.
     */
    private static final int DEFAULT_EXTEND_HEIGHT = 400;
    /**
     * Together with DEFAULT_IMAGE_RES_WIDTH this sets the size of the getBitmap snapshot and the
     * ratio in getMaxGraffitHeight; a canvas of this width also marks the export path in onDraw.
     */
    private static final int DEFAULT_IMAGE_RES_HEIGHT = 1600;
    private static final int DEFAULT_IMAGE_RES_WIDTH = 1000;
    /**
     * Fraction of the pen stroke used as a finger stroke's starting width, since a finger gives no
     * useful pressure; a stroke of 10 starts at 8.
     */
    private static final float DEFAULT_STROKE_VALUE = 0.8f;
    /**
     * drawSegment treats two points this close on both axes as the same point and draws nothing.
     */
    private static final float EPSILON = 1e-7F;

    /**
     * Prefix of the duration report payload; dealGraffitiTouch appends the milliseconds and a
     * closing brace, so 1500 ms gives "{NOTE_EDIT_GRAFFITI_DURATION:1500}".
     */
    private static final String NOTE_EDIT_GRAFFITI_DURATION = "{NOTE_EDIT_GRAFFITI_DURATION:";
    private static final float POINT_WIDTH_ONE = 1.0f;
    private static final float POINT_WIDTH_ZERO = 0.0f;
    private static final String TAG = "HnGraffitiView";

    /**
     * Compared with the paint type, not the mode: only this paint type builds StrokeSegments for
     * the presenter in onUp and in cancel handling.
     */
    private static final int UPDATE_GRAFFITI_TYPE = 1;
    /**
     * When false, onTouchEvent consumes and drops events whose tool type is unknown.
     */
    private boolean allowUnknownTool;
    private BackgroundPageBottomCallback backgroundCallback;
    /**
     * Created in setGraffitiPresentor and destroyed on detach; it handles every touch phase while
     * the paint type is 0.
     */
    private GeneralPaintHandler paintHandler = null;
    private DashPointDrawer dashPointDrawer;
    /**
     * Set by onConfigurationChanged and cleared by onDraw once it has resized the bitmap and
     * replayed the strokes.
     */
    private boolean configChanged;
    private PaintManager paintManager;
    private OnPaintDrawListener paintDrawListener;
    /**
     * When false, finger events are swallowed and the dash-point background is not drawn.
     */
    private boolean supportFinger = true;

    private int parentHeight;

    private GraffitiRenderer renderer;

    private boolean isChanged = false;
    /**
     * Chooses what onDraw does: false draws only the pending curve samples, true replays every
     * stroke the presenter hands back.
     */
    private boolean needsFullRedraw;

    /**
     * scrollOffset and scrollEnd are the visible vertical range last given by updateVisibleRange;
     * onDraw passes them to the renderer.
     */
    private int scrollOffset = 0;
    private int scrollEnd = 0;
    /**
     * Only mode 3 accepts touches in onTouchEvent and draws the dash points in onDraw.
     */
    private int mode;
    /**
     * lastColor and lastStroke hold the pen settings last reported in onDown, so a report is sent
     * only when one of them changes.
     */
    private int lastColor = 0;
    private float lastStroke = POINT_WIDTH_ZERO;
    /**
     * Raw smoothed input points of the current stroke, one per down, move and up; drawPoints holds
     * the denser samples taken from the curve.
     */
    private ArrayList<GraffitiPoint> pointList = new ArrayList<>();
    private NotePadRecyclerLayout mContentView;
    private double lastStrokeWidth;
    private double lastSpacing = 0;
    /**
     * Start of the next line that drawSegment draws; every loop sets it to a stroke's first point
     * before drawing onward from it.
     */
    private GraffitiPoint lastPoint;
    /**
     * Set when resizeCanvas is asked for more height than the bitmap has; with showPageGuider it
     * shows the page guider once on the next ACTION_UP.
     */
    private boolean heightExceeded = false;
    private boolean showPageGuider = false;
    private ThemeStatusHandler themeStatusHandler;
    /**
     * Last raw point accepted for the current stroke; onMove measures speed and curve spacing from
     * it.
     */
    private GraffitiPoint previousPoint = new GraffitiPoint(0, 0);
    private PointCurve pointCurve = new PointCurve();
    private ArrayList<GraffitiPoint> drawPoints = new ArrayList<>();

    /**
     * Count of drawPoints already drawn; -1 means none since the last reset, and drawPendingPoints
     * then starts from index 0.
     */
    private int drawIndex = -1;

    private TypedArray styledAttrs;
    private StrokeCursor strokeCursor = new StrokeCursor();
    private TouchInputHandler touchInputHandler = new TouchInputHandler();
    /**
     * currentTouch is the scaled point of the event being handled; previousTouch is the one before
     * it, which a cancel uses to close the stroke.
     */
    private TouchPoint currentTouch;
    private TouchPoint previousTouch;

    private GraffitiPresenter presenter = null;
    private PointSelector pointSelector = new PointSelector();
    /**
     * touchActive is true between a down and its up or cancel; touchEnded keeps a cancel that
     * follows an up from finishing the stroke again.
     */
    private boolean touchActive;
    private double lastDistance = 0;
    private boolean touchEnded;
    /**
     * upTime is 0 while a touch is down and holds the wall-clock time of the last ACTION_UP after
     * it; downTime holds the time of the last ACTION_DOWN.
     */
    private long upTime;
    private long downTime = 0;

    public HnGraffitiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppLogger.i(TAG, "HnGraffitiView()");
        // Reads the pen color from the layout attributes; the array is recycled in the finally
        // block, so it must be read before the renderer is built.
        styledAttrs = context.getTheme()
                .obtainStyledAttributes(attributeSet, Styleable.SignaturePad, 0, 0);
        // The dashed background is built only outside SketchActivity, so dashPointDrawer stays
        // null there and onDraw checks it.
        if (context instanceof SketchActivity) {
            AppLogger.i(TAG, "HnGraffitiView SketchActivity is not dashedpoint");
        } else {
            dashPointDrawer = new DashPointRenderer(500);
            dashPointDrawer.initDashPoint(context);
        }
        try {
            // The resource color is the fallback when the attribute at index 2 is absent.
            int parseColor = this.getResources().getColor(R.color.default_pen_color);
            paintManager = new PaintManager(
                    this.getContext(),
                    styledAttrs.getColor(2, parseColor));
        } finally {
            styledAttrs.recycle();
        }
        // The renderer gets this view as its callback, so it is built after paintManager exists.
        renderer = new GraffitiRenderer(
                paintManager,
                this
        );
    }

    private void drawPendingPoints() {

        // Draws only the samples added since the last call. With 10 samples and drawIndex 6,
        // lastPoint becomes sample 5 and lines are drawn to samples 6 through 9, then drawIndex
        // becomes 10. Keeping the previous sample as the start joins each batch to the line
        // already drawn.
        if (drawPoints != null && drawPoints.size() >= 1) {
            int index = drawIndex > 0 ? (drawIndex - 1) : 0;
            lastPoint = drawPoints.get(index);
            int numPoints = drawPoints.size();

            for (int i = index + 1; i < numPoints; i++) {
                final GraffitiPoint point = drawPoints.get(i);
                // Paint type 0 is handled by paintHandler, so its samples are skipped, but
                // lastPoint still advances.
                if (paintManager.getPaintType() != 0) {
                    drawSegment(point, paintManager.getPaint(),
                            paintManager.getPaintInfo());
                }
                lastPoint = point;
            }
            drawIndex = drawPoints.size();
        }
    }

    // Stroke width shrinks with pen speed, never below 4.
    private double computePressureWidth(double distance, double lastValue,
                                        double zoomRate) {
        // Blends the previous and current scaled distance into a speed, then takes stroke *
        // zoomRate^(-speed). Example: stroke 10, a move of 50 px (scaled 1.0), previous 0,
        // zoomRate 3 gives speed 0.6 and a width of about 10 / 1.93 = 5.2.
        final double speed = 0.4f * lastValue + 0.6f * distance;
        double curWidth = paintManager.getPaintStroke()
                * Math.exp(-Math.log(zoomRate) * (speed));
        if (curWidth < 4.0) {
            curWidth = 4.0;
        }
        return curWidth;
    }

    private void dealGraffitiTouch(MotionEvent motionEvent) {
        // The touch point comes from the field set in onTouchEvent, not from the event, so it is
        // already scaled.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.i(TAG, "dealGraffitiTouch received MotionEvent ACTION_DOWN");
                touchEnded = false;
                downTime = System.currentTimeMillis();
                onDown(currentTouch);
                touchActive = true;
                upTime = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(currentTouch);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel after a long stroke (over 25 samples) keeps it: it is finished at the
                // last point seen before the cancel. A shorter active stroke is dropped and the
                // screen is fully redrawn.
                if (!touchEnded && drawPoints.size() > 25) {
                    onUp(previousTouch);
                    touchEnded = true;
                    touchActive = false;
                    needsFullRedraw = true;
                } else if (touchActive) {
                    touchEnded = true;
                    touchActive = false;
                    needsFullRedraw = true;
                    // The dropped points are still handed to the presenter as a StrokeItem for
                    // this paint type.
                    if (UPDATE_GRAFFITI_TYPE == paintManager.getPaintType() && null != presenter) {
                        StrokeSegment cancelSegment = new StrokeSegment(drawPoints,
                                new PaintInfo(0,
                                        paintManager.getColor(), paintManager.getPaintStroke()));
                        StrokeItem cancelItem = new StrokeItem(true, null, true, cancelSegment);
                        presenter.onCancle(cancelItem);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // Only stylus strokes send the stylus-up notice and the writing-duration report,
                // measured from the matching ACTION_DOWN.
                if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (presenter != null) {
                        presenter.onStylusUp();
                    }
                    Context context = getContext();
                    long totalTime = System.currentTimeMillis() - downTime;
                    if (context == null) {
                        AppLogger.w("NotePadReporter", "reportEditGraffitiDuration error");
                    } else {
                        NotePadReporter.reportEvent(
                                context,
                                259,
                                NOTE_EDIT_GRAFFITI_DURATION + totalTime + "}");
                    }
                }
                // touchEnded is set before onUp so that a cancel arriving later does not finish
                // the same stroke a second time.
                touchEnded = true;
                onUp(currentTouch);
                setIsChanged(true);
                touchActive = false;
                // The guider shows at most once: the flag is cleared before the handler is built,
                // and onConfigurationChanged later updates that handler.
                if (showPageGuider && heightExceeded) {
                    showPageGuider = false;
                    themeStatusHandler = new PageGuiderView(getContext());
                    themeStatusHandler.showPageGuider(getContext());
                }
                boolean isEmpty = isEmpty();
                RemindUtils.isEmptyDuringWriting(getContext(), isEmpty);
                break;
            default:
                break;
        }
    }

    private void onDown(TouchPoint touchPoint) {
        // Without a paint, nothing is reset and the point lists keep the previous stroke.
        if (paintManager.getPaint() == null) {
            AppLogger.e(TAG, "paint can't be null return");
            return;
        }
        // Keeps a recent-colors list of six ints so the palette can offer the colors used most
        // recently; it is updated on every stroke start.
        String colorString = PaletteUtils.getRecentColors(
                getContext(),
                "recent_colors");
        // With no saved list, the current color is stored first and the other five slots are 0.
        if (TextUtils.isEmpty(colorString)) {
            int[] colors = new int[6];
            int i = 0;
            colors[i] = paintManager.getColor();
            for (i = 1; i < 6; i++) {
                colors[i] = 0;
            }
            PaletteUtils.saveRecentColors(getContext(),
                    "recent_colors", colors);
        } else {
            int i;
            String[] colors = colorString.split("#");
            // Entries are integers joined by '#'. When the newest entry differs from the current
            // color, that color moves to the front and up to five old entries follow, padded with
            // 0: stored "A#B#C" with current D becomes [D, A, B, C, 0, 0]. A matching front entry
            // leaves the list unchanged.
            if (colors.length > 0 && paintManager.getColor() != Integer.valueOf(colors[0])) {
                int[] saveColors = new int[6];
                saveColors[0] = paintManager.getColor();
                for (i = 1; i < 6; i++) {
                    if (colors.length > i - 1) {
                        saveColors[i] = Integer.valueOf(colors[i - 1]);
                    } else {
                        saveColors[i] = 0;
                    }
                }
                PaletteUtils.saveRecentColors(getContext(),
                        "recent_colors", saveColors);
            }
        }
        // Each stroke starts with empty point lists; drawIndex -1 makes drawPendingPoints start
        // again from the first sample.
        pointList.clear();
        drawPoints.clear();
        drawIndex = -1;
        final GraffitiPoint graffitiPoint = new GraffitiPoint(touchPoint.x, touchPoint.y);
        // Paint type 0 hands the point to the general paint handler and skips width, curve and
        // report setup.
        if (paintManager.getPaintType() == 0) {
            if (paintHandler != null) {
                paintHandler.onDown(graffitiPoint);
            }
        } else {
            // A stylus starts at stroke * pressure, so pressure 0.5 on stroke 10 gives 5; a finger
            // starts at 80 percent of the stroke.
            if (touchPoint.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                lastStrokeWidth = paintManager.getPaintStroke() * touchPoint.pressure;
            } else {
                lastStrokeWidth = paintManager.getPaintStroke()
                        * DEFAULT_STROKE_VALUE;
            }
            graffitiPoint.width = (float) lastStrokeWidth;
            lastDistance = 0;
            pointList.add(graffitiPoint);
            lastPoint = graffitiPoint;
            previousPoint = graffitiPoint;

            // Reports the pen settings only when color or stroke differ from the last reported
            // ones, so repeated strokes with the same pen send one report.
            if (paintManager.getColor() != lastColor
                    || !CommonUtil.floatEquals(paintManager.getPaintStroke(), lastStroke)) {
                lastColor = paintManager.getColor();
                lastStroke = paintManager.getPaintStroke();
                reportEditOperation(
                        getContext(),
                        paintManager.getColor(),
                        paintManager.getStrokeLevel());
            }

            if (lastSpacing != paintManager.getSpacing()
                    && paintManager.getPaintType() != 1) {
                lastSpacing = paintManager.getSpacing();
            }

            // Incremental drawing is used while the stroke is in progress; beginStroke runs only
            // for curve-drawing paint types.
            needsFullRedraw = false;
            paintManager.beginStroke();
        }
    }

    /**
     * Finds the index of the saved color among the pen palette colors and reports it with the
     * stroke level; a color not in the palette is not reported, and only the first match counts.
     */
    private void reportEditOperation(Context context, int saveColor, int saveStroke) {
        if (context == null) {
            AppLogger.w("NotePadReporter", "reportBrushSelectSubscription error");
            return;
        }
        int[] colorCode = PenColors.getColorIds();
        int length = colorCode.length;
        for (int i = 0; i < length; i++) {
            if (CommonUtil.getColor(context, colorCode[i]) == saveColor) {
                NotePadReporter.reportEvent(
                        context,
                        194,
                        "{color:" + i + ",stroke:" + saveStroke + "}");
                break;
            }
        }
    }

    private void onMove(TouchPoint touchPoint) {
        final GraffitiPoint graffitiPoint = new GraffitiPoint(touchPoint.x, touchPoint.y);
        // Distance is in the scaled coordinates of the touch point; 0.02 times it is the speed
        // input to computePressureWidth.
        double distance = Math.hypot(graffitiPoint.x - previousPoint.x,
                graffitiPoint.y - previousPoint.y);
        double curDistancePF = 0.02f * distance;

        if (paintManager.getPaintType() == 0) {
            if (paintHandler != null) {
                paintHandler.onMove(graffitiPoint,
                        strokeCursor.beginIndex);
            }
        } else {
            double curWidth;
            // pointList holds only the down point on the first move, so the curve is started from
            // that point and this one; later moves extend it.
            if (pointList.size() < 2) {
                if (touchPoint.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    curWidth = paintManager.getPaintStroke() * touchPoint.pressure;
                } else {
                    curWidth = computePressureWidth(curDistancePF, lastDistance, 3);
                }
                graffitiPoint.width = (float) curWidth;
                pointCurve.init(previousPoint, graffitiPoint);
            } else {
                // lastDistance is updated before the width is computed, so from the second move on
                // the blended speed equals the current scaled distance.
                lastDistance = curDistancePF;
                if (touchPoint.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    curWidth = paintManager.getPaintStroke() * touchPoint.pressure;
                } else {
                    curWidth = computePressureWidth(curDistancePF, lastDistance, 3);
                }
                graffitiPoint.width = (float) curWidth;
                pointCurve.addNode(graffitiPoint);
            }
            // The new point becomes previousPoint before sampling, so the next move measures from
            // here.
            lastStrokeWidth = curWidth;
            pointList.add(graffitiPoint);
            previousPoint = graffitiPoint;
            // Sample the curve about every 4 pixels of travel.
            double stepPF = 1d / ((int) distance / 4 + 1);
            // Example of the step: a move of 4 to 7 units gives (int) d / 4 = 1, a step of 0.5 and
            // samples at 0 and 0.5; a move under 4 units gives a step of 1 and only the curve
            // start.
            for (double pf = 0d; pf < 1; pf += stepPF) {
                GraffitiPoint pf_graffitiPoint = pointCurve.pointAt(pf);
                drawPoints.add(pf_graffitiPoint);
            }
            // Invalidates with incremental drawing, so onDraw draws just the new samples.
            setNeedsFullRedraw(false);
        }
    }

    private void onUp(TouchPoint touchPoint) {
        // The end point has width 0, so the curve tapers to nothing at the end of the stroke.
        lastPoint = new GraffitiPoint(touchPoint.x, touchPoint.y);
        final GraffitiPresenter presenter = this.presenter;
        if (presenter != null) {
            // Any new stroke or eraser action clears the redo history.
            presenter.getRedoList().clear();
        }
        if (paintManager.getPaintType() == 0) {
            if (paintHandler != null) {
                paintHandler.onUp(lastPoint,
                        strokeCursor
                                .beginIndex);
            }
            needsFullRedraw = true;
        } else {
            lastPoint.width = POINT_WIDTH_ZERO;
            pointList.add(lastPoint);
            // A size of 2 here means down then up with no moves, so the curve is started from the
            // down point and this one.
            if (pointList.size() == 2) {
                pointCurve.init(previousPoint, lastPoint);
            }
            GraffitiPoint selectedPoint = lastPoint;
            // For a stylus, pointSelector may choose a better end point from the raw points; if it
            // returns null the lifted point is kept.
            if (touchPoint.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                final GraffitiPoint point = pointSelector.selectEndPoint(pointList);
                if (point != null) {
                    selectedPoint = point;
                }
            }
            if (previousPoint == null) {
                return;
            }
            double distance = previousPoint.distanceTo(selectedPoint);
            if (selectedPoint != null) {
                distance = previousPoint.distanceTo(selectedPoint);
            }
            // The end point is sampled twice with the same step: once as a normal node, and again
            // after end() closes the curve, so the final stretch reaches the lifted point.
            pointCurve.addNode(selectedPoint);
            double stepPF = 1d / ((int) distance / 4 + 1);
            for (double pf = 0d; pf < 1; pf += stepPF) {
                GraffitiPoint pfGraffitiPoint = pointCurve.pointAt(pf);
                drawPoints.add(pfGraffitiPoint);
            }
            pointCurve.end();
            for (double pf = 0d; pf < 1; pf += stepPF) {
                GraffitiPoint pfGraffitiPoint = pointCurve.pointAt(pf);
                drawPoints.add(pfGraffitiPoint);
            }

            // Too few points for a visible stroke: nudge the point and finish again.
            if (drawPoints.size() < 9) {
                // Moving the point by one unit on each axis and running move and up again adds
                // samples; the recursion repeats until at least 9 samples exist, and each inner
                // onUp commits its own work.
                touchPoint.x += POINT_WIDTH_ONE;
                touchPoint.y += POINT_WIDTH_ONE;
                onMove(touchPoint);
                onUp(touchPoint);
            } else {
                strokeCursor.onStrokeAdded();

                // The remaining samples are drawn before commitStroke, so the renderer stores the
                // complete stroke under the index that addStroke returns.
                if (UPDATE_GRAFFITI_TYPE == paintManager.getPaintType()) {
                    StrokeSegment draw = new StrokeSegment(
                            drawPoints,
                            paintManager.getPaintInfo()
                    );
                    GraffitiPresenter curPresenter = this.presenter;
                    if (curPresenter != null) {
                        int split = curPresenter.addStroke(draw);
                        drawPendingPoints();
                        renderer.commitStroke(split);
                    }
                }
                // Grows the recorded content bounds to cover every sample's y, which ContentSizer
                // later uses for content height, top and export size.
                renderer.getBounds().setScale(1000.0F);
                int count = drawPoints.size();
                for (int i = 0; i < count; i++) {
                    GraffitiPoint point = drawPoints.get(i);
                    renderer.getBounds().includeY(point.y);
                }
                paintDrawListener.setClearAllEnable(true);
            }
        }
        if (null != this.presenter) {
            notifyPaintDraw(this.paintDrawListener,
                    0 != this.presenter.getStrokeList().size(),
                    0 != this.presenter.getRedoList().size());
        }
        // A full redraw follows an eraser stroke only when the presenter reports erasures; other
        // strokes keep incremental drawing.
        if ((paintManager.getPaintType() == 0)
                && (null != this.presenter) && (0 != this.presenter.getEraseCount())) {
            setNeedsFullRedraw(true);
        } else {
            setNeedsFullRedraw(false);
        }
    }

    private void resizeCanvas(int width, int height) {
        // A request taller than the current bitmap marks heightExceeded for the page guider shown
        // on the next ACTION_UP.
        if (height > renderer.getBitmapHeight()) {
            heightExceeded = true;
        }
        showPageGuider = NoteUtil.shouldShowPageGuider(getContext());
        renderer.resize(width, height, false);
        // The measured height follows the renderer's bitmap height after the resize, not the
        // requested height.
        setMeasuredDimension(getWidth(), renderer.getBitmapHeight());
        backgroundCallback.onHeightChanged();
        requestLayout();
    }

    @Override
    public boolean save(String path) {
        if (null != presenter) {
            return presenter.save(path);
        } else {
            AppLogger.e(TAG, "save fail");
            return false;
        }
    }

    @Override
    public boolean isChanged() {
        return isChanged;
    }

    @Override
    public void setCanvasHeight(int height) {
        // Unlike resizeCanvas this sets no page-guider flags and does not notify the background
        // callback.
        renderer.resize(this.getWidth(), height, false);
        requestLayout();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void cancelTouch() {
        // Only marks the touch inactive; a later ACTION_CANCEL then drops a short stroke without
        // telling the presenter.
        touchActive = false;
    }

    @Override
    public void release() {
        renderer.release();
    }

    @Override
    public void enableClearAll() {
        paintDrawListener.setClearAllEnable(true);
    }

    @Override
    public void updateVisibleRange(int sv, int dp, boolean isPreview) {
        // Example: offset 1200 and window height 800 give a visible end of 2000; in drawing mode
        // outside preview the canvas grows to at least that height.
        final int ev = sv + dp;
        if (!isPreview) {
            if (mode == 3) {
                resizeCanvas(this.getWidth(), ev);
            }
        }
        scrollOffset = sv;
        scrollEnd = ev;
        // Redraws only when setVisibleRange returns true.
        if (renderer.setVisibleRange(scrollOffset, scrollEnd)) {
            invalidate();
        }
    }

    @Override
    public void loadGraffiti(String path, int color) {
        // The color argument is not used; the presenter must already be set.
        presenter.loadGraffiti(path);
    }

    @Override
    public void requestFullRedraw() {
        needsFullRedraw = true;
        postInvalidate();
    }

    public void clear() {
        // Clears only the bitmap; stroke lists and the cursor are left unchanged.
        renderer.clearCanvas();
        setIsChanged(true);
    }

    @Override
    public void clearAll() {
        // Nothing is cleared unless both the presenter and the listener are set.
        if (presenter == null || paintDrawListener == null) {
            return;
        }
        renderer.getBounds().reset();
        paintDrawListener.setClearAllEnable(false);
        // The cursor records the clear against the current stroke list before the redo list and
        // the presenter's strokes are cleared.
        strokeCursor.clearAll(this.presenter.getStrokeList());
        presenter.getRedoList().clear();
        presenter.clearAll();
        notifyPaintDraw(this.paintDrawListener,
                0 != this.presenter.getStrokeList().size(),
                0 != this.presenter.getRedoList().size());
        needsFullRedraw = false;
        touchEnded = true;
        renderer.clearCanvas();
        setIsChanged(true);
    }

    @Override
    public void putIntPreference(String key, int value) {
        // Writes the value to two preference files, the one from CommonUtil's storage context and
        // the device-protected one, so both hold it; reads use only the first.
        final SharedPreferences preferences = CommonUtil.getStorageContext(
                getContext())
                .getSharedPreferences("com.android.notepad",
                        Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).apply();

        getContext().createDeviceProtectedStorageContext().getSharedPreferences(
                "com.android.notepad",
                Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
        // Records in the first file that a stroke size has been saved.
        if (key.equals("paintStroke")) {
            preferences.edit().putBoolean("readStroke", true).apply();
        }
    }

    @Override
    public int getIntPreference(String key, int d) {
        final SharedPreferences preferences = CommonUtil.getStorageContext(
                getContext())
                .getSharedPreferences("com.android.notepad",
                        Context.MODE_PRIVATE);
        return preferences.getInt(key, d);
    }

    @Override
    public void resetStrokes(String other, int position) {
        if (presenter != null) {
            presenter.getRedoList().clear();
            presenter.getStrokeList().clear();
            presenter.setNeedsReload(true);
        }
    }

    @Override
    public int getContentHeight() {
        return new ContentSizer(
                renderer.getBounds(),
                touchInputHandler
        ).getHeight();
    }

    @Override
    public Bitmap getBitmap() {
        // An empty drawing gives null. Otherwise the view draws into a fixed 1000 x 1600 ARGB_4444
        // bitmap through a plain Canvas, so onDraw takes its normal path.
        if (!isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(DEFAULT_IMAGE_RES_WIDTH,
                    DEFAULT_IMAGE_RES_HEIGHT, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            return bitmap;
        }
        return null;
    }

    @Override
    public int getDrawBeginIndex() {
        return strokeCursor.beginIndex;
    }

    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return presenter;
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
    public boolean getIsFirstLoad() {
        return presenter.getIsFirstLoad();
    }

    @Override
    public int getMaxGraffitHeight() {
        // Height is 160 times the width: 1080 px gives 1080 * 1600 * 100 / 1000 = 172800.
        return this.getWidth() * DEFAULT_IMAGE_RES_HEIGHT * 100 / DEFAULT_IMAGE_RES_WIDTH;
    }

    @Override
    public Paint getPaint() {
        return paintManager.getPaint();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return paintManager.getPaintInfo();
    }

    @Override
    public float getPaintStroke() {
        return paintManager.getPaintStroke();
    }

    @Override
    public int getPaintType() {
        return paintManager.getPaintType();
    }

    @Override
    public LinkedList<StrokeItem> getRedoList() {
        // Expects the presenter to be set.
        return this.presenter.getRedoList();
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public int getContentTop() {
        return new ContentSizer(
                renderer.getBounds(),
                touchInputHandler
        ).getTop();
    }

    @Override
    public void onStylusUp() {
        presenter.onStylusUp();
    }

    @Override
    public boolean isEmpty() {
        // With no presenter the drawing counts as empty.
        if (null == presenter) {
            return true;
        }
        ArrayList<StrokeItem> strokeItemList = presenter.getStrokeList();

        // Only strokes from the cursor's beginIndex on are checked; the drawing is empty unless
        // one of them is enabled and is not an eraser.
        for (int i = strokeCursor.beginIndex; i < strokeItemList.size(); i++) {
            if (strokeItemList.get(i).enabled) {
                if (!strokeItemList.get(i).isEraser) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        // With no presenter the view reports itself loaded.
        if (presenter == null) {
            return true;
        }
        return presenter.isLoaded();
    }

    @Override
    public void showGraffiti(boolean needsFullRedraw) {
        this.needsFullRedraw = needsFullRedraw;
        setVisibility(View.VISIBLE);
        // Expects the presenter to be set; the undo and redo buttons are refreshed before the
        // saved stroke size is applied.
        notifyPaintDraw(this.paintDrawListener,
                0 != this.presenter.getStrokeList().size(),
                0 != this.presenter.getRedoList().size());
        // Passing false applies the saved stroke without writing it back to the preferences.
        setStrokeSize(getIntPreference("paintStroke", 0), false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        AppLogger.i(TAG, "onConfigurationChanged");
        // onDraw reads this flag to rebuild the bitmap at the new width and replay the strokes.
        configChanged = true;
        if (themeStatusHandler != null) {
            themeStatusHandler.changeStatus(getContext());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        // With the presenter dropped, onDraw returns at once and the null-checked presenter paths
        // do nothing.
        presenter = null;
        if (paintHandler != null) {
            paintHandler.onDestroy();
        }
        paintHandler = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (presenter == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        boolean isFirstLoad = presenter.getIsFirstLoad();
        // A wrapper canvas 1000 wide or a PDF canvas marks an export: the whole view height is
        // drawn from the renderer and the dash points and pending samples are skipped.
        if (canvas instanceof CanvasWrapper && ((CanvasWrapper) canvas).getTargetWidth() == DEFAULT_IMAGE_RES_WIDTH
                || canvas != null && TextUtils.equals(canvas.getClass().getSimpleName(), "PdfCanvas")) {
            int height = getHeight();
            renderer.setVisibleRange(0, height);
            renderer.drawTo(canvas);
            return;
        }

        if (mode == 3 && supportFinger) {
            if (dashPointDrawer != null) {
                dashPointDrawer.draw(canvas, viewWidth, viewHeight, renderer.getRowCount(), null);
            }
        }

        if (renderer.hasBitmap()) {
            int bitmapWidth = renderer.getBitmapWidth();
            int bitmapHeight = renderer.getBitmapHeight();
            // A width change or a configuration change resizes the bitmap, clears it and replays
            // every stroke from the cursor's beginIndex, unless the presenter is still on its
            // first load.
            if ((bitmapWidth != viewWidth && viewWidth > 0) || configChanged) {
                configChanged = false;
                renderer.resize(viewWidth, bitmapHeight, true);
                renderer.clearCanvas();
                backgroundCallback.onHeightChanged();
                setMeasuredDimension(viewWidth, renderer.getBitmapHeight());
                requestLayout();
                if (!isFirstLoad) {
                    ArrayList<StrokeItem> strokeItemList = presenter.getStrokeList();
                    renderer.beginRedraw();
                    for (int i = strokeCursor.beginIndex; i < strokeItemList.size(); i++) {
                        StrokeItem strokeItem = strokeItemList.get(i);
                        if (!strokeItem.isEraser && strokeItem.enabled) {
                            StrokeSegment curSegment = strokeItem.getSegment();
                            if (curSegment != null) {
                                if (curSegment.points == null || curSegment.points.size() < 1) {
                                    continue;
                                }
                                lastPoint = curSegment.points.get(0);
                                int size = curSegment.points.size();
                                for (int j = 1; j < size; j++) {
                                    final GraffitiPoint pfGraffitiPoint = curSegment.points.get(j);
                                    // Each point gets a fresh paint set up from the stroke's own
                                    // saved PaintInfo, so replay uses the stroke's color and
                                    // width, not the current pen.
                                    final Paint paint = paintManager.createPaint();
                                    paintManager.applyPaintInfo(paint,
                                            curSegment.getPaintInfo());
                                    drawSegment(pfGraffitiPoint, paint,
                                            curSegment.getPaintInfo());
                                    lastPoint = pfGraffitiPoint;
                                }
                            }
                            renderer.commitStroke(strokeItem.index);
                        }
                    }
                    renderer.endRedraw();
                    renderer.flush();
                }
            }
            // Copies the visible part of the bitmap onto the view's canvas.
            renderer.setVisibleRange(scrollOffset, scrollEnd);
            renderer.drawTo(canvas);
        }
        // Three cases: incremental drawing of new samples; a first load that replays every draw
        // stroke and shows the whole height; or a full replay that also marks disabled and eraser
        // strokes with skipStroke.
        if (!needsFullRedraw) {
            drawPendingPoints();
        } else if (isFirstLoad) {
            renderer.beginFirstLoad();
            ArrayList<StrokeItem> strokeList = presenter.getDrawStrokes();
            int strokeCount = strokeList.size();

            for (int i = 0; i < strokeCount; i++) {
                StrokeItem strokeItem = strokeList.get(i);
                if (!strokeItem.isEraser && strokeItem.enabled) {
                    StrokeSegment curSegment = strokeItem.getSegment();
                    if (curSegment != null) {
                        // Strokes without points are skipped; a single-point stroke draws nothing
                        // because lines start at the second point.
                        if (curSegment.points == null || curSegment.points.size() < 1) {
                            continue;
                        }
                        lastPoint = curSegment.points.get(0);
                        int size = curSegment.points.size();
                        for (int j = 1; j < size; j++) {
                            final GraffitiPoint pfGraffitiPoint = curSegment.points.get(j);
                            final Paint paint = paintManager.createPaint();
                            paintManager.applyPaintInfo(paint,
                                    curSegment.getPaintInfo());
                            drawSegment(pfGraffitiPoint, paint,
                                    curSegment.getPaintInfo());
                            lastPoint = pfGraffitiPoint;
                        }
                    }
                    renderer.commitStroke(strokeItem.index);
                }
            }

            renderer.endFirstLoad();
            renderer.setVisibleRange(0, getHeight());
            renderer.drawTo(canvas);
        } else {
            ArrayList<StrokeItem> strokeItems = presenter.getDrawStrokes();
            renderer.beginRedraw();

            int size = strokeItems.size();
            for (int i = 0; i < size; i++) {
                StrokeItem strokeItem = strokeItems.get(i);
                if (!strokeItem.isEraser && strokeItem.enabled) {
                    StrokeSegment segment = strokeItem.getSegment();
                    if (segment != null) {
                        if (segment.points == null || segment.points.size() < 1) {
                            continue;
                        }
                        lastPoint = segment.points.get(0);
                        int count = segment.points.size();
                        for (int j = 1; j < count; j++) {
                            GraffitiPoint graffitiPoint = segment.points.get(j);
                            final Paint paint = paintManager.createPaint();
                            paintManager.applyPaintInfo(paint, segment.getPaintInfo());
                            drawSegment(graffitiPoint, paint, segment.getPaintInfo());
                            lastPoint = graffitiPoint;
                        }
                    }
                    renderer.commitStroke(strokeItem.index);
                } else {
                    // Eraser and disabled strokes are passed to skipStroke instead of being drawn.
                    renderer.skipStroke(strokeItem.index);
                }
            }
            renderer.endRedraw();
            renderer.flush();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps the touch scale matched to the laid-out width before any touch is scaled.
        touchInputHandler.setScale(this.getWidth());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int initHeight = getMeasuredHeight();
        // Assumes the parent is a ViewGroup.
        ViewGroup parentView = (ViewGroup) getParent();
        parentHeight = parentView.getHeight();
        // Height is the bitmap height; in mode 2 it is capped at the content height plus 300, and
        // it never goes below the parent's height. Example: bitmap 3000, content 1000 and parent
        // 1800 give 1300, then 1800.
        if (renderer.hasBitmap()) {
            int bitmapHeight = renderer.getBitmapHeight();
            if (ADD_TYPE_FOR_HAND == mode) {
                final int viewHeight = new ContentSizer(
                        renderer.getBounds(),
                        touchInputHandler
                ).getHeight() + 300;
                if (viewHeight < bitmapHeight) {
                    bitmapHeight = viewHeight;
                }
            }
            if (bitmapHeight < parentHeight) {
                bitmapHeight = parentHeight;
            }
            if (initHeight != bitmapHeight) {
                setMeasuredDimension(getMeasuredWidth(), bitmapHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down inside the content view is not consumed, so that view gets it instead.
        if (mContentView != null && MotionEvent.ACTION_DOWN == event.getAction()) {
            final boolean isTouch = mContentView.containsPoint(event.getRawX(), event.getRawY());
            if (isTouch) {
                return false;
            }
        }
        if (mode != 3) {
            return false;
        }
        // Rejected finger and unknown-tool events return true, so they are consumed and do not
        // reach other views.
        if (!supportFinger && MotionEvent.TOOL_TYPE_FINGER == event.getToolType(0)) {
            AppLogger.i(TAG, " not support finger touch ");
            return true;
        }
        if (MotionEvent.TOOL_TYPE_UNKNOWN == event.getToolType(0) && !allowUnknownTool) {
            AppLogger.i(TAG, " unknown event type");
            return true;
        }
        // The presenter may reject a touch that comes too close to the stylus while drawing.
        if (presenter != null && presenter.shouldIgnoreTouch(event)) {
            AppLogger.i(TAG, "finger touch is avoided as it is too near to the stylus touch");
            return true;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            if (paintDrawListener != null && NoteUtil.needsClosePanels(((Activity) context))) {
                paintDrawListener.closePanels();
            }
        }

        int beginHeight = getHeight();
        int nextHeight = beginHeight;
        float y = event.getY();
        // Keeps 400 px of canvas below the touch: height 1000 and y 800 give 1200. resizeCanvas
        // runs on every accepted event even when the height is unchanged.
        if (beginHeight < y + DEFAULT_EXTEND_HEIGHT) {
            nextHeight = (int) y + DEFAULT_EXTEND_HEIGHT;
        }
        resizeCanvas(getWidth(), nextHeight);
        if (paintDrawListener != null && paintDrawListener.getControlViewState()) {
            paintDrawListener.hideControlView();
        }
        // The old point is kept as previousTouch so a cancel can close the stroke where it last
        // was.
        previousTouch = currentTouch;
        touchInputHandler.setScale(this.getWidth());
        // Coordinates are scaled for the current width; pressure and tool type are kept raw.
        currentTouch = new TouchPoint(
                touchInputHandler.scale(event.getX()),
                touchInputHandler.scale(event.getY()),
                event.getPressure(),
                event.getToolType(0)
        );
        dealGraffitiTouch(event);
        return true;
    }

    /**
     * wasRedo and wasUndo record whether the last history step was a redo or an undo; the opposite
     * step uses this to set the cursor's cleared flag at a clear position.
     */
    private boolean wasRedo;
    private boolean wasUndo;

    @Override
    public void redo() {
        setIsChanged(true);
        wasRedo = true;
        drawPoints.clear();
        drawIndex = -1;
        // After an undo at a clear position, the clear counts as undone only when beginIndex
        // equals the stroke count.
        if (wasUndo && this.strokeCursor.isAtClear(presenter.getStrokeList().size())) {
            if (this.strokeCursor.beginIndex != presenter.getStrokeList().size()) {
                this.strokeCursor.cleared = false;
            } else {
                this.strokeCursor.cleared = true;
            }
        }
        // With redo entries, a clear at this position that has not been applied is applied again
        // (canvas cleared, clear-all turned off); otherwise the presenter redoes the next stroke.
        if (presenter.getRedoList().size() > 0) {
            needsFullRedraw = true;
            if (this.strokeCursor.isAtClear(
                    presenter.getStrokeList().size())
                    && !this.strokeCursor.cleared) {
                this.strokeCursor.cleared = true;
                this.strokeCursor.redoTo(presenter.getStrokeList().size());
                paintDrawListener.setClearAllEnable(false);
                clear();
            } else {
                this.strokeCursor.cleared = false;
                presenter.redo(this.strokeCursor.beginIndex);
                this.strokeCursor.redoTo(presenter.getStrokeList().size());
                paintDrawListener.setClearAllEnable(true);
            }
            invalidate();
            // When the clear index equals the stroke count, redo is reported as available whatever
            // the redo list holds.
            if (this.strokeCursor.clearIndex == presenter.getStrokeList().size()) {
                notifyPaintDraw(this.paintDrawListener,
                        0 != presenter.getStrokeList().size(),
                        true);
            } else {
                notifyPaintDraw(this.paintDrawListener,
                        0 != presenter.getStrokeList().size(),
                        0 != presenter.getRedoList().size());
            }
        } else {
            // With an empty redo list the canvas is cleared and the cursor moved to the end; the
            // cleared flag is set only during that step and reset afterwards.
            this.strokeCursor.cleared = true;
            this.strokeCursor.redoTo(presenter.getStrokeList().size());
            clear();
            invalidate();
            notifyPaintDraw(this.paintDrawListener,
                    0 != presenter.getStrokeList().size(),
                    false);
            this.strokeCursor.cleared = false;
        }

        wasUndo = false;
        // Tells the reminder logic whether the note is empty after the step.
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomCallback callback) {
        backgroundCallback = callback;
    }

    @Override
    public void setContentView(NotePadRecyclerLayout recyclerView) {
        mContentView = recyclerView;
    }

    @Override
    public void setDrawBitmapParams(long[] params) {
        // Hides the view while the renderer takes the bitmap parameters.
        this.setVisibility(View.GONE);
        renderer.setDrawBitmapParams(params);
    }

    @Override
    public void setEraseStroke(int eraseStroke) {
        paintManager.setEraseStroke(eraseStroke);
        putIntPreference("eraseStroke", eraseStroke);
    }

    @Override
    public void setGraffitiPresentor(
            GraffitiPresenter presenter) {
        this.presenter = presenter;
        // The paint handler is rebuilt for each presenter, so the handler always works on the
        // current presenter.
        this.paintHandler = new GeneralPaintHandler(this.presenter);
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        if (this.isChanged != isChanged) {
            this.isChanged = isChanged;
        }
    }

    @Override
    public void setMode(int mode) {
        // The redraw request is made before the new mode is stored; the drawing runs later, so it
        // sees the new mode.
        this.invalidate();
        this.mode = mode;
    }

    @Override
    public void setOnPaintDraw(OnPaintDrawListener paintDrawListener) {
        this.paintDrawListener = paintDrawListener;
    }

    @Override
    public void setPaint(int paintType) {
        paintManager.setPaintType(paintType);
        NotePadReporter.reportPaintType(getContext(), paintType);
    }

    @Override
    public void setPaintColor(int color) {
        AppLogger.d(TAG, "setPaintColor:" + color);
        paintManager.setPaintColor(color);
        putIntPreference("paintColor", color);
        NotePadReporter.reportPaintColor(getContext(), color);
    }

    @Override
    public void setPaintStroke(float paintStroke) {
        // Unlike setEraseStroke and setPaintColor, this stroke value is not written to the
        // preferences.
        paintManager.setPaintStroke(paintStroke);
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoTaskManager manager) {
        // Expects the presenter to be set.
        presenter.setUndoRedoTaskManager(manager);
    }

    @Override
    public void undo() {
        setIsChanged(true);
        wasUndo = true;
        // After a redo at a clear position, the clear counts as applied when beginIndex differs
        // from the stroke count.
        if (wasRedo && this.strokeCursor.isAtClear(presenter.getStrokeList().size())) {
            if (this.strokeCursor.beginIndex != presenter.getStrokeList().size()) {
                this.strokeCursor.cleared = true;
            } else {
                this.strokeCursor.cleared = false;
            }
        }
        drawPoints.clear();
        drawIndex = -1;
        // An empty stroke list makes undo a no-op apart from the flags.
        if (presenter.getStrokeList().size() > 0) {
            needsFullRedraw = true;
            // A clear at this position that is still in effect is undone through undoClear;
            // otherwise the presenter undoes the last stroke from the cursor's beginIndex.
            if (!this.strokeCursor.cleared
                    && this.strokeCursor.isAtClear(presenter.getStrokeList().size())) {
                this.strokeCursor.cleared = true;
                this.strokeCursor.undoTo(presenter.getStrokeList().size());
                presenter.undoClear(this.strokeCursor.beginIndex);
                paintDrawListener.setClearAllEnable(false);
                clear();
            } else {
                this.strokeCursor.cleared = false;
                presenter.undo(this.strokeCursor.beginIndex);
                this.strokeCursor.undoTo(presenter.getStrokeList().size());
                paintDrawListener.setClearAllEnable(true);
            }
            invalidate();
            if (this.strokeCursor.clearIndex == presenter.getStrokeList().size()) {
                notifyPaintDraw(this.paintDrawListener,
                        0 != presenter.getStrokeList().size(),
                        true);
            } else {
                notifyPaintDraw(this.paintDrawListener,
                        0 != presenter.getStrokeList().size(),
                        0 != presenter.getRedoList().size());
            }
        }
        wasRedo = false;
        RemindUtils.isEmptyDuringWriting(getContext(), isEmpty());
    }

    @Override
    public String saveAsImage(CharSequence text) {
        return exportSignature(text);
    }

    @Override
    public void setNeedsFullRedraw(boolean needsFullRedraw) {
        this.needsFullRedraw = needsFullRedraw;
        invalidate();
    }

    @Override
    public void setStrokeSize(int value, boolean flag) {
        paintManager.setStrokeSize(value);
        // Only a true flag saves the size under "paintStroke"; the report is sent either way.
        if (flag == true) {
            putIntPreference("paintStroke", value);
        }
        NotePadReporter.reportPaintStroke(getContext(), value);
    }

    public String exportSignature(CharSequence text) {

        // Export size comes from the content bounds; negative values are clamped to 0 before the
        // listener builds the bitmap.
        float width = new ContentSizer(
                renderer.getBounds(),
                touchInputHandler
        ).getWidth();
        float height = new ContentSizer(
                renderer.getBounds(),
                touchInputHandler
        ).getHeight();
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        final Bitmap bitmap
                = paintDrawListener.createBitmap(width, height);
        if (null != bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                final byte[] bytes = byteArrayOutputStream.toByteArray();
                // The name uses the bitmap width and the bounds height; the bitmap is recycled
                // once its bytes are taken.
                String title = NoteUtil.buildImageName(text, bitmap.getWidth(), renderer.getBounds().getHeight());
                bitmap.recycle();
                String path = NoteUtil.saveImage(getContext(), bytes, title);
                // Returns "" when saving gives no path, the image name on success, and null when
                // the listener gives no bitmap.
                if (TextUtils.isEmpty(path)) {
                    return "";
                }
                return title;
            } finally {
                androidx.core.app.b_2.b(byteArrayOutputStream);
            }
        }
        return null;
    }

    private void notifyPaintDraw(
            final OnPaintDrawListener paintDrawListener,
            final boolean hasLine, final boolean hasRedo) {
        // Undo and redo state is passed on only inside SketchActivity and only to a listener that
        // has been set.
        if (paintDrawListener == null || !(getContext() instanceof SketchActivity)) {
            return;
        }
        paintDrawListener.onUndoRedoChanged(hasLine, hasRedo);
    }

    private void drawSegment(final GraffitiPoint point,
                             final Paint paint, final PaintInfo info) {
        // Uses lastPoint as the start, so callers must set it first; a move under EPSILON on both
        // axes is skipped.
        if (Math.abs(lastPoint.x - point.x) < EPSILON
                && Math.abs(lastPoint.y - point.y) < EPSILON) {
            return;
        }
        touchInputHandler.setScale(this.getWidth());
        if (info != null) {
            final GraffitiPoint pf = new GraffitiPoint();
            // Both endpoints and their widths are scaled through touchInputHandler at the current
            // view width before the renderer draws the line.
            pf.set(lastPoint.scaledX(touchInputHandler),
                    lastPoint.scaledY(touchInputHandler),
                    lastPoint.scaledWidth(touchInputHandler));
            final GraffitiPoint tpf = new GraffitiPoint();
            tpf.set(point.scaledX(touchInputHandler), point.scaledY(touchInputHandler),
                    point.scaledWidth(touchInputHandler));
            renderer.getBounds().setScale(this.getWidth());
            renderer.drawLine(paint, info, pf, tpf);
        }
    }

    @Override
    public void syncState() {}
}
