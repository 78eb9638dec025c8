package com.hihonor.notes.share;

import java.io.File;

/**
 * 分享信息封装类，用于存储分享过程中的各类参数和状态.
 */
public class ShareInfo {
    /**
     * 分享图片宽度.
     */
    private int width;

    /**
     * 分享图片高度.
     */
    private int height;

    /**
     * 分享图片质量.
     */
    private int quality;

    /**
     * 缩略图文件.
     */
    private File thumbFile;

    /**
     * 输出文件.
     */
    private File outputFile;

    /**
     * 源文件（原始图片文件）.
     */
    private File sourceFile;

    /**
     * 当前分享状态.
     */
    private ShareStatus status = ShareStatus.STOP;

    /**
     * title, name, count and path have setters but no getters in this class.
     */
    private String title;
    private String name;
    private int maxSize;
    private int count;
    private String path;


    /**
     * 获取图片宽度
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取图片高度
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取质量
     *
     * @return quality
     */
    public int getQuality() {
        return quality;
    }


    /**
     * 获取分享输出文件
     *
     * @return outputFile
     */
    public File getOutputFile() {
        return outputFile;
    }

    /**
     * 获取缩略图文件
     *
     * @return thumbFile
     */
    public File getThumbFile() {
        return thumbFile;
    }

    /**
     * 获取状态
     *
     * @return status
     */
    public ShareStatus getStatus() {
        return status;
    }

    /**
     * 获取源文件
     *
     * @return sourceFile
     */
    public File getSourceFile() {
        return sourceFile;
    }

    /**
     * 获取最大size
     *
     * @return maxSize
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * 设置分享标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置图片宽度
     *
     * @param width width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置图片高度
     *
     * @param height height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片质量
     *
     * @param quality quality
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 设置图片路径
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置分享图片数量
     *
     * @param count count
     */
    public void setCount(int count) {
        this.count = count;
    }


    /**
     * 设置输出文件
     *
     * @param outputFile outputFile
     */
    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * 设置缩略图文件
     *
     * @param thumbFile thumbFile
     */
    public void setThumbFile(File thumbFile) {
        this.thumbFile = thumbFile;
    }

    /**
     * 设置源文件
     *
     * @param sourceFile sourceFile
     */
    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }


    /**
     * 设置图片名称
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置最大尺寸
     *
     * @param maxSize maxSize
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * 设置分享状态
     *
     * @param status status
     */
    public void setStatus(ShareStatus status) {
        this.status = status;
    }

    /**
     * 分享任务状态枚举（停止、开始、成功、失败）.
     */
    public enum ShareStatus {
        /**
         * 停止
         */
        STOP,
        /**
         * 开始
         */
        START,
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 失败
         */
        FAIL;
    }
}
