/*
 * Holds the parameters for solving one crop: an optional crop rectangle, left, right and top size
 * ratios, flags for whether each side may be cropped, a level, a count and an overall enabled
 * flag. The public constructor copies every field from a ParamsBuilder. Afterwards the values are
 * only read through getters, since the class has no setters.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Rect;

public class CompositionParams {
    /**
     * Stays null unless the builder held a rectangle, so callers of getCropRect must handle null.
     */
    private Rect cropRect = null;

    /**
     * 左侧宽度占比。<br>
     */
    private float leftRatio;

    /**
     * 右侧区域是否允许裁剪。<br>
     */
    private boolean rightEnabled;

    /**
     * 右侧宽度占比。<br>
     */
    private float rightRatio;

    /**
     * 左侧区域是否允许裁剪。<br>
     */
    private boolean leftEnabled;

    /**
     * 上部高度占比。<br>
     */
    private float topRatio;

    /**
     * 构图级别枚举。<br>
     */
    private int level = 0;

    private int count;

    /**
     * 是否使能。
     */
    private boolean enabled;

    /**
     * The level = 0 initialiser is overwritten here by the builder's level, which itself defaults
     * to 0.
     */
    public CompositionParams(ParamsBuilder builder) {
        cropRect = builder.cropRect;
        leftRatio = builder.leftRatio;
        rightRatio = builder.rightRatio;
        rightEnabled = builder.rightEnabled;
        leftEnabled = builder.leftEnabled;
        topRatio = builder.topRatio;
        level = builder.level;
        count = builder.count;
        enabled = builder.enabled;

    }

    /**
     * CompositionParams构建器。
     *
     */
    public static class ParamsBuilder {
        private Rect cropRect;

        private float leftRatio;

        private boolean rightEnabled;

        private float rightRatio;

        private boolean leftEnabled;

        private float topRatio;

        private int level;

        private int count;

        private boolean enabled;
    }

    public int getLevel() {
        return level;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public float getRightRatio() {
        return rightRatio;
    }

    public float getLeftRatio() {
        return leftRatio;
    }

    public float getTopRatio() {
        return topRatio;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
