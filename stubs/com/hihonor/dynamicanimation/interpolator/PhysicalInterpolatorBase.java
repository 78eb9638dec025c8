/*
 * Stand-in for the dynamic animation library's physical interpolator base (outside code, not served): an
 * Interpolator that runs a physical model over the model's own duration. Input 0..1 maps to 0..duration, the
 * output is the model's position over its travel (end minus start). The value threshold is three quarters of
 * the smallest visible change of what is animated (a view property's, or 1/1000 for a bare value).
 */
package com.hihonor.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FloatPropertyCompat;
import com.hihonor.dynamicanimation.FloatValueHolder;
import com.hihonor.dynamicanimation.PhysicalModelBase;
import com.hihonor.dynamicanimation.SpringModelBase;

public abstract class PhysicalInterpolatorBase<T extends PhysicalInterpolatorBase<T>> implements Interpolator {
    private static final float THRESHOLD_MULTIPLIER = 0.75f;

    private static final float MS_PER_SECOND = 1000f;

    private PhysicalModelBase model;

    private final float valueThreshold;

    public PhysicalInterpolatorBase(FloatValueHolder valueHolder, PhysicalModelBase model) {
        this.valueThreshold = SpringModelBase.DEFAULT_VALUE_THRESHOLD * THRESHOLD_MULTIPLIER;
        this.model = model;
    }

    public <K> PhysicalInterpolatorBase(FloatPropertyCompat<K> property, PhysicalModelBase model) {
        float change = property instanceof DynamicAnimation.ViewProperty
                ? ((DynamicAnimation.ViewProperty) property).getMinimumVisibleChange()
                : DynamicAnimation.MIN_VISIBLE_CHANGE_PIXELS;
        this.valueThreshold = change * THRESHOLD_MULTIPLIER;
        this.model = model;
    }

    public PhysicalModelBase getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public T setModel(PhysicalModelBase model) {
        this.model = model;
        return (T) this;
    }

    public float getValueThreshold() {
        return valueThreshold;
    }

    @SuppressWarnings("unchecked")
    T setValueThreshold(float valueThreshold) {
        model.setValueThreshold(valueThreshold);
        return (T) this;
    }

    /** Duration of the motion in milliseconds. */
    public float getDuration() {
        return model == null ? 0f : model.getEstimatedDuration() * MS_PER_SECOND;
    }

    public float getEndOffset() {
        return model.getEndPosition() - model.getStartPosition();
    }

    protected float getDeltaX() {
        return getEndOffset();
    }

    @Override
    public float getInterpolation(float input) {
        float delta = getDeltaX();
        if (model == null || delta == 0f) {
            return input;
        }
        float time = getDuration() * input / MS_PER_SECOND;
        return (model.getPosition(time) - model.getStartPosition()) / delta;
    }
}
