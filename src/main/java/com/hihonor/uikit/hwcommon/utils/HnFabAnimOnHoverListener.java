/*
 * Gives a view a hover effect: when a mouse pointer enters, the view scales to 1.1 and shifts a
 * few dp toward the pointer. It follows the pointer while it moves and returns to scale 1 and zero
 * translation on exit. onHover turns each event into an offset from the view's center, stores it
 * in the offsetX and offsetY fields, and routes it to the enter, move, exit or recover step. Three
 * AnimatorSet fields drive the same scale and translation properties, so each start cancels the
 * others that are running. The hovering flag records whether zoom-in was last requested, and an
 * optional listener gets 0-to-1 progress from scaleX.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Fab鼠标悬浮缩放与位移动画监听器
 *
 * @hide
 */
public class HnFabAnimOnHoverListener implements View.OnHoverListener {
    private static final String TAG = "HnFabAnimOnHoverListener";

    /**
     * Control points (0.2, 0) and (0.4, 1) of the cubic Bézier curve that every animation here
     * shares.
     */
    private static final float BEZIER_X1 = 0.2f;

    private static final float BEZIER_Y1 = 0.0f;

    private static final float BEZIER_X2 = 0.4f;

    private static final float BEZIER_Y2 = 1.0f;

    /**
     * Largest shift in dp, reached when the pointer sits on an edge of the view.
     */
    private static final int DISTANCE_DP = 4;

    private static final int DEFAULT_DURATION = 250;

    /**
     * Delay in ms before the scale returns on the ACTION_ENDED path; translation returns without
     * delay.
     */
    private static final int RESET_DELAY = 3000;

    private static final int RESET_DURATION = 200;

    /**
     * Action value that onHover matches against the raw getAction result to start the delayed
     * recover path.
     */
    private static final int ACTION_ENDED = 65;

    /**
     * Global setting read on each hover enter; when the setting is missing, it counts as 1, which
     * means enabled.
     */
    private static final String CURSOR_ANIMATION_KEY = "cursor_animation";

    private static final float MAX_SCALE = 1.1f;

    /**
     * Used by the enter and exit sets; the recover path uses its own timings.
     */
    private int duration = DEFAULT_DURATION;

    /**
     * Latest pointer offset in px. The zoom-in update listener reads it on every frame, so a move
     * during zoom-in changes where the shift ends.
     */
    private float offsetX = 0.0f;

    private float offsetY = 0.0f;

    private Context context;

    private TimeInterpolator interpolator;

    private OnZoomAnimatorListener zoomListener;

    private View view;

    private AnimatorSet hoverEnterSet;

    private AnimatorSet hoverExitSet;

    private AnimatorSet resetSet;

    /**
     * Refreshed only on hover enter, so a change to the setting takes effect from the next enter.
     */
    private boolean animationEnabled = true;

    /**
     * Set true when zoom-in starts and false when exit or recover starts; onHoverMove uses it to
     * choose between zooming in and following the pointer.
     */
    private boolean hovering = false;

    /**
     * 构造函数
     *
     * @param view 当前使用View
     */
    public HnFabAnimOnHoverListener(View view) {
        interpolator = new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);
        // With a null view, context stays null and every entry point returns early.
        if (view != null) {
            this.view = view;
            this.context = view.getContext();
        } else {
            Log.e(TAG, "view is null");
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (view == null || this.context == null) {
            return false;
        }
        if (event == null) {
            return false;
        }
        // Disabled or non-clickable views get no effect.
        if (!view.isEnabled() || !view.isClickable()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            animationEnabled = isCursorAnimationEnabled();
        }

        // 过滤掉View外部分的MotionEvent
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            // Enter and move events outside the bounds are dropped before the offsets change; exit
            // events pass through at any position.
            if (isOutsideView(event)) {
                Log.w(TAG, "hover event is out view.");
                return false;
            }
        }
        // 计算鼠标触点范围
        final float distancePx = dpToPx(DISTANCE_DP);

        // 计算偏移量 X方向
        float offsetX = ((event.getX() * 2 / (float) this.view.getWidth()) - 1) * distancePx;
        // Maps the pointer to -1..1 across the size and multiplies by the largest shift. Example:
        // width 100, x 75 and density 2 give distancePx 8 and an offset of (1.5 - 1) × 8 = 4,
        // which becomes 4.4 at scale 1.1; the center gives 0 and an edge gives 8.
        offsetX *= this.view.getScaleX();

        // 计算偏移量 Y方向
        float offsetY = ((event.getY() * 2 / (float) this.view.getHeight()) - 1) * distancePx;
        offsetY *= this.view.getScaleY();

        // 动画不可用时，降级为不作位移动画
        this.offsetX = !animationEnabled ? 0f : offsetX;
        // The locals shadow the fields; storing them here lets the running animations and
        // onHoverMove read them.
        this.offsetY = !animationEnabled ? 0f : offsetY;

        // 将event分发到对应的处理流程
        switch (event.getAction()) {
            // 鼠标进入View
            case MotionEvent.ACTION_HOVER_ENTER:
                startHoverEnterAnim();
                break;
            // 鼠标在View范围内移动
            case MotionEvent.ACTION_HOVER_MOVE:
                onHoverMove();
                break;
            // 鼠标移出View
            case MotionEvent.ACTION_HOVER_EXIT:
                startHoverExitAnim();
                break;
            // 触点消失
            case ACTION_ENDED:
                startRecoverAnim();
                break;
            default:
        }

        // Returns false on every path, so the event is never consumed.
        return false;
    }

    /**
     * 处理鼠标在View范围内的移动
     */
    private void onHoverMove() {
        if (view == null || this.context == null) {
            return;
        }

        // enter和zoom动画的播放由动画播放的时间Duration管理，如果动画正在播放则跳过move的处理
        if (this.hoverEnterSet != null && this.hoverEnterSet.isRunning()) {
            // A running zoom-in already applies the fresh offsets from its update listener, so
            // nothing more is needed here.
            return;
        }

        // 如果exit动画正在播放，立即取消
        if (this.hoverExitSet != null && this.hoverExitSet.isRunning()) {
            // Only cancels; hovering is already false after exit, so the next move event starts
            // zoom-in.
            this.hoverExitSet.cancel();
            return;
        }

        // 如果reset动画正在播放，立即取消
        if (this.resetSet != null && this.resetSet.isRunning()) {
            this.resetSet.cancel();
        }
        // 如果缩放没有启动，启动缩放
        if (!hovering) {
            // Zoom-in animates the shift; once hovering, the shift jumps straight to the new
            // offset without animation.
            startHoverEnterAnim();
        } else {
            // 缩放已经启动，直接跟随鼠标位移
            view.setTranslationX(this.offsetX);
            view.setTranslationY(this.offsetY);
            view.invalidate();
        }
    }

    /**
     * 恢复缩放按钮到原始状态，和缩放动画Exit的区别在于触点消失时缩放恢复会有个延时
     */
    private void startRecoverAnim() {
        if (view == null || this.context == null) {
            return;
        }
        // 创建位置恢复动画
        AnimatorSet translationSet = createResetTranslationAnim();
        // Lasts 50 ms per dp of the larger shift: at density 2, dpToPx(1) is 2, so a translationX
        // of 8 px lasts 8 / 2 × 50 = 200 ms, and zero translation gives 0 ms.
        translationSet.setDuration((int) ((Math.max(Math.abs(view.getTranslationX()), Math.abs(view.getTranslationY()))
            / dpToPx(1)) * 50));
        translationSet.setInterpolator(interpolator);

        // 创建缩放恢复动画
        AnimatorSet zoomSet = createZoomResetAnim();
        zoomSet.setDuration(RESET_DURATION);
        zoomSet.setInterpolator(interpolator);
        // The scale holds for 3000 ms and then eases back over 200 ms, while the translation
        // returns right away.
        zoomSet.setStartDelay(RESET_DELAY);

        // 同时播放缩放恢复动画与位置恢复动画
        this.resetSet = new AnimatorSet();
        resetSet.playTogether(translationSet, zoomSet);
        resetSet.start();
        // Cleared at start, so a move during the delay cancels this set and zooms in again.
        hovering = false;
    }

    /**
     * 获取动画执行时间
     *
     * @return int 动画执行时间
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置动画执行时间
     *
     * @param duration 动画执行时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置缩放动画的监听器
     *
     * @param zoomListener 监听器回调
     */
    public void setOnAnimatorListener(OnZoomAnimatorListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * 启动进入缩放动画{@code startHoverEnterAnim()}
     */
    public void startHoverEnterAnim() {
        if (view == null || this.context == null) {
            return;
        }

        // 如果enter动画正在播放，直接返回
        if (this.hoverEnterSet != null && this.hoverEnterSet.isRunning()) {
            return;
        }

        // 如果exit动画正在播放，立即停止
        if (this.hoverExitSet != null && this.hoverExitSet.isRunning()) {
            this.hoverExitSet.cancel();
        }

        // 如果reset动画正在播放，立即停止
        if (this.resetSet != null && this.resetSet.isRunning()) {
            this.resetSet.cancel();
        }

        // Built fresh from the current scale each time, so zoom-in continues from wherever a
        // cancelled exit stopped.
        this.hoverEnterSet = createZoomInAnim();
        hoverEnterSet.setDuration(duration);
        hoverEnterSet.setInterpolator(interpolator);
        hoverEnterSet.start();
        hovering = true;
    }

    /**
     * 启动退出缩放动画{@code startHoverExitAnim()}
     */
    public void startHoverExitAnim() {
        if (view == null || this.context == null) {
            return;
        }

        // 如果exit动画正在播放，直接返回
        if (this.hoverExitSet != null && this.hoverExitSet.isRunning()) {
            return;
        }

        // 如果enter动画正在播放，立即停止
        if (this.hoverEnterSet != null && this.hoverEnterSet.isRunning()) {
            this.hoverEnterSet.cancel();
        }

        // 如果reset动画正在播放，立即停止
        if (this.resetSet != null && this.resetSet.isRunning()) {
            this.resetSet.cancel();
        }
        this.hoverExitSet = new AnimatorSet();
        // Scale and translation return together over duration, each from its current value.
        hoverExitSet.playTogether(createZoomResetAnim(), createResetTranslationAnim());
        hoverExitSet.setDuration(duration);
        hoverExitSet.setInterpolator(interpolator);
        hoverExitSet.start();
        hovering = false;
    }

    /**
     * 创建重置位移动画
     *
     * @return 重置位移动画集合
     */
    private AnimatorSet createResetTranslationAnim() {
        // Starts from the view's current translation, not from the stored offset.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",
            view.getTranslationX(), 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",
            view.getTranslationY(), 0f);
        AnimatorSet toOriginalSet = new AnimatorSet();
        toOriginalSet.playTogether(translationX, translationY);
        return toOriginalSet;
    }

    /**
     * 创建放大动画
     *
     * @return 放大动画集合
     */
    private AnimatorSet createZoomInAnim() {
        // Runs from the current scale to MAX_SCALE.
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), MAX_SCALE);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), MAX_SCALE);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 每次scale变换时，一起变换translation，位移的距离随着缩放的进行按比例插值，实现缩放与位移一起进行
                // translation=偏移量X*当前的进度
                view.setTranslationX(offsetX * animator.getAnimatedFraction());
                // Both axes use the scaleX animator's fraction; an offset of 4.4 at fraction 0.5
                // gives 2.2 px.
                view.setTranslationY(offsetY * animator.getAnimatedFraction());
                if (zoomListener != null) {
                    // Progress comes from the live scale: scaleX 1.05 gives (1.05 - 1) / 0.1 =
                    // 0.5, then the value is clamped to 0..1.
                    float zoomOutProgress = (view.getScaleX() - 1) / (MAX_SCALE - 1);
                    zoomOutProgress = Math.min(zoomOutProgress, 1);
                    zoomOutProgress = Math.max(zoomOutProgress, 0);
                    zoomListener.onZoomOutUpdate(zoomOutProgress);
                }
            }
        });
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // cancelled zoom-in from jumping to full scale.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Forces the final scale once the animation completes.
                view.setScaleX(MAX_SCALE);
                view.setScaleY(MAX_SCALE);
            }
        });
        return scaleSet;
    }

    /**
     * 重置放大动画
     *
     * @return 缩放动画重置集合
     */
    private AnimatorSet createZoomResetAnim() {
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (zoomListener != null) {
                    // Mirrors the zoom-in progress: scaleX 1.08 gives (1.1 - 1.08) / 0.1 = 0.2.
                    float resetProgress = (MAX_SCALE - view.getScaleX()) / (MAX_SCALE - 1);
                    resetProgress = Math.min(resetProgress, 1);
                    resetProgress = Math.max(resetProgress, 0);
                    zoomListener.onZoomResetUpdate(resetProgress);
                }
            }
        });
        // 同时播放X、Y方向的缩放动画
        scaleSet.playTogether(scaleX, scaleY);
        // 动画结束后，还原缩放值
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 动画结束时强制设置为最终缩放值
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        return scaleSet;
    }

    /**
     * 判断是否开启光标动画反馈
     *
     * @return {@code true} if cursor animation is enabled.
     */
    private boolean isCursorAnimationEnabled() {
        // Any value other than 1 turns off the pointer shift in onHover, but scaling still runs.
        return Settings.Global.getInt(context.getContentResolver(),
            CURSOR_ANIMATION_KEY, 1) == 1;
    }

    /**
     * Event事件是否发生在View外
     *
     * @param event hover event
     * @return {@code true} if event is outside the View.
     */
    private boolean isOutsideView(MotionEvent event) {
        // Edges count as inside: x equal to the width is not outside.
        return view == null || context == null || event.getX() < 0 || event.getY() < 0
            || event.getX() > view.getWidth() || event.getY() > view.getHeight();
    }

    /**
     * Convert a value from dp to pixel.
     *
     * @param dp to convert
     * @return int converted pixel value
     */
    private int dpToPx(float dp) {
        if (this.context == null) {
            return 0;
        }
        // Rounds half away from zero: 1 dp at density 2.75 gives 3.25 and then 3, and -1 dp at
        // density 1.5 gives -1.5 - 0.5 = -2.
        float factor = 0.5F;
        float result = dp * this.context.getResources().getDisplayMetrics().density;
        if (dp >= 0.0f) {
            return (int) (result + factor);
        }
        return (int) (result - factor);
    }

    /**
     * 缩放动画监听器接口{@code OnZoomAnimatorListener}
     */
    public interface OnZoomAnimatorListener {
        /**
         * 缩放动画监听器
         *
         * @param progress 主要表征动画生命周期进程
         */
        void onZoomOutUpdate(float progress);

        /**
         * 缩放重置动画监听器
         *
         * @param progress 主要表征动画重置生命周期进程
         */
        void onZoomResetUpdate(float progress);
    }
}
