/* Stand-in for the dynamic animation library's sample (outside code, not served): time, position, velocity and acceleration of a model at one moment. */
package com.hihonor.dynamicanimation;

public class OutputData {
    private final float time;

    private final float position;

    private final float velocity;

    private final float acceleration;

    public OutputData(float time, float position, float velocity, float acceleration) {
        this.time = time;
        this.position = position;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }

    public float getTime() {
        return time;
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getAcceleration() {
        return acceleration;
    }
}
