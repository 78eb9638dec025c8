/*
 * Static helpers build and play view, window and float-ball animations. createViewAnimator and
 * createWindowAnimator only build ObjectAnimators for the caller to start, while the play and fade
 * methods start their own. Three static fields hold the running animators, and each new call
 * cancels the previous run before replacing it. fadeInWithLayer and playShowAnimation share the
 * alpha field, so either cancels the other's fade. animateVisibility uses a view Animation rather
 * than an Animator and keeps no shared state.
 */
package com.hihonor.baselib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

public class AnimationUtils {

    private static final String TAG = "AnimationUtils";

    /**
     * Note-body animations last 350 ms. The window dim fade uses the 200 ms bottom duration after
     * the 150 ms delay, so it also ends 350 ms after start, together with the note body.
     */
    private static final long NOTE_BODY_ALPHA_DURATION = 350L;
    private static final long NOTE_BODY_SCALE_DURATION = 350L;
    private static final long BOTTOM_ALPHA_DURATION = 200L;
    private static final long WINDOW_DELAY = 150L;

    /**
     * Each playing method cancels and nulls its field before assigning a new animator, so at most
     * one animator per field runs at a time.
     */
    private static ObjectAnimator alphaAnimator;
    private static ValueAnimator scaleAnimator;
    private static AnimatorSet floatWindowAnimatorSet;

    /**
     * The first four types are accepted only by createViewAnimator and the last only by
     * createWindowAnimator. Each method logs and returns null for the others.
     */
    public enum AnimType {
        /**
         * X方向缩放动画
         */
        ScaleXNoteBody,
        /**
         * Y方向缩放动画
         */
        ScaleYNoteBody,
        /**
         * 笔记主体透明度动画
         */
        AlphaNoteBody,
        /**
         * 底栏透明度动画
         */
        AlphaBottom,
        /**
         * 窗口背景变暗程度降为0的动画
         */
        DimAmountWindowToZero
    }

    /**
     * Float ball width in dp while moving, larger on large screens. playFloatWindowAnim passes it
     * through CommonUtils.dpToPx.
     */
    public static float getMoveStateSize() {
        if (CommonUtils2.isLargeScreen()) {
            return 20.5f;
        }
        return 12.5f;
    }

    /**
     * Narrower dp width for the sleep state, also larger on large screens. Any state other than
     * FLAG_STATE_MOVE uses this size.
     */
    public static float getSleepStateSize() {
        if (CommonUtils2.isLargeScreen()) {
            return 18.5f;
        }
        return 8.5f;
    }

    /**
     * 创建view的动画
     *
     * @param view 要做动画的view
     * @param type 什么类型的动画
     * @param interpolator 动画的插值
     * @return ObjectAnimator动画
     */
    public static ObjectAnimator createViewAnimator(View view, AnimType type,
                                                    Interpolator interpolator) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator;
        switch (type) {
            case ScaleXNoteBody:
                // A pivot at the measured right edge makes the body shrink toward its right side.
                // The view must already be measured; otherwise the pivot is 0 and it shrinks
                // toward the left.
                view.setPivotX(view.getMeasuredWidth());
                animator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f)
                        .setDuration(NOTE_BODY_SCALE_DURATION);
                animator.setInterpolator(interpolator);
                break;
            case ScaleYNoteBody:
                // Pivot at the top, so the body collapses upward.
                view.setPivotY(0.0f);
                animator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f)
                        .setDuration(NOTE_BODY_SCALE_DURATION);
                animator.setInterpolator(interpolator);
                break;
            // Alpha types ignore the interpolator argument and use the animator's default.
            case AlphaNoteBody:
                animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
                        .setDuration(NOTE_BODY_ALPHA_DURATION);
                break;
            case AlphaBottom:
                animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
                        .setDuration(BOTTOM_ALPHA_DURATION);
                break;
            default:
                NotePadLog.error(TAG, "illegal animation type");
                return null;
        }
        return animator;
    }


    /**
     * 获取window的动画
     *
     * @param window window
     * @param type animation类型
     * @param interpolator 动画的插值
     * @return ObjectAnimator动画
     */
    public static ObjectAnimator createWindowAnimator(Window window, AnimType type,
                                                      Interpolator interpolator) {
        ObjectAnimator animator;
        switch (type) {
            case DimAmountWindowToZero:
                // Fades the dim from 0.8 to 0 over 200 ms, starting 150 ms after start() is
                // called.
                animator = ObjectAnimator.ofFloat(window, "dimAmount", 0.8f, 0.0f)
                        .setDuration(BOTTOM_ALPHA_DURATION);
                animator.setStartDelay(WINDOW_DELAY);
                break;
            default:
                NotePadLog.error(TAG, "illegal animation type");
                return null;
        }
        return animator;
    }

    /**
     * 闪记快速悬浮球动效(悬浮球移动状态、休眠状态滑出/收起动画)
     *
     * @param imageView 悬浮球view
     * @param floatState 快速闪记悬浮球状态
     * @param expand true：播放动画  false：直接设置
     */
    public static void playFloatWindowAnim(ImageView imageView,
                                           FloatWindowManager.FloatState floatState, boolean expand) {
        if (imageView == null || floatState == null) {
            NotePadLog.warn(TAG, "playAnimForFloatWindow: imageView || floatState is null");
            return;
        }

        // Both the view's property animator and the previous set are stopped first, so two width
        // or alpha animations never drive the ball at once.
        imageView.animate().cancel();
        if (floatWindowAnimatorSet != null) {
            floatWindowAnimatorSet.cancel();
            floatWindowAnimatorSet = null;
        }
        // The same LayoutParams object is mutated in place, and requestLayout makes the new width
        // take effect.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (expand) {
            // Animates from the current laid-out width to the state's target. For example, on a
            // normal screen a moving ball goes to dpToPx(12.5), while a sleeping one goes to
            // dpToPx(8.5).
            ValueAnimator valueAnimator = ValueAnimator.ofInt(imageView.getWidth(),
                    CommonUtils.dpToPx(imageView.getContext(),
                            floatState == FloatWindowManager.FloatState.FLAG_STATE_MOVE
                                    ? getMoveStateSize() : getSleepStateSize()));
            valueAnimator.addUpdateListener((valueAnimator1) -> {
                if (valueAnimator1.getAnimatedValue() instanceof Integer) {
                    layoutParams.width = (Integer) valueAnimator1.getAnimatedValue();
                }
                imageView.requestLayout();
            });
            // A local animator, distinct from the static alphaAnimator field, so it does not
            // disturb fadeInWithLayer or playShowAnimation. Sleep sets the image alpha to 76 of
            // 255; every other state is fully opaque at 0xFF.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(imageView, "imageAlpha",
                    imageView.getImageAlpha(), floatState == FloatWindowManager.FloatState.FLAG_STATE_SLEEP ? 76 : 0xFF);
            floatWindowAnimatorSet = new AnimatorSet();
            floatWindowAnimatorSet.playTogether(alphaAnimator, valueAnimator);
            floatWindowAnimatorSet.setDuration(100);  // 时长100ms
            floatWindowAnimatorSet.setInterpolator(
                    android.view.animation.AnimationUtils.loadInterpolator(imageView.getContext(),
                            android.R.interpolator.fast_out_slow_in));
            floatWindowAnimatorSet.start();
            return;
        }
        // The non-animated path applies the same target width and alpha at once.
        layoutParams.width = CommonUtils.dpToPx(imageView.getContext(),
                floatState == FloatWindowManager.FloatState.FLAG_STATE_MOVE ? getMoveStateSize()
                        : getSleepStateSize());
        imageView.setImageAlpha(floatState == FloatWindowManager.FloatState.FLAG_STATE_SLEEP ? 76 : 0xFF);
        imageView.requestLayout();
    }

    /**
     * 创建view的淡入动画，动画期间使用硬件层
     *
     * @param view 要做动画的view
     */
    public static void fadeInWithLayer(final View view) {
        if (view == null) {
            return;
        }
        // A fade left over from this method or from playShowAnimation is cancelled first. If it
        // came from here, its listener restores that view's layer type.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        // This animator is created, configured and started here; the caller has no handle to it
        // except through the shared field.
        alphaAnimator = ObjectAnimator.ofFloat(view, "Alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(150);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            // The layer type is captured at start, so cancel and end restore whatever the caller
            // had rather than forcing a fixed type.
            private int savedLayerType;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                savedLayerType = view.getLayerType();
                // A hardware layer lets the alpha change be composited without redrawing the view
                // each frame.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setLayerType(savedLayerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(savedLayerType, null);
            }
        });
        alphaAnimator.start();
    }

    /**
     * 进入动画
     * @param view view
     */
    public static void playShowAnimation(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // Any running show or fade animation is cancelled first, and the scale animator's listener
        // then resets scale to 1.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        scaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
        scaleAnimator.setDuration(150);
        // 系统插值器资源
        Interpolator interpolator = android.view.animation.AnimationUtils
                .loadInterpolator(view.getContext(), 34078893);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value animator only drives a number, so the listener copies it to both axes
                // for a uniform 0.8 to 1.0 zoom.
                Float scale = (Float)animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancel and end both snap scale to 1, so an interrupted entrance never leaves the
            // view shrunk.
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            }
        });
        alphaAnimator = ObjectAnimator.ofFloat(view, "Alpha", 0.0F, 1.0F);
        alphaAnimator.setDuration(150);
        // Scale and alpha start back to back with the same 150 ms duration, so they run together.
        scaleAnimator.start();
        alphaAnimator.start();
    }

    /**
     * 取消缩放动画
     */
    public static void cancelScaleAnimation() {
        // Cancelling triggers the reset listener from playShowAnimation, which leaves scale at 1.
        // The alpha fade keeps running.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

    /**
     * Fades a view in for VISIBLE or out for GONE over duration ms. INVISIBLE or any other value
     * returns without touching the view.
     */
    public static void animateVisibility(final View view, final int visibility, long duration) {
        if (view == null) {
            return;
        }
        float startAlpha = 0.0f;
        float endAlpha = 1.0f;

        if (visibility == View.VISIBLE) {
            startAlpha = 0.0f;
            endAlpha = 1.0f;
        } else if (visibility == View.GONE) {
            startAlpha = 1.0f;
            endAlpha = 0.0f;
        } else {
            // 如果不是GONE或VISIBLE，不处理
            return;
        }

        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(duration);
        // Without fill-after, the view would redraw at its normal alpha once the animation ends;
        // with it, the end alpha persists.
        animation.setFillAfter(true);  // 动画完成后保持最终状态

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility becomes GONE only after the fade-out finishes, so the view stays
                // drawn while fading.
                if (visibility == View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 不处理
            }
        });

        // The view is made visible before starting, because a view animation does not draw on a
        // view that is not visible. onAnimationStart repeats the same call.
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }
}
