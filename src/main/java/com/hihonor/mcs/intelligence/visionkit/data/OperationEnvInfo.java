/*
 * Carries a process's run environment between processes as a Parcelable: process name, qnn
 * version, chip platform, engine name and a support flag. The Parcel layout is one leading int,
 * four strings and one byte, and the reading constructor must follow writeToParcel exactly.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 运行环境信息
 *
 */
public class OperationEnvInfo implements Parcelable {
    public static final Creator<OperationEnvInfo> CREATOR = new Creator<OperationEnvInfo>() {
        @Override
        public OperationEnvInfo createFromParcel(Parcel in) {
            return new OperationEnvInfo(in);
        }

        @Override
        public OperationEnvInfo[] newArray(int size) {
            return new OperationEnvInfo[size];
        }
    };

    private String processName;

    private String qnnVersion;

    private String chipPlatform;

    private String engineName;

    private boolean isEnvSupported;

    public OperationEnvInfo() {
    }

    protected OperationEnvInfo(Parcel in) {
        // Skips the leading int that writeToParcel writes as 1; its value is not checked.
        in.readInt();
        this.processName = in.readString();
        this.qnnVersion = in.readString();
        this.chipPlatform = in.readString();
        this.engineName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        this.isEnvSupported = in.readByte() != 0;
    }

    public String getEngineName() {
        return engineName;
    }

    public boolean isEnvSupported() {
        return isEnvSupported;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChipPlatform() {
        return chipPlatform;
    }

    @Override
    public String toString() {
        return "OperationEnvInfo{" + "processName='" + processName + '\'' + ", qnnVersion='"
                + qnnVersion + '\'' + ", chipPlatform='" + chipPlatform + '\'' + ", engineName='"
                + engineName + '\'' + ", isEnvSupported=" + isEnvSupported + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This marker int must stay first, because the reading constructor discards exactly one
        // int before the strings.
        dest.writeInt(1);
        dest.writeString(processName);
        dest.writeString(qnnVersion);
        dest.writeString(chipPlatform);
        dest.writeString(engineName);
        // The flag travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isEnvSupported ? 1 : 0));
    }

    public String getQnnVersion() {
        return qnnVersion;
    }

    /**
     * Stores the five values as given, with no checks on them.
     */
    public OperationEnvInfo(String processName, String qnnVersion, String chipPlatform,
            String engineName, boolean isEnvSupported) {
        this.processName = processName;
        this.qnnVersion = qnnVersion;
        this.chipPlatform = chipPlatform;
        this.engineName = engineName;
        this.isEnvSupported = isEnvSupported;
    }
}
