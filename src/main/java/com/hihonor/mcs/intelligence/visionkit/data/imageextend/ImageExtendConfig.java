/*
 * Describes how far an image is extended on each side, as ratios, plus a rotation. Values are set
 * through the chaining ImageExtendConfigAccessor and copied once by the protected constructor.
 * isValid checks their ranges.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageextend;

/**
 * ImageExtendConfig
 */
public class ImageExtendConfig {
    int rotation;

    float ratioTop;

    float ratioBottom;

    float ratioLeft;

    float ratioRight;

    /**
     * Copies the accessor's private fields, which are readable here because the accessor is
     * nested. A null accessor throws NullPointerException.
     */
    protected ImageExtendConfig(ImageExtendConfigAccessor accessor) {
        this.ratioTop = accessor.ratioTop;
        this.ratioBottom = accessor.ratioBottom;
        this.ratioLeft = accessor.ratioLeft;
        this.ratioRight = accessor.ratioRight;
        this.rotation = accessor.rotation;
    }


    /**
     * Checks the config passed in, not this instance. Every ratio must lie in 0 to 3 inclusive and
     * rotation in 0 to 359. For example, ratioTop 3.0 with rotation 359 passes, while ratioTop
     * 3.01 or rotation 360 fails.
     */
    public boolean isValid(ImageExtendConfig config) {
        boolean invalidUpDown = config.getRatioTop() < 0 || config.getRatioTop() > 3;
        boolean invalidDown = config.getRatioBottom() < 0 || config.getRatioBottom() > 3;
        boolean invalidLeft = config.getRatioLeft() < 0 || config.getRatioLeft() > 3;
        boolean invalidRight = config.getRatioRight() < 0 || config.getRatioRight() > 3;
        boolean invalidRotation = config.getRotation() < 0 || config.getRotation() > 359;
        return !invalidUpDown && !invalidDown && !invalidLeft
                && !invalidRight && !invalidRotation;
    }

    public float getRatioBottom() {
        return this.ratioBottom;
    }

    public float getRatioLeft() {
        return this.ratioLeft;
    }

    public float getRatioRight() {
        return this.ratioRight;
    }

    public int getRotation() {
        return this.rotation;
    }

    public float getRatioTop() {
        return this.ratioTop;
    }

    /**
     * Each setter returns this so calls chain. Fields left unset stay 0, which isValid accepts.
     */
    public static class ImageExtendConfigAccessor {
        private float ratioTop;

        private float ratioBottom;

        private float ratioLeft;

        private float ratioRight;

        private int rotation;

        public ImageExtendConfigAccessor setRatioTop(float ratioTop) {
            this.ratioTop = ratioTop;
            return this;
        }

        public ImageExtendConfigAccessor setRatioBottom(float ratioBottom) {
            this.ratioBottom = ratioBottom;
            return this;
        }

        public ImageExtendConfigAccessor setRatioLeft(float ratioLeft) {
            this.ratioLeft = ratioLeft;
            return this;
        }

        public ImageExtendConfigAccessor setRatioRight(float ratioRight) {
            this.ratioRight = ratioRight;
            return this;
        }

        public ImageExtendConfigAccessor setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }
    }
}
