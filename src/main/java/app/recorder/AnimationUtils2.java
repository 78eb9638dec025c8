/*
 * Static helpers for animating Android views: a height tween that writes into the view's layout
 * params, alpha fades through the view's property animator, and a runner that logs and swallows
 * exceptions from a task. Both fade methods fall back to one shared interpolator when the caller
 * passes null.
 */
package app.recorder;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import interpolator.SmoothInterpolator;

/**
 * View animation helper methods
 */

public class AnimationUtils2 {
    /**
     * One instance serves every fade call that gets a null interpolator.
     */
    private static final Interpolator defaultInterpolator = new SmoothInterpolator();// default animation interpolator

    /**
     * Animate height of a view
     *
     * @param view
     *            target view
     * @param start
     *            from height
     * @param end
     *            to height
     * @param duration
     *            animation duration
     */
    public static void animateHeight (final View view, int start, int end, long duration) {
        // Returns without animating if the view or its layout params are missing, because each
        // frame writes the height into those params.
        if(view != null) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Integer tween from start to end over the given duration, e.g. 0 to 200 yields
                // rising heights on each frame until 200.
                ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Changes the height field and requests a layout so the view resizes
                        // on each frame.
                        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                        view.requestLayout();
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * safely run runnable
     */
    public static void safeRun (View view, Runnable runnable) {
        // Returns silently when either argument is null; the view is only checked, not used.
        if(view == null || runnable == null) return;
        try{
            // Exceptions from the task are logged and swallowed; Errors still propagate to the
            // caller.
            runnable.run();
        }catch (Exception e) {
            Log.e("AnimationUtils", "safeRun exception", e);
        }
    }

    public static void fadeInView (View view, int duration, Interpolator interpolator, final Runnable callback, float fromAlpha, float toAlpha) {
        if (view == null) {
            Log.w("AnimationUtils", "fadeInView: view is null");
            return;
        }

        Interpolator actualInterpolator = interpolator != null ? interpolator : defaultInterpolator;
        // Sets the start alpha and makes the view visible before animating, so a hidden view fades
        // in from fromAlpha instead of popping in.
        view.setAlpha(fromAlpha);
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate()
                .alpha(toAlpha)
                .setDuration(duration)
                .setInterpolator(actualInterpolator);

        if (callback != null) {
            animator.withEndAction(callback);
        }
        animator.start();
    }

    public static void fadeOutView (View view, int duration, Interpolator interpolator, final Runnable callback, float toAlpha) {
        if (view == null) {
            Log.w("AnimationUtils", "fadeOutView: view is null");
            return;
        }

        Interpolator actualInterpolator = interpolator != null ? interpolator : defaultInterpolator;
        // Always starts from fully opaque, whatever the current alpha is; visibility is not
        // changed, even when toAlpha is 0.
        view.setAlpha(1f);
        ViewPropertyAnimator animator = view.animate()
                .alpha(toAlpha)
                .setDuration(duration)
                .setInterpolator(actualInterpolator);

        // The end action is always attached and only calls the callback when one was given.
        animator.withEndAction(() -> {
            if (callback != null)
                callback.run();
        });
        animator.start();
    }
}
