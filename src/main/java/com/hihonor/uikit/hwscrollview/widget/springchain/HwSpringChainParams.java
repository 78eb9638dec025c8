/*
 * Holds the tuning values for the spring chain: stiffness and damping for normal settling and for
 * over-scroll, the transfers that spread them along the chain, the delay, and the fling friction
 * factor kval. Every setter returns this, so calls can be chained. The manager copies stiffness,
 * damping and transfers into the chain at creation, and again with the delay and kval in
 * updateSpringChainParam. It reads the over-scroll values and the move thresholds each time a
 * gesture needs them, so changes to those take effect without an update call.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import com.hihonor.dynamicanimation.IParamTransfer;
import com.hihonor.dynamicanimation.ParamsTransferImpl;
import com.hihonor.dynamicanimation.ProportionalTransferImpl;

/**
 * SpringChainParams 类：用于控制springChain 弹簧的参数信息
 *
 */
public class HwSpringChainParams {
    /**
     * Finger travel in pixels from the down point; below this, small moves can be ignored. It is
     * fixed and has no setter.
     */
    private static final int MIN_SPRING_DISTANCE = 20;

    /**
     * Per-event step in pixels; while under MIN_SPRING_DISTANCE, a smaller step is ignored. It is
     * also fixed.
     */
    private static final int MIN_SPRING_DELTA = 3;

    /**
     * 底座弹簧默认刚性系数
     */
    private static final int DEFAULT_CONTROL_STIFFNESS = 160;

    /**
     * over滚动时的默认刚性系数
     */
    private static final int DEFAULT_OVER_STIFFNESS = 100;

    /**
     * 底座弹簧默认阻尼系数
     */
    private static final int DEFAULT_CONTROL_DAMPING = 60;

    /**
     * over滚动时的默认阻尼系数
     */
    private static final int DEFAULT_OVER_DAMPING = 20;

    /**
     * 底座弹簧当前刚性系数
     */
    private float controlStiffness = DEFAULT_CONTROL_STIFFNESS;

    /**
     * over滚动时的当前刚性系数
     */
    private float overControlStiffness = DEFAULT_OVER_STIFFNESS;

    /**
     * 底座弹簧当前阻尼系数
     */
    private float controlDamping = DEFAULT_CONTROL_DAMPING;

    /**
     * over滚动时的当前阻尼系数
     */
    private float overControlDamping = DEFAULT_OVER_DAMPING;

    /**
     * 阻尼参数转换器
     */
    private IParamTransfer<Float> dampingTransfer = new ParamsTransferImpl();

    /**
     * 刚性系数参数转换器
     */
    private IParamTransfer<Float> stiffnessTransfer = new ParamsTransferImpl();

    /**
     * 默认延时
     */
    private long delay = 0;

    /**
     * 刚性系数幂函数系数
     */
    private float stiffnessCurveSeed = 0;

    /**
     * 阻尼系数幂函数系数
     */
    private float dampingCurveSeed = 0;

    /**
     * 摩擦因子
     */
    private float kval = 0;

    /**
     * Constructor
     */
    public HwSpringChainParams() {
        /** 无操作 */
    }

    /**
     * 获取底座弹簧当前阻尼系数
     *
     * @return 阻尼系数
     */
    public float getControlDamping() {
        // Used for normal settling and divided by kval to give fling friction.
        return controlDamping;
    }

    /**
     * 获取底座弹簧当前刚性系数
     *
     * @return 刚性系数
     */
    public float getControlStiffness() {
        return controlStiffness;
    }

    /**
     * 得到dampingTransfer配置参数
     *
     * @return dampingTransfer
     */
    public IParamTransfer<Float> getDampingTransfer() {
        // Defaults to a ParamsTransferImpl built without arguments.
        return dampingTransfer;
    }

    /**
     * 得到延迟配置参数，配置为0的效果与未配置效果相同，不延迟
     *
     * @return 延迟时间
     */
    public long getDelay() {
        return delay;
    }

    /**
     * 当前摩擦因子，获取方法用于更新fling曲线damping
     *
     * @return 摩擦因子
     */
    public float getKval() {
        // Only values above 0 are used by the manager; with the default 0, fling friction is left
        // unchanged.
        return kval;
    }

    /**
     * 获取移动事件认为是滚动事件的最小像素值
     *
     * @return 弹簧滚动最小增量
     */
    public int getMinSpringDelta() {
        // Both limits must be undercut for a move to be ignored. A 2-pixel step at 10 pixels of
        // total travel is dropped, but a 2-pixel step at 25 pixels is used.
        return MIN_SPRING_DELTA;
    }

    /**
     * 获取移动事件认为是滚动事件的最小像素值
     *
     * @return 弹簧最小滚动距离
     */
    public int getMinSpringDistance() {
        return MIN_SPRING_DISTANCE;
    }

    /**
     * 得到弹簧参数OverControlDamping
     *
     * @return OverControlDamping
     */
    public float getOverControlDamping() {
        // Read at each release that springs back from past the top or bottom.
        return overControlDamping;
    }

    /**
     * 得到弹簧参数OverControlStiffness
     *
     * @return OverControlStiffness
     */
    public float getOverControlStiffness() {
        return overControlStiffness;
    }

    /**
     * 得到stiffnessTransfer配置参数
     *
     * @return stiffnessTransfer
     */
    public IParamTransfer<Float> getStiffnessTransfer() {
        return stiffnessTransfer;
    }

    /**
     * 设置底座弹簧当前阻尼系数
     *
     * @param config damping
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setControlDamping(float config) {
        // Only stored; the chain sees the new value at the next updateSpringChainParam call or
        // release.
        controlDamping = config;
        return this;
    }

    /**
     * 设置底座弹簧当前刚性系数
     *
     * @param config stiffness
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setControlStiffness(float config) {
        controlStiffness = config;
        return this;
    }

    /**
     * 设置当前DampingTransfer
     *
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setCurveDampingTransfer() {
        // Replaces the transfer with a new ParamsTransferImpl seeded by dampingCurveSeed, which no
        // method here changes from 0. Any k set on the old transfer is lost, so call this before
        // setCurveDampingTransferK.
        dampingTransfer = new ParamsTransferImpl(dampingCurveSeed);
        return this;
    }

    /**
     * 设置damping的转换率
     *
     * @param k 阻尼转换率
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setCurveDampingTransferK(float k) {
        // Does nothing unless the current transfer is a ParamsTransferImpl, yet still returns
        // this, so a mismatch goes unnoticed.
        if (dampingTransfer instanceof ParamsTransferImpl) {
            ((ParamsTransferImpl) dampingTransfer).setK(k);
        }
        return this;
    }

    /**
     * 设置当前StiffnessTransfer
     *
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setCurveStiffnessTransfer() {
        // Seeded by stiffnessCurveSeed, which stays 0; any earlier k is discarded with the old
        // transfer.
        stiffnessTransfer = new ParamsTransferImpl(stiffnessCurveSeed);
        return this;
    }

    /**
     * 设置参数转换系数stiffness的转换率(即stiffnessTransferK)
     *
     * @param k 转换率
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setCurveStiffnessTransferK(float k) {
        // No effect unless the current stiffness transfer is a ParamsTransferImpl.
        if (stiffnessTransfer instanceof ParamsTransferImpl) {
            ((ParamsTransferImpl) stiffnessTransfer).setK(k);
        }
        return this;
    }

    /**
     * 设置DampingTransfer
     *
     * @param paramTransfer 阻尼转换器
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setDampingTransfer(IParamTransfer<Float> paramTransfer) {
        // Stored as given without checks, replacing whatever transfer was set before.
        dampingTransfer = paramTransfer;
        return this;
    }

    /**
     * 设置延迟配置参数，配置为0的效果与未配置效果相同，不延迟
     *
     * @param config delay时间
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setDelay(long config) {
        // Applied to the chain only through updateSpringChainParam.
        delay = config;
        return this;
    }

    /**
     * 摩擦因子
     *
     * @param config kval
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setKval(float config) {
        // Takes effect at the next updateSpringChainParam call, and only when above 0.
        kval = config;
        return this;
    }

    /**
     * 设置over滚动时的弹簧阻尼系数
     *
     * @param config OverControlDamping
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setOverControlDamping(float config) {
        overControlDamping = config;
        return this;
    }

    /**
     * 设置over滚动时的弹簧刚性系数
     *
     * @param config OverControlStiffness
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setOverControlStiffness(float config) {
        overControlStiffness = config;
        return this;
    }

    /**
     * 设置dampingTransfer
     *
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setProportionalDampingTransfer() {
        // Same pattern as setCurveDampingTransfer, but with ProportionalTransferImpl;
        // setProportionalDampingTransferK acts only after this call.
        dampingTransfer = new ProportionalTransferImpl(dampingCurveSeed);
        return this;
    }

    /**
     * 设置dampingTransferK
     *
     * @param option k
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setProportionalDampingTransferK(float option) {
        // No effect unless the current damping transfer is a ProportionalTransferImpl.
        if (dampingTransfer instanceof ProportionalTransferImpl) {
            ((ProportionalTransferImpl) dampingTransfer).setK(option);
        }
        return this;
    }

    /**
     * 设置刚性系数转换器
     *
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setProportionalStiffnessTransfer() {
        // Seeded by stiffnessCurveSeed, which stays 0, and replaces any earlier stiffness
        // transfer.
        stiffnessTransfer = new ProportionalTransferImpl(stiffnessCurveSeed);
        return this;
    }

    /**
     * 设置参数转换系数stiffness的转换率
     *
     * @param option 参数选项
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setProportionalStiffnessTransferK(float option) {
        // No effect unless the current stiffness transfer is a ProportionalTransferImpl.
        if (stiffnessTransfer instanceof ProportionalTransferImpl) {
            ((ProportionalTransferImpl) stiffnessTransfer).setK(option);
        }
        return this;
    }

    /**
     * 设置StiffnessTransfer
     *
     * @param paramTransfer 刚性系数转换器
     * @return HwSpringChainParams
     */
    public HwSpringChainParams setStiffnessTransfer(IParamTransfer<Float> paramTransfer) {
        // Stored without checks; the chain uses it at creation or at the next
        // updateSpringChainParam call.
        stiffnessTransfer = paramTransfer;
        return this;
    }
}
