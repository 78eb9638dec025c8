/*
 * Named scale factors from 0.5 to 1.0, each holding a float that getMValue returns; the name's
 * digits are that factor in percent.
 */
package com.hihonor.notes.scandocument.ui.base;

public enum DrawableZoomRatioEnum {
    ZOOM_RATIO_50(0.5f),
    ZOOM_RATIO_70(0.7f),
    ZOOM_RATIO_90(0.9f),
    ZOOM_RATIO_95(0.95f),
    ZOOM_RATIO_100(1f);

    private float mValue;

    DrawableZoomRatioEnum(float value) {
        this.mValue = value;
    }

    public float getMValue() {
        return mValue;
    }
}
