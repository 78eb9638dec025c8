/*
 * Stand-in for the dynamic animation library's spring (outside code, not served): a damped mass on a spring,
 * m x'' + c x' + k (x - end) = 0, with stiffness k, damping coefficient c and mass m (1 unless given). The
 * motion starts at the snapped position with the velocity given with the end position.
 */
package com.hihonor.dynamicanimation;

public class SpringModelBase extends PhysicalModelBase {
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    private final float stiffness;

    private final float damping;

    private final float mass;

    private float startVelocity;

    public SpringModelBase(float stiffness, float damping, float valueThreshold) {
        this(stiffness, damping, valueThreshold, 1f);
    }

    public SpringModelBase(float stiffness, float damping, float valueThreshold, float mass) {
        this.stiffness = stiffness;
        this.damping = damping;
        this.mass = mass > 0 ? mass : 1f;
        setValueThreshold(valueThreshold);
    }

    /** Puts the spring at rest at the given position. */
    public SpringModelBase snap(float position) {
        startPosition = position;
        endPosition = position;
        startVelocity = 0f;
        invalidate();
        return this;
    }

    /** Starts a motion from the snapped position towards end, with the given start velocity; time -1 means now. */
    public SpringModelBase setEndPosition(float end, float velocity, long time) {
        endPosition = end;
        startVelocity = velocity;
        invalidate();
        return this;
    }

    private double omega() {
        return Math.sqrt(stiffness / mass);
    }

    private double zeta() {
        return damping / (2 * Math.sqrt(stiffness * mass));
    }

    /** Displacement from the end position and its first derivative at time t. */
    private double[] state(double t) {
        double d0 = startPosition - endPosition;
        double v0 = startVelocity;
        double wn = omega();
        double z = zeta();
        double d;
        double v;
        if (Math.abs(z - 1) < 1e-6) {
            double b = v0 + wn * d0;
            double e = Math.exp(-wn * t);
            d = (d0 + b * t) * e;
            v = (b - wn * (d0 + b * t)) * e;
        } else if (z < 1) {
            double wd = wn * Math.sqrt(1 - z * z);
            double b = (v0 + z * wn * d0) / wd;
            double e = Math.exp(-z * wn * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            d = e * (d0 * cos + b * sin);
            v = e * ((-z * wn) * (d0 * cos + b * sin) + (-d0 * wd * sin + b * wd * cos));
        } else {
            double root = wn * Math.sqrt(z * z - 1);
            double r1 = -z * wn + root;
            double r2 = -z * wn - root;
            double a = (v0 - r2 * d0) / (r1 - r2);
            double b = d0 - a;
            d = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
            v = a * r1 * Math.exp(r1 * t) + b * r2 * Math.exp(r2 * t);
        }
        return new double[] {d, v};
    }

    @Override
    public float getPosition(float time) {
        return (float) (endPosition + state(time)[0]);
    }

    @Override
    public float getVelocity(float time) {
        return (float) state(time)[1];
    }

    @Override
    public float getAcceleration(float time) {
        double[] s = state(time);
        return (float) ((-stiffness * s[0] - damping * s[1]) / mass);
    }

    /** Position at the first turn of the motion (velocity reaching zero), or the end position if it never turns. */
    public float getFirstExtremumX() {
        float previous = getVelocity(0f);
        for (float time = TIME_STEP; time <= MAX_TIME; time += TIME_STEP) {
            float velocity = getVelocity(time);
            if (previous != 0f && Math.signum(velocity) != Math.signum(previous)) {
                return getPosition(time);
            }
            previous = velocity;
        }
        return endPosition;
    }
}
