/*
 * Draws live audio amplitudes as a row of rounded vertical bars that scroll from right to left.
 * Amplitudes passed to addWave go into a write buffer guarded by a lock. While the view is
 * animating, each onDraw moves those samples into a read buffer once per 100 ms interval. It then
 * appends one bar per elapsed interval, holding the peak sample, and drops the oldest bar on the
 * left. Between intervals the whole row shifts left by a fraction of one bar step, so the wave
 * moves smoothly. start, pause and reset switch between the init, animating and paused states, and
 * the gradient shader is applied only while animating.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LiveAudioWaveView extends View {

    private static final String TAG = "LiveAudioWaveView";
    /**
     * One new bar is produced for every 100 ms of elapsed time while animating.
     */
    private static final long BAR_PRODUCE_INTERVAL_MS = 100L;
    private static final float BAR_WIDTH_DP = 1.5f;
    private static final float MIN_BAR_HEIGHT_DP = 2f;
    private static final float DEFAULT_GAP_WIDTH_DP = 1.5f;
    private static final float MIN_GAP_WIDTH_DP = 1.0f;
    private static final int DEFAULT_BAR_COUNT = 20;
    /**
     * Stops along the width for the five gradient colors; it must stay the same length as
     * mFrameLineColors for LinearGradient.
     */
    private static final float[] FRAME_LINE_COLOR_RATIO = {0.0f, 0.4f, 0.6f, 0.75f, 1f};

    private interface WaveState {
        int INIT = 0;
        int ANIMATING = 1;
        int PAUSE = 2;
    }

    private int[] mFrameLineColors;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTempRect = new RectF();
    /**
     * Filled by addWave and emptied into the read buffer when bars are produced.
     */
    private final List<Float> mWaveWriteBuffer = new ArrayList<>();
    /**
     * Keeps the last snapshot when no new samples arrived, so new bars then repeat the previous
     * peak.
     */
    private final List<Float> mWaveReadBuffer = new ArrayList<>();
    private final Object mAudioLock = new Object();

    /**
     * Amplitudes in 0..1, oldest first; the last entry is drawn at the right edge.
     */
    private final LinkedList<Float> mDisplayList = new LinkedList<>();
    private float mBarWidthPx;
    private float mMinBarHeightPx;
    private float mGapWidthPx;
    /**
     * Bar width plus gap, the distance between the right edges of neighbouring bars.
     */
    private float mStepPx;

    private long mLastBarProduceTime;
    /**
     * Leftward shift within the current interval, from 0 up to just under mStepPx.
     */
    private float mCurrentXOffset;
    /**
     * A positive value fixes the bar count; otherwise the count is derived from the content width.
     */
    private int mTargetBarCount = -1;
    private int mActualBarCount = DEFAULT_BAR_COUNT;
    private int mState = WaveState.INIT;

    public LiveAudioWaveView(Context context) {
        super(context);
        init();
    }

    public LiveAudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveAudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initConstants();
        initState();
        initData();
        initPaint();
    }

    private void initConstants() {
        mBarWidthPx = dpToPx(BAR_WIDTH_DP);
        mMinBarHeightPx = dpToPx(MIN_BAR_HEIGHT_DP);
        mGapWidthPx = dpToPx(DEFAULT_GAP_WIDTH_DP);
    }

    private void initState() {
        mState = WaveState.INIT;
        mCurrentXOffset = 0f;
        mLastBarProduceTime = 0;
    }

    private void initData() {
        mDisplayList.clear();
        synchronized (mAudioLock) {
            mWaveWriteBuffer.clear();
            mWaveReadBuffer.clear();
        }
        // Starts with 20 flat bars; the next size change trims or pads the list to the real count.
        int defaultCount = DEFAULT_BAR_COUNT;
        for (int i = 0; i < defaultCount; i++) {
            mDisplayList.add(0f);
        }
    }

    private void initPaint() {
        mFrameLineColors = new int[] {
            getContext().getColor(R.color.momo_wave_color_frame_line_one),
            getContext().getColor(R.color.momo_wave_color_frame_line_two),
            getContext().getColor(R.color.momo_wave_color_frame_line_three),
            getContext().getColor(R.color.momo_wave_color_frame_line_four),
            getContext().getColor(R.color.momo_wave_color_frame_line_five)
        };

        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(getContext().getColor(R.color.magic_color_text_tertiary));
        // Clearing the shader makes bars draw in the flat tertiary color after reset until start
        // applies the gradient again.
        mBarPaint.setShader(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) {
            return;
        }
        calculateDrawingParameters(w, h);
        updateShader(w);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact width, requests room for the bar count with default gaps, e.g. 20 bars
        // of 1.5dp and 19 gaps of 1.5dp is 58.5dp plus padding; AT_MOST caps this at the offered
        // size.
        if (widthMode != MeasureSpec.EXACTLY) {
            int targetCount = mTargetBarCount > 0 ? mTargetBarCount : DEFAULT_BAR_COUNT;
            float gap = dpToPx(DEFAULT_GAP_WIDTH_DP);
            float totalContentWidth = targetCount * mBarWidthPx + (targetCount - 1) * gap;
            int requiredWidth = (int) Math.ceil(totalContentWidth) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(requiredWidth, width);
            } else {
                width = requiredWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void calculateDrawingParameters(int w, int h) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int contentWidth = w - paddingLeft - paddingRight;
        float minGap = dpToPx(MIN_GAP_WIDTH_DP);
        float defaultGap = dpToPx(DEFAULT_GAP_WIDTH_DP);

        if (mTargetBarCount > 0) {
            mActualBarCount = mTargetBarCount;
            float totalBarWidth = mActualBarCount * mBarWidthPx;
            if (mActualBarCount > 1) {
                // Spreads the spare width evenly over the gaps but never below 1dp, so with a
                // narrow width the left bars fall outside the content and are skipped when
                // drawing.
                mGapWidthPx = Math.max(minGap, (contentWidth - totalBarWidth) / (mActualBarCount - 1));
            } else {
                mGapWidthPx = defaultGap;
            }
        } else {
            // Fit as many bars as the content width allows
            mGapWidthPx = defaultGap;
            // n bars need n*unit - gap pixels, so n = floor((content + gap) / unit); with 100px
            // content, 3px bars and 3px gaps this gives floor(103 / 6) = 17.
            float totalWidth = contentWidth + mGapWidthPx;
            float unitWidth = mBarWidthPx + mGapWidthPx;
            mActualBarCount = Math.max(1, (int) Math.floor(totalWidth / unitWidth));
        }
        mStepPx = mBarWidthPx + mGapWidthPx;
        // Trims and pads at the front so the newest bars stay at the right.
        while (mDisplayList.size() > mActualBarCount) {
            mDisplayList.removeFirst();
        }
        while (mDisplayList.size() < mActualBarCount) {
            mDisplayList.addFirst(0f);
        }
    }

    private void updateShader(int w) {
        // Also skipped while the width is still zero; start re-runs this after a post.
        if (mState != WaveState.ANIMATING || w <= 0) {
            return;
        }

        LinearGradient shader = new LinearGradient(
                0, 0, w, 0,
                mFrameLineColors,
                FRAME_LINE_COLOR_RATIO,
                Shader.TileMode.CLAMP
        );
        mBarPaint.setShader(shader);
    }

    public void start() {
        NotePadLog.debug(TAG, "start, mState:" + mState);
        if (mState == WaveState.ANIMATING) {
            return;
        }

        mState = WaveState.ANIMATING;
        // Anchoring to now means time spent paused does not produce a burst of bars on resume.
        mLastBarProduceTime = SystemClock.elapsedRealtime();

        // Samples queued before start are discarded.
        synchronized (mAudioLock) {
            mWaveWriteBuffer.clear();
            mWaveReadBuffer.clear();
        }

        // Posted so that getWidth reflects layout even when start runs before the first layout
        // pass.
        post(() -> {
            updateShader(getWidth());
            invalidate();
        });
    }

    public void pause() {
        NotePadLog.debug(TAG, "pause");
        mState = WaveState.PAUSE;
        // onDraw stops advancing, so the bars and offset stay frozen where they were.
        mLastBarProduceTime = 0;
    }

    public void reset() {
        NotePadLog.debug(TAG, "reset");
        initState();
        initData();
        initPaint();
        invalidate();
    }

    public void addWave(float amp) {
        // Clamped so a bar never exceeds the content height, e.g. 1.4 becomes 1.
        float safeAmp = Math.max(0f, Math.min(1f, amp));

        synchronized (mAudioLock) {
            mWaveWriteBuffer.add(safeAmp);
        }

        // When not animating, samples still accumulate until the next start clears them.
        if (mState == WaveState.ANIMATING) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mState == WaveState.ANIMATING) {
            updateAnimationState();
            // Rescheduling from onDraw keeps frames coming for as long as the state is animating.
            postInvalidateOnAnimation();
        }
        drawAmplitudes(canvas);
    }

    private void updateAnimationState() {
        long now = SystemClock.elapsedRealtime();
        // A zero time means there is no anchor yet, so this frame only sets one.
        if (mLastBarProduceTime <= 0) {
            mLastBarProduceTime = now;
            return;
        }

        long timeSinceProduction = now - mLastBarProduceTime;
        // Guards against a negative interval so the offset never goes below zero.
        if (timeSinceProduction < 0) {
            timeSinceProduction = 0;
        }

        // One new bar per elapsed interval, each holding the peak of the buffered samples
        int newBarsCount = (int) (timeSinceProduction / BAR_PRODUCE_INTERVAL_MS);

        if (newBarsCount > 0) {
            synchronized (mAudioLock) {
                if (!mWaveWriteBuffer.isEmpty()) {
                    mWaveReadBuffer.clear();
                    mWaveReadBuffer.addAll(mWaveWriteBuffer);
                    mWaveWriteBuffer.clear();
                }
            }

            float currentMaxAmp = 0f;
            for (float amp : mWaveReadBuffer) {
                if (amp > currentMaxAmp) {
                    currentMaxAmp = amp;
                }
            }

            for (int i = 0; i < newBarsCount; i++) {
                // Keeps the list length at mActualBarCount by dropping the oldest bar.
                if (mDisplayList.size() >= mActualBarCount) {
                    mDisplayList.removeFirst();
                }
                mDisplayList.addLast(currentMaxAmp);
            }

            // The anchor moves forward by whole intervals rather than to now, so the 50 ms left
            // over in the example still drives the scroll.
            mLastBarProduceTime += (long) newBarsCount * BAR_PRODUCE_INTERVAL_MS;
            timeSinceProduction -= (long) newBarsCount * BAR_PRODUCE_INTERVAL_MS;
        }

        // Scroll smoothly within the current interval
        float progressInCurrentInterval = (float) timeSinceProduction / BAR_PRODUCE_INTERVAL_MS;
        // E.g. 50 ms into an interval shifts every bar left by half a step.
        mCurrentXOffset = progressInCurrentInterval * mStepPx;
    }

    private void drawAmplitudes(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float viewRight = getWidth() - getPaddingRight();

        for (int i = 0; i < mDisplayList.size(); i++) {
            float amp = mDisplayList.get(i);
            // The last bar's right edge sits at the right padding minus the offset, and each
            // earlier bar sits one step further left.
            float rightX = viewRight - (mDisplayList.size() - 1 - i) * mStepPx - mCurrentXOffset;
            float leftX = rightX - mBarWidthPx;

            // Bars lying wholly outside the horizontal content area are skipped.
            if (rightX < getPaddingLeft() || leftX > viewRight) {
                continue;
            }

            // A minimum of 2dp keeps silent samples visible as small dots.
            float effectiveAmp = Math.max(mMinBarHeightPx, amp * maxHeight);
            float top = centerY - effectiveAmp / 2f;
            float bottom = centerY + effectiveAmp / 2f;

            mTempRect.set(leftX, top, rightX, bottom);
            // A corner radius of half the bar width gives fully rounded ends.
            canvas.drawRoundRect(mTempRect, mBarWidthPx / 2f, mBarWidthPx / 2f, mBarPaint);
        }
    }

    /**
     * Converts using the current display density.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
}
