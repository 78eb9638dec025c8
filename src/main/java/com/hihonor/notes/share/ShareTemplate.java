/*
 * Mutable holder for one share template entry: a style id, an image given either as a file path or
 * as a local resource id, and a description; nothing is validated, so unset fields stay null or 0.
 */
package com.hihonor.notes.share;

public class ShareTemplate {
    private String imagePath;  // 图片路径
    private int styleId;       // 样式ID
    private int imageResId;    // 本地资源ID
    private String description;

    public String getImagePath() {
        return imagePath;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getDescription() {
        return description;
    }

    // 设置方法
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
