package lib.common.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.DrawableWrapper;

/**
 * The check icon of a to-do row as the row changes state: the icon of the new state (complete or
 * uncomplete) fades in, and the callback runs once the animation has ended.
 */
public class TodoAnimDrawable extends DrawableWrapper {
    private static final long DURATION = 200L;

    private static final int ALPHA_OPAQUE = 255;

    private final ValueAnimator mAnimator;

    /**
     * Told when the state animation has ended.
     */
    public interface Callback {
        void onAnimEnd();
    }

    public TodoAnimDrawable(Context context, int resId) {
        super(context.getDrawable(resId).mutate());
        mAnimator = ValueAnimator.ofInt(0, ALPHA_OPAQUE);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(animation -> {
            setAlpha((Integer) animation.getAnimatedValue());
            invalidateSelf();
        });
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    public void startTodoAnimWithListener(final Callback callback) {
        mAnimator.removeAllListeners();
        if (callback != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onAnimEnd();
                }
            });
        }
        mAnimator.start();
    }
}
