/*
 * A parcelable description of an audio capture method: a display name, a key and a transcription
 * description, all plain strings with getters and setters. The three-argument constructor and the
 * Parcel constructor fill the same three fields. writeToParcel writes them in the order the Parcel
 * constructor reads them.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class AudioMethod implements android.os.Parcelable {

    private String displayName;

    private String key;


    private String asrDescription;

    public String getAsrDescription() {
        return asrDescription;
    }

    public void setAsrDescription(String asrDescription) {
        this.asrDescription = asrDescription;
    }

    /**
     * 构造一个音频方式
     */
    public AudioMethod(String displayName, String key, String asrDescription) {
        this.displayName = displayName;
        this.key = key;
        this.asrDescription = asrDescription;
    }

    /**
     * Reads displayName, key and asrDescription in that order; any change to writeToParcel must be
     * mirrored here, or values land in the wrong fields.
     */
    public AudioMethod(Parcel in) {
        displayName = in.readString();
        key = in.readString();
        asrDescription = in.readString();
    }

    public static final Creator<AudioMethod> CREATOR = new Creator<AudioMethod>() {
        @Override
        public AudioMethod createFromParcel(Parcel in) {
            return new AudioMethod(in);
        }

        @Override
        public AudioMethod[] newArray(int size) {
            return new AudioMethod[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(key);
        dest.writeString(asrDescription);
    }
}
