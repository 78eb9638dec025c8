/*
 * Describes one image by type, uuid and file name, which Gson reads and writes under the keys
 * type, uuid and path. The workspace directory is kept only in memory. Equality and hash code use
 * only the uuid and the file name, so two images that differ only in type or workspace count as
 * equal.
 */
package com.hihonor.penkit.impl.note.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 图片数据封装类
 *
 */
public class ImageData {
    @SerializedName("type")
    private String type;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("path")
    private String fileNme;

    /**
     * Marked transient, so Gson neither writes nor reads it; after deserialization it stays null
     * until setWorkSpace is called.
     */
    private transient String workSpace;

    public ImageData(String uuid, String path, String workSpace) {
        this.uuid = uuid;
        this.fileNme = path;
        this.workSpace = workSpace;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ImageData imageData = (ImageData) obj;
        return Objects.equals(uuid, imageData.uuid) && Objects.equals(fileNme, imageData.fileNme);
    }

    public String getFileName() {
        return this.fileNme;
    }

    /**
     * Joins the workspace and the file name with a slash: "ws" and "a.png" give "ws/a.png", and a
     * workspace that was never set yields "null/a.png".
     */
    public String getPath() {
        return workSpace + "/" + fileNme;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWorkSpace() {
        return workSpace;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, fileNme);
    }

    public void setPath(String fileNme) {
        this.fileNme = fileNme;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkSpace(String workSpace) {
        this.workSpace = workSpace;
    }
}
