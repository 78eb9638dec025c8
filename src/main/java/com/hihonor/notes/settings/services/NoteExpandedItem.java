/*
 * A Serializable holder for one expandable feature row: its switch state and availability (both
 * true by default), its title and description text, and its position in the list.
 */
package com.hihonor.notes.settings.services;

import java.io.Serializable;

/**
 * Plain getters and setters with no checks; title and content stay null until they are set.
 */
public class NoteExpandedItem implements Serializable {
    /*
     * 开关回显值
     * */
    private boolean mStatus = true;
    /*
     * 当前特性在本产品中是否可用
     * */
    private boolean mIsAvailable = true;

    /*
     * 特性标题与描述
     * */
    private String mTitle;

    /**
     * Holds the description that goes with mTitle.
     */
    private String mContent;

    /*
     * 在列表中的位置
     * */
    private int mIndex;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Returns the switch value to show for this row; it stays true until setStatus(false) is
     * called.
     */
    public boolean getStatus() {
        return mStatus;
    }

    public boolean getIsAvailable() {
        return mIsAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.mIsAvailable = isAvailable;
    }

    public void setStatus(boolean status) {
        this.mStatus = status;
    }


}
