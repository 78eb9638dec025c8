/*
 * Helpers that treat a drawable as Animatable2 to start it, query it, and report its end once to a
 * listener.
 */
package app.collect.anim;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * The anim utils for collect animation.
 */
public class CollectUtils {
    /**
     * The callback fires once: it calls the listener, then unregisters itself, so each start adds
     * at most one pending callback. A null animatable or listener registers nothing.
     */
    private static void registerEndCallback(final Animatable2 animatable, final AnimEndListener listener) {
        if (animatable != null && listener != null) {
            try {
                animatable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        listener.onAnimEnd();
                        animatable.unregisterAnimationCallback(this);
                    }
                });
            } catch (NoClassDefFoundError noClassDefFoundError) {
                // Animatable2 exists only from API level 23; on older platforms this error is
                // caught and logged instead of crashing.
                Log.e("HwCollectUtils", "It can not find the class Animatable2.");
            }
        }
    }

    /**
     * Returns false for null, for drawables that are not Animatable2, and when the class is
     * missing.
     */
    protected static boolean isDrawableRunning(Drawable drawable) {
        try {
            if (drawable instanceof Animatable2) {
                return ((Animatable2) drawable).isRunning();
            }
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Log.e("HwCollectUtils", "It can not find the class Animatable2.");
        }
        return false;
    }

    /**
     * Drawables that are not Animatable2, including null, are left untouched and the listener
     * never fires.
     */
    protected static void startAndListen(Drawable drawable, AnimEndListener listener) {
        try {
            if (drawable instanceof Animatable2) {
                Animatable2 animatable = (Animatable2) drawable;

                animatable.start();
                registerEndCallback(animatable, listener);
            }
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Log.e("HwCollectUtils", "It can not find the class Animatable2.");
        }
    }

    public interface AnimEndListener {
        void onAnimEnd();
    }
}
