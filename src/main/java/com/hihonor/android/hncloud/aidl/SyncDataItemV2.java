/*
 * Describes one file entry in a sync exchange that also records a cloud folder, and moves it
 * through a Parcel. The parcel layout starts with an int version, followed by localId, uud, name,
 * hash, filePath, size and cloudFolder. readFromParcel consumes exactly that sequence, so any new
 * field must be added at the same position in both methods. fileSize is kept only in memory and
 * comes back as 0 after parcelling.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据同步结构体SyncDataItemV2，这个是支持文件夹同步的
 */
public class SyncDataItemV2 implements Parcelable {
    private static final int VERSION_HIS_VER = 0xF;
    private String cloudFolder;
    private String filePath;
    private long fileSize;
    private String hash;
    private String localId;
    private String maskName;
    private String name;
    private long size;
    private String uud;
    /**
     * No setter exists, so a locally built item always writes VERSION_HIS_VER, while one rebuilt
     * from a parcel keeps whatever version the sender wrote.
     */
    private int version = VERSION_HIS_VER;

    private SyncDataItemV2(Parcel in) {
        readFromParcel(in);
    }

    public SyncDataItemV2() { }

    public static final Creator<SyncDataItemV2> CREATOR = new Creator<SyncDataItemV2>() {
        @Override
        public SyncDataItemV2 createFromParcel(Parcel in) {
            return new SyncDataItemV2(in);
        }

        @Override
        public SyncDataItemV2[] newArray(int size) {
            return new SyncDataItemV2[size];
        }
    };

    public static Parcelable.Creator<SyncDataItemV2> getCreator() {
        return CREATOR;
    }

    private void readFromParcel(Parcel in) {
        // Unlike SyncDataItem, this layout begins with an int rather than a string, so the two
        // item types' parcel layouts are not interchangeable.
        this.version = in.readInt();
        this.localId = in.readString();
        this.uud = in.readString();
        this.name = in.readString();
        this.hash = in.readString();
        this.filePath = in.readString();
        // size, not fileSize, is the long carried in the parcel; the two fields are independent
        // and nothing keeps them equal.
        this.size = in.readLong();
        this.cloudFolder = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero: the content holds no file descriptors.
        return 0;
    }

    public String getCloudFolder() {
        return this.cloudFolder;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getHash() {
        return this.hash;
    }

    public String getLocalId() {
        return this.localId;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public String getUud() {
        return this.uud;
    }

    public void setCloudFolder(String cloudFolder) {
        this.cloudFolder = cloudFolder;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUud(String uud) {
        this.uud = uud;
    }

    @Override
    public String toString() {
        // cloudFolder is printed under the label path, and fileSize, size and version all appear,
        // which helps tell the two size fields apart in logs.
        return "SyncDataItemV2{version=" + this.version
                + ", localId='" + this.localId
                + '\'' + ", name='" + this.name + '\''
                + ", uud='" + this.uud + '\''
                + ", hash='" + this.hash + '\''
                + ", maskName='" + this.maskName + '\''
                + ", filePath='" + this.filePath + '\''
                + ", fileSize=" + this.fileSize
                + ", size=" + this.size
                + ", path='" + this.cloudFolder + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.localId);
        dest.writeString(this.uud);
        dest.writeString(this.name);
        dest.writeString(this.hash);
        dest.writeString(this.filePath);
        dest.writeLong(this.size);
        dest.writeString(this.cloudFolder);
    }
}
