/*
 * Carries three display flags (final, self, new group) that can be passed through an Android
 * Parcel. writeToParcel stores each flag as one byte, and the Parcel constructor (reached through
 * CREATOR) reads them back. Both must keep the same field order.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询参数
 */
public class ShowRequestParams implements Parcelable {
    private boolean isFinal;
    private boolean isSelf;
    private boolean newGroup;

    public ShowRequestParams(boolean isFinal, boolean isSelf, boolean newGroup) {
        this.isFinal = isFinal;
        this.isSelf = isSelf;
        this.newGroup = newGroup;
    }

    /**
     * Reads the flags in the same order writeToParcel writes them: isFinal, isSelf, newGroup. Any
     * nonzero byte counts as true.
     */
    public ShowRequestParams(Parcel in) {
        isFinal = in.readByte() != 0;
        isSelf = in.readByte() != 0;
        newGroup = in.readByte() != 0;
    }

    public static final Creator<ShowRequestParams> CREATOR = new Creator<ShowRequestParams>() {
        @Override
        public ShowRequestParams createFromParcel(Parcel in) {
            return new ShowRequestParams(in);
        }

        @Override
        public ShowRequestParams[] newArray(int size) {
            return new ShowRequestParams[size];
        }
    };

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isNewGroup() {
        return newGroup;
    }

    public boolean isSelf() {
        return isSelf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes 1 or 0. The Parcel constructor depends on this exact order, so
        // reordering these writes would swap the flags on the receiving side.
        dest.writeByte((byte) (isFinal ? 1 : 0));
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeByte((byte) (newGroup ? 1 : 0));
    }

}
