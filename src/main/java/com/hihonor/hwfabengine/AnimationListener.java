package com.hihonor.hwfabengine;

/**
 * Receives progress and completion of an animation.
 */
public interface AnimationListener {
    /**
     * Called on every animation frame.
     *
     * @param radius current animated value
     */
    void onAnimationUpdate(float radius);

    /**
     * Called when the animation has finished.
     */
    void onAnimationEnd();
}
