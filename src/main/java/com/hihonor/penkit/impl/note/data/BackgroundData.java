/*
 * Wraps a page background as one mutable string; deepCopy makes a new holder sharing that
 * immutable string, so a later setContent on either holder leaves the other unchanged.
 */
package com.hihonor.penkit.impl.note.data;

/**
 * 背景数据封装类
 *
 */
public class BackgroundData {
    private String mContent;

    public BackgroundData(String backGroundData) {
        this.mContent = backGroundData;
    }

    public BackgroundData deepCopy() {
        return new BackgroundData(mContent);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

}
