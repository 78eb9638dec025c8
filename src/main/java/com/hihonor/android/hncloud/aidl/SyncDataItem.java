/*
 * Describes one file entry in a sync exchange and moves it through a Parcel via CREATOR and
 * writeToParcel. Only localId, uud, name and hash cross the parcel, in that order. filePath and
 * fileSize are set locally through setters, so an instance rebuilt by CREATOR has a null filePath
 * and a fileSize of 0.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据同步相关结构体
 *
 *
 */
public class SyncDataItem implements Parcelable {
    private String filePath;

    private long fileSize;

    private String hash;

    private String localId;

    private String name;

    private String uud;

    /**
     * Reached only from CREATOR.createFromParcel.
     */
    private SyncDataItem(Parcel in) {
        readFromParcel(in);
    }

    public SyncDataItem() {

    }

    public static final Creator<SyncDataItem> CREATOR = new Creator<SyncDataItem>() {
        @Override
        public SyncDataItem createFromParcel(Parcel in) {
            return new SyncDataItem(in);
        }

        @Override
        public SyncDataItem[] newArray(int size) {
            return new SyncDataItem[size];
        }
    };

    public static Parcelable.Creator<SyncDataItem> getCreator() {
        return CREATOR;
    }

    private void readFromParcel(Parcel in) {
        // Read order must mirror writeToParcel exactly: all four values are plain strings, so a
        // swapped pair would silently put one value into the other field.
        this.localId = in.readString();
        this.uud = in.readString();
        this.name = in.readString();
        this.hash = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the object contains no file descriptors or other special parcel content.
        return 0;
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

    public String getUud() {
        return this.uud;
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

    public void setUud(String uud) {
        this.uud = uud;
    }

    @Override
    public String toString() {
        // Includes filePath but not fileSize, so two items that differ only in size print the
        // same.
        return "SyncDataItem{"
                + "localId='"
                + localId
                + '\''
                + ", name='"
                + name
                + '\''
                + ", uud='"
                + uud
                + '\''
                + ", hash='"
                + hash
                + '\''
                + ", filePath='"
                + filePath
                + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // localId, uud, name, hash is the wire order that readFromParcel reads back.
        dest.writeString(this.localId);
        dest.writeString(this.uud);
        dest.writeString(this.name);
        dest.writeString(this.hash);
    }
}
