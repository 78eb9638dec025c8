/*
 * Renders an animated text panel with two modes that share one paint, one fade mask and a running
 * flag. In hint mode a reminder string is drawn centred and redrawn every cycle of a 700 ms
 * animator plus a 500 ms pause. In streaming mode each cycle polls one line from a shared queue
 * and scrolls every visible line up one of five slots, scaling and blurring it by slot.
 * startAnimation begins a chain of animator-end callbacks that reschedule themselves through a
 * main-thread Handler until resetState clears the running flag, cancels the animators and drops
 * pending posts.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIGCTextStreamingView extends View {
    private float baseTextSize;
    private ConcurrentLinkedQueue<String> lineQueue = null;
    private boolean streamingMode = false;
    private String remindText;
    private String currentText;
    private ValueAnimator lineAnimator;
    private ValueAnimator hintAnimator;
    private final Interpolator interpolator = new PathInterpolator(0.2f, 0f, 0.2f, 1f);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float lineSpacing;
    /**
     * Baseline offsets of the five slots, slot 0 at the top; consecutive entries differ by exactly
     * lineSpacing, which lets a line move from slot k to k-1 without a jump.
     */
    private final float[] lineOffsets = new float[5];
    private int lineIndex = 0;
    private float animProgress = 0f;
    private final Paint textPaint = new Paint();
    private final Paint fadePaint = new Paint();
    private float centerX;
    /**
     * Copy-on-write, so drawing can iterate the list while the cycle-end callback removes finished
     * lines without a concurrent-modification failure.
     */
    private final List<StreamingLine> streamingLines = new CopyOnWriteArrayList<>();
    /**
     * Index 0 means no blur and index n blurs with radius n, up to 8; drawBlurredLine maps
     * animation progress onto this range.
     */
    private final BlurMaskFilter[] blurFilters = new BlurMaskFilter[5 + 4];
    private int repeatCount = 0;
    /**
     * Set by startAnimation and cleared only by resetState; every animator end callback checks it
     * before scheduling another cycle.
     */
    private boolean running = false;
    private float textX;
    private float textY;
    private int viewWidth;

    private static class StreamingLine{
        String text;
        /**
         * Slot the line is drawn in, starting at 4 (bottom) and decremented once per streaming
         * cycle; the line is dropped below 0, so it stays visible for five cycles.
         */
        int framesLeft;
        public StreamingLine(String text, int framesLeft){
            this.text = text;
            this.framesLeft = framesLeft;
        }
    }

    public AIGCTextStreamingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AIGCTextStreamingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AIGCTextStreamingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A hardware layer gives the view its own offscreen buffer, so the DST_IN fade rectangle
        // acts on the text already drawn into it.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        //初始化尺寸
        initMetrics();
        initBlurFilters();
        //判断是否是深色模式
        boolean darkMode = CommonUtils2.isDarkMode(getContext());
        textPaint.setAntiAlias(true);
        textPaint.setColor(darkMode ? Color.WHITE : Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(baseTextSize);

        //渐变位置
        float[] positions = new float[] {
                0f,
                0.2f,
                0.4f,
                0.6f,
                0.8f,
                1f,
        };
        // 灰色渐变蒙层：#33000000, #00000000, #33000000, #33000000, #33000000, #33000000
        int[] colors = new int[] {
                0x33000000,
                0x00000000,
                0x33000000,
                0x33000000,
                0x33000000,
                0x33000000,
        };

        textPaint.setTextAlign(Paint.Align.CENTER);

        // DST_IN keeps what is drawn and multiplies its alpha by the shader's alpha: 0x33 at the
        // top, zero at 20% of endY, back to 0x33 from 40% and held below endY by CLAMP.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        float endY = lineOffsets[4] + lineSpacing / 2;
        LinearGradient gradient = new LinearGradient(
                0, 0,
                0, endY,
                colors,
                positions,
                Shader.TileMode.CLAMP
        );
        fadePaint.setShader(gradient);
    }

    private void initBlurFilters(){
        blurFilters[0] = null;
        blurFilters[1] = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        blurFilters[2] = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
        blurFilters[3] = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
        blurFilters[4] = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);
        blurFilters[5] = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        blurFilters[6] = new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL);
        blurFilters[7] = new BlurMaskFilter(7, BlurMaskFilter.Blur.NORMAL);
        blurFilters[8] = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }

    private void initMetrics() {
        // If 12 dp is 36 px and 4 dp is 12 px, lineSpacing is 48 and the offsets are 18, 66, 114,
        // 162 and 210 (textHeight times k+0.5 plus spacing times k).
        baseTextSize = CommonUtils2.dpToPx(getContext(), 12.0);
        float spacing = CommonUtils2.dpToPxF(getContext(), 4.0f);
        float textHeight = baseTextSize;
        lineSpacing = textHeight + spacing;
        // 初始化行偏移
        lineOffsets[0] = textHeight * 0.5f;
        lineOffsets[1] = textHeight * 1.5f + spacing * 1;
        lineOffsets[2] = textHeight * 2.5f + spacing * 2;
        lineOffsets[3] = textHeight * 3.5f + spacing * 3;
        lineOffsets[4] = textHeight * 4.5f + spacing * 4;
    }

    public void startAnimation() {
        // Calls while running are ignored; resetState must run first to restart.
        if(running){
            return;
        }
        running = true;
        // Streaming needs setLineDataQueue beforehand, because startStreamingAnim polls the queue
        // without a null check.
        if(streamingMode){
            streamingLines.clear();
            startStreamingAnim();
        }else{
            showRemindText();
            startHintAnim();
        }
    }

    /**
     * Returns the view to idle hint mode. Listeners are removed before cancel so the end callback
     * that cancel fires cannot chain a new cycle, and clearing the Handler drops pending
     * restartHint, restartStreaming and clearText posts.
     */
    public void resetState(){
        repeatCount = 0;
        streamingMode = false;
        currentText = null;
        streamingLines.clear();
        animProgress = 0f;
        running = false;

        if(lineAnimator != null && lineAnimator.isRunning()){
            lineAnimator.removeAllListeners();
            lineAnimator.cancel();
            lineAnimator = null;
        }

        if(hintAnimator != null && hintAnimator.isRunning()){
            hintAnimator.removeAllListeners();
            hintAnimator.cancel();
            hintAnimator = null;
        }

        mainHandler.removeCallbacksAndMessages(null);
    }

    public float getBaseTextSize(){
        return baseTextSize;
    }

    public int getLineMaxWidth(){
        // Dividing by 1.05 matches the largest scale used when drawing lines; a 1050 px wide view
        // gives 1000 - 16 = 984.
        return (int)((viewWidth * 100) / 105f - 16);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetState();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Streaming draws the sliding lines plus any leftover hint text; otherwise the hint is
        // drawn only while currentText is non-empty, so clearText's "" hides it.
        if(streamingMode){
            drawStreamingLines(canvas);
        }else if(!TextUtils.isEmpty(currentText)){
            drawHint(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        float centerX1 = w / 2f;
        float centerY = h / 2f;
        textX = centerX1;
        textY = centerY;
        centerX = centerX1;
        //精准居中
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so the glyph box is centred on h/2: with ascent -30 and descent 8 the
        // shift is 38/2 - 8 = 11 px down.
        textY += (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    private void startHintAnim() {
        // The animated value is unused here (empty update listener), so this animator only serves
        // as a 700 ms timer before the end callback.
        hintAnimator = ValueAnimator.ofFloat(0, lineSpacing);
        if(hintAnimator == null){
            return;
        }
        hintAnimator.setDuration(700);
        hintAnimator.setInterpolator(interpolator);
        hintAnimator.addUpdateListener(a -> {});
        hintAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            private void clearText(){
                currentText = "";
            }

            private void restartHint(){
                showRemindText();
                startHintAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!running){
                    return;
                }

                // If streaming was switched on during this cycle, it starts at once while the hint
                // text stays drawn over it for 1300 ms until clearText empties it; otherwise the
                // reminder is redrawn after 500 ms.
                if(streamingMode){
                    mainHandler.postDelayed(this::clearText, 1300);
                    startStreamingAnim();
                }else{
                    mainHandler.postDelayed(this::restartHint, 500);
                }
            }
        });
        hintAnimator.start();
    }


    private void startStreamingAnim(){
        // At most one new line per cycle; an empty queue returns null, adds nothing, and existing
        // lines still scroll up.
        String line = lineQueue.poll();
        if(!TextUtils.isEmpty(line)){
            StreamingLine sl = new StreamingLine(line, 4);
            streamingLines.add(sl);
        }
        Log.d("AIGCTextStreamingView", "startStreamingAnim: " + lineIndex);
        // 启动动画
        lineAnimator = ValueAnimator.ofFloat(0, lineSpacing);
        if(lineAnimator == null){
            return;
        }
        lineAnimator.setDuration(700);
        lineAnimator.setInterpolator(interpolator);
        lineAnimator.addUpdateListener(a->{
            // animProgress runs from 0 to lineSpacing and is the upward shift every slot method
            // applies.
            animProgress = (float) a.getAnimatedValue();
            postInvalidate();
        });
        lineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            private void restartStreaming(){
                startStreamingAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!running){
                    return;
                }
                lineIndex++;
                animProgress = 0;

                // 清理已完成的行
                finishedLines.clear();
                // Renumbering after the animation is seamless: slot k at full progress sits at
                // lineOffsets[k] - lineSpacing = lineOffsets[k-1], and each slot's end scale
                // equals the next slot's start scale.
                for(StreamingLine sl : streamingLines) {
                    sl.framesLeft--;
                    if(sl.framesLeft < 0) {
                        finishedLines.add(sl);
                    }
                }
                // Lines are collected in the loop and removed afterwards, after their last pass
                // through slot 0.
                streamingLines.removeAll(finishedLines);

                // The next cycle starts after 500 ms, so lines advance once every 1.2 s.
                mainHandler.postDelayed(this::restartStreaming, 500);
            }
        });

        lineAnimator.start();
    }

    private void showRemindText() {
        repeatCount ++;
        // The string resource is loaded once and cached in remindText.
        if(TextUtils.isEmpty(remindText)){
            remindText = getContext().getResources().getString(R.string.ai_recoginze_remind_des);
        }
        currentText = remindText;
        postInvalidate();
    }

    private void drawLine(Canvas canvas, int lineIdx, String text) {
        if(lineIdx < 0 || lineIdx > 4){
            return;
        }
        canvas.save();
        float x = 0;
        // Translates to the slot's baseline, its offset plus half the text size; slot methods then
        // shift up by animStep.
        float y = lineOffsets[lineIdx] + baseTextSize / 2;
        canvas.translate(x, y);

        // 应用变换
        switch (lineIdx) {
            case 0:
                drawTopLine(canvas, text, animProgress);
                break;
            case 1:
                drawUpperLine(canvas, text, animProgress);
                break;
            case 2:
                drawCurrentLine(canvas, text, animProgress);
                break;
            case 3:
                drawBlurredLine(canvas, text, animProgress);
                break;
            case 4:
                drawFocusedLine(canvas, text, animProgress);
                break;
        }
        canvas.restore();
    }

    private void drawTopLine(Canvas canvas, String text, float animStep) {
        // Scale goes 0.8 to 0.7; the offset is given to drawText after scaling, so this line's
        // rise is shortened by the scale factor.
        float scale = (float) (0.8 - (animStep / lineSpacing) * 0.1);
        float dy = -animStep;
        // The pivot is the horizontal centre, half a text size above the baseline, so the line
        // shrinks toward its middle.
        canvas.scale(scale, scale, getWidth() / 2f, -baseTextSize / 2);
        canvas.drawText(text, centerX, dy, textPaint);
    }

    private void drawUpperLine(Canvas canvas, String text, float animStep) {
        // 0.9 to 0.8, ending at drawTopLine's starting scale.
        float scale = (float) (0.9 - (animStep / lineSpacing) * 0.1);
        canvas.translate(0, -animStep);
        canvas.scale(scale, scale, getWidth() / 2f, -baseTextSize / 2);
        canvas.drawText(text, centerX, 0, textPaint);
    }

    private void drawCurrentLine(Canvas canvas, String text, float animStep) {
        // 1.0 to 0.9, ending at drawUpperLine's starting scale.
        float scale = (float) (1 - (animStep / lineSpacing) * 0.1);
        canvas.translate(0, -animStep);
        canvas.scale(scale, scale, getWidth() / 2f, -baseTextSize / 2);
        canvas.drawText(text, centerX, 0, textPaint);
    }

    private void drawBlurredLine(Canvas canvas, String text, float animStep) {
        float scale = (float) (1.05 - (animStep / lineSpacing) * 0.05);
        canvas.translate(0, -animStep);
        canvas.scale(scale, scale, getWidth() / 2f, -baseTextSize / 2);
        // With p = animStep / lineSpacing the index is (int)((0.99 - p) * 9): p = 0 gives 8
        // (matching drawFocusedLine), p = 0.5 gives 4, p = 1 gives -0.09, truncated to 0, no blur.
        double blurRadius = 0.99 - (animStep / lineSpacing) * 1.0;
        int index = (int)(blurRadius * blurFilters.length);
        textPaint.setMaskFilter(blurFilters[index]);
        canvas.drawText(text, centerX, 0, textPaint);
        // Cleared because textPaint is shared by every slot and the hint text.
        textPaint.setMaskFilter(null);
    }


    /**
     * Slot 4 has a fixed 1.05 scale and the strongest blur; it starts below the clip set in
     * drawStreamingLines and rises into view.
     */
    private void drawFocusedLine(Canvas canvas, String text, float animStep) {
        canvas.translate(0, -animStep);
        canvas.scale(1.05f, 1.05f, getWidth() / 2f, -baseTextSize / 2);
        textPaint.setMaskFilter(blurFilters[blurFilters.length - 1]);
        canvas.drawText(text, centerX, 0, textPaint);
        textPaint.setMaskFilter(null);
    }

    List<StreamingLine> finishedLines = new ArrayList<>();
    private void drawStreamingLines(Canvas canvas) {
        canvas.save();
        if(!TextUtils.isEmpty(currentText)){
            canvas.drawText(currentText, textX, textY, textPaint);
        }
        // 裁剪区域
        float clipHeight = lineOffsets[3] + lineSpacing / 2 + 8;
        canvas.clipRect(0, lineOffsets[0] + lineSpacing / 2, getWidth(), clipHeight);
        for(int i = 0; i < streamingLines.size(); i++){
            StreamingLine sl = streamingLines.get(i);
            drawLine(canvas, sl.framesLeft, sl.text);
        }

        // Drawn while the clip is still set, so the fade acts only on the band of lines.
        canvas.drawRect(0, 0, getWidth(), getHeight(), fadePaint);
        canvas.restore();
    }

    private void drawHint(Canvas canvas){
        canvas.save();
        //绘制背景文本
        canvas.drawText(currentText, textX, textY, textPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), fadePaint);
        canvas.restore();
    }

    /**
     * The queue may be filled from other threads; the view only polls it, one line per cycle.
     */
    public void setLineDataQueue(ConcurrentLinkedQueue<String> lineQueue) {
        this.lineQueue = lineQueue;
    }

    /**
     * Takes effect at the next startAnimation, or at the end of a running hint cycle.
     */
    public void setStreamingMode(boolean streamingMode) {
        this.streamingMode = streamingMode;
    }

    /**
     * Reports the mode flag, not whether an animation is running.
     */
    public boolean isStreaming(){
        return streamingMode;
    }
}
