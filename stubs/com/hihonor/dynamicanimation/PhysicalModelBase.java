/*
 * Stand-in for the dynamic animation library's physical model (outside code, not served): a motion from a
 * start to an end position over time in seconds. It is at rest once both the distance to the end and the
 * speed are below their thresholds; the speed threshold follows the value threshold (62.5 per second).
 */
package com.hihonor.dynamicanimation;

public abstract class PhysicalModelBase {
    /** Time step, in seconds, used when a model searches along its motion. */
    protected static final float TIME_STEP = 0.001f;

    /** Longest motion a model searches, in seconds. */
    protected static final float MAX_TIME = 20f;

    private static final float VELOCITY_PER_VALUE = 62.5f;

    protected float startPosition;

    protected float endPosition;

    protected float valueThreshold;

    private float estimatedDuration = -1f;

    public float getStartPosition() {
        return startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public float getValueThreshold() {
        return valueThreshold;
    }

    public PhysicalModelBase setValueThreshold(float valueThreshold) {
        this.valueThreshold = Math.abs(valueThreshold);
        invalidate();
        return this;
    }

    /** Forgets the estimated duration after the motion changed. */
    protected void invalidate() {
        estimatedDuration = -1f;
    }

    protected float getVelocityThreshold() {
        return valueThreshold * VELOCITY_PER_VALUE;
    }

    public abstract float getPosition(float time);

    public abstract float getVelocity(float time);

    public abstract float getAcceleration(float time);

    public boolean isAtEquilibrium(float time) {
        return Math.abs(getPosition(time) - endPosition) < valueThreshold
                && Math.abs(getVelocity(time)) < getVelocityThreshold();
    }

    /** Seconds until the motion comes to rest for good (at most MAX_TIME). */
    public float getEstimatedDuration() {
        if (estimatedDuration >= 0f) {
            return estimatedDuration;
        }
        float lastMoving = 0f;
        for (float time = 0f; time <= MAX_TIME; time += TIME_STEP) {
            if (!isAtEquilibrium(time)) {
                lastMoving = time;
            }
        }
        estimatedDuration = Math.min(lastMoving + TIME_STEP, MAX_TIME);
        return estimatedDuration;
    }
}
