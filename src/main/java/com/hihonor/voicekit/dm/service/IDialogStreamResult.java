/*
 * Parcelable that carries two strings, text and action, across Binder calls; CREATOR rebuilds an
 * instance by reading them back in the order writeToParcel wrote them.
 */
package com.hihonor.voicekit.dm.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IDialogStreamResult
 *
 */
public class IDialogStreamResult implements Parcelable {
    public static final Parcelable.Creator<IDialogStreamResult> CREATOR = new Creator<IDialogStreamResult>() {
        @Override
        public IDialogStreamResult createFromParcel(Parcel parcel) {
            return new IDialogStreamResult(parcel);
        }

        @Override
        public IDialogStreamResult[] newArray(int i) {
            return new IDialogStreamResult[i];
        }
    };

    private String text;

    private String action;

    /**
     * Leaves both fields null.
     */
    public IDialogStreamResult() {
    }

    protected IDialogStreamResult(Parcel in) {
        // Read order must match writeToParcel, text then action; changing only one side swaps the
        // two values.
        text = in.readString();
        action = in.readString();
    }

    public String getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeString(action);
    }
}
