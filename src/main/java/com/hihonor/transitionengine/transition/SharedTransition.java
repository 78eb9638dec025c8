/*
 * Runs a shared-element enter transition in the receiving activity and keeps each element's motion
 * in step with a window animation whose start time, duration, curve and start and end window
 * rectangles arrive through updateTransitionValue. captureStartValues reads each element's start
 * rectangle, text attributes and snapshot bitmap from a Bundle tagged on the view, and
 * captureEndValues measures the laid-out view. createAnimator joins the two into an AnimationData
 * and returns a ValueAnimator. Its update listener derives progress from both the animator's play
 * time and the remote clock, then hands off to the first-frame or each-frame update. Snapshots
 * drawn as RoundedBitmapDrawables in the decor view overlay, and an optional full-screen
 * notification background, fade out over the first 100 ms of play. The background is dropped after
 * three fully faded frames, on animation end, or by a timeout posted 100 ms after it is added.
 */
package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import anim.transition.RemoteAnimationUtils;
import anim.transition.SharedElementHelper;

import annotation.RemoteMethod;

import com.hihonor.transitionengine.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Constructing an instance installs its own enter callback on the activity, so
 * setMainTransitionName and setNeedAddBackground reach that callback as well as this transition.
 */
public class SharedTransition extends Transition {
    // interpolators
    private static final Interpolator positionInterpolatorDefault = new PathInterpolator(0.2f, 0f, 0.2f,
            1.0f);
    /**
     * Eases the 200 ms fade-in of the main element's children and, in first-frame mode, the
     * matching fade-out of its snapshot.
     */
    private static final Interpolator fadeInterpolatorDefault = new PathInterpolator(0.33f, 0f, 0.67f, 1.0f);
    // Round corner changes recorded per transition name
    private static final ArrayMap<String, Pair<Float, Float>> roundCornerChanges = new ArrayMap<>();
    /**
     * Held weakly so the transition does not keep the activity alive. Every user calls get() and
     * backs out on null.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler handler;
    private final HnSharedElementEnterCallback enterCallback;
    /**
     * A single runnable instance is needed so that createAnimator can cancel, through
     * removeCallbacks, the timeout that addNotificationBackground posted.
     */
    private final Runnable timeoutRunnable = this::onTimeout;
    /**
     * Assigned only in updateTransitionValue, before its validity checks. hasReceivedRemoteInfo
     * becomes true only after that assignment, so the update listener, which reads this field only
     * once the flag is set, always sees a value.
     */
    private Interpolator interpolator;
    // animation time
    private long remoteStartTime = 0;
    /**
     * Divisor for the remote linear progress. The remote elapsed time is clamped to 0..1 of this
     * value.
     */
    private long remoteDuration = 500;
    /**
     * Window rectangle at the start of the remote animation. Its width over the end window width
     * gives the start window scale, so updateTransitionValue rejects near-zero widths.
     */
    private RectF startWindowRect = new RectF(0, 0, 0, 0);
    /**
     * Final window rectangle. Its width is the reference width that all window scales are measured
     * against.
     */
    private RectF endWindowRect = new RectF(0, 0, 0, 0);
    /**
     * While false, every update frame sets the element view's alpha to 0 and returns early, so
     * nothing is drawn before valid remote data arrives.
     */
    private boolean hasReceivedRemoteInfo = false;
    /**
     * Intended total duration in ms. The animator itself runs only what remains after the delay
     * since remoteStartTime, but the listener reads this field on every frame to compute play
     * progress.
     */
    private long currentDuration = 500;
    /**
     * -1 means no frame has been seen yet. It is set on the first frame after remote info arrives
     * and serves as the zero point for play progress and the 100 ms background fade. It is one
     * field shared by every animator of this instance, and nothing in the class sets it back to
     * -1.
     */
    private long firstCurrentPlayTime = -1;
    /**
     * Subtracted from every element's start rectangle in createAnimationData, on top of the system
     * status bar height when not in full screen.
     */
    private int statusBarHeight = 0;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean isDebugLogEnable = false;
    /**
     * Becomes true once the remote caller invokes isWindowActivityTransition.
     * isTransitionCoordinatorCreate reports it.
     */
    private boolean windowActivityTransition = false;
    /**
     * Raised in onAnimationStart and lowered in onAnimationEnd. getIsAnimatorRunning treats any
     * positive value as running.
     */
    private int runningAnimatorCount = 0;
    // Whether in full screen
    private boolean isFullScreen = true;
    /**
     * Read on every update frame, so changing it through setAnimationMode affects animators that
     * are already running.
     */
    private AnimationMode animationMode = AnimationMode.FIRST_FRAME;
    /**
     * Screen rectangle of the notification. An empty rectangle makes
     * drawRejectSnapshotToBackground do nothing.
     */
    private final RectF notificationRect = new RectF();
    // background
    private BitmapDrawable notificationBackground;
    /**
     * Bitmap behind notificationBackground. It is recycled when replaced by its scaled copy and
     * again in removeNotificationBackground.
     */
    private Bitmap notificationScreenshot;
    /**
     * Draws straight into the unscaled notification screenshot. It is nulled when
     * addNotificationBackground swaps the bitmap, so drawing into the background only works
     * between updateBackground and addNotificationBackground.
     */
    private Canvas backgroundCanvas;
    /**
     * Snapshot bitmaps keyed by transition name. captureStartValues fills it, createAnimationData
     * removes each entry as it is used, and animation end or the timeout clears whatever is left.
     */
    private final HashMap<String, Bitmap> transitionSnapshots = new HashMap<>();
    // TransitionName of the main animation element
    private String mainTransitionName;
    /**
     * Starts false and is reset by addNotificationBackground. removeNotificationBackground sets
     * it, so removal runs at most once per added background. While it is false, each frame also
     * applies the 100 ms fade to the snapshots.
     */
    private boolean isBackgroundRemoved = false;
    /**
     * Counts update frames, across all animators and never reset, on which the fade alpha reached
     * zero while the background was still present. The third such frame removes the background.
     */
    private int finishedSnapshotCount = 0;
    // Temporary variables to avoid allocations
    private final RectF tempRect = new RectF();
    private final Matrix transformMatrix = new Matrix();

    public SharedTransition(Activity activity) {
        // The handler is created before the callback and activity reference, but nothing here
        // depends on that order.
        handler = new Handler(Looper.getMainLooper());
        enterCallback = new HnSharedElementEnterCallback(this);
        activity.setEnterSharedElementCallback(enterCallback);
        activityRef = new WeakReference<>(activity);
    }
    /**
     * Moves a non-main element with the moving window on every frame. The element's linearly
     * interpolated screen rectangle (currentRect) is taken relative to remoteWindowRect, divided
     * by currentWindowScale to get end-window layout units, and then turned into an offset from
     * the end global position added to endX/endY. For example, currentRect.left 300,
     * remoteWindowRect.left 100 and scale 0.5 give a real left of 400; with endRect.left 350 and
     * endX 20 the view's x becomes 70. The main element is never moved here.
     */
    private void updateEachFrameMode(AnimationData data, boolean isMainAnimationElement) {
        float currentRealTop;
        float currentCenterX = 0;
        float currentCenterY = 0;
        float currentRealLeft = 0;
        float x = 0;
        float y = 0;
        if (data.view instanceof TextView) {
            TextView textView = (TextView) data.view;
            // Text color follows the eased currentProgress, while text size below follows the
            // linear progress.
            int color = (int) argbEvaluator.evaluate(
                    data.currentProgress, data.startTextColor, data.endTextColor);
            if (isDebugLogEnable) {
                Log.i("SharedTransition", "updateAnimatorEachFrameMode: text: "
                        + textView.getText() + ", data.currentProgress: " + data.currentProgress
                        + ", color: " + formatColor(color) + ", data.startTextColor: "
                        + formatColor(data.startTextColor) + ", data.endTextColor: "
                        + formatColor(data.endTextColor));
            }
            textView.setTextColor(color);
            float currentTextSize = lerp(data.startTextSize, data.endTextSize, data.currentLinearProgress);
            // Scale is taken relative to the end text size. Start 40 px and end 20 px at linear
            // progress 0.5 give 30 / 20 = 1.5.
            float scale = currentTextSize / data.endTextSize;
            if (!isMainAnimationElement) {
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
            // Consider rtl
            int gravity = textView.getGravity();
            // Only an exact START or START|TOP counts as left. Combined values such as START with
            // CENTER_VERTICAL fall through to the other branches, and any gravity other than
            // these, END or CENTER only logs, leaving the view where it is.
            boolean isLeft = gravity == Gravity.START || gravity == (Gravity.START | Gravity.TOP);
            // Left-aligned LTR text and END-aligned RTL text are anchored by their left edge. The
            // final else branch covers END in LTR and left-aligned RTL text, which are anchored by
            // their right edge.
            if ((isLeft && !data.isRtl) || (gravity == Gravity.END && data.isRtl)) {
                if (!isMainAnimationElement) {
                    // The left edge and the vertical center are mapped into window units. The top
                    // is then the center minus half the unscaled view height, so the vertical
                    // position stays centered while the text scales.
                    float currentRealLeft0 = (data.currentRect.left - data.remoteWindowRect.left)
                            / data.currentWindowScale;
                    float currentCenterY0 = (data.currentRect.top + data.currentRect.bottom) / 2
                            - data.remoteWindowRect.top;
                    float currentRealCenterY = currentCenterY0 / data.currentWindowScale;
                    float currentRealTop0 = currentRealCenterY - data.viewHeight / 2;
                    // From currentDuration onward the view snaps exactly to its laid-out position
                    // instead of using the computed offset.
                    data.view.setX(data.currentPlayTime >= currentDuration ?
                            data.endX : currentRealLeft0 - data.endRect.left + data.endX);
                    data.view.setY(data.currentPlayTime >= currentDuration ?
                            data.endY : currentRealTop0 - data.endRect.top + data.endY);
                }
            } else if (!isLeft && gravity != Gravity.END) {
                if (gravity == Gravity.CENTER) {
                    if (!isMainAnimationElement) {
                        // Centered text maps both centers and recovers the top-left corner from
                        // half the view width and height.
                        float currentCenterX0 = (data.currentRect.left + data.currentRect.right) / 2;
                        float currentCenterY0 = (data.currentRect.top + data.currentRect.bottom) / 2;
                        float currentRealCenterX = (currentCenterX0 - data.remoteWindowRect.left)
                                / data.currentWindowScale;
                        float currentRealCenterY = (currentCenterY0 - data.remoteWindowRect.top)
                                / data.currentWindowScale;
                        float currentRealLeft0 = currentRealCenterX - data.viewWidth / 2;
                        float currentRealTop0 = currentRealCenterY - data.viewHeight / 2;
                        data.view.setX(data.currentPlayTime >= currentDuration ?
                                data.endX : currentRealLeft0 - data.endRect.left + data.endX);
                        data.view.setY(data.currentPlayTime >= currentDuration ?
                                data.endY : currentRealTop0 - data.endRect.top + data.endY);
                    }
                } else {
                    if (isDebugLogEnable) {
                        Log.i("SharedTransition", "updateAnimatorEachFrameMode: gravity: "
                                + gravity + ", isRtl: " + data.isRtl);
                    }
                }
            } else {
                if (!isMainAnimationElement) {
                    float currentRealRight0 = (data.currentRect.right - data.remoteWindowRect.left)
                            / data.currentWindowScale;
                    // The right edge is mapped, and the left is found by subtracting the
                    // TextView's current width.
                    float currentRealLeft0 = currentRealRight0 - textView.getWidth();
                    float currentCenterY0 = (data.currentRect.top + data.currentRect.bottom) / 2
                            - data.remoteWindowRect.top;
                    float currentRealCenterY = currentCenterY0 / data.currentWindowScale;
                    float currentRealTop0 = currentRealCenterY - data.viewHeight / 2;
                    data.view.setX(data.currentPlayTime >= currentDuration ?
                            data.endX : currentRealLeft0 - data.endRect.left + data.endX);
                    data.view.setY(data.currentPlayTime >= currentDuration ?
                            data.endY : currentRealTop0 - data.endRect.top + data.endY);
                }
            }
        } else {
            // Non-text elements are placed by their center, so the scale applied below grows and
            // shrinks around the same point.
            float currentRealLeft00 = 0;
            float currentRealTop00 = 0;
            if (!isMainAnimationElement) {
                currentCenterX = (data.currentRect.left + data.currentRect.right) / 2;
                currentCenterY = (data.currentRect.top + data.currentRect.bottom) / 2;
                float currentCenterXBase = currentCenterX - data.remoteWindowRect.left;
                float currentRealCenterX = currentCenterXBase / data.currentWindowScale;
                float currentCenterYBase = currentCenterY - data.remoteWindowRect.top;
                float currentRealCenterY = currentCenterYBase / data.currentWindowScale;
                currentRealLeft = currentRealCenterX - data.viewWidth / 2;
                currentRealLeft00 = currentRealLeft;
                currentRealTop = currentRealCenterY - data.viewHeight / 2;
                currentRealTop00 = currentRealTop;
                x = currentRealLeft00 - data.endRect.left + data.endX;
                y = currentRealTop00 - data.endRect.top + data.endY;
                if (data.currentPlayTime < currentDuration) {
                    // Same rule as the text branches: the view follows the computed offset until
                    // play time reaches currentDuration and then snaps to endX.
                    data.view.setX(data.endX + (currentRealLeft00 - data.endRect.left));
                } else {
                    data.view.setX(data.endX);
                }
                data.view.setY(data.currentPlayTime >= currentDuration ?
                        data.endY : currentRealTop00 - data.endRect.top + data.endY);
                // currentRealScale already divides by the window scale, so the view keeps its
                // on-screen size while the window itself scales.
                data.view.setScaleX(data.currentRealScale);
                data.view.setScaleY(data.currentRealScale);
            }
            if (data.snapshotDrawable != null) {
                // With round corners configured the corner changes, otherwise the alpha is changed
                if (data.startRoundCorner >= 0 && data.endRoundCorner >= 0) {
                    int roundCorner = (int) lerp(data.startRoundCorner, data.endRoundCorner,
                            data.currentProgress);
                    data.snapshotDrawable.setCornerRadius(roundCorner);
                } else {
                    int alpha = (int) lerp(0f, 255f, 1 - data.currentProgress);
                    data.snapshotDrawable.setAlpha(alpha);
                }
            }
            if (isDebugLogEnable) {
                Log.i("SharedTransition", "createAnimator: " + "remoteStartTime: " + remoteStartTime
                        + ", currentTime: " + data.currentTime
                        + ", currentPlayTime: " + data.currentPlayTime
                        + ", remotePlayTime: " + data.remotePlayTime
                        + ", currentProgress: " + data.currentProgress
                        + ", remoteLinearProgress: " + data.remoteLinearProgress
                        + ", remoteProgress: " + data.remoteProgress
                        + ", currentRect: " + data.currentRect
                        + ", remoteWindowRect; " + data.remoteWindowRect
                        + ", currentWindowScale: " + data.currentWindowScale
                        + ", currentRealScale: " + data.currentRealScale
                        + ", currentRealLeft: " + currentRealLeft00
                        + ", currentRealTop: " + currentRealTop00
                        + ", x: " + x + ", y: " + y
                        + ", endX: " + data.endX + ", endY: " + data.endY
                        + ", currentCenterX: " + currentCenterX
                        + ", currentCenterY: " + currentCenterY);
            }
        }
    }

    // First frame mode: interpolates from the start position to the end position

    private void updateFirstFrameMode(AnimationData data, boolean isMainAnimationElement) {
        // Computes the element's start position once from the start window placement, not the
        // moving window, and interpolates toward endX/endY by the eased currentProgress. Text
        // color here follows the separate 150 ms color progress.
        if (data.view instanceof TextView) {
            TextView textView = (TextView) data.view;
            int color = (int) argbEvaluator.evaluate(
                    data.currentTextColorProgress, data.startTextColor, data.endTextColor);
            if (isDebugLogEnable) {
                Log.v("SharedTransition", "updateAnimatorFirstFrameMode: text: " + textView.getText()
                        + ", data.currentTextViewColorProgress: " + data.currentTextColorProgress
                        + ", color: " + formatColor(color) + ", data.startTextColor: "
                        + formatColor(data.startTextColor) + ", data.endTextColor: "
                        + formatColor(data.endTextColor));
            }
            textView.setTextColor(color);
            // endWindowWidth is filled in by the update listener before this runs. A 540-wide
            // start window and a 1080-wide end window give 0.5, so a 20 px start text size becomes
            // 40 px in end-window units.
            float startWindowScale = startWindowRect.width() / data.endWindowWidth;
            float startRealTextSize = data.startTextSize / startWindowScale;
            float currentTextSize = lerp(startRealTextSize, data.endTextSize,
                    data.currentProgress);
            if (!isMainAnimationElement) {
                float scale = currentTextSize / data.endTextSize;
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
            // Consider rtl
            int gravity = data.startTextGravity;
            boolean isLeft = gravity == Gravity.START || gravity == (Gravity.START | Gravity.TOP);
            if ((isLeft && !data.isRtl) || (gravity == Gravity.END && data.isRtl)) {
                if (!isMainAnimationElement) {
                    // Convert to ui coordinates
                    float startRealLeft = (data.startRect.left - startWindowRect.left)
                            / startWindowScale;
                    float startRealCenterY = (data.startRect.centerY() - startWindowRect.top)
                            / startWindowScale;
                    // Half the view height scaled by the start window scale is taken off the
                    // mapped center to get the start top.
                    float startRealTop = startRealCenterY - data.viewHeight * startWindowScale / 2;
                    // The position of TextView in the end window
                    float startXOnEndWindow = startRealLeft - data.endRect.left + data.endX;
                    // Compensates for the text scale. With a real start size of 40 and an end size
                    // of 20, the term is (1 - 2) × viewWidth / 2 = -viewWidth / 2, so subtracting
                    // it moves the start x right by half the view width.
                    startXOnEndWindow -= (1 - startRealTextSize / data.endTextSize)
                            * data.viewWidth / 2;
                    float startYOnEndWindow = startRealTop - data.endRect.top + data.endY;
                    // x and y use the same eased progress, so the element moves in a straight line
                    // from its start placement to its laid-out position.
                    float x = lerp(startXOnEndWindow,
                            data.endX, data.currentProgress);
                    float y = lerp(startYOnEndWindow, data.endY,
                            data.currentProgress);
                    data.view.setX(x);
                    data.view.setY(y);
                    if (isDebugLogEnable) {
                        Log.v("SharedTransition", "updateAnimatorFirstFrameMode: "
                                + "TextView on the left, startXOnEndWindow: " + startXOnEndWindow
                                + ", startYOnEndWindow: " + startYOnEndWindow
                                + ", data.endX: " + data.endX
                                + ", data.endY: " + data.endY
                                + ", currentLinearProgress: " + data.currentLinearProgress
                                + ", currentProgress: " + data.currentProgress
                                + ", x: " + x + ", y: " + y
                                + ", startWindowScale: " + startWindowScale
                                + ", startRealTextSize: " + startRealTextSize);
                    }
                }
            } else if (!isLeft && gravity != Gravity.END) {
                if (gravity == Gravity.CENTER) {
                    if (!isMainAnimationElement) {
                        float startRealCenterX = (data.startRect.centerX() - startWindowRect.left)
                                / startWindowScale;
                        float startRealCenterY = (data.startRect.centerY() - startWindowRect.top)
                                / startWindowScale;
                        float startRealLeft = startRealCenterX - data.viewWidth / 2;
                        // Centered text, unlike left- and right-aligned text, gets no text-size
                        // correction on x, because its center does not move as it scales.
                        float startRealTop = startRealCenterY - data.viewHeight * startWindowScale / 2;
                        // The position of TextView in the end window
                        float startXOnEndWindow = startRealLeft - data.endRect.left + data.endX;
                        float startYOnEndWindow = startRealTop - data.endRect.top + data.endY;
                        float x = lerp(startXOnEndWindow,
                                data.endX, data.currentProgress);
                        float y = lerp(startYOnEndWindow, data.endY,
                                data.currentProgress);
                        data.view.setX(x);
                        data.view.setY(y);
                        if (isDebugLogEnable) {
                            Log.v("SharedTransition", "updateAnimatorFirstFrameMode: "
                                    + "TextView in the center, startXOnEndWindow: "
                                    + startXOnEndWindow
                                    + ", startYOnEndWindow: " + startYOnEndWindow
                                    + ", data.endX: " + data.endX
                                    + ", data.endY: " + data.endY
                                    + ", currentLinearProgress: " + data.currentLinearProgress
                                    + ", currentProgress: " + data.currentProgress
                                    + ", x: " + x + ", y: " + y);
                        }
                    }
                } else {
                    if (isDebugLogEnable) {
                        Log.v("SharedTransition", "updateAnimatorFirstFrameMode: gravity: "
                                + gravity + ", isRtl: " + data.isRtl);
                    }
                }
            } else {
                if (!isMainAnimationElement) {
                    float startRealRight = (data.startRect.right - startWindowRect.left)
                            / startWindowScale;
                    // This uses the recorded viewWidth rather than the TextView's live width,
                    // which the each-frame mode uses.
                    float startRealLeft = startRealRight - data.viewWidth;
                    float startRealCenterY = (data.startRect.centerY() - startWindowRect.top)
                            / startWindowScale;
                    float startRealTop = startRealCenterY - data.viewHeight * startWindowScale / 2;
                    // The position of TextView in the end window
                    float startXOnEndWindow = startRealLeft - data.endRect.left + data.endX;
                    // This mirrors the left-aligned correction for right-aligned text. It uses the
                    // converted start text size.
                    startXOnEndWindow += (1 - startRealTextSize / data.endTextSize)
                            * data.viewWidth / 2;
                    float startYOnEndWindow = startRealTop - data.endRect.top + data.endY;
                    float x = lerp(startXOnEndWindow,
                            data.endX, data.currentProgress);
                    float y = lerp(startYOnEndWindow, data.endY,
                            data.currentProgress);
                    data.view.setX(x);
                    data.view.setY(y);
                    if (isDebugLogEnable) {
                        Log.v("SharedTransition", "updateAnimatorFirstFrameMode: "
                                + "TextView on the right, startXOnEndWindow: " + startXOnEndWindow
                                + ", startYOnEndWindow: " + startYOnEndWindow
                                + ", data.endX: " + data.endX
                                + ", data.endY: " + data.endY
                                + ", currentLinearProgress: " + data.currentLinearProgress
                                + ", currentProgress: " + data.currentProgress
                                + ", x: " + x + ", y: " + y);
                    }
                }
            }
        } else {
            // startScale is the element's start width over its end width, set by the listener.
            // Dividing by the start window scale puts it in end-window units. A 100-wide start
            // element in a half-scale window with a 400-wide view gives 0.25 / 0.5 = 0.5, which
            // then grows to 1.
            float startWindowWidth = startWindowRect.width();
            float startWindowScale = startWindowWidth / data.endWindowWidth;
            float startRealScale = data.startScale / startWindowScale;
            float currentScale = lerp(startRealScale, 1, data.currentProgress);
            if (!isMainAnimationElement) {
                float startRealCenterX = (data.startRect.centerX() - startWindowRect.left)
                        / startWindowScale;
                float startRealCenterY = (data.startRect.centerY() - startWindowRect.top)
                        / startWindowScale;
                float startRealLeft = startRealCenterX - data.viewWidth / 2;
                float startRealTop = startRealCenterY - data.viewHeight / 2;
                float startXOnEndWindow =
                        startRealLeft - data.endRect.left + data.endX;
                float startYOnEndWindow = startRealTop - data.endRect.top + data.endY;
                // Update real-time position
                float x = lerp(startXOnEndWindow,
                        data.endX, data.currentProgress);
                float y = lerp(startYOnEndWindow, data.endY,
                        data.currentProgress);
                data.view.setX(x);
                data.view.setY(y);
                data.view.setScaleX(currentScale);
                data.view.setScaleY(currentScale);
                if (isDebugLogEnable) {
                    Log.v("SharedTransition", "startWindowWidth: " + startWindowWidth
                            + ", startWindowScale: " + startWindowScale
                            + ", startRealScale: " + startRealScale + ", startRealCenterX: "
                            + startRealCenterX + ", startRealCenterY: " + startRealCenterY
                            + ", startRealLeft: " + startRealLeft
                            + ", startRealTop: " + startRealTop
                            + ", startRealScale: " + startRealScale);
                }
            } else {
                // The main element stays in place. Only its saved child alphas are scaled by the
                // 200 ms fade progress.
                restoreChildAlphas(data.childAlphas, data.childAlphaProgress);
            }
            if (data.snapshotDrawable != null) {
                // With round corners configured the corner changes, otherwise the alpha is changed
                if (data.startRoundCorner >= 0 && data.endRoundCorner >= 0) {
                    int roundCorner = (int) lerp(data.startRoundCorner, data.endRoundCorner,
                            data.currentProgress);
                    data.snapshotDrawable.setCornerRadius(roundCorner);
                } else {
                    // Here the snapshot fades with childAlphaProgress, so it crosses over with the
                    // children fading in. The each-frame mode uses currentProgress instead.
                    int alpha = (int) lerp(0f, 255f, 1 - data.childAlphaProgress);
                    data.snapshotDrawable.setAlpha(alpha);
                }
            }
        }
    }

    private void scheduleTimeoutCheck() {
        // Removes the notification background 100 ms after it is added unless createAnimator
        // cancels this post first.
        handler.postDelayed(timeoutRunnable, 100);
    }

    /**
     * Builds one element's state. It returns null when the activity is gone, the view has no info
     * Bundle tag, or the Bundle has no start rectangle. Its side effects are the start rectangle
     * shifted by the status bar offsets and the element's snapshot added to the decor overlay.
     */
    private AnimationData createAnimationData(View startView, View endView) {
        AnimationData data = new AnimationData();
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Object info = endView.getTag(R.id.share_element_info);
        if (!(info instanceof Bundle)) {
            Log.w("SharedTransition", "addElementsSnapshot failed, info is null.");
            return null;
        }
        RectF startRect = ((Bundle) info).getParcelable("honor.start_position");
        if (startRect == null) {
            Log.w("SharedTransition", "addElementsSnapshot failed, start rect is null");
            return null;
        }
        RectF endRect = new RectF();
        computeGlobalRect(endView, endRect);
        ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
        data.view = endView;
        data.isRtl = activity.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
        data.startRect = startRect;
        data.endRect = endRect;
        // The configured status bar height is always subtracted here. A non-full-screen window has
        // the system dimension subtracted as well, further down.
        startRect.top -= statusBarHeight;
        startRect.bottom -= statusBarHeight;
        data.viewWidth = endRect.width();
        data.viewHeight = data.endRect.height();
        if (!isFullScreen) {
            int statusBarHeight = getStatusBarHeight();
            Log.i("SharedTransition", "addElementsSnapshot: statusBarHeight: " + statusBarHeight);
            data.startRect.top -= statusBarHeight;
            data.startRect.bottom -= statusBarHeight;
        }
        // The laid-out position captured here is what both modes converge to and what end and
        // cancel restore.
        data.endX = data.view.getX();
        data.endY = data.view.getY();
        String endViewTransitionName = endView.getTransitionName();
        Log.i("SharedTransition", "addElementsSnapshot for " + data.view.getTransitionName());
        boolean isMainAnimationElement = isMainTransition(endView.getTransitionName());
        // Get the original image Bitmap
        Bitmap bitmap = transitionSnapshots.remove(endViewTransitionName);
        if (startView instanceof TextView || data.view instanceof TextView) {
            if (bitmap != null) {
                // Text snapshots are fitted to the view's height with their aspect ratio kept. See
                // fitSnapshotToView.
                data.snapshotDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                fitSnapshotToView(data.snapshotDrawable, data.view);
                overlay.add(data.snapshotDrawable);
            } else {
                Log.w("SharedTransition",
                        "addElementsSnapshot failed: bitmap is null for " + data.view.getTransitionName());
            }
        } else {
            if (bitmap != null) {
                data.snapshotDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                if (isMainAnimationElement) {
                    // Shrink according to the ratio
                    float ratio = startWindowRect.width() / endWindowRect.width();
                    int offsetX = (int) ((data.viewWidth - data.startRect.width() / ratio) / 2);
                    int offsetY = (int) ((data.viewHeight - data.startRect.height() / ratio) / 2);
                    setSnapshotBounds(data.snapshotDrawable, data.view, offsetX, offsetY);
                } else {
                    fitSnapshotToView(data.snapshotDrawable, data.view);
                }
                // The drawable stays in the overlay until the listener removes it at zero fade
                // alpha. Otherwise end and cancel only set its alpha to 0.
                overlay.add(data.snapshotDrawable);
            } else {
                Log.w("SharedTransition",
                        "addElementsSnapshot failed, bitmap is null for " + data.view.getTransitionName());
            }
        }
        return data;
    }

    /**
     * Linear per-edge interpolation written into result, so no RectF is allocated per frame.
     */
    private void interpolateRect(RectF start, RectF end, float fraction, RectF result) {
        float top = lerp(start.top, end.top, fraction);
        float bottom = lerp(start.bottom, end.bottom, fraction);
        result.set(lerp(start.left, end.left, fraction), top,
                lerp(start.right, end.right, fraction), bottom);
    }

    /**
     * Interpolates the horizontal center and width separately and the top and bottom directly,
     * writing into result.
     */
    private void interpolateCenteredRect(RectF start, RectF end, float fraction, RectF result) {
        float centerX = lerp((start.left + start.right) / 2, (end.left + end.right) / 2,
                fraction);
        float halfWidth = lerp(start.width(), end.width(), fraction) / 2;
        result.set(centerX - halfWidth, lerp(start.top, end.top, fraction),
                centerX + halfWidth, lerp(start.bottom, end.bottom, fraction));
    }
    /**
     * NaN passes through unchanged, because value < min is false for NaN and Math.min returns NaN.
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * fraction is not clamped, so values outside 0..1 extrapolate past the end points.
     */
    private static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }

    /**
     * Always eight uppercase hex digits, so opaque black prints as 0xFF000000.
     */
    private static String formatColor(int color) {
        return String.format(Locale.ROOT, "0x%08X", color);
    }

    /**
     * Records only direct children. Grandchildren keep whatever alpha they have.
     */
    private void saveChildAlphas(ViewGroup group, ArrayMap<View, Float> childAlphaMap) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            childAlphaMap.put(group.getChildAt(i), group.getChildAt(i).getAlpha());
        }
    }
    // Calculate the relative progress of endFraction compared to initialFraction
    private float getFractionWithDelay(Interpolator interpolator, float initialFraction,
            float endFraction) {
        // Rescales eased progress so that the part of the curve already spent before the animator
        // started counts as zero. If the eased start is 0.3 and the eased end is 0.8, the result
        // is (0.8 - 0.3) / (1 - 0.3) ≈ 0.714. When the eased start is already 1, it returns 1
        // instead of dividing by zero.
        float startFraction = interpolator.getInterpolation(initialFraction);
        if (startFraction == 1) {
            Log.i("SharedTransition", "getFractionWithDelay: startFraction == 1, return 1");
            return 1f;
        }
        return clamp((interpolator.getInterpolation(endFraction) - startFraction)
                / (1 - startFraction), 0, 1);
    }

    private void computeGlobalRect(View view, RectF outRect) {
        // The global matrix includes the translation, scale and rotation of the view and its
        // ancestors, so outRect is the on-screen bounding box of the transformed view.
        transformMatrix.reset();
        view.transformMatrixToGlobal(transformMatrix);
        // Map view's rect with transform matrix
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        transformMatrix.mapRect(outRect);
    }

    /**
     * Returns 0 when the activity is gone or the platform has no dimension resource of that name.
     */
    private int getStatusBarHeight() {
        // Looks up the system status bar dimension by name
        Context context = activityRef.get();
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private boolean isMainTransition(String transitionName) {
        // Nothing counts as main until a non-empty name has been set.
        return !TextUtils.isEmpty(mainTransitionName) && TextUtils.equals(mainTransitionName, transitionName);
    }

    /**
     * Insets all four edges by the offsets and rounds to whole pixels. Negative offsets make the
     * snapshot larger than the view.
     */
    private void setSnapshotBounds(RoundedBitmapDrawable snapshot, View view, float offsetX, float offsetY) {
        if (snapshot == null || view == null) {
            return;
        }
        computeGlobalRect(view, tempRect);
        snapshot.setBounds(
                Math.round(tempRect.left + offsetX),
                Math.round(tempRect.top + offsetY),
                Math.round(tempRect.right - offsetX),
                Math.round(tempRect.bottom - offsetY));
    }

    private void fitSnapshotToView(RoundedBitmapDrawable snapshotDrawable, View view) {
        if (snapshotDrawable == null || view == null) {
            return;
        }
        computeGlobalRect(view, tempRect);
        Bitmap bitmap = snapshotDrawable.getBitmap();
        if (bitmap != null) {
            // Scales the bitmap to the view's height and keeps its aspect ratio, left-aligned. A
            // 200 × 100 bitmap on a 50-high view gets bounds 100 wide.
            float scale = tempRect.height() / bitmap.getHeight();
            snapshotDrawable.setBounds(
                    (int) tempRect.left, (int) tempRect.top,
                    (int) (tempRect.left + bitmap.getWidth() * scale),
                    (int) tempRect.bottom);
        } else {
            snapshotDrawable.setBounds(
                    (int) tempRect.left, (int) tempRect.top,
                    (int) tempRect.right, (int) tempRect.bottom);
        }
    }

    private void onTimeout() {
        Log.w("SharedTransition", "timed out, remove snapshots");
        // Only the bitmaps still waiting for an animator are dropped. Snapshot drawables already
        // in the overlay are left as they are.
        transitionSnapshots.clear();
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
        removeNotificationBackground(overlay);
    }

    private void removeNotificationBackground(ViewOverlay overlay) {
        // The flag makes repeat calls do nothing until addNotificationBackground adds a new
        // background.
        if (!isBackgroundRemoved) {
            Log.i("SharedTransition", "remove notification background.");
            if (notificationBackground != null) {
                overlay.remove(notificationBackground);
                notificationBackground = null;
            }
            backgroundCanvas = null;
            if (notificationScreenshot != null) {
                // The screenshot is recycled here, so it must not be used after removal.
                notificationScreenshot.recycle();
                notificationScreenshot = null;
            }
            notificationRect.setEmpty();
            isBackgroundRemoved = true;
        }
    }

    private void restoreChildAlphas(ArrayMap<View, Float> childAlphas, float progress) {
        if (childAlphas != null) {
            for (Map.Entry<View, Float> entry : childAlphas.entrySet()) {
                View child = entry.getKey();
                float alpha = entry.getValue();
                if (child != null) {
                    // Progress 1 restores each saved alpha exactly, and progress 0 makes every
                    // child transparent.
                    child.setAlpha(alpha * progress);
                }
            }
        }
    }
    void updateBackground(Bitmap screenshot, RectF rect) {
        // The caller's bitmap becomes the drawing target, so drawRejectSnapshotToBackground writes
        // straight into it.
        notificationScreenshot = screenshot;
        if (notificationScreenshot != null) {
            backgroundCanvas = new Canvas(notificationScreenshot);
        }
        // A null rect throws here, because RectF.set reads its fields.
        notificationRect.set(rect);
        Log.i("SharedTransition", "update background: " + notificationScreenshot +
                ", " + notificationRect);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // Records the laid-out global rectangle and alpha under the same keys captureStartValues
        // uses, so createAnimator can read both sides by name.
        View view = transitionValues.view;
        RectF rect = new RectF();
        computeGlobalRect(view, rect);
        float alpha = view.getAlpha();
        if (!TextUtils.isEmpty(view.getTransitionName())) {
            Log.i("SharedTransition", "captureEndValues: " + "position: "
                    + rect + ", alpha: " +  alpha
                    + ", name: " + view.getTransitionName());
        }
        transitionValues.values.put("position", rect);
        transitionValues.values.put("alpha", alpha);
        // The text size, gravity and color stored here become the end values for the text
        // animation.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            int gravity = textView.getGravity();
            int textColor = textView.getCurrentTextColor();
            transitionValues.values.put("textView_textSize", textSize);
            transitionValues.values.put("textView_gravity", gravity);
            transitionValues.values.put("textView_textColor", textColor);
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        Object info = transitionValues.view.getTag(R.id.share_element_info);
        // Views without an info Bundle get no position, so createAnimator returns null for them
        // and they are not animated.
        if (!(info instanceof Bundle)) {
            return;
        }
        RectF rect = ((Bundle) info).getParcelable("honor.start_position");
        Log.i("SharedTransition", "captureStartValues: position: " + rect);
        transitionValues.values.put("position", rect);
        if (transitionValues.view instanceof TextView) {
            float textSize = ((Bundle)info).getFloat(
                    "honor.textview_textsize");
            int gravity = ((Bundle) info).getInt(
                    "honor.textview_gravity");
            int textColor = ((Bundle) info).getInt(
                    "honor.textview_textcolor");
            // start of getting snapshot
            Parcelable parcel = ((Bundle) info).getParcelable("honor.original_data");
            transitionValues.values.put("textView_textSize", textSize);
            transitionValues.values.put("textView_gravity", gravity);
            transitionValues.values.put("textView_textColor", textColor);
            // A text element's snapshot is taken only when the original data is a Bitmap itself.
            if (parcel instanceof Bitmap) {
                transitionSnapshots.put(transitionValues.view.getTransitionName(), (Bitmap) parcel);
            }
        } else {
            // start of getting snapshot
            Parcelable parcel = ((Bundle) info).getParcelable("honor.original_data");
            Log.i("SharedTransition", "captureStartValues: parcel: " + parcel);
            Bitmap bitmap = null;
            // A Bundle carries either a bitmap directly or a hardware buffer plus a
            // ColorSpace.Named ordinal. An ordinal out of range leaves the color space null.
            if (parcel instanceof Bundle) {
                Bundle snapshot = (Bundle) parcel;
                bitmap = snapshot.getParcelable("sharedElement:snapshot:bitmap");
                if (bitmap != null) {
                    Log.i("SharedTransition", "captureStartValues: bitmap: " + bitmap);
                } else {
                    HardwareBuffer hardwareBuffer = snapshot.getParcelable(
                            "sharedElement:snapshot:hardwareBuffer");
                    int colorSpaceId = snapshot.getInt("sharedElement:snapshot:colorSpace");
                    Log.i("SharedTransition", "captureStartValues: hardwareBuffer: "
                            + hardwareBuffer + ", colorSpaceId: " + colorSpaceId);
                    ColorSpace colorSpace = null;
                    if (colorSpaceId >= 0 && colorSpaceId < ColorSpace.Named.values().length) {
                        colorSpace = ColorSpace.get(ColorSpace.Named.values()[colorSpaceId]);
                    }
                    if (hardwareBuffer != null) {
                        bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);
                    }
                }
                // A Bundle-borne snapshot is kept only when a start position is also present. A
                // bare Bitmap parcel is kept without that check.
                if (bitmap != null && rect != null) {
                    transitionValues.values.put("imageView_bitmap", bitmap);
                    transitionSnapshots.put(transitionValues.view.getTransitionName(), bitmap);
                }
            } else if (parcel instanceof Bitmap) {
                transitionValues.values.put("imageView_bitmap", parcel);
                transitionSnapshots.put(transitionValues.view.getTransitionName(), (Bitmap) parcel);
            }
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
            TransitionValues endValues) {
        // The framework calls this for views that lack start or end values, and returning null
        // skips them.
        if (startValues == null || endValues == null) {
            Log.w("SharedTransition", "createAnimator: startValues == null || endValues == null, return null");
            return null;
        }
        Object startObject = startValues.values.get("position");
        Object endObject = endValues.values.get("position");
        if (startObject == null || endObject == null) {
            Log.w("SharedTransition", "createAnimator: startRectObject == null || endRectObject == null, return null");
            return null;
        }
        AnimationData data = createAnimationData(startValues.view, endValues.view);
        if (data == null) {
            Log.e("SharedTransition", "Animation data is null.");
            return null;
        }
        Log.d("SharedTransition", "createAnimator: mAnimationMode: " + animationMode
                + ", mCurrentDuration: " + currentDuration + ", mIsDebugLogEnable: " + isDebugLogEnable);
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("SharedTransition", "Activity is null! It's impossible to do transition.");
            return null;
        }
        // An animator now exists to fade and remove the background, so the pending 100 ms timeout
        // is cancelled.
        handler.removeCallbacks(timeoutRunnable);
        // This is the element's start width, not the window width. The listener divides it by the
        // view width to get startScale.
        float startWindowWidth = data.startRect.width();
        String startTransitionName = startValues.view.getTransitionName();
        String endTransitionName = data.view.getTransitionName();
        Object alphaObject = endValues.values.get("alpha");
        // The end alpha is restored when the animator ends or is cancelled. While remote info is
        // missing, each frame sets the alpha to 0.
        float alpha = alphaObject == null ? 1f : (Float) alphaObject;
        Log.i("SharedTransition", "createAnimator: startTransitionName: "
                + startTransitionName + ", endTransitionName: " + endTransitionName + ", startRect: "
                + data.startRect + ", endRect: " + data.endRect + ", alpha: " + alpha);
        // The main element is matched by its start-side transition name, while createAnimationData
        // matched by the end-side name.
        boolean isMainAnimationElement = isMainTransition(startTransitionName);
        // The main animation element fades its children in from their saved alphas
        if (isMainAnimationElement && data.view instanceof ViewGroup) {
            data.childAlphas = new ArrayMap<>();
            saveChildAlphas((ViewGroup) data.view, data.childAlphas);
        }
        ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
        Pair<Float, Float> winRoundCorner = roundCornerChanges.get(data.view.getTransitionName());
        if (winRoundCorner != null) {
            data.startRoundCorner = winRoundCorner.first;
            data.endRoundCorner = winRoundCorner.second;
        }

        Object startTextSize = startValues.values.get("textView_textSize");
        // Missing text attributes default to 1. For text sizes this keeps the divisions by
        // endTextSize finite.
        data.startTextSize = startTextSize == null ? 1 : (float) startTextSize;
        Object endTextSize = endValues.values.get("textView_textSize");
        data.endTextSize = endTextSize == null ? 1 : (float) endTextSize;
        // gravity
        Object startTextGravity = startValues.values.get("textView_gravity");
        data.startTextGravity = startTextGravity == null ? 1 : (int) startTextGravity;
        Object endTextGravity = endValues.values.get("textView_gravity");
        data.endTextGravity = endTextGravity == null ? 1 : (int) endTextGravity;
        // text color
        Object startTextColor = startValues.values.get("textView_textColor");
        data.startTextColor = startTextColor == null ? 1 : (int) startTextColor;
        Object endTextColor = endValues.values.get("textView_textColor");
        data.endTextColor = endTextColor == null ? 1 : (int) endTextColor;
        if (data.view instanceof TextView && isDebugLogEnable) {
            Log.i("SharedTransition", "createAnimator: text: " + ((TextView) data.view).getText()
                    + ", startTextSize: " + data.startTextSize
                    + ", endTextSize: " + data.endTextSize
                    + ", startTextGravity: " + data.startTextGravity
                    + ", endTextGravity: " + data.endTextGravity
                    + ", data.startTextColor: " + formatColor(data.startTextColor)
                    + ", data.endTextColor: " + formatColor(data.endTextColor));
        }
        // Calculate time
        long systemTime = SystemClock.elapsedRealtime();
        // Time already elapsed since the window animation began. With a duration of 500 and a
        // delay of 100, startLinearFraction is 0.2 and the animator runs 400 ms. A delay of 500 or
        // more leaves a 1 ms animator.
        long delayTime = systemTime - remoteStartTime;
        float startLinearFraction = delayTime / (float) currentDuration;
        if (isDebugLogEnable) {
            Log.i("SharedTransition", "createAnimator: SystemClock.elapsedRealtime(): "
                    + systemTime + ", mRemoteStartTime: " + remoteStartTime + ", delayTime: "
                    + delayTime + ", startLinearFraction: " + startLinearFraction);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        long finalCurrentDuration = Math.max(1, currentDuration - delayTime);
        animator.setDuration(finalCurrentDuration);

        animator.addUpdateListener(animation -> {
            // Frames before valid remote info keep the view hidden and update nothing else, not
            // even firstCurrentPlayTime.
            if (!hasReceivedRemoteInfo) {
                data.view.setAlpha(0);
                if (isDebugLogEnable) {
                    Log.i("SharedTransition", "createAnimator: "
                            + "animator.addUpdateListener, !mReceived, return");
                }
                return;
            }
            data.currentTime = SystemClock.elapsedRealtime();
            data.currentPlayTime = animation.getCurrentPlayTime();
            if (firstCurrentPlayTime == -1) {
                firstCurrentPlayTime = data.currentPlayTime;
                if (isDebugLogEnable) {
                    Log.i("SharedTransition", "createAnimator: mFirstCurrentPlayTime: "
                            + firstCurrentPlayTime);
                }
            }
            // Remote progress follows the wall clock rather than the animator, so the window
            // rectangle matches the real window animation even if frames are dropped.
            data.remotePlayTime = data.currentTime - remoteStartTime;
            data.remoteLinearProgress = clamp((float) data.remotePlayTime / remoteDuration, 0f, 1f);
            data.remoteProgress = interpolator.getInterpolation(data.remoteLinearProgress);
            interpolateCenteredRect(startWindowRect, endWindowRect, data.remoteProgress,
                    data.remoteWindowRect);
            // Play progress is measured from the first visible frame up to currentDuration, not up
            // to the shorter animator duration. With first = 16, duration = 500 and play time 258,
            // progress is 242 / 484 = 0.5. Equal values would divide by zero, so they yield 1.
            float playProgress = (currentDuration == firstCurrentPlayTime) ?
                    1f : (data.currentPlayTime - firstCurrentPlayTime)
                    / (float) (currentDuration - firstCurrentPlayTime);
            data.currentLinearProgress = clamp(playProgress, 0f, 1f);
            // Adding startLinearFraction puts the curve at the point the remote animation has
            // reached. getFractionWithDelay then rescales it to start from 0.
            data.currentProgress = getFractionWithDelay(interpolator, startLinearFraction,
                    data.currentLinearProgress + startLinearFraction);
            interpolateRect(data.startRect, data.endRect, data.currentLinearProgress,
                    data.currentRect);
            // For animators longer than 150 ms, text color completes over the first 150 ms of
            // play: at 75 ms the curve input is 0.5. Shorter animators follow currentProgress.
            if (finalCurrentDuration > 150) {
                data.currentTextColorProgress = interpolator.getInterpolation(clamp(
                        data.currentPlayTime / (float) 150, 0f, 1f));
            } else {
                data.currentTextColorProgress = data.currentProgress;
            }
            // The same scheme over 200 ms, with the fade curve, drives the child and snapshot
            // cross-fade.
            if (finalCurrentDuration > 200) {
                data.childAlphaProgress = fadeInterpolatorDefault.getInterpolation(clamp(
                        data.currentPlayTime / (float) 200, 0f, 1f));
            } else {
                data.childAlphaProgress = data.currentProgress;
            }
            if (isDebugLogEnable) {
                Log.v("SharedTransition", "createAnimator: " + "currentTime: "
                        + data.currentTime + ", currentPlayTime: " + data.currentPlayTime
                        + ", remotePlayTime: " + data.remotePlayTime + ", startLinearFraction: "
                        + startLinearFraction + ", currentLinearProgress: " + data.currentLinearProgress
                        + ", currentProgress: " + data.currentProgress + ", remoteLinearProgress: "
                        + data.remoteLinearProgress + ", remoteProgress: " + data.remoteProgress
                        + ", currentRect: " + data.currentRect + ", remoteWindowRect; " + data.remoteWindowRect);
            }
            data.startScale = startWindowWidth / data.viewWidth;
            data.positionProgress = positionInterpolatorDefault.getInterpolation(data.currentLinearProgress);
            // A remote window 540 wide against an end width of 1080 gives a window scale of 0.5.
            // An element scale of 0.8 then becomes a view scale of 1.6.
            float currentScale = lerp(data.startScale, 1, data.currentProgress);
            data.endWindowWidth = endWindowRect.width();
            data.currentWindowScale = data.remoteWindowRect.width() / data.endWindowWidth;
            data.currentRealScale = currentScale / data.currentWindowScale;

            if (animationMode == AnimationMode.FIRST_FRAME) {
                updateFirstFrameMode(data, isMainAnimationElement);
            } else if (animationMode == AnimationMode.EACH_FRAME) {
                updateEachFrameMode(data, isMainAnimationElement);
            }

            // Keep the snapshot aligned with the moving view
            if (!isMainAnimationElement) {
                fitSnapshotToView(data.snapshotDrawable, data.view);
            }
            if (!isBackgroundRemoved) {
                // Fades from 255 to 0 over 100 ms after the first visible frame. At 50 ms, (1 -
                // 0.5) × 255 = 127.5 rounds to 128, and the value is clamped to 0..255. It
                // overrides the alpha the mode update set on the snapshot.
                int alpha2 = Math.round((1f - (data.currentPlayTime - firstCurrentPlayTime) / (float) 100) * 255);
                alpha2 = Math.max(Math.min(alpha2, 255), 0);
                if (notificationBackground != null) {
                    notificationBackground.setAlpha(alpha2);
                }
                if (data.snapshotDrawable != null) {
                    data.snapshotDrawable.setAlpha(alpha2);
                }
                // At zero the snapshot leaves the overlay for good, and the shared frame counter
                // advances. The third counted frame removes the background.
                if (alpha2 == 0) {
                    finishedSnapshotCount++;
                    if (data.snapshotDrawable != null) {
                        overlay.remove(data.snapshotDrawable);
                        data.snapshotDrawable = null;
                    }
                    if (finishedSnapshotCount >= 3) {
                        removeNotificationBackground(overlay);
                    }
                }
            }
        });

        // Copied to an effectively final local so the listener can capture it.
        float finalAlpha = alpha;
        // Both end and cancel restore the view's final position, scale, color and alpha. End, which
        // also follows a cancel, lowers the running count.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Release the snapshot to avoid occupying memory
                transitionSnapshots.clear();
                removeNotificationBackground(overlay);
                // Snaps the view to its laid-out position and scale so that rounding in the last
                // frame leaves no offset.
                data.view.setX(data.endX);
                data.view.setY(data.endY);
                data.view.setScaleX(1);
                data.view.setScaleY(1);
                if (data.snapshotDrawable != null) {
                    data.snapshotDrawable.setAlpha(0);
                }
                if (data.view instanceof TextView) {
                    ((TextView) data.view).setTextColor(data.endTextColor);
                }
                data.view.setAlpha(finalAlpha);
                restoreChildAlphas(data.childAlphas, 1);
                runningAnimatorCount--;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                data.view.setX(data.endX);
                data.view.setY(data.endY);
                data.view.setScaleX(1);
                data.view.setScaleY(1);
                if (data.snapshotDrawable != null) {
                    data.snapshotDrawable.setAlpha(0);
                }
                if (data.view instanceof TextView) {
                    ((TextView) data.view).setTextColor(data.endTextColor);
                }
                data.view.setAlpha(finalAlpha);
                restoreChildAlphas(data.childAlphas, 1);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                runningAnimatorCount++;
            }
        });

        if (isDebugLogEnable) {
            Log.i("SharedTransition", "createAnimator: end, return animator");
        }
        return animator;
    }

    /**
     * True while any animator from this instance has started and not yet ended.
     */
    public boolean getIsAnimatorRunning() {
        return runningAnimatorCount > 0;
    }

    /**
     * Reports whether the remote side has called isWindowActivityTransition, not whether any
     * animator exists.
     */
    public boolean isTransitionCoordinatorCreate() {
        return windowActivityTransition;
    }

    @RemoteMethod
    public boolean isWindowActivityTransition() {
        Log.d("SharedTransition", "return WindowActivityTransition true ");
        windowActivityTransition = true;
        return true;
    }

    /**
     * Turns the screenshot from updateBackground into a full-display overlay drawable. It does
     * nothing when the activity is gone or no screenshot is set.
     */
    void addNotificationBackground() {
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("SharedTransition", "activity is null, cannot addNotificationBackground");
            return;
        }
        if (notificationScreenshot == null) {
            Log.e("SharedTransition", "notification screenshot is null, cannot addNotificationBackground");
            return;
        }
        
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // Scales to the display width with the aspect ratio kept. A 540 × 300 screenshot on a
        // 1080-wide display becomes 1080 × 600.
        float scale = (float) metrics.widthPixels / notificationScreenshot.getWidth();
        int width = metrics.widthPixels;
        int height = Math.round(notificationScreenshot.getHeight() * scale);
        
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(notificationScreenshot, width, height, false);
        // The unscaled bitmap is recycled and its canvas dropped, so later draws into the
        // background are skipped.
        notificationScreenshot.recycle();
        backgroundCanvas = null;
        notificationScreenshot = scaledBitmap;

        Resources resources = activity.getResources();
        ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
        notificationBackground = new BitmapDrawable(resources, notificationScreenshot);
        // CLAMP on Y repeats the bitmap's last row down to the full display height set in the
        // bounds below.
        notificationBackground.setTileModeY(Shader.TileMode.CLAMP);
        notificationBackground.setBounds(0, 0, metrics.widthPixels, metrics.heightPixels);
        Log.i("SharedTransition", "add notification background.");
        overlay.add(notificationBackground);
        // Re-arms removeNotificationBackground and the per-frame fade, then starts the 100 ms
        // timeout that createAnimator cancels.
        isBackgroundRemoved = false;
        scheduleTimeoutCheck();
    }

    void drawRejectSnapshotToBackground(View view, RectF rect) {
        // Both updateBackground's canvas and a non-empty notification rectangle are needed. The
        // canvas exists only until addNotificationBackground runs.
        if (backgroundCanvas == null) {
            Log.w("SharedTransition", "drawRejectSnapshotToBackground failed, canvas is null");
            return;
        }
        if (notificationRect.isEmpty()) {
            Log.w("SharedTransition", "drawRejectSnapshotToBackground failed, " +
                    "notification position is empty");
            return;
        }
        // Calculate the relative position
        backgroundCanvas.save();
        // Moves the canvas origin to the view's place relative to the notification. A rect.left of
        // 120 with a notification left of 20 draws at x = 100 in the screenshot.
        backgroundCanvas.translate(rect.left - notificationRect.left,
                rect.top - notificationRect.top);
        view.draw(backgroundCanvas);
        backgroundCanvas.restore();
    }

    public void removeRoundCornerChange(String transitionName) {
        // The map is static, so this affects every instance that uses this transition name.
        roundCornerChanges.remove(transitionName);
        Log.i("SharedTransition", "removeRoundCornerChange: "
                + "TransitionName: " + transitionName);
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    public void setDebugLogSwitch(boolean enable) {
        this.isDebugLogEnable = enable;
    }

    public void setDuration(int duration) {
        // Read when the next animator is created and on every frame of running ones, so changing
        // it mid-run shifts their progress.
        currentDuration = duration;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setMainTransitionName(String transitionName) {
        // Keeps the enter callback and this transition agreeing on the main element.
        enterCallback.setMainTransitionName(transitionName);
        mainTransitionName = transitionName;
    }

    public void setNeedAddBackground(boolean needed) {
        Log.i("SharedTransition", "Transition set need add background is " + needed);
        enterCallback.setIsNeedAddBackground(needed);
    }

    public void setRoundCornerChange(String transitionName, float startRoundCorner,
            float endRoundCorner) {
        // A negative radius makes the element fall back to the alpha fade.
        roundCornerChanges.put(transitionName, new Pair<>(startRoundCorner, endRoundCorner));
        Log.i("SharedTransition", "setRoundCornerChange: " + "TransitionName: "
                + transitionName + ", startRoundCorner: " + startRoundCorner
                + ", endRoundCorner: " + endRoundCorner);
    }

    // Status bar height subtracted from every element's start position
    public void setStatusBarHeight(int height) {
        // Applies to start rectangles processed after this call.
        statusBarHeight = height;
    }

    @RemoteMethod
    public void updateTransitionValue(Bundle bundle) {
        final long startTime = bundle.getLong("hn_shared_element:startMillis");
        final long duration = bundle.getLong("hn_shared_element:duration");
        final RectF startRect = bundle.getParcelable("hn_shared_element:startRect");
        final RectF endRect = bundle.getParcelable("hn_shared_element:endRect");
        // The curve is replaced before validation, so a rejected update still changes the
        // interpolator used by running animators.
        interpolator = RemoteAnimationUtils.getInterpolator(
                bundle.getString("hn_shared_element:interpolator"));
        // An invalid update clears the flag, so running animators hide their views again until a
        // valid update arrives.
        if (startRect == null || endRect == null) {
            hasReceivedRemoteInfo = false;
            Log.w("SharedTransition", "updateTransitionValue startRect or endRect is null.");
            return;
        }
        if (SharedElementHelper.isNearZero(startRect.width())
                || SharedElementHelper.isNearZero(endRect.width())) {
            hasReceivedRemoteInfo = false;
            Log.w("SharedTransition", "updateTransitionValue startRect width or endRect width is null.");
            return;
        }
        // Copied into the existing rectangles, which the update listeners read directly.
        startWindowRect.set(startRect);
        endWindowRect.set(endRect);
        remoteStartTime = startTime;
        remoteDuration = duration;
        hasReceivedRemoteInfo = true;
        Log.d("SharedTransition", "onReceiveRemoteAnimationInfo: "
                + "mRemoteStartTime: " + remoteStartTime
                + ", mRemoteDuration: " + remoteDuration
                + ", mStartWindowRect: " + startWindowRect
                + ", mEndWindowRect: " + endWindowRect);
    }


    /**
     * EACH_FRAME tracks the moving window's rectangle on every frame. FIRST_FRAME interpolates
     * from the placement under the start window.
     */
    public enum AnimationMode {
        EACH_FRAME,
        FIRST_FRAME,
    }

    /**
     * Per-element state, one instance per animator. createAnimator and the update listener write
     * it, and the two mode updates read it.
     */
    private static class AnimationData {
        public View view = null;
        public RectF startRect = null;
        public RectF endRect = null;
        public RoundedBitmapDrawable snapshotDrawable = null;
        /**
         * -1 marks no corner change. Both radii must be zero or more for the corners to animate.
         */
        public float startRoundCorner = -1;
        public float endRoundCorner = -1;
        // Time
        public long currentTime;
        /**
         * Animator play time in ms, compared with currentDuration to decide when to snap to the
         * end position.
         */
        public long currentPlayTime;
        /**
         * Milliseconds since remoteStartTime, measured on the elapsedRealtime clock.
         */
        public long remotePlayTime;
        /**
         * Clamped 0..1 progress from the first visible frame to currentDuration.
         */
        public float currentLinearProgress;
        /**
         * Eased progress rescaled by getFractionWithDelay.
         */
        public float currentProgress;
        public float positionProgress;
        /**
         * Eased progress over the first 150 ms, or currentProgress for short animators.
         */
        public float currentTextColorProgress;
        /**
         * Eased progress over the first 200 ms, or currentProgress for short animators.
         */
        public float childAlphaProgress;
        // Progress
        public float remoteLinearProgress;
        public float remoteProgress;
        /**
         * Linear interpolation of the start and end global rectangles, reused every frame.
         */
        public final RectF currentRect = new RectF();
        /**
         * Interpolated remote window rectangle, reused every frame.
         */
        public final RectF remoteWindowRect = new RectF();
        /**
         * Remote window width over the end window width. Positions and scales are divided by it.
         */
        public float currentWindowScale;
        /**
         * The view's laid-out x and y, which every update converges to.
         */
        public float endX;
        public float endY;
        /**
         * Size of the view's global bounding box, measured once at creation.
         */
        public float viewWidth;
        public float viewHeight;
        public float endWindowWidth;
        /**
         * Start element width over the end view width.
         */
        public float startScale;
        /**
         * Element scale divided by the window scale.
         */
        public float currentRealScale;
        public float startTextSize;
        public float endTextSize;
        public boolean isRtl = false;
        public int startTextGravity;
        public int endTextGravity;
        public int startTextColor;
        public int endTextColor;
        /**
         * Saved alphas of the main element's direct children. It stays null for other elements.
         */
        public ArrayMap<View, Float> childAlphas = null;
    }
}
