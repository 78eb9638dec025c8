/*
 * Draws a scrolling recording waveform on its own surface: a time ruler with long and short ticks,
 * a large timer, a caption line, the volume bars, numbered marks and a centre cursor. Recording
 * events arrive through onEvent and start, pause, stop or reset a self-rescheduling frame loop
 * (message 1) on a background HandlerThread, while one-off redraws go through message 2 or
 * updateViewport directly. Each frame pulls the latest duration from the AudioSampler, centres
 * scrollStart on currentTime, locks the surface canvas and paints the layers in drawFrame's fixed
 * order. surfaceChanged derives every layout coordinate and scale value the draw methods read, so
 * those fields keep their defaults until it runs. notifyAnimationStart and applyPendingScanState
 * bracket animations, holding any requested scanning state in a pending slot until the animation
 * ends.
 */
package com.hihonor.pelrivex.waveform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;

import audio.format.RunningAverage;
import audio.format.SegmentSource;
import app.voice.util.CommonUtils2;
import app.lyrics.LyricCache;
import app.qualanex.VoiceLogger;
import app.event.EventObserver;
import audio.sampler.AudioSampler;
import voice.tag.TagRepository;
import app.recorder.DeviceUtils;
import app.recorder.DurationFormatter;
import app.recorder.MathUtils;
import app.recorder.RecorderUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 自定义波形图的view
 *
 */
public class WaveformBaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        EventObserver {
    /**
     * Log tag for this view; startHandlerThread gives the background thread the same literal name.
     */
    private static final String TAG = "WaveformBaseSurfaceView";

    // 波形渐变色的分布位置
    private static final float[] gradientStops = {0f, 0.4f, 0.6f, 0.75f, 1f};

    /**
     * 音量最大振幅
     */
    public float maxAmplitude = 32768;
    /**
     * 可见控件的宽度
     */
    public int viewWidth;
    /**
     * 可见控件的高度
     */
    public int viewHeight;
    /**
     * 光标
     */
    public float cursorX;
    /**
     * 录音状态，0停止，1绘制中
     */
    public volatile int scanningState = 0;
    /**
     * 刷新回调
     */
    private RecordingCallback recordingCallback;
    /**
     * 每个刻度的像素宽度
     */
    public float pxPerTick;
    /**
     * 每个刻度的时长
     */
    public long tickDuration;
    /**
     * Time at the left edge of the visible window, or at the right edge when direction is -1, in
     * the same units as currentTime; updateViewport sets it to currentTime minus half of
     * visibleDuration so the current time sits at the horizontal centre.
     */
    public long scrollStart;
    /**
     * Set by updateScale to cellTimeLength times samplesPerCell; one cell spans four ticks, so
     * tickDuration is a quarter of it.
     */
    public long cellDuration;
    /**
     * Per-bar volume values that drawWaveform reads by index; filled by setVolumeData or
     * setVolumes and set to null by release.
     */
    public SegmentSource mVolumes;
    /**
     * 标记点
     */
    public List<VoiceMarkEntity> markList = new CopyOnWriteArrayList<>();
    /**
     * Fill paint for the waveform band rectangle, using waveformBackgroundColor; drawBackground
     * rebuilds every paint through initPaints when this is null.
     */
    public Paint bgPaint;
    /**
     * 波形区的上边界
     */
    public int waveTop;
    /**
     * 波形区的下边界
     */
    public int waveBottom;
    /**
     * 标线画笔
     */
    public Paint graduationLinePaint;
    /**
     * 子标线画笔
     */
    public Paint shortLinePaint;
    /**
     * 长刻度线top
     */
    public int longLineTop;
    /**
     * 短刻度线top
     */
    public int shortLineTop;
    /**
     * Horizontal pixel distance between consecutive volume samples; updateScale resets it to
     * frameWidth times scaleFactor, and drawWaveform may replace it with the measured average
     * spacing, which then stays until the next updateScale.
     */
    public float barStep;
    /**
     * 标线文本画笔
     */
    public Paint graduationTimePaint;
    /**
     * 刻度时间文本的baseline
     */
    public int timeBaseline;
    /**
     * X coordinate that scrollStart maps to: 0 for left-to-right layout, viewWidth when
     * surfaceChanged picks the reversed layout.
     */
    public int originX;
    /**
     * 1从左往右
     * -1从右往左
     */
    public int direction;
    /**
     * 录音线画笔
     */
    public Paint wavePaint;
    /**
     * 标记点线画笔
     */
    public Paint tagPaint;
    /**
     * 光标线top
     */
    public int cursorTop;
    /**
     * 光标线画笔
     */
    public Paint cursorPaint;
    //标记点文本宽度
    public int tagTextWidth;
    /**
     * Allocated in initPaints and set to null in release.
     */
    public Path tagPath;
    //标记点线宽的一半
    public float tagHalfWidth;
    /**
     * 句柄画笔
     */
    public Paint handlePaint;
    /**
     * Reference caption size; setExplainText derives the possibly reduced explainTextSize from it.
     */
    public int explainTimeSize;
    /**
     * Bottom of the timer text line, computed in surfaceChanged from the caption position; the
     * waveform area is laid out above it.
     */
    public int timerY;
    /**
     * View height minus paddingOffset, set in surfaceChanged; the caption is positioned upward
     * from this line.
     */
    public int textBaseY;

    /**
     * Stroke width for the waveform bars and the handle paint.
     */
    public int frameLineWidth;
    /**
     * Timer text size, first from the durationSize attribute and later from updateLayoutSizes.
     */
    public int durationTextSize;
    public int explainTextSize;
    /**
     * Base bar spacing in pixels before zoom; with cellWidth and cellTimeLength it also fixes
     * zoomScale in initDimensions.
     */
    public int frameWidth;

    public void setWaveCallback(WaveCallback callback) {
    }

    public interface WaveCallback {

    }

    /**
     * Centred, medium-typeface paint for the large timer text drawn by drawTimer.
     */
    public Paint timerTextPaint;

    /**
     * Space above the waveform band that holds the ruler labels; surfaceChanged measures waveTop,
     * cursorTop and both tick tops from it.
     */
    public int paddingTop;

    /**
     * A TextPaint so it can also back the StaticLayout used when the caption must wrap.
     */
    public TextPaint explainTextPaint;
    public Paint captionPaint;
    public Paint highlightPaint;
    public int textSpacing;
    /**
     * Reused rectangle for measuring the caption in setExplainText, created on first use.
     */
    private Rect textBounds;
    /**
     * Non-null only when the caption does not fit even at minExplainTextSize; drawExplainText then
     * draws this wrapped layout instead of a single line.
     */
    private StaticLayout staticLayout;
    public int explainTextColor;
    /**
     * Set in surfaceChanged to 45% of the band height; bars are clamped to this half-height and
     * drawn both up and down from centerY, so the tallest bar covers 90% of the band, e.g. a 200px
     * band allows at most 180px.
     */
    public float maxVolumeHeight;
    public int verticalLineHeight;
    public int shortLineHeight;

    /**
     * Divisor from a raw volume to a half-bar height in pixels; with maxAmplitude 32768 and
     * maxVolumeHeight 90 it is about 364, so a volume of 3641 gives a 10px half-height.
     */
    public float volumeScale;
    /**
     * Set only through updateLayoutSizes and used by clipWaveBottom; while it is 0 the bottom
     * corners stay square.
     */
    private float cornerRadius;
    /**
     * Caption width limit: viewWidth minus textPadding on both sides, computed in surfaceChanged.
     */
    private int explainMaxWidth;
    /**
     * Line heights and baseline offsets for the timer and caption paints, cached in surfaceChanged
     * from the paints' font metrics at that moment.
     */
    private float timerLineHeight;
    private float explainLineHeight;
    private float timerBaselineOffset;
    private float explainBaselineOffset;
    /**
     * Horizontal centre used for the timer and for single-line captions.
     */
    public float centerX;
    /**
     * Smallest size the caption may shrink to before setExplainText switches to a wrapped
     * StaticLayout.
     */
    private int minExplainTextSize;
    /**
     * Horizontal inset of the caption on both sides.
     */
    private int textPadding;
    /**
     * Zoom multiplier applied in updateScale; a value of 0 is treated there as 1.
     */
    public volatile float scaleFactor = 1f;
    public float zoomLevel;
    /**
     * Sample period handed to AudioSampler.setSamplePeriod in setVolumes; computed once in
     * initDimensions.
     */
    public float zoomScale = 1f;
    public float zoomRatio = 1f;
    public float widthRatio = 1f;
    public float heightRatio = 1f;
    /**
     * cellWidth times scaleFactor; a quarter of it is pxPerTick.
     */
    public float scaledCellWidth;
    /**
     * Time shown by the timer and placed at the centre of the view.
     */
    public long currentTime;
    /**
     * Total recorded length; drawWaveform and drawMarks draw nothing while it is 0 or negative.
     */
    public long duration;
    /**
     * Time span covered by viewWidth, computed by updateScale through xToTime.
     */
    public long visibleDuration;
    private AudioSampler audioSampler;
    public String explainText;
    /**
     * Text drawn by the last drawTimer call, rewritten on every frame.
     */
    public String timerTextCache;
    /**
     * Number of consecutive volume samples merged into one bar; drawWaveform draws the largest of
     * them.
     */
    public int samplesPerCell = 1;
    private boolean expanded = true;
    private boolean explainEnabled = true;
    private boolean graduationEnabled = true;
    private Context context;
    /**
     * initDimensions overwrites this with the value for the constructor's context, and
     * setIsHighRecord can only keep or clear it because it ANDs with the current value.
     */
    private Boolean isHighRecord = RecorderUtils.isHighModeSupported(context);
    /**
     * Vertical middle of the band including verticalOffset; bars are drawn symmetrically about it.
     */
    public float centerY;
    /**
     * Lower clamp for a bar's half-height so that quiet samples still show.
     */
    public int minVolumeHeight;
    /**
     * One sixth of the band height, set in surfaceChanged.
     */
    public int barSpacing;
    /**
     * Bottom of the space reserved for the waveform; waveBottom sits cursorRadius * 2 above it so
     * the cursor knob fits underneath.
     */
    public int waveformBottom;

    // 展开高度
    private int expandHeight;
    /**
     * Gap between the waveform area and the timer, chosen by getModeSpacing or set through
     * updateLayoutSizes.
     */
    public int belowWaveformGap;
    /**
     * Cached by getBelowWaveformHeight; 0 means not yet computed, and nothing in this class clears
     * it once set.
     */
    private int cachedBelowHeight;

    /**
     * 波形绘制ARGB值
     */
    public int backgroundColor;
    /**
     * Colours and sizes below come from the view's styled attributes, with 0 (fully transparent or
     * zero size) when an attribute is absent.
     */
    public int waveformBackgroundColor;
    public int graduationLineColor;
    public int graduationLineShortColor;
    public int graduationTimeColor;
    public int graduationTimeColorInEditMode;
    public int graduationTextSize;
    public int waveLineColor;
    public int waveLineHandleColor;
    /**
     * drawMarkWithColor picks tagColor for marks near the reference time and tagUncheckColor for
     * the rest.
     */
    public int tagColor;
    public int tagUncheckColor;
    public int tagTextColor;
    public int cursorColor;
    public int handleColor;
    public int handleTimeColor;
    public int handleTimeStillColor;
    public int timerTextColor;
    /**
     * -1 means keep the alpha that comes with the colour; any other value replaces it on each
     * ruler draw.
     */
    public int graduationLineAlpha = -1;
    public int graduationShortLineAlpha = -1;

    /**
     * Records the flag as well, so updateSurfaceFormat can reapply the same z-order later.
     */
    @Override
    public void setZOrderOnTop(boolean onTop) {
        super.setZOrderOnTop(onTop);
        zOrderOnTop = onTop;
    }

    private SurfaceHolder surfaceHolder;
    /**
     * Canvas currently locked by lockAndDraw; the finally block unlocks this field rather than the
     * local copy.
     */
    private Canvas canvas;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed under the view's monitor;
     * lockAndDraw and the frame loop stop using the surface while it is false.
     */
    private volatile boolean valid = true;
    /**
     * Running average of how long a frame takes to draw; handleDrawMessage subtracts it from the
     * frame budget when scheduling the next frame.
     */
    private final RunningAverage frameRateEstimator = new RunningAverage();

    public void setIsHighRecord(boolean isH) {
        this.isHighRecord = isH & isHighRecord;
    }

    public WaveformBaseSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Only stores the flag; drawMarkLine reads it to decide whether mark circles and numbers are
     * drawn.
     */
    public void setIsExpand(boolean expand) {
        this.expanded = expand;
    }

    /**
     * 在此做元素初始化的参数处理
     */
    private void initDimensions() {
        // The constructor chain reaches this once; the guard keeps a repeat call from adding a
        // second surface callback or starting another thread.
        if (initialized) return;

        textSpacing = getResources().getDimensionPixelSize(R.dimen.margin_xs);
        belowWaveformGap = getModeSpacing(expanded);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.wave_view_padding_top);
        verticalLineHeight = getResources().getDimensionPixelSize(R.dimen.wave_view_graduation_vertical_line_height);
        shortLineHeight = getResources().getDimensionPixelSize(R.dimen.wave_view_graduation_vertical_short_line_height);
        frameLineWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_frame_line_width);
        minVolumeHeight = getResources().getDimensionPixelSize(R.dimen.wave_min_volume_height);
        cursorLineWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_line_width);
        cursorRadius = getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_radius);
        frameWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_frame_width);
        handleSpaceWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_handle_space_width);
        touchSpaceWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_touch_space_width);
        cellWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_cell_width);
        cellTimeLength = getResources().getInteger(R.integer.wave_cell_time_length);
        handleLongColor = getResources().getColor(R.color.color_waveform_handle_long_color,getContext().getTheme());
        // Without this check a zero cellWidth would divide by zero; zoomScale then stays 1. With
        // frameWidth 4, cellTimeLength 1 and cellWidth 40 it becomes 4 * 1 * 1000 / 40 = 100.
        if (cellWidth != 0) {
            zoomScale = (float) (frameWidth * cellTimeLength * TimeUnit.SECONDS.toMillis(1))/ cellWidth;
        }

        // The paints copy the colour and size fields, so those must already be read from the
        // styled attributes, which the constructor does before calling initDimensions.
        initPaints();
        surfaceHolder = getHolder();
        // Surface lifecycle callbacks drive validity (surfaceCreated, surfaceDestroyed) and layout
        // (surfaceChanged).
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        startHandlerThread();
        isHighRecord = RecorderUtils.isHighModeSupported(context);
        initialized = true;
    }

    private void startHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("WaveformBaseSurfaceView");
            handlerThread.start();
            // The handler reaches the view only through a WeakReference; messages that arrive
            // after the view is collected are dropped in handleMessage.
            handler = new WeakRefHandler(handlerThread.getLooper(), this);
        } else {
            VoiceLogger.logError(TAG, "initHandlerThread mHandlerThread != null");
        }
    }

    /**
     * Colours are copied into the paints at this point; later changes to the colour fields only
     * take effect where the draw code sets colours again (ruler lines, waveform bars, marks).
     * timeBaseline is set here to half of paddingTop, e.g. 30 for a 60px top padding.
     */
    private void initPaints() {
        // 背景色画笔初始化
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(this.waveformBackgroundColor);
        bgPaint.setStyle(Paint.Style.FILL);

        // 标线画笔初始化
        int shortLineWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_horizontal_line_height);
        graduationLinePaint = new Paint();
        graduationLinePaint.setStrokeWidth(shortLineWidth);
        graduationLinePaint.setColor(this.graduationLineColor);
        graduationLinePaint.setStyle(Paint.Style.STROKE);

        // 子标线画笔初始化
        shortLinePaint = new Paint();
        shortLinePaint.setStrokeWidth(shortLineWidth);
        shortLinePaint.setColor(this.graduationLineShortColor);
        shortLinePaint.setStyle(Paint.Style.STROKE);

        // 刻度时间文本的baseline
        timeBaseline = paddingTop >> 1;

        // 标线文本画笔初始化
        graduationTimePaint = new Paint();
        RecorderUtils.applyTypeface(getContext(), graduationTimePaint, AudioWaveLayout.mRegularTypeface);
        graduationTimePaint.setAntiAlias(true);
        graduationTimePaint.setTextSize(this.graduationTextSize);
        graduationTimePaint.setTextAlign(Paint.Align.CENTER);
        graduationTimePaint.setColor(this.graduationTimeColor);
        graduationTimePaint.setStyle(Paint.Style.FILL);

        // 录音线画笔初始化
        wavePaint = new Paint();
        wavePaint.setStrokeWidth(frameLineWidth);
        wavePaint.setColor(this.waveLineColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);

        // 标记点线画笔初始化
        int tagLineWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_tag_line_width);
        // Shift halves the width and drops any remainder, e.g. a 3px line gives 1.
        tagHalfWidth = tagLineWidth >> 1;
        tagTextWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_tag_text_width);
        tagPath = new Path();
        tagPaint = new Paint();
        tagPaint.setAntiAlias(true);
        tagPaint.setStrokeWidth(tagLineWidth);
        tagPaint.setColor(this.tagColor);
        tagPaint.setStyle(Paint.Style.FILL);

        // 光标线画笔初始化
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(cursorLineWidth);
        cursorPaint.setColor(this.cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL);

        // 句柄画笔初始化
        handleHalfWidth = getResources().getDimensionPixelSize(R.dimen.wave_view_handle_line_width) >> 1;
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStrokeWidth(frameLineWidth);
        handlePaint.setColor(this.handleColor);
        handlePaint.setStyle(Paint.Style.FILL);

        // Text paints are built next, then the z-order and transparent surface format are
        // reapplied.
        initTextPaints();
        updateSurfaceFormat();
    }

    private void initTextPaints() {
        timerTextPaint = new Paint();
        RecorderUtils.applyTypeface(getContext(), timerTextPaint, AudioWaveLayout.mMediumTypeface);
        timerTextPaint.setAntiAlias(true);
        timerTextPaint.setTextSize(durationTextSize);
        timerTextPaint.setTextAlign(Paint.Align.CENTER);
        timerTextPaint.setColor(timerTextColor);
        timerTextPaint.setStyle(Paint.Style.FILL);

        // Both sizes are reset to this dimension resource, replacing the explainTimeSize styled
        // attribute read earlier in the constructor.
        explainTimeSize = explainTextSize = getResources().getDimensionPixelOffset(R.dimen.record_duration_explain_time);
        minExplainTextSize = getResources().getDimensionPixelOffset(R.dimen.record_duration_explain_min_size);
        explainTextPaint = new TextPaint();
        explainTextPaint.setTextAlign(Paint.Align.CENTER);
        explainTextPaint.setTextSize(explainTimeSize);
        explainTextPaint.setAntiAlias(true);
        explainTextPaint.setStyle(Paint.Style.FILL);
        explainTextPaint.setColor(explainTextColor);

        captionPaint = new TextPaint();
        captionPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.magic_text_size_caption));
        captionPaint.setColor(getContext().getColor(R.color.magic_color_bg));
        captionPaint.setAntiAlias(true);
        captionPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(getContext().getColor(R.color.high_text_bg));
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stopping first removes any queued frame message; nulling the thread lets startHandlerThread
     * create a fresh one later.
     */
    private void quitHandlerThread() {
        stopDrawing();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    // 绘制录音渐变色
    private void updateWaveShader() {
        // After release the paint is null and there is nothing to attach a shader to.
        if (wavePaint == null) {
            return;
        }
        // The gradient runs diagonally from the origin edge at the band top to the cursor at the
        // band bottom; every entry in newFrameColors is the same colour resource, so it paints one
        // colour. It is rebuilt at the start of each waveform pass because bars past the cursor
        // remove it.
        LinearGradient shader = new LinearGradient(originX, centerY - maxVolumeHeight / 2,
                cursorX, centerY + maxVolumeHeight / 2, newFrameColors, gradientStops, Shader.TileMode.CLAMP
        );
        wavePaint.setShader(shader);
    }


    /**
     * Chooses the mark colour against a reference time and then draws the mark. Marks more than
     * 500 before the reference use tagUncheckColor and all others, including marks after it, use
     * tagColor: with reference 10000, a mark at 9000 gives distance 1000 and the unchecked colour,
     * one at 9600 gives 400 and one at 12000 gives -2000, both tagColor.
     */
    public static void drawMarkWithColor(WaveformBaseSurfaceView s, Canvas canvas,
                                         VoiceMarkEntity m) {
        TagRepository tagRepository = TagRepository.INSTANCE;
        long lastReloadTime = tagRepository.lastReloadTime;
        // A stored reload time that differs from currentTime becomes the reference.
        if (lastReloadTime != Long.MIN_VALUE && lastReloadTime != s.currentTime) {
            long distance = (long) (lastReloadTime - m.getAbsoluteTime());
            if (distance <= 500) {
                s.tagPaint.setColor(s.tagColor);
            } else {
                s.tagPaint.setColor(s.tagUncheckColor);
            }
        } else {
            // Once the reload time matches currentTime it is cleared back to Long.MIN_VALUE and
            // currentTime serves as the reference from then on.
            if (lastReloadTime != Long.MIN_VALUE) {
                tagRepository.lastReloadTime = Long.MIN_VALUE;
            }

            long distance = (long) m.getAbsoluteTime();
            distance = s.currentTime - distance;
            if (distance <= 500) {
                s.tagPaint.setColor(s.tagColor);
            } else {
                s.tagPaint.setColor(s.tagUncheckColor);
            }
        }
        // drawMarkLine switches tagPaint to tagTextColor for the number, which is why the mark
        // colour must be chosen again before every mark.
        s.drawMarkLine(canvas, m);
    }

    /**
     * One-shot listener registered in onAttachedToWindow; it unregisters itself first, then
     * cancels the pending draw pass by returning false when the layout params ask for a height
     * other than the current one.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (null != lp && lp.height != getHeight()) {
                VoiceLogger.logInfo("WaveformBaseSurfaceView", "onPreDraw :: height = " + getHeight() + " params.height = " + lp.height);
                // 高度没有调整就取消绘制
                return false;
            }
            return true;
        }
    };
    private boolean initialized = false;

    /**
     * Clips to the full width with both bottom corners rounded by cornerRadius using quadratic
     * curves. The clip intersects with the rounded-top clip from clipRoundedCard, and since
     * drawBackground never restores the canvas, it stays in force for every later layer of the
     * frame.
     */
    private void clipWaveBottom(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth, viewHeight - cornerRadius);
        path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
        path.lineTo(cornerRadius, viewHeight);
        path.quadTo(0f, viewHeight, 0f, viewHeight - cornerRadius);
        path.lineTo(0, 0);
        canvas.clipPath(path);
    }

    /**
     * Rounds the two top corners with the card corner radius from resources, read again on every
     * frame; the bottom edge is left square here.
     */
    private void clipRoundedCard(Canvas canvas) {
        float radius = getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_card);
        Path path = new Path();
        
        path.moveTo(0, radius);
        path.quadTo(0, 0, radius, 0);
        path.lineTo(viewWidth - radius, 0);
        path.quadTo(viewWidth, 0, viewWidth, radius);
        
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        
        path.close();
        canvas.clipPath(path);
    }

    /**
     * Simplifies to leading / 2 minus metrics.top; callers add it to the top of a line to get the
     * baseline. With top -30, bottom 8 and leading 0 the height is 38 and the result is (19 - 8) +
     * 19 = 30.
     */
    private float getTextBaselineOffset(Paint paint) {
        if (paint == null) {
            VoiceLogger.logWarning(TAG, "getTextHeightWithFontPadding: paint is null");
            return 0f;
        }

        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final float height = metrics.bottom - metrics.top;
        return (height / 2f - metrics.bottom) + (height + metrics.leading) / 2;
    }

    /**
     * Full line height including leading, e.g. 38 for top -30, bottom 8 and leading 0.
     */
    private float getTextHeight(Paint paint) {
        if (paint == null) {
            VoiceLogger.logWarning(TAG, "getTextHeightWithFontPadding: paint is null");
            return 0F;
        }

        final Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.bottom - metrics.top + metrics.leading;
    }

    /**
     * 根据展开状态获取下方组件与波形图的间距
     *
     * @param expandMode - 展开状态
     * @return 返回下方组件与波形图的间距
     */
    public int getModeSpacing(boolean expandMode) {
        // Collapsed mode always uses the extra-small margin; in expanded mode simple mode is
        // checked first, then tablet portrait, falling back to the large vertical spacing.
        if (!expandMode) {
            return getResources().getDimensionPixelSize(R.dimen.margin_xs);
        }
        if (RecorderUtils.isSimpleMode(context)) {
            return getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        }

        if (DeviceUtils.isTablet() && DeviceUtils.isPortrait(context)) {
            return getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge);
        }

        return getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
    }

    private WeakRefHandler handler;

    private HandlerThread handlerThread;
    public int touchSpaceWidth;
    public int handleSpaceWidth;
    public int cellWidth;
    public int cellTimeLength;
    public int handleHalfWidth;
    public int cursorLineWidth;
    public int cursorRadius;
    public int handleLongColor;
    /**
     * Default true; initPaints reapplies it through updateSurfaceFormat.
     */
    public volatile boolean zOrderOnTop = true;

    // 动画期间暂存的期待状态（-1 表示无挂起）
    private int mPendingScanningState = -1;
    // 编辑模式动画标记
    public boolean mIsEditorModeAnimator = false;
    // 是否处于动画过程中
    public boolean animate = false;

    /**
     * Uses the expanded spacing regardless of the current mode, unlike getBelowWaveformHeight,
     * which uses belowWaveformGap.
     */
    private int getHeightBelowWaveform() {
        return (int) (
                getModeSpacing(true) + getTextHeight(timerTextPaint) + textSpacing + getTextHeight(explainTextPaint));
    }

    /**
     * Fixed gap from the caption reference line to the bottom of the view, also used as the
     * timer's bottom margin when the caption is disabled.
     */
    private float paddingOffset;
    /**
     * Pushes the ruler, band top, cursor top and marks down by this amount; waveBottom is not
     * shifted. It starts from a dimension resource and updateLayoutSizes can replace it.
     */
    public float verticalOffset;

    /**
     * Five theme colours, one per entry of gradientStops.
     */
    private final int[] defaultFrameColors;

    /**
     * Colours for updateWaveShader; LinearGradient needs as many colours as stop positions.
     */
    private final int[] newFrameColors;

    /**
     * Stores the new sizes and resizes the text paints at once, but waveTop, timerY, waveBottom
     * and the other derived values only change at the next surfaceChanged, and cachedBelowHeight
     * keeps its earlier value.
     */
    public void updateLayoutSizes(int offset, int paddingTop, int cornerRadius,
            int durationFontSize, int explainFontSize, int textSpacing, int genus) {
        this.verticalOffset = offset;
        this.paddingTop = paddingTop;
        this.durationTextSize = durationFontSize;
        this.explainTextSize = explainFontSize;
        this.textSpacing = textSpacing;
        this.belowWaveformGap = genus;
        this.cornerRadius = cornerRadius;

        if (timerTextPaint != null) {
            timerTextPaint.setTextSize(this.durationTextSize);
        }
        if (explainTextPaint != null) {
            explainTextPaint.setTextSize(this.explainTextSize);
        }
    }

    /**
     * Returns the view's own list, so callers that change it change the marks the view draws.
     */
    public List<VoiceMarkEntity> getMarkList() {
        return markList;
    }

    public void setOrderOnTop(boolean onTop) {
        this.setZOrderOnTop(onTop);

    }

    /**
     * Runs on the background looper; exceptions from a frame are logged and swallowed, so if one
     * escapes before message 1 is posted again the loop stays stopped until something posts it.
     */
    public static class WeakRefHandler extends Handler {

        public WeakReference<WaveformBaseSurfaceView> ref;

        public WeakRefHandler(Looper looper, WaveformBaseSurfaceView view) {
            super(looper);
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                WaveformBaseSurfaceView view = ref.get();
                if (null != view) {
                    view.handleDrawMessage(msg);
                }
            } catch (Exception e) {
                Log.i("WaveformBaseSurfaceView", "e: " + e.getMessage());
            }
        }
    }

    // 消息1：循环绘制；消息2：刷新一次
    public void handleDrawMessage(Message msg) {
        // Message 1 is self-rescheduling and only continues while scanningState is 1 and the
        // surface is valid; setting the state to 0 ends the loop after the current frame.
        if (msg.what == 1 && scanningState == 1) {
            // Draw time is measured around refresh so the next delay leaves roughly a 16ms frame
            // budget.
            long drawStart = System.currentTimeMillis();
            refresh();
            long drawEnd = System.currentTimeMillis();

            frameRateEstimator.update(drawEnd - drawStart);

            // 目标约16ms一帧，扣除平均绘制耗时
            if (valid) {
                // Average 6 gives 10; average 3 gives 13 but the cap makes it 10; average 20 gives
                // -4 and the floor makes it 0. The next frame is therefore queued 0 to 10 ms
                // later.
                sendDelayedMessage(1, Math.min(Math.max(16L - frameRateEstimator.getAverage(), 0L), 10L));
            }
            // The callback runs on the background handler thread, once per drawn frame.
            if (recordingCallback != null) {
                recordingCallback.onChange();
            }
        } else if (msg.what == 2) {
            updateViewport();
            if (recordingCallback != null) {
                recordingCallback.onChange();
            }
        }
    }

    public boolean hasPendingMessage(int what) {
        if (handler == null) {
            return false;
        }
        return handler.hasMessages(what);
    }

    public void updateSurfaceFormat() {
        if (getHolder() != null) {
            setZOrderOnTop(zOrderOnTop);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }


    public boolean isDrawing() {
        return scanningState == 1;
    }

    public boolean isZOrderOnTop() {
        return zOrderOnTop;
    }


    /**
     * Inverse of timeToPx: with pxPerTick 10 and tickDuration 250, an offset of 100px is 2500 time
     * units.
     */
    public long xToTime(float offset) {
        return (long) (offset * tickDuration / pxPerTick);
    }


    /**
     * Called when an animation ends; it clears the animation flag and, when a different state was
     * held, applies it by pausing or restarting the loop.
     */
    public void applyPendingScanState() {
        animate = false;
        if (mPendingScanningState != -1) {
            if (scanningState == mPendingScanningState) {
                mPendingScanningState = -1;
                return;
            }
            // 取出并清理暂存
            int target = mPendingScanningState;
            mPendingScanningState = -1;
            // The pending marker is already cleared, so pauseDrawing and startRecording set
            // scanningState themselves.
            switch (target) {
                case 0:
                    pauseDrawing();
                    break;
                case 1:
                    startRecording();
                    break;
                default:
                    break;
            }
        }
    }

    // 在开始任何入场/展开动画前，保存期待状态；并在必要时暂停绘制
    public void notifyAnimationStart() {
        // Only the first of overlapping animation starts records a state, so the state saved
        // before the outermost animation is the one restored.
        if (mPendingScanningState != -1) {
            VoiceLogger.logInfo(TAG, "notifyAnimationStart:INVALID before");
            return;
        }
        // The loop is paused before the pending slot is filled, so setScanningState still writes
        // scanningState directly at that moment.
        int before = scanningState;
        if (isDrawing()) {
            pauseDrawing();
        }
        // From now on setScanningState writes only to this slot until applyPendingScanState runs.
        mPendingScanningState = before;
        animate = true;
    }

    /**
     * Layers are painted in this order, so the cursor ends up above the marks and bars, and the
     * background clip set in drawBackground applies to everything after it.
     */
    public void drawFrame(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        clearCanvas(canvas);
        drawBackground(canvas);
        drawGraduation(canvas);
        drawTimer(canvas, this.currentTime);
        drawExplainText(canvas);
        drawWaveform(canvas);
        drawMarks(canvas);
        drawCursor(canvas, this.cursorX);
    }


    /**
     * Stops the loop, takes the final duration from the sampler and queues one redraw so the
     * paused view shows the end of the recording.
     */
    public void pauseDrawing() {
        stopDrawing();

        syncTimeFromPlayer();
        sendDelayedMessage(2, 0);
        VoiceLogger.logInfo(TAG, "pause : " + this.currentTime);
    }


    /**
     * Restarts the background thread when its looper thread has died; a request is ignored while a
     * message of the same type is already queued, so an existing delay is not changed.
     */
    public void sendDelayedMessage(int msgType, long delay) {
        if (null == handler || !handler.getLooper().getThread().isAlive()) {
            startHandlerThread();
        }
        if (handler != null && !handler.hasMessages(msgType)) {
            handler.sendEmptyMessageDelayed(msgType, delay);
        }
    }

    public void removeMessage(int msgType) {
        if (null != handler && handler.hasMessages(msgType)) {
            handler.removeMessages(msgType);
        }
    }


    /**
     * Stops the loop and the sampler and zeroes both times; the next redraw sets scrollStart to
     * minus half of visibleDuration, so the ruler skips the negative ticks on the left half.
     */
    public void reset() {
        VoiceLogger.logInfo(TAG, "reset");
        stopDrawing();
        if (null != audioSampler) {
            audioSampler.stop();
        }
        currentTime = 0;
        duration = 0;
        sendDelayedMessage(2, 0);
    }

    /**
     * 设置音量数据
     *
     * @param volumes
     * @param sampler
     */
    public void setVolumeData(AudioSampler.SampleBuffer volumes, AudioSampler sampler) {
        // A null buffer leaves both the previous sampler and the previous data in place; unlike
        // setVolumes this neither sets a sample period nor starts the sampler.
        if (volumes == null) {
            VoiceLogger.logError(TAG, "Volumes is null");
            return;
        }

        // 设置sampler
        audioSampler = sampler;
        this.mVolumes = volumes;
    }

    public void startRecording() {
        startDrawing();
    }


    /**
     * During an animation setScanningState only records the request, so the message posted below
     * finds scanningState not equal to 1 and draws nothing; applyPendingScanState restarts the
     * loop afterward.
     */
    public void startDrawing() {
        VoiceLogger.logInfo(TAG, "startDrawing");
        if (this.scanningState == 1) {
            VoiceLogger.logInfo(TAG, "startDrawing is started");
            return;
        }
        setScanningState(1);
        if (null == handler || !handler.getLooper().getThread().isAlive()) {
            startHandlerThread();
        }
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    public void stopWave() {
        VoiceLogger.logInfo(TAG, "stop");
        stopDrawing();
    }


    public WaveformBaseSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    public WaveformBaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            this.context = getContext();
        } else {
            this.context = context;
        }

        // Every colour and size falls back to 0 when its attribute is missing.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.WaveformBaseSurfaceView, defStyleAttr, 0);

        backgroundColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_backgroundColor, 0);
        waveformBackgroundColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_waveformBackgroundColor, 0);
        graduationLineColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_graduationLineColor, 0);
        graduationLineShortColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_graduationLineShortColor, 0);
        graduationTimeColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_graduationTimeColor, 0);
        graduationTimeColorInEditMode =
                typedArray.getColor(R.styleable.WaveformBaseSurfaceView_graduationTimeColorInEditMode, 0);
        graduationTextSize = typedArray.getDimensionPixelOffset(R.styleable.WaveformBaseSurfaceView_graduationTextSize, 0);
        waveLineColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_waveLineColor, 0);
        waveLineHandleColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_waveLineHandleColor, 0);
        tagColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_tagColor, 0);
        tagUncheckColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_tagUncheckColor, 0);
        tagTextColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_tagTextColor, 0);
        cursorColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_cursorColor, 0);
        handleColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_handleColor, 0);
        handleTimeColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_handleTimeColor, 0);
        handleTimeStillColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_handleTimeStillColor, 0);
        timerTextColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_timerTextColor, 0);
        explainTextColor = typedArray.getColor(R.styleable.WaveformBaseSurfaceView_explainTextColor, 0);
        durationTextSize = typedArray.getDimensionPixelOffset(R.styleable.WaveformBaseSurfaceView_durationSize, 0);
        explainTimeSize = typedArray.getDimensionPixelOffset(R.styleable.WaveformBaseSurfaceView_explainTimeSize, 0);
        textPadding = typedArray.getDimensionPixelOffset(R.styleable.WaveformBaseSurfaceView_textPadding, 0);

        // 初始化默认波形颜色
        defaultFrameColors = new int[]{
                context.getColor(R.color.color_frame_line_one),
                context.getColor(R.color.color_frame_line_two),
                context.getColor(R.color.color_frame_line_two),
                context.getColor(R.color.color_frame_line_three),
                context.getColor(R.color.color_frame_line_four),
        };

        // All five entries use the same colour, so the waveform shader is uniform.
        newFrameColors = new int[]{
                context.getColor(R.color.color_frame_line_new),
                context.getColor(R.color.color_frame_line_new),
                context.getColor(R.color.color_frame_line_new),
                context.getColor(R.color.color_frame_line_new),
                context.getColor(R.color.color_frame_line_new),
        };

        paddingOffset = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        verticalOffset = context.getResources().getDimensionPixelSize(R.dimen.dimen_42dp);

        // The typed array is recycled before initDimensions, which reads only plain resources from
        // here on.
        typedArray.recycle();
        initDimensions();
    }

    /**
     * Handle data update events
     *
     * @param event This event type string
     * @param value The new data object
     */
    @Override
    public void onEvent(String event, Object value) {
        // getObserverEventType also subscribes to playback events, but only the four recording
        // events and refresh_invalidate have branches here, so the others reach none.
        VoiceLogger.logInfo(TAG, "onChange: eventType = " + event);
        if ("record_on_start".equals(event)) {
            startRecording();
        } else if ("record_on_pause".equals(event)) {
            pauseDrawing();
        } else if ("record_on_stop".equals(event)) {
            stopWave();
        } else if ("record_on_reset".equals(event)) {
            reset();
        } else {
            if ("refresh_invalidate".equals(event) &&
                    this.scanningState == 0) {
                updateViewport();
            }
        }
    }

    public void stopDrawing() {
        VoiceLogger.logInfo(TAG, "stopDrawing");
        // This returns early when drawing is already stopped and no state is pending; otherwise it
        // sets the state to 0 and clears any queued message 1.
        if (this.scanningState == 0 && mPendingScanningState == -1) {
            VoiceLogger.logInfo(TAG, "stopDrawing is stopped");
            return;
        }
        setScanningState(0);
        // Removing the queued frame stops the loop without waiting for the next frame to check the
        // state.
        removeMessage(1);
    }

    /**
     * Duplicates are allowed and the list is not kept in time order; drawMarks filters by time on
     * each frame.
     */
    public void addMark(VoiceMarkEntity m) {

        if (m == null) {
            return;
        }

        Log.i(TAG, "add mask: " + m.getCount() + " , " + m.getAbsoluteTime());
        markList.add(m);
    }

    /**
     * With pxPerTick 10 and tickDuration 250, a time of 1000 maps to 40px.
     */
    public float timeToPx(long time) {
        return time * pxPerTick / tickDuration;
    }

    /**
     * Applies direction around originX: with scrollStart 5000, time 6000, direction -1 and originX
     * 1080 the result is 1080 - 40 = 1040.
     */
    public float timeToX(long time) {
        return timeToPx(time - scrollStart) * direction + originX;
    }

    /**
     * Only a positive total is taken; both duration and currentTime jump to it, so the newest
     * recorded moment sits at the view centre. A zero or negative total keeps the old values.
     */
    public void syncTimeFromPlayer() {
        if (audioSampler != null) {
            // 同步播放器总时长
            long total = audioSampler.getDuration();
            if (total > 0) {
                duration = total;
                currentTime = total;
            }
        }
    }

    /**
     * Matches on count and absolute time rather than object identity, and removes only the first
     * match.
     */
    public void deleteMark(VoiceMarkEntity m) {
        if (null == m) {
            return;
        }

        VoiceMarkEntity delMark = null;
        Iterator<VoiceMarkEntity> iterator = markList.iterator();
        while (iterator.hasNext()) {
            VoiceMarkEntity mark = iterator.next();
            if (mark.getCount() == m.getCount()
                    && mark.getAbsoluteTime() == m.getAbsoluteTime()) {
                delMark = mark;
                break;
            }
        }

        if (delMark != null) {
            markList.remove(delMark);
            Log.i(TAG, "delete mask: " + delMark.getCount() + " , " + delMark.getAbsoluteTime());
        }
    }


    /**
     * Same as applyMarkFlagAndRefresh without the redraw.
     */
    public void applyMarkFlag(int countFlag, VoiceMarkEntity mark) {
        if (countFlag == 0) {
            addMark(mark);
        } else if (countFlag == 1) {
            deleteMark(mark);
        } else {
            Log.w(TAG, "unknown flag: " + countFlag);
        }
    }

    /**
     * 添加或者删除标记点并重绘
     * @param countFlag 操作类型，0 增加 1 删除
     * @param mark 标记点
     */
    public void applyMarkFlagAndRefresh(int countFlag, VoiceMarkEntity mark) {
        if (countFlag == 0) {
            addMark(mark);
        } else if (countFlag == 1) {
            deleteMark(mark);
        } else {
            Log.w(TAG, "unknown flag: " + countFlag);
        }

        // Goes through onEvent, so the redraw happens only while the loop is stopped.
        onEvent("refresh_invalidate", null);
    }

    /**
     * 获取下方组件的总高度
     *
     * @return 返回下方组件的总高度
     */
    public int getBelowWaveformHeight() {
        // The first call fixes the value; later size changes from updateLayoutSizes are not
        // reflected.
        if (cachedBelowHeight == 0) {
            cachedBelowHeight = (int) (belowWaveformGap + getTextHeight(timerTextPaint) + textSpacing + getTextHeight(explainTextPaint));
        }
        return cachedBelowHeight;
    }



    public long getCurrentTime() {
        return currentTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getExplainText() {
        return explainText;
    }

    public int getExplainTextColorAlpha() {
        return Color.alpha(explainTextColor);
    }

    public int getWaveformBottom() {
        return waveformBottom;
    }

    /**
     * 获取标尺线颜色透明度
     *
     * @return int 标尺线颜色透明度
     */
    public int getGraduationLineColorAlpha() {
        return Color.alpha(graduationLineColor);
    }

    /**
     * 获取标尺子线颜色透明度
     *
     * @return int 标尺子线颜色透明度
     */
    public int getGraduationLineShortColorAlpha() {
        return Color.alpha(graduationLineShortColor);
    }

    /**
     * 获取标尺时间颜色透明度
     *
     * @return int 标尺时间颜色透明度
     */
    public int getGraduationTimeColorAlpha() {
        return Color.alpha(graduationTimeColor);
    }

    /**
     * 根据缩放比例更新刻度参数
     */
    public void updateScale() {
        // Guards against a zero zoom, which would give zero tick widths.
        if (scaleFactor == 0) {
            scaleFactor = 1.0f;
        }
        scaledCellWidth = (float) cellWidth * scaleFactor;
        barStep = (float) frameWidth * scaleFactor;

        // With cellWidth 40, scaleFactor 1, cellTimeLength 1000 and samplesPerCell 1:
        // scaledCellWidth 40, pxPerTick 10, cellDuration 1000, tickDuration 250, and on a 1080px
        // view visibleDuration = 1080 * 250 / 10 = 27000. A cellDuration below 4 makes the integer
        // tickDuration 0, and drawGraduation then skips the ruler.
        cellDuration = (long) cellTimeLength * samplesPerCell;

        pxPerTick = scaledCellWidth / 4;
        tickDuration = cellDuration / 4;
        visibleDuration = xToTime(viewWidth);
    }

    /**
     * 清空画布
     *
     * @param canvas canvas
     */
    public void clearCanvas(Canvas canvas) {
        // CLEAR mode wipes the whole surface to transparent before any clip is set.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * 清空变量
     */
    public void release() {
        // Paints are nulled so drawBackground's null check rebuilds them; the background thread is
        // shut down last.
        VoiceLogger.logInfo(TAG, "clear");
        setScanningState(0);
        mVolumes = null;
        markList = null;
        bgPaint = null;
        graduationLinePaint = null;
        shortLinePaint = null;
        graduationTimePaint = null;
        wavePaint = null;
        tagPaint = null;
        cursorPaint = null;
        handlePaint = null;
        timerTextPaint = null;
        explainTextPaint = null;
        tagPath = null;
        quitHandlerThread();
    }

    /**
     * 绘制背景
     *
     * @param canvas canvas
     */
    public void drawBackground(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Rebuilds the paints after release.
        if (bgPaint == null)
            initPaints();

        // Intersecting the two clips gives a card with all four corners rounded.
        clipRoundedCard(canvas);
        clipWaveBottom(canvas);
        // Fills the clipped area with backgroundColor, then the band from its shifted top down to
        // waveBottom with the band colour.
        canvas.drawColor(backgroundColor);
        canvas.drawRect(0, waveTop + verticalOffset, viewWidth, waveBottom, bgPaint);
    }

    /**
     * 绘制游标
     *
     * @param canvas  canvas
     * @param cursorX 当前游标的位置(x)
     */
    public void drawCursor(Canvas canvas, float cursorX) {
        if (canvas == null) {
            return;
        }
        // The knob is centred cursorRadius below waveBottom, inside the cursorRadius * 2 gap that
        // surfaceChanged leaves above waveformBottom.
        canvas.drawLine(cursorX, cursorTop + verticalOffset, cursorX, waveBottom, cursorPaint);

        canvas.drawCircle(cursorX, waveBottom + cursorRadius, cursorRadius, cursorPaint);
    }

    /**
     * Used by the frame loop; message 2 and the event paths call updateViewport directly and skip
     * the sampler sync.
     */
    public void refresh() {
        // 每次刷新前从播放器同步时间
        syncTimeFromPlayer();
        updateViewport();
    }

    /**
     * 绘制说明文字
     *
     * @param canvas canvas
     */
    public void drawExplainText(Canvas canvas) {
        // Nothing is drawn when the caption is disabled or empty.
        if (canvas == null || !explainEnabled || TextUtils.isEmpty(explainText)) {
            return;
        }

        // A StaticLayout is used only for the text it was created for; setExplainText clears it.
        StaticLayout layout = staticLayout;
        if (layout != null) {
            canvas.save();
            // StaticLayout centres the lines itself with ALIGN_CENTER, so the paint is switched to
            // left alignment; the single-line branch switches it back.
            explainTextPaint.setTextAlign(Paint.Align.LEFT);
            // Shifts by textPadding horizontally and places the layout top explainTextSize above
            // textBaseY.
            canvas.translate(textPadding, textBaseY - explainTextSize);
            layout.draw(canvas);
            canvas.restore();
        } else {
            explainTextPaint.setTextAlign(Paint.Align.CENTER);
            int newTextBaseY = textBaseY;
            // A reduced size moves the line down by the difference: textBaseY 1000, reference 40
            // and reduced size 30 give 990.
            if (explainTextSize != explainTimeSize) {
                newTextBaseY = textBaseY - explainTimeSize + explainTextSize;
            }
            // explainLineHeight and explainBaselineOffset were measured in surfaceChanged at the
            // paint size current then.
            canvas.drawText(explainText, centerX, newTextBaseY - explainLineHeight + explainBaselineOffset, explainTextPaint);
        }
    }

    /**
     * attach到窗口时注册事件观察者
     */
    @Override
    public void onAttachedToWindow() {
        // Registers for the events listed by getObserverEventType and installs the one-shot
        // pre-draw height check.
        super.onAttachedToWindow();
        VoiceLogger.logInfo(TAG, "onAttachedToWindow");
        LyricCache.getInstance().registerObserver(this);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * 从窗口detach时移除观察者并停止绘制
     */
    @Override
    public void onDetachedFromWindow() {
        VoiceLogger.logInfo(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        LyricCache.getInstance().removeObserver(this);
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Detaching also stops the frame loop so no frames are queued for a detached view.
        stopWave();
    }

    /**
     * 绘制标尺刻度线
     *
     * @param canvas canvas
     */
    public void drawGraduation(Canvas canvas) {
        // Skipped when the ruler is disabled, as in collapsed mode.
        if (!graduationEnabled || canvas == null) {
            return;
        }

        // Computes the scale lazily when the first draw comes before surfaceChanged.
        if (pxPerTick == 0) {
            updateScale();
        }

        if (pxPerTick == 0 || tickDuration == 0) {
            return;
        }

        // The loop runs while i is below this fractional count, so a partial tick at the far edge
        // is drawn too; 1080 / 10 gives 108 ticks.
        float displayCount = (float) viewWidth / pxPerTick;

        // 刻度起始偏移
        long leadingOffsetTicks = (tickDuration - scrollStart % tickDuration) % tickDuration;
        // Distance from scrollStart up to the next multiple of tickDuration: scrollStart 1100 with
        // tickDuration 250 gives 150, so the first tick is 1250, 6px in. For -1100, Java's
        // remainder is -100, giving (250 + 100) % 250 = 100 and a first tick at -1000.
        float leadingOffset = timeToPx(leadingOffsetTicks);

        // 第一个刻度的时间（对齐到 tickDuration 的倍数）
        long firstTickTime = scrollStart + leadingOffsetTicks;

        for (int i = 0; i < displayCount; i++) {
            long tickTime = firstTickTime + (long) i * tickDuration;
            float tickX = (leadingOffset + i * pxPerTick) * direction + originX;

            // Every fourth tick, one per cell, is major and gets a label and a long line.
            boolean isMajor = ((tickTime / tickDuration) % 4 == 0);
            if (tickTime < 0) {
                // 负时间不绘制
            } else if (isMajor) {
                canvas.drawText(DurationFormatter.formatClock(tickTime, false), tickX, timeBaseline + verticalOffset, graduationTimePaint);
                // Setting the colour also resets the alpha, so the override alpha has to be
                // applied again afterward on each tick.
                graduationLinePaint.setColor(graduationLineColor);
                if (graduationLineAlpha != -1) {
                    graduationLinePaint.setAlpha(graduationLineAlpha);
                }
                canvas.drawLine(tickX, longLineTop + verticalOffset, tickX, waveTop + verticalOffset, graduationLinePaint);
            } else {
                shortLinePaint.setColor(graduationLineShortColor);
                if (graduationShortLineAlpha != -1) {
                    shortLinePaint.setAlpha(graduationShortLineAlpha);
                }
                canvas.drawLine(tickX, shortLineTop + verticalOffset, tickX, waveTop + verticalOffset, shortLinePaint);
            }
        }
    }

    /**
     * 绘制标记线
     *
     * @param canvas canvas
     * @param mark   标记点
     */
    public void drawMarkLine(Canvas canvas, VoiceMarkEntity mark) {
        // Marks are drawn as a line from the cursor top to the band bottom; in expanded mode a
        // filled circle with the count sits just above it.
        if (canvas == null || mark == null) {
            return;
        }
        // The x position is truncated to whole pixels.
        int lineX = (int) (timeToX((long) mark.getAbsoluteTime()));

        long markCount = mark.getCount();
        if (isExpanded()) {
            canvas.drawCircle(lineX, cursorTop - tagTextWidth / 2 + verticalOffset,
                    tagTextWidth / 2, tagPaint);
        }
        canvas.drawLine(lineX, cursorTop + verticalOffset, lineX, waveBottom, tagPaint);
        // Smaller text for longer counts so the number fits in the circle.
        tagPaint.setTextSize(getTagTextSize(mark.getCount()));
        tagPaint.setColor(tagTextColor);
        float countTextWidth = tagPaint.measureText(String.valueOf(markCount));
        // Half of ascent plus descent centres digits vertically: ascent -30 and descent 8 give 11,
        // which is added to the circle centre to get the baseline.
        float countTextHeight = Math.abs(tagPaint.ascent() + tagPaint.descent()) / 2;
        if (isExpanded()) {
            canvas.drawText(String.valueOf(markCount), lineX - countTextWidth / 2,
                    cursorTop - tagTextWidth / 2 + countTextHeight + verticalOffset, tagPaint);
        }
    }

    /**
     * 绘制全部标记点
     *
     * @param canvas canvas
     */
    public void drawMarks(Canvas canvas) {
        // Only marks whose time lies inside the visible window, endpoints included, are drawn.
        if (audioSampler == null || duration <= 0 || markList.size() <= 0) {
            return;
        }
        WaveformBaseSurfaceView v = this;
        markList.stream()
                .filter(m  -> m.getAbsoluteTime() >= v.scrollStart && m.getAbsoluteTime() <= v.scrollStart + v.visibleDuration)
                .forEach(m -> drawMarkWithColor(v, canvas, m));

    }

    /**
     * Synchronised on the view so surfaceCreated and surfaceDestroyed cannot change valid while a
     * frame is being drawn.
     */
    public void lockAndDraw() {
        synchronized (WaveformBaseSurfaceView.this) {
            if (!valid) return;
            if (surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid())
                return;
            Canvas canvas = null;
            // Cleared before locking so the finally block only unlocks a canvas locked by this
            // call.
            this.canvas = null;
            try {
                canvas = this.canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                }
            } catch (Exception e) {
                VoiceLogger.logError(TAG, "draw Exception: " + e.getMessage());
            } finally {
                if (this.canvas != null) {
                    try {
                        // The surface is checked again because it can become invalid while the
                        // frame is drawn.
                        if (surfaceHolder.getSurface().isValid()) {
                            surfaceHolder.unlockCanvasAndPost(this.canvas);
                        }
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        VoiceLogger.logError(TAG, "UnlockCanvasAndPost Exception e:" + e.getClass());
                    }
                }
            }
        }
    }


    /**
     * Both values move together, so the timer shows the end of the given length.
     */
    public void setDuration(long time) {
        duration = time;
        currentTime = time;
    }

    /**
     * Fits the caption to explainMaxWidth. With reference size 40, width 1200 and limit 1000, the
     * size becomes 40 * 1000 / 1200 = 33 in integer arithmetic; if that is below the minimum (e.g.
     * width 2000 gives 20 against a minimum of 30), the minimum size is used with a wrapped
     * StaticLayout.
     */
    public void setExplainText(String text) {
        this.explainText = text;
        staticLayout = null;
        // The caption also serves as the accessibility description.
        setContentDescription(text);
        if (!TextUtils.isEmpty(explainText)) {
            if (textBounds == null) {
                textBounds = new Rect();
            }
            if (explainTextPaint == null) {
                initTextPaints();
            }
            explainTextPaint.setTextSize(explainTimeSize);
            explainTextPaint.getTextBounds(explainText, 0, explainText.length(), textBounds);
            int textWidth = textBounds.width();
            if (explainMaxWidth < textWidth) {

                // 计算缩放比例
                explainTextSize = explainTimeSize * explainMaxWidth / textWidth;
                if (explainTextSize >= minExplainTextSize) {
                    explainTextPaint.setTextSize(explainTextSize);
                } else {
                    explainTextPaint.setTextSize(minExplainTextSize);
                    staticLayout = new StaticLayout(explainText, explainTextPaint, explainMaxWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
                }
            } else {
                explainTextSize = explainTimeSize;
                explainTextPaint.setTextSize(explainTextSize);
            }
        }
        // A running loop picks up the new text on its next frame; a stopped view is redrawn here.
        if (scanningState == 0) {
            updateViewport();
        }
    }

    /*
     * Set text visibility
     * @param enabled Whether text is enabled
     */
    public void setExplainTextEnable(boolean enabled) {
        explainEnabled = enabled;
    }

    public void setTimerExplainTextAlpha(int alpha) {
        if (explainTextPaint == null) {
            return;
        }
        explainTextPaint.setAlpha(alpha);
    }

    /**
     * Set scale visibility
     *
     * @param enabled Whether scale is enabled
     */
    public void setGraduationEnable(boolean enabled) {
        graduationEnabled = enabled;
    }

    /**
     * 设置标尺线颜色透明度
     *
     * @param alpha 透明度
     */
    public void setGraduationLineColorAlpha(int alpha) {
        // Takes effect on the next ruler draw; -1 restores the colour's own alpha.
        graduationLineAlpha = alpha;
    }

    /**
     * 设置标尺子线颜色透明度
     *
     * @param alpha 透明度
     */
    public void setGraduationShortLineColorAlpha(int alpha) {
        graduationShortLineAlpha = alpha;
    }

    /**
     * 设置标尺时间颜色透明度
     *
     * @param alpha 透明度
     */
    public void setGraduationTimeColorAlpha(int alpha) {
        if (graduationTimePaint == null) {
            return;
        }
        graduationTimePaint.setAlpha(alpha);
    }

    /**
     * 注册当前类的监听
     *
     * @param listener 监听器对象
     */
    public void setRecordingCallback(RecordingCallback listener) {
        this.recordingCallback = listener;
    }

    /**
     * 录音回调接口
     */
    public interface RecordingCallback {
        /**
         * callback
         */
        void onChange();
    }

    /**
     * While an animation holds a pending state, the request replaces that state and the visible
     * scanningState is left as is.
     */
    public void setScanningState(int state) {
        // 若处于动画期间，不立即切换，缓存期待状态
        if (mPendingScanningState != -1) {
            mPendingScanningState = state;
            return;
        }
        this.scanningState = state;
    }

    /**
     * Clears first, so an empty or missing input leaves the view with no marks; the elements are
     * copied into the view's own list.
     */
    public void setMarkList(List<VoiceMarkEntity> list) {
        markList.clear();
        if (CommonUtils2.isEmpty(list)) {
            return;
        }
        markList.addAll(list);
    }
    public void setmIsEditorModeAnimator(boolean value) {
        this.mIsEditorModeAnimator = value;
    }

    /**
     * Applies zoomScale as the sampler's period, starts it and keeps what start returns as the
     * volume data.
     */
    public void setVolumes(AudioSampler sampler) {
        if (sampler == null) {
            VoiceLogger.logError(TAG, "AudioSampler is null");
            return;
        }

        // 设置sampler
        audioSampler = sampler;
        mVolumes = audioSampler.setSamplePeriod(zoomScale).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Derives the whole layout from the new size. With height 600, paddingTop 60,
        // paddingOffset 18, textSpacing 8, caption height 40, timer height 80, gap 24,
        // cursorRadius 6 and verticalOffset 126: textBaseY 582, timerY 534, waveformBottom 430,
        // waveBottom 418, centerY 302, maxVolumeHeight 104.4.
        VoiceLogger.logInfo(TAG, "surfaceChanged");

        this.viewWidth = width;
        this.viewHeight = height;
        this.centerX = (float) width / 2;
        this.cursorX = (float) width / 2;

        this.waveTop = paddingTop;
        this.longLineTop = paddingTop - verticalLineHeight;
        this.cursorTop = paddingTop;
        this.shortLineTop = paddingTop - shortLineHeight;
        this.textBaseY = (int) (height - paddingOffset);

        explainLineHeight = getTextHeight(explainTextPaint);
        explainBaselineOffset = getTextBaselineOffset(explainTextPaint);
        timerLineHeight = getTextHeight(timerTextPaint);
        timerBaselineOffset = getTextBaselineOffset(timerTextPaint);

        // With the caption disabled the timer's bottom sits paddingOffset above the view bottom
        // instead of above the caption.
        float explainStart = explainEnabled ? (textBaseY - textSpacing) : viewHeight;
        float explainEnd = explainEnabled ? explainLineHeight : paddingOffset;
        timerY = (int) (explainStart - explainEnd);
        waveformBottom = (int) (timerY - belowWaveformGap - timerLineHeight);

        waveBottom = waveformBottom - cursorRadius * 2;
        centerY = (waveBottom + waveTop + verticalOffset) / 2;
        maxVolumeHeight = (waveBottom - waveTop - verticalOffset) * 0.45f;
        volumeScale = this.maxAmplitude / this.maxVolumeHeight;
        // Recomputed on every size change; captions set earlier were fitted against the previous
        // width.
        explainMaxWidth = viewWidth - textPadding * 2;
        barSpacing = (waveBottom - waveTop) / 6;

        updateScale();
        // The reversed layout anchors time at the right edge and runs leftward.
        boolean reverse = RecorderUtils.isRoundScreenNonUrdu(context);
        originX = reverse ? viewWidth : 0;
        direction = reverse ? -1 : 1;

        // Draws the first frame for the new size right away.
        refresh();
    }

    /**
     * Chooses by MathUtils.digitCount: below 3 gives large, exactly 3 gives middle, anything else
     * gives small.
     */
    public int getTagTextSize(long count) {
        int bit = MathUtils.digitCount(count);
        if (bit < 3) {
            return getResources().getDimensionPixelOffset(R.dimen.wave_view_tag_size_large);
        } else if (bit < 4) {
            return getResources().getDimensionPixelOffset(R.dimen.wave_view_tag_size_middle);
        } else {
            return getResources().getDimensionPixelOffset(R.dimen.wave_view_tag_size_small);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VoiceLogger.logInfo(TAG, "surfaceCreated");
        synchronized (WaveformBaseSurfaceView.this) {
            // The surface can be drawn on again; if the loop is not running, the posted frame
            // message does nothing.
            valid = true;
        }
        sendDelayedMessage(1, 0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VoiceLogger.logInfo(TAG, "surfaceDestroyed");
        // Pending frames are removed before the flag is cleared so no queued frame targets the
        // destroyed surface.
        removeMessage(1);
        synchronized (WaveformBaseSurfaceView.this) {
            valid = false;
        }
    }

    @Override
    public String[] getObserverEventType() {
        return (new String[]{"record_on_start", "record_on_pause", "record_on_reset", "record_on_stop", "refresh_invalidate",
                "play_on_start", "play_on_pause", "play_on_reset", "play_on_stop"});
    }

    /**
     * Uses formatDuration, unlike drawTimer, which formats with hundredths through
     * formatWithCentis.
     */
    public String getTimerText() {
        return DurationFormatter.formatDuration(currentTime);
    }

    /**
     * 绘制定时器
     *
     * @param canvas canvas
     * @param time   时间
     */
    public void drawTimer(Canvas canvas, long time) {
        timerTextCache = DurationFormatter.formatWithCentis(time, true);

        if (canvas != null) {
            // The baseline is found the same way as for the caption: top of the timer line plus
            // the baseline offset.
            canvas.drawText(timerTextCache, centerX, timerY - timerLineHeight + timerBaselineOffset, timerTextPaint);
        }
    }

    public void updateViewport() {
        // 以播放/录制的当前时间作为视图中心进行平移
        scrollStart = (currentTime - visibleDuration / 2);
        lockAndDraw();
    }

    /**
     * 绘制波形图
     *
     * @param canvas canvas
     */
    public void drawWaveform(Canvas canvas) {
        // Nothing is drawn without data or a positive duration.
        if (mVolumes == null || canvas == null || mVolumes.length() <= 0 || duration <= 0) {
            return;
        }

        // When the spacing the duration implies differs from the current step by more than three
        // steps and lies between 1 and twice frameWidth, the bars are stretched to fit: duration
        // 60000 at 10px per 250 gives 2400px; 500 samples give m = 4.8, and with barStep 4 the gap
        // |2000 - 2400| = 400 exceeds 12, so barStep becomes 4.8.
        float totalWaveLength = timeToPx(duration); // 录音时长对应的长度
        float m = totalWaveLength / mVolumes.length(); // 平均每根采样点的barStep
        float n = Math.abs(mVolumes.length() * barStep - totalWaveLength); // 算出应收敛的步进
        if (m < frameWidth * 2 && m > 1 && n > barStep * 3) {
            barStep = m;
        }
        // Only samples that can fall inside the view are visited: with startX 660 and barStep 4.8,
        // start is 137 and end is min(1740 / 4.8 = 362, 500).
        float startX = timeToPx(scrollStart);
        int start = Math.max((int) (startX / barStep), 0);
        int end = Math.min((int) (((viewWidth + startX) * this.samplesPerCell) / barStep), mVolumes.length());

        float maxVolume;
        float height;
        updateWaveShader();
        // Steps by samplesPerCell and takes the largest of the current sample and up to
        // samplesPerCell - 1 samples before it, skipping negative indices; with 3 per cell, i = 6
        // looks at 6, 5 and 4.
        for (int i = start; i < end; i += samplesPerCell) { //遍历采样点
            maxVolume = mVolumes.get(i);
            //从volumes中查出该像素点从当前点开始的samplesPerCell个采样点的最大音量
            for (int j = 1; j < samplesPerCell && (i - j) >= 0; j++) {
                int count = mVolumes.get(i - j);
                maxVolume = (maxVolume > count) ? maxVolume : count;
            }
            // The half-height is clamped between minVolumeHeight and maxVolumeHeight after
            // scaling.
            height = maxVolume / volumeScale;
            height = height < minVolumeHeight ? minVolumeHeight : height;
            height = height > maxVolumeHeight ? maxVolumeHeight : height;

            //确定x坐标
            float x = ((barStep * i) / this.samplesPerCell - startX) * direction + originX;

            // 每次绘制重置颜色
            wavePaint.setColor(waveLineColor);
            // Bars past the cursor, to the right when left-to-right and to the left when reversed,
            // lose the shader and take the alpha of the tertiary text colour; setColor at the top
            // of each pass restores the line alpha, and updateWaveShader restores the shader on
            // the next frame.
            switch (direction) {
                case 1:
                    if (x > this.cursorX) {
                        wavePaint.setShader(null);
                        wavePaint.setAlpha(Color.alpha(getContext().getColor(R.color.magic_color_text_tertiary)));
                    }
                    break;
                default:
                    if (x < this.cursorX) {
                        wavePaint.setShader(null);
                        wavePaint.setAlpha(Color.alpha(getContext().getColor(R.color.magic_color_text_tertiary)));
                    }
                    break;
            }
            // The bar is symmetric about centerY, so its full length is twice the clamped height.
            canvas.drawLine(x, centerY - height, x, centerY + height, wavePaint);
        }
    }

    /**
     * Resizes the view for the current mode: collapsed mode uses the small height, padding, timer
     * size and cursor radius, while expanded mode uses half of expandHeight plus the height below
     * the waveform. It acts only when collapsed or when expandHeight is positive, and only once
     * the timer paint exists.
     */
    private final Runnable adjustWaveformHeightUnused = new Runnable() {
        @Override
        public void run() {
            if (!expanded || expandHeight > 0) {
                if (null != timerTextPaint) {
                    int finalHeight;
                    if (!expanded) {
                        finalHeight = getResources().getDimensionPixelSize(R.dimen.wave_view_height_small);
                        paddingTop = getResources().getDimensionPixelSize(R.dimen.wave_view_padding_top_small);

                        durationTextSize = getResources().getDimensionPixelSize(R.dimen.custom_wave_view_time_text_size_small);
                        timerTextPaint.setTextSize(durationTextSize);

                        cursorRadius = getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_radius_small);
                    } else {
                        paddingTop = getResources().getDimensionPixelSize(R.dimen.wave_view_padding_top);
                        durationTextSize = getResources().getDimensionPixelSize(R.dimen.custom_wave_view_time_text_size);
                        timerTextPaint.setTextSize(durationTextSize);
                        cursorRadius = getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_radius);
                        finalHeight = expandHeight / 2 + getHeightBelowWaveform();
                    }

                    VoiceLogger.logInfo(TAG, "adjustWaveformHeight: height = " + finalHeight);

                    // The ruler and caption are turned off together with the smaller spacing when
                    // collapsed, and back on when expanded.
                    belowWaveformGap = getModeSpacing(expanded);
                    setGraduationEnable(expanded);
                    setExplainTextEnable(expanded);

                    // The new height is written only when the parent supplies margin layout
                    // params.
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        lp.height = finalHeight;
                        setLayoutParams(lp);
                    }

                    // Changing the layout params is followed by reapplying the stored z-order.
                    setZOrderOnTop(isZOrderOnTop());

                    return;
                }
            }

            VoiceLogger.logWarning(TAG, "adjustWaveformHeight:mTimerTextPaint is null or mExpandHeight <= 0.");
        }
    };
}
