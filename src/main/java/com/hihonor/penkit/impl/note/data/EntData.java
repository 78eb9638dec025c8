/*
 * Records where a page's handwriting data lives, as an id and a path, together with its PathInfo,
 * and builds random ids and time-stamped file names for that data. Unlike the element holder,
 * deepCopy here shares the same PathInfo object between the original and the copy, so changes made
 * through either PathInfo reach both.
 */
package com.hihonor.penkit.impl.note.data;

import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;

import java.util.UUID;

/**
 * ent数据封装类
 *
 */
public class EntData {
    private static final int STRING_BUFFER_DEFAULT_CAPACITY = 16;

    private static final String IMAGE_NAME_SEPARATOR = "_";

    private static final String DATA_ENT_FLAG = "ent.txt";

    private String entPath;

    private String entId;

    private PathInfo pathInfo;

    public EntData() {

    }

    /**
     * Joins file, width, height and the current epoch milliseconds with underscores, then appends
     * the suffix with no separator: file "p" at 800 x 600 and time 5 gives "p_800_600_5ent.txt".
     */
    public String createEntFileName(CharSequence file, int width, int height) {
        StringBuffer buffer = new StringBuffer(STRING_BUFFER_DEFAULT_CAPACITY);
        buffer.append(file);
        buffer.append(IMAGE_NAME_SEPARATOR);
        buffer.append(width);
        buffer.append(IMAGE_NAME_SEPARATOR);
        buffer.append(height);
        buffer.append(IMAGE_NAME_SEPARATOR);
        buffer.append(System.currentTimeMillis());
        buffer.append(DATA_ENT_FLAG);
        return buffer.toString();
    }

    /**
     * A random UUID with each hyphen replaced by a dollar sign, so it keeps its 36-character
     * length.
     */
    public String createEntFileUuid() {
        return UUID.randomUUID().toString().replace("-", "$");
    }

    public EntData deepCopy() {
        EntData data = new EntData();
        data.entId = this.entId;
        data.entPath = this.entPath;
        data.pathInfo = this.pathInfo;
        return data;
    }

    public EntData(String entId, String entPath, PathInfo pathInfo) {
        this.entId = entId;
        this.entPath = entPath;
        this.pathInfo = pathInfo;
    }

    public String getEntId() {
        return entId;
    }

    public String getEntPath() {
        return entPath;
    }

    public PathInfo getPathInfo() {
        return pathInfo;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEntPath(String entPath) {
        this.entPath = entPath;
    }

    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
    }
}
