/*
 * Draws an audio waveform on a surface and lets the user scrub playback or trim a recording by
 * touch. In play mode, a horizontal drag moves the cursor time (currentTime), and a quick release
 * starts a fling that the MSG_FLING message loop animates while it keeps the PlaybackController
 * seeked. After enterEditorMode, drags scroll a zoomed waveform through scrollOffset instead.
 * Touches near the start handle, end handle or cursor drag those, and a pinch changes shrinkScale,
 * which updateZoom turns into samplesPerCell and scaleFactor. Vertical drags and
 * TopMarginAnimation slide the parent's RelativeLayout top margin. Virtual accessibility nodes
 * expose the handles and the areas below the wave.
 */
package com.hihonor.pelrivex.waveform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import app.voice.util.CommonUtils2;
import app.audio.edit.HandleTimeSetter;
import app.recorder.DurationFormatter;
import app.recorder.MathUtils;
import app.recorder.RecorderUtils;
import audio.sampler.AudioSampler;
import audio.format.SegmentSource;
import voice.tag.TagRepository;
import drawable.tint.TagRefreshListener;
import app.qualanex.VoiceLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaveformPlayAndEditorSurfaceView extends WaveformBaseSurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "WaveformPlayAndEditorSurfaceView";
    /**
     * Divisor of the view height: maxTopMargin is a third of viewHeight.
     */
    private static final int TAG_LIST_TOP_SHOW_MARGIN_IN_EM = 3;
    /**
     * Minimum drag distance in pixels, measured from the down point, before a horizontal or
     * vertical drag takes effect or a vertical release counts as a swipe.
     */
    private static final int GESTURE_VERTICAL_MIN = 10;
    /**
     * A release within this many milliseconds of the previous release increments flingCount; a
     * slower one resets it to zero.
     */
    private static final int FLING_TAP_THRESHOLD_MS = 800;
    /**
     * In the editor, a tap held for less than this long on the selected range seeks the cursor to
     * the tapped point.
     */
    private static final int SHORT_PRESS_THRESHOLD_MS = 300;
    /**
     * Velocity sampling window: once this many milliseconds have passed since lastTouchTime, a
     * move restarts the window, so fling speed reflects recent motion.
     */
    private static final long TOUCH_DOWN_PROCESSING_INTERVAL_MS = 200L;
    /**
     * Values of touchState; the handle states are set by onHandleTouchDown, scroll and vertical by
     * ACTION_DOWN, and scale by onScaleBegin.
     */
    private static final int TOUCH_IDLE = 0;
    private static final int TOUCH_MOVE_END_HANDLE = 2;
    private static final int TOUCH_MOVE_START_HANDLE = 1;
    private static final int TOUCH_MOVE_STILL_HANDLE = 3;
    private static final int TOUCH_SCROLL = 4;
    private static final int TOUCH_VERTICAL = 5;
    private static final int TOUCH_MODE_SCALE = 6;
    /**
     * Flags for applyMarkFlag and applyMarkFlagAndRefresh; any other value is only logged.
     */
    private static final int FLAG_ADD = 0;
    private static final int FLAG_DEL = 1;
    /**
     * Message ids handled in handleDrawMessage; any other id goes to the base class.
     */
    private static final int MSG_FLING = 2001;
    private static final int MSG_LOAD_VOLUMES = 2002;
    private static final int SCANNING_STATE_IDLE = 0;
    /**
     * Slide modes for TopMarginAnimation: visible animates the margin to 0, unvisible animates it
     * to minus the slide height.
     */
    private static final int TOPMARGIN_VISIABLE = 0;
    private static final int TOPMARGIN_UNVISIABLE = 1;
    /**
     * Value of hoveredVirtualId when no virtual view is hovered.
     */
    private static final int VIEW_ID_UNDEFINED = -1;
    // 表示最近悬停的起止手柄
    private static final int VIRTUAL_VIEW_ID_ACTIVE_HANDLE = 128;
    /**
     * Ids for the accessibility virtual views, resolved to rectangles by createVirtualViewBounds.
     */
    private static final int VIRTUAL_VIEW_ID_START_HANDLE = 100110;
    private static final int VIRTUAL_VIEW_ID_MIDDLE_HANDLE = 100111;
    private static final int VIRTUAL_VIEW_ID_END_HANDLE = 100112;
    private static final int VIRTUAL_VIEW_ID_SCROLL_AREA = 100113;
    private static final int VIRTUAL_VIEW_ID_TIMESTAMP_AREA = 100114;
    /**
     * Release speed in pixels per millisecond that must be exceeded to start a fling; updateFling
     * also stops at or below it.
     */
    private static final double FLING_VELOCITY_THRESHOLD = 0.5d;
    /**
     * Deceleration is the release velocity divided by this ratio and then clamped to plus or minus
     * 0.001. For example, 3 px/ms gives 0.009375, which is clamped to 0.001.
     */
    private static final float FLING_VELOCITY_CLAMP_RATIO = 320.0f;
    private static final double FLING_DECELERATION_MIN = -0.001d;
    private static final double FLING_DECELERATION_MAX = 0.001d;
    /**
     * Delay in milliseconds between fling frames once a fling is running.
     */
    private static final int FLING_REFRESH_DELAY_MS = 5;
    /**
     * When flingCount exceeds this, updateFling multiplies the velocity by flingCount *
     * (flingCount - 1), so the third quick release in a row flings six times as far.
     */
    private static final double FLING_VELOCITY_BOOST_LEVEL = 2.0d;
    /**
     * Event ids handled by onEvent.
     */
    private static final String EVENT_PLAY_ON_PAUSE = "play_on_pause";
    private static final String EVENT_PLAY_ON_START = "play_on_start";
    private static final String EVENT_PLAY_ON_STOP = "play_on_stop";
    private static final String EVENT_REFRESH_INVALIDATE = "refresh_invalidate";
    private static final String EVENT_PLAY_ON_RESET = "play_on_reset";
    /**
     * Smallest gap allowed between the start and end handles; the handle clamps keep start <= end
     * - 1000.
     */
    private static final long MIN_EDIT_DURATION_MS = 1000;
    /**
     * A mark is highlighted when it lies closer than this to the reference time in drawMark.
     */
    private static final long SEEK_TAP_TOLERANCE_MS = 500;
    /**
     * Added to 1 / shrinkScale before truncation in updateZoom. A fraction of 0.2 or more
     * therefore rounds up: 2.5 becomes 3, while 2.1 becomes 2.
     */
    private static final float VELOCITY_SCALE_DIVISOR = 0.8f;
    /**
     * Upper bound of shrinkScale in onScale, and the fallback whenever shrinkScale would be zero
     * or negative.
     */
    private static final float MIN_SHRINK_SCALE = 1.0f;


    /**
     * Copy of tagPaint, with alpha 97 at night and 26 by day, that fills the selected range
     * between the handles.
     */
    private Paint waveformPaint;
    /**
     * Copy of graduationTimePaint used for both handle time labels; drawHandles recolors it before
     * each label.
     */
    private Paint handlePaint2;
    /**
     * Paint for the zoom percentage shown during a pinch; percentY is its baseline, set in
     * surfaceChanged.
     */
    private Paint percentPaint;
    private float percentY;
    private ScaleGestureDetector scaleDetector;
    /**
     * Handle times in the same units as duration. enterEditorMode sets them to 0 and duration, and
     * every drag clamp keeps them at least MIN_EDIT_DURATION_MS apart.
     */
    private long startHandleTime;
    private long endHandleTime;

    /**
     * A copy-on-write list, so drawMarks can stream over a snapshot while marks are added or
     * deleted on another thread.
     */
    public List<VoiceMarkEntity> markList2 = new CopyOnWriteArrayList<>();
    /**
     * Volatile because touch handlers, drawing code and outside callers all read it.
     */
    public volatile boolean editorMode = false;
    /**
     * While true, each MSG_LOAD_VOLUMES message posts the next one 16 ms later. setVolumes sets
     * it.
     */
    private boolean volumesLoading = false;
    /**
     * Set by setQuickEditMode; the next surfaceChanged consumes it by entering editor mode, once
     * the sizes are known.
     */
    private boolean quickEditMode = false;
    /**
     * Set in surfaceChanged from RecorderUtils.isRoundScreen; it swaps leftAlign and rightAlign
     * and flips the side each editor text is drawn on.
     */
    private boolean isRtl = false;
    private HandleTimeSetter tagCallback = null;
    private TagRefreshListener tagListCallback = null;
    private SamplerCallback samplerCallback;
    /**
     * While it is -1, setScanningState writes scanningState directly; otherwise the new state is
     * stored here instead.
     */
    private int pendingScanningState = -1;
    private int touchState = TOUCH_IDLE;
    /**
     * Gates TOUCH_VERTICAL on ACTION_DOWN; enterEditorMode clears it.
     */
    private boolean verticalDragEnabled = false;
    /**
     * When true, pinches are not fed to scaleDetector and announceTalkBack logs handle actions.
     */
    private boolean talkBackEnabled = false;
    /**
     * Raw screen coordinates of the down point and of the last move; drag deltas are measured
     * against them.
     */
    private float downTouchY;
    private float lastTouchY;
    private float downTouchX;
    private float lastTouchX;
    /**
     * Becomes true once the finger has moved more than touchSlop from the down point; an up event
     * without it is treated as a click.
     */
    private boolean isMoved;
    private int flingCount = 0;
    private int touchSlop;
    /**
     * Start of the current velocity sampling window in wall-clock milliseconds; 0 means there is
     * no window, and handleFlingRelease then skips the fling.
     */
    private long lastTouchTime;
    /**
     * View-space X of the last editor move, used for per-move deltas, and of the editor down
     * point, used for the tap test.
     */
    private float lastScrollX;
    private float startScrollX;
    /**
     * Holds the raw X at the start of the velocity window, not a time; fling velocity is (release
     * X - this) / elapsed ms.
     */
    private float downTouchTime;
    /**
     * Fling state: the release velocity in px/ms, the wall-clock start, the cursor time at release
     * in play mode, and the signed deceleration.
     */
    private double flingVelocity;
    private long flingStartTime;
    private long flingStartCursor;
    private double flingDeceleration;
    private long lastTouchDownTime;
    /**
     * Pixel positions of the handles, recomputed from the handle times by updateHandlePositions.
     */
    private float startX;
    private float endX;
    /**
     * scrollOffset minus startOffset, so offset 0 places time 0 startOffset pixels in from the
     * edge; drawWaveform subtracts it from each bar's x.
     */
    private float scrollTarget;
    /**
     * Scroll offset captured at release; updateFling measures the editor fling displacement from
     * it.
     */
    private float scrollStartOffset;
    /**
     * Zoom factor in the editor, kept within [expandScale, 1] by onScale; expandScale is the
     * factor that fits the whole recording into the width.
     */
    private float shrinkScale = MIN_SHRINK_SCALE;
    private float expandScale = MIN_SHRINK_SCALE;
    /**
     * Only written, in onScaleBegin, where it records the scale at the start of a pinch.
     */
    private float fadeScale;
    private long lastTapTime;
    /**
     * Pixel padding before time 0 and after the end, counted twice in the scroll bound and in the
     * visible-time calculation.
     */
    private int startOffset;
    /**
     * Bounds for the parent's top margin during a vertical drag; surfaceChanged sets them, for
     * example to 300 and -899 when viewHeight is 900.
     */
    private int maxTopMargin;
    private int minTopMargin;
    /**
     * Editor scroll position in pixels, kept by setScrollOffset within [0, zoomLevel + 2 *
     * startOffset - viewWidth].
     */
    private float scrollOffset = 0.0f;
    /**
     * Formats the zoom factor as a whole percentage; for example, 0.25 becomes 25%.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("####0%");
    private float textPadding2;
    private Paint.Align leftAlign;
    private Paint.Align rightAlign;
    private Paint linePaint;
    /**
     * Height of the explain text from its font metrics, used as the length of the divider line in
     * drawExplainText.
     */
    private float textHeight;
    private int hoveredVirtualId = VIEW_ID_UNDEFINED;
    /**
     * Chooses which handle the active-handle virtual view maps to; dispatchHoverEvent updates it
     * when a handle is hovered.
     */
    private boolean hoverOnStartHandle = false;
    /**
     * Passed to RecorderUtils.formatTimeStub for the editor's time text; setFile sets it to 0 for
     * a null file.
     */
    private long fileSize;
    private String fileName;
    private String durationText;
    private PlaybackController playbackController;
    private Context context2;


    /**
     * Cleared by updateSurfaceFormat when the surface switches to a translucent pixel format.
     */
    public boolean surfaceOpaque = true;

    public static class SamplerCallback implements AudioSampler.CompletionCallback {

        /**
         * A weak reference, so the sampler holding this callback does not keep the view reachable
         * after it is discarded.
         */
        private final WeakReference<WaveformPlayAndEditorSurfaceView> viewRef;

        public SamplerCallback(WaveformPlayAndEditorSurfaceView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onCompletion() {
            WaveformPlayAndEditorSurfaceView view = viewRef.get();
        }
    }

    /**
     * Player hooks used to keep playback in step with the cursor: seek moves the player,
     * setCursorTime reports a cursor change, and position is read back by syncTimeFromPlayer and
     * pauseDrawing.
     */
    public interface PlaybackController {
        boolean isPlaying();

        void pause();

        long position();

        void seek(long time);

        void setCursorTime(long time);
    }

    /**
     * Every constructor stores the context and calls initDimensions after super, because the
     * paints copied there come from the base class.
     */
    public WaveformPlayAndEditorSurfaceView(Context context) {
        super(context);
        context2 = context;
        initDimensions();
    }

    public WaveformPlayAndEditorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        initDimensions();
    }

    public WaveformPlayAndEditorSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context2 = context;
        initDimensions();
    }

    public boolean isEditorMode() {
        return editorMode;
    }

    @Override
    public void updateSurfaceFormat() {
        if (getHolder() != null) {
            surfaceOpaque = false;
            setZOrderOnTop(false);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    /**
     * Reads the dimensions and builds the paints derived from the base-class paints. For example,
     * an ascent of -30 and a descent of 8 give a textHeight of 22. The accessibility delegate
     * installed here supplies the virtual handle nodes.
     */
    private void initDimensions() {
        this.startOffset = getResources().getDimensionPixelSize(R.dimen.wave_view_offset_start);
        int explainSize = getResources().getDimensionPixelOffset(R.dimen.record_duration_explain_size);
        explainTimeSize = explainSize;
        explainTextSize = explainSize;
        explainTextPaint.setTextSize(explainSize);
        waveformPaint = new Paint(tagPaint);
        waveformPaint.setAlpha(RecorderUtils.isNightMode(getContext()) ? 97 : 26);
        handlePaint2 = new Paint(graduationTimePaint);
        int scaleTextSize = getResources().getDimensionPixelSize(R.dimen.wave_view_scale_text_size);
        percentPaint = new Paint(timerTextPaint);
        percentPaint.setTextSize(scaleTextSize);
        textPadding2 = getResources().getDimensionPixelOffset(R.dimen.padding_m);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        linePaint = new Paint();
        linePaint.setStrokeWidth(1.0F);
        linePaint.setColor(graduationLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        Paint.FontMetrics fontMetrics = explainTextPaint.getFontMetrics();
        textHeight = Math.abs(fontMetrics.ascent + fontMetrics.descent);
        setAccessibilityDelegate(new WaveformAccessibilityHelper());
    }

    /**
     * Returns true for every action, so the whole gesture stays with this view. In play mode,
     * dragging right by d pixels moves the cursor back by xToTime(d) * direction, like pulling the
     * tape. In the editor, the same drag lowers scrollOffset.
     */
    private boolean handleHorizontalDrag(int action, float rawX) {
        float deltaX = rawX - lastTouchX;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                lastTouchX = rawX;
                // Nothing moves until the finger has travelled more than 10 px from the down
                // point; after that, each move applies its own delta.
                if (Math.abs(rawX - downTouchX) > GESTURE_VERTICAL_MIN) {
                    if (!editorMode) {
                        setCursorPosition(this.currentTime - xToTime(deltaX) * direction);
                    } else {
                        setScrollOffset(scrollOffset - deltaX * direction);
                    }
                    // Stops the playback redraw so the dragged position is not overwritten by the
                    // player's position before the viewport is redrawn.
                    stopDrawing();
                    updateViewport();
                }

                // Restarts the velocity window every 200 ms during a long drag, so a release
                // measures only the latest part of the motion.
                if (lastTouchTime > 0L && (lastTouchTime + TOUCH_DOWN_PROCESSING_INTERVAL_MS <
                        System.currentTimeMillis())) {
                    lastTouchTime = System.currentTimeMillis();
                    downTouchTime = rawX;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleFlingRelease(deltaX, rawX);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Consumes the events even when vertical drag is disabled, so they are not handled elsewhere.
     */
    private boolean handleVerticalDrag(int action, float rawY) {
        if (!verticalDragEnabled) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = rawY - lastTouchY;
                lastTouchY = rawY;
                if (Math.abs(rawY - downTouchY) > GESTURE_VERTICAL_MIN) {
                    moveTopMargin(deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onVerticalUp(rawY);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A swipe of more than 10 px decides by direction: down shows the panel and up hides it. A
     * shorter release snaps to whichever end is nearer. For example, with waveformBottom 299, a
     * margin of -100 shows the panel because 300 > 200, and -200 hides it.
     */
    private void onVerticalUp(float rawY) {
        float verticalDistance = rawY - downTouchY;
        float absDistance = Math.abs(verticalDistance);
        if (absDistance > GESTURE_VERTICAL_MIN) {
            animateTopMargin(verticalDistance > 0 ? TOPMARGIN_VISIABLE : TOPMARGIN_UNVISIABLE);
        } else {

            ViewParent parent = getParent();
            if (!(parent instanceof View)) {
                VoiceLogger.logWarning(TAG, "onMoveVerticalUp: not view");
                return;
            }
            View view = (View) parent;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                VoiceLogger.logWarning(TAG, "onMoveVerticalUp: not RelativeLayout.LayoutParams");
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            if (waveformBottom + 1 > Math.abs(params.topMargin) * 2) {
                animateTopMargin(TOPMARGIN_VISIABLE);
            } else {
                animateTopMargin(TOPMARGIN_UNVISIABLE);
            }
        }
    }


    /**
     * Returns false to let dispatchTouchEvent fall back to the normal scroll and vertical
     * handling: on a down below the wave plus the touch margin, on a down away from every handle,
     * or on a move when no handle is held. Every event is fed to the scale detector first, and the
     * event is consumed while a pinch is in progress.
     */
    private boolean handleEditorTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN
                && event.getY() > waveBottom + touchSpaceWidth) {
            return false;
        }

        if (scaleDetector != null && !talkBackEnabled) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }

        float x = event.getX();
        // The X is snapped to a touched mark before every delta below is computed, so pressing on
        // a mark label acts as if the press were exactly on the mark line.
        x = snapToMark(x, event.getY());
        Log.i("WaveformPlayAndEditorSurfaceView", "touch x: " + event.getX() + " , raw x: " + x);
        float deltaScroll = x - lastScrollX;


        // The cursor time that would result from this move's delta; the still-handle drag and the
        // release use it.
        long newCursor = this.currentTime + xToTime(deltaScroll) * direction;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return onHandleTouchDown(x);

            case MotionEvent.ACTION_MOVE:
                lastScrollX = x;
                if (!handleHandleDrag(deltaScroll, newCursor)) {
                    return false;
                }
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, accessibility focus moves to the active handle, so the screen reader
                // follows the handle just dragged.
                AccessibilityNodeProvider accessibilityNodeProvider = getAccessibilityNodeProvider();
                if (accessibilityNodeProvider != null) {
                    updateHoverFocus(event, VIRTUAL_VIEW_ID_ACTIVE_HANDLE,
                            (WaveAccessibilityDelegate.VirtualNodeProvider) accessibilityNodeProvider);
                }
                return onHandleTouchUp(x, deltaScroll, newCursor);
            default:
                break;
        }

        return true;
    }

    /**
     * Returns the x of the first mark, in list order, whose label box contains the point. The box
     * is tagTextWidth wide, centered on the mark, and spans from cursorTop - tagTextWidth to
     * cursorTop. For example, with a mark at 200 and a width of 40, x from 180 to 220 snaps to
     * 200.
     */
    private float snapToMark(float x, float y) {
        if (!editorMode || CommonUtils2.isEmpty(markList2)) {
            return x;
        }
        int halfTextW = tagTextWidth / 2;
        for (VoiceMarkEntity mark: markList2) {
            int cx = (int) timeToX((long) mark.getAbsoluteTime());
            int left = cx - halfTextW;
            int top = cursorTop - tagTextWidth;
            if (x >= left && x <= cx + halfTextW && y >= top && y <= cursorTop) {
                return left + halfTextW;
            }
        }
        return x;
    }

    /**
     * Clamps the cursor to [0, duration] and returns false at either edge; a duration of 0 or less
     * skips the upper bound. The controller gets the new time before currentTime is assigned.
     */
    private boolean setCursorPosition(long time) {
        if (duration > 0) {
            if (time > duration) {
                currentTime = duration;
                // At a clamped edge, only currentTime changes; the controller is not told.
                return false;
            }
        }
        if (time < 0) {
            currentTime = 0;
            return false;
        }

        if (playbackController != null) {
            playbackController.setCursorTime(time);
        }
        currentTime = time;
        return true;
    }

    /**
     * Returns false whenever it clamps, which is how updateFling knows a fling hit the end. For
     * example, with zoomLevel 3000, startOffset 40 and viewWidth 1080, the maximum is 2000.
     * Content narrower than the view gives a negative maximum, and the offset is pinned to 0.
     */
    private boolean setScrollOffset(float offset) {
        float max = zoomLevel + startOffset * 2 - this.viewWidth;
        if (offset < 0.0f || max < 0) {
            scrollOffset = 0.0f;
            return false;
        } else if (offset > max) {
            scrollOffset = max;
            return false;
        } else {
            scrollOffset = offset;
            return true;
        }
    }

    public void setTagCallback(HandleTimeSetter tagCallback) {
        this.tagCallback = tagCallback;

    }

    /**
     * Slides the parent's top margin from its current value to 0 (visible) or to minus the slide
     * height (unvisible). slideTargetMargin must be the start margin plus slideHeight, as
     * animateTopMargin sets it.
     */
    public static class TopMarginAnimation extends Animation {
        private View targetView;
        private int slideTargetMargin;
        private int slideMode;
        private int slideHeight;

        private TopMarginAnimation() {
        }

        public void setTargetView(View targetView) {


            this.targetView = targetView;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int margin;
            super.applyTransformation(interpolatedTime, t);
            ViewGroup.LayoutParams targetLayoutParams = targetView.getLayoutParams();
            if (targetLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) targetLayoutParams;
                if (interpolatedTime < 1) {
                    if (slideMode == TOPMARGIN_VISIABLE) {

                        margin =
                                (int) (-(slideHeight - slideTargetMargin) * (1 - interpolatedTime));
                    } else {

                        margin = (int) (-slideHeight + slideTargetMargin -
                                slideTargetMargin * interpolatedTime);
                    }
                } else {


                    if (slideMode == TOPMARGIN_VISIABLE) {

                        margin = 0;
                    } else {

                        margin = -slideHeight;
                    }
                }
                params.topMargin = margin;

                targetView.setLayoutParams(params);
            }
        }

        public void setSlideTargetMargin(int slideTargetMargin) {
            this.slideTargetMargin = slideTargetMargin;
        }

        public void setSlideMode(int slideMode) {
            this.slideMode = slideMode;
        }

        public void setSlideHeight(int slideHeight) {
            this.slideHeight = slideHeight;
        }
    }

    /**
     * Converts shrinkScale into whole volume samples per drawn bar, plus the residual scale. For
     * example, 0.4 gives 1 / 0.4 = 2.5, plus 0.8 is 3.3, so 3 samples per bar and a scaleFactor of
     * 1.2; 1.0 gives 1 and 1.0. updateScale then recomputes zoomLevel before the redraw.
     */
    private void updateZoom() {
        if (shrinkScale <= 0) {

            shrinkScale = MIN_SHRINK_SCALE;


        }
        float shifts = (MIN_SHRINK_SCALE / shrinkScale);
        samplesPerCell = (int) (shifts + VELOCITY_SCALE_DIVISOR);
        scaleFactor = samplesPerCell * shrinkScale;
        updateScale();
        refresh();
    }

    /**
     * Does nothing unless the parent is a View with RelativeLayout params. One animation instance
     * is reused; each call retargets it from the current margin and runs it for 280 ms.
     */
    private void animateTopMargin(int mode) {
        ViewParent parent = getParent();
        View view;
        int target;
        if (parent instanceof View) {
            view = (View) parent;
        } else {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) layoutParams;
            target = relative.topMargin + waveformBottom + 1;
        } else {
            return;
        }
        if (slideAnimation == null) {
            slideAnimation = new TopMarginAnimation();
        }

        slideAnimation.setTargetView(view);
        slideAnimation.setSlideHeight(waveformBottom + 1);
        slideAnimation.setSlideTargetMargin(target);
        slideAnimation.setSlideMode(mode);
        slideAnimation.setDuration(280);
        startAnimation(slideAnimation);
    }

    private TopMarginAnimation slideAnimation;
    /**
     * Applies the finger delta to the parent's top margin directly, with no animation, clamped to
     * [minTopMargin, maxTopMargin]. Both bounds are 0 until surfaceChanged sets them.
     */
    private void moveTopMargin(float deltaY) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            View view = (View) parent;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) layoutParams;
                int margin = relative.topMargin + (int) deltaY;
                if (margin > maxTopMargin) {
                    margin = maxTopMargin;
                }
                if (margin < minTopMargin) {
                    margin = minTopMargin;
                }
                relative.topMargin = margin;
                view.setLayoutParams(relative);
            }
        }
    }

    /**
     * Recomputes the layout-dependent values once the base class has updated the sizes, and stops
     * early if the context, the paint or the height is unusable.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);

        Context context = this.context2;
        if (context == null) {
            Log.e(TAG, "surfaceChanged: mContext is null, aborting");
            return;
        }
        if (this.percentPaint == null) {
            Log.e(TAG, "surfaceChanged: mPercentPaint is null, aborting");
            return;
        }

        this.isRtl = RecorderUtils.isRoundScreen(context);
        this.leftAlign = this.isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;
        this.rightAlign = this.isRtl ? Paint.Align.LEFT : Paint.Align.RIGHT;

        if (this.viewHeight <= 0) {
            Log.e(TAG, "surfaceChanged: mWindowHeight is invalid: " + this.viewHeight);
            return;
        }

        this.maxTopMargin = this.viewHeight / TAG_LIST_TOP_SHOW_MARGIN_IN_EM;
        this.minTopMargin = -this.viewHeight + 1;

        Paint paint = this.percentPaint;
        Paint.FontMetrics fontMetrics = (paint == null) ? null : paint.getFontMetrics();
        if (fontMetrics == null) {
            Log.e(TAG, "surfaceChanged: FontMetrics is null, aborting");
            return;
        }

        // Baseline that centers the percent text vertically in the wave area. For example, with
        // waveTop 100, waveBottom 300, an offset of 0, an ascent of -20 and a descent of 5, the
        // result is (400 - 5 + 20) / 2 = 207.5.
        float centerPercentX = (this.waveBottom + this.waveTop + this.verticalOffset - fontMetrics.descent - fontMetrics.ascent) / 2.0F;
        this.percentY = centerPercentX;

        // A quick-edit request made before layout is carried out here, now that the width needed
        // for the zoom calculation is known.
        if (this.quickEditMode && !this.editorMode) {
            this.quickEditMode = false;
            enterEditorMode();
        }
    }

    /**
     * Replaces the event's text with a single entry and uses the same string as its content
     * description.
     */
    private void setEventText(AccessibilityEvent event, String content) {
        event.getText().clear();
        event.getText().add(content);
        event.setContentDescription(content);
    }

    /**
     * ACTION_UP is treated like a hover enter, so lifting a finger after a drag focuses the given
     * node. A hover move sends exit and enter events only when the hovered node changes. A hover
     * exit just forgets the hovered id.
     */
    private void updateHoverFocus(MotionEvent event, int virtualViewId,
            WaveAccessibilityDelegate.VirtualNodeProvider nodeProvider) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_ENTER:
                nodeProvider.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                hoveredVirtualId = virtualViewId;
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                if (hoveredVirtualId != virtualViewId) {
                    nodeProvider.sendEventForVirtualView(hoveredVirtualId, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                    nodeProvider.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    hoveredVirtualId = virtualViewId;
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                hoveredVirtualId = VIEW_ID_UNDEFINED;
                break;
            default:
                break;
        }
    }

    /**
     * Each label takes the active color while its own handle is dragged and the still color
     * otherwise, so the shared paint is recolored before each label. Knobs sit handleSpaceWidth
     * outside each line, and the side flips with direction. The shaded selection rectangle is
     * drawn last, over the handle lines.
     */
    private void drawHandles(Canvas canvas) {
        if (this.handlePaint2 != null) {
            this.handlePaint2.setColor(touchState == TOUCH_MOVE_START_HANDLE ? this.handleTimeColor :
                    this.handleTimeStillColor);
        }

        handlePaint.setColor(handleLongColor);
        canvas.drawLine(startX, waveTop + verticalOffset, startX, waveBottom, handlePaint);
        canvas.drawLine(endX, waveTop + verticalOffset, endX, waveBottom, handlePaint);

        handlePaint.setColor(handleColor);
        canvas.drawRoundRect(
                startX - handleSpaceWidth * direction - handleHalfWidth,
                centerY - barSpacing,
                startX - handleSpaceWidth * direction + handleHalfWidth,
                centerY + barSpacing,
                handleHalfWidth,
                handleHalfWidth, handlePaint);

        canvas.drawText(DurationFormatter.formatClock(startHandleTime, false), startX,
                timeBaseline + verticalOffset, this.handlePaint2);


        if (this.handlePaint2 != null) {
            this.handlePaint2.setColor(touchState == TOUCH_MOVE_END_HANDLE ? this.handleTimeColor :
                    this.handleTimeStillColor);
        }
        canvas.drawRoundRect(
                endX + handleSpaceWidth * direction - handleHalfWidth,
                centerY - barSpacing,
                endX + handleSpaceWidth * direction + handleHalfWidth,
                centerY + barSpacing,
                handleHalfWidth,
                handleHalfWidth, handlePaint);

        canvas.drawText(DurationFormatter.formatClock(endHandleTime, false), endX,
                timeBaseline + verticalOffset, this.handlePaint2);

        canvas.drawRect(startX, paddingTop + verticalOffset, endX, waveBottom, waveformPaint);
    }

    /**
     * Kinematics with t in milliseconds since release: displacement is v * t - t^2 * a, and the
     * remaining speed is |v| - 2 * |a| * t. For example, with v = 2 and a = 0.001, after 100 ms
     * the displacement is 190 px and the remaining speed is 1.8, and the fling ends at t = 1000.
     */
    private void updateFling() {
        if (Math.abs(flingVelocity) <= FLING_VELOCITY_THRESHOLD) {
            return;
        }

        long elapsed = System.currentTimeMillis() - flingStartTime;

        double velocity = flingVelocity;

        if (flingCount > FLING_VELOCITY_BOOST_LEVEL) {

            velocity = (velocity * flingCount) * (flingCount - 1);
        }


        float displacement = (float) (velocity * elapsed - elapsed * elapsed * flingDeceleration);
        double velocityRemain = Math.abs(velocity) - (2.0 * (Math.abs(flingDeceleration) * elapsed));


        // In play mode, the fling moves the cursor opposite to the finger from the release cursor
        // and seeks the player on every frame. It stops when the cursor hits 0 or the duration, or
        // when the speed runs out.
        if (!editorMode) {
            long scrolled = xToTime(displacement);
            long newCursor = flingStartCursor - scrolled * direction;
            if (playbackController != null) {
                playbackController.seek(newCursor);
            }
            if (!setCursorPosition(newCursor) || velocityRemain <= 0.0f) {
                removeMessage(MSG_FLING);
                if (playbackController != null) {
                    playbackController.seek(newCursor);
                }
                startRecording();
                return;
            }
        } else if (!setScrollOffset(scrollStartOffset - displacement * direction)
                || velocityRemain <= 0) {
            removeMessage(MSG_FLING);
            startRecording();
            return;
        } else {
            syncTimeFromPlayer();
        }

        updateViewport();
        // Schedules the next fling frame; stopDrawing or a new touch removes it.
        sendDelayedMessage(MSG_FLING, FLING_REFRESH_DELAY_MS);
    }

    @Override
    public void handleDrawMessage(Message msg) {
        if (msg.what == MSG_FLING && scanningState == SCANNING_STATE_IDLE) {
            updateFling();
        } else if (msg.what == MSG_LOAD_VOLUMES) {
            if (this.scanningState == SCANNING_STATE_IDLE
                    && !hasPendingMessage(MSG_FLING)
                    && !hasPendingMessage(1)) {
                lockAndDraw();
            }
            if (this.volumesLoading) {
                sendDelayedMessage(MSG_LOAD_VOLUMES, 16L);
            }
        } else {
            super.handleDrawMessage(msg);
        }
    }

    /**
     * Shows the zoom percentage only while a pinch is in progress, centered horizontally at
     * percentY.
     */
    private void drawPercentText(Canvas canvas) {
        if (scaleDetector != null && !scaleDetector.isInProgress()) {
            return;
        }
        String percentText = percentFormat.format(this.shrinkScale);
        canvas.drawText(percentText, this.centerX, this.percentY, this.percentPaint);
    }

    /**
     * Returns rectangles in view coordinates. The handle rectangles span from the wave top to the
     * wave bottom around each knob, with one or two pixels of slack. The middle handle is a 4 px
     * strip around cursorX that reaches one cursor diameter below the wave. The scroll area runs
     * from below the wave to timerY, and the timestamp area from timerY to the bottom. An unknown
     * id yields an empty rectangle.
     */
    private Rect createVirtualViewBounds(int virtualViewId) {
        int left;
        Rect rect = new Rect();
        switch (virtualViewId) {
            case VIRTUAL_VIEW_ID_START_HANDLE:
                left = (int) (startX - handleSpaceWidth * direction - handleHalfWidth - 1);
                rect.set(left,
                        waveTop,
                        (int) (startX - handleSpaceWidth * direction + handleHalfWidth + 2),
                        waveBottom);
                return rect;
            case VIRTUAL_VIEW_ID_MIDDLE_HANDLE:
                rect.set((int) (cursorX - 2),
                        longLineTop,
                        (int) (cursorX + 2),
                        waveBottom + cursorRadius * 2);
                return rect;
            case VIRTUAL_VIEW_ID_END_HANDLE:
                left = (int) (endX + handleSpaceWidth * direction - handleHalfWidth - 2);
                rect.set(
                        left,
                        waveTop,
                        (int) (endX + handleSpaceWidth * direction + handleHalfWidth + 1),
                        waveBottom);
                return rect;
            case VIRTUAL_VIEW_ID_SCROLL_AREA:
                rect.set(0, waveBottom + belowWaveformGap, viewWidth, timerY);
                return rect;
            case VIRTUAL_VIEW_ID_TIMESTAMP_AREA:
                rect.set(0, timerY, viewWidth, viewHeight);
                return rect;
            default:
                break;
        }
        // The active-handle id resolves to whichever handle was last hovered, as recorded in
        // hoverOnStartHandle.
        if (virtualViewId == VIRTUAL_VIEW_ID_ACTIVE_HANDLE) {
            if (hoverOnStartHandle) {
                left = (int) (startX - handleSpaceWidth * direction - handleHalfWidth - 1);
                rect.set(
                        left,
                        waveTop,
                        (int) (startX - handleSpaceWidth * direction + handleHalfWidth + 2),
                        waveBottom);
            } else {
                left = (int) (endX + handleSpaceWidth * direction - handleHalfWidth - 2);
                rect.set(
                        left,
                        waveTop,
                        (int) (endX + handleSpaceWidth * direction + handleHalfWidth + 1),
                        waveBottom);
            }
        } else {
            VoiceLogger.logWarning(TAG, "onPopulateNodeForVirtualView: do nothing.");
        }
        return rect;
    }


    /**
     * An inner class, so it can read the editor state and the handle positions when it builds
     * nodes.
     */
    public class WaveformAccessibilityHelper extends WaveAccessibilityDelegate {
        private WaveformAccessibilityHelper() {
        }

        /**
         * Does nothing for empty content. Screen bounds are the view-space bounds offset by the
         * view's on-screen location.
         */
        private void initNodeInfo(AccessibilityNodeInfo nodeInfo, int virtualViewId, String content) {
            if (TextUtils.isEmpty(content)) {
                VoiceLogger.logWarning(TAG, "initNodeInfo failed: content is empty.");
                return;
            }
            nodeInfo.setText(content);
            nodeInfo.setContentDescription(content);
            nodeInfo.setClassName(getClass().getName());
            Rect boundsInParent = WaveformPlayAndEditorSurfaceView.this.createVirtualViewBounds(virtualViewId);
            nodeInfo.setBoundsInParent(boundsInParent);
            int[] locationOnScreen = new int[2];
            WaveformPlayAndEditorSurfaceView.this.getLocationOnScreen(locationOnScreen);
            Rect boundsInScreen = new Rect(boundsInParent);
            boundsInScreen.offset(locationOnScreen[0], locationOnScreen[1]);
            nodeInfo.setBoundsInScreen(boundsInScreen);
            nodeInfo.setVisibleToUser(true);
        }

        @Override
        public void collectVirtualViewIds(List<Integer> virtualViewIds) {
            if (virtualViewIds != null) {
                if (editorMode) {
                    virtualViewIds.add(Integer.valueOf(VIRTUAL_VIEW_ID_START_HANDLE));
                }
                virtualViewIds.add(Integer.valueOf(VIRTUAL_VIEW_ID_MIDDLE_HANDLE));
                if (editorMode) {
                    virtualViewIds.add(Integer.valueOf(VIRTUAL_VIEW_ID_END_HANDLE));
                }
                virtualViewIds.add(Integer.valueOf(VIRTUAL_VIEW_ID_SCROLL_AREA));
                virtualViewIds.add(Integer.valueOf(VIRTUAL_VIEW_ID_TIMESTAMP_AREA));
            }
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // isInEditMode is View's layout-tools preview flag, not editorMode; outside a preview,
            // the event text is set to a fixed string.
            if (!WaveformPlayAndEditorSurfaceView.this.isInEditMode() && event != null) {
                setEventText(event, "234");
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfo nodeInfo) {
            if (!WaveformPlayAndEditorSurfaceView.this.isInEditMode() && nodeInfo != null) {
                initNodeInfo(nodeInfo, virtualViewId, "123");
            }
        }
    }

    /**
     * Returns false when no handle is held, so handleEditorTouch lets the move through to the
     * normal scroll path. While a handle is dragged, the parent is asked not to intercept, so a
     * scrolling container cannot steal the gesture.
     */
    private boolean handleHandleDrag(float deltaX, long newCursor) {
        if ((touchState == TOUCH_MOVE_START_HANDLE ||
                touchState == TOUCH_MOVE_END_HANDLE || touchState == TOUCH_MOVE_STILL_HANDLE) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (touchState) {
            case TOUCH_MOVE_START_HANDLE:
                // The start handle moves by this move's delta, clamped to [0, end - 1000]; with
                // the end at 5000, the start can go no later than 4000.
                startHandleTime = MathUtils.clampLong(startHandleTime + xToTime(deltaX) * direction,
                        0, endHandleTime - MIN_EDIT_DURATION_MS);
                setStartHandleTime(startHandleTime);
                refresh();
                break;
            case TOUCH_MOVE_END_HANDLE:
                // The end handle is clamped to [start + 1000, duration].
                endHandleTime = MathUtils.clampLong(endHandleTime + xToTime(deltaX) * direction,
                        startHandleTime + MIN_EDIT_DURATION_MS, duration);
                setEndHandleTime(endHandleTime);
                refresh();
                break;
            case TOUCH_MOVE_STILL_HANDLE:
                stopDrawing();
                // The cursor is assigned without clamping here; updateHandlePositions then pins it
                // inside the handles.
                currentTime = newCursor;
                updateHandlePositions();
                lockAndDraw();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Logs the new time only; callers assign the handle time fields themselves.
     */
    private void setStartHandleTime(long time) {
        VoiceLogger.logInfo(TAG, "setStartHandleTime: " + time);

    }

    private void setEndHandleTime(long time) {
        VoiceLogger.logInfo(TAG, "setEndHandleTime: " + time);

    }

    /**
     * Recomputes the pixel positions from the times, then keeps the cursor inside [start, end].
     * For example, with start 2000, end 8000 and a cursor at 9000, the cursor is drawn at endX,
     * drawing stops, the player is paused and currentTime becomes 8000. A cursor strictly between
     * the handles is drawn at its own time.
     */
    private void updateHandlePositions() {
        startX = timeToX(startHandleTime);
        endX = timeToX(endHandleTime);
        cursorX = 0f;
        if (startHandleTime >= currentTime) {
            cursorX = startX;
            if (startHandleTime > currentTime) {
                stopDrawing();
            }
            if (touchState == TOUCH_IDLE && playbackController != null
                    && !playbackController.isPlaying() && !editorMode) {
                playbackController.seek(currentTime);
            }
            currentTime = startHandleTime;

        } else if (endHandleTime > currentTime) {
            cursorX = timeToX(currentTime);
        } else {
            cursorX = endX;
            if (endHandleTime < currentTime) {
                stopDrawing();
            }
            if (playbackController != null) {
                playbackController.pause();
                if (!playbackController.isPlaying() && !editorMode) {
                    playbackController.seek(endHandleTime);
                }
            }
            currentTime = endHandleTime;
        }
    }

    /**
     * Hit-tests in order: start handle, end handle, cursor, so overlapping zones favor the start.
     * The start zone is centered half a touch width before startX and extends a full touch width
     * to each side; with startX 100 and a width of 40, it covers 40 to 120. The cursor zone is
     * plus or minus half a width.
     */
    private boolean onHandleTouchDown(float x) {

        lastScrollX = x;
        startScrollX = x;
        lastTouchDownTime = System.currentTimeMillis();
        float startX2 = timeToX(startHandleTime);
        float endX2 = timeToX(endHandleTime);
        float cursorX2 = timeToX(currentTime);
        if (Math.abs(startX2 - touchSpaceWidth / 2.0f - x) <= touchSpaceWidth) {

            touchState = TOUCH_MOVE_START_HANDLE;
        } else if (Math.abs(endX2 + touchSpaceWidth / 2.0f - x) <= touchSpaceWidth) {

            touchState = TOUCH_MOVE_END_HANDLE;
        } else if (Math.abs(cursorX2 - x) <= touchSpaceWidth / 2.0f) {

            touchState = TOUCH_MOVE_STILL_HANDLE;
            stopDrawing();
        } else {
            touchState = TOUCH_IDLE;
            return false;
        }
        return true;
    }

    /**
     * Applies the final delta since the last move and then returns to idle. On a release with no
     * handle held, a short, still tap inside the selection seeks there; anything else returns
     * false so the normal path can handle it.
     */
    private boolean onHandleTouchUp(float x, float deltaScroll, long newCursor) {
        long startDelta;
        long endDelta;
        boolean result;
        switch (touchState) {
            case TOUCH_MOVE_START_HANDLE:
                startDelta = xToTime(deltaScroll);
                startHandleTime = MathUtils.clampLong(startHandleTime + startDelta * direction,
                        0, endHandleTime - MIN_EDIT_DURATION_MS);
                setStartHandleTime(startHandleTime);
                // The start handle has passed the cursor, so the player is moved to keep playback
                // inside the selection.
                if (startHandleTime >= currentTime && playbackController != null) {
                    playbackController.seek(newCursor);
                }

                announceTalkBack(1);
                break;
            case TOUCH_MOVE_END_HANDLE:
                endDelta = xToTime(deltaScroll);
                endHandleTime = MathUtils.clampLong(endHandleTime + endDelta * direction,
                        startHandleTime + MIN_EDIT_DURATION_MS, duration);
                setEndHandleTime(endHandleTime);
                if (endHandleTime <= currentTime && playbackController != null) {
                    playbackController.pause();
                }

                announceTalkBack(2);
                break;
            case TOUCH_MOVE_STILL_HANDLE:
                currentTime = newCursor;
                announceTalkBack(3);
                // result is true only when a controller is set and playback is running.
                result = Optional.ofNullable(playbackController).map(
                        item -> {
                            item.seek(currentTime);
                            return item.isPlaying();
                        }
                ).orElse(false);
                if (result) {
                    startDrawing();
                    touchState = TOUCH_IDLE;
                    return true;
                }
                updateViewport();
                break;
            default:
                // A tap must land between the handles, move less than 10 px and last under 300 ms.
                if (!isInEditRange(x) || !(Math.abs(startScrollX - x) < 10.0f)
                        || System.currentTimeMillis() - lastTouchDownTime >= SHORT_PRESS_THRESHOLD_MS) {
                    return false;
                }
                setCursorPosition(scrollStart + xToTime(originX + x * direction));
                if (playbackController != null) {
                    playbackController.seek(currentTime);
                }
                break;
        }
        touchState = TOUCH_IDLE;
        super.startDrawing();
        return true;
    }

    /**
     * Logs the action when TalkBack is on: 1 for the start handle, 2 for the end handle and 3 for
     * the cursor.
     */
    private void announceTalkBack(int action) {
        if (!talkBackEnabled) {
            return;
        }
        VoiceLogger.logInfo(TAG, "talkBack action : " + action);
    }

    /**
     * Multiplying by direction flips both comparisons when direction is -1. For example, startX
     * 500, endX 100 and x 300 pass, because -500 <= -300 <= -100.
     */
    private boolean isInEditRange(float x) {
        return x * direction >= startX * direction && x * direction <= endX * direction;
    }

    /**
     * Takes y before x, and all four edges count as inside, unlike Rect.contains, which excludes
     * the right and bottom edges.
     */
    private boolean isPointInRect(float y, float x, Rect rect) {
        return y >= rect.top && y <= rect.bottom && x >= rect.left && x <= rect.right;
    }

    /**
     * Returns true only when a fling starts. Velocity is the X travelled since the window start
     * divided by the elapsed milliseconds. For example, 300 px in 100 ms gives 3 px/ms, above 0.5,
     * so the fling starts with a deceleration clamped to 0.001. A slow release in play mode just
     * seeks to the dragged cursor.
     */
    private boolean handleFlingRelease(float deltaX, float rawX) {
        if (System.currentTimeMillis() - lastTapTime < FLING_TAP_THRESHOLD_MS) {
            flingCount++;
        } else {
            flingCount = 0;
        }
        lastTapTime = System.currentTimeMillis();
        if (lastTouchTime > 0L) {
            long releaseTime = System.currentTimeMillis() - lastTouchTime;
            // Clearing the window here prevents a second up or cancel from computing a velocity
            // from stale values.
            lastTouchTime = 0L;
            long newCursor = currentTime - xToTime(deltaX) * direction;
            if (releaseTime > 0) {
                flingVelocity = (rawX - downTouchTime) / releaseTime;
                if (editorMode) {

                    // Only the state for the current mode is captured; updateFling reads the
                    // scroll offset in the editor and the release cursor in play mode.
                    scrollStartOffset = scrollOffset;
                } else {

                    flingStartCursor = newCursor;
                }
                if (Math.abs(flingVelocity) > FLING_VELOCITY_THRESHOLD) {
                    flingStartTime = System.currentTimeMillis();
                    stopDrawing();
                    setScanningState(SCANNING_STATE_IDLE);
                    flingDeceleration = MathUtils.clampDouble(
                            flingVelocity / FLING_VELOCITY_CLAMP_RATIO,
                            FLING_DECELERATION_MIN, FLING_DECELERATION_MAX);
                    sendDelayedMessage(MSG_FLING, 16L);
                    touchState = TOUCH_IDLE;
                    return true;
                }

                if (!editorMode && playbackController != null) {
                    setCursorPosition(newCursor);
                    playbackController.seek(currentTime);

                }
            }
            startRecording();
        }
        touchState = TOUCH_IDLE;
        return false;
    }

    @Override
    public void setScanningState(int newState) {
        if (this.pendingScanningState != -1) {
            pendingScanningState = newState;
        } else {
            scanningState = newState;
        }
    }

    /**
     * Sets the handles to cover the whole recording and starts fully zoomed out. zoomTime is the
     * time visible across the padded width at the current scale; for example, 30000 visible
     * against a duration of 120000 gives an expandScale of 0.25. When the recording already fits,
     * the scale stays at 1. The duration must be set first.
     */
    public void enterEditorMode() {
        VoiceLogger.logInfo(TAG, "enterEditorMode");
        stopDrawing();
        animateTopMargin(TOPMARGIN_VISIABLE);
        if (graduationTimePaint != null) {
            graduationTimePaint.setColor(graduationTimeColorInEditMode);
        }
        startHandleTime = 0L;
        endHandleTime = duration;
        setStartHandleTime(0L);
        setEndHandleTime(endHandleTime);
        scrollOffset = 0.0f;
        long zoomTime = (long) (xToTime(viewWidth - startOffset * 2) * shrinkScale);
        editorMode = true;
        verticalDragEnabled = false;
        if (zoomTime > duration) {
            expandScale = MIN_SHRINK_SCALE;
        } else {
            expandScale = (float) zoomTime / duration;
        }
        shrinkScale = expandScale;
        if (shrinkScale <= 0) {
            shrinkScale = MIN_SHRINK_SCALE;
        }
        updateZoom();
    }

    /**
     * The reference time is TagRepository's last reload time, unless it is unset or equals the
     * cursor; in that case it is cleared and the cursor is used. A mark is highlighted when it
     * lies inside the handles in the editor or within 500 of the reference time.
     */
    private void drawMark(Canvas canvas, VoiceMarkEntity mark) {
        long now = TagRepository.INSTANCE.lastReloadTime;

        if (now != Long.MIN_VALUE && now != currentTime) {
            boolean inRange =
                    (editorMode && mark.getAbsoluteTime() >= startHandleTime
                            && mark.getAbsoluteTime() <= endHandleTime)
                            || (Math.abs((long) mark.getAbsoluteTime() - now) < SEEK_TAP_TOLERANCE_MS);
            tagPaint.setColor(inRange ? this.tagColor : this.tagUncheckColor);
        } else {
            // 清空最近一次 reload 的时间
            if (now != Long.MIN_VALUE) {
                TagRepository.INSTANCE.lastReloadTime = Long.MIN_VALUE;
            }
            boolean inRange =
                    (editorMode && mark.getAbsoluteTime() >= startHandleTime
                            && mark.getAbsoluteTime() <= endHandleTime)
                            || (Math.abs((long) mark.getAbsoluteTime() - currentTime) < SEEK_TAP_TOLERANCE_MS);
            tagPaint.setColor(inRange ? this.tagColor : this.tagUncheckColor);
        }

        drawMarkLine(canvas, mark);
    }

    @Override
    public void drawMarks(Canvas canvas) {
        if (markList2.size() <= 0) {
            return;
        }
        if (tagListCallback != null) {
            tagListCallback.refreshTagList(currentTime);
        }
        markList2.stream().filter((item) -> item.getAbsoluteTime() >= scrollStart
                && item.getAbsoluteTime() <= scrollStart + visibleDuration).forEach(item -> drawMark(canvas, item));
    }

    @Override
    public void stopWave() {
        VoiceLogger.logInfo(TAG, "stop");
        stopDrawing();
    }

    @Override
    public void onEvent(String id, Object param) {
        switch (id) {
            case EVENT_PLAY_ON_PAUSE:
                pauseDrawing();
                break;
            case EVENT_PLAY_ON_START:
                if (currentTime > duration - 100L && playbackController != null) {
                    currentTime = 0;
                    startDrawing();
                    break;
                }
                super.startDrawing();
                break;
            case EVENT_REFRESH_INVALIDATE:
                long invalidateTime = param instanceof Long ? (long) param : -1;
                if (invalidateTime >= 0) {
                    if (!editorMode || (endHandleTime >= invalidateTime && startHandleTime <= invalidateTime)) {
                        stopDrawing();
                    }
                }
                if (scanningState == SCANNING_STATE_IDLE) {
                    updateViewport();
                }
                break;
            case EVENT_PLAY_ON_RESET:
                reset();
                break;
            case EVENT_PLAY_ON_STOP:
                stopWave();
                break;
            default:
                break;
        }
    }

    /**
     * After stopping, the player is seeked to its own position, so the player and the cursor rest
     * at the same point.
     */
    @Override
    public void pauseDrawing() {
        stopDrawing();
        if (!hasPendingMessage(MSG_FLING)) {
            syncTimeFromPlayer();
            sendDelayedMessage(2, 0);
        }
        if (playbackController != null) {
            playbackController.seek(playbackController.position());
        }
        VoiceLogger.logInfo(TAG, "pause : " + currentTime);
    }

    @Override
    public void startDrawing() {
        if (editorMode && (currentTime >= endHandleTime || currentTime < startHandleTime)) {
            currentTime = startHandleTime;
        }
        if (playbackController != null) {
            playbackController.seek(currentTime);
        }
        super.startDrawing();
    }

    @Override
    public void stopDrawing() {
        super.stopDrawing();
        // Cancelling a fling in play mode seeks the player to where the cursor stopped.
        if (hasPendingMessage(MSG_FLING)) {
            if (!editorMode && playbackController != null) {
                playbackController.seek(currentTime);
            }
            removeMessage(MSG_FLING);
        }
    }

    @Override
    public void syncTimeFromPlayer() {
        if (playbackController != null) {
            long position = playbackController.position();
            if (position > 0) {
                setCursorPosition(position);
            }
        }
    }

    public void setMediaController(PlaybackController controller) {
        this.playbackController = controller;
    }

    @Override
    public void applyMarkFlag(int flag, VoiceMarkEntity mark) {
        if (flag == FLAG_ADD) {
            addMark(mark);
        } else if (flag == FLAG_DEL) {
            deleteMark(mark);
        } else {
            Log.w(TAG, "unknown flag: " + flag);
        }
    }

    @Override
    public void applyMarkFlagAndRefresh(int flag, VoiceMarkEntity mark) {
        if (flag == FLAG_ADD) {
            addMark(mark);
        } else if (flag == FLAG_DEL) {
            deleteMark(mark);
        } else {
            Log.w(TAG, "unknown flag: " + flag);
        }
        onEvent(EVENT_REFRESH_INVALIDATE, null);
    }

    @Override
    public void deleteMark(VoiceMarkEntity delMask) {
        if (delMask == null) {
            return;
        }
        VoiceMarkEntity match = null;
        for (VoiceMarkEntity item : markList2) {
            if (item.getCount() == delMask.getCount() && item.getAbsoluteTime() == delMask.getAbsoluteTime()) {
                match = item;
                break;
            }
        }
        if (match != null) {
            markList2.remove(match);
            Log.i(TAG, "delete mask: " + match.getCount() + " , " + match.getAbsoluteTime());
        }
    }

    /**
     * Works only while accessibility is enabled. It hit-tests the scroll area, timestamp area,
     * start handle, middle handle and end handle, in that order. A hover outside all of them is
     * rewritten as a hover exit for the previously hovered node, or passed on unchanged if none
     * was hovered.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        AccessibilityManager manager = ContextCompat.getSystemService(context2, AccessibilityManager.class);
        if (manager == null || !manager.isEnabled() || event == null) {
            return false;
        }
        float y = event.getY();
        float x = event.getX();
        AccessibilityNodeProvider accessibilityNodeProvider = getAccessibilityNodeProvider();
        if (!(accessibilityNodeProvider instanceof WaveAccessibilityDelegate.VirtualNodeProvider)) {
            VoiceLogger.logWarning(TAG, "dispatchHoverEvent: nodeProvider not instance of NodeProvider");
            return false;
        }
        int virtualViewId = VIRTUAL_VIEW_ID_SCROLL_AREA;
        Rect scrollRect = createVirtualViewBounds(VIRTUAL_VIEW_ID_SCROLL_AREA);
        Rect timestampRect = createVirtualViewBounds(VIRTUAL_VIEW_ID_TIMESTAMP_AREA);
        Rect startRect = createVirtualViewBounds(VIRTUAL_VIEW_ID_START_HANDLE);
        Rect middleRect = createVirtualViewBounds(VIRTUAL_VIEW_ID_MIDDLE_HANDLE);
        Rect endRect = createVirtualViewBounds(VIRTUAL_VIEW_ID_END_HANDLE);
        if (!isPointInRect(y, x, scrollRect)) {
            if (isPointInRect(y, x, timestampRect)) {
                virtualViewId = VIRTUAL_VIEW_ID_TIMESTAMP_AREA;
            } else if (isPointInRect(y, x, startRect)) {
                hoverOnStartHandle = true;
                virtualViewId = VIRTUAL_VIEW_ID_START_HANDLE;
            } else if (isPointInRect(y, x, middleRect)) {
                virtualViewId = VIRTUAL_VIEW_ID_MIDDLE_HANDLE;
            } else if (isPointInRect(y, x, endRect)) {
                hoverOnStartHandle = false;
                virtualViewId = VIRTUAL_VIEW_ID_END_HANDLE;
            } else {
                virtualViewId = hoveredVirtualId;
                if (virtualViewId == VIEW_ID_UNDEFINED) {
                    return super.dispatchHoverEvent(event);
                }
                event.setAction(MotionEvent.ACTION_HOVER_EXIT);
            }
        }
        updateHoverFocus(event, virtualViewId, (WaveAccessibilityDelegate.VirtualNodeProvider) accessibilityNodeProvider);
        return super.dispatchHoverEvent(event);
    }

    /**
     * The editor gets the first chance at each event; anything it declines continues through the
     * play-mode logic below. A touch during a fling cancels it, and drawing resumes if the player
     * is running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        if (editorMode && handleEditorTouch(event)) {
            return true;
        }
        if (mIsEditorModeAnimator) {
            return true;
        }
        float rawY = event.getRawY();
        float rawX = event.getRawX();
        int action = event.getAction();
        if (hasPendingMessage(MSG_FLING)) {
            stopDrawing();
            if (playbackController != null && playbackController.isPlaying()) {
                startDrawing();
            }
        }
        // On ACTION_DOWN, the mode is chosen by where the touch lands: below the wave it becomes a
        // vertical drag if enabled, and above it a horizontal scroll. Otherwise touchState keeps
        // its previous value.
        if (action == MotionEvent.ACTION_DOWN) {
            downTouchY = rawY;
            lastTouchY = rawY;
            downTouchX = rawX;
            lastTouchX = rawX;
            isMoved = false;
            float y = event.getY();
            if (y >= waveBottom && y <= viewHeight && verticalDragEnabled) {
                touchState = TOUCH_VERTICAL;
            }
            if (y < waveBottom && scaleDetector != null && !scaleDetector.isInProgress()) {
                touchState = TOUCH_SCROLL;
            }
            lastTouchTime = System.currentTimeMillis();
            downTouchTime = rawX;
            return true;
        }
        // An up without movement past the touch slop is treated as a click; other non-move
        // actions, such as extra pointers, are consumed and ignored.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!isMoved) {
                performClick();
                return true;
            }
        } else if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Uses the movement result from earlier events, so interception is blocked from the move
        // after the slop is exceeded.
        if (isMoved) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!isMoved) {
            float dx = rawX - downTouchX;
            float dy = rawY - downTouchY;
            // Movement is measured as a straight-line distance; with a slop of 24, dx 15 and dy 20
            // give 25, which counts as moved.
            isMoved = (float) Math.sqrt(dx * dx + dy * dy) > touchSlop;
        }
        if (touchState == TOUCH_SCROLL) {
            return handleHorizontalDrag(action, rawX);
        }
        if (touchState == TOUCH_VERTICAL) {
            return handleVerticalDrag(action, rawY);
        }
        return true;
    }

    @Override
    public void addMark(VoiceMarkEntity addMask) {
        if (addMask == null) {
            return;
        }

        Log.i(TAG, "add mask: " + addMask.getCount() + " , " + addMask.getAbsoluteTime());

        markList2.add(addMask);
    }

    @Override
    public void refresh() {
        syncTimeFromPlayer();
        updateViewport();
    }

    /**
     * In the editor, the range text and the selection length are drawn on either side of centerX,
     * separated by a divider line. The range text keeps its previous value when the formatter
     * returns empty. Outside the editor, the recording duration goes to the base drawing.
     */
    @Override
    public void drawExplainText(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (editorMode) {
            String timeText = RecorderUtils.formatTimeStub(startHandleTime, endHandleTime, duration, fileSize);
            this.timeText = TextUtils.isEmpty(timeText) ? this.timeText : timeText;
            explainText = DurationFormatter.formatWithCentis(endHandleTime - startHandleTime, true);
        } else {

            explainText = durationText;
            timeText = null;
        }

        if (editorMode && !TextUtils.isEmpty(timeText)) {
            // Shadows the direction field: this depends only on isRtl, and the alignments from
            // surfaceChanged are already swapped to match.
            int direction = isRtl ? -1 : 1;
            explainTextPaint.setTextAlign(leftAlign);
            canvas.drawText(timeText, centerX + textPadding2 * direction, textBaseY, explainTextPaint);
            explainTextPaint.setTextAlign(rightAlign);
            canvas.drawText(explainText, centerX - textPadding2 * direction, textBaseY, explainTextPaint);
            // 绘制中心线
            canvas.drawLine(centerX, textBaseY, centerX, textBaseY - textHeight, linePaint);
        } else {
            super.drawExplainText(canvas);
        }
    }

    /**
     * Written only by drawExplainText; it is null outside editor mode.
     */
    private String timeText;

    @Override
    public void drawTimer(Canvas canvas, long currentTime) {
        super.drawTimer(canvas, currentTime);
    }

    @Override
    public void updateScale() {
        super.updateScale();
        zoomLevel = timeToPx(duration);
    }

    @Override
    public void updateViewport() {
        if (editorMode) {
            scrollTarget = scrollOffset - startOffset;
            scrollStart = xToTime(scrollTarget);
            syncTimeFromPlayer();
            updateHandlePositions();
            lockAndDraw();
        } else {
            super.updateViewport();
        }
    }

    @Override
    public void drawWaveform(Canvas canvas) {
        if (canvas == null || mVolumes == null) {
            VoiceLogger.logWarning(TAG, "drawWaveform --> canvas is null!");
            return;
        }
        if (!editorMode) {
            super.drawWaveform(canvas);
            return;
        }
        // The start bar comes from the scroll position converted to pixels at the current scale.
        float scrollPx = timeToPx(scrollStart);
        int index = Math.max((int) (scrollPx / barStep), 0);
        // The end index is scaled by samplesPerCell but the start index is not, so the loop covers
        // at least the visible width; it is capped at mVolumes.length() so get() stays in range.
        int end = Math.min((int) ((scrollPx + viewWidth) * samplesPerCell / barStep), mVolumes.length());
        if (samplesPerCell > 1) {
            // Aligns the start to a cell boundary; for example, index 10 with 3 samples per cell
            // becomes 9, so the cells stay stable while scrolling.
            index -= index % samplesPerCell;
        }
        while (index < end) {
            // 取每格内最大的音量值
            int volume = mVolumes.get(index);
            // Looks backwards from index, so index 9 with 3 samples per cell takes the largest of
            // samples 9, 8 and 7.
            for (int i = 1; i < samplesPerCell; i++) {
                int previous = index - i;
                if (previous < 0) {
                    break;
                }
                int previousVolume = mVolumes.get(previous);
                if (volume < previousVolume) {
                    volume = previousVolume;
                }
            }
            // Each cell is barStep wide, so index 9 with samplesPerCell 3 sits at 3 *
            // barStep before the scroll offset and direction are applied.
            float x = (barStep * index / samplesPerCell - scrollTarget) * direction + originX;
            // The bar half-height is clamped to [minVolumeHeight, maxVolumeHeight], so silent samples
            // still show a bar and loud samples never overflow the wave area.
            float halfHeight = volume / volumeScale;
            if (halfHeight < minVolumeHeight) {
                halfHeight = minVolumeHeight;
            }
            if (halfHeight > maxVolumeHeight) {
                halfHeight = maxVolumeHeight;
            }
            // Bars between the handles use the handle wave color, and the rest use the normal wave
            // color.
            if (isInEditRange(x)) {
                wavePaint.setColor(waveLineHandleColor);
                wavePaint.setAlpha(Color.alpha(getContext().getColor(R.color.magic_color_text_tertiary)));
            } else {
                wavePaint.setColor(waveLineColor);
            }
            if (isEditorMode()) {
                wavePaint.setShader(null);
                wavePaint.setAlpha(Color.alpha(getContext().getColor(R.color.magic_color_text_tertiary)));
            }
            canvas.drawLine(x, centerY - halfHeight, x, centerY + halfHeight, wavePaint);
            index += samplesPerCell;
        }
    }

    /**
     * Returns zoomScale, the sample period that setVolumes passes to the sampler.
     */
    public float getVolumeFrameTime() {
        return this.zoomScale;
    }

    public long getStartHandleTime() {
        return startHandleTime;
    }

    public long getEndHandleTime() {
        return endHandleTime;
    }

    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Assigns the cursor without clamping and without notifying the player.
     */
    public void setCurrentTime(long time) {
        this.currentTime = time;
    }

    @Override
    public void setDuration(long duration) {
        VoiceLogger.logInfo(TAG, "setDuration : " + duration);
        this.duration = duration;
        durationText = DurationFormatter.formatWithCentis(duration, true);
    }

    /**
     * Stores the largest signed sample value for the given bit depth; for example, 16 bits gives
     * 32767. A depth of 0 or less leaves the previous value.
     */
    public void setVolumeMax(int quantizationBits) {
        if (quantizationBits > 0) {
            this.maxAmplitude = (1 << (quantizationBits - 1)) - 1;
        }

    }

    public SegmentSource getVolumes() {
        return this.mVolumes;
    }

    /**
     * The sampler is configured with the current sample period and started with the shared
     * callback, and its result becomes the volume source. A 16 ms polling loop then redraws while
     * loading.
     */
    @Override
    public void setVolumes(AudioSampler sampler) {
        if (sampler == null) {
            VoiceLogger.logError("WaveformPlayAndEditorSurfaceView", "AudioSampler is null");
            return;
        }
        if (this.samplerCallback == null) {
            this.samplerCallback = new SamplerCallback(this);
        }
        this.volumesLoading = true;
        try {
            this.mVolumes = sampler.setSamplePeriod(this.zoomScale).startWithCallback(this.samplerCallback);
            sendDelayedMessage(MSG_LOAD_VOLUMES, 16L);
        } catch (Exception e) {
            VoiceLogger.logError("WaveformPlayAndEditorSurfaceView",
                    "setVolumes exception is negativeArraySizeException");
        }
    }

    public void setFile(File file) {
        // A null file zeroes the size but keeps the previous name.
        if (file == null) {
            this.fileSize = 0;
            return;
        }
        this.fileSize = file.length();
        this.fileName = file.getName();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        if (this.editorMode) {
            drawHandles(canvas);
            drawPercentText(canvas);
        }
    }


    @Override
    public void setMarkList(List<VoiceMarkEntity> markList) {
        markList2.clear();
        if (CommonUtils2.isEmpty(markList)) {
            return;
        }
        markList2.addAll(markList);
    }

    @Override
    public List<VoiceMarkEntity> getMarkList() {
        return markList2;
    }

    /**
     * The new scale is clamped to [expandScale, 1], and the scroll offset is scaled by the same
     * ratio around the previous span. For example, offset 200, span 300 and a scale going from 0.5
     * to 0.6 give (500 * 1.2) - 300 = 300.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float latestScale = MathUtils.clampFloat(shrinkScale * detector.getScaleFactor(),
                expandScale, MIN_SHRINK_SCALE);
        float focusScale = detector.getPreviousSpanX();
        setScrollOffset(
                (scrollOffset + focusScale) * latestScale / shrinkScale - focusScale
        );
        shrinkScale = latestScale;
        if (latestScale <= 0) {
            shrinkScale = MIN_SHRINK_SCALE;
        }
        updateZoom();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        fadeScale = shrinkScale;

        touchState = TOUCH_MODE_SCALE;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        startDrawing();
    }

    @Override
    public void clearCanvas(Canvas canvas) {
        super.clearCanvas(canvas);
    }

    /**
     * Restores 1:1 zoom and a centered cursor; the handle times and the top margin are left as
     * they were.
     */
    public void quitEditorMode() {

        VoiceLogger.logInfo(TAG, "quiteEditorMode");
        stopDrawing();
        graduationTimePaint.setColor(graduationTimeColor);
        editorMode = false;
        samplesPerCell = 1;
        scaleFactor = 1.0F;
        shrinkScale = 1.0F;
        updateScale();
        cursorX = centerX;
        refresh();
    }

    @Override
    public void release() {
        waveformPaint = null;
        handlePaint2 = null;
        scaleDetector = null;
        percentPaint = null;
        slideAnimation = null;
        playbackController = null;
        super.release();
    }

    /**
     * The line and circle use the color chosen in drawMark, and then the paint is switched to the
     * text color for the number. The number is centered on the mark line horizontally, and half of
     * (ascent + descent) centers it vertically in the circle. The circle and the number are drawn
     * only when isExpanded returns true.
     */
    @Override
    public void drawMarkLine(Canvas canvas, VoiceMarkEntity mark) {
        if (canvas == null || mark == null) {
            return;
        }
        int left = (int) timeToX((long) mark.getAbsoluteTime());
        long count = mark.getCount();

        if (isExpanded()) {
            final int radius = tagTextWidth / 2;
            canvas.drawCircle(left, cursorTop - radius + verticalOffset,
                    radius, tagPaint);
        }

        canvas.drawLine(left, cursorTop + verticalOffset, left, waveBottom, tagPaint);

        tagPaint.setTextSize(getTagTextSize(count));
        tagPaint.setColor(tagTextColor);


        float textwidth = tagPaint.measureText(String.valueOf(count));
        float ascent = tagPaint.ascent();
        float descent = tagPaint.descent();
        float v = Math.abs(ascent + descent) / 2;
        if (isExpanded()) {
            canvas.drawText(String.valueOf(count), left - textwidth / 2,
                    cursorTop - tagTextWidth / 2 + v + verticalOffset, tagPaint);
        }
    }

    /**
     * Takes effect at the next surfaceChanged, which enters editor mode if it is not already
     * active.
     */
    public void setQuickEditMode(boolean quickEditMode) {
        this.quickEditMode = quickEditMode;
    }

    public void setTagListCallBack(TagRefreshListener tagCallback) {
        this.tagListCallback = tagCallback;
    }
}
