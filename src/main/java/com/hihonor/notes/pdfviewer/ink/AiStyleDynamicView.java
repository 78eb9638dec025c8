/*
 * Draws a grid of pulsing white dots under a looping Lottie animation. setupDots sizes the grid
 * for the given area. It gives each dot a random phase in [0, 1), an alpha and radius in
 * proportion to that phase, and a random direction. While the Lottie animator runs, its update
 * listener turns each change in progress into steps for phase, radius and alpha. onDraw paints
 * every dot, applies those steps, and turns a dot back when its phase passes 0 or 1, so dots grow
 * and brighten, then shrink and fade. The animator's start, end and cancel events show and hide
 * the view.
 */
package com.hihonor.notes.pdfviewer.ink;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class AiStyleDynamicView extends LottieAnimationView {
    private Paint paint;

    private int width;

    private int height;

    /**
     * Radius of a dot at phase 1, and the factor that turns a phase step into a radius step.
     */
    private final int baseStep = 3;

    private final int gridSpacing = 30;

    /**
     * Reference duration: an animator of this length moves each phase by exactly its change in
     * progress, and a longer one scales the step up in proportion.
     */
    private final int animationDuration = 1500;

    private final int maxAlpha = 255;

    private int[] alphas;

    private int[] directions;
    
    private float[] radii;

    private float[] phases;

    private int offsetX;
    
    private int offsetY;
    
    private Random random;
    
    private int alphaStep;
    
    private float radiusStep;
    
    private float phaseStep;
    
    private float lastProgress;
    
    public AiStyleDynamicView(Context context) {
        this(context, null);
    }

    public AiStyleDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

     public AiStyleDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setAlpha(200);

        random = new SecureRandom();
        lastProgress = 0;
        addAnimatorUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // Example: a duration of 3000 gives scale 2, so progress moving from 0.10 to 0.12
            // yields phaseStep 0.04, radiusStep 0.12 and alphaStep (int) 10.2 = 10.
            float scale = animation.getDuration() * 1.0f / animationDuration;
            phaseStep = (progress - lastProgress) * scale;
            radiusStep = phaseStep * baseStep;
            alphaStep = (int) (phaseStep * maxAlpha);
            lastProgress = progress;
        });

        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // In RESTART mode progress begins again near 0, so the reset keeps the first delta
                // of the new loop from measuring against the previous loop's end.
                lastProgress = 0;
            }
        });
    }

    /**
     * startDynamicAnimation
     */
    public void startDynamicAnimation() {
        setVisibility(View.VISIBLE);
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
        setProgress(0f);
        setScaleType(ScaleType.CENTER_CROP);
        setAlpha(1.0f);
        playAnimation();
    }

    /**
     * stopDynamicAnimation
     */
    public void stopDynamicAnimation() {
        if (isAnimating()) {
            cancelAnimation();
        }
        // Also covers the case where nothing was animating, when no cancel callback would hide the
        // view.
        setVisibility(GONE);
    }

    /**
     * setupDots
     *
     * @param width width
     * @param height height
     */
    public void setupDots(int width, int height) {
        this.width = width;
        this.height = height;
        // Example: width 100 gives 4 columns at x 0, 30, 60, 90, and offsetX = 10 / 2 = 5 moves
        // them to 5 through 95, splitting the leftover space evenly on both sides.
        int xCount = width / gridSpacing + 1;
        int yCount = height / gridSpacing + 1;
        offsetX = (width % gridSpacing) / 2;
        offsetY = (height % gridSpacing) / 2;

        int count = xCount * yCount;
        alphas = new int[count];
        directions = new int[count];
        radii = new float[count];
        phases = new float[count];

        Arrays.fill(directions, 1);
        for (int index = 0; index < alphas.length; index++) {
            phases[index] = random.nextFloat();
            // Alpha and radius start in proportion to the phase, so all three stay in step as
            // onDraw moves them by matching amounts.
            alphas[index] = (int) (maxAlpha * phases[index]);
            radii[index] = baseStep * phases[index];
            if (random.nextInt(2) > 0) {
                directions[index] = 1;
            } else {
                directions[index] = -1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int index = 0;
        // Columns are the outer loop and rows the inner one, so index runs column by column up to
        // the count set in setupDots. The arrays exist only after setupDots, so it must run before
        // the first draw.
        for (int x = 0; x <= width; x += gridSpacing) {
            for (int y = 0; y <= height; y += gridSpacing) {
                paint.setAlpha(alphas[index]);
                canvas.drawCircle(x + offsetX, y + offsetY, radii[index], paint);
                if (directions[index] > 0) {
                    alphas[index] += alphaStep;
                    radii[index] += radiusStep;
                    phases[index] += phaseStep;
                } else {
                    alphas[index] -= alphaStep;
                    radii[index] -= radiusStep;
                    phases[index] -= phaseStep;
                }

                // Direction turns only after the phase has crossed a bound, so a dot can go
                // slightly past 0 or 1 before it heads back.
                if (phases[index] <= 0) {
                    directions[index] = 1;
                } else if (phases[index] >= 1) {
                    directions[index] = -1;
                }

                index++;
            }
        }
        canvas.restore();
        // The dots are painted first, so the Lottie frame drawn by the superclass lies on top of
        // them.
        super.onDraw(canvas);
    }
}
