/*
 * Holds the settings of an enhancement request. The constructor copies all seven values from an
 * ImageEnhanceConfigAccessor. After that, the input image is the only value that can be replaced,
 * through setVisionImage.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

public class ImageEnhanceConfig {
    private String imageUri;

    private VisionImage inputImage;

    private int mode;

    private int flags;

    private int level;

    private int timeout;

    private String outputTag;

    /**
     * Reads the accessor's private fields directly, which Java allows because the accessor class
     * is nested. A null accessor throws NullPointerException, and later edits to the accessor do
     * not reach this config.
     */
    public ImageEnhanceConfig(ImageEnhanceConfigAccessor accessor) {
        this.mode = accessor.mode;
        this.imageUri = accessor.imageUri;
        this.inputImage = accessor.inputImage;
        this.level = accessor.level;
        this.flags = accessor.flags;
        this.outputTag = accessor.outputTag;
        this.timeout = accessor.timeout;
    }

    public int getMode() {
        return this.mode;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getLevel() {
        return this.level;
    }

    public String getOutputTag() {
        return this.outputTag;
    }

    public String getImageUri() {
        return this.imageUri;
    }

    public VisionImage getInputImage() {
        return this.inputImage;
    }

    public void setVisionImage(VisionImage inputImage) {
        this.inputImage = inputImage;
    }

    /**
     * Plain holder of the values that the outer constructor copies.
     */
    public static class ImageEnhanceConfigAccessor {
        private int mode;

        private String imageUri;

        private VisionImage inputImage;

        private int level;

        private int flags;

        private String outputTag;

        private int timeout;
    }
}
