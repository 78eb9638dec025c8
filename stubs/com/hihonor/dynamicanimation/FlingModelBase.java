/*
 * Stand-in for the dynamic animation library's fling (outside code, not served): a motion from 0 whose speed
 * decays exponentially, v(t) = v0 e^(-f t), with friction f per second; it ends at v0 / f.
 */
package com.hihonor.dynamicanimation;

public class FlingModelBase extends PhysicalModelBase {
    private float initVelocity;

    private final float friction;

    public FlingModelBase(float initVelocity, float friction) {
        this.friction = friction > 0 ? friction : 1f;
        setInitVelocity(initVelocity);
    }

    public FlingModelBase setInitVelocity(float initVelocity) {
        this.initVelocity = initVelocity;
        startPosition = 0f;
        endPosition = initVelocity / friction;
        invalidate();
        return this;
    }

    @Override
    public float getPosition(float time) {
        return (float) (initVelocity / friction * (1 - Math.exp(-friction * time)));
    }

    @Override
    public float getVelocity(float time) {
        return (float) (initVelocity * Math.exp(-friction * time));
    }

    @Override
    public float getAcceleration(float time) {
        return -friction * getVelocity(time);
    }
}
