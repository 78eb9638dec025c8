package com.hihonor.penkit.impl.hnpaint.coordinate;

/**
 * class CoordinateAdapter.
 *
 */
public class CoordinateAdapter {
    private double mScale = 1.0; // 屏幕比例
    float mViewWidth = 0;       // 屏幕宽度
    private double mReciprocalScale = 1.0; // 屏幕比例倒数

    /**
     * get Scale.
     *
     * @return scale
     */
    public double getScale() {
        return mScale;
    }

    /**
     * set Scale.
     *
     * @param newViewWidth newViewWidth
     * @return 宽度是否发生变化
     */
    public boolean setScale(float newViewWidth) {
        if (mViewWidth != newViewWidth) {
            mViewWidth = newViewWidth;
            // Scale is width over 1000 logical units, so a 1080-pixel view gives 1.08 and 500
            // logical units become 540 pixels.
            mScale = mViewWidth / 1000.0F;
            // A zero or near-zero width keeps the previous reciprocal, so the two transforms stop
            // being inverses until a usable width arrives.
            if (mScale > 1.0E-7F) {
                mReciprocalScale = 1 / mScale;
            }
            return true;
        }
        return false;
    }

    /**
     * 将逻辑长度映射为物理长度
     *
     * @param logicLen logicLen
     * @return 物理长度 Length
     */
    public float transLenLogic2Phy(float logicLen) {
        return (float) (mScale * logicLen);
    }

    /**
     * 将物理长度映射回逻辑长度
     *
     * @param phyLen phyLen
     * @return 逻辑长度 Length
     */
    public float transLenPhy2Logic(float phyLen) {
        return (float) (mReciprocalScale * phyLen);
    }

}
