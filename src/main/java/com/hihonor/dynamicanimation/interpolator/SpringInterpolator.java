package com.hihonor.dynamicanimation.interpolator;

import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.hihonor.dynamicanimation.FloatPropertyCompat;
import com.hihonor.dynamicanimation.FloatValueHolder;
import com.hihonor.dynamicanimation.OutputData;
import com.hihonor.dynamicanimation.PhysicalModelBase;
import com.hihonor.dynamicanimation.SpringModelBase;
import com.hihonor.dynamicanimation.util.Utils;

/**
 * Animate value with specfied stiffness and damping ratio
 */
public class SpringInterpolator extends PhysicalInterpolatorBase<SpringInterpolator> {
    /**
     * Interpolator driven by a spring model; getInterpolation normalizes the spring position by
     * the travel from start to end.
     */
    private static final String TAG = "SpringInterpolator";
    private static final float ONE_SECOND = 1000f;

    // Time step when searching for the top of rebound
    private static final float MIN_TIME_SPAN = 0.0001f;

    // Velocity threshold to segment curve and calculate rebound
    private static final float MIN_VELOCITY = 1e-5f;

    // Duration of tail curve, in milliseconds
    private int mCurveTailDuration = 0;

    // Optimization tag.
    // 1 for curve-tail-optimize
    // 2 for rebound-optimize
    private int mOptimizeTag = 0;
    /**
     * Values accepted for mOptimizeTag; any other value disables both optimizations.
     */
    private static final int TRAIL_OPTIMIZE_TAG = 1;
    private static final int REBOUND_OPTIMIZE_TAG = 2;
    /**
     * Passed to setEndPosition as the time argument in every constructor.
     */
    private static final int CURRENT_TIME = -1;

    // Interpolator for curve-tail-optimize
    private Interpolator mTailInterpolator = null;
    /**
     * Used by the tail optimization when no tail interpolator was supplied.
     */
    private static final PathInterpolator DEFAULT_TAIL_INTERPOLATOR = new PathInterpolator(.51f, .86f, .7f, .93f);

    // Flag of has calculated rebound related vars.
    private boolean mHasCalTime = false;

    // Time of the top of rebound
    private float mReboundTopTime = 0;

    // Total time of animation including the time of rebound
    private float mReboundTotalTime = 0;

    // Interpolator for second curve when rebound
    private SpringInterpolator mReboundInterpolator = null;

    @Override
    public SpringInterpolator setValueThreshold(float valueThreshold) {
        PhysicalModelBase model = getModel();
        if (model == null) {
            return this;
        }
        // The model gets three quarters of the requested threshold; a missing model leaves the
        // call a no-op.
        model.setValueThreshold(valueThreshold * 0.75f);
        return this;
    }

    /**
     * Constructs a SpringInterpolator, using a stiffness of 800 and a damping of 15.
     * The end position is 1.
     */
    public SpringInterpolator() {
        this(new FloatValueHolder(0));
    }

    /**
     * Constructs a SpringInterpolator, specifying a custom object with a begin
     * value. The end position is 1.
     *
     * @param valueHolder The object which the animation will act upon
     */
    public SpringInterpolator(FloatValueHolder valueHolder) {
        // The model is built after super() because its threshold comes from getValueThreshold().
        super(valueHolder, null);
        SpringModelBase springModel =
                new SpringModelBase(800.0f,
                        15.0f, getValueThreshold());
        // The threshold scales with the travel distance; with an end position of 1 the default
        // threshold is used as is.
        springModel.setValueThreshold(Math.abs(1.0f) * SpringModelBase.DEFAULT_VALUE_THRESHOLD);
        // The spring starts at position 0 before the end position is set.
        springModel.snap(0);
        springModel.setEndPosition(1.0f, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, using the target object and custom springModel.
     *
     * @param valueHolder The object which the animation act upon
     * @param springModel The springModel
     */
    public <K> SpringInterpolator(FloatValueHolder valueHolder, SpringModelBase springModel) {
        super(valueHolder, springModel);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, using the stiffness and damping coefficient.
     * The end position is 1.
     *
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     */
    public SpringInterpolator(float stiffness, float dampingRatio) {
        this(new FloatValueHolder(0), stiffness, dampingRatio);
    }

    /**
     * Constructs a SpringInterpolator, specifying a custom object with a begin
     * value, and the stiffness and damping coefficient
     * The end position is 1.
     *
     * @param valueHolder The object which the animation will act upon
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     */
    public SpringInterpolator(FloatValueHolder valueHolder, float stiffness, float dampingRatio) {
        super(valueHolder, null);
        SpringModelBase springModel = new SpringModelBase(
                stiffness, dampingRatio, getValueThreshold());
        springModel.setValueThreshold(Math.abs(1.0f) * SpringModelBase.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0);
        springModel.setEndPosition(1.0f, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, specifying a custom object with a begin
     * value, and the stiffness, damping coefficient, endPosition
     *
     * @param valueHolder The object which the animation will act upon
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     * @param endPos   the end position of spring
     */
    public SpringInterpolator(FloatValueHolder valueHolder,
                              float stiffness,
                              float dampingRatio,
                              float endPos) {
        super(valueHolder, null);
        SpringModelBase springModel = new SpringModelBase(
                stiffness, dampingRatio, getValueThreshold());
        // The threshold is proportional to the distance from 0 to endPos, so an endPos of 0 gives
        // a zero threshold.
        springModel.setValueThreshold(Math.abs(endPos - 0) * SpringModelBase.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0);
        springModel.setEndPosition(endPos, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, specifying stiffness, damping coefficient, endPosition
     *
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     * @param endPos   the end position of spring
     */
    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float endPos) {
        this(new FloatValueHolder(0), stiffness, dampingRatio, endPos);
    }

    /**
     * Constructs a SpringInterpolator, specifying a custom object with a begin
     * value, and the stiffness, damping coefficient, end position, end velocity
     *
     * @param valueHolder The object which the animation will act upon
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     * @param endPos   the end position of spring
     * @param endVel   the end velocity of spring
     */
    public SpringInterpolator(FloatValueHolder valueHolder,
                              float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel) {
        super(valueHolder, null);
        SpringModelBase springModel = new SpringModelBase(
                stiffness, dampingRatio, getValueThreshold());
        springModel.setValueThreshold(Math.abs(endPos - 0) * SpringModelBase.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0);
        springModel.setEndPosition(endPos, endVel, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, specifying stiffness, damping coefficient, endPosition, and
     * end velocity
     *
     * @param stiffness   the stiffness coefficient of spring
     * @param dampingRatio the damping ratio of spring
     * @param endPos   the end position of spring
     * @param endVel   the end velocity of spring
     */
    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel) {
        this(new FloatValueHolder(0), stiffness, dampingRatio, endPos, endVel);
    }

    /**
     * Constructs a SpringInterpolator, specifying a custom object with a begin
     * value, and the stiffness, damping coefficient, endPosition, end velocity, and valueThreshold
     *
     * @param valueHolder    The object which the animation will act upon
     * @param stiffness      the stiffness coefficient of spring
     * @param dampingRatio    the damping ratio of spring
     * @param endPos      the end position of spring
     * @param endVel      the end velocity of spring
     * @param valueThreshold animation ends when the distance to endPosition is lower than
     *                       the valueThreshold and velocity is lower than the valueThreshold
     */
    public SpringInterpolator(FloatValueHolder valueHolder,
                              float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel,
                              float valueThreshold) {
        super(valueHolder, null);
        // An explicit threshold is scaled by 0.75 before it reaches the model, matching
        // setValueThreshold.
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, valueThreshold * 0.75f);
        springModel.snap(0);
        springModel.setEndPosition(endPos, endVel, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Constructs a SpringInterpolator, specifying stiffness, damping coefficient, endPosition,
     * end velocity and valueThreshold
     *
     * @param stiffness      the stiffness coefficient of spring
     * @param dampingRatio    the dampingRatio ratio of spring
     * @param endPos      the end position of spring
     * @param endVel      the end velocity of spring
     * @param valueThreshold animation ends when the distance to endPosition is lower than
     *                       the valueThreshold and velocity is lower than the valueThreshold
     */
    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel,
                              float valueThreshold) {
        this(new FloatValueHolder(0), stiffness, dampingRatio, endPos, endVel, valueThreshold);
    }

    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel,
                              float valueThreshold,
                              int optimizeTag,
                              Interpolator tailInterpolator,
                              int curveTailDuration) {
        this(new FloatValueHolder(0), stiffness, dampingRatio, endPos, endVel, valueThreshold);
        // These fields are set after the delegated constructor, so they take effect only once the
        // object is fully built.
        this.mOptimizeTag = optimizeTag;
        this.mTailInterpolator = tailInterpolator;
        this.mCurveTailDuration = curveTailDuration;
        if (optimizeTag == REBOUND_OPTIMIZE_TAG) {
            this.mReboundInterpolator = new SpringInterpolator(621, 50);
        }
    }

    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              int optimizeTag,
                              Interpolator reboundInterpolator) {
        this(new FloatValueHolder(0), stiffness, dampingRatio);
        this.mOptimizeTag = optimizeTag;
        // Any interpolator that is not a SpringInterpolator is replaced by a spring with stiffness
        // 621 and damping 50.
        if (reboundInterpolator instanceof SpringInterpolator) {
            this.mReboundInterpolator = (SpringInterpolator) reboundInterpolator;
        } else {
            this.mReboundInterpolator = new SpringInterpolator(621, 50);
        }
    }

    public SpringInterpolator(FloatValueHolder valueHolder,
                              float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel,
                              float valueThreshold,
                              float mass) {
        super(valueHolder, null);
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, valueThreshold * 0.75f, mass);
        springModel.snap(0);
        springModel.setEndPosition(endPos, endVel, CURRENT_TIME);
        setModel(springModel);
    }

    public SpringInterpolator(float stiffness,
                              float dampingRatio,
                              float endPos,
                              float endVel,
                              float valueThreshold,
                              float mass) {
        this(new FloatValueHolder(0), stiffness, dampingRatio, endPos, endVel, valueThreshold, mass);
    }

    /**
     * Constructs a SpringInterpolator from AttributeSet
     *
     * @param attrSet AttributeSet from resource xml
     */
    public SpringInterpolator(AttributeSet attrSet) {
        super(new FloatValueHolder(0), null);
        float stiffness = 800.0f;
        float valueThreshold = 0f;
        float dampingRatio = 15.0f;
        float endPos = 1f;
        float endVel = 0f;
        // Attributes are matched by name; unknown names are only logged, and a later duplicate
        // overrides an earlier one.
        for (int i = 0; i < attrSet.getAttributeCount(); i++) {
            if ("stiffness".equals(attrSet.getAttributeName(i))) {
                stiffness = attrSet.getAttributeFloatValue(i, 800.0f);
            } else if ("damping".equals(attrSet.getAttributeName(i))) {
                dampingRatio = attrSet.getAttributeFloatValue(i, 15.0f);
            } else if ("endPos".equals(attrSet.getAttributeName(i))) {
                endPos = attrSet.getAttributeFloatValue(i, 1f);
            } else if ("velocity".equals(attrSet.getAttributeName(i))) {
                endVel = attrSet.getAttributeFloatValue(i, 0f);
            } else if ("valueThreshold".equals(attrSet.getAttributeName(i))) {
                valueThreshold = attrSet.getAttributeFloatValue(i, 0f);
            } else {
                Log.d(TAG, " attributeName:" + attrSet.getAttributeName(i));
            }
        }
        Log.d(TAG, " stiffness:" + stiffness + " damping:" + dampingRatio
                + " endPos:" + endPos + " velocity:" + endVel + " valueThreshold:" + valueThreshold);

        // A threshold of 0, whether omitted or explicit, falls back to one derived from endPos;
        // any other value is scaled by 0.75.
        if (valueThreshold == 0) {
            valueThreshold = Math.abs(endPos - 0) * SpringModelBase.DEFAULT_VALUE_THRESHOLD;
        } else {
            valueThreshold = valueThreshold * 0.75f;
        }
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, valueThreshold);
        springModel.snap(0);
        springModel.setEndPosition(endPos, endVel, CURRENT_TIME);
        setModel(springModel);
    }

    public <K> SpringInterpolator(FloatPropertyCompat<K> property) {
        // Unlike the value holder constructors, the property constructors leave the threshold as
        // passed to the model.
        super(property, null);
        SpringModelBase springModel = new SpringModelBase(800.0f,
                15.0f, getValueThreshold());
        springModel.snap(0);
        springModel.setEndPosition(1.0f, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    public <K> SpringInterpolator(FloatPropertyCompat<K> property, SpringModelBase springModel) {
        super(property, springModel);
        setModel(springModel);
    }

    public <K> SpringInterpolator(FloatPropertyCompat<K> property, float stiffness, float dampingRatio) {
        super(property, null);
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, getValueThreshold());
        springModel.snap(0);
        springModel.setEndPosition(1.0f, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    public <K> SpringInterpolator(FloatPropertyCompat<K> property,
                                  float stiffness,
                                  float dampingRatio,
                                  float endPos) {
        super(property, null);
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, getValueThreshold());
        springModel.snap(0);
        springModel.setEndPosition(endPos, 0.0f, CURRENT_TIME);
        setModel(springModel);
    }

    public <K> SpringInterpolator(FloatPropertyCompat<K> property,
                                  float stiffness,
                                  float dampingRatio,
                                  float endPos,
                                  float endVel) {
        super(property, null);
        SpringModelBase springModel = new SpringModelBase(stiffness, dampingRatio, getValueThreshold());
        springModel.snap(0);
        springModel.setEndPosition(endPos, endVel, CURRENT_TIME);
        setModel(springModel);
    }

    /**
     * Reasseses {@code Interpolator} based on the given an input value.
     *
     * @param input A value between 0 and 1.0 indicating our current point in the animation
     *              where 0 represents the start and 1.0 represents the end
     * @return The interpolation value to be returned for the given input
     */
    @Override
    public float getInterpolation(float input) {
        // The base class call runs first, even when input is 1.
        super.getInterpolation(input);
        // An input of exactly 1 returns 1, so the curve always ends on the end position.
        if (Float.compare(input, 1) == 0) {
            return 1;
        }
        float time = getDuration() * input / ONE_SECOND;
        float pos = getModel().getPosition(time);
        if (getModel().isAtEquilibrium(time)) {
            Log.i(TAG, "done at" + time);
        }
        // Normalized return value, from 0 to 1, based on the startPosition and endPosition
        float delta = getModel().getEndPosition() - getModel().getStartPosition();
        // The offset adds the size of the first extremum to the travel. It is used only when start
        // and end coincide.
        float offset = delta;
        if (getModel() instanceof SpringModelBase) {
            offset += Math.abs(((SpringModelBase) getModel()).getFirstExtremumX());
        }
        float value;
        // With zero travel, pos / delta would divide by zero, so the position is shifted and
        // scaled by the offset instead.
        if (Utils.isFloatZero(delta)) {
            value = (pos + offset) / offset;
        } else {
            value = pos / delta;
        }
        // The optimizations are applied to the value that has already been normalized.
        if (mOptimizeTag == TRAIL_OPTIMIZE_TAG) {
            value = curveTailOptimize(value, input);
        } else if (mOptimizeTag == REBOUND_OPTIMIZE_TAG) {
            value = curveReboundOptimize(time, value);
        }
        return value;
    }

    /**
     * Returns the Duration of interpolator
     *
     * @return The duration of interpolator, in milliseconds
     */
    @Override
    public float getDuration() {
        // The optimizations change the reported duration. getInterpolation uses this duration when
        // it converts input to time.
        if (mOptimizeTag == TRAIL_OPTIMIZE_TAG) {
            return curveTailCutDuraiton();
        } else if (mOptimizeTag == REBOUND_OPTIMIZE_TAG) {
            // The first call in rebound mode scans for the apex and caches the total; later calls
            // return the cached value.
            if (!mHasCalTime) {
                return getApexDuration();
            } else {
                return mReboundTotalTime;
            }
        }
        return super.getDuration();
    }

    /**
     * Calculates the total distance of view required to complete the animation
     *
     * @return The distance from endPosition to startPosition
     */
    @Override
    public float getEndOffset() {
        return getModel().getEndPosition() - getModel().getStartPosition();
    }

    /**
     * Returns real-mode data ({@link OutputData}) of SpringInterpolator animation when
     * running progress is input, including time, position, velocity and acceleration.
     *
     * @param input the normalized time value based on duration and ranging from 0 to 1
     * @return {@link OutputData} containing time, position, velocity, acceleration
     */
    public OutputData getInterpolateData(float input) {
        float time = input * getDuration() / ONE_SECOND;
        float pos = getModel().getPosition(time);
        float vel = getModel().getVelocity(time);
        float acc = getModel().getAcceleration(time);
        return new OutputData(time, pos, vel, acc);
    }

    /**
     * Optimize position with computed interpolator in tail part replacing animation interpolator
     *
     * @param position the value of animation position interpolation time normalized to a range of 0 to 1
     * @param progress progress between the start and the end of animation
     */
    private float curveTailOptimize(float position, float progress) {
        // This is the ratio of the plain spring duration to the extended duration. A ratio of 1
        // means the tail duration is 0.
        float durationRatio = super.getDuration() / getDuration();
        if (durationRatio == 1) {
            return position;
        }

        // Switch to the tail interpolator once the position reaches the one at the cut time
        float timeS = super.getDuration() / ONE_SECOND;
        // The position at the end of the plain spring duration marks where the tail curve starts.
        float posT = getModel().getPosition(timeS);
        if (position < posT) {
            return position;
        }

        // Progress is remapped to 0..1 over the tail. For example, with a ratio of 0.8, progress
        // 0.9 becomes 0.5.
        float interpolatorValue = (progress - durationRatio) / (1 - durationRatio);
        if (mTailInterpolator == null) {
            mTailInterpolator = DEFAULT_TAIL_INTERPOLATOR;
        }
        // The tail curve spans from posT up to 1.
        return mTailInterpolator.getInterpolation(interpolatorValue) * (1 - posT) + posT;
    }

    /**
     * Optimize position with SpringInterpolator for second curve when rebound
     *
     * @param time     running time of interpolator, in second
     * @param position the value of animation position interpolation time normalized to a range of 0 to 1
     */
    private float curveReboundOptimize(float time, float position) {
        float topTime = mReboundTopTime;
        // Until the apex time, the first spring's value passes through unchanged.
        if (!(time > topTime)) {
            return position;
        } else {
            float posT = getModel().getPosition(mReboundTopTime);
            // Here the topTime of first model is also the stating time of second model interpolator
            return posT + (1 - posT) * mReboundInterpolator.getModel().getPosition(time - topTime);
        }
    }

    /**
     * Return the full length of the tail cutting curve
     */
    public float curveTailCutDuraiton() {
        // The result is in milliseconds: the spring duration plus the extra tail length.
        return super.getDuration() + mCurveTailDuration;
    }

    /**
     * Finds the top of rebound and returns the total duration including the rebound curve
     */
    private float getApexDuration() {
        float springDuration = super.getDuration();
        // The search starts just after 0 so that the initial position and velocity are not taken
        // as the apex.
        float interpolatorTime = 0.001f;
        float pos = getModel().getPosition(interpolatorTime);
        float vel = getModel().getVelocity(interpolatorTime);
        // The search steps forward until position reaches 1 and velocity falls below MIN_VELOCITY.
        // It is capped by springDuration, which is in ms, so interpolatorTime is converted from
        // seconds before the comparison.
        while (pos < 1 || vel >= MIN_VELOCITY) {
            interpolatorTime += MIN_TIME_SPAN;
            pos = getModel().getPosition(interpolatorTime);
            vel = getModel().getVelocity(interpolatorTime);
            if (interpolatorTime * ONE_SECOND >= springDuration) {
                break;
            }
        }
        mHasCalTime = true;
        mReboundTopTime = interpolatorTime;
        // The apex time in seconds is converted to ms and added to the rebound interpolator's
        // duration in ms.
        mReboundTotalTime = (interpolatorTime * ONE_SECOND) + mReboundInterpolator.getDuration();
        return mReboundTotalTime;
    }
}
