/*
 * Holds the title, content, index and two flags for one services entry. It implements
 * Serializable, so instances can be written with Java serialization.
 */
package com.hihonor.notes.settings.services;

import java.io.Serializable;

public class ServicesItem implements Serializable {
    private String content;
    private String title;
    /**
     * Both flags start true and stay true until a setter changes them.
     */
    private boolean mStatus = true;
    private boolean mIsAvailable = true;
    private int index;

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAvailable(boolean isAvailable) {
        mIsAvailable = isAvailable;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
