/*
 * Static helpers that build and run view and window animations, copy part of an activity's window
 * into a bitmap, and resize and fade the floating-window icon for its state. Running animators sit
 * in three static slots (scale, alpha, and the float-window set) shared by every caller. Starting
 * a new animation cancels whatever the same slot held, even on another view, and fadeIn and
 * playEnterAnimation share the alpha slot. The fast-mode flag makes setViewMargin and
 * fadeVisibility apply their end state at once. The create methods return unstarted animators (or
 * null), which the caller must null-check and start.
 */
package com.hihonor.baselib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;

import logging2.NotePadLog;

import java.util.function.Consumer;

public class AnimationHelper {
    /**
     * Sizes in dp that playFloatWindowAnim converts to pixels and uses as the icon's target width;
     * getMoveSize and getSleepSize pick the curved pair when CurvedScreenUtils reports a curved
     * screen.
     */
    private static final float STATE_MOVE_RADIUS = 12.5f;
    private static final float STATE_SLEEP_RADIUS = 8.5f;
    private static final float STATE_MOVE_RADIUS_CURVED = 20.5f;
    private static final float STATE_SLEEP_RADIUS_CURVED = 18.5f;

    /**
     * createViewAnimator accepts only the first four values and createDimAnimator only the last;
     * any other value logs an error and yields null.
     */
    public enum AnimType {
        ScaleXNoteBody,
        ScaleYNoteBody,
        AlphaNoteBody,
        AlphaBottom,
        DimAmountWindowToZero,
    }

    /**
     * One slot per kind, process-wide: a second start cancels the first, whichever view it was
     * running on.
     */
    private static ValueAnimator scaleAnimator;
    private static ObjectAnimator alphaAnimator;
    private static AnimatorSet floatAnimatorSet;

    /**
     * Set while a cloud sync runs: fades then end at once instead of animating.
     */
    private static volatile boolean sIsFastMode = false;

    /**
     * The flag is volatile, so a value written from another thread is seen by the next animation
     * call.
     */
    public static void setFastMode(boolean isFastMode) {
        sIsFastMode = isFastMode;
    }

    /**
     * Sets the start margin of the view (a list item's check box), sliding to it over 150 ms when
     * isAnimate is set.
     */
    public static void setViewMargin(View view, int marginStart, boolean isAnimate) {
        // Only views whose params carry margins are handled; any other view is left untouched.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (!isAnimate || sIsFastMode) {
            params.setMarginStart(marginStart);
            view.setLayoutParams(params);
            return;
        }
        // Runs from the current margin, e.g. 0 to 48 px over 150 ms. Each frame rewrites the
        // margin and reassigns the params to trigger layout. The animator is not kept in a slot,
        // so overlapping calls both run and write the same params.
        ValueAnimator animator = ValueAnimator.ofInt(params.getMarginStart(), marginStart).setDuration(150);
        animator.addUpdateListener(animation -> {
            params.setMarginStart((Integer) animation.getAnimatedValue());
            view.setLayoutParams(params);
        });
        animator.start();
    }

    /**
     * create animator
     *
     * @param animType    animation type
     * @param interpolator interpolator
     * @return a animator
     */
    public static ObjectAnimator createViewAnimator(View view, AnimType animType, Interpolator interpolator) {
        // Returns null for a null view or an unsupported type.
        if (view == null) {
            return null;
        }

        ObjectAnimator result;
        switch (animType) {
            case ScaleXNoteBody:
                // 笔记详情收起动画
                view.setPivotX(view.getMeasuredWidth());
                result = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.0F).setDuration(350);
                result.setInterpolator(interpolator);
                return result;
            case ScaleYNoteBody:
                // 笔记详情收起动画
                view.setPivotY(0);
                result = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.0F).setDuration(350);
                result.setInterpolator(interpolator);
                return result;
            case AlphaNoteBody:
                // 笔记详情收起动画(渐变)
                result = ObjectAnimator.ofFloat(view, "alpha", 1F, 0.0F).setDuration(350);
                return result;
            case AlphaBottom:
                // 底部收起动画(渐变)
                result = ObjectAnimator.ofFloat(view, "alpha", 1F, 0.0F).setDuration(200);
                return result;
            default:
                NotePadLog.error("AnimationUtils", "illegal animation type");
                return null;
        }
    }

    /**
     * Animates the window through its dimAmount setter; the window is not null-checked.
     */
    public static ObjectAnimator createDimAnimator(Window window, AnimType animType, Interpolator interpolator) {
        ObjectAnimator result;
        switch (animType) {
            case DimAmountWindowToZero:
                // 背景渐变动画
                result = ObjectAnimator.ofFloat(window, "dimAmount", 0.8F, 0.0F).setDuration(200);
                // A 150 ms delay plus 200 ms duration ends at 350 ms, the same time as the
                // note-body animations above.
                result.setStartDelay(150);
                return result;
            default:
                NotePadLog.error("AnimationUtils", "illegal animation type");
                return null;
        }
    }

    /**
     * The consumer gets the bitmap on success or null on each failure path. Checks before the post
     * call it synchronously on the caller's thread; later results arrive on the main thread.
     */
    public static void captureActivityBitmap(Activity activity, Rect rect, Consumer<Bitmap> setSplitViewDrawable) {
        if (activity == null) {
            NotePadLog.error("AnimationUtils", "activity is null");
            setSplitViewDrawable.accept(null);
            return;
        }
        // Bitmap.createBitmap rejects a zero or negative size, so such a rect is refused here.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            NotePadLog.error("AnimationUtils", "error width or height");
            setSplitViewDrawable.accept(null);
            return;
        }
        // 判断Activity状态
        if (activity.isFinishing() || activity.isDestroyed()) {
            NotePadLog.error("AnimationUtils", "activity is finishing or destroyed");
            setSplitViewDrawable.accept(null);
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            NotePadLog.error("AnimationUtils", "window is null");
            setSplitViewDrawable.accept(null);
            return;
        }
        View decorView = window.getDecorView();
        if (!decorView.isAttachedToWindow()) {
            NotePadLog.error("AnimationUtils", "decorView not attached to window");
            setSplitViewDrawable.accept(null);
            return;
        }
        // 使用post确保在UI线程执行，并捕获bitmap
        decorView.post(() -> {
            // 再次检查Activity状态
            if (activity.isFinishing() || activity.isDestroyed()) {
                NotePadLog.error("AnimationUtils", "activity finished before PixelCopy");
                setSplitViewDrawable.accept(null);
                return;
            }
            final long startTime = System.currentTimeMillis();
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 2400 rect allocates about 10.4 MB.
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

            try {
                // The copy is asynchronous; its result callback is delivered through a handler on
                // the main looper.
                PixelCopy.request(window, rect, bitmap, (int result) -> {
                    if (result == PixelCopy.SUCCESS) {
                        NotePadLog.info("PixelCopy", "success time:" + (System.currentTimeMillis() - startTime));
                        setSplitViewDrawable.accept(bitmap);
                    } else {
                        NotePadLog.error("PixelCopy", "fail result:" + result);
                        setSplitViewDrawable.accept(null);
                    }
                }, new Handler(Looper.getMainLooper()));
            } catch (IllegalArgumentException e) {
                NotePadLog.error("AnimationUtils", "PixelCopy IllegalArgumentException: " + e.getMessage());
                setSplitViewDrawable.accept(null);
            }
        });
    }

    /**
     * 获取move状态浮窗的宽度
     * @return 宽度信息
     */
    public static float getMoveSize() {
        if (CurvedScreenUtils.isCurvedScreen()) {
            return STATE_MOVE_RADIUS_CURVED;
        }
        return STATE_MOVE_RADIUS;
    }

    /**
     * 获取sleep状态浮窗的宽度
     * @return 宽度信息
     */
    public static float getSleepSize() {
        if (CurvedScreenUtils.isCurvedScreen()) {
            return STATE_SLEEP_RADIUS_CURVED;
        }
        return STATE_SLEEP_RADIUS;
    }

    /**
     * 为view设置alpha动画
     *
     * @param view 需要设置alpha动画的view
     */
    public static void fadeIn(View view) {
        if (view == null) {
            return;
        }

        // Cancels the shared alpha slot, including an enter animation started on a different view.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        // ObjectAnimator capitalises the property name to find a setter, so "Alpha" resolves to
        // setAlpha; the fade always starts from 0, whatever the current alpha.
        alphaAnimator = ObjectAnimator.ofFloat(view, "Alpha", 0, 1);
        alphaAnimator.setDuration(150);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            // Holds the view's own layer type. It is captured at start and restored on end or
            // cancel, and a hardware layer is used only while the fade runs.
            int layerType;

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                layerType = view.getLayerType();
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
        alphaAnimator.start();
    }

    /**
     * 进入动画
     *
     * @param view 需要做动画的view
     */
    public static void playEnterAnimation(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // Both slots are cleared so a repeated call restarts cleanly. The alpha animator has no
        // listener, so if it is cancelled later the view keeps its partial alpha.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        // Scale runs from 0.8 to 1 with the resource interpolator while alpha runs from 0 to 1
        // with the default; both last 150 ms and start together.
        scaleAnimator = ValueAnimator.ofFloat(0.8F, 1F);
        scaleAnimator.setDuration(150);
        Interpolator interpolator = AnimationUtils.loadInterpolator(view.getContext(), R.interpolator.cubic_25_1_33_1);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float scaleValue = (Float) animation.getAnimatedValue();
                view.setScaleX(scaleValue);
                view.setScaleY(scaleValue);
            }
        });
        // End and cancel both force scale 1, so an interrupted entrance never leaves the view
        // shrunk.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });

        alphaAnimator = ObjectAnimator.ofFloat(view, "Alpha", 0, 1);
        alphaAnimator.setDuration(150);
        scaleAnimator.start();
        alphaAnimator.start();
    }

    /**
     * 悬浮窗状态切换时播放宽度和透明度动画（含降级处理）
     * 不播放的话直接更新宽度和透明度
     *
     * @param view 需要改变状态的imageview
     * @param floatState 新状态
     * @param needPlayAnim 是否需要播放动画
     */
    public static void playFloatWindowAnim(ImageView view, FloatWindowManager.FloatState floatState,
                                           boolean needPlayAnim) {
        if (view == null || floatState == null) {
            NotePadLog.warn("AnimationUtils", "playAnimForFloatWindow: imageView || floatState is null");
            return;
        }
        // 取消未完成的动画，避免叠加执行
        view.animate().cancel();
        if (floatAnimatorSet != null) {
            floatAnimatorSet.cancel();
            floatAnimatorSet = null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (needPlayAnim) {
            // 目标图标尺寸、透明度
            ValueAnimator sizeAnimator = ValueAnimator.ofInt(view.getWidth(),
                    CommonUtils2.dpToPx(view.getContext(), floatState == FloatWindowManager.FloatState.FLAG_STATE_MOVE ? getMoveSize() : getSleepSize()));
            sizeAnimator.addUpdateListener(update -> {
                // The width is written only when the frame value is an Integer; layout is
                // requested on every frame.
                if (update.getAnimatedValue() instanceof Integer) {
                    layoutParams.width = (int) update.getAnimatedValue();
                }
                view.requestLayout();
            });
            // This local shadows the static alpha slot and is held only through the set. 76 of 255
            // is about 30% opacity for sleep, and 255 is full opacity for any other state.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(view, "imageAlpha", view.getImageAlpha(),
                    floatState == FloatWindowManager.FloatState.FLAG_STATE_SLEEP ? 76 : 255);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaAnimator, sizeAnimator);
            // The set's duration overrides both children, so width and alpha each take 100 ms.
            animatorSet.setDuration(100L);
            Interpolator interpolator = AnimationUtils.loadInterpolator(view.getContext(),
                    android.R.interpolator.fast_out_slow_in);
            animatorSet.setInterpolator(interpolator);
            floatAnimatorSet = animatorSet;
            animatorSet.start();
        } else {
            // Without animation the same targets are applied immediately.
            layoutParams.width = CommonUtils2.dpToPx(view.getContext(), floatState == FloatWindowManager.FloatState.FLAG_STATE_MOVE ? getMoveSize() : getSleepSize());
            view.setImageAlpha(floatState == FloatWindowManager.FloatState.FLAG_STATE_SLEEP ? 76 : 255);
            view.requestLayout();
        }
    }

    /**
     * 取消缩放动画
     */
    public static void cancelScaleAnimation() {
        // Clears only the scale slot; an enter animation's alpha fade keeps running.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

    /**
     * 切换View的可见性（带渐变动画）
     *
     * @param view 需要设置可见性的View
     * @param visibility 可见性.View.VISIBLE；View.GONE
     * @param duration 动画持续时间（毫秒）
     */
    public static void fadeVisibility(View view, int visibility, long duration) {
        if (view == null) {
            return;
        }

        float fromAlpha;
        float toAlpha;

        // Only VISIBLE and GONE are handled; INVISIBLE or any other value returns with nothing
        // changed.
        if (visibility == View.VISIBLE) {
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        } else if (visibility == View.GONE) {
            fromAlpha = 1.0f;
            toAlpha = 0.0f;
        } else {
            return;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        // In fast mode the duration is 0, so the animation completes on its first frame and the
        // end listener still sets GONE.
        alphaAnimation.setDuration(sIsFastMode ? 0 : duration);
        // This animation changes only how the view is drawn, not its alpha property. Fill-after
        // keeps the end opacity applied after it finishes instead of snapping back.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A GONE view is not drawn and this kind of animation advances only while drawing, so the
        // view is made visible before a fade-in starts. onAnimationStart repeats the same call.
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(alphaAnimation);
    }


}
