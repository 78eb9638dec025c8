package com.hihonor.dynamicanimation.interpolator;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FlingModelBase;
import com.hihonor.dynamicanimation.FloatPropertyCompat;
import com.hihonor.dynamicanimation.FloatValueHolder;
import com.hihonor.dynamicanimation.OutputData;

/**
 * Interpolator driven by a fling model; the distance it covers is the model's end offset rather
 * than a fixed span.
 */
public class FlingInterpolator extends PhysicalInterpolatorBase<FlingInterpolator> {
    private static final float ONE_SECOND = 1000f;

    @Override
    protected float getDeltaX() {
        return getEndOffset();
    }

    @Override
    FlingInterpolator setValueThreshold(float valueThreshold) {
        // The model gets three quarters of the requested threshold, so a threshold of 0.04 is
        // stored as 0.03.
        getModel().setValueThreshold(valueThreshold * 0.75f);
        return this;
    }

    public FlingInterpolator(FloatValueHolder valueHolder, FlingModelBase flingModel) {
        super(valueHolder, flingModel);
        // Copies the base class threshold into the supplied model unscaled, unlike
        // setValueThreshold.
        flingModel.setValueThreshold(getValueThreshold());
    }

    /**
     * Returns {@link OutputData} containing output params.
     *
     * @param input the normalized time value based on duration and ranging from 0 to 1
     * @return {@link OutputData} containing time, position, velocity, acceleration
     */
    public OutputData getInterpolateData(float input) {
        // Converts normalized input to seconds, e.g. input 0.5 with a 600 ms duration gives 0.3 s.
        float time = input * getDuration() / ONE_SECOND;
        float pos = getModel().getPosition(time);
        float vel = getModel().getVelocity(time);
        float acc = getModel().getAcceleration(time);
        return new OutputData(time, pos, vel, acc);
    }

    /**
     * Constructs a FlingInterpolator, using the {@link DynamicAnimation#X} as the property
     * {@link DynamicAnimation.ViewProperty} designed for UI components.
     *
     * @param startVelocity Start velocity
     * @param friction the damping coefficient, controlling how quickly velocity are slowed
     */
    public FlingInterpolator(float startVelocity, float friction) {
        super(DynamicAnimation.X, new FlingModelBase(startVelocity, friction));
        ((FlingModelBase) getModel()).setValueThreshold(getValueThreshold());
    }

    /**
     * Constructs a FlingInterpolator, specifying the property which the animation
     * will act upon.
     *
     * @param floatProperty The property which the animation will on
     * @param startVelocity Start velocity
     * @param friction the damping coefficient, controlling how quickly velocity are slowed
     */
    public <K> FlingInterpolator(FloatPropertyCompat<K> floatProperty, float startVelocity, float friction) {
        super(floatProperty, new FlingModelBase(startVelocity, friction));
        ((FlingModelBase) getModel()).setValueThreshold(getValueThreshold());
    }
}
