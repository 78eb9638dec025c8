/*
 * Immutable description of a raw image's height, width, rotation and format, created only through
 * the Builder, which copies its current values at build time. Static helpers check an instance
 * before use: isValidSize demands positive dimensions and isUnsupportedFormat flags certain
 * formats, and both log a warning and return false for null.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.graphics.ImageFormat;

import app.vision.log.VisionLog;

import annotation.RemoteMethod;

/**
 * VisionImageMetadata
 */
public final class VisionImageMetadata {

    /**
     * Rotation codes are indices 0 to 3 matching the quarter-turn names, not degree values;
     * nothing here checks that rotation holds one of them.
     */
    @RemoteMethod
    public static final int ROTATION_0 = 0;
    
    @RemoteMethod
    public static final int ROTATION_90 = 1;

    @RemoteMethod
    public static final int ROTATION_180 = 2;
    
    @RemoteMethod
    public static final int ROTATION_270 = 3;
    
    /**
     * These defaults apply to any value the Builder never set; a zero size fails both size checks.
     */
    private int height = 0;
    
    private int width = 0;
    
    private int rotation = 0;
    
    private int format = -1;

    /**
     * Returns true only for NV21 and the one other listed format value; any other format,
     * including the unset -1, counts as supported.
     */
    public static boolean isUnsupportedFormat(VisionImageMetadata metadata) {
        if (metadata == null) {
            VisionLog.warn("VisionImageMetadata", "metadata is null");
            // Null is reported as not unsupported, so callers must check for null separately.
            return false;
        }
        if (metadata.getFormat() == ImageFormat.NV21
                || metadata.getFormat() == 1048594) {
            VisionLog.warn("VisionImageMetadata",
                    "metadata format is not support :" + metadata.getFormat());
            return true;
        }
        return false;
    }

    /**
     * Both dimensions must be positive, e.g. width 640 with height 0 returns false, as does any
     * negative value.
     */
    public static boolean isValidSize(VisionImageMetadata metadata) {
        if (metadata == null) {
            VisionLog.warn("VisionImageMetadata", "metadata is null");
            return false;
        }
        if (metadata.getWidth() <= 0 || metadata.getHeight() <= 0) {
            VisionLog.warn("VisionImageMetadata", "metadata size is error");
            return false;
        }
        return true;
    }

    /**
     * 构造参数
     *
     * @param builder 构造参数对象
     */
    private VisionImageMetadata(Builder builder) {
        // Values are copied, so setter calls on the builder after build do not change this
        // instance.
        height = builder.mHeight;
        width = builder.mWidth;
        rotation = builder.mRotation;
        format = builder.mFormat;
    }

    @RemoteMethod
    public int getFormat() {
        return format;
    }

    @RemoteMethod
    public int getHeight() {
        return height;
    }

    @RemoteMethod
    public int getRotation() {
        return rotation;
    }

    @RemoteMethod
    public int getWidth() {
        return width;
    }

    /**
     * 构建工具类
     */
    @RemoteMethod
    public static class Builder {
        /**
         * Builder fields start at the same defaults as the metadata fields; setters do no
         * validation and return this for chaining.
         */
        private int mHeight = 0;
        
        private int mWidth = 0;
        
        private int mRotation = 0;

        private int mFormat = -1;
        
        /**
         * 根据构造参数创建对象
         *
         * @return 对象
         */
        public VisionImageMetadata build() {
            // Each call creates a new instance, so one builder can produce several metadata
            // objects.
            return new VisionImageMetadata(this);
        }
        
        /**
         * 设置 format
         *
         * @param format 图像format
         * @return Builder
         */
        public Builder setFormat(int format) {
            mFormat = format;
            return this;
        }

        /**
         * 设置 height
         *
         * @param height 图像高度
         * @return Builder
         */
        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }
        
        /**
         * 设置 rotation
         *
         * @param rotation 角度
         * @return Builder
         */
        public Builder setRotation(int rotation) {
            mRotation = rotation;
            return this;
        }
        
        /**
         * 设置 width
         *
         * @param width 图像宽度
         * @return Builder
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }
    }
}
