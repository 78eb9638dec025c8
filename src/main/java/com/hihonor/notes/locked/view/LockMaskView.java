/*
 * Draws a padlock whose shapes are defined on a 96-unit design grid and scaled into a fixed 72dp
 * square. The shackle is a stroked open path that onDraw turns about a vertical axis with a Camera
 * and shifts vertically. It is clipped to the top 38 units so it meets the filled body, which
 * stays still. The fields rotationAngle, translateY and isUnlock and the paint alpha hold the
 * pose; the two AnimatorSets, the immediate setters and the reset methods change them and request
 * a redraw.
 */
package com.hihonor.notes.locked.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;

/**
 * NotePad Lock Mask View
 */
public class LockMaskView extends View {
    /**
     * Both are loaded in init. lockInterpolator drives the rotations, and unlockInterpolator
     * drives the vertical shifts.
     */
    private Interpolator lockInterpolator, unlockInterpolator;

    /**
     * strokePaint draws the shackle, and fillPaint draws the body and keyhole. The animations
     * change both alphas together.
     */
    private Paint strokePaint = new Paint(), fillPaint = new Paint();

    /**
     * lockPath is the body with its keyhole, and shacklePath is the shackle in its base pose.
     * clipPath receives the transformed shackle on every draw.
     */
    private Path lockPath = new Path(), shacklePath = new Path(), clipPath = new Path();

    /**
     * Both are fixed at 72dp in init, independent of the measured size. They must stay equal,
     * because some y coordinates are scaled by viewWidth.
     */
    private float viewWidth, viewHeight;

    /**
     * Degrees of turn about the vertical axis: 0 in the unlocked pose and 180 in the locked pose.
     */
    private int rotationAngle = 0;

    /**
     * Vertical camera shift of the shackle in pixels. It is 0 when unlocked, -6/96 of viewHeight
     * when locked, and -0.3 × 38/96 of viewHeight at the peak of either animation.
     */
    private float translateY = 0;

    /**
     * onDraw reads this to decide whether translateY applies; it starts true.
     */
    private boolean isUnlock = true;

    public LockMaskView(Context context) {
        super(context);
        init(context);
    }

    public LockMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public LockMaskView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        init(context);
    }

    /**
     * Uses the animator's Integer value (0 to 255) as the alpha of both paints; other value types
     * are ignored.
     */
    private void changePaintAlphaValue(ValueAnimator animator) {
        if (animator.getAnimatedValue() instanceof Integer) {
            int alpha = (int) animator.getAnimatedValue();
            fillPaint.setAlpha(alpha);
            strokePaint.setAlpha(alpha);
            postInvalidate();
        }
    }

    /**
     * Maps a design coordinate to pixels as value × target / total + offset. Every call here
     * passes total 96 and offset 0, so with viewWidth 144 px, target 34 gives 144 × 34 / 96 = 51
     * px.
     */
    private float scaleCoordinate(float value, float target, float total, float offset) {
        return value * target / total + offset;
    }

    /**
     * Clears the paints as well as the paths, so color, style and stroke width are lost until init
     * runs again.
     */
    private void resetPaths() {
        if (fillPaint != null) {
            fillPaint.reset();
        }
        if (strokePaint != null) {
            strokePaint.reset();
        }
        if (shacklePath != null) {
            shacklePath.reset();
        }
        if (clipPath != null) {
            clipPath.reset();
        }
        if (lockPath != null) {
            lockPath.reset();
        }
    }

    private void init(Context context) {
        // interpolator resources of the system framework
        lockInterpolator = AnimationUtils.loadInterpolator(context, 34078893);
        unlockInterpolator = AnimationUtils.loadInterpolator(context, 34078892);
        // Every coordinate below is a fraction of these two sizes, not of the view's measured
        // bounds.
        viewWidth = CommonUtils.dpToPx(context, 72);
        viewHeight = CommonUtils.dpToPx(context, 72);

        //init strokePaint
        float firstWidthPosition = scaleCoordinate(viewWidth, 34, 96, 0);
        // The shackle starts at the right leg's foot (34, 38) and rises to (34, 19). It then arcs
        // over the top at y 5 to (6, 19) and ends on the shorter left leg at (6, 30).
        float firstHeightPosition = scaleCoordinate(viewHeight, 38, 96, 0);
        shacklePath.moveTo(firstWidthPosition, firstHeightPosition);
        float tempFirstHeightPosition = scaleCoordinate(viewHeight, 19, 96, 0);
        shacklePath.lineTo(firstWidthPosition, tempFirstHeightPosition);

        float scaledWidth = scaleCoordinate(viewWidth, 20, 96, 0);
        float scaledHeight = scaleCoordinate(viewHeight, 5, 96, 0);
        float scaledWidth1 = scaleCoordinate(viewWidth, 34, 96, 0);
        float scaledHeight1 = scaleCoordinate(viewHeight, 10, 96, 0);
        float scaledWidth2 = scaleCoordinate(viewWidth, 27, 96, 0);
        shacklePath.cubicTo(scaledWidth1, scaledHeight1, scaledWidth2, scaledHeight, scaledWidth, scaledHeight);
        float scaledWidth3 = scaleCoordinate(viewWidth, 13, 96, 0);
        float scaledHeight3 = scaleCoordinate(viewHeight, 5, 96, 0);
        float scaledWidth4 = scaleCoordinate(viewWidth, 6, 96, 0);
        float scaledHeight4 = scaleCoordinate(viewHeight, 10, 96, 0);
        float scaledHeight5 = scaleCoordinate(viewHeight, 19, 96, 0);
        shacklePath.cubicTo(scaledWidth3, scaledHeight3, scaledWidth4, scaledHeight4, scaledWidth4, scaledHeight5);

        float scaledHeight6 = scaleCoordinate(viewHeight, 30, 96, 0);
        shacklePath.lineTo(scaledWidth4, scaledHeight6);
        int grayColor = getContext().getColor(R.color.magic_color_gray_7);
        strokePaint.setColor(grayColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // The stroke is 10 design units wide, so 15 px when viewWidth is 144 px. The round caps
        // reach 5 units past the leg ends, and the clip in onDraw hides what falls below y 38.
        float strokeWidth = viewWidth * 10f / 96f;
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        //init fillPaint
        fillPaint.setColor(getContext().getColor(R.color.magic_color_gray_7));
        //init lock
        lockPath.reset();
        // The body is a rounded rectangle from x 19 to 77 and y 38 to 88 with 8-unit corners. It
        // is traced from (69, 38) down the right side, along the bottom, up the left side and back
        // across the top.
        float moveX = scaleCoordinate(viewWidth, 69, 96, 0);
        float moveY = scaleCoordinate(viewWidth, 38, 96, 0);
        lockPath.moveTo(moveX, moveY);
        float cubicX1 = scaleCoordinate(viewWidth, 73.4f, 96, 0);
        float cubicY1 = scaleCoordinate(viewHeight, 38, 96, 0);
        float cubicX2 = scaleCoordinate(viewWidth, 77, 96, 0);
        float cubicY2 = scaleCoordinate(viewHeight, 41.6f, 96, 0);
        float cubicY3 = scaleCoordinate(viewHeight, 46, 96, 0);
        lockPath.cubicTo(cubicX1, cubicY1, cubicX2, cubicY2, cubicX2, cubicY3);
        float moveX1 = scaleCoordinate(viewWidth, 77, 96, 0);
        float moveY1 = scaleCoordinate(viewWidth, 80, 96, 0);
        lockPath.lineTo(moveX1, moveY1);
        float cubicX3 = scaleCoordinate(viewWidth, 77, 96, 0);
        float cubicX4 = scaleCoordinate(viewHeight, 84.4f, 96, 0);
        float cubicY4 = scaleCoordinate(viewWidth, 73.4f, 96, 0);
        float cubicY5 = scaleCoordinate(viewHeight, 88, 96, 0);
        float cubicX5 = scaleCoordinate(viewWidth, 69, 96, 0);
        lockPath.cubicTo(cubicX3, cubicX4, cubicY4, cubicY5, cubicX5, cubicY5);
        float moveX2 = scaleCoordinate(viewWidth, 27, 96, 0);
        float moveY2 = scaleCoordinate(viewHeight, 88, 96, 0);
        lockPath.lineTo(moveX2, moveY2);
        float cubicX6 = scaleCoordinate(viewWidth, 22.6f, 96, 0);
        float cubicY6 = scaleCoordinate(viewHeight, 88, 96, 0);
        float cubicX7 = scaleCoordinate(viewWidth, 19, 96, 0);
        float cubicY7 = scaleCoordinate(viewHeight, 84.4f, 96, 0);
        float cubicY8 = scaleCoordinate(viewHeight, 80, 96, 0);
        lockPath.cubicTo(cubicX6, cubicY6, cubicX7, cubicY7, cubicX7, cubicY8);
        float moveX3 = scaleCoordinate(viewWidth, 19, 96, 0);
        float moveY3 = scaleCoordinate(viewWidth, 46, 96, 0);
        lockPath.lineTo(moveX3, moveY3);
        float cubicX8 = scaleCoordinate(viewWidth, 19, 96, 0);
        float cubicX9 = scaleCoordinate(viewHeight, 41.6f, 96, 0);
        float cubicY9 = scaleCoordinate(viewWidth, 22.6f, 96, 0);
        float cubicY10 = scaleCoordinate(viewHeight, 38, 96, 0);
        float cubicX10 = scaleCoordinate(viewWidth, 27, 96, 0);
        lockPath.cubicTo(cubicX8, cubicX9, cubicY9, cubicY10, cubicX10, cubicY10);
        float moveX4 = scaleCoordinate(viewWidth, 69, 96, 0);
        float moveY4 = scaleCoordinate(viewWidth, 38, 96, 0);
        lockPath.lineTo(moveX4, moveY4);
        float moveX5 = scaleCoordinate(viewWidth, 48, 96, 0);
        float moveY5 = scaleCoordinate(viewWidth, 55, 96, 0);
        // A second contour: a circle of radius 8 centred at (48, 63), traced top, left, bottom,
        // right. That is the opposite direction to the body, so under the default winding fill it
        // stays open as a keyhole.
        lockPath.moveTo(moveX5, moveY5);

        float cubicX11 = scaleCoordinate(viewWidth, 43.6f, 96, 0);
        float cubicY11 = scaleCoordinate(viewHeight, 55, 96, 0);
        float cubicX12 = scaleCoordinate(viewWidth, 40, 96, 0);
        float cubicY12 = scaleCoordinate(viewHeight, 58.6f, 96, 0);
        float cubicY13 = scaleCoordinate(viewHeight, 63, 96, 0);
        lockPath.cubicTo(cubicX11, cubicY11, cubicX12, cubicY12, cubicX12, cubicY13);
        float cubicX13 = scaleCoordinate(viewWidth, 40, 96, 0);
        float cubicX14 = scaleCoordinate(viewHeight, 67.4f, 96, 0);
        float cubicY14 = scaleCoordinate(viewWidth, 43.6f, 96, 0);
        float cubicY15 = scaleCoordinate(viewHeight, 71, 96, 0);
        float cubicX15 = scaleCoordinate(viewWidth, 48, 96, 0);
        lockPath.cubicTo(cubicX13, cubicX14, cubicY14, cubicY15, cubicX15, cubicY15);
        float cubicX16 = scaleCoordinate(viewWidth, 52.4f, 96, 0);
        float cubicX17 = scaleCoordinate(viewHeight, 71, 96, 0);
        float cubicY16 = scaleCoordinate(viewWidth, 56, 96, 0);
        float cubicY17 = scaleCoordinate(viewHeight, 67.4f, 96, 0);
        float cubicX18 = scaleCoordinate(viewHeight, 63, 96, 0);
        lockPath.cubicTo(cubicX16, cubicX17, cubicY16, cubicY17, cubicY16, cubicX18);
        float cubicX19 = scaleCoordinate(viewWidth, 56, 96, 0);
        float cubicX20 = scaleCoordinate(viewHeight, 58.6f, 96, 0);
        float cubicY18 = scaleCoordinate(viewWidth, 52.4f, 96, 0);
        float cubicY19 = scaleCoordinate(viewHeight, 55, 96, 0);
        float cubicX21 = scaleCoordinate(viewWidth, 48, 96, 0);
        lockPath.cubicTo(cubicX19, cubicX20, cubicY18, cubicY19, cubicX21, cubicY19);
    }

    /**
     * Sets the flag only; angle and shift stay as they are and no redraw is requested.
     */
    public void setIsUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    /**
     * 是否处于解锁状态
     *
     * @return boolean
     */
    public boolean getLockState() {
        return isUnlock;
    }

    /**
     * Jumps to the locked end pose without animation, and only when currently unlocked. With
     * viewHeight 144 px, translateY becomes -9 px.
     */
    public void setLockedImmediately() {
        if (isUnlock) {
            isUnlock = false;
            rotationAngle = 180;
            translateY = -viewHeight * 6 / 96f;
            postInvalidate();
        }
    }

    /**
     * isUnlock turns false when the set is built, not when it starts, so onDraw ignores translateY
     * until the angle reaches 180. Alpha fades in over 0–100 ms and the rotation runs 400–700 ms.
     * The shackle then rises for 150 ms and drops to the locked offset for 150 ms. With viewHeight
     * 144 px it rises to -17.1 px and settles at -9 px.
     */
    public AnimatorSet getLockAnimation() {
        isUnlock = false;
        ValueAnimator leftRotateAnimator = ValueAnimator.ofInt(0, 180);
        leftRotateAnimator.setDuration(300);
        leftRotateAnimator.setStartDelay(400);
        leftRotateAnimator.setInterpolator(lockInterpolator);
        leftRotateAnimator.addUpdateListener(valueAnimator -> {
            rotationAngle = (int) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(100);
        alphaAnimator.addUpdateListener(this::changePaintAlphaValue);
        ValueAnimator rightAnimatorUp = ValueAnimator.ofFloat(0, -viewHeight * 38 / 96f * 0.3f);
        rightAnimatorUp.setInterpolator(unlockInterpolator);
        rightAnimatorUp.setDuration(150);
        rightAnimatorUp.addUpdateListener(valueAnimator -> {
            translateY = (float) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator rightAnimatorDown = ValueAnimator.ofFloat(-viewHeight * 38 / 96f * 0.3f, -viewHeight * 6 / 96f);
        rightAnimatorDown.setInterpolator(unlockInterpolator);
        rightAnimatorDown.setDuration(150);
        rightAnimatorDown.addUpdateListener(valueAnimator -> {
            translateY = (float) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        AnimatorSet unLockSet = new AnimatorSet();
        unLockSet.play(alphaAnimator).with(leftRotateAnimator);
        unLockSet.play(rightAnimatorUp).after(leftRotateAnimator);
        unLockSet.play(rightAnimatorDown).after(rightAnimatorUp);
        return unLockSet;
    }

    /**
     * Here leftRotateAnimator moves translateY and rightAnimatorDown drives the angle. Over 0–150
     * ms the shackle rises from the locked offset. It then lowers to 0 over 150 ms while the angle
     * turns from 180 to 0 over 300 ms, and the fade-out runs 600–700 ms after its 450 ms delay.
     */
    public AnimatorSet getUnlockAnimation() {
        ValueAnimator rightAnimatorDown = ValueAnimator.ofInt(180, 0);
        rightAnimatorDown.setDuration(300);
        rightAnimatorDown.setInterpolator(lockInterpolator);
        rightAnimatorDown.addUpdateListener(valueAnimator -> {
            rotationAngle = (int) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
        alphaAnimator.setDuration(100);
        alphaAnimator.setStartDelay(450);
        alphaAnimator.addUpdateListener(this::changePaintAlphaValue);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAngle = 0;
            }
        });

        ValueAnimator rightAnimatorUp = ValueAnimator.ofFloat(-viewHeight * 38 / 96f * 0.3f, 0);
        rightAnimatorUp.setInterpolator(unlockInterpolator);
        rightAnimatorUp.setDuration(150);
        rightAnimatorUp.addUpdateListener(valueAnimator -> {
            // onDraw applies translateY only when the angle is at least 180 or isUnlock is true.
            // Setting it here keeps the lowering visible once the rotation drops below 180;
            // getLockState stays false until this animator updates.
            isUnlock = true;
            translateY = (float) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator leftRotateAnimator =
                ValueAnimator.ofFloat(-viewHeight * 6 / 96f, -viewHeight * 38 / 96f * 0.3f);
        leftRotateAnimator.setInterpolator(unlockInterpolator);
        leftRotateAnimator.setDuration(150);
        leftRotateAnimator.addUpdateListener(valueAnimator -> {
            translateY = (float) valueAnimator.getAnimatedValue();
            postInvalidate();
        });
        AnimatorSet closeLockSet = new AnimatorSet();
        closeLockSet.play(rightAnimatorUp).after(leftRotateAnimator);
        closeLockSet.play(rightAnimatorDown).with(rightAnimatorUp);
        closeLockSet.play(alphaAnimator).with(rightAnimatorDown);
        return closeLockSet;
    }

    /**
     * Resets lock state to fully locked position
     */
    public void resetToLocked() {
        // Paths are reset before init because init appends to them, so skipping the reset would
        // pile up duplicate contours. init also sets the paint colors again, which replaces any
        // alpha an animation left behind.
        resetPaths();
        init(getContext());
        isUnlock = false;
        rotationAngle = 180;
        translateY = -viewHeight * 6 / 96f;
        invalidate();
    }

    /**
     * Resets lock state to fully unlocked position
     */
    public void resetToUnlocked() {
        // Same rebuild as resetToLocked, but to the unlocked pose; isUnlock is left unchanged.
        resetPaths();
        init(getContext());
        rotationAngle = 0;
        translateY = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translate, rotate, translate-back sequence turns the shackle about a vertical axis
        // offset by 34 design units, not about the view's left edge.
        Camera camera = new Camera();
        camera.translate(scaleCoordinate(viewWidth, 34, 96, 0), 0, 0);
        camera.rotateY(rotationAngle);
        camera.translate(-scaleCoordinate(viewWidth, 34, 96, 0), 0, 0);
        // During the lock animation isUnlock is already false, so the vertical shift shows only
        // once the angle reaches 180.
        if (rotationAngle >= 180 || isUnlock) {
            camera.translate(0, translateY, 0);
        }
        Matrix matrix = canvas.getMatrix();
        camera.getMatrix(matrix);
        // The transformed shackle is written into clipPath, so shacklePath keeps its base shape
        // for the next frame.
        shacklePath.transform(matrix, clipPath);
        canvas.save();
        // Clipping to the top 38 units hides the leg ends and caps that would overlap the body.
        // save and restore keep the clip off the body drawn next.
        canvas.clipRect(0, 0, viewWidth, viewHeight * 38 / 96f);
        canvas.drawPath(clipPath, strokePaint);
        canvas.restore();
        canvas.drawPath(lockPath, fillPaint);
    }

    /**
     * Sets both alphas directly, outside any animation; values use Paint.setAlpha's 0 to 255
     * range.
     */
    public void setPaintAlphaValue(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        postInvalidate();
    }
}
