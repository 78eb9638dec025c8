package com.hihonor.notes.settings.services;

import java.io.Serializable;

/**
 * Serializable holder for a feature switch: the value shown on the switch and whether the feature
 * is offered. Both default to true.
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
