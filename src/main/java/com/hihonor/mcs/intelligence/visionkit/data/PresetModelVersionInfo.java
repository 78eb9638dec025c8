/*
 * Parcelable record of three strings describing a preset model's version: current version, branch
 * and compatible version. Values enter only through the constructors and leave only through
 * toString and the Parcel. The reading constructor follows writeToParcel in the same order.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
  * 预置模型版本信息
  *
  */
public class PresetModelVersionInfo implements Parcelable {
    public static final Creator<PresetModelVersionInfo> CREATOR =
            new Creator<PresetModelVersionInfo>() {
                @Override
                public PresetModelVersionInfo createFromParcel(Parcel in) {
                    return new PresetModelVersionInfo(in);
                }

                @Override
                public PresetModelVersionInfo[] newArray(int size) {
                    return new PresetModelVersionInfo[size];
                }
            };

    private String currentVersion;

    private String branch;

    private String compatibleVersion;

    public PresetModelVersionInfo() {
    }

    /**
     * Any argument may be null, since Parcel strings carry null through.
     */
    public PresetModelVersionInfo(String currentVersion, String branch, String compatibleVersion) {
        this.currentVersion = currentVersion;
        this.branch = branch;
        this.compatibleVersion = compatibleVersion;
    }

    /**
     * The order current version, branch, compatible version must match writeToParcel.
     */
    protected PresetModelVersionInfo(Parcel in) {
        this.currentVersion = in.readString();
        this.branch = in.readString();
        this.compatibleVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PresetModelInfo{" + "currentVersion='" + currentVersion + '\'' + ", branch='"
                + branch + '\'' + ", compatibleVersion='" + compatibleVersion + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor would swap the values on the
        // receiving side.
        dest.writeString(currentVersion);
        dest.writeString(branch);
        dest.writeString(compatibleVersion);
    }
}
