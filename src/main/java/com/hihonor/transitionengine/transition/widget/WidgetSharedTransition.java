/*
 * Animates a shared element between a widget's on-screen bounds and its own layout position in the
 * activity window, in either direction (isReturn picks which). createAnimator needs
 * remoteInfoReady and a Bundle tagged on the view holding "honor.start_position". It builds an
 * AnimationData through createAnimationData and returns a ValueAnimator whose update listener
 * calls updateAnimatorFrame on every frame. That method derives progress, moves the view through
 * applyViewTransform, then fades the background and snapshot drawables in the decor view overlay.
 * Snapshot bitmaps and overlay drawables live in maps shared with the superclass: entering puts a
 * snapshot in the overlay at capture time, while returning builds it fresh at alpha 0.
 */
package com.hihonor.transitionengine.transition.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import annotation.RemoteMethod;

import com.hihonor.transitionengine.R;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

public class WidgetSharedTransition extends CommonSharedTransition {
    private static final String TAG = "WidgetSharedTransition";

    /**
     * Milliseconds over which the entering background and snapshot fade from 255 to 0, counted
     * from the first frame; at 100 ms the fade fraction is 0.5.
     */
    private static final long ALPHA_DURATION = 200;

    /**
     * Milliseconds of the returning fade-in, which starts once the time left in the animator falls
     * inside this window; also the length of that fade.
     */
    private static final long WIDGET_CLEAR_DURATION = 350;

    /**
     * Play time seen on the first frame, or -1 until a frame has run; it is the zero point for
     * linear progress and for both alpha timers.
     */
    protected long firstCurrentPlayTime = -1;

    /**
     * Scratch rect that updateDrawableBounds refills on each call, so its contents only hold until
     * the next computeViewRect into it.
     */
    protected RectF tempRect = new RectF();

    protected WidgetSharedTransition() {
        super(null);
    }

    @Override
    protected void initCallback() {
        // Installs the widget enter callback, passing this instance so the callback can reach the
        // transition.
        sharedElementCallback = new WidgetSharedElementEnterCallback(this);
    }

    @RemoteMethod
    public boolean isWidgetTransition() {
        // Always true for this class.
        return true;
    }

    @Override
    public void updateTransitionValue(Bundle bundle) {
        super.updateTransitionValue(bundle);
        // On return the background drawable and bitmap are dropped after the superclass has read
        // the bundle. createAnimator later calls createAndAddBackground(true) for returns, and
        // updateAnimatorFrame skips all alpha work while backgroundDrawable is null.
        if (isReturn) {
            backgroundDrawable = null;
            backgroundBitmap = null;
        }
    }

    /**
     * Per-frame work. In the shown call, animator and valueAnimator are the same object.
     * startLinearProgress is the share of the full duration that had passed before the animator
     * started. currentDuration is the animator's shortened duration.
     */
    private void updateAnimatorFrame(
            ViewOverlay viewOverlay,
            AnimationData animationData,
            ValueAnimator animator,
            float startLinearProgress,
            long currentDuration,
            ValueAnimator valueAnimator) {
        // 被打断时，需要把所有东西都清掉
        if (transitionListener != null
                && transitionListener.getIsBreak()
                && !isReturn) {
            // An interrupted enter drops the background and snapshot from the overlay and detaches
            // every listener. No later frame runs, and neither does the end or cancel reset below.
            // The rest of this frame still runs.
            Log.d(TAG, "remove all listener cause transition break");
            removeWidgetBackground(viewOverlay);
            if (animationData.snapshotDrawable != null) {
                viewOverlay.remove(animationData.snapshotDrawable);
                animationData.snapshotDrawable = null;
            }
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        // An interrupted return starts from the view's current translation and from a scale of
        // startRect width over view width, not from identity.
        final boolean isBreakAndReturn = transitionListener != null
                && transitionListener.getIsBreak()
                && isReturn;
        animationData.currentTime = SystemClock.elapsedRealtime();
        animationData.currentPlayTime = valueAnimator.getCurrentPlayTime();
        // The first frame fixes the zero point, so any gap before the first callback does not
        // count as progress.
        if (firstCurrentPlayTime == -1) {
            firstCurrentPlayTime = animationData.currentPlayTime;
            if (IS_TEST_LOG_ENABLE) {
                Log.i(TAG, "createAnimator: mFirstCurrentPlayTime: " + firstCurrentPlayTime);
            }
        }
        // Uses the full duration, not the shortened one. Example: mCurrentDuration 400, first play
        // time 16, now 208 gives 192 / 384 = 0.5. Equal values would divide by zero, so that case
        // yields 1.
        animationData.currentLinearProgress =
                (mCurrentDuration == firstCurrentPlayTime)
                        ? 1
                        : clamp(
                        (animationData.currentPlayTime - firstCurrentPlayTime)
                                / (float) (mCurrentDuration
                                - firstCurrentPlayTime),
                        0,
                        1);
        // The eased progress restarts at 0 from the already elapsed point. Example with a linear
        // interpolator: start 0.2 and linear 0.5 give (0.7 - 0.2) / (1 - 0.2) = 0.625.
        animationData.currentProgress =
                getFractionWithDelay(
                        interpolator,
                        startLinearProgress,
                        startLinearProgress + animationData.currentLinearProgress);
        // Text colour follows the same eased progress as size and position.
        animationData.currentTextColorProgress = animationData.currentProgress;
        if (IS_TEST_LOG_ENABLE) {
            Log.v(TAG, "createAnimator: currentTime: "
                    + animationData.currentTime +
                    ", currentPlayTime: "
                    + animationData.currentPlayTime +
                    ", startLinearFraction: "
                    + startLinearProgress +
                    ", currentLinearProgress: "
                    + animationData.currentLinearProgress +
                    ", currentProgress: "
                    + animationData.currentProgress);
        }
        // The widget side is startRect on enter and endRect on return, because createAnimationData
        // puts the bundle rect there. A 200 px widget and an 800 px view give windowRealScale
        // 0.25.
        final float windowWidth = isReturn
                ? animationData.endRect.width()
                : animationData.startRect.width();
        animationData.windowRealScale = windowWidth / animationData.viewWidth;
        applyViewTransform(animationData, isBreakAndReturn);
        // Alpha handling stops for good once the background is gone or was never created.
        if (backgroundRemoved || backgroundDrawable == null) {
            return;
        }
        final long playTimeWithoutDelay = animationData.currentPlayTime - firstCurrentPlayTime;
        // On return, records once the first play time that enters the last WIDGET_CLEAR_DURATION.
        // With currentDuration 500, that is the first frame past 150 ms.
        if (isReturn && animationData.snapshotAlphaTime < 0 &&
                playTimeWithoutDelay > currentDuration - WIDGET_CLEAR_DURATION) {
            animationData.snapshotAlphaTime = playTimeWithoutDelay;
            if (IS_TEST_LOG_ENABLE) {
                Log.d(TAG, "data.snapshotAlphaTime = " + animationData.snapshotAlphaTime);
            }
        }
        float alphaFrac =
                isReturn ? getSnapshotAlphaFraction(
                        playTimeWithoutDelay, animationData.snapshotAlphaTime)
                        : getFadeFraction(playTimeWithoutDelay);
        // Entering fades 255 to 0 and returning fades 0 to 255, both through the shared
        // ease-in-out curve. The result is clamped to the legal alpha range.
        final int from = isReturn ? 0 : 255;
        final int to = isReturn ? 255 : 0;
        int currentAlpha =
                Math.round(
                        from
                                + (to - from)
                                * CommonSharedTransition.easeInOutInterpolator.getInterpolation(
                                alphaFrac));
        currentAlpha = Math.max(Math.min(currentAlpha, 255), 0);
        backgroundDrawable.setAlpha(currentAlpha);
        if (animationData.snapshotDrawable != null) {
            animationData.snapshotDrawable.setAlpha(currentAlpha);
        }
        // Bounds track the view's current rect only while the drawables are visible at all.
        if (currentAlpha != 0) {
            updateDrawableBounds(animationData.snapshotDrawable, animationData.view);
        }
        // Once an enter fade reaches 0, both overlay items are removed, so later frames return
        // early at the backgroundRemoved check.
        if (!isReturn && currentAlpha == 0) {
            if (animationData.snapshotDrawable != null) {
                viewOverlay.remove(animationData.snapshotDrawable);
                animationData.snapshotDrawable = null;
            }
            removeWidgetBackground(viewOverlay);
        }
    }

    /**
     * Returns 0 while no start is recorded (negative) or the start has not passed, then rises
     * linearly to 1 over WIDGET_CLEAR_DURATION. Example: start 150, now 325 gives 175 / 350 = 0.5.
     */
    protected float getSnapshotAlphaFraction(long currentPlayTime, long snapshotAlphaTime) {
        if(currentPlayTime <= snapshotAlphaTime || snapshotAlphaTime < 0) {
            return 0;
        }
        long alphaTime = currentPlayTime - snapshotAlphaTime;
        if(alphaTime < WIDGET_CLEAR_DURATION) {
            return alphaTime / (float)WIDGET_CLEAR_DURATION;
        }
        return 1;
    }

    protected float getFadeFraction(long playTimeWithoutDelay) {
        // Linear over ALPHA_DURATION, then held at 1; 50 ms gives 0.25.
        if(playTimeWithoutDelay < ALPHA_DURATION) {
            return playTimeWithoutDelay / (float)ALPHA_DURATION;
        }
        return 1;
    }

    /**
     * Rescales the interpolated curve so that fractionStart maps to 0 and the curve's end maps to
     * 1. The result is clamped, which absorbs fractionEnd values above 1.
     */
    protected float getFractionWithDelay(
            Interpolator interpolator,
            float fractionStart,
            float fractionEnd) {
        float start = interpolator.getInterpolation(fractionStart);
        // A start already at 1 leaves no range to rescale and would divide by zero.
        if (start == 1) {
            Log.i(TAG, "getFractionWithDelay: startFraction == 1, return 1");
            return 1;
        }
        return clamp(
                (interpolator.getInterpolation(fractionEnd) - start) / (1 - start),
                0,
                1);
    }

    /**
     * Converts a rect given in the widget-side window's coordinates into the activity window's
     * coordinates. Example: reference (0,100,200,500), window 1000x2000, scale 0.2, no centring
     * offset. Bound left 50, top 150, width 20 gives left 250, top 250, width 100.
     */
    protected void mapRectToWindow(RectF boundFromBundle, RectF targetRect) {
        if(boundFromBundle == null) {
            return;
        }
        RectF referenceRect = isReturn ? endWindowRect : startWindowRect;
        // referenceRect aliases the startWindowRect or endWindowRect field, so this overwrites
        // that field itself with backgroundRect.
        if(!remoteInfoReady) {
            referenceRect.set(backgroundRect);
        }
        float scale = referenceRect.width() / windowRect.width();
        float offsetX = (boundFromBundle.left - referenceRect.left) / scale;
        // The middle term centres the reference rect vertically within the scaled window height
        // before scaling back.
        float offsetY = (boundFromBundle.top - referenceRect.top + (scale * windowRect.height()
                - referenceRect.height()) / 2) / scale;
        targetRect.set(
                offsetX,
                offsetY,
                offsetX + boundFromBundle.width() / scale,
                offsetY + boundFromBundle.height() / scale);
    }

    /**
     * Leaves the drawable untouched when it is null or the target is empty.
     */
    protected void moveDrawableToRect(RoundedBitmapDrawable drawable, RectF targetRect) {
        if (drawable == null) {
            Log.d(TAG, "moveDrawableToRect error cause drawable is null");
            return;
        }
        if (targetRect == null || targetRect.isEmpty()) {
            Log.d(TAG, "moveDrawableToRect error cause tempRect is null or empty tempRect = " + targetRect);
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            // 按宽度等比缩放，并在目标区域内垂直居中
            float scale = targetRect.width() / bitmap.getWidth();
            drawable.setBounds((int) targetRect.left,
                    (int) (targetRect.centerY() - bitmap.getHeight() * scale / 2),
                    (int) targetRect.right,
                    (int) (targetRect.centerY() + bitmap.getHeight() * scale / 2)
            );
        } else {
            drawable.setBounds((int) targetRect.left,
                    (int) targetRect.top,
                    (int) targetRect.right,
                    (int) targetRect.bottom
            );
        }
    }

    /**
     * Places the snapshot on the view's current rect, matched to its height and left-aligned, with
     * width kept in the bitmap's proportions. Without a bitmap it fills the whole rect.
     */
    private void updateDrawableBounds(RoundedBitmapDrawable currentElementDrawable, View view) {
        if (currentElementDrawable == null || view == null) {
            return;
        }
        computeViewRect(view, tempRect);
        Bitmap bitmap = currentElementDrawable.getBitmap();
        if (bitmap != null) {
            float scale = tempRect.height() / bitmap.getHeight();
            currentElementDrawable.setBounds((int) tempRect.left,
                    (int) tempRect.top,
                    (int) (tempRect.left + bitmap.getWidth() * scale),
                    (int) tempRect.bottom
            );
        } else {
            currentElementDrawable.setBounds((int) tempRect.left,
                    (int) tempRect.top,
                    (int) tempRect.right,
                    (int) tempRect.bottom
            );
        }
    }

    /**
     * Plain views get scale and translation. TextViews instead get colour, a scale derived from
     * text size, and translation. Both branches map widget coordinates with the same window scale
     * as mapRectToWindow.
     */
    private void applyViewTransform(AnimationData mAnimationData, boolean isBreakAndReturn) {
        if (!(mAnimationData.view instanceof TextView)) {
            final float windowWidth = isReturn ? endWindowRect.width() : startWindowRect.width();
            // Dividing by the window scale converts widget-space scale into activity-window scale.
            // windowRealScale 0.25 with windowScale 0.5 gives 0.5.
            final float windowScale = windowWidth / windowRect.width();
            final float windowRealScale = mAnimationData.windowRealScale / windowScale;
            final float realViewScaleForBreakReturn =
                    isBreakAndReturn ? mAnimationData.startRect.width()
                            / mAnimationData.viewWidth
                            : 1;

            // Entering goes from the widget scale to 1. Returning goes from 1, or from the
            // interrupted scale, to the widget scale.
            final float viewRealScale = lerp(
                    isReturn ? realViewScaleForBreakReturn : windowRealScale,
                    isReturn ? windowRealScale : 1, mAnimationData.currentProgress);
            // The widget rect's centre, mapped into activity-window coordinates.
            float realAlignCenterX = ((isReturn ? mAnimationData.endRect : mAnimationData.startRect).centerX() - (isReturn ? endWindowRect
                    : startWindowRect).left) / windowScale;
            float realAlignCenterY = (((isReturn ? mAnimationData.endRect : mAnimationData.startRect).centerY() - (isReturn ? endWindowRect
                    : startWindowRect).top) + (windowRect.height() * windowScale - (isReturn ? endWindowRect
                    : startWindowRect).height()) / 2) / windowScale;
            // The left-top at which the unscaled view's centre meets that point. This lines up
            // visually under the view's default centre pivot.
            final float realCenterX = realAlignCenterX - mAnimationData.viewWidth / 2;
            final float realCenterY = realAlignCenterY - mAnimationData.viewHeight / 2;
            final float realStartTransX =
                    isBreakAndReturn ? mAnimationData.translationX : 0;
            final float realStartTransY =
                    isBreakAndReturn ? mAnimationData.translationY : 0;
            // 等比例之后，view绝对左上角顶点所在的位置（与目标位置还有一定的差距）
            final float realTransX = realCenterX - (isReturn ?
                    (mAnimationData.startRect.left - realStartTransX)
                    : mAnimationData.endRect.left);
            final float realTransY = realCenterY - (isReturn ?
                    (mAnimationData.startRect.top - realStartTransY)
                    : mAnimationData.endRect.top);
            // Entering settles to 0. Returning starts at the existing translation (0 unless
            // interrupted) and ends on the widget.
            final float realTransXToTarget = lerp(
                    isReturn ? realStartTransX : realTransX,
                    isReturn ? realTransX : 0,
                    mAnimationData.currentProgress);
            final float realTransYToTarget = lerp(
                    isReturn ? realStartTransY : realTransY,
                    isReturn ? realTransY : 0,
                    mAnimationData.currentProgress);
            mAnimationData.view.setTranslationX(realTransXToTarget);
            mAnimationData.view.setTranslationY(realTransYToTarget);
            mAnimationData.view.setScaleX(viewRealScale);
            mAnimationData.view.setScaleY(viewRealScale);
            if (IS_TEST_LOG_ENABLE) {
                Log.v(TAG, "windowWidth: "
                        + windowWidth +
                        ", windowRealScale: "
                        + windowRealScale +
                        ", windowScale: "
                        + windowScale +
                        ", realCenterX: "
                        + realAlignCenterX +
                        ", realCenterY: "
                        + realAlignCenterY +
                        ", realLeft: "
                        + realCenterX +
                        ", realTop: "
                        + realCenterY +
                        ", data.endRect: "
                        + mAnimationData.endRect +
                        ", data.startRect");
            }
        } else {
            TextView textView = (TextView) mAnimationData.view;
            // The colour is blended in ARGB space from start to end.
            final int currentColor = (int) ARGB_EVALUATOR.evaluate(
                    mAnimationData.currentTextColorProgress,
                    mAnimationData.startTextColor, mAnimationData.endTextColor);
            if (IS_TEST_LOG_ENABLE) {
                Log.v(TAG, "updateAnimatorFirstFrameMode: "
                        + "text: " + textView.getText()
                        + ", data.currentTextViewColorProgress: "
                        + mAnimationData.currentTextColorProgress
                        + ", color: " + CommonSharedTransition.toHexString(currentColor)
                        + ", data.startTextColor: " +
                        CommonSharedTransition.toHexString(mAnimationData.startTextColor)
                        + ", data.endTextColor: " +
                        CommonSharedTransition.toHexString(mAnimationData.endTextColor));
            }
            textView.setTextColor(currentColor);
            final float windowWidth = isReturn ? endWindowRect.width() : startWindowRect.width();
            final float windowScale = windowWidth / windowRect.width();
            // The widget-side size is divided by windowScale to get its size in the activity
            // window, while the view's own size is used as-is. Example: enter start 12,
            // windowScale 0.5, end 16, progress 0.5 gives 20, a scale of 1.25.
            final float startRealTextSize =
                    isReturn ? mAnimationData.startTextSize
                            : mAnimationData.startTextSize / windowScale;
            final float endRealTextSize =
                    isReturn ? mAnimationData.endTextSize / windowScale
                            : mAnimationData.endTextSize;
            final float currentRealTextSize = lerp(
                    startRealTextSize, endRealTextSize, mAnimationData.currentProgress);
            // The scale is taken against the view's own text size, which is startTextSize on
            // return and endTextSize on enter.
            final float realTextViewScale =
                    currentRealTextSize / (isReturn ? mAnimationData.startTextSize
                            : mAnimationData.endTextSize);
            textView.setScaleX(realTextViewScale);
            textView.setScaleY(realTextViewScale);

            // 等比例之后，view绝对左上角顶点所在的位置（与目标位置还有一定的差距）
            float xOnEndWindow =
                    ((isReturn ? mAnimationData.endRect : mAnimationData.startRect).left - (isReturn ? endWindowRect
                            : startWindowRect).left) / windowScale;
            float yOnEndWindow =
                    (((isReturn ? mAnimationData.endRect : mAnimationData.startRect).centerY() - (isReturn ? endWindowRect : startWindowRect).top)
                            + (windowRect.height() * windowScale - (isReturn ? endWindowRect
                            : startWindowRect).height()) / 2) / windowScale
                            - mAnimationData.viewHeight / 2;
            final float realStartTransX =
                    isBreakAndReturn ? mAnimationData.translationX : 0;
            final float realStartTransY =
                    isBreakAndReturn ? mAnimationData.translationY : 0;
            // The mapped left is compared with the left edge of the scaled text, which is the
            // view's centre minus half its scaled width. The width used is endRect width on enter
            // and viewWidth on return.
            xOnEndWindow -= (isReturn ? (mAnimationData.startRect.centerX() - realStartTransX)
                    : mAnimationData.endRect.centerX())
                    - ((isReturn ? mAnimationData.viewWidth : mAnimationData.endRect.width()) * realTextViewScale) / 2;
            yOnEndWindow -= (isReturn ? (mAnimationData.startRect.top - realStartTransY)
                    : mAnimationData.endRect.top);
            // Interpolated the same way as the plain-view branch: toward 0 on enter, toward the
            // widget offset on return.
            final float realTransX = lerp(isReturn ? realStartTransX : xOnEndWindow,
                    isReturn ? xOnEndWindow : 0, mAnimationData.currentProgress);
            final float realTransY = lerp(isReturn ? realStartTransY : yOnEndWindow,
                    isReturn ? yOnEndWindow : 0, mAnimationData.currentProgress);
            mAnimationData.view.setTranslationX(realTransX);
            mAnimationData.view.setTranslationY(realTransY);
            if (IS_TEST_LOG_ENABLE) {
                Log.v(TAG, "updateAnimatorFirstFrameMode:  "
                        + " xOnEndWindow: "
                        + xOnEndWindow +
                        ", yOnEndWindow: "
                        + yOnEndWindow +
                        ", data.viewX: "
                        + mAnimationData.viewX +
                        ", data.viewY: "
                        + mAnimationData.viewY +
                        ", currentLinearProgress: "
                        + mAnimationData.currentLinearProgress +
                        ", currentProgress: "
                        + mAnimationData.currentProgress +
                        ", transX: "
                        + realTransX +
                        ", transY: "
                        + realTransY +
                        ", windowScale: "
                        + windowScale +
                        ", startRealTextSize: "
                        + startRealTextSize +
                        ", data.startRect: "
                        + mAnimationData.startRect +
                        ", data.endRect: "
                        + mAnimationData.endRect +
                        ", realStartTransX: "
                        + realStartTransX +
                        ", realStartTransY: "
                        + realStartTransY);
            }
        }
    }

    /**
     * Per-animator state shared between createAnimationData, the update listener and the end and
     * cancel resets. startRect and endRect are ordered by direction, not by which side is the
     * widget.
     */
    static class AnimationData {
        View view = null;

        RectF startRect = null;

        RectF endRect = null;

        RoundedBitmapDrawable snapshotDrawable = null;

        float startTextSize;

        float endTextSize;

        int startTextGravity;

        int endTextGravity;

        int startTextColor;

        int endTextColor;

        CharSequence startTextContent = "";

        CharSequence endTextContent = "";

        boolean isLayoutRtl = false;

        RectF pendingRect = null;

        float initialAlpha;

        float viewX;

        float viewY;

        float translationX;

        float translationY;

        float viewWidth;

        float viewHeight;

        float windowRealScale;

        float currentLinearProgress;

        float currentProgress;

        float currentTextColorProgress;

        long currentTime;

        long currentPlayTime;

        /**
         * -1 means the returning fade-in has not started yet.
         */
        long snapshotAlphaTime = -1;

        /**
         * Only built by createAnimationData.
         */
        private AnimationData() {}
    }

    @Override
    protected void captureValuesFromBundle(TransitionValues values) {
        super.captureValuesFromBundle(values);
        if (!isReturn) {
            Object tagInfo = values.view.getTag(R.id.share_element_info);
            if (tagInfo instanceof Bundle) {
                Bundle bundle = (Bundle) tagInfo;
                String transitionName = values.view.getTransitionName();
                addElementDrawable(bundle, transitionName);
            }
        }
    }

    /**
     * Both maps are consumed through remove, so a second call for the same name finds no bitmap
     * and returns. The drawable it stores is later taken back by createAnimationData.
     */
    private void addElementDrawable(Bundle bundle, String transitionName) {
        Log.d(TAG, "addElementDrawable for " + transitionName + "; mIsReturn = " + isReturn);
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e(TAG, "addElementDrawable error");
            return;
        }
        // Without the widget's start position there is nowhere to place the snapshot.
        RectF bundleRect = bundle.getParcelable("honor.start_position");
        if(bundleRect == null) {
            Log.w(TAG, "addElementDrawable failed, bundleRect rect is null");
            return;
        }
        Bitmap bitmap = snapshotBitmaps.remove(transitionName);
        RoundedBitmapDrawable drawableTemp = overlayDrawables.remove(transitionName);
        if (bitmap == null || drawableTemp != null) {
            Log.w(TAG,
                    "addElementDrawable failed, bitmap is null or already add for "
                            + transitionName
            );
            return;
        }
        // The drawable is added at full alpha to the decor view overlay, over the whole window.
        drawableTemp = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        RectF alignRect = new RectF();
        mapRectToWindow(bundleRect, alignRect);
        moveDrawableToRect(drawableTemp, alignRect);
        activity.getWindow().getDecorView().getOverlay().add(drawableTemp);
        overlayDrawables.put(transitionName, drawableTemp);
        Log.i(TAG,
                "addElementDrawable for "
                        + transitionName
                        + "; drawable: "
                        + drawableTemp
        );
    }

    /**
     * Returns null when the activity is gone, the view has no Bundle tag, or the tag lacks a start
     * position. A return without a snapshot bitmap still yields data, just with no
     * snapshotDrawable.
     */
    private AnimationData createAnimationData(View view) {
        AnimationData animationData = new AnimationData();
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Object tagInfo = view.getTag(R.id.share_element_info);
        if (!(tagInfo instanceof Bundle)) {
            Log.w(TAG, "addElementsSnapshot failed, info is null.");
            return null;
        }
        animationData.view = view;
        animationData.initialAlpha = view.getAlpha();
        Bundle bundle = (Bundle) tagInfo;
        RectF toRect = new RectF();
        computeViewRect(view, toRect);
        animationData.isLayoutRtl = activity.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
        String transitionName = view.getTransitionName();
        RectF bundleRect = bundle.getParcelable("honor.start_position");
        if (bundleRect == null) {
            Log.w(TAG, "addElementsSnapshot failed, bundleRect rect is null");
            return null;
        }
        // The bundle rect is the widget side: the start on enter, the end on return.
        animationData.startRect = isReturn ? toRect : bundleRect;
        animationData.endRect = isReturn ? bundleRect : toRect;
        animationData.viewWidth = animationData.view.getWidth();
        animationData.viewHeight = animationData.view.getHeight();
        animationData.viewX = animationData.view.getX();
        // The translation is captured here so an interrupted return can begin where the view
        // stands.
        animationData.translationX = animationData.view.getTranslationX();
        animationData.viewY = animationData.view.getY();
        animationData.translationY = animationData.view.getTranslationY();
        if (!isReturn) {
            // Takes over the drawable that addElementDrawable put in the overlay, which may be
            // null if none was added.
            animationData.snapshotDrawable = overlayDrawables.remove(transitionName);
            Log.i(TAG, "already add  "
                    + transitionName
                    + " to overlay drawable: "
                    + animationData.snapshotDrawable
                    + "; this = "
                    + this
                    + "; mSnapshotDrawableMap = "
                    + overlayDrawables
            );
        } else {
            Bitmap bitmap = snapshotBitmaps.remove(transitionName);
            if (bitmap == null) {
                Log.w(TAG, "addElementsSnapshot failed, bitmap is null for " + transitionName);
                return animationData;
            }
            animationData.snapshotDrawable =
                    RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            // The returning snapshot starts invisible and is faded in by updateAnimatorFrame near
            // the end.
            animationData.snapshotDrawable.setAlpha(0);
            RectF alignRect = new RectF();
            mapRectToWindow(bundleRect, alignRect);
            moveDrawableToRect(animationData.snapshotDrawable, alignRect);
            activity.getWindow().getDecorView().getOverlay().add(animationData.snapshotDrawable);
            Log.i(TAG, "addElementsSnapshot for "
                    + transitionName
                    + "; drawable: "
                    + animationData.snapshotDrawable);
        }
        return animationData;
    }

    @Override
    public Animator createAnimator(
            ViewGroup sceneRoot,
            TransitionValues startValues,
            TransitionValues endValues) {
        AnimationData mAnimationData;
        if (startValues == null || endValues == null) {
            Log.w(TAG, "createAnimator: startValues == null || endValues == null, return null");
            return null;
        }
        Object start = startValues.values.get("position");
        Object end = endValues.values.get("position");
        if (start == null || end == null) {
            Log.w(TAG, "createAnimator: startRectObject == null || endRectObject == null, "
                    + "return null");
            return null;
        }
        // Without remote info nothing animates, so the pending cleanup is cancelled and the
        // snapshots and background are cleared at once.
        if (!remoteInfoReady) {
            Log.w(TAG, "createAnimator: mReceived is false, return null");
            HANDLER.removeCallbacks(cleanupRunnable);
            clearSnapshotsAndBackground();
            return null;
        }

        final Activity activity = activityRef.get();
        if (activity == null) {
            Log.e(TAG, "Activity is null! It's impossible to do transition.");
            return null;
        }
        if (isReturn) {
            // Builds the background before the animation data on return.
            createAndAddBackground(true);
        }
        // The view that lives in this activity: the start view on return, the end view on enter.
        View startTransitionView = isReturn ? startValues.view : endValues.view;
        if ((mAnimationData = createAnimationData(startTransitionView)) == null) {
            Log.e(TAG, "Animation data is null.");
            return null;
        }

        // The pending cleanup is cancelled only once an animation is sure to run.
        HANDLER.removeCallbacks(cleanupRunnable);
        Log.d(TAG,
                "createAnimator: startTransitionName: "
                        + startTransitionView.getTransitionName()
                        + ", startRect: "
                        + mAnimationData.startRect
                        + ", endRect: "
                        + mAnimationData.endRect
                        + ", mCurrentDuration: "
                        + mCurrentDuration
                        + ", mIsReturn: "
                        + isReturn
                        + ", IS_TEST_LOG_ENABLE: "
                        + IS_TEST_LOG_ENABLE
        );
        Object startSize = startValues.values.get("textView_textSize");
        // A missing value falls back to 1. A text size of 1 then serves as the divisor for the
        // TextView scale.
        mAnimationData.startTextSize = startSize == null ? 1 : (float) startSize;
        Object endSize = endValues.values.get("textView_textSize");
        mAnimationData.endTextSize = endSize == null ? 1 : (float) endSize;
        Object startGravity = startValues.values.get("textView_gravity");
        mAnimationData.startTextGravity = startGravity == null ? 1 : (int) startGravity;
        Object endGravity = endValues.values.get("textView_gravity");
        mAnimationData.endTextGravity = endGravity == null ? 1 : (int) endGravity;
        Object startColor = startValues.values.get("textView_textColor");
        mAnimationData.startTextColor = startColor == null ? 1 : (int) startColor;
        Object endColor = endValues.values.get("textView_textColor");
        mAnimationData.endTextColor = endColor == null ? 1 : (int) endColor;
        Object textContent = startValues.values.get("textView_textContent");
        mAnimationData.startTextContent = textContent == null ? "" : (CharSequence) textContent;
        Object endTextContent = endValues.values.get("textView_textContent");
        mAnimationData.endTextContent = endTextContent == null ? "" : (CharSequence) endTextContent;
        if (mAnimationData.view instanceof TextView && IS_TEST_LOG_ENABLE) {
            Log.i(
                    TAG,
                    "createAnimator: "
                            + ((TextView) mAnimationData.view).getText()
                            + ", startTextSize: "
                            + mAnimationData.startTextSize
                            + ", endTextSize: "
                            + mAnimationData.endTextSize
                            + ", startTextGravity: "
                            + mAnimationData.startTextGravity
                            + ", endTextGravity: "
                            + mAnimationData.endTextGravity
                            + ", data.startTextColor: "
                            + CommonSharedTransition.toHexString(mAnimationData.startTextColor)
                            + ", data.endTextColor: "
                            + CommonSharedTransition.toHexString(mAnimationData.endTextColor));
        }

        final long currentTime = SystemClock.elapsedRealtime();
        // Example: mDuration 400 and 80 ms already elapsed give startLinearProgress 0.2 and an
        // animator duration of 320. When elapsed time reaches the full duration, the duration is
        // floored at 1 ms.
        final long realElapsed = currentTime - mRemoteStartTime;
        // mCurrentDuration is reset to mDuration here, before updateAnimatorFrame reads it.
        float startLinearProgress = realElapsed / (float) (mCurrentDuration = mDuration);
        if (IS_TEST_LOG_ENABLE) {
            Log.i(
                    TAG,
                    "createAnimator: SystemClock.elapsedRealtime(): "
                            + currentTime
                            + ", mRemoteStartTime: "
                            + mRemoteStartTime
                            + ", delayTime: "
                            + realElapsed
                            + ", startLinearFraction: "
                            + startLinearProgress
                            + "; mCurrentDuration = " + mCurrentDuration);
        }
        final ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
        final long currentDuration = Math.max(1, mCurrentDuration - realElapsed);
        mValueAnimator.setDuration(currentDuration);
        final ViewOverlay viewOverlay = activity.getWindow().getDecorView().getOverlay();
        // Passes the animator twice: once to detach listeners on interruption, once to read play
        // time.
        mValueAnimator.addUpdateListener(
                valueAnimator -> updateAnimatorFrame(
                        viewOverlay,
                        mAnimationData,
                        mValueAnimator,
                        startLinearProgress,
                        currentDuration,
                        valueAnimator));

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing empties the shared snapshot maps and restores the view's identity
                // transform and full alpha. A TextView gets the activity-side colour:
                // startTextColor on return, endTextColor on enter.
                super.onAnimationEnd(animation);
                snapshotBitmaps.clear();
                overlayDrawables.clear();
                mAnimationData.view.setTranslationX(0);
                mAnimationData.view.setTranslationY(0);
                mAnimationData.view.setScaleX(1);
                mAnimationData.view.setScaleY(1);
                mAnimationData.view.setAlpha(1);
                if (mAnimationData.view instanceof TextView) {
                    ((TextView) mAnimationData.view)
                            .setTextColor(
                                    isReturn
                                            ? mAnimationData.startTextColor
                                            : mAnimationData.endTextColor);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling restores the view exactly as ending does, but leaves the shared
                // snapshot maps as they are.
                super.onAnimationCancel(animation);
                mAnimationData.view.setTranslationX(0);
                mAnimationData.view.setTranslationY(0);
                mAnimationData.view.setScaleX(1);
                mAnimationData.view.setScaleY(1);
                mAnimationData.view.setAlpha(1);
                if (mAnimationData.view instanceof TextView) {
                    ((TextView) mAnimationData.view)
                            .setTextColor(
                                    isReturn
                                            ? mAnimationData.startTextColor
                                            : mAnimationData.endTextColor);
                }
            }
        });
        Log.i(TAG, "createAnimator: end, return animator");
        return mValueAnimator;
    }
}
