/*
 * Carries one sync record across a Binder boundary: the inherited DataTag fields, a data string
 * and three lists of SyncDataItem. The Parcelable CREATOR builds instances through the private
 * constructor, which hands the parcel to readFromParcel. writeToParcel emits the same fields in
 * the same order, so the two methods must be edited together.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据同步相关结构体
 *
 */
public class SyncData extends DataTag {

    public String data;

    public List<SyncDataItem> deleteFileList;

    public List<SyncDataItem> downFileList;

    public List<SyncDataItem> fileList;

    /**
     * Used only by CREATOR; all state comes from the parcel.
     */
    private SyncData(Parcel in) {
        readFromParcel(in);
    }

    public SyncData() {

    }

    public static final Parcelable.Creator<SyncData> CREATOR = new Parcelable.Creator<SyncData>() {
        @Override
        public SyncData createFromParcel(Parcel in) {
            return new SyncData(in);
        }

        @Override
        public SyncData[] newArray(int size) {
            return new SyncData[size];
        }
    };

    public static Parcelable.Creator<SyncData> getCreator() {
        return CREATOR;
    }

    public String getData() {
        return this.data;
    }

    public List<SyncDataItem> getDeleteFileList() {
        return this.deleteFileList;
    }

    public List<SyncDataItem> getDownFileList() {
        return this.downFileList;
    }

    public List<SyncDataItem> getFileList() {
        return this.fileList;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The superclass part is read first because writeToParcel writes it first. Each list is
        // freshly allocated before it is filled, so after reading none of the three lists is null
        // and any earlier contents are dropped.
        super.readFromParcel(in);
        this.data = in.readString();
        this.downFileList = new ArrayList<SyncDataItem>();
        in.readTypedList(this.downFileList, SyncDataItem.CREATOR);
        this.deleteFileList = new ArrayList<SyncDataItem>();
        in.readTypedList(this.deleteFileList, SyncDataItem.CREATOR);
        this.fileList = new ArrayList<SyncDataItem>();
        in.readTypedList(this.fileList, SyncDataItem.CREATOR);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeleteFileList(List<SyncDataItem> deleteFileList) {
        this.deleteFileList = deleteFileList;
    }

    public void setDownFileList(List<SyncDataItem> downFileList) {
        this.downFileList = downFileList;
    }

    public void setFileList(List<SyncDataItem> fileList) {
        this.fileList = fileList;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("SyncData: {");
        buildString(buf);
        // Only the inherited text and data are printed; the three file lists are left out of the
        // string.
        buf.append(", data=").append(this.data).append("}");
        return buf.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.data);
        // The list order here (download, then delete, then all files) differs from the field
        // declaration order and is the order readFromParcel expects.
        dest.writeTypedList(this.downFileList);
        dest.writeTypedList(this.deleteFileList);
        dest.writeTypedList(this.fileList);
    }
}
