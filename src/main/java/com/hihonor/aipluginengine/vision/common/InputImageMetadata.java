package com.hihonor.aipluginengine.vision.common;

/**
 * class InputImageMetaData，Configuration parameters for building input images
 */
public class InputImageMetadata {
    /**
     * Image rotation by 0 degrees
     */
    public static final int ROTATION_0 = 0;

    /**
     * Image rotated 90°
     */
    public static final int ROTATION_90 = 1;

    /**
     * Image Rotate 180 degrees
     */
    public static final int ROTATION_180 = 2;

    /**
     * Image rotation 270°
     */
    public static final int ROTATION_270 = 3;

    /**
     * Corresponding ImageFormat.NV21
     */
    public static final int IMAGE_FORMAT_NV21 = 17;

    /**
     * Corresponding ImageFormat.YV12
     */
    public static final int IMAGE_FORMAT_YV12 = 842094169;

    /**
     * The height of the image pixels
     */
    private int mHeight = 0;

    /**
     * The width of the image pixels
     */
    private int mWidth = 0;

    /**
     * Image rotation direction, supports 0,90,180,270 degrees
     */
    private int mRotation = 0;

    /**
     * Format of image
     */
    private int mFormat = 17;

    /**
     * @return The format of the image, such as NV21, YV12, etc
     */
    public int getFormat() {
        // Defaults to 17, the same value as IMAGE_FORMAT_NV21, so metadata built without setFormat
        // is treated as NV21.
        return mFormat;
    }

    /**
     * @return The pixel height of the image
     */
    public int getHeight() {
        // Stays 0 when unset. InputImage treats a zero height or width as missing metadata and
        // decodes nothing.
        return mHeight;
    }

    /**
     * @return The direction of image rotation
     */
    public int getRotation() {
        // Holds one of the ROTATION_* indices 0 to 3, not degrees. The value set is stored without
        // a range check.
        return mRotation;
    }

    /**
     * @return The pixel width of the image
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * builder constructor
     *
     * @param builder build function
     */
    private InputImageMetadata(Builder builder) {
        // The values are copied, so later calls on the same builder do not change an instance
        // already built.
        mHeight = builder.mHeight;
        mWidth = builder.mWidth;
        mRotation = builder.mRotation;
        mFormat = builder.mFormat;
    }

    /**
     * Build image
     */
    public static class Builder {
        /**
         * Image format parameters
         */
        private int mFormat = 17;

        /**
         * The height of the image pixels
         */
        private int mHeight = 0;

        /**
         * The width of the image pixels
         */
        private int mWidth = 0;

        /**
         * Image rotation direction, supports 0,90,180,270 degrees
         */
        private int mRotation = 0;

        /**
         * Create image metadata information
         *
         * @return constructed image metadata information
         */
        public InputImageMetadata build() {
            // Nothing is validated, and zero sizes are accepted here.
            return new InputImageMetadata(this);
        }

        /**
         * Update the format of the constructed picture information
         *
         * @param format updated image format
         * @return builder Update the information in the build image metadata
         */
        public Builder setFormat(int format) {
            // Any int is stored. Only IMAGE_FORMAT_NV21 is decoded by InputImage.
            this.mFormat = format;
            return this;
        }

        /**
         * Update of picture height
         *
         * @param height updated image pixel height
         * @return Update picture information in the build image metadata
         */
        public Builder setHeight(int height) {
            // Only zero is rejected downstream, so a negative height still passes checkMetadata().
            this.mHeight = height;
            return this;
        }

        /**
         * Picture rotation direction
         *
         * @param rotation updated rotation direction of the image
         * @return Update the rotation direction of the picture in the constructed image metadata
         */
        public Builder setRotation(int rotation) {
            // Pass a ROTATION_* constant. Passing 90 is not the same as ROTATION_90, which is 1.
            this.mRotation = rotation;
            return this;
        }

        /**
         * update image width
         *
         * @param width updated image pixel width
         * @return Update image parameters in the construction image
         */
        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }
    }
}
