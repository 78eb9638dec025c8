/*
 * Fixed set of scale factors from 0.5 to 1.0, each carried as a float and read through getValue,
 * so callers choose a named ratio instead of a literal.
 */
package com.hihonor.android.notepad.scandocument.ui.base;

/**
 * 图像缩放比例
 *
 */
public enum DrawableZoomRatioEnum {

    /**
     * 取值为0.5
     */
    ZOOM_RATIO_50(0.5f),

    /**
     * 取值为0.7
     */
    ZOOM_RATIO_70(0.7f),

    /**
     * 取值为0.9
     */
    ZOOM_RATIO_90(0.9f),

    /**
     * 取值为0.95
     */
    ZOOM_RATIO_95(0.95f),

    /**
     * 取值为1.0
     */
    ZOOM_RATIO_100(1.0f);

    /**
     * Set once by the constructor from the constant's argument, so ZOOM_RATIO_95 yields 0.95f.
     */
    private float mValue;

    DrawableZoomRatioEnum(float value) {
        this.mValue = value;
    }

    /**
     * 获取缩放值
     *
     * @return float 类型
     */
    public float getValue() {
        return mValue;
    }
}
